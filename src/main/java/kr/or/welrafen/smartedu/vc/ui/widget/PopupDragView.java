/*
 * A FrameLayout that, while dragEnabled is false, consumes move events before they reach its
 * children, blocking drags while taps and other touch actions pass through.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PopupDragView extends FrameLayout {


	public boolean dragEnabled = true;

	public PopupDragView( Context context ) {
		super(context);
	}

	public PopupDragView( Context context, AttributeSet attrs ) {
		super(context, attrs);
	}

	public PopupDragView( Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent event ) {
		// Returning true marks the move as handled, so neither the children nor this view's
		// onTouchEvent see it.
		if ((event.getAction()==MotionEvent.ACTION_MOVE)&&(dragEnabled==false))
			return true;
		else
			return super.dispatchTouchEvent(event);
	}

	public void setDragEnabled( boolean isEnabled ) {
		dragEnabled = isEnabled;
	}
}
