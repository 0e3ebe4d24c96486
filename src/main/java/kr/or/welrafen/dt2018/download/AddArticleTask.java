/*
 * Posts a community article off the UI thread. onPreExecute shows the shared progress dialog,
 * doInBackground builds a CmntMsgV3AddArticle from the positional strings and sends it, and
 * onPostExecute dismisses the dialog before handing the response to the optional callback. Because
 * show and dismiss sit in the two UI-thread hooks, the dialog stays up for the whole request.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3AddArticle;
import kr.or.welrafen.dt2018.io.model.CmntV3AddArticleResponse;

public class AddArticleTask extends AsyncTask<String, Void, CmntV3AddArticleResponse> {

    public Context context;
    public ResponseCallback callback;

    public AddArticleTask(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Expects seven arguments in this fixed order: groupNo, content, bbsCategory, attachCode,
     * openingConfigCode, attachSeqStr, areaCode. Fewer arguments throw.
     */
    @Override
    public CmntV3AddArticleResponse doInBackground(String... arguments) {

        String groupNo = arguments[0];
        String content = arguments[1];
        String bbsCategory = arguments[2];
        String attachCode = arguments[3];
        String openingConfigCode = arguments[4];
        String attachSeqStr = arguments[5];
        String areaCode = arguments[6];

        CmntMsgV3AddArticle msg = new CmntMsgV3AddArticle(groupNo, content, bbsCategory, attachCode, openingConfigCode, attachSeqStr);
        // areaCode is not a constructor argument of the message, so it is attached as an extra
        // request parameter, and this has to happen before send.
        msg.addParam("areaCode", areaCode);
        msg.send();

        // The send outcome is not inspected here; the callback receives whatever getData yields.
        return msg.getData();
    }

    @Override
    public void onPostExecute(CmntV3AddArticleResponse result) {
        ViewerProgressDialog.dismissProgress();

        // A null callback is allowed, and the dialog is still dismissed.
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public interface ResponseCallback {
        void onComplete(CmntV3AddArticleResponse complete);
    }
}
