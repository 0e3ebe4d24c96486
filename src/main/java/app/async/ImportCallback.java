/*
 * Connects EbookImporter's epub import events to the BookDownloadTask that started them. onStart
 * posts the prepare stage, onProgressUpdate turns the importer's percent into the 50–100% half of
 * the overall bar, and onBookReady counts the book and adds it to the task's book list. It reaches
 * the task only through BookDownloadTask's static helpers.
 */
package app.async;

import app.ebook.EbookImporter;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class ImportCallback implements EbookImporter.ImportListener {

    public final BookDownloadTask task;

    public ImportCallback(BookDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onBookReady(BooksItem books) {
        BookDownloadTask.incrementProcessedCount(task);
        BookDownloadTask.getBooks(task).add(books);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        // Earlier files each add 100 percent, offset by fileIndex, which is 1-based.
        int tmpVal = (BookDownloadTask.getFileIndex(task) - 1) * 100;
        float f_progress = (values[0] + tmpVal) / (float) BookDownloadTask.getDownloadedCount(task);
        // Averages across files, then maps into 50–100. For example, file 1 of 1 at 40% gives (40
        // + 0) / 1 = 40, then 40 * 0.5 + 50 = 70.
        int progress = (int) (f_progress * 0.5f) + 50;
        BookDownloadTask.publishDownload(task, new Integer[]{BookDownloadTask.TYPE_EXTRACT, progress, BookDownloadTask.getFileIndex(task), BookDownloadTask.getDownloadedCount(task)});
    }

    @Override
    public void onStart() {
        // -1 as progress marks the prepare stage; onProgressUpdate disables cancelling on it.
        BookDownloadTask.publishStage(task, new Integer[]{BookDownloadTask.TYPE_PREPARE, -1, BookDownloadTask.getFileIndex(task), BookDownloadTask.getDownloadedCount(task)});
    }
}
