/*
 * Calls stopDownload on the listener's task. Any exception is printed and swallowed, so the thread
 * always ends quietly.
 */
package kr.or.welrafen.dt2018.download;

public class CancelRunnable implements Runnable {

	public final CancelListener cancelListener;

	public CancelRunnable(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public void run() {
		try {
			this.cancelListener.task.stopDownload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
