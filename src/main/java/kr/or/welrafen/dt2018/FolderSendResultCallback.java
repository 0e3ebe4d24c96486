/*
 * Reports the outcome of the direct folder-data upload that SendFileListener starts for non-PDF
 * books. The reply becomes the server's error message, the send-success text, or the send-fail
 * text, shown in an alert dialog on the listener's fragment activity.
 */
package kr.or.welrafen.dt2018;

import android.view.View;

import kr.or.welrafen.dt2018.download.FolderDataUploadTask;
import kr.or.welrafen.dt2018.io.model.CmntV3FolderDataUploadResponse;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class FolderSendResultCallback implements FolderDataUploadTask.FolderDataUploadCallback {
    /**
     * Supplies the fragment used for strings and for the dialog's activity.
     */
    public final SendFileListener listener;

    public FolderSendResultCallback(SendFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(CmntV3FolderDataUploadResponse result) {
        String msg = null;
        if (result != null) {
            // Success is recognised only by error number "00"; any other value shows the server's
            // message.
            if (!"00".equals(result.getResult().getErrorNo())) {
                msg = result.getResult().getErrorMessage();
            } else {
                msg = listener.fragment.getContext().getString(R.string.view_alert_send_success);
            }
        } else {
            // A null reply means nothing usable came back, so the generic failure string is shown.
            msg = listener.fragment.getContext().getString(R.string.view_alert_send_fail);
        }

        // An exception while showing the dialog is printed and swallowed, leaving the user without
        // feedback.
        try {
            android.support.v4.app.FragmentActivity activity = listener.fragment.getActivity();
            ViewerAlertDialog alert = new ViewerAlertDialog(activity, null);
            alert.setMessage(msg);
            ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
            // The button backgrounds depend on whether the negative button is hidden: one blue
            // button, or a right and left pair.
            if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE) {
                ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
            } else {
                ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                ViewerAlertDialog.getNegativeButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_left);
            }
            ViewerAlertDialog.setPositiveListener(alert, null);
            alert.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
