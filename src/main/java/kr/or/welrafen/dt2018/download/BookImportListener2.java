/*
 * Relays book-import events from BookFileManager to the BookDownloadTask it holds, turning each
 * event into an Integer[] progress report sent through the task's static report methods. onStart
 * and onFinish bracket one import, and onFinish bumps the task's completed count. onProgressUpdate
 * branches on how many values the importer passes, one or three, and on the task's paused flag.
 * Together these choose the report method and a progress value offset from 50 or 75, or -1.
 */
package kr.or.welrafen.dt2018.download;

import java.util.HashMap;

import app.util.AppLog;
import kr.or.welrafen.dt2018.file.BookFileManager;

public class BookImportListener2 implements BookFileManager.OnBookImportListener {

    public final BookDownloadTask task;

    public BookImportListener2(BookDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        // The four entries are [type, progress, loop index, downloaded count]. Progress is -1 here
        // because no import progress exists yet.
        BookDownloadTask.reportDeleteProgress(
                task,
                new Integer[] { 2,
                        -1,
                        BookDownloadTask.getLoopIndex(task),
                        BookDownloadTask.getDownloadedCount(task) });
    }

    @Override
    public void onFinish(HashMap<String, String> params) {
        // Runs once per finished import. The params map is not read.
        BookDownloadTask.incrementCompletedCount(task);
        AppLog.debugTagged("TaskRequestDownload", "통권 다운로드 , 등록성공 "
                + BookDownloadTask.getDownloadedCount(task));
    }

    @Override
    public void onProgressUpdate(Integer... progressValues) {

        // With a single value, progress is a quarter of that value plus 50. When paused, -1 is
        // reported instead.
        if (progressValues.length == 1) {
            int currentProgress = -1;
            if (!task.paused) {
                // Example: a value of 40 gives (int)(40 * 0.25) + 50 = 60.
                currentProgress = (int) (progressValues[0] * 0.5f * 0.5f) + 50;
            }
            BookDownloadTask.reportFinishProgress(task, new Integer[] { 2,
                currentProgress, BookDownloadTask.getLoopIndex(task),
                BookDownloadTask.getDownloadedCount(task) });
        } else if (progressValues.length == 3) {

            int currentProgress;
            if (task.paused) {
                // Combines the second and third values as (v1 - 1) * 100 + v2. For example, v1 = 2
                // and v2 = 30 give 130.
                int currentIndex = ((progressValues[1] - 1) * 100 + progressValues[2]);
                // Paused: the index is divided by the task's downloaded count, halved and offset
                // by 50.
                currentProgress = (int) ((float) currentIndex / BookDownloadTask.getDownloadedCount(task) * 0.5f) + 50;
            } else {
                int currentIndex = ((progressValues[1] - 1) * 100 + progressValues[2]);
                // Not paused: the index is divided by the first value, quartered and offset by 75.
                currentProgress = (int) ((float) currentIndex / progressValues[0] * 0.5f * 0.5f) + 75;
            }

            // While paused, any step other than v1 = 1 sends only a type-1 report with progress
            // -1. The value computed above is dropped in that case.
            if (task.paused && progressValues[1] != 1) {
                BookDownloadTask.reportDownloadProgress(
                        task,
                        new Integer[] { 1,
                                -1,
                                BookDownloadTask.getLoopIndex(task),
                                BookDownloadTask.getDownloadedCount(task) });
            } else  {
                // Reports six entries: the usual four followed by v1 and v0. The count entry is
                // one lower while paused.
                BookDownloadTask.reportUnzipProgress(
                        task,
                        new Integer[] {
                                1,
                                currentProgress,
                                BookDownloadTask.getLoopIndex(task),
                                (task.paused
                                        ? (BookDownloadTask.getDownloadedCount(task) - 1)//-1해주는 것!!
                                        : BookDownloadTask.getDownloadedCount(task)),
                                progressValues[1], progressValues[0] });
            }
        }
    }
}
