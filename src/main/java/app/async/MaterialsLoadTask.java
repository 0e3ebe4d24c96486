/*
 * Loads the materials view from the server on a background thread and hands it to the callback on
 * the UI thread, or null when the request fails. A progress dialog is shown and dismissed when
 * showProgress is set.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgGetMaterialsView;
import kr.or.welrafen.smartedu.vc.io.model.GetMaterialsView;

public class MaterialsLoadTask extends AsyncTask<String, Void, GetMaterialsView> {

    public Context context = null;
    public MaterialsCallback callback = null;
    public boolean showProgress = false;

    public MaterialsLoadTask(Context context, MaterialsCallback callback) {
        // Shows the progress dialog by default.
        this(context, callback, true);
    }

    public MaterialsLoadTask(Context context, MaterialsCallback callback, boolean showProgress) {
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
    }

    @Override
    public GetMaterialsView doInBackground(String... params) {
        // The request takes no input; the execute params are ignored.
        DTextMsgGetMaterialsView msg = new DTextMsgGetMaterialsView();
        DTextMsg.DTextMsgResult result = msg.send();
        if (result.isSuccess) {
            return msg.getData();
        } else {
            // A null result is how the callback learns the request failed.
            return null;
        }
    }

    @Override
    public void onPostExecute(GetMaterialsView view) {
        // onPreExecute shows the dialog only when showProgress is set, so it is dismissed likewise.
        if (showProgress) ViewerProgressDialog.dismissProgress();
        // Called on failure as well, with null.
        if (callback != null) callback.onMaterialsLoaded(view);
    }

    @Override
    public void onPreExecute() {
        if (showProgress) ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
    }

    public static interface MaterialsCallback {
        public void onMaterialsLoaded(GetMaterialsView view);
    }

}
