/*
 * Handles the outcome of a book list task for the download screen. A negative result shows a
 * network-unavailable alert and zero shows an empty-download-list alert. A positive result clears
 * the stored positions, refreshes the sections, shows a download-complete alert and unchecks
 * select-all.
 */
package app.setting;

import android.view.View;
import android.widget.Button;

import app.async.BookListTask;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class DownloadResultListener implements BookListTask.BookListCallback {

    public final DownloadDetailFragment owner;
    public DownloadResultListener(DownloadDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int result) {
        // Starts as the single-button blue background and switches to the left-hand background
        // when two buttons are visible.
        int okId = R.drawable.bt_popup_bottom_blue;
        if (result <= 0) {
            String message;
            if (result < 0) {
                message = owner.getString(R.string.view_alert_network_unavailable);
            }
            else {
                message = owner.getString(R.string.view_dialog_message_empty_download_list);
            }
            ViewerAlertDialog dialog = StringUtils.createDialog(owner.getActivity(), null, message);
            Button button;
            // The helper makes the positive button visible, and its return value chooses between
            // single-button and two-button styling, as the explicit check in the success branch
            // does.
            if (StringUtils.setPositiveVisibility(dialog, View.VISIBLE, dialog) == View.GONE) {
                button = ViewerAlertDialog.getPositiveButton(dialog);
            }
            else {
                button = StringUtils.applyRightButtonBackground(dialog, R.drawable.bt_popup_bottom_right, dialog);
                okId = R.drawable.bt_popup_bottom_left;
            }
            StringUtils.applyButtonBackground(button, okId, dialog, null);
        } else {
            // The position array in the owner's arguments is set to null before
            // invokeRefreshSections runs.
            owner.getArguments().putIntArray("SmartEduViewer:Key:Position", null);
            DownloadDetailFragment.invokeRefreshSections(owner);
            ViewerAlertDialog dialog = new ViewerAlertDialog(owner.getActivity(), null);
            dialog.setMessage(owner.getString(R.string.view_alert_download_complete));
            ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
            Button button;
            if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
                button = ViewerAlertDialog.getPositiveButton(dialog);
            }
            else {
                button = StringUtils.applyRightButtonBackground(dialog, R.drawable.bt_popup_bottom_right, dialog);
                okId = R.drawable.bt_popup_bottom_left;
            }
            StringUtils.applyButtonBackground(button, okId, dialog, null);
            // setChecked(false) fires any checked-change listener on the box if it was checked.
            DownloadDetailFragment.getSelectAllBox(owner).setChecked(false);
        }
    }
}
