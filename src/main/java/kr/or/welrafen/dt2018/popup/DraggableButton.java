/*
 * An image button that follows a finger. saveTouchOffset runs on touch down and stores the gap
 * between the view's position and the raw touch point. Each later moveToTouch places the view at
 * the new raw point plus that gap, so the finger keeps the same grip on the button.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

public class DraggableButton extends AppCompatImageButton {
    public float downX;
    public float downY;

    public DraggableButton(Context context) {
        super(context);
    }

    public DraggableButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.support.v7.appcompat.R.attr.imageButtonStyle);
    }

    public DraggableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void saveTouchOffset(float rawX, float rawY) {
        // Example: a view at x 100 touched at raw x 130 gives downX -30, and a later raw x of 200
        // moves the view to 170.
        this.downX = this.getX() - rawX;
        this.downY = this.getY() - rawY;
    }

    public void moveToTouch(float rawX, float rawY) {
        this.setX(rawX + this.downX);
        this.setY(rawY + this.downY);
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }
}
