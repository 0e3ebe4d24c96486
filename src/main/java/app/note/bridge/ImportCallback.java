/*
 * Moves BookFileManager import events onto the UI thread: start posts a progress text update,
 * completion posts EpubImportFinish, and an error posts a result message with its code. Progress
 * ticks and the duplicate count are ignored.
 */
package app.note.bridge;

import android.app.Activity;

import kr.or.welrafen.dt2018.file.BookFileManager;

public class ImportCallback implements BookFileManager.OnImportCallback {
	public final ImportTask task;

	public ImportCallback(ImportTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(int per) {

	}

	@Override
	public void onStart() {
		NoteJsBridge.activityOf(this.task.owner).runOnUiThread(new ProgressTextUpdater(this));
	}

	@Override
	public void onComplete(int duplicateItemNum) {
		Activity activity = NoteJsBridge.activityOf(this.task.owner);
		activity.runOnUiThread(new EpubImportFinish(ImportCallback.this));
	}

	@Override
	public void onError(int errorCode) {
		NoteJsBridge.activityOf(this.task.owner).runOnUiThread(new ResultMessageUpdater(this, errorCode));
	}
}
