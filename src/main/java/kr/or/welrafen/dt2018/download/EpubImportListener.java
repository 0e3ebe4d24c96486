/*
 * Counts each finished section import in FullBookDownloadTask's progress, which becomes the task's
 * result; start and progress events are ignored.
 */
package kr.or.welrafen.dt2018.download;

import java.util.HashMap;

import kr.or.welrafen.dt2018.file.BookFileManager;

public class EpubImportListener implements BookFileManager.OnBookImportListener {
    public final FullBookDownloadTask task;

    public EpubImportListener(FullBookDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(HashMap<String, String> result) {
        FullBookDownloadTask.incrementProgress(task);
    }
}
