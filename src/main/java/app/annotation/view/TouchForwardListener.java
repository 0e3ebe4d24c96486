/*
 * Passes each touch on the view to the owner's gesture detector; the detector's return value tells
 * Android whether the touch was consumed.
 */
package app.annotation.view;

import android.view.MotionEvent;
import android.view.View;

public class TouchForwardListener implements View.OnTouchListener {
    public final ToolbarContainer owner;

    public TouchForwardListener(ToolbarContainer owner) {
        this.owner = owner;
    }

    public boolean onTouch(View view, MotionEvent event) {
        return ToolbarContainer.getToolbarGestureDetector(owner).onTouchEvent(event);
    }
}
