/*
 * A WebView for one XHTML page that turns touches into page turns, taps, text selection and
 * pinch-zoom tracking, or into pen and eraser strokes when a drawing mode is set. onTouchEvent
 * splits events by drawing mode. In a drawing mode they go to the DrawingController. Otherwise
 * they feed ScaleGestureDetector and GestureDetector before WebView's own handling. Gesture
 * callbacks record state (lastGesureState, velocity, mLastMotionEvent) that the hit-test listener
 * reads once the controller reports a result, to deliver a deferred tap or page turn.
 * setController and setViewGroup must be called before size or touch events, and drawing calls do
 * nothing until initDrawingMode has created the DrawingController after layout.
 */
package com.rensalor.android.ebook.epub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rensalor.android.widget.DrawingController;

public class XhtmlSinglePageView extends WebView implements
		DrawingController.DrawingView {
	public static final String TAG = XhtmlSinglePageView.class.getSimpleName();
	/**
	 * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, for a
	 * fling to turn the page; onFling compares against the same value.
	 */
	public static final int PAGE_GESTURE_LEAST_VEL_X = 500;
	/**
	 * Largest vertical distance between the fling's down and up events that still counts as a
	 * horizontal page swipe.
	 */
	public static final int PAGE_GESTURE_MAX_DELTA_Y = 150;
	private XhtmlSinglePageViewController mController = null;
	private ViewGroup mViewGroup;
	private XhtmlSinglePageViewController.In3HitTestResult mHitTestResult = null;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	/**
	 * Holds -1 until initScaleType or a gesture sets it; afterwards it is one of SCALE_BEGIN,
	 * SCALEING or SCALE_END.
	 */
	private int mScaleType = -1;

	public static final int SCALEING = 1;
	public static final int SCALE_END = 2;
	private final int SCALE_BEGIN = 0;

	/**
	 * X velocity of a fling whose page turn waits for the hit-test result; a positive value goes
	 * to the previous page.
	 */
	private float velocity = 0.0f;
	private int lastGesureState = 0; // 0 none, 2 single tap up, 3 scroll,
										// 4 fling, -1 cancelled
	private GestureHandler mGestureHandler;
	/**
	 * Copy of the last tap event, replayed to onSingleTapUp from the hit-test listener.
	 */
	private MotionEvent mLastMotionEvent = null;
	/**
	 * WebView scale captured in onDown, used to convert hit-test coordinates to view pixels, e.g.
	 * x 100 at scale 1.5 becomes 150.
	 */
	private float mWebViewScale = 0.0f;

	private int mScrollStartX;
	private int mScrollStartY;
	/**
	 * Registered with the controller in setController; it scales and stores each result, then
	 * finishes whatever gesture was recorded before the result arrived.
	 */
	private HittestListener mGestureListener = new HittestListener() {
		@Override
		public void onHitTestResult(
				XhtmlSinglePageViewController.In3HitTestResult hitTestResult) {

			hitTestResult.x = Math.round(hitTestResult.x * mWebViewScale);
			hitTestResult.y = Math.round(hitTestResult.y * mWebViewScale);
			mHitTestResult = hitTestResult;
			switch (lastGesureState) {
			case GESTURE_SINGLE_TAP_UP:
				if (mLastMotionEvent != null) {
					mGestureHandler.onSingleTapUp(mLastMotionEvent);
				}
				mLastMotionEvent = null;
				break;
			case GESTURE_FLING:
				// onFling deferred this turn because the earlier result looked interactive; the
				// fresh result is checked again, and the page turns only if the touched element
				// has no click, jQuery, media, text area or scrolling behaviour.
				if (mHitTestResult == null
						|| (!mHitTestResult.hasOnClick
								&& !mHitTestResult.hasJQueryEvent
								&& !mHitTestResult.isMultiMediaTag
								&& !mHitTestResult.isTextArea && !mHitTestResult.isScrollable)) {
					// check velocity to know which direction has been swiped
					if (velocity > 0) {
						mController.reqGoToPrev();
					} else {
						mController.reqGoToNext();
					}
				}

				velocity = 0.0f;
				break;
			}

			// Reset so a later result does not repeat the same tap or page turn.
			lastGesureState = 0;
		}
	};

	// gesture
	private final int GESTURE_SINGLE_TAP_UP = 2;
	private final int GESTURE_SCROLL = 3;
	private final int GESTURE_FLING = 4;

	public interface HittestListener {
		public void onHitTestResult(
				XhtmlSinglePageViewController.In3HitTestResult hitTestResult);
	}

	// Scroll flag
	private boolean mIsScrolling;
	/**
	 * Set by performLongClick and cleared on each down.
	 */
	private boolean mLongClickPerformed;

	// drawing
	private EpubWebViewInterface.DrawingMode mDrawingMode = EpubWebViewInterface.DrawingMode.TRANS_MODE;
	private DrawingController mDrawingController;

	// set when a second pointer goes down during a touch sequence
	private boolean mAssumeZoomGestureHappened;

	private float mMotionDownX;
	private float mMotionDownY;

	private int mScreenOrt;
	private boolean mIsScreenRotated;

	/**
	 * View scale at the start of a pinch, compared in onScale to tell whether the WebView stopped
	 * shrinking.
	 */
	private float mTempViewScale = 0.0f;
	// scale factor at the start of a scale gesture
	private float mInitialScaleFactor = 0.0f;
	/**
	 * Counts pinch steps that keep narrowing while the view scale stays put; more than three marks
	 * the controller as at its initial scale.
	 */
	private int mTempIsZoomOut = 0;

	private SimpleScaleHandler mScaleHandler;

	public XhtmlSinglePageView(Context context) {
		super(context);
		init();
	}

	public XhtmlSinglePageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public XhtmlSinglePageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void defaultSettings() {
		// JavaScript, file and content access are on, but pages loaded from file URLs may not read
		// other files or other origins; pinch zoom works with the on-screen buttons hidden.
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);

		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);

		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false); // hide zoom buttons
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setScrollContainer(true);

		setFocusable(true);
		setFocusableInTouchMode(true);

		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}

	/**
	 * Drawing path: returns false with no DrawingController, otherwise consumes every event,
	 * including multi-pointer and cancel actions that draw nothing.
	 */
	private boolean handleTouchEvent(MotionEvent event) {
		if (mDrawingController == null)
			return false;

		// pen mode
		int eventX = (int) event.getX() + getScrollX();
		// Scroll offsets turn view coordinates into content coordinates, e.g. a touch at x 50 with
		// scrollX 200 draws at 250.
		int eventY = (int) event.getY() + getScrollY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDrawingController.startDrawing(eventX, eventY);
			break;
		case MotionEvent.ACTION_MOVE:
			mDrawingController.drawCurveTo(eventX, eventY);
			break;
		case MotionEvent.ACTION_UP:
			mDrawingController.endDrawing(eventX, eventY);
			break;
		}

		return true;
	}

	private void init() {
		// Orientation is recorded before the detectors exist; the gesture and scale handlers are
		// the only listeners for their detectors.
		mScreenOrt = getResources().getConfiguration().orientation;

		defaultSettings();

		mGestureHandler = new GestureHandler();
		mGestureDetector = new GestureDetector(getContext(), mGestureHandler);

		mScaleHandler = new SimpleScaleHandler();
		mScaleDetector = new ScaleGestureDetector(getContext(), mScaleHandler);
	}

	private void setDrawingScaleFactor(float factor) {
		if (mDrawingController == null)
			return;

		mDrawingController.setScaleFactor(factor, factor);
	}

	public void clearDrawings() {
		if (mDrawingController == null)
			return;
		mDrawingController.clearDrawings();
	}

	public String exportDrawings() {
		if (mDrawingController == null)
			return null;
		return mDrawingController.exportDrawings();
	}

	@Override
	public float getDrawingScaleX() {
		return this.getScale();
	}

	@Override
	public float getDrawingScaleY() {
		return this.getScale();
	}

	public XhtmlSinglePageViewController.In3HitTestResult getIn3HitTestResult() {
		return mHitTestResult;
	}

	public float getInitialViewScaleFactor() {
		return mController.getInitialScaleFactor();
	}

	public int getScaleType() {
		return mScaleType;
	}

	public float getViewScaleFactor() {
		return mController.getViewScaleFactor();
	}

	public void importDrawings(String base64Drawings) {
		if (mDrawingController == null)
			return;

		mDrawingController.importDrawings(base64Drawings);
	}

	/**
	 * Needs a measured size, so it must run after layout. It creates the DrawingController once,
	 * sized to the viewport meta when content is loaded and to the view otherwise. Each call
	 * rescales it and clears its strokes.
	 */
	public void initDrawingMode() {
		final int viewWidth = getMeasuredWidth();
		final int viewHeight = getMeasuredHeight();
		if (viewWidth == 0 || viewHeight == 0) {
			Log.i(TAG,
					"Can't init DrawingControll. View must be laid out first.");
			return;
		}

		if (mDrawingController == null) {
			int contentWidth = mController.isLoaded() ? mController
					.getViewportMeta().width : viewWidth;
			int contentHeight = mController.isLoaded() ? mController
					.getViewportMeta().height : viewHeight;
			mDrawingController = new DrawingController(getContext(),
					contentWidth, contentHeight);
			mDrawingController.setDrawingView(this);
		}

		// Example: a 1080-pixel-wide view over a 540-wide viewport gives a factor of 2.0; before
		// loading the factor is 1.
		float viewScaleFactor = mController.isLoaded() ? (float) viewWidth
				/ mController.getViewportMeta().width : 1;
		mDrawingController.setScaleFactor(viewScaleFactor, viewScaleFactor);

		mDrawingController.clearDrawings();
	}

	public void initScaleType() {
		mScaleType = SCALE_END;
	}

	public boolean isInitialScaleFactor() {
		// True only when the controller reports its initial scale and the last pinch step was
		// shrinking.
		return mController.isInitialScaleFactor() && mScaleType == SCALEING;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Strokes are drawn after the page so they lie on top of it.
		if (mDrawingController != null) {
			mDrawingController.draw(canvas);
		}
	}

	@Override
	public void onDrawModelUpdated() {
		invalidate();
	}

	@Override
	public void destroy() {
		if (mDrawingController != null) {
			// The drawing controller is released before the WebView itself is destroyed.
			mDrawingController.release();
		}
		super.destroy();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// mController is used without a null check, so setController must come before the first
		// layout.
		mController.onSizeChanged();

		setScaleFactor(w, h);
	}

	/**
	 * Down position and scroll start are stored before the detectors run, because onFling compares
	 * the current scroll with mScrollStartX.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawingMode != EpubWebViewInterface.DrawingMode.TRANS_MODE) {
			return handleTouchEvent(event);
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMotionDownX = event.getX();
			mMotionDownY = event.getY();
			mScrollStartX = getScrollX();
			mScrollStartY = getScrollY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mAssumeZoomGestureHappened = true;
			break;
		}

		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			if (mIsScrolling) {
				mGestureHandler.onScrollEnd(event);
			}

			if (mScaleType != SCALE_END) {
				// Passing null is accepted because the handler ignores its detector argument.
				mScaleHandler.onScaleEnd(null);
			}

			if (mAssumeZoomGestureHappened) {
				mAssumeZoomGestureHappened = false;
				// Posted so getScale is read on a later message-loop turn, after
				// super.onTouchEvent has handled this up event.
				post(new Runnable() {
					@Override
					public void run() {
						mController.setViewScaleFactor(getScale());
						setDrawingScaleFactor(getScale());
					}
				});
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean performLongClick() {
		// Returning true without calling super means the View's long-click listeners are not
		// invoked; long presses reach GestureHandler.onLongPress instead.
		mLongClickPerformed = true;
		return true;
	}

	public void setController(XhtmlSinglePageViewController controller) {
		mController = controller;
		mController.setEventListener(mGestureListener);
	}

	/**
	 * Before initDrawingMode the mode is not even stored. TRANS_MODE only changes mDrawingMode and
	 * keeps the controller's last pen mode.
	 */
	public void setDrawingMode(EpubWebViewInterface.DrawingMode mode) {
		if (mDrawingController == null)
			return;

		mDrawingMode = mode;
		switch (mode) {
		case PEN_MODE:
			mDrawingController.setPenMode(DrawingController.PenMode.PEN);
			break;
		case ERASER_MODE:
			mDrawingController.setPenMode(DrawingController.PenMode.ERASER);
			break;
		case TRANS_MODE:
			break;
		}
	}

	public void setDrawingPenColor(int color) {
		if (mDrawingController == null)
			return;

		mDrawingController.setStrokeColor(color);
	}

	public void setDrawingPenWidth(int width) {
		if (mDrawingController == null)
			return;
		mDrawingController.setStrokeWidth(width);
	}

	public void setOnPopup(boolean show) {
		if (mDrawingController == null)
			return;
		mDrawingController.onPopupControl(show);
	}

	public void setScaleFactor(int newWidth, int newHeight) {
		if (mDrawingController == null)
			return;

		// Example: a new width of 720 over a drawing rect 360 wide gives a factor of 2.
		final float factor = (float) newWidth
				/ mDrawingController.getDrawingRect().width();
		mDrawingController.setScaleFactor(factor, factor);
	}

	public void setViewGroup(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
	}

	/**
	 * 액션바 사용 안함.
	 */
	@SuppressLint("NewApi")
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		// Returning null means no ActionMode is created for any callback.
		return null;
	}

	private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {// cancel the running action
			Log.e(TAG, "GestureHandler]onDoubleTap");
			// The same event object later reaches super.onTouchEvent as a cancel, so WebView does
			// not get this double tap.
			e.setAction(MotionEvent.ACTION_CANCEL);
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			// cancel the running action
			Log.e(TAG, "GestureHandler]onDoubleTapEvent");
			e.setAction(MotionEvent.ACTION_CANCEL);
			return false;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			mScaleType = SCALE_END;

			mIsScrolling = false;
			mLongClickPerformed = false;

			// Hit Test
			int scrollX = mViewGroup.getScrollX() > getLeft() ? mViewGroup
					.getScrollX() - getLeft() : 0;
			// Subtracts how far the parent has scrolled past this view's edge, e.g. parent scrollX
			// 1200 with left 1080 shifts a touch at 300 to 180.
			int scrollY = mViewGroup.getScrollY() > getTop() ? mViewGroup
					.getScrollY() - getTop() : 0;
			int x = Math.round(event.getX() - scrollX);
			int y = Math.round(event.getY() - scrollY);

			if (mController.hitTest(x, y) != null) {
				// The scale is refreshed only when the hit test returns a value.
				mWebViewScale = mController.getView().getScale();
			}

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (mDrawingMode != EpubWebViewInterface.DrawingMode.TRANS_MODE)
				return false;

			// Three checks must pass for a page turn: speed above 500, vertical drift within 150,
			// and no horizontal scroll since the down, so panning zoomed content does not turn the
			// page. The event is consumed even when they fail.
			if (Math.abs(velocityX) > 500) {
				if ((int) Math.abs(e1.getY() - e2.getY()) > PAGE_GESTURE_MAX_DELTA_Y)
					return false;

				if (getScrollX() != mScrollStartX)
					return false;

				// If the touched element looks interactive, the turn waits for the listener;
				// otherwise the page turns at once.
				lastGesureState = -1;
				velocity = velocityX;
				if (mHitTestResult != null
						&& (mHitTestResult.hasOnClick
								|| mHitTestResult.hasJQueryEvent
								|| mHitTestResult.isMultiMediaTag
								|| mHitTestResult.isTextArea || mHitTestResult.isScrollable)) {
					lastGesureState = GESTURE_FLING;
				} else {
					// check velocity to know which direction has been swiped
					if (velocityX > 0) {
						mController.reqGoToPrev();
					} else {
						mController.reqGoToNext();
					}
				}
			}

			// Consume MotionEvent
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Ignored once scrolling started; coordinates use the same parent-scroll shift as
			// onDown.
			if (mIsScrolling)
				return;

			int scrollX = mViewGroup.getScrollX() > getLeft() ? mViewGroup
					.getScrollX() - getLeft() : 0;
			int scrollY = mViewGroup.getScrollY() > getTop() ? mViewGroup
					.getScrollY() - getTop() : 0;
			int x = Math.round(e.getX() - scrollX);
			int y = Math.round(e.getY() - scrollY);

			mController.reqStartSelection(x, y);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			lastGesureState = GESTURE_SCROLL;
			if (!mIsScrolling)
				mIsScrolling = true;

			return true;
		}

		/**
		 * Not a GestureDetector callback; onTouchEvent calls it on ACTION_UP.
		 */
		public void onScrollEnd(MotionEvent e) {
			mIsScrolling = false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			Log.d(TAG, "GestureHandler]onSingleTapUp");
			// Copied because the detector's event cannot be kept past this call; the listener
			// replays the copy.
			mLastMotionEvent = MotionEvent.obtain(event);

			if (mController
					.onSingleTap((int) event.getX(), (int) event.getY(),
							mHitTestResult)) {// tap handled by the controller
				// A tap the controller handles reaches WebView as a cancel, and state -1 keeps the
				// listener from replaying it.
				event.setAction(MotionEvent.ACTION_CANCEL);
				lastGesureState = -1;
				Log.e(TAG, "onSingleTapUp] cancelled.");
				return false;
			}
			lastGesureState = GESTURE_SINGLE_TAP_UP;
			return true;
		}
	}

	private class SimpleScaleHandler implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			Log.d(TAG, "onScale]scalefactor-" + detector.getScaleFactor()
					+ ", viewscale-" + getScale());
			// A factor below 1 means the fingers are closing, which sets SCALEING; zooming in sets
			// SCALE_END.
			if (detector.getScaleFactor() >= 1) {
				mScaleType = SCALE_END;
			} else if (detector.getScaleFactor() < 1) {
				mScaleType = SCALEING;
			}
			// With mInitialScaleFactor 1.0, steps of 0.97, 0.98, 0.96 and 0.99 while getScale
			// holds its start value raise the counter to 4 and set the initial-scale flag. Only a
			// widening step resets it, not onScaleBegin, so the count can carry over between
			// pinches.
			if (detector.getScaleFactor() <= mInitialScaleFactor
					&& mTempViewScale == getScale()) {
				mTempIsZoomOut++;
				if (mTempIsZoomOut > 3)
					mController.setInitialScaleFactor(true);
			} else if (detector.getScaleFactor() > mInitialScaleFactor) {
				mController.setInitialScaleFactor(false);
				mTempIsZoomOut = 0;
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.d(TAG, "onScaleBegin] viewscale-" + getScale());
			mScaleType = SCALE_BEGIN;
			// Captures the starting factor and view scale that onScale compares against.
			mInitialScaleFactor = detector.getScaleFactor();
			mTempViewScale = getScale();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.d(TAG, "onScaleEnd");
			// Also called directly by onTouchEvent with a null detector when a pinch never ended
			// on its own.
			mScaleType = SCALE_END;
		}
	}
}
