/*
 * Removes the finished animation from the owner's top toolbar when it ends, so the view holds no
 * animation afterwards; start and repeat events are ignored.
 */
package app.annotation.view;

import android.view.animation.Animation;

public class ClearAnimationListener implements Animation.AnimationListener {
    public final ToolbarContainer owner;

    public ClearAnimationListener(ToolbarContainer owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animation animation) {
        // Do nothing
    }

    public void onAnimationEnd(Animation animation) {
        ToolbarContainer.getTopToolbarOf(owner).clearAnimation();
    }

    public void onAnimationRepeat(Animation animation) {
        // Do nothing
    }
}
