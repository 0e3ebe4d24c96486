/*
 * Handles a cancel button on a TaskRequestDownload dialog: shows a cancel message, cleans the
 * task's temporary file and, half a second later, closes the dialogs and notifies the listener
 * through CloseDialogRunnable.
 */
package kr.or.welrafen.dt2018.download;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class DownloadCancelClickListener implements DialogInterface.OnClickListener {
    public final TaskRequestDownload task;

    public DownloadCancelClickListener(TaskRequestDownload task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String downloadCancel = TaskRequestDownload.getContext(task).getString(R.string.view_progress_message_download_cancel);

        ViewerProgressDialog.showProgress(TaskRequestDownload.getContext(task), -1, downloadCancel);
        TaskRequestDownload.cleanTempFileOf(task);

        // Posting to task.handler with a 500 ms delay keeps the cancel message on screen that long
        // before it is dismissed.
        task.handler.postDelayed(new CloseDialogRunnable(this), 500);
    }
}
