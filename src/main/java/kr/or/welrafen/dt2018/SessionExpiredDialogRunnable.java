/*
 * Shows a non-cancelable session-expired alert whose confirm button logs out through
 * AutoLoginLogoutListener, which keeps the stored auto-login setting.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.view.View;

import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

/**
 * Show session expired dialog
 *
 */
public class SessionExpiredDialogRunnable implements Runnable {
    @Override
    public void run() {
        ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
        dialog.setTitle(activity.getString(R.string.view_dialog_title_session_expired));
        dialog.setMessage(activity.getString(R.string.view_dialog_message_session_expired));
        // Because the dialog cannot be cancelled, the button that logs out is the only way to
        // close it.
        dialog.setCancelable(false);
        DialogInterface.OnClickListener button1Listener = new AutoLoginLogoutListener(this);
        ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);

        // The positive button's background depends on whether a negative button is visible. On its
        // own it gets the blue bottom style; otherwise the two buttons take the right and left
        // bottom styles.
        if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
            ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
        } else {
            ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
            ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
        }
        ViewerAlertDialog.setPositiveListener(dialog, button1Listener);
        dialog.show();
    }

    public final MainActivity activity;

    public SessionExpiredDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }
}
