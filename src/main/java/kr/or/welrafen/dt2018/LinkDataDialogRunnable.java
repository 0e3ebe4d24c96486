package kr.or.welrafen.dt2018;

/**
 * Holds the callback id, sub-book id and timestamp so the dialog can be shown later from a posted message.
 */
public class LinkDataDialogRunnable implements Runnable {
    public final ViewerFragment2 fragment;
    public final String jsCallback;
    public final String subBookId;
    public final String timestamp;

    public LinkDataDialogRunnable(ViewerFragment2 fragment, final String jsCallback, final String subBookId, final String timestamp) {
        this.fragment = fragment;
        this.jsCallback = jsCallback;
        this.subBookId = subBookId;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        fragment.showLinkDataDialog(jsCallback, subBookId, timestamp);
    }
}
