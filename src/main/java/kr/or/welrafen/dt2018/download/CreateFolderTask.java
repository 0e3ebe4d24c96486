/*
 * Creates a folder in a community group off the UI thread and reports through an optional
 * callback. onPreExecute shows the shared progress dialog, doInBackground sends
 * CmntMsgV3CreateFolder and checks its CmntMsgResult, and onPostExecute dismisses the dialog and
 * then calls back.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3CreateFolder;
import kr.or.welrafen.dt2018.io.model.CmntV3CreateFolderResponse;
import kr.or.welrafen.dt2018.url.LogUtil;

/**
 * Creates a community folder by name within a group. The callback receives null when the server
 * reports failure.
 */
public class CreateFolderTask extends AsyncTask<String, Void, CmntV3CreateFolderResponse> {

    public Context context;
    public CreateFolderCallback callback;


    public CreateFolderTask(Context context, CreateFolderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public CmntV3CreateFolderResponse doInBackground(String... arguments) {

        // Expects two arguments in order: group number, then folder name.
        String groupNo = arguments[0];
        String folderName = arguments[1];

        CmntMsgV3CreateFolder msg = new CmntMsgV3CreateFolder(groupNo, folderName);
        // Unlike the CDN tasks, the send result is kept so that success is tested before the
        // response is read.
        CmntMsgV3.CmntMsgResult result = msg.send();
        if (result.isSuccess) {

            return msg.getData();

        } else {
            // The error number and message only go to the debug log. The caller sees just a null
            // response and cannot tell why it failed.
            LogUtil.logDebug(result.errorNo + " : " + result.errorMessage);
            return null;
        }
    }

    @Override
    public void onPostExecute(CmntV3CreateFolderResponse result) {
        // Dismissal runs on success and failure alike, so the dialog shown in onPreExecute is
        // always closed.
        ViewerProgressDialog.dismissProgress();

        if (callback != null) {
            callback.onComplete(result);
        }
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public interface CreateFolderCallback {
        void onComplete(CmntV3CreateFolderResponse complete);
    }
}
