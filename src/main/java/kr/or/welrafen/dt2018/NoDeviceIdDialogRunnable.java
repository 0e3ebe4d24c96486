/*
 * Shows a non-cancelable alert saying no device id exists, with a single yes button that logs out
 * through NoDeviceIdLogoutListener. The activity flag waitingNoDeviceIdLogout is set while the
 * dialog is up and is cleared by that listener.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.view.View;

import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

/**
 * Show no device id dialog
 *
 */
public class NoDeviceIdDialogRunnable implements Runnable {
    @Override
    public void run() {
        // When the activity is finishing, no dialog is attached to the closing activity and the
        // flag is left unchanged.
        if (!activity.isFinishing()) {
            activity.waitingNoDeviceIdLogout = true;
            ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
            dialog.setMessage(activity.getString(R.string.text_no_device_id_message));
            String okMessage = activity.getString(R.string.view_yes);
            DialogInterface.OnClickListener button1Listener = new NoDeviceIdLogoutListener(this);
            ViewerAlertDialog.getPositiveButton(dialog).setText(okMessage);
            ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
            ViewerAlertDialog.setPositiveListener(dialog, button1Listener);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public final MainActivity activity;

    public NoDeviceIdDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }
}
