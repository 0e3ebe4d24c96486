/*
 * Runs one file upload as an AsyncTask. A progress dialog with the caller's message appears on the
 * main thread, the CmntMsgV3FileUpload request is built and sent in the background, and the parsed
 * response is passed to the callback after the dialog closes.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3FileUpload;
import kr.or.welrafen.dt2018.io.model.CmntV3FileUploadResponse;

/**
 * Uploads one file behind a progress dialog. The params must be [groupNo, attachCategory,
 * contentId, attachName, areaCode].
 */
public class FileUploadTask extends AsyncTask<String, Void, CmntV3FileUploadResponse> {
    /**
     * May be null, in which case the result is dropped.
     */
    public FileUploadCallback callback;

    /**
     * Sent as the upload body. It is passed through without any check here.
     */
    public File file;

    public String message;

    public FileUploadTask(Context context, File file, String message, FileUploadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.file = file;
        this.message = message;
    }

    public Context context;

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, message);
    }

    @Override
    public CmntV3FileUploadResponse doInBackground(String... params) {
        String groupNo = params[0];
        String attachCategory = params[1];
        String contentId = params[2];
        String attachName = params[3];
        String areaCode = params[4];

        // The constructor takes attachName before contentId, the reverse of the params order, so
        // keep this mapping when reordering.
        CmntMsgV3FileUpload msg = new CmntMsgV3FileUpload(groupNo, attachCategory, attachName, contentId, file);
        // areaCode is not a constructor argument, so it is added as a separate request parameter.
        msg.addParam("areaCode", areaCode);

        msg.send();

        // The outcome of send() is not checked, so whatever getData() holds is returned, possibly
        // null.
        return msg.getData();
    }

    @Override
    public void onPostExecute(CmntV3FileUploadResponse result) {
        // The dialog is dismissed before the callback runs, whether or not the result is null.
        ViewerProgressDialog.dismissProgress();

        if (callback != null) {
            callback.onResult(result);
        }
    }

    public interface FileUploadCallback {
        void onResult(CmntV3FileUploadResponse result);
    }
}
