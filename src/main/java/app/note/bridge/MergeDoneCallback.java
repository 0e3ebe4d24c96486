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
		NoteManager.saveNoteOf(parent.owner, localId, parent.projects.title, outPath);
		JSONArray files = new JSONArray();
		files.put(outPath);

		NoteManager.putResult(parent.owner, "type", "new");
		NoteManager.putResult(parent.owner, "project", localId);
		NoteManager.putResult(parent.owner, "title", parent.projects.title);
		NoteManager.putResult(parent.owner, "date", NoteManager.nowLocalIsoOf(parent.owner));
		NoteManager.putResult(parent.owner, "files", files);

		NoteManager.sendResult(parent.owner, parent.apiData.callBack, NoteManager.responseOf(parent.owner));
		AppLog.debugTagged("jdoe", "############# 프로젝트 합치기 작업완료 " + localId + "   out path ; " + outPath);

		Activity activity = NoteManager.fragmentOf(parent.owner).getActivity();
		ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
		dialog.setMessage(NoteManager.fragmentOf(parent.owner).getActivity().getString(R.string.alert_message_note_merge_finish));

		ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
		if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
			ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
		} else {
			ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
			ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
		}
		ViewerAlertDialog.setPositiveListener(dialog, null);
		dialog.show();
	}
}
