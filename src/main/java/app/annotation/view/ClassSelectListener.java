/*
 * Submits the note for the class picked in the dialog, using the editor and note data held by the
 * ClassListCallback.
 */
package app.annotation.view;

import android.os.AsyncTask;

import app.async.NoteSubmitTask;
import app.viewer.dialog.ClassPickerDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

public class ClassSelectListener implements ClassPickerDialog.ClassSelectListener {
	public final ClassListCallback owner;

	public ClassSelectListener(ClassListCallback callback) {
		owner = callback;
	}

	@Override
	public void onSelected(CmntMsgClassList.ClassEle item) {
		// The thread pool executor lets the submit run in parallel instead of waiting behind other
		// AsyncTasks on the serial default executor.
		new NoteSubmitTask(owner.editor, owner.editorCallback, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
}
