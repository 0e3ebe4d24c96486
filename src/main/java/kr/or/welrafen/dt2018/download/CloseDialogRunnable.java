/*
 * Closes both progress dialogs, then tells the download task's listener that the task was
 * cancelled; DownloadCancelClickListener posts it half a second after a cancel click.
 */
package kr.or.welrafen.dt2018.download;

import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class CloseDialogRunnable implements Runnable {
    public final DownloadCancelClickListener listener;

    public CloseDialogRunnable(DownloadCancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        InstallProgressDialog.dismissInstance();
        ViewerProgressDialog.dismissProgress();

        // When no listener is registered, only the dialogs are closed.
        if (TaskRequestDownload.getListener(listener.task) != null) {
            TaskRequestDownload.getListener(listener.task).onTaskCancelled();
        }
    }
}
