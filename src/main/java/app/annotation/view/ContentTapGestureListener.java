/*
 * Hides toolbars when a single tap lands in the top or bottom band of the screen, unless toolbars
 * are under user control. The raw screen y of the tap is compared with the top toolbar's height
 * and with the display height minus the bottom band's height. When the toolbars are synced, a tap
 * in either band hides both.
 */
package app.annotation.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import kr.or.welrafen.dt2018.R;

public class ContentTapGestureListener extends GestureDetector.SimpleOnGestureListener {
	public final ToolbarContainer owner;

	public ContentTapGestureListener(ToolbarContainer container) {
		owner = container;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		boolean retval = false;
		if (ToolbarContainer.isToolbarUserControl(owner)) {
			return false;
		} else {
			int y = (int) event.getRawY();
			int height = ((WindowManager) owner.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			int topHeight = ToolbarContainer.getTopToolbarOf(owner).getMeasuredHeight();
			int bottomHeight = ToolbarContainer.getBottomToolbarOf(owner).getMeasuredHeight();
			// the content part of the bottom toolbar decides its tap area when present
			View child = ToolbarContainer.getBottomToolbarOf(owner).findViewById(R.id.layout_content);
			if (child != null) {
				bottomHeight = child.getMeasuredHeight();
			}
			// Example: display height 1920 and bottom band 200, so a tap at y 1800 is past 1720
			// and counts as a bottom tap.
			if ((y < topHeight || y > height - bottomHeight) && ToolbarContainer.isToolbarSync(owner)) {
				retval = owner.hideToolbars();
			} else if (y < topHeight) {
				retval = owner.hideTopToolbar();
			} else if (y > height - bottomHeight) {
				retval = owner.hideBottomToolbar();
			}
			// Returns the result of whichever hide call ran, or false for a tap between the bands.
			return retval;
		}
	}
}
