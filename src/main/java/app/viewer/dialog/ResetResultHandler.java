/*
 * Receives the server reset result from DeleteUserDataTask and shows an AlertDialog2 saying
 * whether the reset succeeded or failed.
 */
package app.viewer.dialog;

import android.content.DialogInterface;

import app.async.DeleteUserDataTask;
import kr.or.welrafen.dt2018.R;

public class ResetResultHandler implements DeleteUserDataTask.DeleteCallback {

    public final ResetDialogFragment dialog;

    public ResetResultHandler(ResetDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean result) {
        AlertDialog2.AlertDialogBuilder builder = null;
        DialogInterface.OnClickListener listener = null;

        if (result) {
            builder = new AlertDialog2.AlertDialogBuilder(dialog.getActivity());
            builder.setMessage(dialog.getString(R.string.view_alert_reset_success));
            // Only success gets a listener, so only then does tapping OK also close the reset
            // fragment.
            listener = new ResetDoneListener(this);
        }
        else {
            builder = new AlertDialog2.AlertDialogBuilder(dialog.getActivity());
            builder.setMessage(dialog.getString(R.string.view_alert_reset_failed));
        }

        // Makes the positive button visible. On failure the listener is null, so the button closes
        // only this alert and the reset fragment stays open.
        builder.setPositiveButton(listener);
        builder.create().show();
    }

}
