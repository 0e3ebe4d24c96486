/*
 * Feeds ebook import events into the owning TaskRequestDownload's progress reports, using the same
 * arithmetic as the book import listener. A single value is extraction progress; three values are
 * a count, a 1-based step and the percent within that step. Import fills the upper half of the
 * 0–100 bar. When a book is ready it increments the result code and, for an update, records an
 * update-complete activity log under the server book's UUID.
 */
package kr.or.welrafen.dt2018.download;

import app.ebook.EbookImporter;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.dt2018.file.UserActivityLogs;

public class DownloadEventListener implements EbookImporter.ImportListener {

    public final TaskRequestDownload downloader;

    public DownloadEventListener(TaskRequestDownload downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onStart() {
        TaskRequestDownload.publishEbookStart(downloader, TaskRequestDownload.PROGRESS_EXTRACT_DTEXT, -1, TaskRequestDownload.getCurrentIndex(downloader), TaskRequestDownload.getSuccessCount(downloader));
    }

    @Override
    public void onProgressUpdate(Integer... v) {
        if (v.length == 1) {
            // In a common folder -1 replaces the percentage; otherwise a value of 80 becomes
            // 80*0.25+50 = 70.
            int baseProgress = downloader.useCommonFolder ? -1 : (int) (v[0] * 0.5f * 0.5f)+ 50;
            TaskRequestDownload.publishEbookProgress(downloader, TaskRequestDownload.PROGRESS_EXTRACT_DTEXT, baseProgress, TaskRequestDownload.getCurrentIndex(downloader), TaskRequestDownload.getSuccessCount(downloader));
        } else if (v.length == 3) {
            if( downloader.useCommonFolder ) {
                // Example: a success count of 2 with step 1 at 60% gives 60/2*0.5+50 = 65.
                int baseProgress = (int) ((float) (v[2] + (v[1] - 1) * 100) / TaskRequestDownload.getSuccessCount(downloader) * 0.5f)+ 50;
                // Steps after the first publish a waiting state with -1 instead of a percentage.
                if( downloader.useCommonFolder && v[1] != 1) {
                    TaskRequestDownload.publishEbookWaiting(downloader, TaskRequestDownload.PROGRESS_IMPORT, -1, TaskRequestDownload.getCurrentIndex(downloader), TaskRequestDownload.getSuccessCount(downloader));
                } else {
                    // This branch only runs in a common folder, so the target total here is always
                    // the success count minus one.
                    int target = downloader.useCommonFolder ? TaskRequestDownload.getSuccessCount(downloader) - 1 : TaskRequestDownload.getSuccessCount(downloader);
                    TaskRequestDownload.publishEbookStep(downloader, TaskRequestDownload.PROGRESS_IMPORT, baseProgress, TaskRequestDownload.getCurrentIndex(downloader), target, v[1], v[0]);
                }
            } else {
                // Example: three steps with step 3 at 0% give (0+200)/3*0.25 = 16.66, truncated to
                // 16, plus 75 = 91.
                int baseProgress = (int) ((float) (v[2] + (v[1] - 1) * 100) / v[0] * 0.5f * 0.5f) + 75;
                TaskRequestDownload.publishEbookStep(downloader, TaskRequestDownload.PROGRESS_IMPORT, baseProgress, TaskRequestDownload.getCurrentIndex(downloader), downloader.useCommonFolder ? TaskRequestDownload.getSuccessCount(downloader) - 1 : TaskRequestDownload.getSuccessCount(downloader), v[1], v[0]);
            }
        }
    }

    @Override
    public void onBookReady(BooksItem item) {
        TaskRequestDownload.incrementResultCode(downloader);

        // Only updates write an activity log here; a fresh download logs nothing in this method.
        if (TaskRequestDownload.isNeedsUpdate(downloader)) {
            TaskRequestDownload.logDownloadStepOf(downloader, UserActivityLogs.AC_UPDATE_COMPLETE_DTEXT, TaskRequestDownload.getServerBook(downloader).getBookUuid(), "");
        }

        AppLog.debugTagged("TaskRequestDownload", "common.zip 다운로드 , 등록성공 " + TaskRequestDownload.getSuccessCount(downloader));
    }
}
