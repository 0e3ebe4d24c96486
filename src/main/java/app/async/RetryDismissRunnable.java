/*
 * Posted by RetryClickListener with a 500 ms delay, it closes the install dialog instance and then
 * the viewer progress dialog.
 */
package app.async;

import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

/**
 * 컨텐츠 다운로드 재시작 쓰레드
 *
 */
public class RetryDismissRunnable implements Runnable {
	public final RetryClickListener owner;

	/**
	 * 생성자
	 *
	 * @param owner
	 */
	public RetryDismissRunnable(RetryClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		InstallProgressDialog.dismissInstance();
		ViewerProgressDialog.dismissProgress();
	}
}
