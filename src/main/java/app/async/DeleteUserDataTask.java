/*
 * Sends a delete-user-data request for one user id on a background thread behind a modal progress
 * dialog, then reports whether the server call succeeded to the callback.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgDeleteUserData;

public class DeleteUserDataTask extends AsyncTask<Integer, Integer, Boolean> {

    public Context context;
    public String userId;
    public DeleteCallback callback;

    public DeleteUserDataTask(Context context, String userId, DeleteCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Integer... params) {
        // The id given to the constructor is the only request input; the execute params are
        // ignored.
        DTextMsgDeleteUserData msg = new DTextMsgDeleteUserData(userId);
        DTextMsg.DTextMsgResult result = msg.send();
        return result.isSuccess;
    }

    @Override
    public void onPostExecute(Boolean isSuccess) {
        // Always dismissed, since onPreExecute always shows it.
        ViewerProgressDialog.dismissProgress();
        if (callback != null) callback.onResult(isSuccess);
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public static interface DeleteCallback {
        void onResult(boolean isSuccess);
    }

}
