/*
 * Handles the send dialog's confirmation for a note. When both the epub file and its jik file
 * exist, it adds them to the bridge's exit queue, epub first, and starts the chained upload with
 * category JIK and the dialog's values. If either file is missing, it shows a no-attachment alert
 * and queues nothing.
 */
package app.note.bridge;

import android.app.Activity;
import android.view.View;

import java.io.File;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.SendEpubToWedorang;

public class SendEpubCallback implements DTPSendWedorangDialogFragment.NoteSendListener {
	public final NoteJsBridge owner;
	/**
	 * The paths are checked when the note is sent, not at construction, so a file removed in
	 * between is caught.
	 */
	public final String filePath;
	public final String jikPath;
	public final Activity activity;
	public final ApiData apiData;
	public final SendEpubToWedorang epubRequest;

	public SendEpubCallback(NoteJsBridge owner, String filePath, String jikPath, Activity activity, ApiData apiData, SendEpubToWedorang epubRequest) {
		this.owner = owner;
		this.filePath = filePath;
		this.jikPath = jikPath;
		this.activity = activity;
		this.apiData = apiData;
		this.epubRequest = epubRequest;
	}

	@Override
	public void sendNote(String name, String type, String folder, String date, String mode, String userName, String memberInfo) {
		File epub = new File(this.filePath);
		File jik = new File(this.jikPath);
		// Both files must exist; one alone counts as no attachment.
		if (epub.exists() && jik.exists()) {
			NoteJsBridge.exitQueueOf(owner).add(epub);
			NoteJsBridge.exitQueueOf(owner).add(jik);
			// The request's project id and the user name from the dialog go into the upload chain
			// together with the page callback.
			NoteJsBridge.uploadNextEpubOf(owner, this.activity, this.apiData.callBack, name, type, DTPSendWedorangDialogFragment.AttachCategory.JIK.getValue(), this.epubRequest.project, userName, folder, date, "jik", memberInfo);
		} else {
			try {
				ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
				dialog.setMessage(this.activity.getString(R.string.text_class_none_attach_file));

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
		}
	}
}
