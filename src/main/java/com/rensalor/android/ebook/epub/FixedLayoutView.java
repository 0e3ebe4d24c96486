/*
 * Hosts a fixed-layout EPUB reader: the engine's page views (one, or two side by side in spread
 * mode), hidden worker views, a selection overlay, a curl view for animated page turns and a
 * snapshot filler used while zooming. onMeasure works out each page's rectangle from the model's
 * zoom mode and the page viewport's aspect ratio. onLayout places the children, decides whether
 * the page bounds exceed the view (scrollable) and sizes the OpenGL textures and curl margins from
 * those rectangles. Touch goes first to onInterceptTouchEvent, which either passes the gesture to
 * the page views or claims it as a scroll, curl or pinch; onTouchEvent then drives scrolling, the
 * curl (directly or on a handler thread), fling page turns and tap detection. Fields such as
 * mCurlDirection, mGestureType, mIsTrackingGesture and mPassGestureToChild carry one gesture's
 * state from its down event to its up or cancel event.
 */
package com.rensalor.android.ebook.epub;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the engine's model listener and as the curl view's listener, size observer and texture
 * size provider, so the curl view asks this class for texture dimensions through getDimensions.
 */
public class FixedLayoutView extends FrameLayout implements FixedLayoutEngine.EpubViewingModelListener, 
	CurlView.CurlViewListener, CurlView.SizeChangedObserver, CurlView.TextureSizeProvider {
	public static final String TAG = "FixedLayoutView";
	
	/**
	 * Values accepted by setPageTurnStyle; any other value is stored as TURN_STYLE_NONE.
	 */
	public static final int TURN_STYLE_NONE = 0;
	public static final int TURN_STYLE_CURL = 1;
	public static final int TURN_STYLE_SLIDE = 2;
	
	public static final boolean USE_WEBVIEW_ZOOM = true;

	/**
	 * What GestureHandler handles: posted on each down event, it reports a single tap once the tap
	 * timeout has passed.
	 */
	public static final int MSG_TAP = 1;
	/**
	 * Invalid pointer Id.
	 */
	public static final int INVALID_POINTER = -1;
	
	/**
	 * Width in pixels of the left and right bands where a horizontal drag may start a page turn;
	 * onLayout shifts it by the page bounding rect's left edge.
	 */
	public static final int PAGE_GESTURE_SENSING_WIDTH = 100;
	public static final float SCALE_MIN = 1.0f;
	public static final float SCALE_MAX = 2.0f;

	/**
	 * Gravity codes for computePrePaginated; they are compared after masking with
	 * GRAVITY_HOR_MASK, which keeps the low three bits, so GRAVITY_FIT_WIDTH (6) survives the
	 * mask.
	 */
	public static final int GRAVITY_FIT_WIDTH = 6;
	public static final int GRAVITY_LEFT = 2;
	public static final int GRAVITY_RIGHT = 3;
	public static final int GRAVITY_CENTER_HOR = 1;
	public static final int GRAVITY_HOR_MASK = 7;
	
	/**
	 * Kind of gesture this view is tracking; it is reset to GESTURE_NONE in onGestureFinished.
	 */
	public static final int GESTURE_NONE = 0;
	public static final int GESTURE_SCROLL = 1;
	public static final int GESTURE_SCALE = 2;
	
	/**
	 * Last known screen orientation; onConfigurationChanged compares against it to detect
	 * rotation.
	 */
	public int mScreenOrt;
	public boolean mIsScreenRotated;
	/**
	 * Full-size child that draws the curl animation from bitmaps made by capturePage.
	 */
	public CurlView mCurlView;
	/**
	 * Created in init, so it runs on the looper of the thread that constructs this view.
	 */
	public Handler mGestureHandler;

	public ScaleGestureDetector mScaleGestureDetector;

	/**
	 * Viewing rectangles corresponding to viewing XHTML html pages.
	 */
	public List<Rect> mViewingRectList;
	/**
	 * Union of the visible page rects, recomputed in onMeasure; it stays null until the first
	 * measure with an available model, or when no page view is visible.
	 */
	public Rect mPageBoundingRect;
	/**
	 * Rectangle for worker view, scaled from the viewport size of the worker XHTML.
	 */
	public Rect mWorkerRect;
	/**
	 * Dimensions used by OpenGL texture.
	 *
	 */
	private class TextureDimensions {
		/**
		 * dimensions of the source
		 */
		public int srcW;
		public int srcH;
		
		/**
		 * dimensions of the wrapper which holds the source element
		 */
		public int wrapperW;
		public int wrapperH;
		
		/**
		 * dimensions of the sub image element in the texture
		 */
		public int dstW;
		public int dstH;
	}
	/**
	 * Filled in by computeTextureDimensions during onLayout and read by getDimensions and
	 * capturePage.
	 */
	public TextureDimensions mTextureDimensions;

	public FixedLayoutEngine mEngine;
	public FixedLayoutEngine.EpubViewingModel mModel;
	public CustomSelectionView mSelView;
	// Multi-touch control
	public int mActivePointerId = INVALID_POINTER;
	
	/**
	 * Position of the primary pointer at the down event, measured against mTouchSlop to tell a tap
	 * from a drag.
	 */
	public float mMotionDownX;
	public float mMotionDownY;
	/**
	 * Last pointer position while scrolling scrollable content; onScroll turns the difference into
	 * a scroll delta.
	 */
	public float mScrollLastX;
	public float mScrollLastY;
	
	/**
	 * Copy of the latest down event, recycled and replaced on each down, whose coordinates
	 * GestureHandler reports as the tap position.
	 */
	public MotionEvent mCurrDownEvent;
	
	/**
	 * Curl direction.
	 * 1 = to previous page, 2 = to next page, 0 = undetermined.
	 */
	public int mCurlDirection;
	/**
	 * True while the soft keyboard shrinks the height of this view.
	 */
	public boolean mSoftInputActive;
	/**
	 * View height recorded when the soft keyboard first shrinks this view.
	 */
	public int mLastViewHeight;
	/**
	 * True if the pending gesture must be blocked.
	 */
	public boolean mBlockGesture;
	/**
	 * True if pass gesture to native view such as webview.
	 * <p>This member is intended for passing gesture from action down to action up. 
	 */
	public boolean mPassGestureToChild;
	/**
	 * True once this view has claimed the current gesture; while set, onInterceptTouchEvent keeps
	 * returning true so children stop getting events.
	 */
	public boolean mIsTrackingGesture;
	/**
	 * Chooses what onTouchEvent does with moves and the up event: scroll or curl for
	 * GESTURE_SCROLL, forwarding to the scale detector for GESTURE_SCALE.
	 */
	public int mGestureType = GESTURE_NONE;

	public VelocityTracker mVelocityTracker;
	public CurlingHandler mCurlingHandler;
	/**
	 * True if curl view by a separated handler thread.
	 */
	public boolean mUseCurlingHandler;
	
	// 페이지가 flip 되는 스타일을 지정한다 TURN_STYLE_NONE, TURN_STYLE_CURL, TURN_STYLE_SLIDE
	public int mTurnStyle;
	/**
	 * True if scroll-related gestures are passed up tree.
	 */
	public boolean mFilterScroll;
	/**
	 * True if tap-related gestures are passed up tree.
	 */
	@SuppressWarnings("unused")
	public boolean mFilterTap;

	/**
	 * Set to half the platform touch slop in init, so drags are recognised sooner than the system
	 * default.
	 */
	public int mTouchSlop;
	public int mMinVelocity;
	public int mMaxVelocity;
	public int mTapTimeout;
	/**
	 * Page view being pinch-scaled; it is set in onScaleBegin and cleared in onScaleEnd.
	 */
	public XhtmlSinglePageView mScaleView;
	/**
	 * Scroll offsets computed in onScaleEnd to keep the pinch focus in place, clamped to the
	 * scaled view's bounds.
	 */
	public int mScaleScrollX, mScaleScrollY;
	/**
	 * Overlay that shows a snapshot of this view while a scale change is re-laid out.
	 */
	public ScalingFiller mScalingFiller;

	/**
	 * Boolean indicated whether user has scaled this view.
	 * 
	 */
	public boolean mUserScaled;
	/**
	 * Current scale for mUserScaled.
	 */
	public float mCurrScale = 1.0f;
	public boolean mUseWebViewZoom;
	/**
	 * True when the page bounding rect is wider or taller than the view; drags then pan the
	 * content instead of turning pages.
	 */
	public boolean mIsScrollable;
	/**
	 * Computed in onLayout, e.g. a bounding rect with left 80 gives 80 + 100 = 180 pixels.
	 */
	public int mPageGestureSensingWidth;
	/**
	 * Limits on mScaleFactor for one pinch, set in onScaleBegin relative to mCurrScale.
	 */
	public float mScaleMax;
	public float mScaleMin;
	/**
	 * Scale of the current pinch relative to mCurrScale; mCurrScale times this value is the scale
	 * committed in onScaleEnd.
	 */
	public float mScaleFactor;
	/**
	 * Screen position of the pinch focus when the pinch began, used to work out the post-zoom
	 * scroll.
	 */
	public float mScaleFocusY;
	public float mScaleFocusX;
	/**
	 * True between a down event and its up or cancel event; GestureHandler reports a tap only when
	 * this is false.
	 */
	public boolean mStillDown;
	
	/**
	 * Each constructor calls init, which checks the package, creates the engine and adds all child
	 * views.
	 */
	public FixedLayoutView(Context context) {
		super(context);
		init();
	}
	public FixedLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public FixedLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@SuppressLint("NewApi")
	private void addDefaultViews() {
		// Children are added in this order: curl view, viewing page views, worker views, selection
		// view, scaling filler; later children draw on top unless bringToFront changes the order.
		mCurlView = new CurlView(getContext());
		mCurlView.setCurlViewListener(this);
		mCurlView.setSizeChangedObserver(this);
		mCurlView.setTextureSizeProvider(this);
		mCurlView.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
		mCurlView.keepDrawing(true);
		addView(mCurlView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// One rect per viewing view, at the same index; computePageBoundingRect, onMeasure and
		// onLayout pair the two lists by index.
		List<XhtmlSinglePageView> viewList  = mEngine.getViewingViewList();
		mViewingRectList = new ArrayList<Rect>(viewList.size());
		for (XhtmlSinglePageView view : viewList) {
			// Page views start hidden; updateVisibility shows only those the model marks
			// FOREGROUND.
			view.setVisibility(INVISIBLE);
			addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Set event receiver object.
			view.setViewGroup(this);
			// Empty until computeViewRects fills it, and an empty rect makes onMeasure and
			// onLayout use the full view size.
			mViewingRectList.add(new Rect());
		}
		// Worker views stay invisible; they are laid out at mWorkerRect's size once that rect is
		// known.
		for (XhtmlSinglePageView view : mEngine.getWorkerViewList()) {
			view.setVisibility(INVISIBLE);
			addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Empty until computeViewRects reads the first worker's viewport meta.
		mWorkerRect = new Rect();
		
		// The selection view comes from the engine and is kept visible above the page views.
		mSelView = mEngine.getCustomSelectionView();
		addView(mSelView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSelView.setVisibility(VISIBLE);
		// The filler starts hidden and is shown only by fill() during a zoom change.
		mScalingFiller = new ScalingFiller(getContext());
		addView(mScalingFiller, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mScalingFiller.setVisibility(INVISIBLE);
		
		// Web contents debugging is switched on only for builds flagged debuggable.
		if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
	        WebView.setWebContentsDebuggingEnabled(true);
	    }
	}
	

	public boolean canInterceptTouchEvent() {
		// The parent may intercept only when this view is not tracking a gesture and the engine
		// has no active text selection.
		return !(mIsTrackingGesture || mEngine.isInSelection());
	}
	/**
	 * Capture bitmap for a desired page.
	 * 
	 * @param tag page offset relative to the current page
	 * @param isInvert true to mirror the page horizontally
	 * @return captured bitmap sized to the texture wrapper
	 */
	private Bitmap capturePage(int tag, boolean isInvert) {
		// RGB_565 has no alpha channel; the bitmap takes the power-of-two wrapper size, so any
		// area beyond srcW by srcH remains unpainted.
		Bitmap bitmap = Bitmap.createBitmap(mTextureDimensions.wrapperW, 
				mTextureDimensions.wrapperH, Bitmap.Config.RGB_565);
		Canvas curCanvas = new Canvas(bitmap);
		// Mirroring: scale(-1, 1) followed by translate(-srcW, 0) maps x to srcW - x, so the page
		// flips within the first srcW columns of the bitmap.
		if (isInvert) {
			curCanvas.scale(-1.0f, 1.0f);
			curCanvas.translate(-1.0f*mTextureDimensions.srcW, 0);
		}
		// Offsets the canvas origin by the view's current scroll before the engine draws the page.
		curCanvas.translate(getScrollX(), getScrollY());
		// tag is relative to the current page: 0 is the current page, 1 the next, -1 the previous,
		// and so on.
		mEngine.drawPage(curCanvas, tag);
		return bitmap;
	}
	private void checkPackagePermission() {
		// Only the listed package names are accepted; any other package makes init throw a
		// RuntimeException, so construction of the view fails.
		String pkg = getContext().getPackageName();
		boolean hasPermission = false;
		if ("com.example.viewer.test".equals(pkg)
			|| "com.example.classroom.vc".equals(pkg)
			|| "com.example.classroomphone.vc".equals(pkg)) {
			hasPermission = true;
		}
		
		if (!hasPermission) {
			throw new RuntimeException(pkg + " has no right to use this engine library.");
		} 
		Log.v(TAG, pkg + " has right permission.");
	}
	
	/**
	 * Union of the rects of the visible viewing views.
	 * 
	 * @return bounding rect, or null if no viewing view is visible
	 */
	private Rect computePageBoundingRect() {
		// Stays null when no viewing view is visible, and onMeasure then stores null in
		// mPageBoundingRect.
		Rect rect = null;
		for (int i = 0; i < mViewingRectList.size(); ++i) {
			// The visibility comes from the viewing view at the same index as the rect, so both
			// lists must be the same length.
			if (mEngine.getViewingViewList().get(i).getVisibility() == View.VISIBLE) {
				Log.e(TAG, "computePageBoundingRect]");
				Rect viewingRect = mViewingRectList.get(i);
				// The first visible rect is copied so that widening the union never changes an
				// entry of mViewingRectList.
				if (null == rect) 
					rect = new Rect(viewingRect);
				else {
					rect.left = Math.min(rect.left, viewingRect.left);
					rect.top = Math.min(rect.top, viewingRect.top);
					rect.right = Math.max(rect.right, viewingRect.right);
					rect.bottom = Math.max(rect.bottom, viewingRect.bottom);
				} 
			}
		}
		return rect;
	}
	/**
	 * Compute viewing rect of a pre-paginated xhtml page.
	 * 
	 * <p>
	 * This method is used for obtaining only fixed-layout items.
	 * In this case, viewing ports must keep their original aspect ratio.
	 * 
	 * @param givenRect
	 * @param gravity
	 * @param outRect
	 * @param info
	 */
	private void computePrePaginated(Rect givenRect, int gravity, Rect outRect, FixedLayoutEngine.XhtmlViewInfo info) {
		// With no viewport meta, or a width or height of -1, the page simply fills givenRect.
		XhtmlSinglePageViewController.ViewportMeta viewport = info.getViewportMeta();
		if (null != viewport && viewport.width != -1 && viewport.height != -1) {
			// Only the horizontal gravity bits are kept.
			gravity = gravity & GRAVITY_HOR_MASK;
			
			// Fit-width takes the full given width and scales the height. For a 1080x1920 rect and
			// a 768x1024 viewport the height is round(1080/768*1024) = 1440, centred with top 240
			// and bottom 1680; a taller page fills givenRect vertically and overflows into
			// scrolling.
			if (gravity == GRAVITY_FIT_WIDTH) {
				outRect.left = givenRect.left;
				outRect.right = givenRect.right;
				
				int scaledHeight = Math.round(givenRect.width()/(float)viewport.width * viewport.height);
				if (givenRect.height() > scaledHeight) {
					outRect.top = givenRect.top + Math.round((givenRect.height() - scaledHeight)/2.0f);
					outRect.bottom = outRect.top + scaledHeight;
				} else {
					outRect.top = givenRect.top;
					outRect.bottom = givenRect.bottom;
				}
				return;
			}
			
			int scaledWidth;
			int scaledHeight;
			
			// Aspect ratios decide the binding side: a wider given rect is bound by height,
			// otherwise by width, so the page keeps its viewport proportions.
			float givenAspRatio = (float)givenRect.width()/(float)givenRect.height();
			float orgPageAspRatio = (float)viewport.width/(float)viewport.height; 
			// Spread example: given half 0..1280 by 1600 and a 768x1024 viewport give 0.8 > 0.75,
			// so the page is 1200x1600; with GRAVITY_RIGHT it sits at left 80, right 1280, against
			// the centre.
			if (givenAspRatio > orgPageAspRatio) {
				scaledWidth = Math.round(givenRect.height()/(float)viewport.height * viewport.width); 
				scaledHeight = givenRect.height();
			} else {
				scaledWidth = givenRect.width();
				scaledHeight = Math.round(viewport.height * (givenRect.width()/(float)viewport.width));
			}
			
			// Horizontal placement happens only when there is spare width; otherwise the page
			// spans the whole given width.
			if (givenRect.width() > scaledWidth) {
				switch (gravity) {
				case GRAVITY_CENTER_HOR:
					outRect.left = givenRect.left + Math.round((givenRect.width()-scaledWidth)/2.0f);
					outRect.right = outRect.left + scaledWidth;
					break;
				case GRAVITY_LEFT:
					outRect.left = givenRect.left;
					outRect.right = outRect.left + scaledWidth;
					break;
				case GRAVITY_RIGHT:
					outRect.right = givenRect.right;
					outRect.left = outRect.right - scaledWidth;
					break;
				default:
					break;
				}
			} else {
				outRect.left = givenRect.left;
				outRect.right = givenRect.right;
			}
			
			// The vertical offset is taken from givenRect.bottom, the height being measured, not
			// from givenRect.top. The callers always pass rects whose top is 0.
			if (givenRect.bottom > scaledHeight) {
				outRect.top = Math.round((givenRect.bottom - scaledHeight)/2.0f);
				outRect.bottom = outRect.top + scaledHeight;
			} else if (givenRect.height() > scaledHeight) {
				// Same centring as above but measured from givenRect.top.
				outRect.top = givenRect.top + Math.round((givenRect.height() - scaledHeight)/2.0f);
				outRect.bottom = outRect.top + scaledHeight;
			} else {
				outRect.top = givenRect.top;
				outRect.bottom = givenRect.bottom;
			}
		} else {
			// outRect is always overwritten, so stale values from an earlier measure do not
			// survive.
			outRect.set(givenRect);
		}
	}
	
	/**
	 * Compute texture size for opengl.
	 * <p>
	 * The wrapper size is the next power of two of the source size.
	 */
	private void computeTextureDimensions() {
		// The first viewing rect stands for every page, so all pages share one texture size.
		Rect givenRect = mViewingRectList.get(0);
		if (givenRect.isEmpty()) {
			mTextureDimensions.srcW = getMeasuredWidth();
			mTextureDimensions.srcH = getMeasuredHeight();
		} else {
			// In scrollable mode the texture takes the page width and the view's height.
			if (!mIsScrollable) {
				mTextureDimensions.srcW = givenRect.width();
				mTextureDimensions.srcH = givenRect.height();
			} else {
				mTextureDimensions.srcW = givenRect.width();
				mTextureDimensions.srcH = getMeasuredHeight();
			}
		}
		// For example 1200x1600 becomes 2048x2048, and 1024 stays 1024.
		mTextureDimensions.wrapperW = getNextHighestPO2(mTextureDimensions.srcW);
		mTextureDimensions.wrapperH = getNextHighestPO2(mTextureDimensions.srcH);
		
		Log.e(TAG, "computeTextureDimensions:w:"+mTextureDimensions.srcW
				+",h:"+mTextureDimensions.srcH);
		Log.e(TAG, "computeTextureDimensions:ww:"+mTextureDimensions.wrapperW
				+",wh:"+mTextureDimensions.wrapperH);
	}
	/**
	 * Compute viewing rect of each view.
	 * 
	 * @param width
	 * @param height
	 */
	private void computeViewRects(final int width, final int height) {
		// Each rect index i matches the model's view info at i; zoom modes other than ORIGINAL,
		// OVERVIEW and FIT_WIDTH leave that rect unchanged.
		FixedLayoutEngine.ZoomMode gp = mModel.getZoomMode();
		boolean isSpread = mModel.isSpread();
		Rect givenRect;
		int gravity;
		Log.e(TAG, "computeViewRects]zoomMode-" + gp.toString() + ", spread-" + isSpread);
		for (int i = 0; i < mViewingRectList.size(); ++i) {
			FixedLayoutEngine.XhtmlViewInfo info = mModel.getXhtmlViewInfo(i);
			Rect rect = mViewingRectList.get(i);
			switch (gp) {
			case ORIGINAL:
			case OVERVIEW:
				// In a spread the width is split at its midpoint, and each page is pushed toward
				// the centre: the left page to the right, the right page to the left.
				if (isSpread) {
					if (info.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT) {
						givenRect = new Rect(0, 0, Math.round(width/2.0f), height);
						gravity = GRAVITY_RIGHT;
					}
					else {
						givenRect = new Rect(Math.round(width/2.0f), 0, width, height);
						gravity = GRAVITY_LEFT;
					}
				} else {
					givenRect = new Rect(0, 0, width, height);
					gravity = GRAVITY_CENTER_HOR;
				}
				break;
			case FIT_WIDTH:
				givenRect = new Rect(0, 0, width, height);
				gravity = GRAVITY_FIT_WIDTH;
				break;
			default:
				continue;
			}
	
			computePrePaginated(givenRect, gravity, rect, info);
		}
		
		// User scaling multiplies the base rects, so it must run after all rects are computed from
		// the unscaled view size.
		if (mUserScaled) 
			scaleViewRects();
		
		// The worker rect is computed only once, from the first worker's viewport reduced by the
		// engine's sample size.
		if (mWorkerRect.isEmpty()) {
			XhtmlSinglePageViewController.ViewportMeta meta = mModel.getWorkerXhtmlViewInfo(0).getViewportMeta();
			if (null != meta && meta.width != -1 && meta.height != -1) {
				// Integer division, e.g. a 1536x2048 viewport with sample size 2 gives a 768x1024
				// worker rect.
				int sampleSize = mEngine.getWorkerViewSampleSize();
				mWorkerRect.set(0, 0, 
						meta.width/sampleSize, meta.height/sampleSize);
			}
		}
	}
	/**
	 * Find a xhtml single page view using the (x,y) coordinate on the screen.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private XhtmlSinglePageView findViewWithPosition(float x, float y) {
		// Adds the scroll offset to turn screen coordinates into child layout coordinates.
		int realX = getScrollX() + (int)x;
		int realY = getScrollY() + (int)y;
		// Returns the first visible view in list order whose bounds contain the point, edges
		// included.
		for (XhtmlSinglePageView view : mEngine.getViewingViewList()) {
			if (view.getVisibility() != View.VISIBLE)
				continue;
			if (realX >= view.getLeft() &&
					realX <= view.getRight() &&
					realY >= view.getTop() &&
					realY <= view.getBottom()) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Complete the curling effect.
	 * 
	 * @param mScrollLastX
	 * @param mScrollLastY
	 */
	private void finishCurl(float mScrollLastX, float mScrollLastY) {
		// finishCurling is asked for the final direction only while a curl is active; with none,
		// direction is 0 and nothing happens.
		int direction = mCurlDirection == 0 ? 0 : mCurlView.finishCurling(mScrollLastX, mScrollLastY);
		switch (direction) {
		// curl finished toward the previous page
		case 1:
			// No previous page: the curl view animates the page back rather than turning it.
			if (!mEngine.canGoToPrev()) {
				mCurlView.simulateCurlToLeft();
				return;
			}
			if (mCurlDirection == 0) {
				// simulating flips to previous/next pages.
				startCurl(0.0f, getHeight()/2.0f);
				mCurlView.simulateCurlToRight();
			} 
			// With the curling handler this runs on the handler thread, so the page change is
			// posted to the view's UI thread.
			if (!mUseCurlingHandler)
				mEngine.goToPrev();
			else
				post(new Runnable() {
					@Override
					public void run() {
						mEngine.goToPrev();
					}
				});
			break;
		// curl finished toward the next page
		case 2:
			// No next page: the curl view animates the page back instead of completing the turn.
			if (!mEngine.canGoToNext()) {
				mCurlView.simulateCurlToRight();
				return;
			}
			if (mCurlDirection == 0) {
				// simulating flips to previous/next pages.
				startCurl(getWidth(), getHeight()/2.0f);
				mCurlView.simulateCurlToLeft();
			}
			if (!mUseCurlingHandler)
				mEngine.goToNext();
			else
				post(new Runnable() {
					@Override
					public void run() {
						mEngine.goToNext();
					}
				});
			break;
		default:
			break;
		}
	}
	private XhtmlSinglePageViewController.In3HitTestResult getHitTestResult(float x, float y) {
		// Both overloads return null when no visible page view lies under the point.
		XhtmlSinglePageView view = findViewWithPosition(x, y);
		return getHitTestResult(view, x, y);
	}
	
	private XhtmlSinglePageViewController.In3HitTestResult getHitTestResult(XhtmlSinglePageView view, float x, float y) {
		// When non-null, the result is the view's own stored hit-test result, not one computed for
		// these coordinates.
		if (null == view)
			return null;
		return view.getIn3HitTestResult();
	}
	
	/**
	 * Get next highest power of 2 of a number.
	 * 
	 * Returns the input if it is already power of 2.
	 * Used for the power of 2 texture sizes of OpenGL.
     */
	public static int getNextHighestPO2(int n) {
        // Subtracting one first lets exact powers of two map to themselves: 512 becomes 511, the
        // ORs give 511, and adding one gives 512. For 600 the ORs give 1023 and the result is
        // 1024. An input of 0 gives 0.
        n -= 1;
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        n |= n >> 32;
        return n + 1;
    }
	
	private void init() {
		// The package check runs first, so an unaccepted package fails before any engine or view
		// is created.
		checkPackagePermission();
		
		mTextureDimensions = new TextureDimensions();
		mScreenOrt = getResources().getConfiguration().orientation;
		mIsScreenRotated = false;
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// Halving the slop starts drags sooner, e.g. a scaled slop of 16 pixels becomes 8.
		mTouchSlop = configuration.getScaledTouchSlop() / 2;
		mMinVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
		mTapTimeout = ViewConfiguration.getTapTimeout();

		// The tap handler and scale detector must exist before events arrive; both rely on fields
		// that loadEngine sets afterwards.
		mGestureHandler = new GestureHandler();
		mScaleGestureDetector = new ScaleGestureDetector(getContext(), new SimpleScaleHandler());
		mTurnStyle = TURN_STYLE_CURL;
		mFilterScroll = true;
		mUseWebViewZoom = USE_WEBVIEW_ZOOM;
		
		// Loading the engine adds all child views, so this call must come after mTextureDimensions
		// and the other fields are set.
		loadEngine();
	}
	private void loadEngine() {
		Log.v(TAG, "loadEngine");
		// The engine is constructed with this view; the model listener is registered before the
		// child views are added.
		mEngine = new FixedLayoutEngine(getContext(), this);
		mModel = mEngine.getModel();
		mModel.addModelUpdateListener(this);
		addDefaultViews();
	}
	
	private void onBeginScroll(float x, float y) {
		// Marks the gesture as a scroll so onTouchEvent sends later moves to onScroll and the up
		// event to onEndScroll.
		mGestureType = GESTURE_SCROLL;
		// Scrollable content only records the start point; otherwise a curl turn starts from the
		// down position.
		if (mIsScrollable) {
			mScrollLastX = x;
			mScrollLastY = y;
		} else {
			if (mTurnStyle == TURN_STYLE_CURL) {
				if (!mUseCurlingHandler)
					startCurl(x, y);
				else
					mCurlingHandler.obtainMessage(CurlingHandler.MSG_START_CURL, (int)x, (int)y).sendToTarget();
			}
		}
	}
	private void onDown(MotionEvent ev) {
		// Pointer index 0 becomes the active pointer, the one whose movement is measured against
		// the slop.
		mActivePointerId = ev.getPointerId(0);
		mMotionDownX = ev.getX(0);
		mMotionDownY = ev.getY(0);
	}
	private void onEndScroll(float mScrollLastX, float mScrollLastY, float velocityX) {
		// Scrollable content has already been panned during moves, so lifting the finger turns no
		// page.
		if (mIsScrollable)
			return;
		
		if (mTurnStyle == TURN_STYLE_NONE) {
			// if current fling velocity is greater than minimum, start scrolling alternative.
			if (Math.abs(velocityX) > mMinVelocity) {
				if (velocityX < 0)
					mEngine.goToNext();
				else
					mEngine.goToPrev();
			}
		} 
		else if (mTurnStyle == TURN_STYLE_CURL) {
			// A curl only finishes when startCurl set a direction; a drag that could not start a
			// curl leaves it 0.
			if (mCurlDirection != 0) {
				if (!mUseCurlingHandler)
					finishCurl(mScrollLastX, mScrollLastY);
				else
					mCurlingHandler.obtainMessage(CurlingHandler.MSG_FINISH_CURL, (int)mScrollLastX, (int)mScrollLastY).sendToTarget();
			}
		}
	}
	private void onGestureFinished(MotionEvent ev) {
		Log.e(TAG, "onGestureFinished]");
		// Resetting these fields ends the gesture, so the next down event starts fresh in both
		// onInterceptTouchEvent and onTouchEvent.
		mActivePointerId = INVALID_POINTER;
		mIsTrackingGesture = false;
		mPassGestureToChild = false;
		mGestureType = GESTURE_NONE;
	}

	private void onSecondaryPointerDown(MotionEvent ev) {
	}
	private void onSecondaryPointerUp(MotionEvent ev) {
		// If the active pointer lifts, tracking moves to the other of the first two pointers so
		// findPointerIndex keeps returning a valid index.
		final int pointerIndex = ev.getActionIndex();
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == mActivePointerId) {
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mActivePointerId = ev.getPointerId(newPointerIndex);
		}
	}
	
	/**
	 * Reveal the underlying web views and make the curl view transparent.
	 */
	private void revealContents() {
		// The engine shows its contents first; then the curl view turns transparent so the live
		// page views show through.
		mEngine.onShowContents();
		if (mTurnStyle == TURN_STYLE_CURL) {
			mCurlView.makeTransparent();
		}
	}
	private void scaleViewRects() {
		// The compound assignments truncate to int, e.g. left 101 at scale 1.5 becomes 151.
		for (Rect r : mViewingRectList) {
			r.left *= mCurrScale;
			r.top *= mCurrScale;
			r.right *= mCurrScale;
			r.bottom *= mCurrScale;
			// A rect wider than the view is pinned to x 0 so it can be scrolled; a narrower one is
			// centred. The same rule applies vertically.
			if (r.width() > getMeasuredWidth())
				r.offsetTo(0, r.top);
			else
				r.offsetTo(Math.round((getMeasuredWidth() - r.width())/2.0f), r.top);
			if (r.height() > getMeasuredHeight())
				r.offsetTo(r.left, 0);
			else
				r.offsetTo(r.left, Math.round((getMeasuredHeight() - r.height())/2.0f));
		}
	}
	private void scrollContents(float scrollX, float scrollY) {
		// The target scroll is clamped to the page bounding rect; axes where the view is larger
		// than the bounds stay at 0.
		int oldX = getScrollX();
		int oldY = getScrollY();
		
		int width = getWidth();
		int height = getHeight();
		
		int bpw = mPageBoundingRect.width();
		int bph = mPageBoundingRect.height();

		// Example: bounds 2000 wide, view 1080, oldX 900 and scrollX 100 give limit 1000; 1080 +
		// 1000 exceeds 2000, so the target is 920 and the view moves by 20.
		float limit = oldX + scrollX;
		// limit is the proposed new scroll; after this block scrollX holds an absolute position,
		// not a delta.
		if (limit < 0 || width > bpw) {
			scrollX = 0.0f;
		} else if (width+limit > bpw) {
			scrollX = bpw-width;
		} else {
			scrollX = limit;
		}
		
		limit = oldY+scrollY;
		if (limit < 0 || height > bph) {
			scrollY = 0.0f;
		} else if (height+limit > bph) {
			scrollY = bph-height;
		} else {
			scrollY = limit;
		}
		
		// Converts the clamped absolute positions back into the delta that scrollBy needs.
		int deltaX = Math.round(scrollX - oldX);
		int deltaY = Math.round(scrollY - oldY);
		scrollBy(Math.round(deltaX), Math.round(deltaY));
	}
	private void setupCurlViewMargins() {
		// Margins are fractions of the view size that place the curl on the page area, matching
		// computePrePaginated's layout.
		Rect rect = mViewingRectList.get(0);
		if (rect.isEmpty()) {
			mCurlView.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
		} else {
			if (!mIsScrollable) {
				int width = getMeasuredWidth();
				int height = getMeasuredHeight();
				
				float x, y;
				
				// In a spread the margin is the gap beside one half; a 2560 wide view with a 1200
				// wide page gives (1280 - 1200) / 2560 = 0.03125.
				if (mModel.isSpread()) 
					x = (width/2-rect.width())/(float)width; 
				else
					x = (width-rect.width())/2.0f/width;
				// The vertical margin is the centred gap as a fraction, e.g. a 1600 high page in a
				// 1600 high view gives 0.
				y = (height-rect.height())/2.0f/height;
				mCurlView.setMargins(x, y, x, y);
				
			} else {
				mCurlView.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
			}
		}
	}
	private boolean shouldBlockGesture() {
		// While the zoom snapshot is on screen, or a curl is still animating, new gestures are
		// blocked.
		if (mScalingFiller.getVisibility() == VISIBLE)
			return true;
		
		return mTurnStyle == TURN_STYLE_CURL && mCurlDirection != 0;
	}
	private boolean shouldPassGesture() {
		// Gestures go to the page views when scroll filtering is off, when a text selection is
		// active, or in fit-width mode.
		if (!mFilterScroll)
			return true;

		if (mEngine.isInSelection())
			return true;
		
		// In fit-width mode the pages handle drags themselves.
		return mModel.getZoomMode() == FixedLayoutEngine.ZoomMode.FIT_WIDTH;
	}

	private boolean handleScroll(float x, float y) {
		// Scrollable content: the drag pans this view unless it lands on a text field, a
		// scrollable element or an element with a jQuery handler.
		if (mIsScrollable) {
			XhtmlSinglePageView view = findViewWithPosition(x, y);
			XhtmlSinglePageViewController.In3HitTestResult result = getHitTestResult(view, x, y);
			if (null == result)
				return true;
			// text areas, input fields and scrollable elements keep the drag instead of scrolling the page
			return (result.hasJQueryEvent || result.isTextArea || result.isTextInput || result.isScrollable) ? false : true;
		} 
		// check whether current view is permitted to handle the motion event
		XhtmlSinglePageView view = findViewWithPosition(x, y);
		// Outside any visible page there is nothing to turn, so the gesture goes to the children.
		if (null == view)
			return false;
		
		// A single page that the web view has zoomed more than 0.1 away from its initial scale
		// keeps the drag, so it can pan its own zoom.
		if (mUseWebViewZoom && !mModel.isSpread()) {
			float initialScale = view.getInitialViewScaleFactor(); 
			float scale = view.getViewScaleFactor();
			if (Math.abs(initialScale - scale) > 0.1)
				return false;			
		}
		
		// only the left or right gutter of the view starts a page turn, unless an interactive element is hit.
		if (x < mPageGestureSensingWidth || x > getWidth() - mPageGestureSensingWidth) {
			XhtmlSinglePageViewController.In3HitTestResult result = getHitTestResult(view, x, y);
			if (null == result)
				return true;
			return !(result.hasLink || result.hasOnClick || result.hasJQueryEvent 
					|| result.isTextArea || result.isTextInput || result.isMultiMediaTag || 
					result.isScrollable || result.isAnnotation);
		} 
		return false;
	}
	
	private void startCurl(float x, float y) {
		// Only one curl at a time; a second call during an active curl does nothing.
		if (mCurlDirection != 0)
			return;
		
		// The curl view picks the direction from the touch point: 1 previous, 2 next, 0 none.
		mCurlDirection = mCurlView.setDirection(x, y);
		switch (mCurlDirection) {
		case 1:
			// At the first page the direction returns to 0 so no curl is tracked, and the engine's
			// goToPrev is still called.
			if (!mEngine.canGoToPrev()) {
				mCurlDirection = 0;
				mEngine.goToPrev();
				return;
			}
			// A spread passes four page bitmaps, at relative pages -2, -1 mirrored, 0 and 1; a
			// single page passes two.
			if (mModel.isSpread()) {
				Bitmap curBmp = capturePage(0, false);
				Bitmap rightBmp = capturePage(1, false);
				Bitmap invertedRightBmp = capturePage(-1, true);
				Bitmap newBmp = capturePage(-2, false);
				mCurlView.startCurl(newBmp, curBmp, invertedRightBmp, rightBmp);
			} else {
				Bitmap curBmp = capturePage(0, false);
				Bitmap leftBmp = capturePage(-1, false);
				mCurlView.startCurl(leftBmp, curBmp);
			}
			break;
		case 2:
			// At the last page no curl starts, and the engine's goToNext is still called.
			if (!mEngine.canGoToNext()) {
				mCurlDirection = 0;
				mEngine.goToNext();
				return;
			}
			
			// For the next spread the bitmaps are pages 0, 1, 2 mirrored and 3.
			if (mModel.isSpread()) {
				Bitmap curBmp = capturePage(0, false);
				Bitmap rightBmp = capturePage(1, false);
				Bitmap invertedLeftBmp = capturePage(2, true);
				Bitmap newBmp = capturePage(3, false);
				mCurlView.startCurl(curBmp, rightBmp, invertedLeftBmp, newBmp);
			} else {
				Bitmap curBmp = capturePage(0, false);
				Bitmap rightBmp = capturePage(1, false);
				mCurlView.startCurl(curBmp, rightBmp);
			}
			break;
		default:
			break;
		}
	}
	private void updateCurl(float x, float y) {
		mCurlView.updateCurling(x, y);
	}
	
	private void updateVisibility() {
		// Visibility follows the model: only FOREGROUND pages are shown, which also controls which
		// rects count in computePageBoundingRect.
		List<XhtmlSinglePageView> viewList = mEngine.getViewingViewList();
		for (int i = 0; i < viewList.size(); ++i) {
			XhtmlSinglePageView view = viewList.get(i);
			FixedLayoutEngine.XhtmlViewInfo info = mModel.getXhtmlViewInfo(i);
			if (info.getViewingState() == FixedLayoutEngine.ViewingState.FOREGROUND) 
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.INVISIBLE);
		}
	}

	private void useCurlingHandler() {
		// Starts a dedicated thread whose looper runs CurlingHandler; once mUseCurlingHandler is
		// set, the curl calls go there as messages instead of running on the touch thread.
		HandlerThread handlerThread = new HandlerThread("CurlingHandlerThread");
		handlerThread.start();
		mCurlingHandler = new CurlingHandler(handlerThread.getLooper());
		mUseCurlingHandler = true;
	}
	/**
	 * Animate to next page.
	 * 
	 * @return True if animating starts. false if animating is finished.
	 */
	public boolean animateToNextPage() {
		// Without the curl style nothing animates and the method returns true.
		if (mTurnStyle == TURN_STYLE_CURL) {
			// if mDirection is not turning loose, simulates to curl view to right
			if (mCurlDirection != 0)
				return false;
			
			// A touch at the right edge, half way down, makes startCurl pick the next page; if it
			// cannot, the direction stays 0 and no animation is simulated.
			startCurl(getWidth(), getHeight()/2.0f);
			if (mCurlDirection != 0)
				mCurlView.simulateCurlToLeft();
		}
		return true;
	}
	/**
	 * Animate to previous page.
	 * 
	 * @return True if animating starts. false if animating is finished.
	 */
	public boolean animateToPrevPage() {
		if (mTurnStyle == TURN_STYLE_CURL) {
			// if mDirection is not turning loose, simulates to curl view to right
			if (mCurlDirection != 0)
				return false;
			
			// A touch at the left edge, half way down, makes startCurl pick the previous page.
			startCurl(0.0f, getHeight()/2.0f);
			if (mCurlDirection != 0)
				mCurlView.simulateCurlToRight();
		}
		return true;
	}
	
	@Override 
	public void getDimensions(int[] dims) {
		Log.e(TAG, "getDimentsion:src:"+mTextureDimensions.srcW+":"+mTextureDimensions.srcH);
		Log.e(TAG, "getDimentsion:wrapper:"+mTextureDimensions.wrapperW+":"+mTextureDimensions.wrapperH);
		// The curl view receives the power-of-two wrapper size, not the source size.
		dims[0] = mTextureDimensions.wrapperW;
		dims[1] = mTextureDimensions.wrapperH;
	}
	
	public FixedLayoutEngine getEngine() {
		return mEngine;
	}
	public Rect getPageBoundingRect() {
		return mPageBoundingRect;
	}
	
	@Override
	public void onCompleteCurl() {
		Log.v(TAG, "onCompleteCurl");
		// The curl is over, so shouldBlockGesture stops blocking and new curls may start.
		mCurlDirection = 0;
		// checking page loading state summarily.
		if (mModel.isReady()) {
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					revealContents();
				}
			}, 200);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "onConfigurationChanged");
		// Only a real orientation change counts as a rotation; user zoom is then dropped and
		// onLayout later resets scroll and notifies the engine.
		if (mScreenOrt != newConfig.orientation) {
			mScreenOrt = newConfig.orientation;
			mIsScreenRotated = true;
			mUserScaled = false;
		}
		mEngine.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onForegroundLoadingStarted() {
	}
	@Override
	public void onForegroundReady() {
		Log.v(TAG, "onForegroundReady");
		// Visibility is updated before the engine's scale hook, so the shown pages match the new
		// foreground state.
		updateVisibility();
		mEngine.onScaleChanged();
		// With no turn style the contents are shown on the next loop pass.
		if (mTurnStyle == TURN_STYLE_NONE) {
			final Runnable callback = new Runnable() {
				@Override
				public void run() {
					mEngine.onShowContents();
				}
			};
			post(callback);
		} else if (mTurnStyle == TURN_STYLE_CURL) {
			// With the curl style the contents are revealed only when no curl is running;
			// otherwise onCompleteCurl reveals them after the curl ends.
			if (mCurlDirection == 0) {
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						revealContents();
					}
				}, 200);
			}
		}
	}
	@Override
	public void onForegroundLoaded() {
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Log.v(TAG, "onInterceptTouchEvent] action-" + event.getAction());
		// A blocked gesture is claimed here, and onTouchEvent then returns false for its first
		// event, so the rest of that gesture is dropped.
		if (shouldBlockGesture()) {
			Log.v(TAG, "onInterceptTouchEvent] block this gesture.");
			mBlockGesture = true;
			return true;
		}

		// This block applies only to landscape spreads that the engine supplies.
		if (mEngine.isSupplySpread() && mModel.isSpread() && mScreenOrt == Configuration.ORIENTATION_LANDSCAPE) {
			if (mEngine.isInitialScale() && mPassGestureToChild) {
				mPassGestureToChild = false;
				mIsTrackingGesture = true;
				mScaleFactor = 1.0f;
				mGestureType = GESTURE_SCALE;
				if (event.getPointerCount() > 1 && mScaleFactor < 1.0f) {
					mIsTrackingGesture = true;
					mScaleGestureDetector.onTouchEvent(event);
					return false;
				}
				return mIsTrackingGesture;
			}
			// A multi-touch gesture is claimed for pinching at scale 1 or below; above that it is
			// left to the children.
			if (event.getPointerCount() > 1) {
				if (mScaleFactor <= 1.0f) {
					mIsTrackingGesture = true;
				} else {
					mPassGestureToChild = true;
					mIsTrackingGesture = false;
				}
			}
		}
			
		final int action = event.getAction();
		// A move while tracking is claimed outright, without running the switch below.
		if (action == MotionEvent.ACTION_MOVE && mIsTrackingGesture) {
			Log.d(TAG, "onInterceptTouchEvent] wierd case. check gesture logic.");
			return true;
		}

		Log.v(TAG, "onInterceptTouchEvent]mPassGestureToChild-" + mPassGestureToChild);
		// 멀티터치를 위한 동작
		final int actionMasked = action & MotionEvent.ACTION_MASK;

		// The masked action separates the secondary pointer down and up events from the primary
		// ones.
		switch(actionMasked) {
		case MotionEvent.ACTION_DOWN: 
			// Only the down position is recorded; returning false here lets children receive the
			// down event.
			onDown(event);
			break;
		case MotionEvent.ACTION_MOVE: 
			// Once a gesture is passed to children, later moves are not evaluated again.
			if (mActivePointerId == INVALID_POINTER || mPassGestureToChild)
				break;
			
			// The move is measured against the down position of the active pointer.
			final int pointerIndex = event.findPointerIndex(mActivePointerId);
			final float px = event.getX(pointerIndex);
			final float py = event.getY(pointerIndex);
			final int xx = (int) Math.abs(px - mMotionDownX);
			final int yy = (int) Math.abs(py - mMotionDownY);
			Log.v(TAG, "onInterceptTouchEvent]xDiff-" + xx + ", yDiff-" + yy
					+ ", mTouchSlop-" + mTouchSlop + ", mScreenOrt-" + mScreenOrt);
			// Inside the slop nothing is decided yet, except a multi-touch pinch on a spread using
			// web view zoom, which is claimed at once.
			if (xx <= mTouchSlop && yy <= mTouchSlop) {
				Log.v(TAG, "onInterceptTouchEvent] pcount-" + event.getPointerCount() 
						+ ", mUseWebViewZoom-" + mUseWebViewZoom
						+ ", spread-" + mModel.isSpread());
				if (event.getPointerCount() > 1 && mUseWebViewZoom && mModel.isSpread()) {
					Log.v(TAG, "onInterceptTouchEvent] intercept gesture > scale-" + event.getActionMasked());
					mIsTrackingGesture = true;
					mScaleGestureDetector.onTouchEvent(event);
					mGestureType = GESTURE_SCALE;
				}
				break;
			}
			// Decision order: pass to children when shouldPassGesture says so, then pinch for
			// several pointers, then scroll or curl when handleScroll allows it, else pass to
			// children.
			if (shouldPassGesture()) {
				Log.v(TAG, "onInterceptTouchEvent 758] pass gesture.");
				mPassGestureToChild = true;
			} else if (event.getPointerCount() > 1) {
				// A single page using web view zoom lets the web view handle the pinch.
				if (mUseWebViewZoom && !mModel.isSpread()) {
					Log.v(TAG, "onInterceptTouchEvent 764] pass gesture.");
					mPassGestureToChild = true;
				} else {
					Log.v(TAG, "onInterceptTouchEvent] intercept gesture > scale-" + event.getActionMasked());
					mIsTrackingGesture = true;
					mScaleGestureDetector.onTouchEvent(event);
				}
			} else if (handleScroll(px, py)) {
				Log.v(TAG, "onInterceptTouchEvent] intercept gesture > scroll");
				mIsTrackingGesture = true;
				// The scroll or curl starts at the down position, not the current one, so the curl
				// begins where the finger first touched.
				onBeginScroll(mMotionDownX, mMotionDownY);
			} else {
				Log.v(TAG, "onInterceptTouchEvent 780] pass gesture.");
				mPassGestureToChild = true;
			}
			// Returning true takes the rest of the gesture from the children.
			return mIsTrackingGesture;
		case MotionEvent.ACTION_UP:
			// After this reset the method returns false.
			onGestureFinished(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN: 
			onSecondaryPointerDown(event);
			break;
		case MotionEvent.ACTION_POINTER_UP: 
			// Keeps mActivePointerId valid when the tracked finger lifts during interception.
			onSecondaryPointerUp(event);
			break;
		case MotionEvent.ACTION_CANCEL: 
			onGestureFinished(event);
			break;
		}
		
		return mIsTrackingGesture;
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child positions come from the rects computed in onMeasure.
		final int width = r - l;
		final int height = b - t;
		
		// Layout contents at proper position with given size.
		List<XhtmlSinglePageView> viewingViewList  = mEngine.getViewingViewList();
		// Page views at index i use rect i; both lists are filled in the same order in
		// addDefaultViews.
		for (int i = 0; i < viewingViewList.size(); ++i) {
			XhtmlSinglePageView view = viewingViewList.get(i);
			Rect rect = mViewingRectList.get(i);
			// rect is empty until the viewing rects have been computed
			if (rect.isEmpty()) {
				// Before the rects exist, each page fills the whole view.
				view.layout(0, 0, width, height);
			} else {
				// While the soft keyboard is active, the views keep their horizontal place and
				// span the view's height.
				view.layout(rect.left, mSoftInputActive ? 0 : rect.top, rect.right, mSoftInputActive ? height : rect.bottom);
			}
		}

		// Worker views sit at the origin, sized to the viewport scaled by the sample size once
		// known.
		for (XhtmlSinglePageView view : mEngine.getWorkerViewList()) {
			if (mWorkerRect.isEmpty()) {
				view.layout(0, 0, width, height);
			} else {
				view.layout(0, 0, mWorkerRect.width(), mWorkerRect.height());
			}
		}
		
		Log.e(TAG, "onLayout:w:"+width+",h:"+height+",r:"+r+",l:"+l);
		
		// The curl view and the filler always cover exactly the visible area.
		mCurlView.layout(0, 0, width, height);
		mScalingFiller.layout(0, 0, width, height);
		
		// The selection view spans the larger of the view and the page bounds, so a selection can
		// reach pages scrolled out of sight.
		if (null != mPageBoundingRect && !mPageBoundingRect.isEmpty())
			mSelView.layout(0, 0, Math.max(width, mPageBoundingRect.right), Math.max(height, mPageBoundingRect.bottom));
		else
			mSelView.layout(0, 0, width, height);
		
		// Example: a 1080 wide view with a 2160 wide bounding rect is scrollable.
		if (null != mPageBoundingRect && !mPageBoundingRect.isEmpty())
			mIsScrollable = width < mPageBoundingRect.width() || height < mPageBoundingRect.height();
		else
			mIsScrollable = false;
		// compute texture size before setup related curl view
		computeTextureDimensions();
		// The margins read mIsScrollable, so they must be set after it is updated.
		setupCurlViewMargins();
		
		// The gutter is measured from the page's left edge, so the turn bands start inside the
		// page.
		mPageGestureSensingWidth = null != mPageBoundingRect && !mPageBoundingRect.isEmpty() ? mPageBoundingRect.left + PAGE_GESTURE_SENSING_WIDTH : PAGE_GESTURE_SENSING_WIDTH;
		
		// Update model layout state at this point because the view has been forced to layout to new size.
		if (mIsScreenRotated) {
			// post so that the engine updates its layout after this layout pass.
			post(new Runnable() {
				@Override
				public void run() {
					mEngine.onLayoutChanged();
				}
			});
			mIsScreenRotated = false;
			// After a rotation the view scrolls back to the origin, and the engine's layout update
			// runs after this pass.
			scrollTo(0, 0);
		}
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes are used as exact sizes, whatever the spec mode.
		int mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
		Log.v(TAG, "onMeasure] given: " + mViewWidth + " x " + mViewHeight
				+ ", mModel.isAvailable()-" + mModel.isAvailable());
		// Zero sizes and an unavailable model fall back to FrameLayout's measuring, and no page
		// rect is computed.
		if (mViewWidth == 0 || mViewHeight == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		if (!mModel.isAvailable()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		Log.e(TAG, "onMeasure]getWidth() == widthSize-" + (getWidth() == mViewWidth) + ", getHeight() > heightSize-" + (getHeight() > mViewHeight));
		Log.e(TAG, "onMeasure]mSoftInputActive-" + (mSoftInputActive) + ", mLastViewHeight <= heightSize-" + (mLastViewHeight <= mViewHeight));

		// Same width with a smaller height than the current layout is treated as the soft keyboard
		// appearing.
		if (getWidth() == mViewWidth && getHeight() > mViewHeight) {
			// when the soft keyboard appears, the height of this view becomes smaller than before.
			Log.v(TAG, "soft input active.");
			mSoftInputActive = true;
			mLastViewHeight = getHeight();
		} else {
			// Any other size change clears the soft input state.
			if (mSoftInputActive && mLastViewHeight <= mViewHeight) {
				Log.v(TAG, "soft input deactive.");
			}
			mSoftInputActive = false;
		}
		// 1. Compute xhtml single page view size of each pane here.
		if (!mSoftInputActive) {
			// While the keyboard is up the rects are not recomputed, so pages keep their size
			// rather than shrinking.
			computeViewRects(mViewWidth, mViewHeight);
			mPageBoundingRect = computePageBoundingRect();
		}
		// 2. Request layout to children views including viewers, curl view and selection view.
		List<XhtmlSinglePageView> viewingViewList = mEngine.getViewingViewList();
		for (int i = 0; i < viewingViewList.size(); ++i) {
			XhtmlSinglePageView view  = viewingViewList.get(i);
			Rect rect = mViewingRectList.get(i);
			int width = rect.width();
			// With the keyboard up, pages take the reduced measured height, matching onLayout's
			// full-height layout.
			int height = mSoftInputActive ? mViewHeight : rect.height();
			view.measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// The layout params are kept in step with the measured page size.
			LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
		}

		// Worker views get the full view size until mWorkerRect is known.
		for (XhtmlSinglePageView view : mEngine.getWorkerViewList()) {
			view.measure(
					MeasureSpec.makeMeasureSpec(mWorkerRect.isEmpty() ? mViewWidth : mWorkerRect.width(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mWorkerRect.isEmpty() ? mViewHeight : mWorkerRect.height(), MeasureSpec.EXACTLY));
		}
		
		int l = MeasureSpec.makeMeasureSpec(mViewWidth,MeasureSpec.EXACTLY);
		int r = MeasureSpec.makeMeasureSpec(mViewHeight,MeasureSpec.EXACTLY);
		// The curl view and the filler are measured at exactly the view size.
		mCurlView.measure(l, r);
		mScalingFiller.measure(l, r);

		// The selection view is measured at the larger of the view and the page bounds, matching
		// its layout in onLayout.
		if (null != mPageBoundingRect && !mPageBoundingRect.isEmpty())
			mSelView.measure(
					MeasureSpec.makeMeasureSpec(Math.max(mViewWidth, mPageBoundingRect.width()),MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(Math.max(mViewHeight, mPageBoundingRect.height()),MeasureSpec.EXACTLY));
		else 
			mSelView.measure(l, r);
		
		// The view always reports the full given size, whatever the page rects.
		setMeasuredDimension(mViewWidth, mViewHeight);
	}
	
	@Override
	public void onModelUpdated() {
		Log.v(TAG, "onModelUpdated");
		// 2 shows two pages, 1 shows one page
		mCurlView.setViewMode(mModel.isSpread() ? 2 : 1);
	}
	
	@Override
	public void onPause() {
		// Forwards lifecycle pauses to the curl view; it is null-checked in case it has not been
		// created yet.
		if (null != mCurlView)
			mCurlView.onPause();
	}
	
	@Override
	public void onResume() {
		if (null != mCurlView)
			mCurlView.onResume();
	}
	
	@Override
	public void onSizeChanged(int w, int h) {
	}
	
	@Override
	public void onStartCurl(int direction) {
		Log.v(TAG, "onStartCurl");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e(TAG, "onTouchEvent]action-" + event.getActionMasked()
				+ ", pcout-" + event.getPointerCount());
		// The flag is cleared here, so only the first event after a block is refused.
		if (mBlockGesture) {
			Log.v(TAG, "onTouchEvent] block this gesture.");
			mBlockGesture = false;
			return false;
		}
		// The tracker is obtained on first use and cleared, not recycled, after each gesture.
		if (null == mVelocityTracker) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		// A pinch in progress gets every event, before the per-action handling below.
		if (mGestureType == GESTURE_SCALE) {
			Log.e(TAG, "onTouchEvent] gesture scale-" + event.getActionMasked());
			boolean b = mScaleGestureDetector.onTouchEvent(event);
			Log.e(TAG, "onTouchEvent] gesture scale b-" + b);
		}
		
		final int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// For single tap.
			if (null != mCurrDownEvent)
				mCurrDownEvent.recycle();

			// The copy must be recycled before it is replaced.
			mCurrDownEvent = MotionEvent.obtain(event);
			// Any older tap message is dropped, so only the latest down can report a tap.
			if (mGestureHandler.hasMessages(MSG_TAP))
				mGestureHandler.removeMessages(MSG_TAP);
			// After the tap timeout the handler reports a tap if the finger has already lifted.
			mGestureHandler.sendEmptyMessageDelayed(MSG_TAP, mTapTimeout);
			mStillDown = true;
			onDown(event);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Returning true keeps the events coming while this view does nothing with them.
			if (mPassGestureToChild) {
				Log.e(TAG, "onTouchEvent] pass gesture to child.");
				return true;
			}
			// MulitTouchControl.
			if (!mIsTrackingGesture) {
				// This branch runs when interception did not claim the gesture, e.g. when the down
				// event reached this view because no child consumed it.
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				// The active pointer may be absent from this event; the move is ignored.
				if (pointerIndex < 0)
					return true;
				
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);
				final int xDiff = (int) Math.abs(x - mMotionDownX);
				final int yDiff = (int) Math.abs(y - mMotionDownY);
				Log.v(TAG, "onTouchEvent]xDiff-" + xDiff 
						+ ", yDiff-" + yDiff + ", mTouchSlop-" + mTouchSlop);
				// Inside the slop the tap message stays pending.
				if (xDiff <= mTouchSlop && yDiff <= mTouchSlop)
					return true;

				// gesture moves out of single tap range. (tolerance applied)
				mGestureHandler.removeMessages(MSG_TAP);
				// Same order as interception: pinch for several pointers, then scroll or curl if
				// handleScroll allows, otherwise pass to children.
				if (!shouldPassGesture()) {
					// On second finger down.
					if (event.getPointerCount() > 1) {
						mIsTrackingGesture = true;
						mScaleGestureDetector.onTouchEvent(event);
						return true;
					} 
	
					if (handleScroll(x, y)) {
						mIsTrackingGesture = true;
						onBeginScroll(mMotionDownX, mMotionDownY);
						return true;
					}
				}
				// pass gesture to child.
				mPassGestureToChild = true;
 			} else {
				// Once tracking, moves drive scrolling or the curl; pinch moves were already fed
				// to the detector above.
				switch (mGestureType) {
				case GESTURE_SCROLL: {
					final int pointerIndex = event.findPointerIndex(mActivePointerId);
					final float x = event.getX(pointerIndex);
					final float y = event.getY(pointerIndex);
					// Scrollable content pans by the move delta; otherwise the active curl follows
					// the finger.
					onScroll(x, y);
					break;
				}
				case GESTURE_SCALE:
				default:
					break;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			mStillDown = false;
			final VelocityTracker velocityTracker = mVelocityTracker;
	        // Units of 1000 give pixels per second, capped at the platform's maximum fling
	        // velocity.
	        velocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
	        // Only the horizontal velocity of the active pointer matters; it picks the fling
	        // direction when turn style is none.
	        final int initialVelocity = (int) velocityTracker.getXVelocity(mActivePointerId);

			// Only a scroll gesture ends with a page turn or curl finish; pinches are committed in
			// onScaleEnd.
			switch (mGestureType) {
			case GESTURE_SCROLL: {
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);
				onEndScroll(x, y, initialVelocity);
				break;
			}
			case GESTURE_SCALE:
			case GESTURE_NONE:
			default:
				break;
			}
			// The tracker is cleared before the gesture state resets, so the next gesture's
			// velocity starts from zero.
			mVelocityTracker.clear();
			onGestureFinished(event);
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: 
			onSecondaryPointerDown(event);
			break;
		case MotionEvent.ACTION_POINTER_UP: 
			onSecondaryPointerUp(event);
			break;
		case MotionEvent.ACTION_CANCEL: 
			mStillDown = false;
			switch (mGestureType) {
			case GESTURE_SCROLL: {
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);
				// A cancel passes zero velocity, so no fling turn can happen; an active curl still
				// finishes.
				onEndScroll(x, y, 0.0f);
				break;
			}
			case GESTURE_SCALE:
			case GESTURE_NONE:
			default:
				break;
			}
			mVelocityTracker.clear();
			onGestureFinished(event);
			break;
		}
		return true;
	}
	
	private void onScroll(float x, float y) {
		if (mIsScrollable) {
			// The difference from the last position is negated because dragging right should
			// reveal content to the left.
			float dx = x - mScrollLastX;
			float dy = y - mScrollLastY;
			mScrollLastX = x;
			mScrollLastY = y;
			scrollContents(-dx, -dy);
			return;
		}
		// Without an active curl nothing moves, e.g. when startCurl was refused at the first or
		// last page.
		if (mTurnStyle == TURN_STYLE_CURL && mCurlDirection != 0) {
			if (!mUseCurlingHandler)
				mCurlView.updateCurling(x, y);
			else
				mCurlingHandler.obtainMessage(CurlingHandler.MSG_UPDATE_CURL, (int)x, (int)y).sendToTarget();
		}
	}
	
	public void setPageTurnStyle(int style) {
		// For example style 7 becomes TURN_STYLE_NONE, while TURN_STYLE_SLIDE is kept.
		mTurnStyle = style != TURN_STYLE_CURL && style != TURN_STYLE_SLIDE ? TURN_STYLE_NONE : style;
	}
	
	/**
	 * Scale and scroll this view so that the given region fills it.
	 */
	public void setRegion(int x, int y, int width, int height) {
		// Scale is chosen so the region fills the view along its binding side and is centred along
		// the other.
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float regionWidth = width;
		float regionHeight = height;
		float scrollX;
		float scrollY;
		float scale;
		// Example: a 1080x1920 view and a 540x540 region at (100, 200) give scale 2, scrollX 200
		// and scrollY 400 - 420 = -20, clamped to 0.
		if (viewWidth / viewHeight > regionWidth / regionHeight) {
			scale = viewHeight / regionHeight;
			scrollX = x * scale - (viewWidth - regionWidth * scale) / 2.0f;
			scrollY = y * scale;
		} else {
			scale = viewWidth / regionWidth;
			scrollX = x * scale;
			scrollY = y * scale - (viewHeight - regionHeight * scale) / 2.0f;
		}
		// Any scale other than exactly 1 counts as user scaling, which computeViewRects applies
		// through scaleViewRects.
		mUserScaled = scale != 1.0f;
		if (scrollX < 0.0f)
			scrollX = 0.0f;
		if (scrollY < 0.0f)
			scrollY = 0.0f;
		// Re-layout and the engine's scale hook run only when the scale actually changes; the
		// scroll is applied in either case.
		if (scale != mCurrScale) {
			mCurrScale = scale;
			requestLayout();
			mEngine.onScaleChanged();
		}
		scrollTo(Math.round(scrollX), Math.round(scrollY));
	}
	
	public void setTouchFilterOpts(boolean filterTap, boolean filterScroll) {
		// mFilterScroll is read by shouldPassGesture; clearing it passes every drag to the page
		// views.
		mFilterTap = filterTap;
		mFilterScroll = filterScroll;
	}
	
	/**
	 * Runs on whichever looper it is given; useCurlingHandler gives it a background thread's
	 * looper, so curl start, update and finish run there in message order.
	 */
	private class CurlingHandler extends Handler {
		/**
		 * Message for gesture begin.
		 * <p>msg.arg1 is x position of user gesture.
		 * <p>msg.arg2 is y position of user gesture.
		 */
		public static final int MSG_START_CURL = 1;
		/**
		 * Message for gesture update.
		 * <p>msg.arg1 is x position of user gesture.
		 * <p>msg.arg2 is y position of user gesture.
		 */
		public static final int MSG_UPDATE_CURL = 2;
		/**
		 * Message for gesture finished.
		 * <p>msg.arg1 is x position of user gesture.
		 * <p>msg.arg2 is y position of user gesture.
		 */
		public static final int MSG_FINISH_CURL = 3;

		public CurlingHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// arg1 and arg2 carry the gesture position truncated to whole pixels.
			switch (msg.what) {
			case MSG_START_CURL:
				Log.d(TAG, "CurlingHandler:" + "startCurl");
				startCurl(msg.arg1, msg.arg2);
				break;
			case MSG_UPDATE_CURL:
				Log.d(TAG, "CurlingHandler:" + "updateCurl");
				mCurlView.updateCurling(msg.arg1, msg.arg2);
				break;
			case MSG_FINISH_CURL:
				Log.d(TAG, "CurlingHandler:" + "finishCurl");
				finishCurl(msg.arg1, msg.arg2);
				break;
			}
		}
	}
	// Reports a single tap once the tap timeout passes and the finger is no longer down.
	@SuppressLint("HandlerLeak")
	private class GestureHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TAP:
				if (!mStillDown) {
					// The engine check guards a tap message that fires before loadEngine has
					// finished.
					if (mEngine != null)
						mEngine.notifyOnSigleTap((int)mCurrDownEvent.getX(), (int)mCurrDownEvent.getY());
				} 
				break;
			}
		}
	}
	/**
	 * Shows a snapshot of the whole FixedLayoutView through its drawing cache while scale changes
	 * are re-laid out.
	 */
	private class ScalingFiller extends View {
		/**
		 * The bitmap comes from the parent's drawing cache and is recycled in releaseBitmap.
		 */
		public Bitmap fillerBmp;
		public ObjectAnimator anim;
		/**
		 * Set when onScaleEnd clamped the scroll; it makes clear() fade out instead of hiding at
		 * once, and clear() resets it.
		 */
		public boolean needAnimation;
		
		public ScalingFiller(Context ctx) {
			super(ctx);
		}
		
		public void clear() {
			// Without animation the filler hides and drops its bitmap at once.
			if (!needAnimation) {
				setVisibility(INVISIBLE);
				releaseBitmap();
			}
			if (needAnimation) {
				// The fade animator is created once and reused by later clears.
				if (null == anim) {
					// Fades alpha from 1 to 0 over 200 ms, then resets scale, hides the view and
					// releases the bitmap.
					anim = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
					anim.setDuration(200);
					anim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						@Override
						public void onAnimationEnd(Animator animation) {
							setScaleX(1);setScaleY(1);
							setVisibility(INVISIBLE);
							releaseBitmap();
						}
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				}
				anim.start();
			}
			needAnimation = false;
		}
		
		private void releaseBitmap() {
			FixedLayoutView.this.destroyDrawingCache();
			if (null != fillerBmp) {
				fillerBmp.recycle();
				fillerBmp = null;
			}
		}
		
		public void fill() {
			// The snapshot is taken before the filler becomes visible, so the filler itself is not
			// part of it.
			FixedLayoutView.this.buildDrawingCache();
			fillerBmp = FixedLayoutView.this.getDrawingCache();
			setVisibility(VISIBLE);
			// Alpha is reset because an earlier fade may have left it at 0.
			setAlpha(1);
		}
		public void markNeedAnimation() {
			needAnimation = true;
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Log.e(TAG, "onDraw]vi-" + getVisibility() + ", null-" + (null == fillerBmp));
			// Draws the snapshot only while visible and still holding a bitmap.
			if (getVisibility() == VISIBLE && null != fillerBmp) {
				canvas.drawBitmap(fillerBmp, 0, 0, null);
			}
		}
	}
	/**
	 * Scales one page view as a view transform during the pinch and hands the final scale to the
	 * engine when the pinch ends.
	 */
	private class SimpleScaleHandler implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			Log.v(TAG, "onScale]mScaleFactor-" + mScaleFactor + ", detector-" + detector.getScaleFactor());
			// Without a view from onScaleBegin the pinch is ignored.
			if (mScaleView == null)
				return false;

			// Multiplies in each step's factor, so mScaleFactor is the total since onScaleBegin.
			mScaleFactor *= detector.getScaleFactor();

			// Clamped so the overall scale stays within 1 to 2 times, e.g. at mCurrScale 1.5 the
			// factor stays between 0.667 and 1.333.
			mScaleFactor = Math.min(mScaleMax, Math.max(mScaleMin, mScaleFactor));
			mScaleView.setScaleX(mScaleFactor);
			mScaleView.setScaleY(mScaleFactor);
			mScaleView.invalidate();
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.v(TAG, "onScaleBegin");
			mGestureType = GESTURE_SCALE;
			// 왼쪽 오른쪽 판단
			int side = 0;
			// In a spread, a focus right of half the filler's width, which equals the view's
			// width, selects the right page.
			if (mModel.isSpread() && detector.getFocusX() > mScalingFiller.getRight()/2) {
				// 오른쪽
				side = 1;
			} 
			
			// view info of current view
			mEngine.setSelectView(side);
			
			// The model's current viewing info at that side supplies the view to scale; a null
			// view cancels the pinch.
			mScaleView = mModel.getCurrViewingViewInfo()[side].getView();
			if (null == mScaleView)
				return false;
			
			Log.v(TAG, "onScaleBegin]initialscale-" + mScaleView.getInitialViewScaleFactor() 
					+ ", viewscale-" + mScaleView.getViewScaleFactor());
			// Each pinch starts at factor 1 relative to the scale already committed.
			mScaleFactor = 1f;
			mScaleMin = 1f/mCurrScale;
			mScaleMax = 2f/mCurrScale;
			Log.e(TAG, "onScaleBegin]currscale-" + mCurrScale + ", scalemin-" + mScaleMin + ", scalemax-" + mScaleMax);
			mScaleFocusX = detector.getFocusX();
			mScaleFocusY = detector.getFocusY();
			// The pivot is the focus in the page view's own coordinates: screen position plus
			// scroll minus the view's offset.
			float x = detector.getFocusX() + getScrollX() - mScaleView.getLeft();
			float y = detector.getFocusY() + getScrollY() - mScaleView.getTop();
			mScaleView.setPivotX(x);
			mScaleView.setPivotY(y);
			// Bringing the scaled page to the front keeps it from being drawn under its
			// neighbours.
			mScaleView.bringToFront();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.v(TAG, "onScaleEnd]mCurrScale-" + mCurrScale
					+ ", mScaleFactor-" + mScaleFactor);
			if (null == mScaleView)
				return;
			// Example: mCurrScale 1 and factor 1.5 give 1.5; a pivot of 400 with focus 400 gives a
			// scroll of round(600 - 400) = 200.
			final float newScale = mCurrScale * mScaleFactor;
			// Back at scale 1 there is nothing to scroll.
			if (newScale == 1) {
				mScaleScrollX = mScaleScrollY = 0;
			} else {
				mScaleScrollX = Math.round(mScaleView.getPivotX() * mScaleFactor - mScaleFocusX);
				mScaleScrollY = Math.round(mScaleView.getPivotY() * mScaleFactor - mScaleFocusY);

				// Scrolls outside the scaled view's width are clamped and mark the filler to fade;
				// the same holds for the height below.
				float scaledWidth = mScaleView.getWidth() * mScaleFactor;
				int w = getWidth();
				if (mScaleScrollX < 0 || w > scaledWidth) {
					mScaleScrollX = 0;
					mScalingFiller.markNeedAnimation();
				} else if (mScaleScrollX + w > scaledWidth) {
					mScaleScrollX = Math.round(scaledWidth - w);
					mScalingFiller.markNeedAnimation();
				}
				float scaledHeight = mScaleView.getHeight() * mScaleFactor;
				int h = getHeight();
				if (mScaleScrollY < 0 || h > scaledHeight) {
					mScaleScrollY = 0;
					mScalingFiller.markNeedAnimation();
				} else if (mScaleScrollY + h > scaledHeight) {
					mScaleScrollY = Math.round(scaledHeight - h);
					mScalingFiller.markNeedAnimation();
				}
			}
			
			Log.e(TAG, "newScale-" + newScale + ", currScale-" + mCurrScale);
			// Shrinking, or any change when the engine should show a spread, shows the snapshot,
			// runs the engine's scale hook, and after one second clears the filler, resets the
			// factor and toggles the zoom mode.
			if (newScale != mCurrScale) {
				// Shrinking, or growing a spread, snapshots the view into the filler, which hides the
				// re-layout. After one second the filler clears and the zoom mode toggles.
				if (newScale < mCurrScale || mEngine.mShouldSpread) {
				mScalingFiller.fill();
				mScalingFiller.bringToFront();
				mEngine.onScaleChanged();
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mScalingFiller.clear();
						mScaleFactor = 1.0f;
						mEngine.toggleZoomMode();
					}
				}, 1000);
				}
			}
			// The view's transform returns to 1, so only the engine's own layout carries the new
			// scale.
			mScaleView.initScaleType();
			mScaleView.setScaleX(1f);mScaleView.setScaleY(1f);
			// Clearing the view makes later onScale calls return false until a new pinch begins.
			mScaleView = null;
		}
		
	}
}
