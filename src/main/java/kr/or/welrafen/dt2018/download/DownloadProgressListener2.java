/*
 * Turns byte-count callbacks from a DTextMsg download into download-phase progress reports on a
 * BookDownloadTask. A report is sent only when the computed value differs from the one stored on
 * the task.
 */
package kr.or.welrafen.dt2018.download;

import android.util.Log;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class DownloadProgressListener2 implements DTextMsg.ProgressCallback {

	public final BookDownloadTask task;

	public DownloadProgressListener2(BookDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onProgressUpdate(int maxCount, int progressValue) {

		// For example, with maxCount 10 and progressValue 5, percent is 0.5. With a max progress
		// of 40 and a current progress of 20, the result is 0.5 * 40 + 20 = 40, which is then
		// halved to 20.
		float percent = (float) progressValue / maxCount;
		int currentProgress;
		try {
			float progress = percent * BookDownloadTask.getMaxProgress(task) + BookDownloadTask.getCurrentProgress(task);
			BookDownloadTask.isAllDownloaded(task);

			// downloading fills the first half of the bar, unzipping the second half
			currentProgress = (int) (progress * 0.5f);
		} catch (Exception e) {
			// Any exception from the task getters is logged, and progress falls back to 0.
			Log.e("TaskRequestDownload", "DTextMsgBookDownload : Exception");
			currentProgress = 0;
		}

		// Storing the last reported value through setCurrentFileIndex suppresses duplicate reports
		// for callbacks that round to the same value.
		if (currentProgress != BookDownloadTask.getCurrentFileIndexOf(task)) {
			BookDownloadTask.setCurrentFileIndex(task, currentProgress);
			BookDownloadTask.reportCopyProgress(task, new Integer[]{BookDownloadTask.TYPE_DOWNLOAD,
					currentProgress, BookDownloadTask.getLoopIndex(task),
					BookDownloadTask.getMaxCount(task)});
		}
	}
}
