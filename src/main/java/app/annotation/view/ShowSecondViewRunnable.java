/*
 * Shows the owner's bottom toolbar with the given animation and reports (2, 0) to any state
 * listener, where the top-toolbar counterpart ShowFirstViewRunnable reports (1, 0).
 */
package app.annotation.view;

import android.view.View;
import android.view.animation.Animation;

public class ShowSecondViewRunnable implements Runnable {
    public final ToolbarContainer owner;
    public final Animation animation;

    public ShowSecondViewRunnable(ToolbarContainer owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    public void run() {
        // The toolbar is made visible before animating so that the animation is drawn.
        ToolbarContainer.getBottomToolbarOf(owner).setVisibility(View.VISIBLE);
        ToolbarContainer.getBottomToolbarOf(owner).startAnimation(animation);
        if (ToolbarContainer.getToolbarStateListener(owner) != null) {
            ToolbarContainer.getToolbarStateListener(owner).onToolbarStateChanged(2, 0);
        }
    }
}
