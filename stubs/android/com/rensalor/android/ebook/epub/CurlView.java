package com.rensalor.android.ebook.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Plain stand-in for the page-curl renderer (an OpenGL page-turn effect that no registry serves).
 * It keeps the curl state that FixedLayoutView and ContentView drive: the direction chosen from
 * the touch point (1 previous, 2 next), the pages handed in, and the end of each curl reported to
 * the listener. While a curl runs it shows the page that is being turned, without the 3D effect.
 */
public class CurlView extends View {

	public static final int CURL_NONE = 0;
	public static final int CURL_PREV = 1;
	public static final int CURL_NEXT = 2;

	public interface CurlViewListener {
		void onStartCurl(int direction);

		void onCompleteCurl();
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int w, int h);
	}

	public interface TextureSizeProvider {
		void getDimensions(int[] dims);
	}

	private CurlViewListener mListener;
	private SizeChangedObserver mSizeObserver;
	private int mDirection = CURL_NONE;
	private Bitmap mFront;
	private final Rect mMargins = new Rect();

	public CurlView(Context context) {
		super(context);
	}

	public void setCurlViewListener(CurlViewListener listener) {
		mListener = listener;
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeObserver = observer;
	}

	public void setTextureSizeProvider(TextureSizeProvider provider) {
	}

	public void setMargins(float left, float top, float right, float bottom) {
		mMargins.set((int) left, (int) top, (int) right, (int) bottom);
	}

	public void keepDrawing(boolean keep) {
	}

	public void setViewMode(int viewMode) {
	}

	/** Hides the curl so that the pages under it show. */
	public void makeTransparent() {
		mFront = null;
		invalidate();
	}

	/** A touch in the left half turns to the previous page, one in the right half to the next. */
	public int setDirection(float x, float y) {
		mDirection = x < getWidth() / 2.0f ? CURL_PREV : CURL_NEXT;
		return mDirection;
	}

	public void startCurl(Bitmap left, Bitmap right) {
		mFront = mDirection == CURL_PREV ? right : left;
		if (mListener != null) {
			mListener.onStartCurl(mDirection);
		}
		invalidate();
	}

	public void startCurl(Bitmap left, Bitmap right, Bitmap backOfLeaf, Bitmap under) {
		startCurl(mDirection == CURL_PREV ? right : left, mDirection == CURL_PREV ? right : left);
	}

	public void updateCurling(float x, float y) {
		invalidate();
	}

	/**
	 * Ends the curl at the release point: a turn to the next page completes when released in the
	 * left half, one to the previous page when released in the right half. Gives the completed
	 * direction, or 0 when the page falls back.
	 */
	public int finishCurling(float x, float y) {
		int done = CURL_NONE;
		if (mDirection == CURL_NEXT && x < getWidth() / 2.0f) {
			done = CURL_NEXT;
		} else if (mDirection == CURL_PREV && x >= getWidth() / 2.0f) {
			done = CURL_PREV;
		}
		completeCurl();
		return done;
	}

	public void simulateCurlToLeft() {
		completeCurl();
	}

	public void simulateCurlToRight() {
		completeCurl();
	}

	private void completeCurl() {
		mDirection = CURL_NONE;
		if (mListener != null) {
			mListener.onCompleteCurl();
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSizeObserver != null) {
			mSizeObserver.onSizeChanged(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mFront != null && !mFront.isRecycled()) {
			Rect dst = new Rect(mMargins.left, mMargins.top, getWidth() - mMargins.right, getHeight() - mMargins.bottom);
			canvas.drawBitmap(mFront, null, dst, null);
		}
	}
}
