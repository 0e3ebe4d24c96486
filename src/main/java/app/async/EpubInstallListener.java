/*
 * Reports EPUB install progress to the owning BookListTask, counts the finished book and logs the
 * download activity. If the owner was asked to cancel, it removes the just-installed book again.
 */
package app.async;

import android.util.Log;

import app.ebook.EbookImporter;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

public class EpubInstallListener implements EbookImporter.ImportListener {

	public final BookListTask owner;
	public final EbookImporter importer;

	public EpubInstallListener(BookListTask controller, EbookImporter im) {
	    owner = controller;
	    importer = im;
    }

	@Override
	public void onStart() {
		owner.updateProgress(new Integer[] {
				2,
				-1,
				owner.currentStep, owner.totalCount });
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		// currentStep counts from 1: step 2 of 4 at value 50 gives (50+100)/4*0.5 = 18, plus 50 =
		// 68.
		int overallPer = (int) ((float) (values[0] + (owner.currentStep - 1) * 100)
				/ owner.totalCount * 0.5f) + 50;

		owner.updateProgress(new Integer[] {
				1, overallPer,
				owner.currentStep, owner.totalCount });
	}

	@Override
	public void onBookReady(BooksItem book) {
		++owner.completedCount; // 진행률 업데이트

		owner.logUserActivity(UserActivityItem.actionCodeBookDownload,
				owner.serverBook.getBookUuid(), "");
        AppLog.debugTagged("TaskRequestDownload", "epub 만 설치 완료 ");

		// Cancel is checked only after the book is ready, so the count and the activity log are
		// already updated when it is removed.
		if (owner.cancelRequested) {
			Log.i("TaskRequestDownload", "canceled");
			importer.removeBook(book);
		}
	}
}
