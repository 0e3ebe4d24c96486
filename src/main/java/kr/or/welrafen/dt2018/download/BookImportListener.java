/*
 * Turns import progress from the book file manager into progress reports on the owning
 * TaskRequestDownload, using the task's current index and success count. Import fills the upper
 * half of the overall 0–100 bar, above the download half. On finish it increments the task's
 * result code and replaces the task's result map with the one the import produced.
 */
package kr.or.welrafen.dt2018.download;

import java.util.HashMap;

import app.util.AppLog;
import kr.or.welrafen.dt2018.file.BookFileManager;

public class BookImportListener implements BookFileManager.OnBookImportListener {
	public final TaskRequestDownload task;

	public BookImportListener(TaskRequestDownload task) {
		this.task = task;
	}


	@Override
	public void onStart() {
		TaskRequestDownload.publishImportStart(task, TaskRequestDownload.PROGRESS_EXTRACT_DTEXT, -1, TaskRequestDownload.getCurrentIndex(task), TaskRequestDownload.getSuccessCount(task));
	}

	@Override
	public void onProgressUpdate(Integer... v) {
		if (v.length == 1) {
			// In a common folder -1 is sent in place of a percentage; otherwise the single value
			// is scaled into 50–75, so 40 becomes 40*0.25+50 = 60.
			int baseProgress = task.useCommonFolder ? -1 : (int) (v[0] * 0.5f * 0.5f) + 50;
			TaskRequestDownload.publishImportProgress(task, TaskRequestDownload.PROGRESS_EXTRACT_DTEXT, baseProgress, TaskRequestDownload.getCurrentIndex(task), TaskRequestDownload.getSuccessCount(task));
		} else if (v.length == 3) {
			if (task.useCommonFolder) {
				// Here v holds a count, a 1-based step and the percent within that step; step 1 at
				// 40% with a success count of 4 gives 40/4*0.5+50 = 55.
				int baseProgress = (int) ((float) (v[2] + (v[1] - 1) * 100) / TaskRequestDownload.getSuccessCount(task) * 0.5f) + 50;
				// Only the first step reports a percentage; later steps publish a waiting state
				// with -1.
				if (task.useCommonFolder && v[1] != 1) {
					TaskRequestDownload.publishImportWaiting(task, TaskRequestDownload.PROGRESS_IMPORT, -1, TaskRequestDownload.getCurrentIndex(task), TaskRequestDownload.getSuccessCount(task));
				} else {
					int target = task.useCommonFolder ? TaskRequestDownload.getSuccessCount(task) - 1 : TaskRequestDownload.getSuccessCount(task);
					TaskRequestDownload.publishImportStep(task, TaskRequestDownload.PROGRESS_IMPORT, baseProgress, TaskRequestDownload.getCurrentIndex(task), target, v[1], v[0]);
				}
			} else {
				// Outside a common folder the count comes from v[0] and the value lands in 75–100:
				// two steps, step 2 at 50%, gives (50+100)/2*0.25+75 = 93.
				int baseProgress = (int) ((float) (v[2] + (v[1] - 1) * 100) / v[0] * 0.5f * 0.5f) + 75;
				TaskRequestDownload.publishImportStep(task, TaskRequestDownload.PROGRESS_IMPORT, baseProgress, TaskRequestDownload.getCurrentIndex(task), task.useCommonFolder ? TaskRequestDownload.getSuccessCount(task) - 1 : TaskRequestDownload.getSuccessCount(task), v[1], v[0]);
			}
		}
	}

	@Override
	public void onFinish(HashMap<String, String> resultMap) {
		TaskRequestDownload.incrementResultCode(task);

		// A null map leaves the earlier results untouched; otherwise old entries are cleared first
		// so that none survive from a previous import.
		if (resultMap != null) {
			TaskRequestDownload.getResultMap(task).clear();
			TaskRequestDownload.getResultMap(task).putAll(resultMap);
		}

		AppLog.debugTagged("TaskRequestDownload", "common.zip 다운로드 , 등록성공 "+TaskRequestDownload.getSuccessCount(task));
	}
}
