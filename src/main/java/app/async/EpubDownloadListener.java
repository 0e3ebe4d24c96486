/*
 * Maps EPUB import progress onto the owning BookListTask's bar from 50 upward and counts each
 * finished book. With sections, the item count shown is totalCount - 1 and the step used in the
 * percent is shifted up by one.
 */
package app.async;

import app.ebook.EbookImporter;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

public class EpubDownloadListener implements EbookImporter.ImportListener {

	public final BookListTask owner;
	public final BookImportItem importItem;

	public EpubDownloadListener(BookListTask controller, BookImportItem item) {
	    owner = controller;
	    importItem = item;
    }

	@Override
	public void onStart() {
		owner.updateProgress(new Integer[] {
				2,
				-1,
				owner.currentStep,
				owner.hasSections ? owner.totalCount - 1
						: owner.totalCount });
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		// With sections, currentStep 1, totalCount 3 and value 40: calCount 2 gives (40+100)/3*0.5
		// = 23, plus 50 = 73.
		int calCount = owner.hasSections ? owner.currentStep + 1 : owner.currentStep;
		int overallPer = (int) ((float) (values[0] + (calCount - 1) * 100)
				/ owner.totalCount * 0.5f) + 50;

		owner.updateProgress(
				new Integer[] {
						1,
						overallPer,
						owner.currentStep,
						owner.hasSections ? owner.totalCount - 1
								: owner.totalCount });
	}

	@Override
	public void onBookReady(BooksItem book) {
		++owner.completedCount; // 진행률 업데이트

		// Logged with the import item's cover image path, and only when the download is not
		// partial.
		if (!owner.partialDownload) {
			String ImageStr = importItem.getCoverImagePath();
			owner.logUserActivity(UserActivityItem.actionCodeSectionDownload,
					book.getBookUuid(), ImageStr);
			AppLog.debugTagged("TaskRequestDownload", "epub 다운로드 , 등록성공 " + owner.totalCount);
		}
	}
}
