/*
 * Runnable that calls the page's DRAWING_COPY_ANDROID script function, always through the platform
 * web view.
 */
package kr.or.welrafen.dt2018;

public class DrawingCopyTask implements Runnable {
    public final ViewerFragment2 fragment;

    public DrawingCopyTask(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.webview.loadUrl("javascript:parent.DRAWING_COPY_ANDROID()");
    }
}
