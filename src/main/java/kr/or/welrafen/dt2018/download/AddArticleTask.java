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
     * Expects seven arguments in this fixed order: from, to, content, attach, groupNo, app
     * contents code, area code. Fewer arguments throw.
     */
    @Override
    public CmntV3AddArticleResponse doInBackground(String... arguments) {

        String from = arguments[0];
        String to = arguments[1];
        String content = arguments[2];
        String attach = arguments[3];
        String groupNo = arguments[4];
        String appContentsCode = arguments[5];
        String areaCode = arguments[6];

        CmntMsgV3AddArticle msg = new CmntMsgV3AddArticle(from, to, content, attach, groupNo, appContentsCode);
        // The area code is not a constructor parameter, so it is sent as an extra request
        // parameter.
        msg.addParam("areaCode", areaCode);
        msg.send();

        CmntV3AddArticleResponse data = msg.getData();

        return data;
    }

    @Override
    public void onPostExecute(CmntV3AddArticleResponse result) {
        // The dialog is dismissed before the callback in every case.
        ViewerProgressDialog.dismissProgress();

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
