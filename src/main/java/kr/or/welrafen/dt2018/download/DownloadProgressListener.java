/*
 * Maps byte progress of the current message download onto the owning TaskRequestDownload's bar,
 * and publishes through publishDownloadProgress whenever the integer value changes.
 */
package kr.or.welrafen.dt2018.download;

import android.util.Log;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class DownloadProgressListener implements DTextMsg.ProgressCallback {

	public final TaskRequestDownload task;

	public DownloadProgressListener(TaskRequestDownload task) {
		this.task = task;
	}

	@Override
	public void onProgressUpdate(int max, int progress) {
		int totalProgress = 0;
		float ratio = (float) progress / max;

		try {
			float progressPerItem = TaskRequestDownload.getProgressPerItem(task);
			float baseProgress = TaskRequestDownload.getBaseProgress(task);
			// Example: share 25, base 50 and 3 of 4 units give (0.75*25+50)*0.5 = 34.375, stored
			// as 34.
			float p = ratio * progressPerItem + baseProgress;
			TaskRequestDownload.isAllDownloaded(task);

			totalProgress = (int) (p * 0.5f);
		} catch (Exception e) {
			// Any exception leaves totalProgress at 0, and that 0 is still compared and may be
			// published.
			Log.e("TaskRequestDownload", "DTextMsgBookDownload : Exception");
		}

		// Equal values are dropped, so each distinct percentage is sent only once per change.
		if (totalProgress != TaskRequestDownload.getCurrentProgress(task)) {
			TaskRequestDownload.setCurrentProgress(task, totalProgress);
			TaskRequestDownload.publishDownloadProgress(task, TaskRequestDownload.PROGRESS_DOWNLOAD, totalProgress, TaskRequestDownload.getCurrentIndex(task), TaskRequestDownload.getTotalCount(task));
		}
	}
}
