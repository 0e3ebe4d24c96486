/*
 * Handles cancelling the full-book progress dialog: marks the task cancelled, shows a cancel
 * message, cancels the AsyncTask with interruption and disconnects its download on a new thread.
 */
package kr.or.welrafen.dt2018.download;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class FullBookCancelListener implements DialogInterface.OnCancelListener {
    public final FullBookDownloadTask task;

    public FullBookCancelListener(FullBookDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancelled = true;
        String downloadCancel = FullBookDownloadTask.contextOf(task).getString(R.string.view_progress_message_download_cancel);
        ViewerProgressDialog.showProgress(FullBookDownloadTask.contextOf(task), -1, downloadCancel);
        task.cancel(true);
        // FullBookDownloadTask.onCancelled later closes the cancel message shown above.
        new Thread(new DisconnectRunnable(this)).start();
    }
}
