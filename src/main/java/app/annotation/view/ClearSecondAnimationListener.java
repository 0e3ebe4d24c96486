/*
 * Removes the finished animation from the owner's bottom toolbar when it ends, so the view holds
 * no animation afterwards; start and repeat events need no action.
 */
package app.annotation.view;

import android.view.animation.Animation;

public class ClearSecondAnimationListener implements Animation.AnimationListener {
    public final ToolbarContainer owner;

    public ClearSecondAnimationListener(ToolbarContainer owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animation animation) {
        // Do nothing
    }

    public void onAnimationEnd(Animation animation) {
        ToolbarContainer.getBottomToolbarOf(owner).clearAnimation();
    }

    public void onAnimationRepeat(Animation animation) {
        // Do nothing
    }
}
