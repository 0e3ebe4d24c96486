/*
 * Converts download progress, given as loaded of max, into the percentage shown by
 * MaterialDownloadTask, using the whole bar for PDF and half for EPUB so that the EPUB import can
 * fill the rest.
 */
package kr.or.welrafen.dt2018.download;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class MaterialProgressRelay implements DTextMsg.ProgressCallback {
    public final MaterialDownloadTask task;
    public final String extension;

    public MaterialProgressRelay(MaterialDownloadTask task, String extension) {
        this.task = task;
        this.extension = extension;
    }

    @Override
    public void onProgressUpdate(int maxProgress, int loadProgress) {
        int progress;
        try {
            if ("pdf".equalsIgnoreCase(extension)) {
                // For example, 30 of 60 loaded gives 50 for a PDF and 25 for an EPUB.
                progress = (int) ((((float) loadProgress / (float) maxProgress)) * 100);
            } else {
                progress = (int) ((((float) loadProgress / (float) maxProgress) * 0.5f) * 100);
            }
            MaterialDownloadTask.publishProgress(task,
                    MaterialDownloadTask.PROGRESS_DOWNLOAD,
                    progress,
                    0, 0
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
