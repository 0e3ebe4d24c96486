/*
 * Calls cancelCurrentMessage on the task held by a DownloadCancelListener, as the body of the
 * thread that listener starts when its dialog is cancelled; any exception is printed and dropped.
 */
package kr.or.welrafen.dt2018.download;

public class CancelDialogRunnable implements Runnable {
    public final DownloadCancelListener cancelListener;

    public CancelDialogRunnable(DownloadCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        try {
            cancelListener.task.cancelCurrentMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
