/*
 * Runnable that calls the fragment's showNote when run.
 */
package kr.or.welrafen.dt2018;

public class ShowNoteTask implements Runnable {
    public final ViewerFragment2 fragment;

    public ShowNoteTask(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showNote();
    }
}
