/*
 * Runs on the thread CancelListener starts and calls cancelRequest on the listener's task,
 * printing any exception so it does not escape the thread.
 */
package app.async;

/**
 * 컨텐츠 다운로드 취소 쓰레드
 *
 */
public class CancelRunnable implements Runnable {
	public final CancelListener owner;

	/**
	 * 생성자
	 *
	 * @param owner
	 */
	public CancelRunnable(CancelListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.owner.cancelRequest();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
