/*
 * Asks the server on a background thread whether help materials exist and passes the answer as a
 * boolean to the callback. Only the flag of the first item in the reply is checked. A failed
 * request, missing data or an empty list all yield false. A progress dialog is shown and hidden
 * when showProgress is set.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgIsExistHelpMaterialsXml;
import kr.or.welrafen.smartedu.vc.io.model.IsExistHelpMaterialsXml;

public class HelpMaterialsCheckTask extends AsyncTask<String, Void, Boolean> {

    public Context context = null;
    public BooleanCallback callback = null;
    public boolean showProgress = false;

    public HelpMaterialsCheckTask(Context context, BooleanCallback callback) {
        // Shows the progress dialog by default.
        this(context, callback, true);
    }

    public HelpMaterialsCheckTask(Context context, BooleanCallback callback, boolean showProgress) {
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
    }

    @Override
    public Boolean doInBackground(String... params) {
        // Stays false unless a successful reply carries an affirmative flag.
        boolean exists = false;
        DTextMsgIsExistHelpMaterialsXml msg = new DTextMsgIsExistHelpMaterialsXml();
        DTextMsg.DTextMsgResult result = msg.send();
        if (result.isSuccess) {
            IsExistHelpMaterialsXml data = msg.getData();
            // Only the first list item decides the answer.
            if (data != null && data.getListItem() != null && data.getListItem().size() > 0) {
                IsExistHelpMaterialsXml.Item item = (IsExistHelpMaterialsXml.Item) data.getListItem().get(0);
                String flag = item.getFlag();
                AppLog.logDebug("보조자료 플래그 확인 : " + flag);
                // Case-insensitive match on "yes" or "Y", e.g. "YES" or "y" give true, while "N"
                // or a null flag give false.
                exists = "yes".equalsIgnoreCase(flag) || "Y".equalsIgnoreCase(flag);
            }
        }
        return exists;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        // Dismissal follows showProgress, as does showing the dialog in onPreExecute.
        if (showProgress) ViewerProgressDialog.dismissProgress();
        if (callback != null) callback.onResult(aBoolean);
    }

    @Override
    public void onPreExecute() {
        // The default message is shown with -1 as the progress value.
        if (showProgress) ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public static interface BooleanCallback {
        public void onResult(boolean result);
    }

}
