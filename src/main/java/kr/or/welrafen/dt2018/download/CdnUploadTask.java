/*
 * Uploads a file to the CDN in the background. The File comes through the constructor and the
 * cdnMap string comes as the first execute argument, and both go into one CdnMsgUploadPut that is
 * sent once. The shared progress dialog covers the upload, and the optional callback gets the
 * response after dismissal.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CdnMsgUploadPut;
import kr.or.welrafen.dt2018.io.model.CdnUploadPutResponse;

public class CdnUploadTask extends AsyncTask<String, Void, CdnUploadPutResponse> {

    public Context context;
    public CdnUploadCallback callback;

    /**
     * Set once in the constructor and read later on the background thread by doInBackground.
     */
    public File file;

    public CdnUploadTask(Context context, File file, CdnUploadCallback callback) {
        this.context = context;
        this.callback = callback;

        this.file = file;
    }

    @Override
    public CdnUploadPutResponse doInBackground(String... arguments){
        String cdnMap = arguments[0];
        CdnMsgUploadPut cdnMsgUploadPut = new CdnMsgUploadPut(cdnMap, file);
        cdnMsgUploadPut.send();

        return cdnMsgUploadPut.getData();
    }

    @Override
    public void onPostExecute(CdnUploadPutResponse result) {
        ViewerProgressDialog.dismissProgress();

        if (callback != null) {
            callback.onComplete(result);
        }
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public interface CdnUploadCallback {
        void onComplete(CdnUploadPutResponse complete);
    }
}
