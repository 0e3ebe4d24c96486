/*
 * Runnable that calls the static ViewerProgressDialog.dismissProgress when run; the dismissal does
 * not depend on the ViewerFragment2 it holds.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class ProgressDismissRunnable implements Runnable {
    public final ViewerFragment2 viewerFragment;

    public ProgressDismissRunnable(ViewerFragment2 viewerFragment2) {
        this.viewerFragment = viewerFragment2;
    }

    @Override
    public void run() {
        ViewerProgressDialog.dismissProgress();
    }
}
