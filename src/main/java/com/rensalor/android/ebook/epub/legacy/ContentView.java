/*
 * Combines an ePub engine, two pools of WebViews, a ContentLayout that shows them and a CurlView
 * for page-turn animation into one reader view. openEPub resets the state flags and hands the book
 * to the engine. Engine callbacks come back through DefaultEngineEventListener, which updates the
 * foreground web view index and the loading and seekable flags, then forwards to an optional
 * EngineEventListener client. Touches enter through dispatchTouchEvent, which feeds
 * PageGestureListener for one finger or ScaleGestureListener for several, and records the winning
 * mode in mGestureMode so the right finisher runs on ACTION_UP. Points move between view,
 * content-layout and engine space through convToContentCoord, adjustToSpreadMode and convToEngine,
 * and back through convFromEngine and convFromContentCoord.
 */
package com.rensalor.android.ebook.epub.legacy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.epub.CurlView;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavItem;
import com.rensalor.android.ebook.etext.publication.EtextCommons;
import com.rensalor.android.util.Graphics;
import com.rensalor.android.util.IN3Log;

import java.util.ArrayList;
import java.util.List;

/**
 * EPub엔진과 curlview와 WebView를 모아서 하나의 View로 제공
 */
public class ContentView extends FrameLayout implements CurlView.CurlViewListener,
        EtextCommons.AudioCommandHandler, ContentLayout.LayoutChangeObserver, CurlView.SizeChangedObserver,
        CurlView.TextureSizeProvider {
    public static final String TAG = "ContentView";
    public static final boolean DEBUG = true;

    /**
     * Values held in mGestureMode. PageGestureListener.onDown resets it to NORMAL, the first
     * onScroll of a gesture sets SCROLL, and onScaleBegin sets SCALE. On ACTION_UP,
     * dispatchTouchEvent picks which listener's onGestureFinished runs from this value.
     */
    public static final int GESTURE_NORMAL = 0, GESTURE_SCROLL = 1, GESTURE_SCALE = 2;

    /**
     * Fling thresholds in pixels per second, checked in PageGestureListener.onFling: horizontal
     * speed must exceed 500 and vertical speed must stay under 300. For example vx = -800 and vy =
     * 120 passes, and with curl off it turns to the next page.
     */
    public static final float PAGE_MOVE_GESTURE_MAX_VEL_Y = 300.f,
            PAGE_MOVE_GESTURE_LEAST_VEL_X = 500.f;
    /**
     * Slope limit used by isHorizontalScroll: a drag with |dy/dx| below 0.7 counts as horizontal,
     * so dx = 100 and dy = 50 gives 0.5 and passes.
     */
    public static final float PAGE_MOVE_TOUCH_HORIZONTAL_SLOPE = 0.7f;
    /**
     * Height in dp of the top and bottom bands where a single tap toggles the overlay. init
     * converts it to pixels into mOverlayViewTouchHeight.
     */
    public static final float OVERLAY_VIEW_TOUCH_HEIGHT = 80.f;
    /**
     * Upper bound in pixels for the scaled content side during a pinch zoom. onScale clamps the
     * scale so the limiting side times the scale stays at or below 2048.
     */
    public static final float MAX_DIMENSION = 2048.f;
    /**
     * Default width in pixels of the left and right edge bands where taps and drags turn pages. It
     * seeds mTouchSensingWidthForPageMoving.
     */
    public static final int PAGE_MOVE_TOUCH_WIDTH = 80;

    public static final boolean PRETEND_SINGLE_TAP_ON_ITEM = false;
    public static final boolean SPREAD_WHEN_PRE_PAGINATED = false;
    public static final boolean SPREAD_WHEN_REFLOWABLE = true;

    /**
     * Initial value for mListenPageGesture, copied in init. Curl animation is therefore off until
     * enablePageCurl is called.
     */
    public static final boolean LISTEN_PAGE_GESTURE = false;
    /**
     * Initial value for mDispatchScrollGesture, copied in init. When true, drags on fixed-layout
     * content are forwarded to the content instead of being consumed here.
     */
    public static final boolean DISPATCH_SCROLL_GESTURE = true;
    public static final boolean DISPATCH_SINGLE_TAP = true;

    /**
     * Font-size limits and step, in percent, for the pinch-to-resize gesture on reflowable
     * content. onScale moves in steps of 20 and clamps to 60..160, so from 100 three enlarging
     * steps reach the 160 cap.
     */
    public static final int FONT_MIN_SCALE = 60;
    public static final int FONT_MAX_SCALE = 160;
    public static final int FONT_INCREMENT = 20;

    /**
     * Sizes of the two WebView pools that init creates. The same lists are shared with
     * ContentLayout and the engine.
     */
    public static final int VIEWING_WEBVIEWS_COUNT = 6;
    public static final int CALC_WEBVIEWS_COUNT = 3;

    /**
     * Set by onUpdatePage while a background thread waits for the curl to end. While it is true,
     * onCompleteCurl leaves hiding the curl surface to that thread.
     */
    public boolean mDoesWaitMoveing;
    /**
     * Set when a zoom gesture finishes. The next fixed-layout onLayout scrolls by the zoom offset
     * minus the content layout position, then clears it.
     */
    public boolean mPendingScroll;
    /**
     * True when the last zoom gesture left the content larger than its unscaled size. It blocks
     * edge-tap page turns and flings, and determineDefaultZoomMode returns ZOOM_USER_SCALED while
     * it holds.
     */
    public boolean mIsUserScaling;
    /**
     * One of the ZoomModeDeterminable constants. onMeasure chooses it for fixed-layout content,
     * and it drives how onMeasure and onLayout size and place the content layout and the curl
     * view.
     */
    public int mZoomMode;
    public ZoomModeDeterminable mZoomModeDeterminable;

    /**
     * Becomes true once the current drag is routed to the content, either because a scrollable
     * element lies under the start point or because fixed-layout content takes the drag. Later
     * moves and the final up then go to the content instead of panning or curling. It is reset on
     * every ACTION_UP.
     */
    public boolean mHandledInContentView;
    /**
     * Set when onLayout reports a change. setViewport clears it whenever the viewport size
     * changes.
     */
    public boolean mRenderingReady;
    /**
     * Set by onMeasure in fit-width and overview modes so that onLayout resets the scroll position
     * to the origin.
     */
    public boolean mInitScroll;
    /**
     * When true at ACTION_UP in normal mode, the recorded down and up events are replayed to the
     * content. It is cleared on every up.
     */
    public boolean mPretendSingleTap;

    /**
     * Volatile because the background thread started in onUpdatePage polls it while the UI thread
     * clears it in onCompleteCurl. Without volatile, that loop might never see the cleared value.
     */
    public volatile boolean mIsCurling;
    /** 페이지 이동중 여부 */
    public boolean mIsPageMoving;

    /**
     * openEPub sets mIsOpening, and the first onPageLoadingFinished swaps it for mIsEPubSet. Until
     * then getNavInfo returns null and onMeasure falls back to plain FrameLayout measuring.
     */
    public boolean mIsEPubSet;
    public boolean mIsOpening;
    public OpenRequest mOpenRequest;
    /**
     * While true, dispatchDraw paints the zoom preview bitmap instead of the children.
     */
    public boolean mIsScaling;
    /**
     * While true, dispatchDraw paints the font-size percentage label over the normal content.
     */
    public boolean mIsFontScaling;
    /**
     * Set by openEPub. It chooses font scaling over zooming on pinch, adds margin and header
     * offsets in coordinate conversion, and selects the column-clipping path in drawCachedPage.
     */
    public boolean mIsReflowable;
    /** 엔진이 페이지를 로딩하고 있는지 여부 */
    public boolean mIsPageLoading;
    /**
     * Cleared by onPrePageCalculation and openEPub, and set by onPostPageCalculation. Page-number
     * seeks, text search, nav lookups and single taps are ignored while it is false.
     */
    public boolean mIsSeekable;
    /**
     * Decides whether page turns are animated through the curl view. It is toggled by
     * enablePageCurl and disablePageCurl.
     */
    public boolean mListenPageGesture;
    /** 터치가 스크린의 가장자리에 있는 경우 페이지 이동에 사용하기 위해 감지할 픽셀 */
    public int mTouchSensingWidthForPageMoving = PAGE_MOVE_TOUCH_WIDTH;
    public boolean mDispatchScrollGesture;

    public float mNewScaleFactor;
    /**
     * mSpreadPage true means two pages side by side. onMeasure and openEPub set it. It halves the
     * capture bitmap width and puts the curl view in mode 2.
     */
    public SpreadDeterminable mSpreadDeterminable;
    public boolean mSpreadPage;

    /**
     * Private copies obtained in dispatchTouchEvent and replaced on each down and up, with the
     * previous copy recycled first. Taps are replayed to the content from these copies.
     */
    public MotionEvent mCurrDownEvent, mCurrUpEvent;
    public DefaultEngineEventListener mEngineEventListener;
    public GestureDetector mGestureDetector;
    /**
     * Created once in init with the two WebView pools. Most public operations below delegate to
     * it.
     */
    public IncubeEPubEngine mEPubEngine;
    public FrameLayout mFullscreenView;
    /**
     * Created lazily on the first fixed-layout pinch and wrapped around the content layout.
     */
    public ZoomableViewHelper mZoomable;
    /**
     * Created lazily on the first reflowable pinch.
     */
    public FontScalingHelper mFontScalable;
    public PageGestureListener mPageGestureListener;
    public ScaleGestureListener mScaleGestureListener;
    public ScaleGestureDetector mScaleGestureDetector;

    /**
     * Records which viewing web view and spine hold the current selection or annotation, with -1
     * meaning none. The annotation methods below do nothing while the index is negative.
     */
    public SelectionInfo mSelection;

    /**
     * 폰트 색상. 기본값은 {@link Color#BLACK}
     */
    public int mFontColor;
    /**
     * 배경 색상. 기본값은 {@link Color#WHITE}
     */
    public int mBackgroundColor;
    /**
     * 현재 전면에 표시되고 있는 viewing WebView의 인덱스.
     */
    public int mForeWebViewIndex;
    /** 현재 보고 있는 페이지 번호 */
    public int mCurrPageNo;
    public ArrayList<IncubeWebView> mCalculatingWebViews;
    /**
     * 페이지 넘김(curl) 애니메이션을 그리는 뷰.
     */
    public CurlView mCurlView;
    /** 실질적으로 display할 때마다 사용되는 뷰 */
    public ContentLayout mContentLayout;
    /** 실제 콘텐츠를 표시하고 있는 web view array */
    public ArrayList<IncubeWebView> mViewingWebViews;
    /**
     * The path last passed to openEPub.
     */
    public String mBookDirPath;
    /**
     * Receives the engine events forwarded by DefaultEngineEventListener. It may be null, and each
     * forward checks for that.
     */
    public EngineEventListener mContentViewClient;

    /**
     * The overlay band height in pixels, derived from OVERLAY_VIEW_TOUCH_HEIGHT in init.
     */
    public int mOverlayViewTouchHeight;
    /**
     * Supplied by the host. hideOverlayView, showOverlayView and toggleOverlayView do nothing
     * while it is null.
     */
    public OverlayViewHandler mOverlayViewHandler;

    /**
     * Asked by moveToNext and onScroll before capturing page bitmaps, so a curl starts only when a
     * next page exists.
     */
    public boolean canMoveToNext() {
        return this.mEPubEngine.canMoveToNext();
    }

    public boolean canMoveToPrev() {
        return this.mEPubEngine.canMoveToPrev();
    }

    /**
     * Ignored while a page loads. The engine is asked to clear the selection only if a web view
     * currently holds one, and both indices are reset afterwards. onDown and onStartCurl call
     * this, so any new touch or curl drops the selection.
     */
    public void cancelSelection() {
        if (this.mIsPageLoading) {
            return;
        }

        if (this.mSelection.viewingWebViewIndex >= 0) {
            this.mEPubEngine.cancelSelection(this.mViewingWebViews
                    .get(this.mSelection.viewingWebViewIndex));
        }

        this.mSelection.viewingWebViewIndex = -1;
        this.mSelection.spineIndex = -1;
    }

    public Bitmap captureBackgroundPage(int direction) {
        return null;
    }

    public void clearBookmarksOnCurrentPage() {
        if (this.mIsPageLoading) {
            return;
        }

        this.mEPubEngine.clearBookmarksOnCurrentPage();
    }

    private boolean determineSpread(boolean spreadable) {
        return spreadable;
    }

    /**
     * Like the other annotation commands, this is a no-op while loading or with no selection. It
     * passes the selected index and web view so the engine acts on the page that holds the
     * selection, which in a spread may be the right-hand one.
     */
    public void createMemo(String memo) {
        if (this.mIsPageLoading) {
            return;
        }

        if (this.mSelection.viewingWebViewIndex < 0) {
            return;
        }

        this.mEPubEngine.createMemo(this.mSelection.viewingWebViewIndex,
                this.mViewingWebViews.get(this.mSelection.viewingWebViewIndex),
                memo);
    }

    /**
     * Same guards as createMemo. The record is attached to the selected web view.
     */
    public void createRecord(String record) {
        if (this.mIsPageLoading) {
            return;
        }

        if (this.mSelection.viewingWebViewIndex < 0) {
            return;
        }

        this.mEPubEngine.createRecord(this.mSelection.viewingWebViewIndex,
                this.mViewingWebViews.get(this.mSelection.viewingWebViewIndex),
                record);
    }

    /**
     * Same guards as createMemo. The style string is passed to the engine as given.
     */
    public void createTextHighlight(String style) {
        if (this.mIsPageLoading) {
            return;
        }

        if (this.mSelection.viewingWebViewIndex < 0) {
            return;
        }

        this.mEPubEngine.createTextHighlight(this.mViewingWebViews
                .get(this.mSelection.viewingWebViewIndex), style);
    }

    /**
     * Same guards as createMemo, applied to the annotation id in the selected web view.
     */
    public void deleteAnnotation(String annotationId) {
        if (this.mIsPageLoading) {
            return;
        }

        if (this.mSelection.viewingWebViewIndex < 0) {
            return;
        }

        this.mEPubEngine.deleteAnnotation(this.mViewingWebViews
                .get(this.mSelection.viewingWebViewIndex), annotationId);
    }

    /**
     * With curl off, onFling turns pages directly, and moveToNext and moveToPrev skip their
     * capture-and-animate block.
     */
    public void disablePageCurl() {
        this.mListenPageGesture = false;
    }

    /**
     * During a pinch zoom the scroll is reset to the origin because the preview bitmap already
     * contains the mDx and mDy offset. Drawing the children as well would show the unscaled
     * content. During font scaling, the children draw normally and the label goes on top.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (this.mIsScaling) {
            scrollTo(0, 0);
            this.mZoomable.draw(canvas);
        } else {
            super.dispatchDraw(canvas);

            if (this.mIsFontScaling) {
                this.mFontScalable.draw(canvas);
            }
        }
    }

    /**
     * The down and up copies are stored first so later listener code can replay them. Events with
     * several pointers go only to the scale detector, single-pointer events to the gesture
     * detector. ACTION_POINTER_DOWN is also fed to the gesture detector so it sees the second
     * finger arrive.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (this.mCurrDownEvent != null) {
                    this.mCurrDownEvent.recycle();
                }
                this.mCurrDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.mGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                if (this.mCurrUpEvent != null) {
                    this.mCurrUpEvent.recycle();
                }
                this.mCurrUpEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        if (event.getPointerCount() > 1) {
            this.mScaleGestureDetector.onTouchEvent(event);
        } else {
            this.mGestureDetector.onTouchEvent(event);
        }

        // Only a plain ACTION_UP finishes a gesture, through the listener for the current mode.
        // The method always returns true, so children never receive touches directly; content sees
        // them only through dispatchToContent.
        if (action == MotionEvent.ACTION_UP) {
            if (this.mGestureMode == GESTURE_SCALE) {
                this.mScaleGestureListener.onGestureFinished(event);
            } else if (this.mGestureMode == GESTURE_SCROLL) {
                this.mPageGestureListener.onGestureFinished(event);
            } else {
                if (this.mPretendSingleTap) {
                    dispatchToContent(this.mCurrDownEvent);
                    dispatchToContent(this.mCurrUpEvent);
                }
            }

            this.mHandledInContentView = false;
            this.mPretendSingleTap = false;
        }

        return true;
    }

    /**
     * The engine maps a page offset to a pair: the index of the web view holding it and the page
     * number within that view. A -1 in either means the page is not cached, nothing is drawn and
     * false is returned. Any clip and translate are undone through restoreToCount before
     * returning.
     */
    public boolean drawCachedPage(Canvas canvas, int pageOffset) {
        int[] ret = new int[2];
        this.mEPubEngine.getCachedViewIndex(pageOffset, ret);
        final int WV = ret[0];
        final int PPG = ret[1];
        boolean result = false;

        IN3Log.d(TAG, "captureCachedPageByPageOffset: wv=#" + WV + ", pages=#"
                + PPG);

        if (WV != -1 && PPG != -1) {
            WebView view = this.mViewingWebViews.get(WV);
            int i = canvas.save();

            // A reflowable web view lays its pages out as columns side by side. The code clips one
            // column below the header and shifts the canvas left by (PPG - 1) * (width + gap) -
            // left. For example, width 500, gap 40, left margin 20 and PPG 3 give a translation of
            // -1060, so the third column lands at x 20.
            if (isReflowable()) {
                float gap = this.mContentLayout.getGutterWidth()
                        * view.getScale();
                float left = 0, width = 0;

                // In a spread, an even page number starts at half the gutter; otherwise the page
                // starts at the left margin.
                if (isPageSpread() && PPG % 2 == 0) {
                    left = gap / 2.0f;
                } else {
                    left = this.mContentLayout.getLeftMargin();
                }

                if (isPageSpread()) {
                    width = (view.getWidth() - gap) / 2.0f;
                } else {
                    width = view.getWidth();
                }

                canvas.clipRect(left, this.mContentLayout.getHeaderHeight(),
                        left + width, this.mContentLayout.getHeaderHeight()
                                + view.getHeight());
                canvas.translate((PPG - 1) * -1.0f * (width + gap) + left,
                        this.mContentLayout.getHeaderHeight());
            } else {
                canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
            }

            view.draw(canvas);

            canvas.restoreToCount(i);
            result = true;
        }

        return result;
    }

    /**
     * Turns on curl animation for page turns from flings, edge drags and moveToNext or moveToPrev.
     */
    public void enablePageCurl() {
        this.mListenPageGesture = true;
    }

    /**
     * Returns null while loading or before page calculation completes.
     */
    public NavItem findNavItemFromPageNumber(int pageNumber) {
        if (this.mIsPageLoading || !this.mIsSeekable) {
            return null;
        }

        return this.mEPubEngine.findNavItemFromPageNumber(pageNumber);
    }

    public String[] getCachedFiles() {
        return this.mEPubEngine.getCachedFiles();
    }

    /**
     * 페이지 계산에 사용되는 webview 목록을 얻는다.
     * 
     * @return ArrayList
     */
    public ArrayList<IncubeWebView> getCalculatingWebViews() {
        return this.mCalculatingWebViews;
    }

    /**
     * 컨텐츠가 고정컨텐츠인 경우 로드된 컨텐츠의 스케일을 가져온다. reflowable이면 1, viewport가 정해지지
     * 않았으면 -1을 리턴한다.
     * 
     * @return
     */
    public float getContentScale() {
        // Compares the foreground web view width with the viewport meta width from setViewport.
        // For example, a 1080-pixel view and a 1536 viewport give about 0.703. It stays -1 until
        // the viewport is known.
        float result = -1.f;

        if (isReflowable()) {
            result = 1.f;
        } else {
            if (this.mViewportWidth >= 0 && this.mViewportHeight >= 0) {
                result = (float) this.mViewingWebViews.get(this.mForeWebViewIndex)
                        .getWidth()
                        / (float) this.mViewportWidth;
            }
        }

        return result;
    }

    /**
     * 현재 보고 있는 페이지 번호를 가져온다.
     * 
     * @return
     */
    public int getCurrentPageNo() {
        return this.mEPubEngine.getCurrentPage();
    }

    public int getCurrentSpineIndex() {
        return this.mEPubEngine.getCurrFileIndex();
    }

    /**
     * Reports the power-of-two texture size to the curl view. It needs determineTextureDimensions
     * to have run, which onLayoutChanged does on every changed layout.
     */
    @Override
    public void getDimensions(int[] dims) {
        dims[0] = this.mTextureDimensions.wrapperW;
        dims[1] = this.mTextureDimensions.wrapperH;
    }

    /**
     * The point goes from view space to content-layout space, then to the correct half of a
     * spread, then to engine CSS space, before the hittest. If the hittest returns null, every
     * flag stays false and every string empty.
     */
    public ElementInfo getElementInfo(float x, float y) {
        ElementInfo e = new ElementInfo();
        Point content = new Point((int) x, (int) y);
        WebView view;

        convToContentCoord(content);
        view = adjustToSpreadMode(content);
        convToEngine(content);

        IncubeEPubEngine.WebViewHittestResult info = this.mEPubEngine.hittest(view, content.x,
                content.y);

        if (info != null) {
            e.hasLink = info.hasLink();
            e.hasOnClick = info.hasOnClick();
            e.hasScroll = info.hasScroll();
            e.hasMultimedia = info.hasMultimedia();
            e.hasJQueryEvents = info.hasJQueryEvents();
            e.isImgTag = info.isImgTag();
            e.isAnnotation = info.isAnnotation();
            e.linkUrl = info.getLinkUrl();
            e.imgSrc = info.getImgSrc();
            e.markerId = info.getMarkerId();
        }

        return e;
    }

    public IncubeEPubEngine getEngine() {
        return this.mEPubEngine;
    }

    /**
     * 현재 글꼴 크기를 epub engine에서 가져온다.
     * 
     * @return int
     */
    public int getFontSize() {
        return this.mEPubEngine.getFontSize();
    }

    /**
     * 푸터 높이.
     * 
     * @see #setFooterHeight(int)
     */
    public int getFooterHeight() {
        return this.mContentLayout.getFooterHeight();
    }

    /**
     * Needs mForeWebViewIndex to be a valid list index. openEPub sets it to -1, and it becomes
     * valid only when the engine reports a loaded page.
     */
    public WebView getForegroudnWebView() {
        return this.mViewingWebViews.get(this.mForeWebViewIndex);
    }

    /**
     * 칼럼 사이 간격(gutter).
     * 
     * @see #setGutterWidth(int)
     */
    public int getGutterWidth() {
        return this.mContentLayout.getGutterWidth();
    }

    /**
     * 헤더 높이.
     * 
     * @see #setHeaderHeight(int)
     */
    public int getHeaderHeight() {
        return this.mContentLayout.getHeaderHeight();
    }

    /**
     * Get the width of left margin.
     * 
     * @return
     */
    public int getLeftMargin() {
        return this.mContentLayout.getLeftMargin();
    }

    /**
     * Returns null while the book is opening or before any book is set.
     */
    public NavInfo getNavInfo() {
        if (this.mIsOpening || !this.mIsEPubSet) {
            return null;
        }

        return this.mEPubEngine.getNavInfo();
    }

    /**
     * 현재 뷰로 로드되고 있는 콘텐츠의 총 페이지 수를 얻는다.
     * 
     */
    public int getPageCount() {
        return this.mEPubEngine.getTotalPage();
    }

    /**
     * The foreground web view's rendering scale, which convToEngine and convFromEngine also use.
     */
    public float getRenderingScale() {
        return this.mViewingWebViews.get(this.mForeWebViewIndex).getScale();
    }

    /**
     * Get the width of right margin.
     * 
     * @return
     */
    public int getRightMargin() {
        return this.mContentLayout.getRightMargin();
    }

    public boolean getSpreadPage() {
        return this.mSpreadPage;
    }

    public int getState() {
        return -1;
    }

    public IEPubTextSearchResultItem getTextSearchResultAt(String query,
            int orderNumber) {
        return this.mEPubEngine.getTextSearchResultAt(query, orderNumber);
    }

    public int getTextSearchResultCount(String query) {
        return this.mEPubEngine.getTextSearchResultCount(query);
    }

    public IEPubThumbnailProvider getThumbnailpProvider(String field) {
        return this.mEPubEngine.getThumbnailpProvider(field);
    }

    /**
     * 페이지 이동 제스처를 감지하는 화면가장자리 폭을 얻는다. 화면 가장자리에서 이 폭 안쪽의 터치는
     * page moving으로 인식된다.
     * 
     * @see #setTouchSensingWidthForMoving(int)
     */
    public int getTouchSensingWidthForMoving() {
        return mTouchSensingWidthForPageMoving;
    }

    /**
     * 화면 표시에 사용되는 webview 목록을 얻는다.
     * 
     * @return ArrayList
     */
    public ArrayList<IncubeWebView> getViewingWebViews() {
        return this.mViewingWebViews;
    }

    public int getViewportHeight() {
        return this.mViewportHeight;
    }

    public int getViewportWidth() {
        return this.mViewportWidth;
    }

    /**
     * 현재 ZoomMode를 얻는다.
     * 
     * @see ZoomModeDeterminable#ZOOM_FIT_WIDTH
     * @see ZoomModeDeterminable#ZOOM_OVERVIEW
     * @see ZoomModeDeterminable#ZOOM_USER_SCALED
     */
    public int getZoomMode() {
        return mZoomMode;
    }

    /**
     * Returns false without asking the engine while a page loads. onSingleTapConfirmed then falls
     * through to its http and fragment handling.
     */
    public boolean handleLink(String url) {
        if (this.mIsPageLoading) {
            return false;
        }

        return this.mEPubEngine.handleLink(url);
    }

    public void hideFullscreenVideo() {
        this.mEPubEngine.hideFullscreenVideo();
    }

    public void initUserMarkers() {
        this.mEPubEngine.initUserMarkers();
    }

    public boolean isEPubSet() {
        return this.mIsEPubSet;
    }

    public boolean isEpubSet() {
        return this.mIsEPubSet;
    }

    public boolean isFullscreenVideoMode() {
        return this.mEPubEngine.isFullscreenVideoMode();
    }

    public boolean isOpening() {
        return this.mIsOpening;
    }

    /**
     * Asks the engine for its layout mode rather than reading mSpreadPage. onLayout pushes
     * mSpreadPage to the engine through setEngineLayoutMode, so the two agree only after a layout
     * pass.
     */
    public boolean isPageSpread() {
        return this.mEPubEngine.getEngineLayoutMode() == IncubeEPubEngine.eLayoutMode.LandDouble;
    }

    public boolean isPageLoading() {
        return this.mIsPageLoading;
    }

    public boolean isReflowable() {
        return this.mIsReflowable;
    }

    public boolean isSeekable() {
        return this.mIsSeekable;
    }

    public boolean isUserScaling() {
        return this.mIsUserScaling;
    }

    public void modifyMemo(String annotationId, String newMemo) {
        if (this.mIsPageLoading) {
            return;
        }

        if (this.mSelection.viewingWebViewIndex < 0) {
            return;
        }

        this.mEPubEngine.modifyMemo(this.mSelection.viewingWebViewIndex,
                this.mViewingWebViews.get(this.mSelection.viewingWebViewIndex),
                annotationId, newMemo);
    }

    public void modifyRecord(String recordId, String record) {
        if (this.mIsPageLoading) {
            return;
        }

        if (this.mSelection.viewingWebViewIndex < 0) {
            return;
        }

        this.mEPubEngine.modifyRecord(this.mSelection.viewingWebViewIndex,
                this.mViewingWebViews.get(this.mSelection.viewingWebViewIndex),
                recordId, record);
    }

    public void modifyTextHighlight(String annotationId, String style) {
        if (this.mIsPageLoading) {
            return;
        }

        if (this.mSelection.viewingWebViewIndex < 0) {
            return;
        }

        this.mEPubEngine.modifyTextHighlight(this.mViewingWebViews
                .get(this.mSelection.viewingWebViewIndex), annotationId, style);
    }

    /**
     * Jumps to a marker inside a spine item, ignored while a page loads.
     */
    public void movePageToObject(final String spineId, final String markerId) {
        if (this.mIsPageLoading) {
            return;
        }

        this.mEPubEngine.movePageToObject(spineId, markerId);
    }

    /**
     * Jumps to a text search hit, ignored while a page loads.
     */
    public void movePageToSearchResult(String query, IEPubTextSearchResultItem result) {
        if (this.mIsPageLoading) {
            return;
        }

        this.mEPubEngine.movePageToSearchResult(query, result);
    }

    /**
     * Jumps to a table-of-contents entry by id, ignored while a page loads.
     */
    public void movePageToTocItem(final String navItemId) {
        if (this.mIsPageLoading) {
            return;
        }

        this.mEPubEngine.movePageToTocItem(navItemId);
    }

    /**
     * Returns early while a move is running or a page loads. With curl on and a next page present,
     * it captures page offsets 0 and 1, or 0, 1, 2 mirrored and 3 in a spread, and animates the
     * curl leftwards from the right edge. The engine move is requested whether or not a curl
     * started; a status of -1 means it was refused and mIsPageMoving stays false.
     */
    public void moveToNext() {
        if (this.mIsPageMoving) {
            return;
        }

        if (this.mIsPageLoading) {
            return;
        }

        if (this.mListenPageGesture && canMoveToNext()) {
            getCurrentPageNo();
            isPageSpread();

            // The curl starts at the right edge, two thirds of the way down the view.
            mCurlView.setDirection(getWidth(), getHeight() * 2 / 3.f);

            if (isPageSpread()) {
                Bitmap floor = capturePageByOffset(0, false);
                Bitmap floatPage = capturePageByOffset(1, false);
                Bitmap background = capturePageByOffset(2, true);
                Bitmap foreground = capturePageByOffset(3, false);

                this.mCurlView.startCurl(floor, floatPage, background,
                        foreground);
            } else {
                Bitmap floor = capturePageByOffset(0, false);
                Bitmap floatPage = capturePageByOffset(1, false);

                this.mCurlView.startCurl(floor, floatPage);
            }

            this.mIsCurling = true;
            this.mCurlView.simulateCurlToLeft();
        }

        int status = this.mEPubEngine.moveToNextPage();
        if (status != -1) {
            this.mIsPageMoving = true;
        }
    }

    public void moveToPage(int pageNumber) {
        if (this.mIsPageLoading || !this.mIsSeekable) {
            return;
        }

        this.mEPubEngine.moveToPage(pageNumber);
    }

    /**
     * Mirror of moveToNext. The curl starts at the left edge and animates rightwards, using
     * offsets -1 and 0, or -2, 0, -1 mirrored and 1 in a spread.
     */
    public void moveToPrev() {
        if (this.mIsPageMoving) {
            return;
        }

        if (this.mIsPageLoading) {
            return;
        }

        if (this.mListenPageGesture && canMoveToPrev()) {
            getCurrentPageNo();
            isPageSpread();

            mCurlView.setDirection(0.f, getHeight() * 2 / 3.f);

            if (isPageSpread()) {
                Bitmap floor = capturePageByOffset(-2, false);
                Bitmap floatPage = capturePageByOffset(0, false);
                Bitmap background = capturePageByOffset(-1, true);
                Bitmap foreground = capturePageByOffset(1, false);

                this.mCurlView.startCurl(floor, floatPage, background,
                        foreground);
            } else {
                Bitmap floor = capturePageByOffset(-1, false);
                Bitmap floatPage = capturePageByOffset(0, false);

                this.mCurlView.startCurl(floor, floatPage);
            }

            this.mIsCurling = true;
            this.mCurlView.simulateCurlToRight();
        }

        int status = this.mEPubEngine.moveToPrevPage();
        if (status != -1) {
            this.mIsPageMoving = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Clears the curling flag. If no page move is pending and onUpdatePage's thread is not
     * waiting, the curl surface is made transparent after 200 ms. Otherwise that thread does it
     * once the move completes.
     */
    @Override
    public void onCompleteCurl() {
        IN3Log.d(TAG, "onCompleteCurl] #" + getCurrentPageNo());
        mIsCurling = false;

        if (!mIsPageMoving && !mDoesWaitMoveing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurlView.makeTransparent();
                }
            }, 200);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Reflowable content uses the normal FrameLayout layout with no curl margins. Fixed content is
     * centred when smaller than the view: a width of 1080 with measured content of 900 gives
     * scaledLeft = 90.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        IN3Log.d(TAG, "onLayout] changed=" + changed + " / " + left + ","
                + top + "," + right + "," + bottom);

        if (this.mIsReflowable) {
            super.onLayout(changed, left, top, right, bottom);
            mCurlView.setMargins(0, 0, 0, 0);
        } else {
            int width = right - left;
            int height = bottom - top;

            int scaledWidth = this.mContentLayout.getMeasuredWidth();
            int scaledHeight = this.mContentLayout.getMeasuredHeight();
            int scaledLeft = 0, scaledTop = 0;

            if (scaledWidth != 0 && scaledHeight != 0) {
                if (width > scaledWidth) {
                    scaledLeft = Math.round((width - scaledWidth) / 2.0f);
                }

                if (height > scaledHeight) {
                    scaledTop = Math.round((height - scaledHeight) / 2.0f);
                }
            }

            this.mContentLayout.layout(scaledLeft, scaledTop, scaledLeft
                    + scaledWidth, scaledTop + scaledHeight);

            // Places the curl view by zoom mode. User-scaled mode covers the whole view. Fit-width
            // mode matches the content rectangle. Overview mode covers the whole view with
            // fractional margins; in the example above, h_rate = 90 / 1080, about 0.083.
            switch (this.mZoomMode) {
                case ZoomModeDeterminable.ZOOM_USER_SCALED:
                    mCurlView.layout(0, 0, width, height);
                    mCurlView.setMargins(0, 0, 0, 0);
                    break;
                case ZoomModeDeterminable.ZOOM_FIT_WIDTH:
                    mCurlView.layout(scaledLeft, scaledTop, scaledLeft
                            + scaledWidth, scaledTop + scaledHeight);
                    mCurlView.setMargins(0, 0, 0, 0);
                    break;
                case ZoomModeDeterminable.ZOOM_OVERVIEW:
                    mCurlView.layout(0, 0, width, height);
                    float h_rate = (float) (width - scaledWidth) / 2.f
                            / (float) width;
                    float v_rate = (float) (height - scaledHeight) / 2.f
                            / (float) height;

                    mCurlView.setMargins(h_rate, v_rate, h_rate, v_rate);
                    break;
            }

            if (this.mInitScroll) {
                scrollTo(0, 0);
            }

            // Applies the offset left by the last zoom gesture, relative to the new content-layout
            // position. scrollBy clamps the result to the content bounds.
            if (this.mPendingScroll) {
                int byX = Math.round(this.mZoomable.mDx)
                        - this.mContentLayout.getLeft();
                int byY = Math.round(this.mZoomable.mDy)
                        - this.mContentLayout.getTop();

                IN3Log.d(TAG, "onLayout] pending scroll by " + byX + "," + byY);

                scrollBy(byX, byY);
                this.mPendingScroll = false;
            }
        }

        // Runs on every layout so the engine's layout mode and the curl view's page mode follow
        // mSpreadPage.
        setEngineLayoutMode(right - left, bottom - top);
        // 1: 한 페이지 보기, 2: 두 페이지 보기
        this.mCurlView.setViewMode(this.mSpreadPage ? 2 : 1);

        // Marks rendering as ready on the first changed layout.
        if (changed) {
            this.mRenderingReady = true;

            if (!this.mIsEPubSet && !this.mIsOpening) {
                if (this.mOpenRequest != null) {
                    this.mIsOpening = true;
                }
            }
        }
    }

    /**
     * Null until determineTextureDimensions first runs.
     */
    public TextureDimensions mTextureDimensions;

    /**
     * Holds the curl texture size: wrapperW and wrapperH are the power-of-two dimensions.
     */
    private class TextureDimensions {
        public int wrapperW, wrapperH;
        public int srcW, srcH, dstW, dstH;
    }

    /**
     * Rounds one page's pixel size up to powers of two. A spread halves the width first. For
     * example, content 1080x1700 single-page gives 2048x2048, and a 2160-wide spread gives 1080
     * per page, which also rounds to 2048.
     */
    private synchronized void determineTextureDimensions() {
        TextureDimensions w = mTextureDimensions;
        final int srcW, srcH;

        if (w == null) {
            w = mTextureDimensions = new TextureDimensions();
        }

        // 커얼될 화면 이미지 크기로부터 가장 가까운 2의 거듭제곱 텍스쳐 사이즈를 구한다.
        if (this.mSpreadPage) {
            srcW = mContentLayout.getWidth() / 2;
        } else {
            srcW = mContentLayout.getWidth();
        }

        srcH = mContentLayout.getHeight();
        w.wrapperW = getNextHighestPO2(srcW);
        w.wrapperH = getNextHighestPO2(srcH);
    }

    /**
     * Allocates a wrapper-sized RGB_565 bitmap filled with the background colour and draws the
     * cached web view for the offset into it. For fixed layout it clips, may downscale, and can
     * mirror horizontally. The mirror is a scale of -1 followed by a translation of -dstW, which
     * maps x to dstW - x.
     */
    private Bitmap genPotImageByOffset(int pageOffset, boolean flip) {
        if (this.mTextureDimensions == null) {
            determineTextureDimensions();
            Log.d(TAG, "genPotImageByOffset] determineTextureDimensions");
        }

        final TextureDimensions dims = this.mTextureDimensions;
        final int wrapperW = dims.wrapperW;
        final int wrapperH = dims.wrapperH;
        final int srcW = dims.srcW;
        final int srcH = dims.srcH;
        final int dstW = dims.dstW;
        final int dstH = dims.dstH;

        long start = System.currentTimeMillis();
        Bitmap texture = Bitmap.createBitmap(wrapperW, wrapperH, Bitmap.Config.RGB_565);
        Log.d(TAG, "genPotImageByOffset] createBitmap took "
                + (System.currentTimeMillis() - start));
        texture.eraseColor(this.mBackgroundColor);

        int[] ret = new int[2];
        this.mEPubEngine.getCachedViewIndex(pageOffset, ret);
        final int WV = ret[0];
        final int PPG = ret[1];

        if (WV != -1 && PPG != -1) {
            WebView view = this.mViewingWebViews.get(WV);
            Canvas canvas = new Canvas(texture);
            int i = canvas.save();

            if (!isReflowable()) {
                canvas.clipRect(0, 0, dstW, dstH);
                Log.d(TAG, "genPotImageByOffset] clipRect");

                if (srcW > dstW) {
                    float scale = (float) dstW / srcW;
                    canvas.scale(scale, scale);
                    Log.d(TAG, "genPotImageByOffset] scale=" + scale);
                }

                if (flip) {
                    canvas.scale(-1, 1);
                    canvas.translate(dstW * -1.0f, 0);
                    Log.d(TAG, "genPotImageByOffset] reverse scale");
                }
            }

            long drawStart = System.currentTimeMillis();
            view.draw(canvas);
            Log.d(TAG, "genPotImageByOffset] draw took "
                    + (System.currentTimeMillis() - drawStart));

            canvas.restoreToCount(i);
        }

        return texture;
    }

    /**
     * Callback from ContentLayout. The texture size is recomputed, and annotation relocation is
     * posted to run after the current layout pass, because marker positions depend on the new
     * layout.
     */
    @Override
    public void onLayoutChanged(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            determineTextureDimensions();

            if (this.mIsEPubSet) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        ContentView.this.mEPubEngine.relocateAnnotations();
                    }

                });
            }
        }
    }

    /**
     * Before a book is set, or while the parent still gives a zero size, measuring falls back to
     * FrameLayout and is redone later. Spread is decided before the reflowable early return so
     * both kinds of content pick it up.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.mIsEPubSet) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);

        IN3Log.d(TAG, "onMeasure] given spec: " + w + "x" + h);

        if (w == 0 || h == 0) {
            /*
             * 상위 뷰에서 아직 쓸모 없는 spec을 준다. 나중에 다시 measuring한다.
             */
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // onMeasure passes 1024 as the limit to the spread callback, while openEPub passes 3840.
        if (this.mSpreadDeterminable != null) {
            this.mSpreadPage = this.mSpreadDeterminable.determineSpread(w, h,
                    1024);
        } else {
            this.mSpreadPage = determineDefaultSpread();
        }
        this.mContentLayout.setSpread(this.mSpreadPage);
        IN3Log.d(TAG, "onMeasure] spread: " + this.mSpreadPage);

        if (isReflowable()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (this.mZoomModeDeterminable != null) {
            this.mZoomMode = this.mZoomModeDeterminable.determineZoomMode();
        } else {
            this.mZoomMode = determineDefaultZoomMode();
        }

        // Fit-width mode measures the content exactly at the view size, then sizes the curl view
        // to whatever the content reports.
        switch (this.mZoomMode) {
            case ZoomModeDeterminable.ZOOM_FIT_WIDTH:
                this.mContentLayout.measure(
                        MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                int newW = this.mContentLayout.getMeasuredWidth();
                int newH = this.mContentLayout.getMeasuredHeight();

                this.mCurlView.measure(
                        MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY));
                this.mCurlView.setMargins(0, 0, 0, 0);
                this.mInitScroll = true;
                IN3Log.d(TAG, "onMeasure] ZOOM_FIT_WIDTH: measured ContentLayout: " + newW + "x" + newH);

                break;
            // Overview mode measures once to learn the content's aspect ratio, then fits the whole
            // page inside the view. For example, a 1920x1080 view and content reporting 1536x2048
            // give newW = round(1080 / 2048 * 1536) = 810 and newH = 1080.
            case ZoomModeDeterminable.ZOOM_OVERVIEW:
                this.mContentLayout.measure(
                        MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                newW = this.mContentLayout.getMeasuredWidth();
                newH = this.mContentLayout.getMeasuredHeight();
                IN3Log.d(TAG,
                        "onMeasure] ZOOM_OVERVIEW: the measured ContentLayout: "
                                + newW + "x" + newH);

                if ((float) w / (float) h > (float) newW / (float) newH) {
                    newW = Math.round((float) h / (float) newH * (float) newW);
                    newH = h;
                    IN3Log.d(TAG,
                            "onMeasure] ZOOM_OVERVIEW: fit to height: " + w
                                    + "x" + h);
                } else {
                    newH = Math.round((float) w / (float) newW * (float) newH);
                    newW = w;
                    IN3Log.d(TAG,
                            "onMeasure] ZOOM_OVERVIEW: fit to width: " + w
                                    + "x" + h);
                }

                IN3Log.d(TAG, "onMeasure] ZOOM_OVERVIEW: content size: "
                        + newW + "x" + newH);

                this.mContentLayout
                        .measure(MeasureSpec.makeMeasureSpec(newW,
                                MeasureSpec.EXACTLY), MeasureSpec
                                .makeMeasureSpec(newH, MeasureSpec.EXACTLY));

                this.mCurlView.measure(MeasureSpec.makeMeasureSpec(w,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h,
                        MeasureSpec.EXACTLY));
                this.mInitScroll = true;
                break;
            // User-scaled mode takes the width that ScaleGestureListener.onGestureFinished stored
            // in the layout params, or the view width for MATCH_PARENT. The height is always the
            // view height.
            case ZoomModeDeterminable.ZOOM_USER_SCALED:
                newW = this.mContentLayout.getLayoutParams().width;

                if (newW == LayoutParams.MATCH_PARENT) {
                    newW = w;
                }

                this.mContentLayout.measure(MeasureSpec.makeMeasureSpec(newW,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h,
                        MeasureSpec.EXACTLY));
                this.mCurlView.measure(MeasureSpec.makeMeasureSpec(w,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h,
                        MeasureSpec.EXACTLY));
                IN3Log.d(TAG, "onMeasure] ZOOM_USER_SCALED: content width: "
                        + newW);
                break;
        }

        // The view itself always reports exactly the sizes from the incoming specs.
        setMeasuredDimension(w, h);
    }

    /**
     * Must be forwarded from the host's lifecycle so the curl view can pause.
     */
    public void onPause() {
        mCurlView.onPause();
    }

    /**
     * Must be forwarded from the host's lifecycle so the curl view can resume.
     */
    public void onResume() {
        mCurlView.onResume();
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        IN3Log.d(TAG, "onSizeChanged] " + w + "x" + h + " from " + oldw + "x"
                + oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Called by the curl view when a curl begins. Any selection is dropped and the overlay hidden
     * so neither shows over the turning page.
     */
    @Override
    public void onStartCurl(int direction) {
        IN3Log.d(TAG, "onStartCurl] #" + getCurrentPageNo());
        mIsCurling = true;
        this.cancelSelection();
        hideOverlayView();
    }

    /**
     * 폰트 색상과 배경 색상 설정. reflowable 컨텐츠에만 적용된다.
     * 
     * @param fontColor
     * @param backColor
     */
    public void setColors(int fontColor, int backColor) {
        // Ignored for fixed-layout content. The ARGB value becomes "#RRGGBB" by dropping the first
        // two hex digits: 0xFF336699 gives "ff336699", then "#336699".
        if (isReflowable()) {
            String f = "#" + Integer.toHexString(fontColor).substring(2);
            String b = "#" + Integer.toHexString(backColor).substring(2);

            IN3Log.d(TAG, "setColors] " + f + ", " + b);

            this.mEPubEngine.setDefaultColors(f, b);
            this.mFontColor = fontColor;
            this.mBackgroundColor = backColor;

            this.mContentLayout.setColors(fontColor, backColor);
        }
    }

    /**
     * 기본 폰트를 설정한다.
     * 
     * @param fontId
     * @param fontName
     */
    public void setDefaultFont(int fontId, String fontName) {
        // Ignored while a page loads.
        if (this.mIsPageLoading) {
            return;
        }

        this.mEPubEngine.setDefaultFont(fontId, fontName);

    }

    /**
     * 글꼴 크기 변경
     * 
     * @param size
     *        설정값.
     */
    public void setFontSize(int size) {
        // Not guarded by the loading flag. ScaleGestureListener.onGestureFinished calls this with
        // the pinched size.
        this.mEPubEngine.setFontSize(size);
    }

    /**
     * 푸터 높이 설정.
     * 
     * @param height
     * 
     * @see #getFooterHeight()
     */
    public void setFooterHeight(int height) {
        this.mContentLayout.setFooterHeight(height);
    }

    /**
     * 페이지 푸터 설정
     * 
     * @param text
     */
    public void setFooterText(final String text) {
        this.mContentLayout.setFooterText(text);
    }

    /**
     * 칼럼 사이 간격(gutter) 설정. 레이아웃과 ePub 엔진에 함께 적용된다.
     * 
     * @param gutterWidth
     * 
     * @see #getGutterWidth()
     */
    public void setGutterWidth(final int gutterWidth) {
        // The same gutter goes to the layout and to the engine, so the engine's columns line up
        // with the gutter that drawCachedPage uses to clip them.
        this.mContentLayout.setGutterWidth(gutterWidth);

        // ePub 엔진의 칼럼 간격도 셋팅한다.
        this.mEPubEngine.setColumnGap(gutterWidth);

    }

    /**
     * 헤더 높이 설정.
     * 
     * @param height
     * 
     * @see #getHeaderHeight()
     */
    public void setHeaderHeight(int height) {
        this.mContentLayout.setHeaderHeight(height);
    }

    /**
     * 페이지 헤더의 서브텍스트 설정
     * 
     * @param text
     */
    public void setHeaderSubText(final String text) {
        this.mContentLayout.setHeaderSubText(text);
    }

    /**
     * 페이지 헤더에 표시될 메인 텍스트
     * 
     * @param text
     */
    public void setHeaderText(final String text) {
        this.mContentLayout.setHeaderText(text);
    }

    /**
     * Set horizontal margin.
     * 
     * @param left
     * @param right
     */
    public void setHorizontalMargins(int left, int right) {
        // The left margin also feeds drawCachedPage and the reflowable coordinate conversions.
        this.mContentLayout.setLeftMargin(left);
        this.mContentLayout.setRightMargin(right);
    }

    public void setOverlayViewHandler(final OverlayViewHandler handler) {
        this.mOverlayViewHandler = handler;
    }

    /**
     * 스프레딩 가능 여부를 결정하기 위한 변경가능한 알고리즘을 적용한다. 설정하지 않으면 이
     * {@link ContentView}의 기본 로직을 따르게 된다.
     * 
     * @param determineable
     */
    public void setSpreadDeteminable(SpreadDeterminable determineable) {
        this.mSpreadDeterminable = determineable;
    }

    /**
     * 페이지 이동 제스처를 감지하는 화면가장자리 폭을 설정한다. 화면 가장자리에서 이 폭 안쪽의 터치는 page
     * moving으로 인식된다.
     * 
     * @param touchWidth
     * 
     * @see #getTouchSensingWidthForMoving()
     */
    public void setTouchSensingWidthForMoving(final int touchWidth) {
        this.mTouchSensingWidthForPageMoving = touchWidth;
    }

    public void setZoomModeDeterminable(final ZoomModeDeterminable determinable) {
        this.mZoomModeDeterminable = determinable;
    }

    /**
     * Uses the same view-to-engine conversion as getElementInfo, so a press on the right page of a
     * spread selects in the next web view.
     */
    public void startSelection(int x, int y) {
        Point content = new Point(x, y);
        WebView view;

        convToContentCoord(content);
        view = adjustToSpreadMode(content);
        convToEngine(content);

        this.mEPubEngine.startSelection(view, content.x, content.y);
    }

    public void startTextSearch(String query) {
        // Ignored while loading or before page calculation completes.
        if (this.mIsPageLoading || !this.mIsSeekable) {
            return;
        }

        this.mEPubEngine.startTextSearch(query);

    }

    public void stopAudio(int audioId) {
        this.mEPubEngine.stopAudio(audioId);
    }

    /**
     * Handles one-finger gestures. flinged and curlDirection persist from onScroll and onFling
     * until onGestureFinished reads them on ACTION_UP.
     */
    private class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Set by onFling only when, in curl mode, the fling matches the direction of the curl
         * already started.
         */
        public boolean flinged;
        /** 1: 왼쪽(이전 페이지), 2: 오른쪽(다음 페이지) */
        public int curlDirection;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            IN3Log.d(TAG, "PageGestureListener:onDoubleTap");
            return true;
        }

        /**
         * Hides the overlay when the second tap of a double tap lifts.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            IN3Log.d(TAG, "PageGestureListener:onDoubleTapEvent");

            int action = e.getAction();
            if (action == MotionEvent.ACTION_UP) {
                hideOverlayView();
            }
            return true;
        }

        /**
         * Resets the gesture mode and fling flag for each new gesture, and cancels any selection
         * so any touch dismisses it.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            IN3Log.d(TAG, "PageGestureListener:onDown");
            mGestureMode = GESTURE_NORMAL;
            this.flinged = false;
            cancelSelection();
            return true;
        }

        /**
         * Ignored while the content is scrolled or zoomed. Without curl, a positive vx (finger
         * moving right) goes to the previous page and a negative one to the next. With curl, it
         * only records whether the fling agrees with the curl: rightward with direction 1, or
         * leftward with direction 2.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            IN3Log.d(TAG, "PageGestureListener:onFling");
            boolean fling = false;
            if (!isScrolling() && !isUserScaling()) {
                if (Math.abs(velocityX) > PAGE_MOVE_GESTURE_LEAST_VEL_X
                        && Math.abs(velocityY) < PAGE_MOVE_GESTURE_MAX_VEL_Y) {
                    if (!mListenPageGesture) {
                        if (velocityX > 0) {
                            moveToPrev();
                        } else {
                            moveToNext();
                        }
                        return true;
                    } else {
                        if ((velocityX > 0 && this.curlDirection == 1)
                                || (velocityX < 0 && this.curlDirection == 2)) {
                            fling = true;
                        }
                    }
                }
            }
            this.flinged = fling;
            return true;
        }

        /**
         * Runs only for scroll-mode gestures. Content-routed drags get their up event. Otherwise,
         * when curling, a matching fling asks the engine to move in the curl direction and
         * animates the curl to completion, or lets the curl view settle at the release point if
         * refused. Without a fling, finishCurling's return picks the direction; if the engine
         * refuses, the opposite simulate call runs.
         */
        public void onGestureFinished(MotionEvent e) {
            IN3Log.d(TAG, "PageGestureListener:onGestureFinished");
            if (mGestureMode != GESTURE_SCROLL) {
                return;
            }

            if (mHandledInContentView) {
                dispatchToContent(e);
            } else {
                if (!isScrolling()) {
                    if (mIsCurling) {
                        Point curlCoord = convToCurlViewCoord(e.getX(), e.getY());

                        if (this.flinged) {
                            switch (this.curlDirection) {
                                case 2:
                                    if (mEPubEngine.moveToNextPage() != -1) {
                                        mIsPageMoving = true;
                                        mCurlView.simulateCurlToLeft();
                                    } else {
                                        mCurlView
                                                .finishCurling(curlCoord.x,
                                                        curlCoord.y);
                                    }
                                    break;
                                case 1:
                                    if (mEPubEngine.moveToPrevPage() != -1) {
                                        mIsPageMoving = true;
                                        mCurlView.simulateCurlToRight();
                                    } else {
                                        mCurlView
                                                .finishCurling(curlCoord.x,
                                                        curlCoord.y);
                                    }
                            }
                        } else {
                            int cancelDirection = mCurlView.finishCurling(
                                    curlCoord.x, curlCoord.y);
                            switch (cancelDirection) {
                                case 1:
                                    if (mEPubEngine.moveToPrevPage() != -1) {
                                        mIsPageMoving = true;
                                    } else {
                                        mCurlView.simulateCurlToLeft();
                                    }
                                    break;
                                case 2:
                                    if (mEPubEngine.moveToNextPage() != -1) {
                                        mIsPageMoving = true;
                                    } else {
                                        mCurlView.simulateCurlToRight();
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Hides the overlay, runs a hittest at the press point, then starts a text selection
         * there.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            IN3Log.d(TAG, "PageGestureListener:onLongPress");
            hideOverlayView();

            handleTouchEvent(e.getX(), e.getY());
            startSelection((int) e.getX(), (int) e.getY());
        }

        /**
         * The first call of a gesture classifies it. A scrollable element under the start point
         * sends the drag to content. A scrolled or zoomed view pans instead. With curl on, the
         * middle area hands fixed-layout drags to content and the edge bands start a curl. With
         * curl off, fixed-layout content receives the drag.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float offsetX,
                float offsetY) {
            Point curlCoord;

            if (mGestureMode == GESTURE_NORMAL) {
                mGestureMode = GESTURE_SCROLL;
                mHandledInContentView = hasScrollingElement(
                        e1.getX(), e1.getY());

                if (mHandledInContentView) {
                    IN3Log.d(TAG,
                            "PageGestureListener:onScroll] dispatchToContentView(first time)");
                    dispatchToContent(mCurrDownEvent != null ? mCurrDownEvent
                            : e1);
                } else if (isScrolling()) {
                    IN3Log.d(TAG,
                            "PageGestureListener:onScroll] start scrolling");
                } else {
                    if (mListenPageGesture) {
                        // Adding the scroll offset compares in scrolled coordinates. With width
                        // 1080 and a band of 80, a drag starting at x 30 or 1050 begins a curl,
                        // while x 500 does not.
                        float x = e1.getX() + getScrollX();

                        if (x > mTouchSensingWidthForPageMoving
                                && x < getWidth() - mTouchSensingWidthForPageMoving) {
                            IN3Log.d(TAG,
                                    "PageGestureListener:onScroll] touch occurs inside contents area.");

                            if (mDispatchScrollGesture) {
                                if (!isReflowable()) {
                                    mHandledInContentView = true;
                                    dispatchToContent(mCurrDownEvent != null ? mCurrDownEvent
                                            : e1);
                                    dispatchToContent(e2);
                                }
                            }
                            return true;
                        } else {
                            // No new curl may start while a previous curl or page move is still
                            // running.
                            if (mIsCurling || mIsPageMoving) {
                                IN3Log.d(TAG,
                                        "PageGestureListener:onScroll] still working.");
                                return true;
                            }
                            IN3Log.d(TAG,
                                    "PageGestureListener:onScroll] start curling");

                            curlCoord = convToCurlViewCoord(e1.getX(),
                                    e1.getY());
                            // The curl view turns the start point into a direction: 0 means none
                            // and the rest of the setup is skipped, 1 means previous and 2 means
                            // next.
                            this.curlDirection = mCurlView.setDirection(
                                    curlCoord.x, curlCoord.y);

                            if (this.curlDirection == 0) {
                                return true;
                            }

                            // Without a previous page no curl is started. moveToPrev still asks
                            // the engine, skipping its own curl block because canMoveToPrev is
                            // false.
                            if (this.curlDirection == 1) {
                                // prev
                                if (!canMoveToPrev()) {
                                    moveToPrev();
                                } else {
                                    Bitmap floor, floatPage, background, foreground;

                                    // A single page needs two captures. A spread needs four, with
                                    // offset -1 mirrored.
                                    if (!mSpreadPage) {
                                        floor = capturePageByOffset(-1, false);
                                        floatPage = capturePageByOffset(0,
                                                false);

                                        mCurlView
                                                .startCurl(floor, floatPage);
                                    } else {
                                        floor = capturePageByOffset(-2, false);
                                        floatPage = capturePageByOffset(0,
                                                false);
                                        background = capturePageByOffset(-1,
                                                true);
                                        foreground = capturePageByOffset(1,
                                                false);

                                        mCurlView.startCurl(floor, floatPage,
                                                background, foreground);
                                    }
                                    mIsCurling = true;
                                }

                            } else if (this.curlDirection == 2) {
                                // Mirror of the previous-page case, with offsets 0 and 1, or 0, 1,
                                // 2 mirrored and 3 in a spread.
                                if (!canMoveToNext()) {
                                    moveToNext();
                                } else {
                                    Bitmap floor, floatPage, background, foreground;

                                    if (!mSpreadPage) {
                                        floor = capturePageByOffset(0, false);
                                        floatPage = capturePageByOffset(1,
                                                false);
                                        mCurlView
                                                .startCurl(floor, floatPage);
                                    } else {
                                        floor = capturePageByOffset(0, false);
                                        floatPage = capturePageByOffset(1,
                                                false);
                                        background = capturePageByOffset(2,
                                                true);
                                        foreground = capturePageByOffset(3,
                                                false);

                                        mCurlView.startCurl(floor, floatPage,
                                                background, foreground);
                                    }
                                    mIsCurling = true;
                                }
                            }
                        }
                    } else {
                        if (mDispatchScrollGesture) {
                            if (!isReflowable()) {
                                mHandledInContentView = true;
                                dispatchToContent(mCurrDownEvent != null ? mCurrDownEvent
                                        : e1);
                            }
                        }
                    }
                }
            }

            // Once a pinch has taken over (mode SCALE), later scroll callbacks are ignored.
            if (mGestureMode != GESTURE_SCROLL) {
                IN3Log.e(TAG,
                        "PageGestureListener:onScroll:ignore this scroll");
                return true;
            }

            // After classification, each move goes to the content, pans this view by the
            // detector's distance, or advances the curl to the finger position.
            if (mHandledInContentView) {
                IN3Log.d(TAG,
                        "PageGestureListener:onScroll:dispatchToContentView");
                dispatchToContent(e2);
            } else {
                if (isScrolling()) {
                    int offsetXI = (int) offsetX;
                    int offsetYI = (int) offsetY;
                    scrollBy(offsetXI, offsetYI);
                } else {
                    if (mIsCurling) {
                        Point p = convToCurlViewCoord(e2.getX(), e2.getY());
                        mCurlView.updateCurling(p.x, p.y);
                    }
                }
            }

            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            IN3Log.d(TAG, "PageGestureListener:onShowPress");
        }

        /**
         * Ignored while loading or not seekable. Interactive elements at the recorded down point
         * are handled first. A link is offered to the engine, then http links go to the client,
         * then fragments jump within the page or are replayed to fixed-layout content. Annotations
         * get selected. Other interactive items receive the replayed tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            IN3Log.d(TAG, "PageGestureListener:onSingleTapConfirmed");

            if (mIsPageLoading || !mIsSeekable) {
                return true;
            }

            if (mCurrDownEvent != null && mCurrUpEvent != null) {
                ElementInfo info = getElementInfo((int) mCurrDownEvent.getX(),
                        (int) mCurrDownEvent.getY());

                if (info.hasInteractiveObject()) {
                    hideOverlayView();
                    if (info.hasLink) {
                        IN3Log.d(TAG, "onSingleTapConfirmed] link: " + info.linkUrl);

                        if (handleLink(info.linkUrl)) {
                            return true;
                        } else if (isHttpUrl(info.linkUrl)) {
                            if (mContentViewClient != null) {
                                mContentViewClient
                                        .shouldOverrideLinkOpening(info.linkUrl);
                            }
                            return true;
                        } else if (isFragUri(info.linkUrl)) {
                            if (isReflowable()) {
                                // Strips the leading '#', so "#note3" becomes "note3".
                                String fragmentName = info.linkUrl.substring(1);
                                mEPubEngine.movePageToObject(
                                        mViewingWebViews.get(mForeWebViewIndex),
                                        fragmentName);
                            } else {
                                // 고정 레이아웃에서는 프래그먼트 링크 터치를 컨텐츠로 그대로 전달한다.
                                dispatchToContent(mCurrDownEvent);
                                dispatchToContent(mCurrUpEvent);
                            }

                            return true;
                        }
                    } else if (info.isAnnotation) {
                        Point marker = new Point((int) mCurrDownEvent.getX(),
                                (int) mCurrDownEvent.getY());
                        convToContentCoord(marker);
                        WebView view = adjustToSpreadMode(marker);
                        mEPubEngine.requestSelectAnnotation(view, info.markerId);
                        return true;
                    }
                    dispatchToContent(mCurrDownEvent);
                    dispatchToContent(mCurrUpEvent);
                    return true;
                }
            }

            // Non-interactive taps in the left or right band turn pages unless the user has zoomed
            // in.
            float x = e.getX() + getScrollX();
            if (x < mTouchSensingWidthForPageMoving) {
                // 사용자 확대 중에는 페이지를 넘기지 않는다.
                if (!isUserScaling()) {
                    moveToPrev();
                }
            } else {
                if (x > getWidth() - mTouchSensingWidthForPageMoving) {
                    // 사용자 확대 중에는 페이지를 넘기지 않는다.
                    if (!isUserScaling()) {
                        moveToNext();
                    }
                } else {
                    // Taps in the top or bottom band of the visible area toggle the overlay. The
                    // tap y is shifted by the scroll so it compares with the visible rectangle.
                    // Any other tap is replayed to the content.
                    Rect vRect = new Rect();
                    getLocalVisibleRect(vRect);

                    float y = e.getY() + getScrollY();
                    if ((vRect.top < y && y < vRect.top
                            + mOverlayViewTouchHeight)
                            || (vRect.bottom - mOverlayViewTouchHeight < y && y < vRect.bottom)) {
                        toggleOverlayView();
                    } else {
                        if (mCurrDownEvent != null && mCurrUpEvent != null) {
                            dispatchToContent(mCurrDownEvent);
                            dispatchToContent(mCurrUpEvent);
                        }
                    }
                }
            }

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            IN3Log.d(TAG, "PageGestureListener:onSingleTapUp");
            return true;
        }
    }

    /**
     * 컨텐츠 레이아웃 기준 좌표를 이 뷰 기준 좌표로 변환한다.
     * 
     * @param content
     *        컨텐츠 레이아웃에 대한 상대 좌표 값을 가지고있는 Point 객체.
     */
    public void convFromContentCoord(final Point content) {
        // Inverse of convToContentCoord. With a layout left of 90 and no scroll, content x 10
        // becomes view x 100.
        content.x = mContentLayout.getLeft() - getScrollX() + content.x;
        content.y = mContentLayout.getTop() - getScrollY() + content.y;
    }

    /**
     * 이 뷰 기준 좌표를 컨텐츠 레이아웃 기준 좌표로 변환한다.
     * 
     * @param content
     *        이 뷰에 대한 좌표 값을 가지고있는 Point 객체.
     */
    public void convToContentCoord(final Point content) {
        // Adds the scroll offset and removes the content layout's position. With a layout left of
        // 90 and no scroll, view x 100 becomes content x 10.
        content.x = getScrollX() - mContentLayout.getLeft() + content.x;
        content.y = getScrollY() - mContentLayout.getTop() + content.y;
    }

    /**
     * 컨텐츠 레이아웃 좌표를 ePub엔진(WebView) 좌표로 변환한다.
     * 
     * @param engine
     *        좌표 값을 가지고있는 Point 객체.
     */
    private void convToEngine(final Point engine) {
        // The content layout's own scroll is added first. In reflowable content the left margin
        // and header are then removed, and the result is divided by the web view scale. For
        // example, content x 300, no scroll, margin 20 and scale 2 give engine x 140.
        engine.x = mContentLayout.getScrollX() + engine.x;
        engine.y = mContentLayout.getScrollY() + engine.y;

        if (isReflowable()) {
            engine.x -= mContentLayout.getLeftMargin();
            engine.y -= mContentLayout.getHeaderHeight();
        }

        final float scale = mViewingWebViews.get(this.mForeWebViewIndex)
                .getScale();

        engine.x = Math.round(engine.x / scale);
        engine.y = Math.round(engine.y / scale);
    }

    /**
     * n 이상인 가장 작은 2의 거듭제곱을 구한다. 커얼 텍스쳐 크기 계산에 사용된다.
     * 
     * @param n
     * @return
     */
    public static int getNextHighestPO2(int n) {
        n -= 1; // minus one from the n is needed to break the powers of non
                // po2 more low;
        // without this, calling getNextHighestPO2(1024) would equal 2048
        n = n | (n >> 1);
        n = n | (n >> 2);
        n = n | (n >> 4);
        n = n | (n >> 8);
        n = n | (n >> 16);
        n = n | (n >> 32);
        n = n + 1;

        return n;
    }

    /**
     * 주어진 화면 좌표에 대해 해당 WebView의 hittest 결과를 가져온다.
     * 
     * @param x
     * @param y
     * @return
     */
    private IncubeEPubEngine.WebViewHittestResult getWebViewHittestResult(float x,
            float y) {
        // Same conversion pipeline as getElementInfo. The engine's result may be null.
        Point box = new Point((int) x, (int) y);
        WebView view;

        convToContentCoord(box);
        view = adjustToSpreadMode(box);
        convToEngine(box);

        return this.mEPubEngine.hittest(view, box.x, box.y);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Clamps the target scroll to 0..content - view on each axis, pinning it at 0 when the
        // view is larger than the content. For example, content width 2000, view 1080, scrollX 900
        // and x 100 give 1000, which is clamped to 920.
        int sx = getScrollX();
        int sy = getScrollY();
        int vw = getWidth();
        int vh = getHeight();
        int cw = mContentLayout.getMeasuredWidth();
        int ch = mContentLayout.getMeasuredHeight();
        int newx = sx + x;
        int newy = sy + y;

        if (newx < 0 || vw > cw) {
            newx = 0;
        } else if (newx + vw > cw) {
            newx = cw - vw;
        }

        if (newy < 0 || vh > ch) {
            newy = 0;
        } else if (newy + vh > ch) {
            newy = ch - vh;
        }

        scrollTo(newx, newy);

        IN3Log.d(TAG, "scrollBy] scrollTo: " + newx + "," + newy);
    }

    /**
     * Both handle points are converted, but adjustToSpreadMode picks the spread page from the
     * first point only and shifts both by the same amount.
     */
    public void selectTextFromHandlePosition(int x1, int y1, int x2, int y2) {
        Point p1 = new Point(x1, y1);
        Point p2 = new Point(x2, y2);

        convToContentCoord(p1);
        convToContentCoord(p2);

        WebView view = adjustToSpreadMode(p1, p2);

        convToEngine(p1);
        convToEngine(p2);
        this.mEPubEngine.updateSelectionRange(view, p1, p2);
    }

    public void setBookmarkToCurrentPage() {
        if (this.mIsPageLoading) {
            return;
        }

        this.mEPubEngine.setBookmarkToCurrentPage();
    }

    public void setContentViewClient(EngineEventListener client) {
        this.mContentViewClient = client;
    }

    public void setEPubAnnotationProvider(IEPubAnnotationProvider provider) {
        this.mEPubEngine.setEPubAnnotationProvider(provider);
    }

    public void playAudio(int id) {
        mEPubEngine.playAudio(id);
    }

    public void pauseAudio(int id) {
        mEPubEngine.pauseAudio(id);
    }

    public void queryAnnotationToolbarPosition() {
        // Logs and returns when no selection exists.
        if (this.mSelection.viewingWebViewIndex == -1) {
            IN3Log.e(TAG,
                    "queryAnnotationToolbarPosition: wrong state!");
            return;
        }

        WebView view = this.mViewingWebViews
                .get(this.mSelection.viewingWebViewIndex);

        this.mEPubEngine.queryAnnotationToolbarPosition(view);
    }

    /**
     * Handles pinch gestures. Reflowable content changes the font size, while fixed-layout content
     * zooms through an offscreen preview that is committed on ACTION_UP.
     */
    private class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();

            IN3Log.d(TAG, "ScaleGestureListener:onScale] scaleFactor="
                    + factor);

            if (isReflowable()) {
                // Scale factors accumulate until they cross 1.2 or 0.8, which steps the font by 20
                // and resets the accumulator. For example, 1.1 followed by 1.1 reaches 1.21 and
                // adds 20. The label follows the pinch focus.
                mFontScalable.mScaleAccumulated *= factor;

                if (mFontScalable.mScaleAccumulated >= 1.2) {
                    mFontScalable.mFontSize += FONT_INCREMENT;
                    mFontScalable.mScaleAccumulated = 1.f;
                } else if (mFontScalable.mScaleAccumulated <= 0.8) {
                    mFontScalable.mFontSize -= FONT_INCREMENT;
                    mFontScalable.mScaleAccumulated = 1.f;
                }

                if (mFontScalable.mFontSize > FONT_MAX_SCALE) {
                    mFontScalable.mFontSize = FONT_MAX_SCALE;
                }

                if (mFontScalable.mFontSize < FONT_MIN_SCALE) {
                    mFontScalable.mFontSize = FONT_MIN_SCALE;
                }

                mFontScalable.mX = detector.getFocusX();
                mFontScalable.mY = detector.getFocusY();
                invalidate();

                IN3Log.d(TAG, "ScaleGestureListener:onScale] font size="
                        + mFontScalable.mFontSize);
            } else {
                // The new total scale is clamped on the limiting axis so the content neither grows
                // past 2048 pixels nor shrinks below the view. For a 1080x1920 view and 1080x1440
                // content, width limits: 2.5 becomes 2048/1080, about 1.896, and 0.8 rises to 1.0.
                float scale = mZoomable.mScaleFactor * factor;
                final int viewportWidth = getWidth();
                final int viewportHeight = getHeight();
                final int contentWidth = mContentLayout.getWidth();
                final int contentHeight = mContentLayout.getHeight();

                float tmp;

                if ((float) viewportWidth / (float) viewportHeight > (float) contentWidth
                        / (float) contentHeight) {
                    tmp = contentHeight * scale;

                    if (tmp > MAX_DIMENSION) {
                        scale = MAX_DIMENSION / contentHeight;
                    } else if (tmp < viewportHeight) {
                        scale = (float) viewportHeight
                                / (float) contentHeight;
                    }
                } else {
                    tmp = contentWidth * scale;

                    if (tmp > MAX_DIMENSION) {
                        scale = MAX_DIMENSION / contentWidth;
                    } else if (tmp < viewportWidth) {
                        scale = (float) viewportWidth
                                / (float) contentWidth;
                    }
                }

                final float currScaleFactor = mZoomable.mScaleFactor;

                mZoomable.mScaleFactor = scale != 0 ? scale
                        : currScaleFactor;

                final float currDx = mZoomable.mDx;
                final float currDy = mZoomable.mDy;

                // The offset keeps the original focus point under the fingers. With no scroll,
                // focus 300, scale 2, finger at 390 and layout left 90, mDx = 600 - 300 = 300.
                mZoomable.mDx = ((getScrollX() + mZoomable.mFocusX) * scale)
                        - (detector.getFocusX() - mContentLayout.getLeft());
                mZoomable.mDy = ((getScrollY() + mZoomable.mFocusY) * scale)
                        - (detector.getFocusY() - mContentLayout.getTop());

                IN3Log.d(TAG, "onScale:isScaling:" + "newScale="
                        + scale + " :focus="
                        + detector.getFocusX() + "," + detector.getFocusY()
                        + " :curr delta=" + currDx + "," + currDy
                        + " :new delta=" + mZoomable.mDx + ","
                        + mZoomable.mDy);
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            IN3Log.d(TAG, "ScaleGestureListener:onScaleBegin");
            mGestureMode = GESTURE_SCALE;

            if (isReflowable()) {
                if (mFontScalable == null) {
                    mFontScalable = new FontScalingHelper();
                }

                mFontScalable.mFontSize = getFontSize() == -1 ? 100
                        : getFontSize();

                mFontScalable.mScaleAccumulated = 1.f;

                mIsFontScaling = true;

                IN3Log.d(TAG,
                        "ScaleGestureListener:onScaleBegin:the current font size="
                                + mFontScalable.mFontSize);
            } else {
                if (mZoomable == null) {
                    mZoomable = new ZoomableViewHelper(mContentLayout);
                }

                mZoomable.startZooming();
                mZoomable.setZoom(1.f, detector.getFocusX()
                        - mContentLayout.getLeft(), detector.getFocusY()
                        - mContentLayout.getTop(), getScrollX(), getScrollY());
                mIsScaling = true;

                IN3Log.d(TAG, "ScaleGestureListener:onScaleBegin] " +
                        "the current content scale=" + getContentScale());
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            IN3Log.d(TAG,
                    "ScaleGestureListener:onScaleEnd] scale="
                            + mNewScaleFactor);

            isReflowable();
        }

        /**
         * Reflowable content applies the pinched font size if it changed. Fixed content commits
         * the scaled size as layout params, which triggers a new layout. User scaling counts as
         * active when the result exceeds the unscaled size, for example 1080 * 1.5 = 1620. The
         * zoom offset is then applied by onLayout through mPendingScroll.
         */
        public void onGestureFinished(MotionEvent event) {
            IN3Log.d(TAG, "ScaleGestureListener:onGestureFinished:scale="
                    + mNewScaleFactor);

            if (isReflowable()) {
                if (getFontSize() != mFontScalable.mFontSize) {
                    setFontSize(mFontScalable.mFontSize);
                }
                mIsFontScaling = false;
                invalidate();
            } else {
                final float currScaleFactor = mZoomable.mScaleFactor;
                final float scaledW = mContentLayout.getWidth()
                        * currScaleFactor;
                final float scaledH = mContentLayout.getHeight()
                        * currScaleFactor;
                LayoutParams lp;
                boolean isLargerThanScreen;

                switch (mZoomMode) {
                    case ZoomModeDeterminable.ZOOM_OVERVIEW:
                        isLargerThanScreen = scaledW > mContentLayout.getWidth()
                                || scaledH > mContentLayout.getHeight();
                        break;
                    case ZoomModeDeterminable.ZOOM_FIT_WIDTH:
                    case ZoomModeDeterminable.ZOOM_USER_SCALED:
                    default:
                        isLargerThanScreen = scaledW > mContentLayout
                                .getWidth();
                }

                if (isLargerThanScreen) {
                    mIsUserScaling = true;
                } else {
                    mIsUserScaling = false;
                }

                lp = new LayoutParams((int) scaledW, (int) scaledH);
                mContentLayout.setLayoutParams(lp);

                final int scrollByX = (int) mZoomable.mDx;
                final int scrollByY = (int) mZoomable.mDy;

                mPendingScroll = true;
                mIsScaling = false;
                mZoomable.finishZooming();
                invalidate();

                IN3Log.d(TAG, "onGestureFinished] newScaleFactor="
                        + currScaleFactor + "/scrollBy="
                        + scrollByX + "," + scrollByY);
            }
        }
    }

    /**
     * Draws the percentage label twice at the focus: a light-gray 5-pixel outline first, then
     * black fill on top so the text stays readable over any page.
     */
    private class FontScalingHelper {
        public Paint mTextPaint;
        public Paint mStrokePaint;
        public int mFontSize;
        public float mX;
        public float mY;
        public float mScaleAccumulated;

        public FontScalingHelper() {
            mTextPaint = new Paint();
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(50);
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);

            mStrokePaint = new Paint();
            mStrokePaint.setColor(Color.LTGRAY);
            mStrokePaint.setTextSize(50);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(5);
            mStrokePaint.setTextAlign(Paint.Align.CENTER);
            mStrokePaint.setAntiAlias(true);
        }

        public void draw(Canvas canvas) {
            String text = this.mFontSize + "%";
            canvas.drawText(text, this.mX, this.mY, this.mStrokePaint);
            canvas.drawText(text, this.mX, this.mY, this.mTextPaint);
        }
    }

    /**
     * Provides the zoom preview. The content layout is drawn into a view-sized bitmap so that a
     * content point p appears at p * scale - mD + layout offset. The bitmap exists only between
     * startZooming and finishZooming, matching the period when mIsScaling is true.
     */
    private class ZoomableViewHelper {
        public View mView;
        public Bitmap mBmp;
        public Canvas mCanvas;
        public float mScaleFactor;
        public float mFocusX;
        public float mFocusY;
        public float mDx;
        public float mDy;

        public ZoomableViewHelper(View view) {
            this.mView = view;
        }

        public void draw(Canvas canvas) {
            final float scale = mScaleFactor;
            final float dx = mDx;
            final float dy = mDy;

            mBmp.eraseColor(Color.TRANSPARENT);

            Canvas temp = new Canvas(mBmp);
            int i = temp.save();

            temp.translate(dx * -1 + mContentLayout.getLeft(), dy * -1
                    + mContentLayout.getTop());
            temp.scale(scale, scale);

            this.mView.draw(temp);
            canvas.drawBitmap(mBmp, 0, 0, null);

            temp.restoreToCount(i);
        }

        public void finishZooming() {
            if (this.mBmp != null) {
                this.mBmp.recycle();
            }
        }

        public void setZoom(float factor, float pivotX, float pivotY,
                float deltaX, float deltaY) {
            this.mScaleFactor = factor;
            this.mFocusX = pivotX;
            this.mFocusY = pivotY;
            this.mDx = deltaX;
            this.mDy = deltaY;
        }

        public void startZooming() {
            mBmp = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * hittest 결과로 얻은 엘리먼트 정보.
     */
    public class ElementInfo {
        /**
         * All flags false and all strings empty unless a hittest fills them. hasInteractiveObject
         * leaves out isImgTag, so a plain image is not treated as interactive.
         */
        public boolean hasLink = false;
        public boolean hasOnClick = false;
        public boolean hasScroll = false;
        public boolean hasMultimedia = false;
        public boolean hasJQueryEvents = false;
        public boolean isImgTag = false;
        public boolean isAnnotation = false;
        public String linkUrl = "";
        public String imgSrc = "";
        public String markerId = "";

        public boolean hasInteractiveObject() {
            return (hasLink || hasOnClick || hasScroll || hasMultimedia
                    || hasJQueryEvents || isAnnotation);
        }
    }

    /**
     * User-scaled mode once the user has zoomed in, fit-width mode otherwise.
     */
    private int determineDefaultZoomMode() {
        if (isUserScaling()) {
            return ZoomModeDeterminable.ZOOM_USER_SCALED;
        }

        return ZoomModeDeterminable.ZOOM_FIT_WIDTH;
    }

    /**
     * Spread by default only for reflowable content on a landscape screen, so fixed layout is
     * never spread without a SpreadDeterminable.
     */
    private boolean determineDefaultSpread() {
        boolean result = isScreenLandscape();

        result = result && isReflowable();
        return result;
    }

    private boolean isScreenLandscape() {
        Configuration configure = getResources().getConfiguration();
        return configure.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when the engine reports an interactive element at the view point.
     */
    private boolean handleTouchEvent(float x, float y) {
        IncubeEPubEngine.WebViewHittestResult result = getWebViewHittestResult(
                x, y);
        return result != null
                && result.hasInteractiveObject();
    }

    public int mGestureMode;
    /**
     * Both are -1 until setViewport receives a viewport meta with real dimensions.
     */
    public int mViewportHeight;
    public int mViewportWidth;

    /**
     * True for strings starting with '#', such as "#p2"; false for null.
     */
    public static boolean isFragUri(String s) {
        return (s != null && s.startsWith("#"));
    }

    public static boolean isHorizontalScroll(MotionEvent e1, MotionEvent e2) {
        // With dx = 0 the float division yields infinity or NaN, and the comparison is false, so a
        // purely vertical drag is not horizontal.
        float rate = Math.abs((e2.getY() - e1.getY()) / (e2.getX() - e1.getX()));

        return rate < PAGE_MOVE_TOUCH_HORIZONTAL_SLOPE;
    }

    public static boolean isHttpUrl(String s) {
        return (s != null && (s.regionMatches(true, 0, "http://", 0, 7) || s
                .regionMatches(true, 0, "https://", 0, 8)));
    }

    private boolean isScrolling() {
        // True whenever the view is scrolled or the content exceeds the view on either axis, so
        // any zoomed-in state counts as scrolling.
        return getScrollX() > 0 || getScrollY() > 0
                || getWidth() < mContentLayout.getWidth()
                || getHeight() < mContentLayout.getHeight();
    }

    /**
     * True when the engine reports a scrollable element under the view point. onScroll uses this
     * to route the drag to the content.
     */
    private boolean hasScrollingElement(float x, float y) {
        IncubeEPubEngine.WebViewHittestResult result = getWebViewHittestResult(
                x, y);

        return result != null && result.hasScroll();
    }

    private Point convToCurlViewCoord(float x, float y) {
        // Curl view coordinates are view coordinates plus the current scroll.
        Point p = new Point((int) x, (int) y);

        p.x = p.x + getScrollX();
        p.y = p.y + getScrollY();

        return p;
    }

    public ContentView(Context context) {
        super(context, null, 0);

        init();
    }

    public ContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The curl view is added before the content layout, so FrameLayout draws the content layout
     * above it. Both pools are created before the content layout and the engine, which share the
     * same lists.
     */
    private void init() {
        IN3Log.d(TAG, "init:VIEWING_WEBVIEWS_COUNT=" + VIEWING_WEBVIEWS_COUNT
                + "/CALC_WEBVIEWS_COUNT=" + CALC_WEBVIEWS_COUNT);

        this.mZoomMode = isScreenLandscape() ? ZoomModeDeterminable.ZOOM_FIT_WIDTH
                : ZoomModeDeterminable.ZOOM_OVERVIEW;
        setOverScrollMode(OVER_SCROLL_NEVER);
        setScrollContainer(false);

        mCurlView = new CurlView(getContext());
        mCurlView.setCurlViewListener(this);
        mCurlView.setSizeChangedObserver(this);
        mCurlView.setTextureSizeProvider(this);
        mCurlView.setViewMode(1);
        mCurlView.setMargins(0, 0, 0, 0);
        mCurlView.keepDrawing(true);
        addView(mCurlView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        mViewingWebViews = new ArrayList<IncubeWebView>(VIEWING_WEBVIEWS_COUNT);
        mCalculatingWebViews = new ArrayList<IncubeWebView>(CALC_WEBVIEWS_COUNT);

        for (int i = 0; i < VIEWING_WEBVIEWS_COUNT; i++) {
            IncubeWebView wv = ContentView.createViewingWebView(getContext());

            this.mViewingWebViews.add(wv);
        }

        for (int i = 0; i < CALC_WEBVIEWS_COUNT; i++) {
            IncubeWebView wv = ContentView.createCalcWebView(getContext());

            this.mCalculatingWebViews.add(wv);
        }

        this.mContentLayout = new ContentLayout(getContext(), null);
        this.mContentLayout.setLayoutChangeObserver(this);
        addView(this.mContentLayout);
        this.mContentLayout.setViewingWebViews(this.mViewingWebViews);
        this.mContentLayout.setBackgroundWebViews(this.mCalculatingWebViews);

        this.mPageGestureListener = new PageGestureListener();
        this.mGestureDetector = new GestureDetector(getContext(),
                this.mPageGestureListener, null, true);
        this.mScaleGestureListener = new ScaleGestureListener();
        this.mScaleGestureDetector = new ScaleGestureDetector(getContext(),
                this.mScaleGestureListener);

        // The engine receives the same list objects as the content layout, so a web view index
        // means the same view in both.
        this.mEPubEngine = new IncubeEPubEngine(this.mViewingWebViews,
                this.mCalculatingWebViews);
        this.mEngineEventListener = new DefaultEngineEventListener();
        this.mEPubEngine.registerEPubEngineEventListener(this.mEngineEventListener);
        this.mContentLayout.setEngine(this.mEPubEngine);

        this.mIsEPubSet = false;
        this.mIsPageLoading = false;
        this.mIsSeekable = false;
        this.mListenPageGesture = LISTEN_PAGE_GESTURE;
        this.mDispatchScrollGesture = DISPATCH_SCROLL_GESTURE;

        this.mFontColor = Color.BLACK;
        this.mBackgroundColor = Color.WHITE;
        this.mViewportWidth = this.mViewportHeight = -1;

        this.mZoomMode = ZoomModeDeterminable.ZOOM_OVERVIEW;
        this.mSelection = new SelectionInfo();

        this.mOverlayViewTouchHeight = (int) Graphics.convDipToPx(getContext(),
                OVERLAY_VIEW_TOUCH_HEIGHT);
    }

    /**
     * Resets the open, loading and seekable flags and the foreground index. An initial layout mode
     * comes from orientation and spread, with getWidth and getHeight possibly still 0 before the
     * first layout. mIsOpening lasts until the first onPageLoadingFinished.
     */
    public void openEPub(String absoluteFilePath, boolean reflowable,
            FrameLayout fullscreenVideo, int startSpineIndex, float lastPageInFile) {
        IN3Log.i(TAG, "openEPub] dir=" + absoluteFilePath);

        this.mBookDirPath = absoluteFilePath;
        this.mIsReflowable = reflowable;
        this.mIsOpening = true;
        this.mIsPageLoading = true;
        this.mIsSeekable = false;
        this.mForeWebViewIndex = -1;
        this.mCurrPageNo = -1;

        IncubeEPubEngine.eLayoutMode mode;

        if (isScreenLandscape()) {
            if (this.mSpreadDeterminable != null) {
                this.mSpreadPage = this.mSpreadDeterminable.determineSpread(
                        getWidth(), getHeight(), 3840);
            } else {
                this.mSpreadPage = determineDefaultSpread();
            }

            mode = this.mSpreadPage ? IncubeEPubEngine.eLayoutMode.LandDouble
                    : IncubeEPubEngine.eLayoutMode.LandSingle;
        } else {
            mode = IncubeEPubEngine.eLayoutMode.Port;
        }

        this.mContentLayout.setReflowable(this.mIsReflowable);
        this.mContentLayout.setSpread(this.mSpreadPage);

        if (this.mIsReflowable) {
            setBackgroundColor(Color.WHITE);
        }

        this.mFullscreenView = fullscreenVideo;
        this.mEPubEngine.openEPub(absoluteFilePath, reflowable, mode,
                fullscreenVideo, startSpineIndex, lastPageInFile);
    }

    /**
     * Keeps the foreground index here in step with the one shown by the content layout.
     */
    private void showPage(int index) {
        this.mForeWebViewIndex = index;
        this.mContentLayout.setIndex(index);
    }

    /**
     * Portrait always uses single-page mode. Landscape follows mSpreadPage.
     */
    private void setEngineLayoutMode(int width, int height) {
        this.mEPubEngine
                .setEngineLayoutMode(isScreenLandscape() ? (this.mSpreadPage ? IncubeEPubEngine.eLayoutMode.LandDouble
                        : IncubeEPubEngine.eLayoutMode.LandSingle)
                        : IncubeEPubEngine.eLayoutMode.Port);
        showPage(this.mForeWebViewIndex);
    }

    /**
     * Forwards engine events to the client. Events that carry engine coordinates are converted to
     * view coordinates, and the selection owner is recorded along the way.
     */
    private class DefaultEngineEventListener implements IEPubEngineEventListener {
        @Override
        public void handleResource(String type) {
            if (mContentViewClient != null) {
                mContentViewClient.handleResource(type);
            }
        }

        @Override
        public void moveTo(int pageNumber) {
            if (mContentViewClient != null) {
                mContentViewClient.moveTo(pageNumber);
            }
        }

        @Override
        public void notifyAnnotationToolbarPosition(boolean visible, int left,
                int top, int right, int bottom, String annotationId, int spineIndex) {
            Point mTopLeft = new Point(left, top);
            Point mBottomRight = new Point(right, bottom);
            WebView wv;

            convFromEngine(mTopLeft);
            convFromEngine(mBottomRight);

            // In a fixed-layout spread, an event from the next spine item belongs to the right
            // page, so its x is shifted by the left page's width. For example, engine x 40 with a
            // 540-wide page becomes 580.
            if (!isReflowable() && isPageSpread()
                    && mEPubEngine.getCurrFileIndex() + 1 == spineIndex) {
                wv = mViewingWebViews.get(mForeWebViewIndex);
                mTopLeft.x += wv.getWidth();
                mBottomRight.x += wv.getWidth();
            }

            if (mContentViewClient != null) {
                convFromContentCoord(mTopLeft);
                convFromContentCoord(mBottomRight);

                mContentViewClient.notifyAnnotationToolbarPosition(visible,
                        mTopLeft.x, mTopLeft.y, mBottomRight.x, mBottomRight.y,
                        annotationId);
            }
        }

        @Override
        public void onAnnotationAdded(String annotationId, String createTime,
                int separator, int progress, String type, String text,
                boolean isOthers, boolean showBubble, int spineIndex) {
            if (mContentViewClient != null) {
                mContentViewClient.onAnnotationAdded(annotationId, createTime,
                        separator, progress, type, text, isOthers, showBubble,
                        spineIndex);
            }
        }

        @Override
        public void onAnnotationDeleted(String annotationId, String spineId) {
            if (mContentViewClient != null) {
                mContentViewClient.onAnnotationDeleted(annotationId, spineId);
            }
        }

        @Override
        public void onAnnotationModified(String annotationId, String spineId,
                String text, boolean isOthers, boolean showBubble) {
            if (mContentViewClient != null) {
                mContentViewClient.onAnnotationModified(annotationId, spineId,
                        text, isOthers, showBubble);
            }
        }

        @Override
        public void onAnnotationSelected(String annotationId, String spineId,
                String type, String text, boolean isOthers, boolean showBubble,
                int left, int top, int right, int bottom, int spineIndex) {
            if (mContentViewClient != null) {
                Point mTopLeft, mBottomRight;
                WebView view;

                mTopLeft = new Point(left, top);
                mBottomRight = new Point(right, bottom);

                convFromEngine(mTopLeft);
                convFromEngine(mBottomRight);

                if (!isReflowable() && isPageSpread()
                        && mEPubEngine.getCurrFileIndex() + 1 == spineIndex) {
                    view = mViewingWebViews.get(mForeWebViewIndex);
                    mTopLeft.x += view.getWidth();
                    mBottomRight.x += view.getWidth();
                    mSelection.viewingWebViewIndex = mForeWebViewIndex + 1;
                } else {
                    mSelection.viewingWebViewIndex = mForeWebViewIndex;
                }

                mSelection.spineIndex = spineIndex;

                convFromContentCoord(mTopLeft);
                convFromContentCoord(mBottomRight);

                mContentViewClient.onAnnotationSelected(annotationId, spineId,
                        type, text, isOthers, showBubble,
                        mTopLeft.x, mTopLeft.y, mBottomRight.x, mBottomRight.y);
            }
        }

        @Override
        public void onAnnotationUpdated(String spineId, List<IAnnotationMarker> annotations) {
            if (mContentViewClient != null) {
                mContentViewClient.onAnnotationUpdated(spineId, annotations);
            }
        }

        @Override
        public void onAudioActionHandled(String event, int id) {
            if (mContentViewClient != null) {
                int converted = 2;

                if ("stop".equals(event)) {
                    converted = 2;
                } else if ("change_rate".equals(event)) {
                    converted = 3;
                }

                mContentViewClient.onAudioActionHandled(converted, id);
            }
        }

        @Override
        public void onAudioEventOccured(String event, int id) {
            if (mContentViewClient != null) {
                int converted = 0;

                if ("pause".equals(event)) {
                    converted = 0;
                } else if ("play".equals(event)) {
                    converted = 1;
                } else if ("ended".equals(event)) {
                    converted = 2;
                }

                mContentViewClient.onAudioEventOccured(converted, id);
            }
        }

        @Override
        public void onBookmarkAdded(String bookmarkId, String spineId,
                int progress, int x) {
            if (mContentViewClient != null) {
                mContentViewClient.onBookmarkAdded(bookmarkId, spineId, progress, x);
            }
        }

        @Override
        public void onBookmarkUpdated(String spineId, List<IBookmarkMarker> bookmarkers) {
            if (mContentViewClient != null) {
                mContentViewClient.onBookmarkUpdated(spineId, bookmarkers);
            }
        }

        @Override
        public void onBookmarksRemoved(String spineId, String[] identifiers) {
            if (mContentViewClient != null) {
                mContentViewClient.onBookmarksRemoved(spineId, identifiers);
            }
        }

        /**
         * Resets the selection owner before notifying the client, so the annotation commands stop
         * acting on it.
         */
        @Override
        public void onCancelSelection() {
            mSelection.viewingWebViewIndex = -1;
            mSelection.spineIndex = -1;

            if (mContentViewClient != null) {
                mContentViewClient.onCancelSelection();
            }
        }

        @Override
        public void onEtextClicked(String id, int position) {
        }

        @Override
        public void onFirstPageHit(String spineId) {
            if (mContentViewClient != null) {
                mContentViewClient.onFirstPageHit(spineId);
            }
        }

        @Override
        public void onLastPageHit(String spineId) {
            if (mContentViewClient != null) {
                mContentViewClient.onLastPageHit(spineId);
            }
        }

        @Override
        public void onMemoIconSelected(String identifier, String text, int left,
                int top, int right, int bottom, int spineIndex) {
            if (mContentViewClient != null) {
                Point mTopLeft, mBottomRight;
                WebView view;

                mTopLeft = new Point(left, top);
                mBottomRight = new Point(right, bottom);

                convFromEngine(mTopLeft);
                convFromEngine(mBottomRight);

                if (!isReflowable() && isPageSpread()
                        && mEPubEngine.getCurrFileIndex() + 1 == spineIndex) {
                    view = mViewingWebViews.get(mForeWebViewIndex);
                    mTopLeft.x += view.getWidth();
                    mBottomRight.x += view.getWidth();
                    mSelection.viewingWebViewIndex = mForeWebViewIndex + 1;
                } else {
                    mSelection.viewingWebViewIndex = mForeWebViewIndex;
                }

                mSelection.spineIndex = spineIndex;

                convFromContentCoord(mTopLeft);
                convFromContentCoord(mBottomRight);

                mContentViewClient.onMemoIconSelected(identifier, text,
                        mTopLeft.x, mTopLeft.y, mBottomRight.x, mBottomRight.y);
            }
        }

        @Override
        public void onPageLoadingFinished(String url, boolean result) {
            IN3Log.i(TAG, "onPageLoadingFinished");
            int index = mEPubEngine.getViewingWebViewIndex();
            if (mForeWebViewIndex != index) {
                mForeWebViewIndex = index;
                mContentLayout.setIndex(index);
            }

            if (mIsOpening) {
                mIsOpening = false;
                mIsEPubSet = true;
            }
            mIsPageLoading = false;

            if (isReflowable()) {
                if (mIsEPubSet && !mIsOpening) {
                    mContentLayout.setHeaderText("Title here.");
                }
            } else {
                setViewport(mEPubEngine.getViewportMeta());
            }

            mContentLayout.finishLoading();

            if (mContentViewClient != null) {
                mContentViewClient.onPageLoadingFinished(url, result);
            }
        }

        @Override
        public void onPageLoadingStarted(String url) {
            IN3Log.i(TAG, "onPageLoadingStarted");
            mIsPageLoading = true;
            mContentLayout.startLoading();
            if (mContentViewClient != null) {
                mContentViewClient.onPageLoadingStarted(url);
            }
        }

        @Override
        public void onPostPageCalculation(int totalPage, int totalSpine,
                int lastPageOnFile, float currentPage) {
            IN3Log.e(TAG, "onPostPageCalculation");
            mIsSeekable = true;

            if (mContentViewClient != null) {
                mContentViewClient.onPostPageCalculation(totalPage, totalSpine,
                        lastPageOnFile, currentPage);
            }
        }

        @Override
        public void onPrePageCalculation() {
            IN3Log.e(TAG, "onPrePageCalculation");
            mIsSeekable = false;

            if (mContentViewClient != null) {
                mContentViewClient.onPrePageCalculation();
            }
        }

        @Override
        public void onRecordIconSelected(String type, String identifier, int left,
                int top, int right, int bottom, int spineIndex) {
            if (mContentViewClient != null) {
                Point mTopLeft, mBottomRight;
                WebView view;

                mTopLeft = new Point(left, top);
                mBottomRight = new Point(right, bottom);

                convFromEngine(mTopLeft);
                convFromEngine(mBottomRight);

                if (!isReflowable() && isPageSpread()
                        && mEPubEngine.getCurrFileIndex() + 1 == spineIndex) {
                    view = mViewingWebViews.get(mForeWebViewIndex);
                    mTopLeft.x += view.getWidth();
                    mBottomRight.x += view.getWidth();
                    mSelection.viewingWebViewIndex = mForeWebViewIndex + 1;
                } else {
                    mSelection.viewingWebViewIndex = mForeWebViewIndex;
                }

                mSelection.spineIndex = spineIndex;

                convFromContentCoord(mTopLeft);
                convFromContentCoord(mBottomRight);

                mContentViewClient.onRecordIconSelected(type, identifier,
                        mTopLeft.x, mTopLeft.y, mBottomRight.x, mBottomRight.y);
            }
        }

        @Override
        public void onTextSearchDone(String keyword) {
            if (mContentViewClient != null) {
                mContentViewClient.onTextSearchDone(keyword);
            }
        }

        @Override
        public void onTextSearchResultUpdate(String keyword) {
            if (mContentViewClient != null) {
                mContentViewClient.onTextSearchResultUpdate(keyword);
            }
        }

        @Override
        public void onTextSearchStart(String keyword) {
            if (mContentViewClient != null) {
                mContentViewClient.onTextSearchStart(keyword);
            }
        }

        @Override
        public void onUpdatePage(int currentPageNo, int totalPage,
                int currentSpine, float progression, String navId) {
            IN3Log.i(TAG, "onUpdatePage");
            int index = mEPubEngine.getViewingWebViewIndex();
            if (mForeWebViewIndex != index) {
                mForeWebViewIndex = index;
                mContentLayout.setIndex(index);
            }

            if (mCurrPageNo != currentPageNo) {
                mCurrPageNo = currentPageNo;
            }

            if (mIsSeekable) {
                NavInfo navInfo = mEPubEngine.getNavInfo();
                if (navInfo != null) {
                    NavItem item = navInfo.findNavItem(currentPageNo);
                    if (item != null) {
                        mContentLayout.setHeaderSubText(item.getText());
                    }
                }
            }

            if (mContentViewClient != null) {
                mContentViewClient.onUpdatePage(currentPageNo,
                        totalPage, currentSpine, progression, navId);
            }

            mIsPageMoving = false;

            if (mListenPageGesture) {
                mDoesWaitMoveing = true;
                // 커얼이 끝날 때까지 기다린 뒤 커얼뷰를 투명하게 만든다.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            while (mIsCurling) {
                                Thread.sleep(10);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDoesWaitMoveing = false;
                                mCurlView.makeTransparent();
                            }
                        }, 500);
                    }
                }).start();
            }
        }

        @Override
        public void onUpdateSelection(int left, int top, int right, int bottom, int spineIndex) {
            Point mTopLeft = new Point(left, top);
            Point mBottomRight = new Point(right, bottom);
            WebView wv;

            convFromEngine(mTopLeft);
            convFromEngine(mBottomRight);

            if (!isReflowable() && isPageSpread()
                    && mEPubEngine.getCurrFileIndex() + 1 == spineIndex) {
                wv = mViewingWebViews.get(mForeWebViewIndex);
                mTopLeft.x += wv.getWidth();
                mBottomRight.x += wv.getWidth();
                mSelection.viewingWebViewIndex = mForeWebViewIndex + 1;
            } else {
                mSelection.viewingWebViewIndex = mForeWebViewIndex;
            }

            mSelection.spineIndex = spineIndex;

            if (mContentViewClient != null) {
                convFromContentCoord(mTopLeft);
                convFromContentCoord(mBottomRight);

                mContentViewClient.onUpdateSelection(mTopLeft, mBottomRight);
            }
        }

        @Override
        public void openEtext(String etextId, int position) {
            if (mContentViewClient != null) {
                mContentViewClient.openEtext(etextId, position);
            }
        }

        @Override
        public void showBookmark(boolean show) {
            if (mContentViewClient != null) {
                mContentViewClient.showBookmark(show);
            }
        }

        @Override
        public void showVoca(int tag, int contentIndex) {
        }

        @Override
        public void showUserGuide() {
            if (mContentViewClient != null) {
                mContentViewClient.showUserGuide();
            }
        }
    }

    /**
     * A base class with empty methods, so clients override only the events they need.
     */
    public static class EngineEventListener {
        public void handleResource(String type) {
        }

        public void moveTo(int pageNumber) {
        }

        public void notifyAnnotationToolbarPosition(boolean visible, int left,
                int top, int right, int bottom, String annotationId) {
        }

        public void onAnnotationAdded(String annotationId, String createTime,
                int separator, int progress, String type, String text,
                boolean isOthers, boolean showBubble, int spineIndex) {
        }

        public void onAnnotationDeleted(String annotationId, String spineId) {
        }

        public void onAnnotationModified(String annotationId, String spineId,
                String text, boolean isOthers, boolean showBubble) {
        }

        public void onAnnotationSelected(String annotationId, String spineId,
                String type, String text, boolean isOthers, boolean showBubble,
                int left, int top, int right, int bottom) {
        }

        public void onAnnotationUpdated(String spineId, List<IAnnotationMarker> annotations) {
        }

        public void onAudioActionHandled(int action, int id) {
        }

        public void onAudioEventOccured(int event, int id) {
        }

        public void onBookmarkAdded(String bookmarkId, String spineId,
                int progress, int x) {
        }

        public void onBookmarkUpdated(String spineId, List<IBookmarkMarker> bookmarkers) {
        }

        public void onBookmarksRemoved(String spineId, String[] identifiers) {
        }

        public void onCancelSelection() {
        }

        public void onEtextClicked(String id, int position) {
        }

        public void onFirstPageHit(String spineId) {
        }

        public void onLastPageHit(String spineId) {
        }

        public void onMemoIconSelected(String identifier, String text, int left,
                int top, int right, int bottom) {
        }

        public void onPageLoadingFinished(String url, boolean result) {
        }

        public void onPageLoadingStarted(String url) {
        }

        public void onPostPageCalculation(int totalPage, int totalSpine,
                int lastPageOnFile, float currentPage) {
        }

        public void onPrePageCalculation() {
        }

        public void onRecordIconSelected(String type, String identifier, int left,
                int top, int right, int bottom) {
        }

        public void onTextSearchDone(String keyword) {
        }

        public void onTextSearchResultUpdate(String keyword) {
        }

        public void onTextSearchStart(String keyword) {
        }

        public void onUpdatePage(int currentPageNo, int totalPage,
                int currentSpine, float progression, String navId) {
        }

        public void onUpdateSelection(int left, int top, int right, int bottom) {
        }

        public void onUpdateSelection(Point topLeft, Point bottomRight) {
        }

        public void openEtext(String etextId, int position) {
        }

        public boolean shouldOverrideLinkOpening(String url) {
            return false;
        }

        public void showBookmark(boolean show) {
        }

        public void showUserGuide() {
        }
    }

    private class OpenRequest {
        public FrameLayout fullscreenVideo;
        public IncubeEPubEngine.eLayoutMode initialLayoutMode;
        public float lastPageInFile;
        public int startSpineIndex;
    }

    /**
     * Supplied by the host. Taps in the top or bottom band toggle the overlay. Double taps, long
     * presses, curl starts and taps on interactive items hide it.
     */
    public interface OverlayViewHandler {
        void hideOverlayView();

        void showOverlayView();

        void toggleOverlayView();
    }

    public interface SelectionListener {
    }

    /**
     * Receives the view size and a limit value (1024 from onMeasure, 3840 from openEPub) and
     * returns true for two-page display.
     */
    public interface SpreadDeterminable {
        boolean determineSpread(int width, int height, int limit);
    }

    /**
     * Constants stored in mZoomMode. determineZoomMode is consulted in onMeasure for fixed-layout
     * content.
     */
    public interface ZoomModeDeterminable {
        int ZOOM_FIT_WIDTH = 2;
        int ZOOM_OVERVIEW = 1;
        int ZOOM_USER_SCALED = 3;

        int determineZoomMode();
    }

    /**
     * -1 in either field means no selection.
     */
    private static class SelectionInfo {
        public int viewingWebViewIndex = -1;
        public int spineIndex = -1;
    }

    private void setViewport(IncubeEPubEngine.ViewportMeta meta) {
        // Dimensions of -1 are ignored. Only a changed size stores the new values, marks rendering
        // not ready, hands the meta to the layout and requests a new measure and layout pass.
        if (meta.width != -1 && meta.height != -1) {
            if (this.mViewportWidth != meta.width
                    || this.mViewportHeight != meta.height) {
                this.mViewportWidth = meta.width;
                this.mViewportHeight = meta.height;
                this.mRenderingReady = false;
                this.mContentLayout.setViewportMeta(meta);
                requestLayout();
            }
        }
    }

    public static IncubeWebView createCalcWebView(Context context) {
        // Same setup as createViewingWebView: full size at the top-left, no scrollbars, no cache,
        // high render priority and invisible.
        IncubeWebView wv = new IncubeWebView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP);

        wv.setLayoutParams(lp);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setScrollContainer(false);

        WebSettings set = wv.getSettings();

        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setRenderPriority(WebSettings.RenderPriority.HIGH);

        wv.setVisibility(View.INVISIBLE);

        return wv;
    }

    public static IncubeWebView createViewingWebView(Context context) {
        // Starts invisible. ContentLayout.setIndex is what presents a web view.
        IncubeWebView wv = new IncubeWebView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP);

        wv.setLayoutParams(lp);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setScrollContainer(false);

        WebSettings set = wv.getSettings();

        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setRenderPriority(WebSettings.RenderPriority.HIGH);

        wv.setVisibility(View.INVISIBLE);

        return wv;
    }

    private void convFromEngine(Point engine) {
        // Inverse of convToEngine. With scale 2, no scroll, margin 20 and header 0, engine x 140
        // becomes content x 300.
        float scale = this.mViewingWebViews.get(this.mForeWebViewIndex)
                .getScale();

        engine.x = Math.round(engine.x * scale);
        engine.y = Math.round(engine.y * scale);

        engine.x -= this.mContentLayout.getScrollX();
        engine.y -= this.mContentLayout.getScrollY();

        if (isReflowable()) {
            engine.x += this.mContentLayout.getLeftMargin();
            engine.y += this.mContentLayout.getHeaderHeight();
        }
    }

    private Bitmap capturePageByOffset(int page) {
        // Always returns a bitmap, background-coloured when the page is not cached. Its width
        // halves when the engine reports a spread.
        int w = this.mContentLayout.getWidth();
        int h = this.mContentLayout.getHeight();

        if (this.isPageSpread()) {
            w = w / 2;
        }

        Bitmap page_wv = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        page_wv.eraseColor(this.mBackgroundColor);

        Canvas canvas = new Canvas(page_wv);

        drawCachedPage(canvas, page);

        return page_wv;
    }

    private Bitmap capturePageByOffset(int page, boolean flip) {
        // Returns null when the engine has no cached page for the offset. The width halves when
        // mSpreadPage is set, and flip mirrors the page horizontally before drawing.
        int[] ret = new int[2];
        this.mEPubEngine.getCachedViewIndex(page, ret);
        final int WV = ret[0];
        final int PPG = ret[1];
        Bitmap page_wv = null;

        if (WV != -1 && PPG != -1) {
            int w = this.mContentLayout.getWidth();
            int h = this.mContentLayout.getHeight();

            if (this.mSpreadPage) {
                w = w / 2;
            }

            page_wv = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            page_wv.eraseColor(this.mBackgroundColor);

            Canvas canvas = new Canvas(page_wv);

            if (flip) {
                canvas.scale(-1, 1);
                canvas.translate(page_wv.getWidth() * -1, 0);
            }

            drawCachedPage(canvas, page);
        }

        return page_wv;
    }

    private void dispatchToContent(MotionEvent event) {
        // Rewrites the event's location in place into content-layout coordinates before passing it
        // on.
        event.setLocation(event.getX() + getScrollX() - mContentLayout.getLeft(),
                event.getY() + getScrollY() - mContentLayout.getTop());
        mContentLayout.dispatchTouchEvent(event);
    }

    private WebView adjustToSpreadMode(Point... p) {
        WebView ret = null;

        // In a fixed-layout spread, a first point beyond the left page's width selects the next
        // web view and shifts every point left by that width. For example, width 540 and x 700
        // give index + 1 and x 160. If that index runs past the pool, the method returns null.
        if (!isReflowable() && isPageSpread()) {
            if (p[0].x > this.mViewingWebViews.get(this.mForeWebViewIndex)
                    .getWidth()) {
                int index = this.mForeWebViewIndex + 1;

                if (index >= this.mViewingWebViews.size()) {
                    IN3Log.e(TAG,
                            "startSelection: The viewing WebView index is wrong. #"
                                    + index);
                    return null;
                }

                ret = this.mViewingWebViews.get(index);

                for (Point i : p) {
                    i.x -= this.mViewingWebViews.get(this.mForeWebViewIndex)
                            .getWidth();
                }
            } else {
                ret = this.mViewingWebViews.get(this.mForeWebViewIndex);
            }
        } else {
            ret = this.mViewingWebViews.get(this.mForeWebViewIndex);
        }

        return ret;
    }

    private void hideOverlayView() {
        if (this.mOverlayViewHandler == null) {
            return;
        }

        this.mOverlayViewHandler.hideOverlayView();
    }

    private void toggleOverlayView() {
        if (this.mOverlayViewHandler == null) {
            return;
        }

        this.mOverlayViewHandler.toggleOverlayView();
    }

    private void showOverlayView() {
        if (this.mOverlayViewHandler == null) {
            return;
        }

        this.mOverlayViewHandler.showOverlayView();
    }
}
