/*
 * Once the class list has loaded, shows a picker of those classes. The editor and note data held
 * here are passed on to ClassSelectListener, which submits the note for the class the user picks.
 */
package app.annotation.view;

import java.util.List;

import app.async.ClassListTask;
import app.viewer.dialog.ClassPickerDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.ui.widget.note.HtmlNoteEditor;

public class ClassListCallback implements ClassListTask.ClassListCallback {
	public final NoteView owner;
	public final HtmlNoteEditor editor;
	public final HtmlNoteEditor.NoteData editorCallback;

	public ClassListCallback(NoteView noteView, HtmlNoteEditor editor, HtmlNoteEditor.NoteData callback) {
		owner = noteView;
		this.editor = editor;
		editorCallback = callback;
	}

	@Override
	public void onResult(List<CmntMsgClassList.ClassEle> items) {
		ClassPickerDialog dialog = new ClassPickerDialog(owner.getContext(), items, true);
		// Passing this callback gives the select listener the editor and note data it needs for
		// the submit.
		dialog.setListener(new ClassSelectListener(this));
		dialog.show();
	}
}
