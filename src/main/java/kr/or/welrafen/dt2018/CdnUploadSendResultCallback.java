/*
 * Final step of the PDF send path that first had to upload the file to the CDN. It turns the
 * folder-data upload reply into an alert message and shows it. The fragment is reached through
 * parent.parent.listener, that is CdnUploadResultCallback, then SendFileCdnListCallback, then
 * SendFileListener, so every link must still be set when the reply arrives.
 */
package kr.or.welrafen.dt2018;

import android.view.View;

import kr.or.welrafen.dt2018.download.FolderDataUploadTask;
import kr.or.welrafen.dt2018.io.model.CmntV3FolderDataUploadResponse;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class CdnUploadSendResultCallback implements FolderDataUploadTask.FolderDataUploadCallback {
    /**
     * The upload callback whose own parent holds the listener with the fragment.
     */
    public final CdnUploadResultCallback parent;

    public CdnUploadSendResultCallback(CdnUploadResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(CmntV3FolderDataUploadResponse result) {
        String msg = null;
        if (result != null) {
            // "00" is the only error number treated as success; anything else shows the server's
            // error message.
            if (!"00".equals(result.getResult().getErrorNo())) {
                msg = result.getResult().getErrorMessage();
            } else {
                msg = parent.parent.listener.fragment.getContext().getString(R.string.view_alert_send_success);
            }
        } else {
            // A null reply falls back to the generic send-fail string.
            msg = parent.parent.listener.fragment.getContext().getString(R.string.view_alert_send_fail);
        }

        try {
            android.support.v4.app.FragmentActivity activity = parent.parent.listener.fragment.getActivity();
            ViewerAlertDialog alert = new ViewerAlertDialog(activity, null);
            alert.setMessage(msg);
            ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
            // A hidden negative button means a lone positive button with the blue bottom
            // background; otherwise the right and left backgrounds are used.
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
