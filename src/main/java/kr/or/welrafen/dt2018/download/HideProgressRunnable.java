/*
 * Cleans up after a finished section on a worker thread. It deletes the task's downloaded files,
 * schedules dialog dismissal on the task's handler 500 ms later and cancels the current message;
 * an exception at any step skips the steps after it.
 */
package kr.or.welrafen.dt2018.download;

public class HideProgressRunnable implements Runnable {

	public final ChainedHideProgressListener parent;

	public HideProgressRunnable(ChainedHideProgressListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			TaskRequestDownload.deleteDownloadedFilesOf(parent.parent.task);
			parent.parent.task.handler.postDelayed(new DismissProgressDialogRunnable(this), 500);
			parent.parent.task.cancelCurrentMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
