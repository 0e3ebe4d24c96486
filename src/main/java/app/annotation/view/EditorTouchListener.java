/*
 * Forwards each touch on the view it is set on to the owner's toolbar gesture detector and returns
 * the detector's result as the consumed flag.
 */
package app.annotation.view;

import android.view.MotionEvent;
import android.view.View;

public class EditorTouchListener implements View.OnTouchListener {
  public final ToolbarContainer owner;
  
  public EditorTouchListener(ToolbarContainer owner) {
    this.owner = owner;
  }
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return ToolbarContainer.getToolbarGestureDetector(owner).onTouchEvent(event);
  }
}
