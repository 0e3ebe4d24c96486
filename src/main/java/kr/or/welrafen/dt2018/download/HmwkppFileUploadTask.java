/*
 * Uploads a single file behind the default progress dialog using CmntMsgV3HmwkppFileUpload, with
 * areaCode added as an extra request parameter. The response from getData() is passed to the
 * optional callback once the dialog is dismissed.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3HmwkppFileUpload;
import kr.or.welrafen.dt2018.io.model.CmntV3HmwkppFileUploadResponse;

/**
 * Uploads one file behind a progress dialog. The params must be [groupNo, fileName, areaCode].
 */
public class HmwkppFileUploadTask extends AsyncTask<String, Void, CmntV3HmwkppFileUploadResponse> {
    public HmwkppFileUploadCallback callback;

    /**
     * Sent as the upload body. A null file is passed on unchanged.
     */
    public File file;

    public HmwkppFileUploadTask(Context context, File file, HmwkppFileUploadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.file = file;
    }

    public Context context;

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    @Override
    public CmntV3HmwkppFileUploadResponse doInBackground(String... params) {
        String groupNo = params[0];
        String fileName = params[1];
        String areaCode = params[2];

        // Unlike the other upload tasks, no category, content id or folder is sent.
        CmntMsgV3HmwkppFileUpload msg = new CmntMsgV3HmwkppFileUpload(groupNo, fileName, file);
        msg.addParam("areaCode", areaCode);
        // The send result is ignored, and getData() is returned as is, possibly null.
        msg.send();

        return msg.getData();
    }

    @Override
    public void onPostExecute(CmntV3HmwkppFileUploadResponse result) {
        // Dismissed before the callback, so the dialog closes even if the callback throws.
        ViewerProgressDialog.dismissProgress();

        if (callback != null) {
            // Skipped when no callback was given.
            callback.onResult(result);
        }
    }

    public interface HmwkppFileUploadCallback {
        void onResult(CmntV3HmwkppFileUploadResponse result);
    }
}
