/*
 * Runnable that keeps a JS callback id, sub-book id and timestamp, so the viewer fragment can
 * update its record view later from a posted message.
 */
package kr.or.welrafen.dt2018;

public class RecordViewUpdateRunnable implements Runnable {
    public final ViewerFragment2 fragment;
    public final String jsCallback;
    public final String subBookId;
    public final String timestamp;

	public RecordViewUpdateRunnable(final ViewerFragment2 fragment, String jsCallback, String subBookId, String timestamp) {
		this.fragment = fragment;
		this.jsCallback = jsCallback;
		this.subBookId = subBookId;
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
        fragment.showRecordViewUpdate(jsCallback, subBookId, timestamp);
	}
}
