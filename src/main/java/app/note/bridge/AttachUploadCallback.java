/*
 * Receives the result of one upload in a chained sequence of attachment uploads. On success it
 * appends the server's attach sequence to the owner bridge's comma-separated selected path and
 * asks the bridge to upload the next file with the same request fields. On an error or a null
 * response it shows a one-button alert, then clears the selected path and the owner's exit queue
 * so the chain stops.
 */
package app.note.bridge;

import android.app.Activity;
import android.view.View;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.download.FileUploadTask;
import kr.or.welrafen.dt2018.io.model.CmntV3FileUploadResponse;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class AttachUploadCallback implements FileUploadTask.FileUploadCallback {
	/**
	 * Request metadata handed unchanged to each follow-up upload, so every file in the chain
	 * carries the same values.
	 */
	public final Activity activity;
	public final NoteJsBridge owner;
	public final String name;
	public final String type;
	public final String folder;
	public final String projectInfo;
	public final String date;
	public final String creator;
	public final String mode;
	public final String extra;

	public AttachUploadCallback(NoteJsBridge owner, Activity activity, String name, String type, String folder, String projectInfo, String date, String creator, String mode, String extra) {
		this.owner = owner;
		this.activity = activity;
		this.name = name;
		this.type = type;
		this.folder = folder;
		this.projectInfo = projectInfo;
		this.date = date;
		this.creator = creator;
		this.mode = mode;
		this.extra = extra;
	}

	@Override
	public void onResult(CmntV3FileUploadResponse response) {
		String message = null;
		if (response != null) {
			if ("00".equals(response.getResult().getErrorNo()) || "success".equals(response.getResult().getResult())) {
				// A comma goes in only when the path already holds something, so two uploads give
				// e.g. "12,15" with no leading comma.
				if (NoteJsBridge.selectedPathOf(owner) != null && NoteJsBridge.selectedPathOf(owner).length() > 0) {
					NoteJsBridge.setSelectedPath(owner, NoteJsBridge.selectedPathOf(owner) + ",");
				}
				NoteJsBridge.setSelectedPath(owner, NoteJsBridge.selectedPathOf(owner) + response.getResult().getAttachSequence());
				// Returning here skips the alert and the reset below; the next upload's callback
				// carries the chain on.
				NoteJsBridge.uploadNextEpubOf(owner, activity, name, type, folder, DTPSendWedorangDialogFragment.AttachCategory.NOTE.getValue(), projectInfo, date, creator, mode, "epub", extra);
				return;
			} else {
				message = response.getResult().getErrorMessage();
			}
		} else {
			message = activity.getString(R.string.view_alert_send_fail);
		}
		try {
			ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
			dialog.setMessage(message);

			ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
			if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
				ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
			} else {
				ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
				ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
			}
			ViewerAlertDialog.setPositiveListener(dialog, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after every failure, even if the dialog throws, so the next send starts with an
		// empty path and queue.
		NoteJsBridge.setSelectedPath(owner, "");
		NoteJsBridge.exitQueueOf(owner).clear();
	}
}
