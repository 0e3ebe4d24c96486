/*
 * Reports the end of a PDF import that first needs a user PDF uuid: completion sets the progress
 * dialog to 100 in extract mode and calls onSuccess, an error calls onFailure, and intermediate
 * progress is not shown.
 */
package kr.or.welrafen.dt2018.download;

import kr.or.welrafen.dt2018.file.BookFileManager;

public class MaterialUserPdfCallback implements BookFileManager.OnImportCallback {
    public final MaterialDownloadTask task;

    public MaterialUserPdfCallback(MaterialDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int result) {
    }

    @Override
    public void onComplete(int result) {
        MaterialDownloadTask.publishUserPdfComplete(task,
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
