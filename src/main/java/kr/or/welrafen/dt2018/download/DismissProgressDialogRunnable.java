/*
 * Closes both the install progress dialog and the viewer progress dialog; HideProgressRunnable
 * posts it through the task's handler 500 ms after deleting the downloaded files.
 */
package kr.or.welrafen.dt2018.download;

import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class DismissProgressDialogRunnable implements Runnable {

	public final HideProgressRunnable parent;

	public DismissProgressDialogRunnable(HideProgressRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		InstallProgressDialog.dismissInstance();
		ViewerProgressDialog.dismissProgress();
	}
}
