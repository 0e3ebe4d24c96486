/*
 * Runnable that shows the shared progress dialog with the given message on the remove-notes task's
 * activity, passing -1 as the second argument.
 */
package app.note.bridge;

import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class ShowProgressRunnable implements Runnable {
	public final NoteJsBridge.RemoveNotesTask holder;
	public final String message;

	public ShowProgressRunnable(NoteJsBridge.RemoveNotesTask holder, String message) {
		this.holder = holder;
		this.message = message;
	}

	@Override
	public void run() {
		ViewerProgressDialog.showProgress(holder.activity, -1, message);
	}
}
