/*
 * Handles cancelling a TaskRequestDownload dialog: marks the task cancelled, shows a cancel
 * message, cancels the task with interruption, then starts CancelDialogRunnable on a new thread.
 */
package kr.or.welrafen.dt2018.download;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class DownloadCancelListener implements DialogInterface.OnCancelListener {
    public final TaskRequestDownload task;

    public DownloadCancelListener(TaskRequestDownload task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancelled = true;
        String downloadCancel = TaskRequestDownload.getContext(task).getString(R.string.view_progress_message_download_cancel);

        ViewerProgressDialog.showProgress(TaskRequestDownload.getContext(task), -1, downloadCancel);
        task.cancel(true);

        // The cancelCurrentMessage call runs on its own thread rather than on the one delivering
        // the dialog callback.
        new Thread(new CancelDialogRunnable(this)).start();
    }
}
