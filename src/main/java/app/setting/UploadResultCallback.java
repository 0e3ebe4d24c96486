/*
 * Handles the result of a group file upload: it picks a success or server error message, clears
 * and reloads the file list, and shows an alert whose button backgrounds depend on its button
 * layout.
 */
package app.setting;

import android.view.View;
import android.widget.ArrayAdapter;

import app.async.GroupUploadTask;
import app.annotation.view.FileListAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import app.util.StringUtils;

public class UploadResultCallback implements GroupUploadTask.GroupUploadCallback {
    public final DataListFragment fragment;

    public UploadResultCallback(DataListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(CmntMsg.CmntMsgResult msg) {
        String message = fragment.getString(R.string.view_dialog_message_file_upload_complete);
        // An errorNo other than "00" means failure, and the server's errorMessage is shown instead
        // of the completion text.
        if (!"00".equals(msg.errorNo)) {
            message = msg.errorMessage;
        }

        ArrayAdapter adapter = (FileListAdapter) DataListFragment.getGridView(fragment).getAdapter();
        // Clearing the adapter before loadDataList keeps the reload from appending pages after the
        // old entries.
        adapter.clear();
        adapter.notifyDataSetChanged();

        fragment.loadDataList();

        ViewerAlertDialog dialog = StringUtils.createAlertDialog(fragment.getActivity(), null, message);

        // When the visibility check reports GONE, only the positive button is styled with the
        // single bottom background; otherwise the right and left backgrounds are applied to the
        // two buttons.
        if (StringUtils.getButtonVisibility(dialog, View.VISIBLE, dialog) == View.GONE) {
            StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dialog), R.drawable.bt_popup_bottom_blue, dialog, null);
        } else {
            StringUtils.applyButtonBackground(StringUtils.applyRightButtonBackground(dialog, R.drawable.bt_popup_bottom_right, dialog), R.drawable.bt_popup_bottom_left, dialog, null);
        }
    }
}
