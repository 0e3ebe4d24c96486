/*
 * Receives string events from an EdunetView and discards them; the viewer reference it holds is
 * not used.
 */
package app.setting;

import app.annotation.view.EdunetView;

public class NoOpStringListener implements EdunetView.EdunetEventListener {
    public final ViewerFragment viewer;

    public NoOpStringListener(ViewerFragment viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onEvent(String s) {
    }
}
