/*
 * Runs on the UI thread after a book import completes and decides what comes next. In epub mode it
 * reports isExistEpub=true to the page through the task's config callback, shows a success alert,
 * saves the book file manager's state and dismisses the epub progress dialog. Otherwise it hands
 * the task's queue and index back to the bridge to continue the epub queue.
 */
package app.note.bridge;

import android.app.Activity;
import android.view.View;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

import app.note.epub.export.EpubProgressDialog;

public class EpubImportFinish implements Runnable {
	public final ImportCallback callback;

	public EpubImportFinish(ImportCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		ImportTask task = this.callback.task;
		if (task.epubMode) {
			// Results are reset first so the response holds only the isExistEpub flag.
			NoteJsBridge.resetResultsOf(task.owner);
			NoteJsBridge.putResultOf(this.callback.task.owner, "isExistEpub", "true");
			NoteJsBridge.sendResultOf(this.callback.task.owner, this.callback.task.config.callback, NoteJsBridge.responseOf(task.owner));
			Activity activity = NoteJsBridge.activityOf(this.callback.task.owner);
			ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);

			dialog.setMessage(NoteJsBridge.activityOf(this.callback.task.owner).getString(R.string.note_epub_export_shilf_success));
			ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
			if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
				ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
			} else {
				ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
				ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
			}
			ViewerAlertDialog.setPositiveListener(dialog, null);
			dialog.show();

			BookFileManager.getInstance().saveToFile();
			EpubProgressDialog.dismissProgress();
		} else {
			// Non-epub imports carry on from the stored index instead of alerting.
			NoteJsBridge.startEpubQueue(task.owner, task.queue, task.index);
		}
	}
}
