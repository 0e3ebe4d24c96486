/*
 * A platform WebView that passes touch events through a GestureDetector, forwarding down, fling,
 * long-press and single-tap-up to an optional GestureCallback. Every action-mode start is replaced
 * by its own prebuilt WebActionMode. When the detector reports an event as unconsumed,
 * onTouchEvent falls back to the WebView's own handling, so scrolling and text interaction still
 * work. A static field holds one shared instance created lazily by getInstance.
 */
package kr.or.welrafen.dt2018;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

@SuppressWarnings("deprecation")
public class WebViewGestureView extends WebView implements GestureDetector.OnGestureListener
{

	/**
	 * Set by each constructor through initGestureDetector; onTouchEvent dereferences it on every
	 * event.
	 */
	public GestureDetector gestureDetector;
	public ActionMode.Callback actionModeCallback;
	public ActionMode actionMode;
	/**
	 * May be null; the forwarding methods then report events as not handled.
	 */
	public GestureCallback listener;
	
	public WebViewGestureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		actionModeCallback = new ActionModeCallback(this);
		actionMode = new WebActionMode(this);
		
		initGestureDetector(context);
	}

	public WebViewGestureView(Context context)
	{
		super(context);
		
		actionModeCallback = new ActionModeCallback(this);
		actionMode = new WebActionMode(this);
		
		initGestureDetector(context);
	}
	
	public static WebViewGestureView instance;

	/**
	 * The first call's context creates the view; later calls ignore their context and return the
	 * same instance.
	 */
	public static WebViewGestureView getInstance(Context context) 
	{
		if (instance == null)
			instance = new WebViewGestureView(context);
		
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
		// Scrolls are never claimed, so the WebView scrolls itself.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		// The callback is notified, but the tap is reported as unconsumed so the WebView still
		// receives it.
		if(listener != null)
			listener.onSingleTapUp(e);
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// If the callback's onDown returns true, the WebView never sees that down event.
		boolean responsedGesture = gestureDetector.onTouchEvent(event);
		
		if(responsedGesture)
			return responsedGesture;
		else
			return super.onTouchEvent(event);
	}
	
	public void setOnGestureListener(GestureCallback listener) 
	{
		this.listener = listener;
	}
	
	/**
	 * The passed callback is not used here; whatever it is, the same stored WebActionMode is
	 * returned, including for beginActionMode.
	 */
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		Log.i("xwalk", "startActionMode()");
		return actionMode;
	}
}
