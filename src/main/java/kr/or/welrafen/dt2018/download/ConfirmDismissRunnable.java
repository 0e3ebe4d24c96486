/*
 * Closes the install dialog and the viewer progress dialog when the delay posted by
 * ConfirmDeleteClickListener expires. It makes the same two calls as CancelDismissRunnable.
 */
package kr.or.welrafen.dt2018.download;

import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import app.viewer.dialog.InstallProgressDialog;

/**
 * 다운로드 파일 삭제 후 진행 대화상자를 닫는다.
 *
 */
public class ConfirmDismissRunnable implements Runnable {
	
	public final ConfirmDeleteClickListener listener;
	
	public ConfirmDismissRunnable(ConfirmDeleteClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		InstallProgressDialog.dismissInstance();
		ViewerProgressDialog.dismissProgress();
	}
	
}
