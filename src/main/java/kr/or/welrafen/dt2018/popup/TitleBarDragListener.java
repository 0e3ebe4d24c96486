/*
 * Drags a view by touch. ACTION_DOWN stores the gap between the view's position and the raw screen
 * touch point in the popup's offsets. ACTION_MOVE places the view at the touch point plus that
 * gap, so the grabbed spot stays under the finger.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * 타이틀바 드래그 Listener
 */
public class TitleBarDragListener implements View.OnTouchListener {
    public final BlankPopupView popup;
    public final View view;

    public TitleBarDragListener(BlankPopupView popup, View view) {
        this.popup = popup;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // E.g. a view at x 100 touched at raw x 150 gives an offset of -50; a later move
                // to raw x 300 puts the view at 250.
                BlankPopupView.setOffsetX(popup, view.getX() - event.getRawX());
                BlankPopupView.setOffsetY(popup, view.getY() - event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = event.getRawX() + BlankPopupView.getOffsetX(popup);
                float newY = event.getRawY() + BlankPopupView.getOffsetY(popup);

                view.setX(newX);
                view.setY(newY);

                view.invalidate();
                view.requestLayout();
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the move events coming to this
        // listener.
        return true;
    }
}
