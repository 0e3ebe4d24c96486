/*
 * Does the same cleanup straight from a TaskRequestDownload: it deletes the downloaded files,
 * posts DismissProgressDialogTask on the task's handler after 500 ms and then cancels the current
 * message; an exception stops the remaining steps.
 */
package kr.or.welrafen.dt2018.download;

public class HideProgressTask implements Runnable {

	public final TaskRequestDownload task;

	public HideProgressTask(TaskRequestDownload task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			TaskRequestDownload.deleteDownloadedFilesOf(task);
			task.handler.postDelayed(new DismissProgressDialogTask(this), 500);
			task.cancelCurrentMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
