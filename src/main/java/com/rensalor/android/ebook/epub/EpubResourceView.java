/*
 * A WebView that feeds touches to a GestureDetector and reports taps, long presses and scrolls to
 * an OnTouchActionListener. It calls the registered page script for hit tests, selection and
 * viewport scale, and paints selection handles and free-hand strokes over the page. The page
 * script reports selections back through onSelectionUpdated, which stores handle positions for
 * onDraw and passes them to the SelectionEventListener. While the drawing mode is not TRANS_MODE,
 * touches go only to the DrawingController. Drawing calls have no effect until initDrawingMode has
 * run on a measured view.
 */
package com.rensalor.android.ebook.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.rensalor.android.widget.DrawingController;

/**
 * The WebView that shows one resource of a reflowable book in EpubEngine. Hit tests and selection
 * go through the page script by the EpubWebViewInterface that is registered on it; taps, long
 * presses and selection changes are handed to the engine's listeners, and free-hand drawing is
 * kept by a DrawingController, as XhtmlSinglePageView does.
 */
public class EpubResourceView extends WebView implements DrawingController.DrawingView {

	/** What lies under a point of the page, as the page script reports it. */
	public static class ContentHitTestResult {
		/**
		 * x and y start at -1 and setResult writes them last, so until then they match no point
		 * inside the view.
		 */
		public int x = -1;
		public int y = -1;
		public boolean isImgTag;
		public boolean hasLink;
		public boolean isMultiMediaTag;
		public boolean hasOnClick;
		public boolean isText;
		public boolean isPageBreak;
		public boolean isPageLink;
		public boolean isLinkPopup;
		public boolean isVisibleText;
		public String src;
		public String href;
		public String linkTitle;

		/** A link, a media element or a form control takes the tap itself. */
		public boolean isInteractive() {
			// Images, text and the page-link flags do not count; hasOnClick is the value setResult
			// receives as form.
			return hasLink || hasOnClick || isMultiMediaTag;
		}

		public void setResult(int x, int y, boolean img, boolean link, boolean media, boolean form,
				boolean text, boolean pageBreak, boolean isPageLink, boolean isLinkPopup,
				boolean isVisibleText, String src, String href, String linkTitle) {
			this.isImgTag = img;
			this.hasLink = link;
			this.isMultiMediaTag = media;
			// The parameter named form is what fills hasOnClick.
			this.hasOnClick = form;
			this.isText = text;
			this.isPageBreak = pageBreak;
			this.isPageLink = isPageLink;
			this.isLinkPopup = isLinkPopup;
			this.isVisibleText = isVisibleText;
			this.src = src;
			this.href = href;
			this.linkTitle = linkTitle;
			// x and y last: IN3_Hittest waits until they match the requested point.
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			// href appears only when hasLink is set.
			return "ContentHitTestResult[" + x + "," + y + " L:" + hasLink + " OC:" + hasOnClick
					+ " MM:" + isMultiMediaTag + (hasLink ? " > " + href + "]" : "]");
		}
	}

	/**
	 * onSingleTap's return becomes the gesture's consumed flag, and its result argument is null
	 * when no page interface is registered.
	 */
	public interface OnTouchActionListener {
		void onLongPress(int x, int y);

		boolean onSingleTap(int x, int y, ContentHitTestResult result);

		boolean onStartScroll();
	}

	/**
	 * onSelectionStart comes from performLongPress, onSelectionUpdated from the script's updates
	 * with the interface's current selection text, and onSelectionClear from clearSelection.
	 */
	public interface SelectionEventListener {
		void onSelectionClear();

		void onSelectionStart();

		void onSelectionUpdated(int rootX, int rootY, int startBaseX, int startBaseY, int endBaseX,
				int endBaseY, String selectedText);
	}

	/**
	 * This is set only in addJavascriptInterface; every script call checks it for null first.
	 */
	private EpubWebViewInterface mInterface;
	private OnTouchActionListener mTouchListener;
	private SelectionEventListener mSelectionListener;
	/**
	 * This is false by default, so no gesture reaches the listener until
	 * setTouchActionEnabled(true).
	 */
	private boolean mTouchActionEnabled;
	/**
	 * performLongPress sets this and clearSelection resets it; onSelectionUpdated does not touch
	 * it.
	 */
	private boolean mOnSelection;
	private Bitmap mLeftHandler, mRightHandler;
	/**
	 * Holds start x, start y, end x and end y. It is replaced by a new array on each update and is
	 * null when no handles should show.
	 */
	private int[] mHandlerPos;
	private boolean mPageInitiated;
	private int mViewportWidth;
	private EpubWebViewInterface.DrawingMode mDrawingMode = EpubWebViewInterface.DrawingMode.TRANS_MODE;
	/**
	 * This is created lazily by initDrawingMode; until then every drawing method returns without
	 * effect.
	 */
	private DrawingController mDrawingController;
	private final GestureDetector mGestureDetector;

	public EpubResourceView(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int x = (int) e.getX();
				int y = (int) e.getY();
				// This fires only once the double-tap timeout has passed. The hit test runs right
				// here and may be null.
				return mTouchListener != null && mTouchListener.onSingleTap(x, y, hittest(x, y));
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mTouchListener != null)
					mTouchListener.onLongPress((int) e.getX(), (int) e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// GestureDetector calls onScroll for each move of a scroll, so onStartScroll can
				// be called many times per gesture.
				return mTouchListener != null && mTouchListener.onStartScroll();
			}
		});
	}

	/** Keeps the engine's interface, which the hit tests and selections go through. */
	@Override
	public void addJavascriptInterface(Object object, String name) {
		// Registration with the page happens first; only an EpubWebViewInterface is kept, and a
		// later one replaces it.
		super.addJavascriptInterface(object, name);
		if (object instanceof EpubWebViewInterface)
			mInterface = (EpubWebViewInterface) object;
	}

	public ContentHitTestResult hittest(int x, int y) {
		return mInterface == null ? null : mInterface.IN3_Hittest(x, y);
	}

	/** Starts a selection at the pressed point; dx and dy are the user's scroll of the page. */
	public void performLongPress(int x, int y, int dx, int dy) {
		// Without an interface nothing starts, so mOnSelection stays false and a later
		// clearSelection does nothing.
		if (mInterface == null)
			return;
		mOnSelection = true;
		if (mSelectionListener != null)
			mSelectionListener.onSelectionStart();
		// Adding the scroll offset turns view coordinates into page coordinates: a press at (100,
		// 200) with dy 1500 starts at (100, 1700).
		mInterface.IN3_startSelection(x + dx, y + dy);
	}

	/** The page script reports the selection's top-left and the bases of its two handles. */
	public void onSelectionUpdated(int rootX, int rootY, int startBaseX, int startBaseY, int endBaseX,
			int endBaseY) {
		mHandlerPos = new int[] { startBaseX, startBaseY, endBaseX, endBaseY };
		// postInvalidate can be called from any thread, unlike the invalidate used in
		// clearSelection.
		postInvalidate();
		if (mSelectionListener != null)
			mSelectionListener.onSelectionUpdated(rootX, rootY, startBaseX, startBaseY, endBaseX,
					endBaseY, mInterface == null ? null : mInterface.mSelectionText);
	}

	public void clearSelection() {
		// The early return makes onSelectionClear fire at most once per selection started by
		// performLongPress.
		if (!mOnSelection)
			return;
		mOnSelection = false;
		mHandlerPos = null;
		if (mInterface != null)
			mInterface.IN3_clearSelection();
		if (mSelectionListener != null)
			mSelectionListener.onSelectionClear();
		invalidate();
	}

	public void setHandlerBitmap(Bitmap left, Bitmap right) {
		mLeftHandler = left;
		mRightHandler = right;
	}

	public void setTouchActionEnabled(boolean enabled) {
		mTouchActionEnabled = enabled;
	}

	public void setOnTouchActionListener(OnTouchActionListener listener) {
		mTouchListener = listener;
	}

	public void setSelectionEventListener(SelectionEventListener listener) {
		mSelectionListener = listener;
	}

	public void setPageInitiated(boolean initiated, int viewportWidth, int viewportHeight) {
		mPageInitiated = initiated;
		// Only the viewport width is kept; viewportHeight is not stored.
		mViewportWidth = viewportWidth;
	}

	public void setUseBuiltInScale(boolean use) {
		getSettings().setSupportZoom(use);
		getSettings().setBuiltInZoomControls(use);
		// Pinch zoom follows use, but the on-screen zoom buttons stay hidden either way.
		getSettings().setDisplayZoomControls(false);
	}

	/** Drops the page's viewport scale while the user pinches. */
	public void unsetViewportScale() {
		if (mInterface != null)
			mInterface.IN3_unsetViewportScale(this);
	}

	/** Sets the page's viewport scale back to the view's width; false if the page has none yet. */
	public boolean needViewportScaleSet() {
		// getWidth() is 0 before layout, and a zero viewport width would divide by zero.
		if (mInterface == null || !mPageInitiated || mViewportWidth <= 0 || getWidth() == 0)
			return false;
		// Scale is view width over viewport width: a 1080-wide view over a 540-wide viewport gives
		// 2.0.
		mInterface.IN3_setViewportScale((float) getWidth() / mViewportWidth, this);
		return true;
	}

	public void onScaleChanged(float oldScale, float newScale) {
		// Both axes get newScale; oldScale is not used.
		if (mDrawingController != null)
			mDrawingController.setScaleFactor(newScale, newScale);
	}

	// ---- drawing ----

	public void initDrawingMode() {
		// Before measurement no controller is made, so later drawing calls do nothing.
		if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
			return;
		if (mDrawingController == null) {
			mDrawingController = new DrawingController(getContext(), getMeasuredWidth(), getMeasuredHeight());
			mDrawingController.setDrawingView(this);
		}
		// The controller keeps the size of its first measurement, and strokes are cleared on every
		// call.
		mDrawingController.clearDrawings();
	}

	public void setDrawingMode(EpubWebViewInterface.DrawingMode mode) {
		// With no controller the mode is not stored, so touches keep going to the page.
		if (mDrawingController == null)
			return;
		mDrawingMode = mode;
		// Only PEN_MODE and ERASER_MODE change the pen; TRANS_MODE changes only mDrawingMode.
		if (mode == EpubWebViewInterface.DrawingMode.PEN_MODE)
			mDrawingController.setPenMode(DrawingController.PenMode.PEN);
		else if (mode == EpubWebViewInterface.DrawingMode.ERASER_MODE)
			mDrawingController.setPenMode(DrawingController.PenMode.ERASER);
	}

	public void clearDrawings() {
		if (mDrawingController != null)
			mDrawingController.clearDrawings();
	}

	public void importDrawings(String drawings) {
		if (mDrawingController != null)
			mDrawingController.importDrawings(drawings);
	}

	public String exportDrawings() {
		return mDrawingController == null ? null : mDrawingController.exportDrawings();
	}

	public void setDrawingPenColor(int color) {
		if (mDrawingController != null)
			mDrawingController.setStrokeColor(color);
	}

	public void setDrawingPenWidth(int width) {
		if (mDrawingController != null)
			mDrawingController.setStrokeWidth(width);
	}

	@Override
	public void onDrawModelUpdated() {
		invalidate();
	}

	@Override
	public void destroy() {
		// The controller is released before the WebView itself is destroyed.
		if (mDrawingController != null)
			mDrawingController.release();
		super.destroy();
	}

	@Override
	public float getDrawingScaleX() {
		return getScale();
	}

	@Override
	public float getDrawingScaleY() {
		return getScale();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawingMode != EpubWebViewInterface.DrawingMode.TRANS_MODE && mDrawingController != null) {
			// Scroll is added so strokes are stored in page coordinates: a touch at y 100 with
			// scrollY 900 draws at 1000.
			int x = (int) event.getX() + getScrollX();
			int y = (int) event.getY() + getScrollY();
			// Other actions, such as cancel or extra pointers, are not passed on.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDrawingController.startDrawing(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				mDrawingController.drawCurveTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				mDrawingController.endDrawing(x, y);
				break;
			}
			// The event is consumed, so the page neither scrolls nor selects while drawing.
			return true;
		}
		if (mTouchActionEnabled)
			mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The page is painted first so strokes and handles appear on top.
		super.onDraw(canvas);
		if (mDrawingController != null)
			mDrawingController.draw(canvas);
		// A local copy is used because a concurrent update replaces the field and clearSelection
		// sets it to null.
		int[] pos = mHandlerPos;
		if (pos != null && mLeftHandler != null && mRightHandler != null) {
			// The left handle's right edge sits on the start base x, and the right handle's left
			// edge on the end base x; with start x 200 and a 40-wide bitmap, it is drawn at 160.
			canvas.drawBitmap(mLeftHandler, pos[0] - mLeftHandler.getWidth(), pos[1], null);
			canvas.drawBitmap(mRightHandler, pos[2], pos[3], null);
		}
	}
}
