/*
 * Deletes the BookDownloadTask's downloaded file, and its folder if that is left empty, when the
 * positive button of the cancel dialog is clicked; the which argument is ignored.
 */
package app.async;

import android.content.DialogInterface;

public class RemoveFileClickListener implements DialogInterface.OnClickListener {

    public final BookDownloadTask task;

    public RemoveFileClickListener(BookDownloadTask bookDownloadTask) {
        task = bookDownloadTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookDownloadTask.removeDownloadedFile(task);
    }

}
