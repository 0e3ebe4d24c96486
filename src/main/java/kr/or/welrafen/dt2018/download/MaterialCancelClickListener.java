/*
 * Handles a cancel button on a TaskRequestDownload material dialog: shows a cancel message,
 * deletes the task's downloaded files and, half a second later, closes the dialogs and notifies
 * the listener through CloseMaterialDialogRunnable.
 */
package kr.or.welrafen.dt2018.download;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class MaterialCancelClickListener implements DialogInterface.OnClickListener {
    public final TaskRequestDownload task;

    public MaterialCancelClickListener(TaskRequestDownload task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String downloadCancel = TaskRequestDownload.getContext(task).getString(R.string.view_progress_message_download_cancel);

        ViewerProgressDialog.showProgress(TaskRequestDownload.getContext(task), -1, downloadCancel);
        TaskRequestDownload.deleteDownloadedFilesOf(task);

        // The 500 ms delay on task.handler keeps the cancel message visible that long before it is
        // dismissed.
        task.handler.postDelayed(new CloseMaterialDialogRunnable(this), 500);
    }
}
