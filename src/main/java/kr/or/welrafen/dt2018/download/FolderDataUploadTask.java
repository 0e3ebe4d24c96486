/*
 * Uploads folder data behind the default progress dialog and hands the response to the callback.
 * It sends one of two request types. With a file, or with no PDF params, it uses
 * CmntMsgV3FolderDataUpload. Otherwise it uses CmntMsgV3FolderDataUploadPdf, which carries a PDF
 * URL and id instead of a file. Both requests get areaCode as an extra parameter, and the callback
 * receives the chosen request's data.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3FolderDataUpload;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3FolderDataUploadPdf;
import kr.or.welrafen.dt2018.io.model.CmntV3FolderDataUploadResponse;

/**
 * The params are [groupNo, folderSequence, fileName, areaCode], plus an optional [pdfFileUrl,
 * pdfId] at indexes 4 and 5.
 */
public class FolderDataUploadTask extends AsyncTask<String, Void, CmntV3FolderDataUploadResponse> {
    public FolderDataUploadCallback callback;

    public File file;

    public FolderDataUploadTask(Context context, File file, FolderDataUploadCallback callback) {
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
    public CmntV3FolderDataUploadResponse doInBackground(String... params) {
        String groupNo = params[0];
        String folderSequence = params[1];
        String fileName = params[2];
        String areaCode = params[3];

        CmntV3FolderDataUploadResponse data = null;
        // The PDF branch is taken only when file is null and at least six params are given. For
        // example, a null file with six params takes the PDF branch. A null file with five params
        // still takes this branch and sends a null file.
        if(file != null || params.length <= 5) {
            CmntMsgV3FolderDataUpload msg = new CmntMsgV3FolderDataUpload(groupNo, folderSequence, fileName, file);
            msg.addParam("areaCode", areaCode);
            msg.send();
            data = msg.getData();
        } else {
            // Indexes 4 and 5 are read only here, so callers uploading a file may pass just four
            // params.
            String pdfFileUrl = params[4];
            String pdfId = params[5];

            CmntMsgV3FolderDataUploadPdf msg = new CmntMsgV3FolderDataUploadPdf(groupNo, folderSequence, fileName, pdfFileUrl, pdfId);
            msg.addParam("areaCode", areaCode);
            msg.send();
            data = msg.getData();
        }

        // Stays null only if getData() itself returned null.
        return data;
    }

    @Override
    public void onPostExecute(CmntV3FolderDataUploadResponse result) {
        ViewerProgressDialog.dismissProgress();

        if (callback != null) {
            callback.onResult(result);
        }
    }

    public interface FolderDataUploadCallback {
        void onResult(CmntV3FolderDataUploadResponse result);
    }
}
