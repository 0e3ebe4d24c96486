/*
 * Hosts the engine's page views and worker views as children of one frame, then sizes, places,
 * zooms and routes touches to them. Measuring computes one rect per page from its rendition
 * layout, the zoom mode, the viewport meta and the margin settings, and layout places each page by
 * its rect. Every touch is consumed here: single-pointer events feed a GestureDetector and
 * multi-pointer events feed a ScaleGestureDetector. Taps and drags are then forwarded to the page
 * under the finger in page-local coordinates, used to pan, or turned into page flips. A pinch is
 * either handed to the page or drawn as a scaled bitmap preview, and the view is resized and laid
 * out again on release.
 */
package com.rensalor.android.ebook.epub;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.epub.model.Rendition;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the engine's layout and listens to its viewing model, so model updates trigger
 * visibility changes and a fresh measure and layout pass.
 */
public class EpubView extends FrameLayout
        implements EpubEngine.EpubLayout, EpubEngine.ResourceViewingModelListener {

    public static final String TAG = "EpubView";
    public static final boolean DEBUG = true;

    /**
     * Horizontal placement codes for calcPrePaginated. Values are compared with == after masking
     * with 0x7, so they are plain codes rather than combinable flags.
     */
    public static final int GRAVITY_HOR_MASK = 0x7;
    public static final int GRAVITY_CENTER_HOR = 0x1;
    public static final int GRAVITY_LEFT = 0x2;
    public static final int GRAVITY_RIGHT = 0x3;
    public static final int GRAVITY_FIT_WIDTH = 0x6;

    public EpubEngine mEngine;
    public EpubEngine.ResourceViewingModel mResourceViewingState;
    /**
     * Each rect list is parallel to its view list: addResourceViewList appends one Rect per view
     * added, so rect i belongs to view i and to viewing info i.
     */
    public List<EpubResourceView> mResourceViewList;
    public List<EpubResourceView> mWorkerResourceViewList;
    public List<Rect> mRVRectList;
    public List<Rect> mWorkerRVRectList;
    /**
     * Base size used for measuring while the user has zoomed. Zero means unset, and the next
     * onMeasure fills it. It is multiplied by the scale factor on pinch release and reset on an
     * orientation change.
     */
    public int mViewWidth;
    public int mViewHeight;
    public int mContentWidth;
    public int mContentHeight;
    /**
     * Set in onLayout when the visible pages are larger than the view in either dimension. It
     * decides between panning and forwarding drags and picks the fling threshold.
     */
    public boolean mIsScrollable;
    public int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;

    public GestureDetector mGestureDetector;
    public PageGestureListener mPageGestureListener;
    public ScaleGestureDetector mScaleGestureDetector;
    public ScaleGestureListener mScaleGestureListener;
    public boolean mShouldDispatchAllTouchAction = false;
    /**
     * Set through setTouchFilterOption. With mFilterScroll off, every drag is forwarded to the
     * page instead of being judged by hit testing.
     */
    public boolean mFilterTap = true;
    public boolean mFilterScroll = true;
    /**
     * Private copies made with MotionEvent.obtain, each recycled before it is replaced. The down
     * and up copies are replayed to a page on a confirmed tap, and the tmp copy is the latest
     * multi-pointer event, forwarded during built-in scaling.
     */
    public MotionEvent mCurrDownEvent;
    public MotionEvent mCurrUpEvent;
    public MotionEvent mTmpMotionEvent;
    /**
     * State of a custom pinch: the accumulated factor, the preview bitmap and its canvas, the
     * focus at the start, the canvas translation, and the union of visible page rects taken when
     * scaling began.
     */
    public float mScaleFactor;
    public Bitmap mScalePreview;
    public Canvas mScalePreviewCanvas;
    public float mFx, mFy;
    public float mDx, mDy;
    public Rect mVisibleRectOnScale;
    /**
     * mParentHeight holds the full view height seen just before a soft keyboard shrank the view,
     * and mSoftInputActive stays true until the given height is back to at least that value.
     */
    public int mParentHeight;
    public boolean mSoftInputActive;
    /**
     * mUserScaled makes onMeasure size pages from the scaled base size. mPendingScroll makes the
     * next onLayout restore the pinch translation as a scroll instead of returning to the origin.
     */
    public boolean mUserScaled;
    public boolean mPendingScroll;

    public EpubView(Context context) {
        this(context, null, 0);
    }

    public EpubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initiate();
    }

    /**
     * The detectors are created before the engine, so they exist by the time the engine can report
     * anything through this view.
     */
    private void initiate() {
        // init gesture detectors
        mPageGestureListener = new PageGestureListener();
        mGestureDetector = new GestureDetector(getContext(), mPageGestureListener);
        mScaleGestureListener = new ScaleGestureListener();
        mScaleGestureDetector =
                new ScaleGestureDetector(getContext(), mScaleGestureListener);

        // init engine
        loadEngine();
    }

    @Override
    public void onViewingModelUpdated() {
        if (DEBUG) debug("onViewingModelUpdated] ");

        // Clearing the pending scroll makes the next layout return to the origin, so a new page
        // never inherits the old zoom offset.
        mPendingScroll = false;

        setVisibility();

        requestLayout();
    }

    /**
     * Viewing info i describes view i. Only FOREGROUND pages become visible, and visibility is
     * what findChild, getVisibleRVRect and getPageRect use to decide which pages count.
     */
    private void setVisibility() {
        for (int i = 0; i < mResourceViewList.size(); i++) {
            int visibility = (mResourceViewingState.getResourceViewInfo(i).getState()
                    == EpubEngine.ResourceViewInfo.State.FOREGROUND)
                    ? View.VISIBLE : View.INVISIBLE;
            mResourceViewList.get(i).setVisibility(visibility);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The engine receives this view as its layout. Its foreground and worker view lists become
     * children, each starting invisible with MATCH_PARENT params, and each gets a paired rect.
     */
    private void loadEngine() {
        if (DEBUG) debug("loadEngine]");
        mEngine = new EpubEngine(getContext(), this);
        mResourceViewingState = mEngine.getResourceViewingState();
        mResourceViewingState.addStateUpdateListener(this);

        mResourceViewList = mEngine.getResourceViewList();
        mWorkerResourceViewList = mEngine.getWorkerResourceViewList();
        mRVRectList = new ArrayList<>(mResourceViewList.size());
        mWorkerRVRectList = new ArrayList<>(mWorkerResourceViewList.size());

        addResourceViewList(mResourceViewList, mRVRectList);
        if (DEBUG) debug("setEngine] ResourceViewList added.");
        addResourceViewList(mWorkerResourceViewList, mWorkerRVRectList);
        if (DEBUG) debug("setEngine] WorkerResourceViewList added.");
    }

    private void addResourceViewList(List<EpubResourceView> list, List<Rect> rectList) {
        // A null list is ignored. A view whose addView throws is logged, gets no rect, and the
        // loop carries on with the next one.
        if (list == null) return;

        for (EpubResourceView rv : list) {
            try {
                addView(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rv.setVisibility(View.INVISIBLE);
                rectList.add(new Rect());
            } catch (Exception e) {
                Log.e(TAG, "Exception occurs while adding EpubResourceView list.");
                String message = e.toString();
                if (DEBUG) debug(message);
            }
        }
    }

    /**
     * Removes every view in the list from this frame, logging any failure, and then empties the
     * list object that was passed in.
     */
    private void clearResourceViewList(List<EpubResourceView> list) {
        if (list == null) return;

        for (EpubResourceView rv : list) {
            try {
                removeView(rv);
            } catch (Exception e) {
                String message = e.toString();
                if (DEBUG) debug(message);
            }
        }

        list.clear();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // While a custom pinch is running, the children are not drawn; the preview bitmap is drawn
        // instead. On the view's own canvas, which is already shifted by the scroll, translating
        // by the scroll pins the bitmap to the screen's top left.
        if (mScaleGestureListener.isScaling && !mScaleGestureListener.useBuiltInScaling) {
            if (canvas == mScalePreviewCanvas) {
                canvas.drawBitmap(mScalePreview, 0, 0, null);
            } else {
                int id = canvas.save();
                canvas.translate(getScrollX(), getScrollY());
                canvas.drawBitmap(mScalePreview, 0, 0, null);
                canvas.restoreToCount(id);
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (DEBUG) debug("onDraw");
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (DEBUG) debug("onSizeChanged] " + oldw + "x" + oldh + " to " + w + "x" + h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * With no current page (index below zero), FrameLayout's layout is used. Sizes come from the
     * layout params that onMeasure sets.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (DEBUG) debug("onLayout] changed=" + changed + ", " + l + ", " + t + ", " + r + ", " + b);
        if (mResourceViewingState.getCurrentViewingIndex() < 0) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        int width = r - l;
        int height = b - t;
        for (int i = 0; i < mResourceViewList.size(); i++) {
            Rect rect = mRVRectList.get(i);
            int left = 0;
            int top = 0;
            // A page keeps its rect offset only along an axis where the view is larger than the
            // rect. Example: view 1080x1800 with rect (90,0,990,1920) gives left 90 and top 0, so
            // the taller page starts at the top and is reached by scrolling.
            if (width > rect.width()) {
                left += rect.left;
            }
            if (height > rect.height()) {
                top += rect.top;
            }

            LayoutParams lp = (LayoutParams)mResourceViewList.get(i).getLayoutParams();
            mResourceViewList.get(i).layout(left, top, left + lp.width, top + lp.height);
        }
        for (int i = 0; i < mWorkerResourceViewList.size(); i++) {
            Rect rect = mWorkerRVRectList.get(i);
            int left = 0;
            int top = 0;
            if (width > rect.width()) {
                left += rect.left;
            }
            if (height > rect.height()) {
                top += rect.top;
            }

            LayoutParams lp = (LayoutParams)mWorkerResourceViewList.get(i).getLayoutParams();
            mWorkerResourceViewList.get(i).layout(left, top, left + lp.width, top + lp.height);
        }

        // check if scroll should be enabled
        Rect scrollRect = getVisibleRVRect();
        if (scrollRect == null) {
            scrollRect = mRVRectList.get(mResourceViewingState.getCurrentViewingIndex());
        }
        if (width >= scrollRect.width() && height >= scrollRect.height()) {
            mIsScrollable = false;
        } else {
            mIsScrollable = true;
        }

        // After a pinch, the preview translation mDx,mDy becomes a scroll position. Example: mDx
        // -300 asks for scrollX 300, which the overridden scrollBy then clamps into the page
        // bounds.
        if (mPendingScroll) {
            scrollTo(0, 0);
            scrollBy(Math.round(-1 * mDx), Math.round(-1*mDy));
            mPendingScroll = false;
        } else {
            scrollTo(0, 0);
        }
    }

    /**
     * A zero size or a missing current page falls back to FrameLayout's measure. Otherwise the
     * view always takes the given size, and the pages can be larger than it.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (DEBUG) debug("onMeasure] given: " + width + "x" + height);
        if (width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (mResourceViewingState.getCurrentViewingIndex() < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // check if soft input is active.
        if (getWidth() == width && getHeight() > height) {
            if (DEBUG) debug("onMeasure] soft input is active.");
            mSoftInputActive = true;
            mParentHeight = getHeight();
        } else {
            if (mSoftInputActive) {
                if (mParentHeight <= height) {
                    if (DEBUG) debug("onMeasure] soft input is dismissed.");
                    mSoftInputActive = false;
                }
            } else {
                mSoftInputActive = false;
            }
        }

        // Captures the unscaled base size on the first measure after a reset.
        if (mViewWidth <= 0) {
            mViewWidth = width;
        }
        if (mViewHeight <= 0) {
            mViewHeight = height;
        }

        // While zoomed and with no keyboard shown, the pages are computed from the scaled base
        // size, which can exceed the given size. Otherwise they are computed from the given size.
        if (mUserScaled && !mSoftInputActive) {
            calcRVRects(mViewWidth, mViewHeight);
        } else {
            calcRVRects(width, height);
        }

        // Each page is measured exactly to its rect, and its layout params are given the same
        // size, because onLayout reads the size from those params.
        for (int i = 0; i < mResourceViewList.size(); i++) {
            Rect rect = mRVRectList.get(i);
            if (DEBUG) debug("onMeasure] RV rect #" + i + "=" + rect);
            mResourceViewList.get(i)
                    .measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
            LayoutParams lp = (LayoutParams)mResourceViewList.get(i).getLayoutParams();
            lp.width = rect.width();
            lp.height = rect.height();
        }
        for (int i = 0; i < mWorkerResourceViewList.size(); i++) {
            Rect rect = mWorkerRVRectList.get(i);
            mWorkerResourceViewList.get(i)
                    .measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
            LayoutParams lp = (LayoutParams)mWorkerResourceViewList.get(i).getLayoutParams();
            lp.width = rect.width();
            lp.height = rect.height();
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Fills one rect per viewing entry. Pages that are not reflowable follow the zoom mode;
     * reflowable pages, and pages without a rendition, get the margin rect. Worker views always
     * get the reflowable rect. For a zoom mode other than OVERVIEW or FIT_WIDTH, the rect keeps
     * its previous values.
     */
    private void calcRVRects(int width, int height) {
        EpubEngine.EngineLayoutState.ZoomMode zoomMode =
                mResourceViewingState.getEngineLayoutState().getZoomMode();

        for (int index = 0; index < mResourceViewingState.getViewingCount(); index++) {
            EpubEngine.ResourceViewInfo info = mResourceViewingState.getResourceViewInfo(index);
            Rect rvRect = mRVRectList.get(index);
            Rendition rendition = info.getRendition();

            if (rendition != null && rendition.getLayout() != Rendition.Layout.REFLOWABLE) {
                switch (zoomMode) {
                    case OVERVIEW:
                        Rect area;
                        int horGravity;
                        int areaHeight = height;
                        if (mSoftInputActive) {
                            areaHeight = mParentHeight;
                        }
	                    // In a spread, the left page fills the left half aligned right and the
	                    // right page fills the right half aligned left, so both meet at the
	                    // centre. Example: width 1080 gives the halves 0..540 and 540..1080.
	                    if (info.shouldSpread()) {
                            PaginatedItem.SpreadPlace place = info.getSpreadPlace();
		                    if (place == PaginatedItem.SpreadPlace.LEFT) {
			                    area = new Rect(0, 0, Math.round(width / 2f), areaHeight);
			                    horGravity = GRAVITY_RIGHT;
		                    } else if (place == PaginatedItem.SpreadPlace.RIGHT) {
			                    area = new Rect(Math.round(width / 2f), 0, width, areaHeight);
			                    horGravity = GRAVITY_LEFT;
		                    } else {
			                    area = new Rect(0, 0, width, areaHeight);
			                    horGravity = GRAVITY_CENTER_HOR;
		                    }
	                    } else {
		                    area = new Rect(0, 0, width, areaHeight);
		                    if (isPortrait()) {
			                    horGravity = GRAVITY_CENTER_HOR;
		                    } else {
			                    horGravity = GRAVITY_CENTER_HOR;
		                    }
	                    }

                        calcPrePaginated(area, horGravity, rvRect, info);
                        if (mSoftInputActive) {
                            int top = rvRect.top;
                            if (top != 0) {
                                rvRect.offset(0, -1*top);
                            }
                            rvRect.bottom = height;
                        }
                        break;
                    // Fit-width fills the full width and derives the height from the viewport's
                    // aspect ratio.
                    case FIT_WIDTH:
                        calcPrePaginated(new Rect(0, 0, width, height),
                                GRAVITY_FIT_WIDTH, rvRect, info);
                        break;
                }
			} else {
				// reflowable
				calcReflowable(rvRect, width, height);
			}
		}

		for (int i = 0; i < mWorkerResourceViewList.size(); i++) {
			Rect rvRect = mWorkerRVRectList.get(i);
			calcReflowable(rvRect, width, height);
		}
	}

	/**
	 * Needs viewport meta with a non-negative width and height; without it the page rect is simply
	 * the whole area.
	 */
	private void calcPrePaginated(Rect area, int gravity,
	                              Rect result, EpubEngine.ResourceViewInfo info) {
		EpubEngine.ViewportMeta vpMeta = info.getViewportMeta();

		if (vpMeta != null && vpMeta.getWidth() >= 0 && vpMeta.getHeight() >= 0) {
			int _gravity = gravity & GRAVITY_HOR_MASK;
			// Example: area 1080x1920 and viewport 600x800 give a scale of 1.8 and a scaled height
			// of 1440, so top is 240 and bottom 1680. A page taller than the area is given the
			// area's full height.
			if (_gravity == GRAVITY_FIT_WIDTH) {
				result.left = area.left;
				result.right = area.right;

				float scale = (float) area.width() / vpMeta.getWidth();
				int scaledHeight = Math.round(vpMeta.getHeight() * scale);
				if (area.height() > scaledHeight) {
					result.top = area.top + Math.round((area.height() - scaledHeight) / 2f);
					result.bottom = result.top + scaledHeight;
				} else {
					result.top = area.top;
					result.bottom = area.bottom;
				}

			} else {
				int targetWidth, targetHeight;
	
				// Fits the viewport inside the area while keeping its aspect ratio. Example: area
				// 1920x1080 and viewport 600x800 give ratios 1.78 over 0.75, so the height is
				// 1080, the width is round(600*1.35)=810, and a centred page gets left 555.
				float ratioScreen = (float) area.width() / area.height();
				float ratioLayout = (float) vpMeta.getWidth() / vpMeta.getHeight();

				if (ratioScreen > ratioLayout) {
					targetWidth = Math.round(vpMeta.getWidth() *
							((float) area.height() / vpMeta.getHeight()));
					targetHeight = area.height();
				} else {
					targetWidth = area.width();
					targetHeight = Math.round(vpMeta.getHeight() *
							((float) area.width() / vpMeta.getWidth()));
				}

				// calculate left
				if (area.width() > targetWidth) {
					// Used only when the page is narrower than the area. Gravities other than
					// centre, left and right leave left and right unchanged.
					switch (_gravity) {
						case GRAVITY_CENTER_HOR:
							result.left = area.left + Math.round((area.width() - targetWidth) / 2f);
							result.right = result.left + targetWidth;
							break;
						case GRAVITY_LEFT:
							result.left = area.left;
							result.right = result.left + targetWidth;
							break;
						case GRAVITY_RIGHT:
							result.right = area.right;
							result.left = result.right - targetWidth;
							break;
					}
				} else {
					result.left = area.left;
					result.right = area.right;
				}

				// calculate top
				if (getHeight() > targetHeight) {
					result.top = Math.round((getHeight() - targetHeight) / 2f);
					result.bottom = result.top + targetHeight;
				}
				// Centres the page vertically in the area. Example: the spread half 540x1920 with
				// viewport 600x800 gives 540x720, so top is 600 and bottom 1320.
				if (area.height() > targetHeight) {
					result.top = area.top + Math.round((area.height() - targetHeight) / 2f);
					result.bottom = result.top + targetHeight;
				} else {
					result.top = area.top;
					result.bottom = area.bottom;
				}
			}
		} else {
			// if no viewport meta, just set same area.
			result.set(area);
		}
	}

	/**
	 * Insets the view by the margin and header/footer preferences. Example: 1080x1920 with margins
	 * 40 and 40, header 100 and footer 80 gives (40,100,1040,1840).
	 */
	private void calcReflowable(Rect rect, int width, int height) {
		// reflowable area with margin and header/footer.
		EpubEngine.PreferenceSettings ps = mEngine.getPreferenceSettings();
		int left = ps.getLeftMargin();
		int top = ps.getHeaderHeight();
		int right = width - ps.getRightMargin();
		int bottom = height - ps.getFooterHeight();
		rect.left = left;
		rect.top = top;
		rect.right = right;
		rect.bottom = bottom;
	}

    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mCurrDownEvent != null) {
                    mCurrDownEvent.recycle();
                }
                mCurrDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger's down is also shown to the gesture detector, so it knows a
                // second pointer arrived.
                mGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mCurrUpEvent != null) {
                    mCurrUpEvent.recycle();
                }
                mCurrUpEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }

        // Events with two or more pointers go only to the scale detector, and a copy is kept for
        // onScale to forward during built-in scaling.
        if (event.getPointerCount() > 1) {
            if (mTmpMotionEvent != null) {
                mTmpMotionEvent.recycle();
            }
            mTmpMotionEvent = MotionEvent.obtain(event);
            mScaleGestureDetector.onTouchEvent(event);
        } else {
            mGestureDetector.onTouchEvent(event);
        }

        // GestureDetector has no scroll-end or scale-end callback, so both are closed here on the
        // final up or on a cancel.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
            if (mPageGestureListener.isScrolling) {
                mPageGestureListener.onScrollEnd(event);
            }

            if (mScaleGestureListener.isScaling) {
                mScaleGestureListener.onActionUp(event);
            }
        }

        return true;
	}

	@Override
	public void scrollBy(int x, int y) {
		x += getScrollX();
		y += getScrollY();

        int width = getWidth();
        int height = getHeight();
        Rect r = getVisibleRVRect();
		int rvWidth = r.width();
		int rvHeight = r.height();

        if (x < 0 || width > rvWidth) {
            x = 0;
        } else if (x+width > rvWidth) {
            x = rvWidth - width;
        }

        if (y < 0 || height > rvHeight) {
            y = 0;
        } else if (y+height > rvHeight) {
            y = rvHeight - height;
        }

		scrollTo(x, y);
	}

	/**
	 * Converts to content coordinates and returns the index of the first visible page containing
	 * the point, edges included. That index also selects the matching viewing info.
	 */
	private int findChildIndex(MotionEvent e) {
		int x = (int) e.getX();
		x += getScrollX();
		int y = (int) e.getY();
		y += getScrollY();

		for (int i = 0; i < mResourceViewList.size(); i++) {
			EpubResourceView rv = mResourceViewList.get(i);
			if (rv.getVisibility() == View.VISIBLE) {
				if (x >= rv.getLeft() && x <= rv.getRight()) {
					if (y >= rv.getTop() && y <= rv.getBottom()) {
						return i;
					}
				}
			}
        }

        return -1;
    }

    /**
     * Takes content coordinates. Edges are inclusive and list order decides, so on a shared spread
     * edge such as x=540 the earlier view in the list wins.
     */
    private EpubResourceView findChild(int x, int y) {
        for (EpubResourceView rv : mResourceViewList) {
            if (rv.getVisibility() == View.VISIBLE) {
                if (x >= rv.getLeft() && x <= rv.getRight()) {
                    if (y >= rv.getTop() && y <= rv.getBottom()) {
                        return rv;
                    }
                }
            }
        }

        return null;
    }

	/**
	 * Converts to page-local coordinates by adding the scroll and subtracting the page origin. The
	 * event is copied, so its own location is left as is. Returns false when no visible page lies under the
	 * point.
	 */
	private boolean dispatchToChild(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		x += getScrollX();
		y += getScrollY();

        EpubResourceView child = findChild((int) x, (int) y);
        if (child == null) return false;

        x -= child.getLeft();
        y -= child.getTop();
        MotionEvent local = MotionEvent.obtain(e);
        local.setLocation(x, y);
        // The child's dispatchTouchEvent is called directly, because this frame consumes every
        // touch before the framework could route it.
        child.dispatchTouchEvent(local);
        local.recycle();

        return true;
    }

	/**
	 * Sends the page-local point together with the zoom translation, rounded, when the user has
	 * zoomed, and zeros otherwise.
	 */
	private void dispatchLongPress(MotionEvent e) {
		int x = (int) e.getX();
		x += getScrollX();
		int y = (int) e.getY();
		y += getScrollY();

        EpubResourceView child = findChild(x, y);
        if (child == null) {
            Log.e(TAG, "dispatchLongPress] illegal state. can't find child view.");
            return;
        }

        x -= child.getLeft();
        y -= child.getTop();
        child.performLongPress(x, y, mUserScaled ? Math.round(mDx) : 0, mUserScaled ? Math.round(mDy) : 0);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// An orientation change drops the user's zoom: the base size goes back to zero so the next
		// measure captures the new size. The engine is told before the framework.
		int orientation = newConfig.orientation;
		if (mLastOrientation != orientation) {
			mUserScaled = false;
			mPendingScroll = false;
			mViewWidth = 0;
			mViewHeight = 0;
			mLastOrientation = orientation;
		}

		mEngine.onConfigurationChanged(newConfig);

		super.onConfigurationChanged(newConfig);
	}

    public void setScale(float scale) {
		// TODO: implement modification of zoom scale.
    }

    public EpubEngine getEngine() {
        return mEngine;
    }

    @Override
	public Rect getPageRect(int index) {
		EpubResourceView rv = mResourceViewList.get(index);
		Rect rect = new Rect(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
		rect.offset(-1 * getScrollX(), -1 * getScrollY());
		return rect;
	}

	/**
	 * Union of the laid-out bounds of all visible pages in content coordinates, or null when none
	 * is visible.
	 */
	private Rect getPageRect() {
		Rect r = null;
		for (int i = 0; i < mResourceViewList.size(); i++) {
			EpubResourceView rv = mResourceViewList.get(i);
			if (rv.getVisibility() == View.VISIBLE) {
				Rect _r = new Rect(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
				if (r == null) {
					r = _r;
				} else {
					r.left = Math.min(r.left, _r.left);
					r.top = Math.min(r.top, _r.top);
					r.right = Math.max(r.right, _r.right);
					r.bottom = Math.max(r.bottom, _r.bottom);
				}
			}
		}
		return r;
	}

	/**
	 * Same union, built from the computed rects rather than the laid-out bounds. The first rect is
	 * copied, so the stored rects are left unchanged. Returns null when no page is visible.
	 */
	private Rect getVisibleRVRect() {
		Rect r = null;
		for (int i = 0; i < mResourceViewList.size(); i++) {
			if (mResourceViewList.get(i).getVisibility() == View.VISIBLE) {
				Rect _r = mRVRectList.get(i);
				if (r == null) {
					r = new Rect(_r);
				} else {
					r.left = Math.min(r.left, _r.left);
					r.top = Math.min(r.top, _r.top);
					r.right = Math.max(r.right, _r.right);
					r.bottom = Math.max(r.bottom, _r.bottom);
				}
			}
		}
		return r;
	}

	/**
	 * Converts the event to page-local coordinates and asks that page what lies under it. Returns
	 * null when no visible page is under the point.
	 */
	private EpubResourceView.ContentHitTestResult hittest(MotionEvent e) {
		int x = (int) e.getX();
		x += getScrollX();
		int y = (int) e.getY();
		y += getScrollY();

		EpubResourceView child = findChild(x, y);
		if (child == null) {
			return null;
		}

		x -= child.getLeft();
		y -= child.getTop();
		return child.hittest(x, y);
	}

    @Override
    public void onShowFullScreenVideo() {
        for (EpubResourceView rv : mResourceViewList) {
            if (rv.getVisibility() == View.VISIBLE) {
                rv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onHideFullScreenVideo() {
        setVisibility();
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void setTouchFilterOption(boolean filterTap, boolean filterScroll) {
        mFilterTap = filterTap;
        mFilterScroll = filterScroll;
    }

    /**
     * Drag decisions are made once per drag. isScrolling is set on the first onScroll and cleared
     * by onScrollEnd, which dispatchTouchEvent calls on up or cancel. shouldDispatchScroll chooses
     * between forwarding to the page and panning; blockFlingMove stops a fling from turning the
     * page.
     */
    private class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean isScrolling;
        public boolean blockFlingMove;
        public boolean shouldDispatchScroll;

        @Override
        public boolean onDown(MotionEvent e) {
            if (DEBUG) debug("onDown");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (DEBUG) debug("onShowPress");

        }

        @Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (DEBUG) debug("onSingleTapConfirmed");
            if (mCurrDownEvent != null && mCurrUpEvent != null) {
                boolean consumed = dispatchToChild(mCurrDownEvent);
                dispatchToChild(mCurrUpEvent);
                if (!consumed) mEngine.dispatchSingleTap((int) e.getX(), (int) e.getY());
            }
			return true;
		}

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (DEBUG) debug("onDoubleTap");
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (DEBUG) debug("onDoubleTapEvent");
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (DEBUG) debug("onSingleTapUp");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                if (e1 == null && DEBUG) debug("onScroll] e1 is null!");
                if (e2 == null && DEBUG) debug("onScroll] e2 is null!");
                return false;
            }

            if (!isScrolling) {
                isScrolling = true;
                if (DEBUG) debug("onScroll start.");
                shouldDispatchScroll = true;
                blockFlingMove = false;

                if (!mFilterScroll || mResourceViewingState.isInSelectionMode()) {
                    // normal routine
                    blockFlingMove = true;
                    shouldDispatchScroll = true;
                    dispatchToChild(e1);
                } else {
                    // smart routine
                    EpubResourceView.ContentHitTestResult result = hittest(e1);
                    if (!mIsScrollable) {
                        int index = findChildIndex(e1);
                        if (index != -1) {
                            Rendition rendition =
                                    mResourceViewingState.getResourceViewInfo(index).getRendition();
                            if (rendition != null && rendition.getLayout() != Rendition.Layout.REFLOWABLE) {
                                if (result != null && result.isInteractive()) {
                                    blockFlingMove = true;
                                } else {
                                    blockFlingMove = false;
                                }
                                shouldDispatchScroll = true;
                                dispatchToChild(e1);
                            } else {
                                if (result != null && result.isInteractive()) {
                                    shouldDispatchScroll = true;
                                    blockFlingMove = true;
                                    dispatchToChild(e1);
                                } else {
                                    shouldDispatchScroll = false;
                                    blockFlingMove = false;
                                }
                            }
                        } else {
                            shouldDispatchScroll = false;
                            blockFlingMove = false;
                        }
                    } else {
                        // When the page is scrollable, a drag counts as vertical when |dy|/|dx|
                        // exceeds 1.3. Example: dx 10 and dy 20 give 2.0, which is vertical; dx 0
                        // with any dy is vertical too. A vertical pan blocks the fling so it can't
                        // flip the page.
                        boolean isVMovement = false;
                        float dx = e1.getX() - e2.getX();
                        float dy = e1.getY() - e2.getY();
                        float ratio = Math.abs(dy) / Math.abs(dx);
                        if (ratio > 1.3f) {
                            isVMovement = true;
                        }

                        if (result != null) {
                            // Content with a link, an onclick and a media tag pans on a vertical
                            // drag but is forwarded a horizontal one.
                            if (result.hasLink && result.hasOnClick && result.isMultiMediaTag) {
                                if (isVMovement) {
                                    shouldDispatchScroll = false;
                                    blockFlingMove = isVMovement;
                                } else {
                                    shouldDispatchScroll = true;
                                    blockFlingMove = true;
                                    dispatchToChild(e1);
                                }
                            } else if (result.isInteractive()) {
                                shouldDispatchScroll = true;
                                blockFlingMove = true;
                                dispatchToChild(e1);
                            } else {
                                shouldDispatchScroll = false;
                                blockFlingMove = isVMovement;
                            }
                        } else {
                            shouldDispatchScroll = false;
                            blockFlingMove = isVMovement;
                        }
                    }
                }
            }

            // Runs for every move: either the current event is forwarded, or the view pans by the
            // detector's distance, which is previous minus current, so the content follows the
            // finger.
            if (shouldDispatchScroll) {
                dispatchToChild(e2);
            } else if (mIsScrollable) {
		        EpubView.this.scrollBy((int) distanceX, (int) distanceY);
            }

		    return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (DEBUG) debug("onLongPress");
		    EpubView.this.dispatchLongPress(e);
        }

		/**
		 * Forwards the final up or cancel to the page only when that drag was being forwarded, so
		 * the page always sees its sequence end.
		 */
		public void onScrollEnd(MotionEvent e) {
			if (DEBUG) debug("onScrollEnd");
			if (isScrolling) {
				if (shouldDispatchScroll) dispatchToChild(e);
				isScrolling = false;
			}

            if (mResourceViewingState.isInSelectionMode()) {
            }
		}

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (DEBUG) debug("onFling");
            if (blockFlingMove) return true;

            int sensitivity = (mIsScrollable) ? 500 : 300;
            if (Math.abs(velocityX) > sensitivity && Math.abs(e1.getY() - e2.getY()) < 200) {
                if (velocityX > 0) {
                    mEngine.goToPrev();
                } else {
                    mEngine.goToNext();
                }
            }

            return true;
        }
    }

    /**
     * Two pinch modes: in FIT_WIDTH the page scales itself from forwarded events; otherwise this
     * view draws a scaled preview and resizes the pages on release.
     */
    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean isScaling;
        public boolean useBuiltInScaling;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (DEBUG) debug("onScaleBegin");
            isScaling = true;

            for (EpubResourceView rv : mResourceViewList) {
                rv.unsetViewportScale();
            }

            if (mResourceViewingState.getEngineLayoutState().getZoomMode()
                    == EpubEngine.EngineLayoutState.ZoomMode.FIT_WIDTH) {
                useBuiltInScaling = true;
                float x = mCurrDownEvent.getX() + getScrollX();
                float y = mCurrDownEvent.getY() + getScrollY();
                EpubResourceView child = findChild((int) x, (int) y);
                if (child != null) {
                    child.setUseBuiltInScale(true);
                }
                dispatchToChild(mCurrDownEvent);
            } else {
                // Snapshots the visible page union and allocates an opaque preview of the view's
                // size, with the factor starting at 1 and the focus recorded.
                useBuiltInScaling = false;
                mVisibleRectOnScale = getVisibleRVRect();

                mScalePreview =
                        Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
                mScalePreview.eraseColor(0xff474843);
                mScalePreviewCanvas = new Canvas(mScalePreview);

                mScaleFactor = 1;
                mFx = detector.getFocusX();
                mFy = detector.getFocusY();
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (useBuiltInScaling) {
                dispatchToChild(mTmpMotionEvent);
            } else {
                mUserScaled = true;
                mPendingScroll = true;
                mScaleFactor *= detector.getScaleFactor();
                mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

                EpubEngine.EngineLayoutState.ZoomMode mode =
                        mResourceViewingState.getEngineLayoutState().getZoomMode();
                if (mode == EpubEngine.EngineLayoutState.ZoomMode.FIT_WIDTH) {
                    if (mVisibleRectOnScale.width() * mScaleFactor > 2048) {
                        mScaleFactor = 2048 / (float) mVisibleRectOnScale.width();
                    } else if (mVisibleRectOnScale.width() * mScaleFactor < getWidth()){
                        mScaleFactor = getWidth() / (float)mVisibleRectOnScale.width();
                        mUserScaled = false;
                        mPendingScroll = false;
                    }
                } else {
                    // When the view is relatively wider than the pages, the height limits the
                    // scale; otherwise the width does.
                    if ((float)getWidth()/getHeight() >
                            (float)mVisibleRectOnScale.width()/mVisibleRectOnScale.height()) {
                        if (mVisibleRectOnScale.height() * mScaleFactor > 2048) {
                            mScaleFactor = 2048 / (float)mVisibleRectOnScale.height();
                        } else if (mVisibleRectOnScale.height() * mScaleFactor < getHeight()){
                            mScaleFactor = getHeight() / (float)mVisibleRectOnScale.height();
                            mUserScaled = false;
                            mPendingScroll = false;
                        }
                    } else {
                        if (mVisibleRectOnScale.width() * mScaleFactor > 2048) {
                            mScaleFactor = 2048 / (float)mVisibleRectOnScale.width();
                        } else if (mVisibleRectOnScale.width() * mScaleFactor < getWidth()){
                            mScaleFactor = getWidth() / (float)mVisibleRectOnScale.width();
                            mUserScaled = false;
                            mPendingScroll = false;
                        }
                    }
                }

                // Chooses the translation that keeps the content point under the starting focus
                // under the current focus. Example: mFx 500, factor 2, focus 500 and scroll 0 give
                // mDx -500, so content x 500 is drawn at 2*500-500=500.
                mDx = detector.getFocusX() - mFx * mScaleFactor - getScrollX();
                mDy = detector.getFocusY() - mFy * mScaleFactor - getScrollY();
                if (DEBUG) debug("onScale] scale=" + mScaleFactor + ", focus=" + mFx + ", " + mFy + ", " +
                        "delta=" + mDx + ", " + mDy);

                // Repaints the children into the preview through the translate and scale, then
                // invalidates so dispatchDraw shows the bitmap.
                mScalePreview.eraseColor(0xff474843);
                mScalePreviewCanvas.save();
                mScalePreviewCanvas.translate(mDx, mDy);
                mScalePreviewCanvas.scale(mScaleFactor, mScaleFactor);
                EpubView.super.dispatchDraw(mScalePreviewCanvas);
                mScalePreviewCanvas.restore();
                invalidate();
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (DEBUG) debug("onScaleEnd");
        }

        /**
         * Called from dispatchTouchEvent on up or cancel, not from onScaleEnd. isScaling is
         * cleared first, so the draw that follows takes the normal path and never reads the
         * recycled preview.
         */
        public void onActionUp(MotionEvent e) {
            if (DEBUG) debug("onActionUp");
            isScaling = false;

            if (useBuiltInScaling) {
                dispatchToChild(mCurrUpEvent);
                float x = e.getX() + getScrollX();
                float y = e.getY() + getScrollY();
                EpubResourceView child = findChild((int) x, (int) y);
                if (child != null) {
                    child.setUseBuiltInScale(false);
                }
            } else {
                if (mScalePreview != null) mScalePreview.recycle();
                invalidate();
                // Scales the base size and relayouts: onMeasure then sizes the pages from it and
                // onLayout applies the pending scroll. Example: 1080x1920 at 1.5 gives 1620x2880.
                mViewWidth = Math.round(mViewWidth * mScaleFactor);
                mViewHeight = Math.round(mViewHeight * mScaleFactor);
                requestLayout();
            }

            // Tells every page that its viewport scale, unset when the pinch began, must be set
            // again.
            for (EpubResourceView rv : mResourceViewList) {
                rv.needViewportScaleSet();
            }
        }
    }
}
