/*
 * Turns the result of sending an article into a one-button alert on the viewer fragment's context.
 * It shows the server's error message, a success string when the error number is "00", or a
 * failure string when no response arrived.
 */
package kr.or.welrafen.dt2018;

import android.view.View;

import kr.or.welrafen.dt2018.download.AddArticleTask;
import kr.or.welrafen.dt2018.io.model.CmntV3AddArticleResponse;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public
class ArticleSendResultCallback implements AddArticleTask.ResponseCallback {
    public final ViewerFragment2 fragment;

    public ArticleSendResultCallback(ViewerFragment2 fragment2) {
        super();
        this.fragment = fragment2;
        return;
    }

    @Override
    public void onComplete(CmntV3AddArticleResponse response) {
        String sendMessage;
        if (response != null) {
            // Only "00" counts as success; any other code, a null one included, shows the server's
            // message.
            if (!"00".equals(response.getResult().getErrorNo())) {
                sendMessage = response.getResult().getErrorMessage();
            } else {
                sendMessage = this.fragment.getContext().getString(R.string.view_alert_send_success);
            }
        } else {
            sendMessage = this.fragment.getContext().getString(R.string.view_alert_send_fail);
        }
        // Any failure while building or showing the dialog is printed and not rethrown.
        try {
            ViewerAlertDialog _alertDialog = new ViewerAlertDialog(this.fragment.getContext(), null);
            _alertDialog.setMessage(sendMessage);
            ViewerAlertDialog.getPositiveButton(_alertDialog).setVisibility(View.VISIBLE);
            // The negative button's visibility picks the styles: when it is gone, the positive
            // button takes the single blue bottom style; otherwise the two buttons get the right
            // and left styles.
            if (ViewerAlertDialog.getNegativeButton(_alertDialog).getVisibility() == View.GONE) {
                ViewerAlertDialog.getPositiveButton(_alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
            } else {
                ViewerAlertDialog.getPositiveButton(_alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                ViewerAlertDialog.getNegativeButton(_alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
            }
            ViewerAlertDialog.setPositiveListener(_alertDialog, null);
            _alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

}
