/*
 * Shows the owner's top toolbar, starts the given animation on it, then reports (1, 0) to any
 * state listener.
 */
package app.annotation.view;

import android.view.View;
import android.view.animation.Animation;

public class ShowFirstViewRunnable implements Runnable {
    public final ToolbarContainer owner;
    public final Animation animation;

    public ShowFirstViewRunnable(ToolbarContainer owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    public void run() {
        // Visibility is set first because a GONE view is not drawn, so its animation would not be
        // seen.
        ToolbarContainer.getTopToolbarOf(owner).setVisibility(View.VISIBLE);
        ToolbarContainer.getTopToolbarOf(owner).startAnimation(animation);
        if (ToolbarContainer.getToolbarStateListener(owner) != null) {
            ToolbarContainer.getToolbarStateListener(owner).onToolbarStateChanged(1, 0);
        }
    }
}
