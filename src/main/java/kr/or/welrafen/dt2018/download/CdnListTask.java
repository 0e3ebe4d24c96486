/*
 * Fetches the CDN list for one uuid through CdnMsgCdnListUp in the background. The shared progress
 * dialog is shown in onPreExecute and dismissed in onPostExecute before the optional callback
 * receives the response, the same show, send, dismiss, callback sequence as the download and
 * upload tasks here.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CdnMsgCdnListUp;
import kr.or.welrafen.dt2018.io.model.CdnListUpResponse;

public class CdnListTask extends AsyncTask<String, Void, CdnListUpResponse> {

    public Context context;
    public CdnListCallback callback;

    public CdnListTask(Context context, CdnListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public CdnListUpResponse doInBackground(String... arguments){

        // Only arguments[0] is used as the uuid; execute with no arguments throws
        // ArrayIndexOutOfBoundsException in the background.
        String uuid = arguments[0];
        CdnMsgCdnListUp cdnMsgCdnListUp = new CdnMsgCdnListUp(uuid);
        cdnMsgCdnListUp.send();

        return cdnMsgCdnListUp.getData();
    }

    @Override
    public void onPostExecute(CdnListUpResponse result) {
        ViewerProgressDialog.dismissProgress();

        if (callback != null) {
            callback.onComplete(result);
        }
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public interface CdnListCallback {
        void onComplete(CdnListUpResponse complete);
    }
}
