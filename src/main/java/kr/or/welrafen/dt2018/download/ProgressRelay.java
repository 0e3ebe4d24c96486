/*
 * Forwards the full-book download's progress to FullBookDownloadTask as a PROGRESS_DOWNLOAD
 * percentage scaled into 0 to 50; for example, 40 of 80 loaded gives 25.
 */
package kr.or.welrafen.dt2018.download;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class ProgressRelay implements DTextMsg.ProgressCallback {
    public final FullBookDownloadTask task;

    public ProgressRelay(FullBookDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgressUpdate(int maxProgress, int loadProgress) {
        FullBookDownloadTask.publishProgress(task, FullBookDownloadTask.PROGRESS_DOWNLOAD,
                (int) ((((float) loadProgress / (float) maxProgress) * 0.5f) * 100)
        );
    }
}
