/*
 * Handles cancelling the material progress dialog: shows a cancel message and cancels the task
 * with interruption, after which MaterialDownloadTask.onCancelled closes both dialogs and reports
 * onCancel. Unlike the full-book path, no flag is set and no disconnect is made.
 */
package kr.or.welrafen.dt2018.download;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class MaterialCancelListener implements DialogInterface.OnCancelListener {
    public final MaterialDownloadTask task;

    public MaterialCancelListener(MaterialDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        String downloadCancel = MaterialDownloadTask.getContext(task).getString(R.string.view_progress_message_download_cancel);
        ViewerProgressDialog.showProgress(MaterialDownloadTask.getContext(task), -1, downloadCancel);
        task.cancel(true);
    }
}
