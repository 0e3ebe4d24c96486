/*
 * Finishes hiding the owner's top toolbar: when the animation ends, the toolbar becomes GONE, its
 * animation is cleared and any state listener is told (1, 1).
 */
package app.annotation.view;

import android.view.View;
import android.view.animation.Animation;

public class HideFirstAnimationListener implements Animation.AnimationListener {
    public final ToolbarContainer owner;

    public HideFirstAnimationListener(ToolbarContainer owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animation animation) {
        // Do nothing
    }

    public void onAnimationEnd(Animation animation) {
        ToolbarContainer.getTopToolbarOf(owner).setVisibility(View.GONE);
        ToolbarContainer.getTopToolbarOf(owner).clearAnimation();
        if (ToolbarContainer.getToolbarStateListener(owner) != null) {
            // (1, 1) pairs with the (1, 0) that ShowFirstViewRunnable sends when this toolbar is
            // shown.
            ToolbarContainer.getToolbarStateListener(owner).onToolbarStateChanged(1, 1);
        }
    }

    public void onAnimationRepeat(Animation animation) {
        // The state listener is told (1, 1) on repeat. onAnimationEnd sends the same state change.
        if (ToolbarContainer.getToolbarStateListener(owner) != null) {
            ToolbarContainer.getToolbarStateListener(owner).onToolbarStateChanged(1, 1);
        }
    }
}
