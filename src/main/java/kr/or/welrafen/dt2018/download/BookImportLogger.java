/*
 * Reports section import progress to the owning TaskRequestDownload, and when a section finishes
 * it records and uploads a user activity log for that section. The item map is the section's
 * entry: the code marks it as downloaded, and its update flag and sub-book id shape the log entry.
 * Sending the logs passes in a ChainedHideProgressListener, which continues the finish chain.
 */
package kr.or.welrafen.dt2018.download;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserActivityLogs;

public class BookImportLogger implements BookFileManager.OnBookImportListener {

	public final TaskRequestDownload task;

	public final LinkedTreeMap item;

	public BookImportLogger(TaskRequestDownload task, LinkedTreeMap item) {
		this.task = task;
		this.item = item;
	}

	@Override
	public void onStart() {
		TaskRequestDownload.publishSectionStart(task, TaskRequestDownload.PROGRESS_EXTRACT_DTEXT, -1,
				TaskRequestDownload.getCurrentIndex(task),
				task.useCommonFolder ? TaskRequestDownload.getSuccessCount(task) - 1 : TaskRequestDownload.getSuccessCount(task));
	}

	@Override
	public void onProgressUpdate(Integer... v) {
		// In a common folder the index is shifted up by one, which matches the total reported
		// there as the success count minus one.
		int index = task.useCommonFolder ? TaskRequestDownload.getCurrentIndex(task) + 1 : TaskRequestDownload.getCurrentIndex(task);

		// Example: a success count of 3, a common folder, current index 1 and v[0] of 50 give
		// index 2 and (50+100)/3*0.5+50 = 75.
		int baseProgress = (int) ((float) (v[0] + (index - 1) * 100) / TaskRequestDownload.getSuccessCount(task) * 0.5f) + 50;
		TaskRequestDownload.publishSectionProgress(task, TaskRequestDownload.PROGRESS_IMPORT, baseProgress,
				TaskRequestDownload.getCurrentIndex(task),
				task.useCommonFolder ? TaskRequestDownload.getSuccessCount(task) - 1 : TaskRequestDownload.getSuccessCount(task));
	}


	@Override
	public void onFinish(HashMap<String, String> resultMap) {
		TaskRequestDownload.incrementResultCode(task);

		BookFileManager bookManager = BookFileManager.getInstance();

		// The item map is changed in place. The log uses the update-complete action only when
		// isUpdate holds Boolean true; a missing or false flag logs download-complete.
		item.put("isDownload", "yes");

		// 컨텐츠 다운로드 완료 사용자 동작 로그 작성
		bookManager.addAndSaveUserActivityLogs((null != item.get("isUpdate") && (Boolean) item.get("isUpdate") == true) ? UserActivityLogs.AC_UPDATE_COMPLETE_DTEXT_SECTION : UserActivityLogs.AC_DOWNLOAD_COMPLETE_DTEXT_SECTION,
						   (String) TaskRequestDownload.getBookInfo(task).get("fullBookId"), (String) item.get("subBookId"), "");

		// 사용자 동작 로그 전송
		bookManager.sendUserActivityLogs(TaskRequestDownload.getContext(task), new ChainedHideProgressListener(this));
	}
}
