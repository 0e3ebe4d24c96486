/*
 * Turns the download count that BookListTask reports into an alert for the owning ServerBookPopup,
 * and on a positive count also notifies the owner's DownloadListener. Both branches build a
 * ViewerAlertDialog and choose button backgrounds by whether a second button is present.
 */
package app.async;

import android.view.View;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class DownloadCompleteListener implements BookListTask.BookListCallback {

    public final ServerBookPopup owner;

    public DownloadCompleteListener(ServerBookPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int downloaded) {
        // Zero means nothing was downloaded and shows the empty-download-list message; any
        // negative value is treated as a network failure. Neither case calls the owner's listener.
        if ( downloaded <= 0 ) {
            ViewerAlertDialog dialog;
            String message = null;
            if ( downloaded >= 0 ) {
                message = owner.context.getString(R.string.view_dialog_message_empty_download_list);
            } else {
                message = owner.context.getString(R.string.view_alert_network_unavailable);
            }

            dialog = StringUtils.createAlertDialog(owner.context, null, message);
            // The returned state is compared with View.GONE: GONE styles the positive button as a
            // single blue button, and any other value adds a right button and gives the pair left
            // and right backgrounds.
            int b_count = StringUtils.getButtonState(dialog, View.VISIBLE, dialog);
            if ( b_count == View.GONE ) {
                StringUtils.setButtonBackground(ViewerAlertDialog.getPositiveButton(dialog), R.drawable.bt_popup_bottom_blue, dialog, null);
            }
            else {
                StringUtils.setButtonBackground(StringUtils.createRightButton(dialog, R.drawable.bt_popup_bottom_right, dialog), R.drawable.bt_popup_bottom_left, dialog, null);
            }

        } else {
            ViewerAlertDialog dialog = new ViewerAlertDialog(owner.context, null);
            dialog.setMessage(owner.context.getString( R.string.view_alert_download_complete));

            ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
            if ( ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE ) {
                StringUtils.setButtonBackground(ViewerAlertDialog.getPositiveButton(dialog), R.drawable.bt_popup_bottom_blue, dialog, null);
            }
            else {
                StringUtils.setButtonBackground(StringUtils.createRightButton(dialog, R.drawable.bt_popup_bottom_right, dialog), R.drawable.bt_popup_bottom_left, dialog, null);
            }
            // Only a positive count reaches onDownloadsComplete, and owner.listener must have been
            // set by then.
            owner.listener.onDownloadsComplete();
        }
    }

}
