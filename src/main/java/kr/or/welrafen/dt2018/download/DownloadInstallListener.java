/*
 * Bridges EbookImporter callbacks for the install step into a TaskRequestDownload. It uses the
 * task's static helpers to bump the result code, log the download, and publish progress arrays of
 * the form {stage, percent, current index, success count}. onStart publishes an indeterminate -1
 * percent, and onProgressUpdate maps import progress into the upper half of the bar, from 50 to
 * 100.
 */
package kr.or.welrafen.dt2018.download;

import android.util.Log;

import app.ebook.EbookImporter;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

/**
 * EPUB 설치 단계의 진행 상태를 다운로드 작업에 전달하는 리스너 클래스
 *
 */
public class DownloadInstallListener implements EbookImporter.ImportListener {

	public final TaskRequestDownload task;
	public final EbookImporter importer;

	public DownloadInstallListener (TaskRequestDownload task, EbookImporter importer) {
		this.task = task;
		this.importer = importer;
	}

	@Override
	public void onBookReady(BooksItem result) {
		TaskRequestDownload.incrementResultCode(task);

		TaskRequestDownload.logDownloadStepOf(
				task,
				UserActivityItem.actionCodeBookDownload,
				TaskRequestDownload.getServerBook(task).getBookUuid(),
				""
				);

		AppLog.debugTagged("TaskRequestDownload", "epub 만 설치 완료 ");

		// 사용자가 취소한 경우 설치된 책을 제거
		if (task.cancelled) {
			Log.i("TaskRequestDownload", "canceled");
			importer.removeBook(result);
		}
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		int base = (TaskRequestDownload.getCurrentIndex(task)-1) * 100;
		// Example: index 2 of 4 with values[0]=40 gives base 100, then (100+40)/4*0.5 = 17.5,
		// truncated to 17, plus 50 = 67.
		int prog = (int)((float)(base+values[0])/TaskRequestDownload.getSuccessCount(task)*0.5f)+50;
		TaskRequestDownload.publishInstallProgress(
				task,
				new Integer[]{
						TaskRequestDownload.PROGRESS_IMPORT,
						prog,
						TaskRequestDownload.getCurrentIndex(task),
						TaskRequestDownload.getSuccessCount(task)
				});
	}

	@Override
	public void onStart() {
		TaskRequestDownload.publishInstallStart(
				task,
				new Integer[]{
						TaskRequestDownload.PROGRESS_EXTRACT_DTEXT,
						-1,
						TaskRequestDownload.getCurrentIndex(task),
						TaskRequestDownload.getSuccessCount(task)
				});
	}
}
