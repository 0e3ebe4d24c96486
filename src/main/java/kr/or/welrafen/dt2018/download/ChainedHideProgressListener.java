/*
 * Runs after the user activity logs are sent. It first notifies the download task's own finish
 * listener, if there is one, and then starts a new thread to do the cleanup in
 * HideProgressRunnable.
 */
package kr.or.welrafen.dt2018.download;

public class ChainedHideProgressListener implements TaskRequestDownload.FinishListener {

	public final BookImportLogger parent;

	public ChainedHideProgressListener(BookImportLogger parent) {
		this.parent = parent;
	}

	@Override
	public void onFinished() {
		if (TaskRequestDownload.getListener(parent.task) != null) {
			TaskRequestDownload.getListener(parent.task).onFinished();
		}

		new Thread(new HideProgressRunnable(this)).start();
	}
}
