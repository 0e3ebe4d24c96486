/*
 * Closes the install and viewer progress dialogs; HideProgressTask posts it through the task's
 * handler 500 ms after deleting the downloaded files.
 */
package kr.or.welrafen.dt2018.download;

import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class DismissProgressDialogTask implements Runnable {

	public final HideProgressTask parent;

	public DismissProgressDialogTask(HideProgressTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		InstallProgressDialog.dismissInstance();
		ViewerProgressDialog.dismissProgress();
	}
}
