/*
 * Handles the result of a folder data upload for one attachment. On success it replaces the
 * attachment at the given position with the uploaded file's name and URL, then refreshes the list
 * and the save state. In each outcome it picks a message and shows it in an alert with one confirm
 * action: success text, the server's error text, or a failure text when there is no response.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.view.View;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.download.FolderDataUploadTask;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;
import kr.or.welrafen.dt2018.io.model.CmntV3FolderDataUploadResponse;

/**
 *
 * 폴더 업로드 콜백
 *
 */
public class FolderUploadCallback implements FolderDataUploadTask.FolderDataUploadCallback
{
    public final AttachmentActionListener actionListener;

    /**
     * Index of the attachment to replace; a negative value skips the replacement but still
     * refreshes the list and save state.
     */
    public final int position;

    public FolderUploadCallback(AttachmentActionListener actionListener, int position)
    {
        this.actionListener = actionListener;
        this.position = position;
    }

    @Override
    public void onResult(CmntV3FolderDataUploadResponse res) {
        final Context context = this.actionListener.owner.getContext();
        String message;
        if(res != null) {
            // Only error number "00" counts as success; any other code shows the server's own
            // message.
            if("00".equals(res.getResult().getErrorNo()))
            {
                message = this.actionListener.owner.getContext().getString(R.string.view_alert_send_success);

                // 해당 항목을 업로드된 파일 정보로 교체한다.
                String url = res.getResult().getFileInfo().getUrl();
                String title = res.getResult().getFileInfo().getOriginalFileName();
                if (this.position >= 0)
                {
                    // The old entry's local path is carried into the new entry, so the slide
                    // dialog can still build its image or video preview from the local file.
                    // Removing and then inserting at the same index keeps size and order: position
                    // 2 of four items stays at index 2.
                    String originPath = LinkDataView.getAttachedFiles(actionListener.owner).get(this.position).originPath;
                    LinkDataView.getAttachedFiles(actionListener.owner).remove(this.position);
                    LinkDataView.getAttachedFiles(actionListener.owner).
                            add(this.position, new UserDataAnnotation.AttachedFileV2(title, url, originPath));
                }
                LinkDataView.getAttachmentAdapter(actionListener.owner).notifyDataSetChanged();

                LinkDataView.refreshSaveState(actionListener.owner);
            }
            else
            {
                message = res.getResult().getErrorMessage();
            }
        } else {
            // res == null: 실패 메시지로 처리
            message = this.actionListener.owner.getContext().getString(R.string.view_alert_send_fail);
        }
        try {
            // dialog show
            final ViewerAlertDialog alert = new ViewerAlertDialog(context, null);
            alert.setMessage(message);
            ViewerAlertDialog.getPositiveButton(alert).setVisibility(View.VISIBLE);
            // Without a negative button the confirm button gets the full-width blue background;
            // otherwise the two buttons take the right and left halves.
            if (ViewerAlertDialog.getNegativeButton(alert).getVisibility() == View.GONE)
            {
                ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
            }
            else
            {
                ViewerAlertDialog.getPositiveButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                ViewerAlertDialog.getNegativeButton(alert).setBackgroundResource(R.drawable.bt_popup_bottom_left);
            }
            ViewerAlertDialog.setPositiveListener(alert, null);
            alert.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
