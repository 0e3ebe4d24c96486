/*
 * Runs the download task's cancelConnection, reached through the cancel listener;
 * DownloadCancelListener starts it on a new thread so the disconnect happens off the UI thread.
 */
package app.async;

public class DisconnectRunnable implements Runnable {

    public final DownloadCancelListener cancelListener;

    public DisconnectRunnable(DownloadCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        cancelListener.downloadTask.cancelConnection();
    }

}
