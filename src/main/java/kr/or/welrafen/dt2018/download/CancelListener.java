/*
 * Cancels a running BookDownloadTask when its dialog is cancelled. It flags the task, shows a
 * cancel message, cancels the AsyncTask and stops the download on a separate thread.
 */
package kr.or.welrafen.dt2018.download;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class CancelListener implements DialogInterface.OnCancelListener {

	public final BookDownloadTask task;

	public CancelListener(BookDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The flag is set before cancel(true), so the task can see it as soon as the cancel takes
		// effect.
		task.cancelled = true;
		String message = BookDownloadTask.getContext(task).getString(R.string.view_progress_message_download_cancel);
		ViewerProgressDialog.showProgress(BookDownloadTask.getContext(task), -1, message);
		task.cancel(true);
		// stopDownload runs on a new thread rather than inside this dialog callback.
		new Thread(new CancelRunnable(this)).start();
	}
}
