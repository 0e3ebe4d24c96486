/*
 * Maps EPUB import progress into the second half of the material progress bar and turns the
 * import's completion or error into MaterialListener onSuccess or onFailure.
 */
package kr.or.welrafen.dt2018.download;

import kr.or.welrafen.dt2018.file.BookFileManager;

public class MaterialEpubImportCallback implements BookFileManager.OnImportCallback {
    public final MaterialDownloadTask task;

    public MaterialEpubImportCallback(MaterialDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
        // Import progress 0 to 100 becomes 50 to 100, after the download's 0 to 50; e.g. 40
        // becomes 70. It is sent with status 0, so the dialog keeps the download message.
        progress = (int) ((progress * 0.5f) + 50);
        try {
            MaterialDownloadTask.publishEpubProgress(task,
                    0,
                    progress,
                    0, 0
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(int result) {
        // Completion shows the bar at 100 with the extract message, which also disables
        // cancelling, before onSuccess is called.
        MaterialDownloadTask.publishEpubComplete(task,
                MaterialDownloadTask.PROGRESS_EXTRACT,
                100,
                0, 0
        );
        if (MaterialDownloadTask.getListener(task) != null) {
            MaterialDownloadTask.getListener(task).onSuccess();
        }
    }

    @Override
    public void onError(int result) {
        if (MaterialDownloadTask.getListener(task) != null) {
            MaterialDownloadTask.getListener(task).onFailure();
        }
    }
}
