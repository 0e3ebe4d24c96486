/*
 * Shows toolbars when a single tap lands in the top or bottom band, using the same band tests as
 * the content listener. The bottom band here is the full bottom toolbar's measured height. When
 * toolbars are synced, either band shows both.
 */
package app.annotation.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class EdgeTapGestureListener extends GestureDetector.SimpleOnGestureListener {
	public final ToolbarContainer owner;

	public EdgeTapGestureListener(ToolbarContainer container) {
		owner = container;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (ToolbarContainer.isToolbarUserControl(owner)) {
			return false;
		} else {
			int y = (int) event.getRawY();
			int height = ((WindowManager) owner.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			int topHeight = ToolbarContainer.getTopToolbarOf(owner).getMeasuredHeight();
			int bottomHeight = ToolbarContainer.getBottomToolbarOf(owner).getMeasuredHeight();
			if ((y < topHeight || y > height - bottomHeight) && ToolbarContainer.isToolbarSync(owner)) {
				owner.showToolbars();
			} else if (y < topHeight) {
				owner.showTopToolbar();
			} else if (y > height - bottomHeight) {
				owner.showBottomToolbar();
			}
			// Returns false even when a toolbar was shown, so the tap is not reported as handled.
			return false;
		}
	}
}
