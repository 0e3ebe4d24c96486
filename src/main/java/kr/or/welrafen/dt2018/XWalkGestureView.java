/*
 * A Crosswalk XWalkView with the same gesture routing as WebViewGestureView. A GestureDetector
 * forwards down, fling, long-press and single-tap-up to an optional GestureCallback, and every
 * startActionMode call returns one prebuilt XWalkActionMode. Unlike the WebView version,
 * onTouchEvent returns only the detector's result and never calls the superclass handler. A static
 * field holds one instance created lazily by getInstance.
 */
package kr.or.welrafen.dt2018;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.xwalk.core.XWalkView;

public class XWalkGestureView extends XWalkView implements GestureDetector.OnGestureListener
{
	public GestureDetector gestureDetector;
	public ActionMode.Callback actionModeCallback;
	public ActionMode actionMode;
	/**
	 * Optional; when it is null, down and fling report false, and long presses and taps are
	 * dropped.
	 */
	public GestureCallback listener;
	
	public XWalkGestureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// All three constructors build the callback, action mode and detector the same way; a new
		// constructor must do the same or onTouchEvent will hit a null detector.
		actionModeCallback = new XWalkActionModeCallback(this);
		actionMode = new XWalkActionMode(this);
		initGestureDetector(context);
	}

	public XWalkGestureView(Context context)
	{
		super(context);
		actionModeCallback = new XWalkActionModeCallback(this);
		actionMode = new XWalkActionMode(this);
		initGestureDetector(context);
	}
	
	public XWalkGestureView(Context context, Activity activity) 
	{
		super(context, activity);
		actionModeCallback = new XWalkActionModeCallback(this);
		actionMode = new XWalkActionMode(this);
		initGestureDetector(context);
	}

	public static XWalkGestureView instance;

	/**
	 * The first call's context and activity create the view; later calls return it unchanged and
	 * ignore their arguments.
	 */
	public static XWalkGestureView getInstance(Context context, Activity activity) 
	{
		if (instance == null)
			instance = new XWalkGestureView(context, activity);

		return instance;
	}

	public ActionMode beginActionMode()
	{
		return startActionMode(actionModeCallback);
	}

	public void initGestureDetector(Context context) 
	{
		gestureDetector = new GestureDetector(getContext(), this);
	}

	public interface GestureCallback 
	{
		public boolean onDown(MotionEvent event);
		public void onLongPress(MotionEvent event);
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
		public void onSingleTapUp(MotionEvent event);
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		if(listener != null)
			return listener.onDown(e);
		else
			return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		if(listener != null)
			return listener.onFling(e1, e2, velocityX, velocityY);
		else
			return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		if(listener != null)
			listener.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		// Scrolls are never claimed.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		if(listener != null)
			listener.onSingleTapUp(e);

		// Taps are reported as not handled whatever the callback does.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The return value comes only from the forwarding methods above, and the XWalkView
		// superclass handler is never invoked.
		return gestureDetector.onTouchEvent(event);
	}

	public void setOnGestureListener(GestureCallback listener) 
	{
		this.listener = listener;
	}

	/**
	 * The passed callback is ignored, so beginActionMode's callback has no effect through this
	 * method; the stored XWalkActionMode is always returned.
	 */
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) 
	{
		Log.i("xwalk", "startActionMode()");
		return actionMode;
	}
}
