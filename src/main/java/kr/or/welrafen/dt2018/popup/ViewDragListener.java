/*
 * Same drag steps as TitleBarDragListener, but the touch-down gap is kept in the NotePopupView's
 * drag fields through its static accessors.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.MotionEvent;
import android.view.View;

public class ViewDragListener implements View.OnTouchListener {
    public final NotePopupView page;
    public final View view;

    public ViewDragListener(NotePopupView page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                NotePopupView.setDragX(page, view.getX() - event.getRawX());
                NotePopupView.setDragY(page, view.getY() - event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                // E.g. a gap of 20 and raw y 500 put the view at y 520. Raw screen coordinates are
                // used because coordinates relative to the view would shift as the view itself
                // moves.
                float newX = event.getRawX() + NotePopupView.getDragX(page);
                float newY = event.getRawY() + NotePopupView.getDragY(page);

                view.setX(newX);
                view.setY(newY);

                view.invalidate();
                view.requestLayout();
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what makes the later move events arrive.
        return true;
    }
}
