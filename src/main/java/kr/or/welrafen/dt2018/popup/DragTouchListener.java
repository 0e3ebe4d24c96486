/*
 * Moves a view by dragging. On press it stores in the owner the gap between the view's position
 * and the raw screen touch point; on each move it places the view at the touch point plus that
 * gap.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * 00) DragTouchListener 설명:  View 객체를 터치 드래그하여 이동 가능하도록 한다.
 *
 */
public class DragTouchListener implements View.OnTouchListener {

    public final FloatingBrowserView owner;
    public final View view;

    public DragTouchListener(FloatingBrowserView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int  maskedAction = motionEvent.getActionMasked();

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                // Example: with the view at x 100 and a touch at raw x 130, the offset is -30.
                // Moving the finger to raw x 200 puts the view at 170, so the grabbed point stays
                // under the finger.
                FloatingBrowserView.setOffsetX(owner, view.getX() - motionEvent.getRawX());
                FloatingBrowserView.setOffsetY(owner, view.getY() - motionEvent.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX( FloatingBrowserView.getOffsetX(owner) + motionEvent.getRawX() );
                view.setY( FloatingBrowserView.getOffsetY(owner) + motionEvent.getRawY() );
                view.invalidate();
                view.requestLayout();
                break;
            default:
                break;
        }

        // Returning true for every event, the press included, keeps the following move events
        // coming to this listener.
        return true;
    }
}
