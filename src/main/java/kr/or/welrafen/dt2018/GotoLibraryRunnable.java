package kr.or.welrafen.dt2018;

/**
 * Posted by the viewer page's gotoLibrary call: the viewer closes and the library opens, through
 * the activity that listens to the viewer. Nothing happens without a listener.
 */
public class GotoLibraryRunnable implements Runnable {
    public final ViewerFragment2 fragment;

    public GotoLibraryRunnable(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment._listener != null) {
            fragment._listener.onRequestGotoLibrary();
        }
    }
}
