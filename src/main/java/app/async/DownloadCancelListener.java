/*
 * Handles cancelling the download progress dialog: it shows a "cancelling" progress message,
 * cancels the BookDownloadTask, and disconnects its connection on a separate thread.
 */
package app.async;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class DownloadCancelListener implements DialogInterface.OnCancelListener {

    public final BookDownloadTask downloadTask;

    public DownloadCancelListener(BookDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        String message = BookDownloadTask.getContext(downloadTask).getString(R.string.view_progress_message_download_cancel);
        // This progress stays up until BookDownloadTask.onCancelled dismisses it.
        ViewerProgressDialog.showProgress(BookDownloadTask.getContext(downloadTask), -1, message);
        // true interrupts the background thread; the isCancelled checks in doInBackground stop the
        // work, and onCancelled runs instead of onPostExecute.
        downloadTask.cancel(true);
        new Thread(new DisconnectRunnable(this)).start();
    }
}
