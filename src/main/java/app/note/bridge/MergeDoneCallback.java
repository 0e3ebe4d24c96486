/*
 * Completes a merge. It saves the merged project as a note and fills the bridge response with type
 * new, the new id, the title, the current date and a files array. It sends that response to the
 * page callback of the original request, then shows a one-button completion alert on the owner
 * fragment's activity.
 */
package app.note.bridge;

import android.app.Activity;
import android.view.View;

import org.json.JSONArray;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

import app.export.project.ProjectExporter;
import app.util.AppLog;

public class MergeDoneCallback implements ProjectExporter.ExportListener {
	public final MergeCallback parent;

	public MergeDoneCallback(MergeCallback parent) {
		this.parent = parent;
	}

	@Override
	public void start() {

	}

	@Override
	public void onExported(String localId, String outPath) {
		NoteJsBridge.saveNoteOf(parent.owner, localId, parent.projects.title, outPath);
		// Files is sent as a JSON array holding the single output path.
		JSONArray files = new JSONArray();
		files.put(outPath);

		NoteJsBridge.putResultOf(parent.owner, "type", "new");
		NoteJsBridge.putResultOf(parent.owner, "project", localId);
		NoteJsBridge.putResultOf(parent.owner, "title", parent.projects.title);
		NoteJsBridge.putResultOf(parent.owner, "date", NoteJsBridge.nowLocalIsoOf(parent.owner));
		NoteJsBridge.putResultOf(parent.owner, "files", files);

		NoteJsBridge.sendResultOf(parent.owner, parent.apiData.callBack, NoteJsBridge.responseOf(parent.owner));
		AppLog.debugTagged("jdoe", "############# 프로젝트 합치기 작업완료 " + localId + "   out path ; " + outPath);

		Activity activity = NoteJsBridge.fragmentOf(parent.owner).getActivity();
		ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
		dialog.setMessage(NoteJsBridge.fragmentOf(parent.owner).getActivity().getString(R.string.alert_message_note_merge_finish));

		ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
		// With no negative button visible, the positive button gets the full-width style;
		// otherwise the two buttons share the left and right styles.
		if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
			ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
		} else {
			ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
			ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
		}
		// A null listener leaves the positive button with no extra action.
		ViewerAlertDialog.setPositiveListener(dialog, null);
		dialog.show();
	}
}
