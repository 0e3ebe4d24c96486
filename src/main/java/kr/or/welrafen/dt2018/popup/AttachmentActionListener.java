/*
 * Reacts to per-row actions in a LinkDataView's attachment list. Deleting edits the view's working
 * list and re-evaluates the Save button. Uploading checks the row's local file for existence, a
 * size limit and a supported extension, and only after all three passes does it start a background
 * upload that carries the row position.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import java.io.File;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.adapter2.LinkDataAdapter;
import kr.or.welrafen.dt2018.download.FolderDataUploadTask;

import app.util.StringUtils;
import app.util.AppLog;

import org.apache.commons.io.FilenameUtils;

public class AttachmentActionListener implements LinkDataAdapter.LinkDataActionListener {
    public final LinkDataView owner;
    public AttachmentActionListener(LinkDataView linkDataView) {
        owner = linkDataView;
    }

    @Override
    public void onDelete(int position) {
        // Removes by index, so position must be a current row. The adapter refresh and the
        // save-state check follow, so an emptied list disables Save.
        LinkDataView.getAttachedFiles(owner).remove(position);
        LinkDataView.getAttachmentAdapter(owner).notifyDataSetChanged();
        LinkDataView.refreshSaveState(owner);
    }

    @Override
    public void onUpload(int position) {
        String originFilePath = LinkDataView.getAttachedFiles(owner).get(position).originPath;
        File file = new File(originFilePath);
        // A missing file is only logged; no alert is built and nothing is uploaded.
        if (!file.exists()) {
            AppLog.logDebug("file [[[" + originFilePath + "]]] is not exists!");
            return;
        }

        // Files over 20,000,000 bytes are refused. A 20,000,001-byte file takes this branch, while
        // one of exactly 20,000,000 bytes goes on to the extension check.
        if (file.length() > 20000000L) {
            Context owContext = owner.getContext();
            final ViewerAlertDialog viewerDialog = new ViewerAlertDialog(owContext, null);
            viewerDialog.setMessage(owner.getContext().getString(R.string.fail_max_file_size_20));

            Button b = ViewerAlertDialog.getPositiveButton(viewerDialog);
            b.setVisibility(View.VISIBLE);
            // With the negative button hidden, the lone positive button gets the single blue
            // background; otherwise the button returned by setOtherButtonBackground gets the
            // left-hand background.
            if (ViewerAlertDialog.getNegativeButton(viewerDialog).getVisibility() == View.GONE) {
                StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(viewerDialog),
                        R.drawable.bt_popup_bottom_blue, viewerDialog, null);
            } else {
                StringUtils.applyButtonBackground(
                        StringUtils.setOtherButtonBackground(viewerDialog, R.drawable.bt_popup_bottom_right, viewerDialog),
                        R.drawable.bt_popup_bottom_left, viewerDialog, null);
            }
        } else {
            String fileName = file.getName();
            String ext = FilenameUtils.getExtension(fileName);
            // Only extensions the view rejects (HEIC, in any letter case) stop here, with the
            // matching alert and an early return.
            if (!LinkDataView.checkExtension(owner, ext)) {
                Context owContext = owner.getContext();
                final ViewerAlertDialog viewerDialog = new ViewerAlertDialog(owContext, null);
                viewerDialog.setMessage(owner.getContext().getString(R.string.fail_can_not_support_heic_file));

                Button b = ViewerAlertDialog.getPositiveButton(viewerDialog);
                b.setVisibility(View.VISIBLE);
                if (ViewerAlertDialog.getNegativeButton(viewerDialog).getVisibility() == View.GONE) {
                    StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(viewerDialog),
                            R.drawable.bt_popup_bottom_blue, viewerDialog, null);
                } else {
                    StringUtils.applyButtonBackground(
                            StringUtils.setOtherButtonBackground(viewerDialog, R.drawable.bt_popup_bottom_right, viewerDialog),
                            R.drawable.bt_popup_bottom_left, viewerDialog, null);
                }
                return;
            }
            String fileId = "";
            String fileTitle = "";
            String userBookId = fileName;
            String deviceAdId = "00";
            // The upload task receives the parameters in this fixed order: id, title, the file
            // name, then the device value.
            String[] params = new String[] {fileId, fileTitle, userBookId, deviceAdId};
            // The row position and this listener are handed to the upload callback.
            FolderDataUploadTask uploadTask = new FolderDataUploadTask(owner.getContext(), file, new FolderUploadCallback(this, position));
            // The thread-pool executor lets several uploads run at once instead of queuing on
            // AsyncTask's default serial executor.
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
}
