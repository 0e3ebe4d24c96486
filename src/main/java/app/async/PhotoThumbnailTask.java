/*
 * Requests the user's photo info on a background thread behind a progress dialog. It passes the
 * thumbnail URL to the callback, or null when the request fails.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgGetPhoto;

public class PhotoThumbnailTask extends AsyncTask<Integer, Integer, String> {

    public Context context;
    public ThumbnailCallback callback;

    public PhotoThumbnailTask(Context context, ThumbnailCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Integer... params) {
        String photoUrl = null;

        CmntMsgGetPhoto msg = new CmntMsgGetPhoto();
        CmntMsg.CmntMsgResult result = msg.send();
        // The error message is logged after every send, successful or not.
        AppLog.logError(new StringBuilder()
                .append("doInBackground")
                .append("]")
                .append(result.errorMessage)
                .toString());

        if (result.isSuccess) {
            // The URL sits two data levels down in the parsed reply.
            photoUrl = msg.getData().getData().getPhotoThumbnailUrl();
        } else {
            // On failure the error number and message are logged, and photoUrl stays null.
            AppLog.logDebug(result.errorNo + " : " + result.errorMessage);
        }
        return photoUrl;
    }

    @Override
    public void onPostExecute(String url) {
        ViewerProgressDialog.dismissProgress();
        // The callback receives null on failure.
        if (callback != null) callback.onThumbnailUrl(url);
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public static interface ThumbnailCallback {
        public void onThumbnailUrl(String url);
    }

}
