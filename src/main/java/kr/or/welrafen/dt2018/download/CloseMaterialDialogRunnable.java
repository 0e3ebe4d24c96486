/*
 * Closes both progress dialogs, then reports cancellation to the download task's listener if one
 * is registered; MaterialCancelClickListener posts it half a second after a cancel click on the
 * material dialog.
 */
package kr.or.welrafen.dt2018.download;

import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class CloseMaterialDialogRunnable implements Runnable {
    public final MaterialCancelClickListener listener;

    public CloseMaterialDialogRunnable(MaterialCancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        InstallProgressDialog.dismissInstance();
        ViewerProgressDialog.dismissProgress();

        if (TaskRequestDownload.getListener(listener.task) != null) {
            TaskRequestDownload.getListener(listener.task).onTaskCancelled();
        }
    }
}
