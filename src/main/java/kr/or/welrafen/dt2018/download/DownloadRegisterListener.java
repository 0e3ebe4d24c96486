/*
 * Relays EbookImporter callbacks for the register step into a TaskRequestDownload through its
 * static helpers, publishing progress arrays {stage, percent, current index, total}. When
 * useCommonFolder is set, the percent uses the current index plus one and the reported total is
 * the success count minus one. Otherwise both use the raw values.
 */
package kr.or.welrafen.dt2018.download;

import app.ebook.EbookImporter;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

/**
 * EPUB 등록 단계의 진행 상태를 다운로드 작업에 전달하는 리스너 클래스
 *
 */
public class DownloadRegisterListener implements EbookImporter.ImportListener {

	public final TaskRequestDownload task;
	public final BookImportItem bookImportItem;

	public DownloadRegisterListener(TaskRequestDownload task, BookImportItem bookImportItem) {
		this.task = task;
		this.bookImportItem = bookImportItem;
	}

	@Override
	public void onBookReady(BooksItem result) {
		TaskRequestDownload.incrementResultCode(task);

		// The section download is logged only when the task does not need an update, but the
		// result code is bumped either way.
		if (!TaskRequestDownload.isNeedsUpdate(task)) {
			TaskRequestDownload.logDownloadStepOf(
					task,
					UserActivityItem.actionCodeSectionDownload,
					result.getBookUuid(),
					bookImportItem.getCoverImagePath()
					);
			AppLog.debugTagged("TaskRequestDownload", "epub 다운로드 , 등록성공 " + TaskRequestDownload.getSuccessCount(task));
		}
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		// Example with useCommonFolder, index 1 and success count 3: base is (2-1)*100 = 100, and
		// values[0]=50 gives 150/3*0.5 = 25, plus 50 = 75.
		int base = ((task.useCommonFolder ? TaskRequestDownload.getCurrentIndex(task)+1 : TaskRequestDownload.getCurrentIndex(task)) - 1) * 100;
		int prog = (int)((float)(base+values[0])/TaskRequestDownload.getSuccessCount(task)*0.5f)+50;
		TaskRequestDownload.publishRegisterProgress(
				task,
				new Integer[]{
						TaskRequestDownload.PROGRESS_IMPORT,
						prog,
						TaskRequestDownload.getCurrentIndex(task),
						task.useCommonFolder ? TaskRequestDownload.getSuccessCount(task)-1 : TaskRequestDownload.getSuccessCount(task)
				});
	}

	@Override
	public void onStart() {
		TaskRequestDownload.publishRegisterStart(
				task,
				new Integer[]{
						TaskRequestDownload.PROGRESS_EXTRACT_DTEXT,
						-1,
						TaskRequestDownload.getCurrentIndex(task),
						task.useCommonFolder ? TaskRequestDownload.getSuccessCount(task)-1 : TaskRequestDownload.getSuccessCount(task)
				});
	}
}
