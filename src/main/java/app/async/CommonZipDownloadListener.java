/*
 * Turns EbookImporter progress into overall progress on the owning BookListTask, placing the
 * import on the upper half of the bar, and counts each finished book. All state it reads or writes
 * lives in the owner: currentStep, totalCount, hasSections, completedCount and partialDownload.
 */
package app.async;

import app.ebook.EbookImporter;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

public class CommonZipDownloadListener implements EbookImporter.ImportListener {

	public final BookListTask owner;

	public CommonZipDownloadListener(BookListTask controller) {
	    owner = controller;
    }

	@Override
	public void onStart() {
		owner.updateProgress(new Integer[] {
				2, -1,
				owner.currentStep, owner.totalCount });
	}

	@Override
	public void onProgressUpdate(Integer... progressParams) {
		int overallPer = 0;
		// One value: without sections it maps into 50 to 75, so 40 gives 40*0.25 + 50 = 60; with
		// sections the percent is -1. Lengths other than 1 or 3 send nothing.
		if (progressParams.length == 1) {
			if (owner.hasSections)
				overallPer = -1;
			else {
				overallPer = (int) (progressParams[0] * 0.5f * 0.5f) + 50;
			}

			owner.updateProgress(new Integer[] {
					2, overallPer, owner.currentStep,
					owner.totalCount });
		} else if (progressParams.length == 3) {
			// With sections, [2]=60, [1]=1 and totalCount 4 give 60/4*0.5 = 7, plus 50 = 57.
			// Without sections the result starts at 75: [0]=2, [1]=2, [2]=50 give 150/2*0.25 = 18,
			// plus 75 = 93.
			if (owner.hasSections)
				overallPer = (int) ((float) (progressParams[2]
						+ (progressParams[1] - 1) * 100) / owner.totalCount * 0.5f) + 50;
			else
				overallPer = (int) ((float) (progressParams[2]
						+ (progressParams[1] - 1) * 100) / progressParams[0] * 0.5f * 0.5f) + 75;

			// With sections only item 1 reports a percent and item details; later items send -1.
			if (owner.hasSections && progressParams[1] != 1) {
				owner.updateProgress(new Integer[] {
						1, -1, owner.currentStep,
						owner.totalCount });
			} else {
				if (owner.hasSections) {
					owner.updateProgress(new Integer[] {
							1, overallPer, owner.currentStep,
							owner.totalCount - 1, progressParams[1],
							progressParams[0] });
				} else {
					owner.updateProgress(new Integer[] {
							1, overallPer, owner.currentStep,
							owner.totalCount, progressParams[1],
							progressParams[0] });
				}
			}
		}
	}

	@Override
	public void onBookReady(BooksItem book) {
		++owner.completedCount; // 진행률 업데이트

		// Logged with the owner's server book uuid, and only for a partial download.
		if (owner.partialDownload) {
			owner.logUserActivity(UserActivityItem.actionCodeBookDownload,
					owner.serverBook.getBookUuid(), "");
		}
		AppLog.debugTagged("TaskRequestDownload", "common.zip 다운로드 , 등록성공 " + owner.totalCount);
	}
}
