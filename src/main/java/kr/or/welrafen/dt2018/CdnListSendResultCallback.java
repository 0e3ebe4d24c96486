/*
 * Shows the outcome of the folder-data upload that runs when the CDN lookup finds the PDF already
 * stored. The outcome appears in an alert dialog: the server's error message, the send-success
 * text, or the send-fail text. It reaches the fragment, its context and its activity through
 * parent.listener, so that chain must still lead to an attached fragment when the reply arrives.
 */
package kr.or.welrafen.dt2018;

import android.view.View;

import kr.or.welrafen.dt2018.download.FolderDataUploadTask;
import kr.or.welrafen.dt2018.io.model.CmntV3FolderDataUploadResponse;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class CdnListSendResultCallback implements FolderDataUploadTask.FolderDataUploadCallback {
    /**
     * The CDN-lookup callback that created this one; its listener supplies the fragment used for
     * strings and for the dialog's activity.
     */
    public final SendFileCdnListCallback parent;

    public CdnListSendResultCallback(SendFileCdnListCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(CmntV3FolderDataUploadResponse result) {
        String msg = null;
        if (result != null) {
            // Any error number other than "00" counts as failure, and the server's own error
            // message is shown as is.
            if (!"00".equals(result.getResult().getErrorNo())) {
                msg = result.getResult().getErrorMessage();
            } else {
                msg = parent.listener.fragment.getContext().getString(R.string.view_alert_send_success);
            }
        } else {
            // A null response means no reply was received or parsed, so the generic send-fail
            // string is used instead.
            msg = parent.listener.fragment.getContext().getString(R.string.view_alert_send_fail);
        }

        // Any exception while building or showing the dialog is only printed, so the user then
        // sees no message at all.
        try {
            android.support.v4.app.FragmentActivity activity = parent.listener.fragment.getActivity();
            ViewerAlertDialog alert = new ViewerAlertDialog(activity, null);
            alert.setMessage(msg);
            ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
            // With the negative button hidden, the positive button gets the single blue bottom
            // background; otherwise the two buttons get the right and left backgrounds.
            if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE) {
                ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
            } else {
                ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                ViewerAlertDialog.getNegativeButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_left);
            }
            // A null positive listener leaves the button's behaviour to ViewerAlertDialog.
            ViewerAlertDialog.setPositiveListener(alert, null);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
