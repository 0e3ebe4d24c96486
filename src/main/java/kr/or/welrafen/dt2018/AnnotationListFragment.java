/*
 * When run, asks the viewer fragment's listener to open the library; nothing happens while no
 * listener is set.
 */
package kr.or.welrafen.dt2018;

public
class AnnotationListFragment implements Runnable {
    public final ViewerFragment2 fragment;

    public AnnotationListFragment(ViewerFragment2 viewerFragment2) {
        this.fragment = viewerFragment2;
    }

    @Override
    public void run() {
        if (this.fragment._listener != null) {
            this.fragment._listener.onRequestGotoLibrary();
        }
    }
}
