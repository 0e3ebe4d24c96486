/*
 * Posted by CancelClickListener with a 500 ms delay, it closes the install dialog instance and
 * then the viewer progress dialog.
 */
package app.async;

import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

/**
 * 컨텐츠 다운로드 취소 쓰레드
 *
 */
public class CancelDismissRunnable implements Runnable {
	public final CancelClickListener owner;

	/**
	 * 생성자
	 *
	 * @param owner
	 */
	public CancelDismissRunnable(CancelClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		InstallProgressDialog.dismissInstance();
		ViewerProgressDialog.dismissProgress();
	}
}
