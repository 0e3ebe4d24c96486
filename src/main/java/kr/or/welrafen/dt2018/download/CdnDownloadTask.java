/*
 * Requests a CDN download for one uuid off the UI thread, bracketing the request with the shared
 * progress dialog and passing the CdnMsgDownload response to an optional callback. Only the first
 * execute argument is read, and an empty argument list throws in the background.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CdnMsgDownload;
import kr.or.welrafen.dt2018.io.model.CdnDownloadResponse;

public class CdnDownloadTask extends AsyncTask<String, Void, CdnDownloadResponse> {

    public Context context;
    public CdnDownloadCallback callback;

    public CdnDownloadTask(Context context, CdnDownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public CdnDownloadResponse doInBackground(String... arguments){
        String uuid = arguments[0];
        CdnMsgDownload cdnMsgDownload = new CdnMsgDownload(uuid);
        cdnMsgDownload.send();

        // The result of send is not checked; the callback gets whatever getData returns.
        return cdnMsgDownload.getData();
    }

    @Override
    public void onPostExecute(CdnDownloadResponse result) {
        // The dialog is dismissed first, whether or not a callback is set.
        ViewerProgressDialog.dismissProgress();

        if (callback != null) {
            callback.onComplete(result);
        }
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public interface CdnDownloadCallback {
        void onComplete(CdnDownloadResponse complete);
    }
}
