/*
 * Converts byte progress of the current download into the overall bar of the owning
 * TaskRequestDownload, and publishes it only when the integer value changes.
 */
package kr.or.welrafen.dt2018.download;

import android.util.Log;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class ByteProgressListener implements DTextMsg.ProgressCallback {

	public final TaskRequestDownload task;

	public ByteProgressListener(TaskRequestDownload task) {
		this.task = task;
	}

	@Override
	public void onProgressUpdate(int max, int progress) {
		int totalProgress = 0;
		float ratio = (float) progress / max;

		try {
			float progressPerItem = TaskRequestDownload.getProgressPerItem(task);
			float baseProgress = TaskRequestDownload.getBaseProgress(task);
			// The item's share is added to the progress already reached, and the sum is halved
			// into the download half of the bar: base 100, share 50 and half done give
			// (0.5*50+100)*0.5 = 62.
			float p = ratio * progressPerItem + baseProgress;
			TaskRequestDownload.isAllDownloaded(task);

			totalProgress = (int) (p * 0.5f);
		} catch (Exception e) {
			// On any failure totalProgress stays 0, and that 0 is still compared and can be
			// published.
			Log.e("TaskRequestDownload", "DTextMsgBookDownload : Exception");
		}

		// The last published value is kept on the task, so repeated callbacks with the same
		// integer produce no further updates.
		if (totalProgress != TaskRequestDownload.getCurrentProgress(task)) {
			TaskRequestDownload.setCurrentProgress(task, totalProgress);
			TaskRequestDownload.publishByteProgress(task, TaskRequestDownload.PROGRESS_DOWNLOAD, totalProgress, TaskRequestDownload.getCurrentIndex(task), TaskRequestDownload.getTotalCount(task));
		}
	}
}
