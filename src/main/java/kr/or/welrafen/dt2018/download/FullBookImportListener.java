/*
 * Counts the finished whole-book zip import in FullBookDownloadTask's progress and logs it; start
 * and progress events are ignored. The count becomes the task's result.
 */
package kr.or.welrafen.dt2018.download;

import java.util.HashMap;

import app.util.AppLog;
import kr.or.welrafen.dt2018.file.BookFileManager;

public class FullBookImportListener implements BookFileManager.OnBookImportListener {
    public final FullBookDownloadTask task;

    public FullBookImportListener(FullBookDownloadTask task) {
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
        AppLog.debugTagged(FullBookDownloadTask.TAG, "onFinish()");
        FullBookDownloadTask.incrementProgress(task);
    }
}
