package app.annotation.view;

import android.view.View;
import android.view.animation.Animation;

public class SlideAnimationListener implements Animation.AnimationListener {
	public final ToolbarContainer owner;

	public SlideAnimationListener(ToolbarContainer container) {
		owner = container;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE, so the bottom toolbar takes no layout space once the slide ends.
		ToolbarContainer.getBottomToolbarOf(owner).setVisibility(View.GONE);
		ToolbarContainer.getBottomToolbarOf(owner).clearAnimation();
		if (ToolbarContainer.getToolbarStateListener(owner) != null) {
			ToolbarContainer.getToolbarStateListener(owner).onToolbarStateChanged(2, 1);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// The state change is also reported on repeat, and only when a listener is set.
		if (ToolbarContainer.getToolbarStateListener(owner) != null) {
			ToolbarContainer.getToolbarStateListener(owner).onToolbarStateChanged(2, 1);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
