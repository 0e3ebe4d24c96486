/*
 * Handles the server reply to posting an article. An error number of "00" picks the success
 * message and sends an emptied bridge response to the page under the project id given at
 * construction. Any other error number shows the server's message, and a null response shows a
 * generic send-failure message. Every outcome ends in a one-button alert.
 */
package app.note.bridge;

import android.app.Activity;
import android.view.View;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.download.AddArticleTask;
import kr.or.welrafen.dt2018.io.model.CmntV3AddArticleResponse;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class SendResultHandler implements AddArticleTask.ResponseCallback {
	public final Activity activity;
	public final NoteJsBridge owner;
	public final String projectId;

	public SendResultHandler(NoteJsBridge owner, Activity activity, String projectId) {
		this.owner = owner;
		this.activity = activity;
		this.projectId = projectId;
	}

	@Override
	public void onComplete(CmntV3AddArticleResponse response) {
		String message = null;
		if (response != null) {
			if ("00".equals(response.getResult().getErrorNo())) {
				message = activity.getString(R.string.view_alert_send_success);
				NoteJsBridge.resetResultsOf(owner);
				// The project id goes where a callback name is passed, so the page is notified
				// under that id.
				NoteJsBridge.sendResultOf(owner, projectId, NoteJsBridge.responseOf(owner));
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
			// Alert failures are printed only; the page notification above does not depend on the
			// alert.
			e.printStackTrace();
		}
	}
}
