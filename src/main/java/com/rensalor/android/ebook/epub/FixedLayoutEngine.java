/*
 * Runs a fixed-layout EPUB reader. A pool of six page views is reused by item index, and one or
 * two of them form the foreground page or two-page spread held in ForegroundState. Each navigation
 * call goes through load(): the current foreground views are demoted to PREPARING, the requested
 * item and its neighbours are assigned to pool slots, and the foreground slots are loaded; once
 * every foreground slot reports READY, preloadViewing loads the neighbours one slot at a time.
 * Orientation changes and the spread toggle recompute mShouldSpread and the zoom mode, then repeat
 * the same assign-and-load sequence. AsyncTasks search text and tagged media across all items and
 * post their results to the client on the main thread, and MediaManager plays SMIL media overlays
 * clip by clip, polling the playback position every 50 ms to move on. setAdapter must be called
 * before navigating, because it posts the first load of item 0.
 */
package com.rensalor.android.ebook.epub;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.AnnotationProvider;
import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;
import com.rensalor.android.ebook.EBookEngineClient;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageInfo;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.SelectionInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.spec.Body;
import com.rensalor.android.ebook.epub.spec.MediaOverlayDocument;
import com.rensalor.android.ebook.epub.spec.Par;
import com.rensalor.android.ebook.epub.spec.Seq;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FixedLayoutEngine implements EBookEngine {
  public final static String TAG = "FixedLayoutEngine";

  /**
   * Size of the viewing pool. With spread on, getViewingManager uses all six slots (index mod 6);
   * without spread it divides by two, so only slots 0 to 2 are used (index mod 3).
   */
  public final static int DEFAULT_VIEWING_COUNT = 6;
  public final static int DEFAULT_WORKER_COUNT = 1;
  /**
   * Returned unchanged by getWorkerViewSampleSize; nothing else in this class reads it.
   */
  public final static int WORKER_VIEW_SAMPLE_SIZE = 3;

  /**
   * Layout choice set by the initViewingCondition methods; it drives slot indexing and the size of
   * the preload window. mModel.spread is separate and holds what shouldSpread resolved for the
   * last assignment.
   */
  public boolean mShouldSpread;
  /**
   * Gate for toggleZoomMode; set through setSupplySpread, which also re-runs the layout in
   * landscape.
   */
  public boolean mSupplySpread;
  public boolean mUseGlobalViewport;

  /**
   * Number of characters kept on each side of a match in find(); a match at 25..30 in a
   * 100-character body yields the snippet 15..40.
   */
  public final static int SEARCH_SURROUNDING_TEXT_LENGTH = 10;

  public final static boolean USE_GLOBAL_VIEWPORT = true;
  /**
   * Value getPageNo returns when the adapter is not paginated.
   */
  public final static int PAGE_NO_UNSET = 0;
  /**
   * When false, canGoToNext and canGoToPrev only require the target item to exist and have a
   * resource, not that its slot is already READY.
   */
  public final static boolean ONLY_GO_WHEN_ITEM_READY = false;

  public Context mContext;
  public FixedLayoutView mView;
  public EBookEngineClient mEngineClient;
  public CustomSelectionView mSelView;
  /**
   * The one pool slot holding the active text selection; starting a selection in another slot asks
   * this one to clear first.
   */
  public ViewingManager mSelectingViewingManager;

  public ForegroundState mForeState;
  public ViewingModelImpl mModel;

  public EpubResourceAdapter mAdapter;

  public int mWorkerCount;
  public int mViewingCount;

  public List<XhtmlSinglePageView> mViewingViewList;
  public List<ViewingManager> mViewingManagerList;

  public List<XhtmlSinglePageView> mWorkerViewList;
  public List<WorkerManager> mWorkerManagerList;

  public Handler mMainHandler;

  /**
   * Viewport meta taken from the first page that finishes loading; every viewing slot and worker
   * reports this same object.
   */
  public XhtmlSinglePageViewController.ViewportMeta mGlbViewport;
  /**
   * The running search tasks; completion callbacks compare identity with these fields, so a task
   * replaced by a newer search stays silent.
   */
  public FindTextTask mCurrFindTextTask;
  public FindMediaTagTask mCurrFindMediaTagTask;

  public boolean mShouldGoWhenItemReady = ONLY_GO_WHEN_ITEM_READY;

  /**
   * Compared in onConfigurationChanged. It starts at 0, and portrait (1) and landscape (2) both
   * differ from that, so the first real orientation counts as a change.
   */
  public int mLastScreenOrt;
  public int mScreenOrt;

  public View mCustomView;
  public FrameLayout mCustomViewContainer;
  public WebChromeClient.CustomViewCallback mCustomViewCallback;
  /**
   * Thumbnail directory names under the package path; drawThumbnail settles mThumbRepoName once,
   * picking the old name when that directory exists.
   */
  public static final String THUMB_REPO_NAME_OLD = "incube_page_thumbnails";
  public static final String THUMB_REPO_NAME = "page_thumbnails";
  public static final String CAPTURED_REPO_NAME = "in3_page_captured";
  public String mThumbRepoName;

  /**
   * Remembered choice between two-page spread and single page in landscape; written by the spread
   * and landscape initialisers and by screenSpreadState/screenSingleState, and left alone by the
   * portrait initialiser.
   */
  public boolean DEFAULT_SPREAD_STATE = true;

  public static final String DTEXT_SCHEME = "dtext://";
  public static final String DTEXT_ACTION_GO_TO_PAGE = "action.moveto.page/";
  public static final String DTEXT_ACTION_GO_TO_BOOK = "action.moveto.book/";
  public static final String DTEXT_ACTION_OPEN_FILE = "action.open.file/";
  public static final String DTEXT_ACTION_POST_TO_WEDORANG = "action.open.wedorang";
  public static final String DTEXT_ACTION_GO_TO_REGION = "action.moveto.region/";
  public static final String DTEXT_ACTION_START_DRAWING = "action.open.drawing";
  public static final String DTEXT_ACTION_START_NOTE = "action.open.note";

  public static final String FILE_SCHEME = "file://";

  /**
   * Cache of parsed SMIL documents keyed by media overlay path, filled by assignItem, so each
   * overlay file is parsed once per engine.
   */
  public Map<String, SmilSpec> mSmilSpec;
  public MediaManager mMediaManager;
  /**
   * Slot whose page carries the highlight for the clip that is playing; stopMediaOverlay clears
   * it.
   */
  public ViewingManager mMediaOverlayViewingManager;
  /**
   * Index into the current SmilSpec par list of the clip that is playing; set to -1 when playback
   * is stopped or toggled off, and incremented by the polling handler to move on.
   */
  public int currentPlayIndex;
  /**
   * Directory of the most recently parsed SMIL file, with a trailing slash; loadMediaOverlay
   * overwrites it on each parse and play(int) prepends it to audio sources.
   */
  public String mediaPath;

  /**
   * Pages shown together, left to right: one item, or two in a spread. requested indexes the item
   * that navigation asked for.
   */
  private class PageSpec {
    public PaginatedItem[] items;
    public int requested;
  }

  /**
   * Tracks the foreground page spec and the pool slots showing it. The two flags make
   * onLoadStarted and onLoadComplete fire at most once per spec.
   */
  private class ForegroundState {
    public PageSpec pageSpec;
    public ViewingManager[] viewingManagers;
    public boolean didCallbackLoadStart;
    public boolean didCallbackLoadFailed;

    /**
     * Maps each item to its pool slot by index and resets both flags, so the callbacks can fire
     * again for the new spec.
     */
    public void setPageSpec(PageSpec spec) {
      this.pageSpec = spec;
      this.viewingManagers = new ViewingManager[spec.items.length];
      for (int i = 0, cnt = this.viewingManagers.length; i < cnt; i++) {
        this.viewingManagers[i] = getViewingManager(spec.items[i]);
      }
      this.didCallbackLoadStart = this.didCallbackLoadFailed = false;
    }

    public PaginatedItem getRequestedItem() {
      if (this.pageSpec == null) return null;
      // Returns null before the first load.
      return this.pageSpec.items[this.pageSpec.requested];
    }

    /**
     * Compares by identity, so only the exact adapter item objects of the current spec count as
     * foreground.
     */
    public boolean isForeground(PaginatedItem item) {
      if (this.pageSpec == null) return false;
      for (PaginatedItem targetItem : this.pageSpec.items) {
        if (item == targetItem) return true;
      }
      return false;
    }

    /**
     * True only when every foreground slot has loaded exactly its own item and reached READY. A
     * slot taken over by another item fails the identity test. Needs pageSpec to be set.
     */
    public boolean isReady() {
      boolean isReady = true;
      for (int i = 0, cnt = pageSpec.items.length; i < cnt; i++) {
        PaginatedItem item = pageSpec.items[i];
        ViewingManager viewingManager = viewingManagers[i];
        isReady &= ((item == viewingManager.loadedItem) && (viewingManager.controllerState == ViewingManager.STATE_READY));
      }
      return isReady;
    }

    /**
     * Reports failure once and clears the start flag, so a later load of the same spec can report
     * its start again.
     */
    public void updateLoadFailed(ViewingManager viewingManager) {
      if (!didCallbackLoadFailed) {
        onForegroundLoaded(false);
        didCallbackLoadFailed = true;
        didCallbackLoadStart = false;
      }
    }

    /**
     * The first foreground slot that starts loading triggers onForegroundLoadingStarted; the other
     * slot of a spread is suppressed by the flag.
     */
    public void updateLoading(ViewingManager viewingManager) {
      if (!didCallbackLoadStart) {
        onForegroundLoadingStarted();
        didCallbackLoadStart = true;
      }
    }

    /**
     * Waits until every slot is ready. Load-complete is reported only if a start was reported, so
     * a spec whose pages were already cached skips it but still reaches onForegroundReady, which
     * starts preloading.
     */
    public void updateReady(ViewingManager viewingManager) {
      if (!isReady()) return;
      if (didCallbackLoadStart) {
        onForegroundLoaded(true);
        didCallbackLoadStart = false;
      }

      onForegroundReady();
    }
  }

  /**
   * One pooled page view. controllerState moves UNSET to ASSIGNED (assignItem), then LOADING
   * (loadItem), then READY (onResourceLoaded); viewingState records separately whether the slot is
   * on screen.
   */
  private class ViewingManager implements XhtmlViewInfo, XhtmlSinglePageViewController.XhtmlViewClient {
    public final static int STATE_UNSET = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_LOAD_FAILED = 2;
    public final static int STATE_READY = 3;
    public final static int STATE_ASSIGNED = 4;

    public ViewingState viewingState;
    public PaginatedItem assignedItem;
    public PaginatedItem loadedItem;
    public XhtmlSinglePageViewController controller;
    public int controllerState;

    public ViewingManager(XhtmlSinglePageViewController controller) {
      this.controller = controller;
      this.controllerState = STATE_UNSET;
      this.viewingState = ViewingState.PREPARING;
    }

    public void assignItem(PaginatedItem item) {
      // Reassigning the item the slot already holds changes nothing, so pages cached from an
      // earlier window are kept across page turns.
      if (item == this.loadedItem) {
        Log.v(TAG, "assignItem] already loaded.");
        return;
      }

      assignedItem = item;
      // Marks the slot pending without loading; foreground slots load in loadForeground and
      // background slots in preloadViewing.
      controllerState = STATE_ASSIGNED;

      String mediaOverlay = assignedItem.getResourceItem().getMediaOverlay();
      // The SMIL document is parsed synchronously the first time any item refers to it, then taken
      // from mSmilSpec.
      if (mediaOverlay != null && !mSmilSpec.containsKey(mediaOverlay)) {
        SmilSpec smilSpec = new SmilSpec(mediaOverlay);
        smilSpec.load();
        mSmilSpec.put(mediaOverlay, smilSpec);
      }
    }

    /**
     * Sets loadedItem at once, so isReady, drawPage and the annotation calls match the new item
     * while it is still loading. Relies on assignItem having set assignedItem.
     */
    public void loadItem() {
      Log.v(TAG, "loadItem] " + assignedItem + ", viewingState: " + viewingState);
      controller.loadResource(assignedItem.getResourceItem());

      controllerState = STATE_LOADING;
      loadedItem = assignedItem;
      assignedItem = null;

      // Only foreground slots report load start; preloads stay silent.
      if (viewingState == ViewingState.FOREGROUND) {
        mForeState.updateLoading(this);
      }
    }

    @Override
    public ViewingState getViewingState() {
      return viewingState;
    }

    @Override
    public PaginatedItem.SpreadPlace getSpreadPlace() {
      // An unused slot reports LEFT. Otherwise a pending slot reports its assigned item's place
      // and a loaded slot its loaded item's place.
      if (controllerState == STATE_UNSET) {
        return PaginatedItem.SpreadPlace.LEFT;
      }

      PaginatedItem item = (controllerState == STATE_ASSIGNED) ? assignedItem : loadedItem;
      return item.getSpreadPlace();
    }

    @Override
    public XhtmlSinglePageViewController.ViewportMeta getViewportMeta() {
      if (!mUseGlobalViewport && controller.isLoaded() && controller.getViewportMeta() == null) {
        XhtmlSinglePageViewController.ViewportMeta meta = mGlbViewport;
      }

      // Each slot returns the shared global viewport, so all pages scale with the first page's
      // viewport.
      return mGlbViewport;
    }

    @Override
    public XhtmlSinglePageView getView() {
      return controller.getView();
    }

    @Override
    public void onResourceLoaded(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {
      controllerState = STATE_READY;

      // The first page to load sets the shared viewport; later pages leave it as it is.
      if (mGlbViewport == null) {
        mGlbViewport = controller.getViewportMeta();
      }

      // Foreground slots feed the readiness check; a finished background slot posts the next
      // preloadViewing step, which keeps the chain going one slot at a time.
      if (viewingState == ViewingState.FOREGROUND) {
        mForeState.updateReady(this);
      } else {
        mMainHandler.post(new Runnable() {
          @Override
          public void run() {
            preloadViewing();
          }
        });
      }
    }

    @Override
    public void onJsLibLoaded(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {
      // Drawing, annotations and overlay ids are set up only for foreground pages here; background
      // pages get them from onForegroundVisible once they come on screen.
      if (viewingState == ViewingState.FOREGROUND) {
        initDrawing(this);
        loadAnnotations(this);

        initMediaOverlay(this);
      }
      controller.onPageVisible();

      // onPageReady is reported only once every foreground slot has its script library, so in a
      // spread the slot that finishes second is usually the one that reports.
      boolean loadAll = true;
      for (ViewingManager viewingManager : mForeState.viewingManagers) {
        loadAll &= viewingManager.controller.isJsLibLoaded();
      }

      if (loadAll) {
        PaginatedItem item = mForeState.getRequestedItem();
        mEngineClient.onPageReady(item.getEpubResourceIdentifier(), item.getStartingPageNo(),
          mAdapter.isPaginated()?mAdapter.getPageCount():-1);
      }

    }

    @Override
    public void onMediaOverlaySelected(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, String id) {
      // Finds the par index for the tapped element id within this page's SMIL document and plays
      // from there; -1 means no par of this page has that id.
      ViewingManager viewingManager = (ViewingManager)controller.getClient();
      String path = viewingManager.loadedItem.getResourceItem().getResourcePath();
      String mediaOverlay = viewingManager.loadedItem.getResourceItem().getMediaOverlay();
      if (mSmilSpec.containsKey(mediaOverlay)) {
        SmilSpec smilSpec = mSmilSpec.get(mediaOverlay);
        int index = smilSpec.getIndex(path, id);

        if (-1 != index) {
          playMediaOverlay(viewingManager, index);
        }
      }

      Log.e(TAG, "onMediaOverlaySelected] id:" + id);
    }

    @Override
    public boolean onLoadUrl(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, String url) {
      return FixedLayoutEngine.this.handleOnLoadUrl(ViewingManager.this, url);
    }

    @Override
    public boolean onSingleTap(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, int x, int y, XhtmlSinglePageViewController.In3HitTestResult same) {
      return handleOnSingleTap(ViewingManager.this, view, controller, x, y, same);
    }

    @Override
    public void onShowFullScreenVideo(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, View customView, WebChromeClient.CustomViewCallback customViewCallback) {
      handleOnShowFullScreenVideo(ViewingManager.this, customView, customViewCallback);
    }

    @Override
    public void onHideFullScreenVideo(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {
      handleOnHideFullScreenVideo(ViewingManager.this);
    }

    @Override
    public void onSelectionStarted(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {
      handleOnSelectionStarted(ViewingManager.this);
    }

    @Override
    public void onSelectionUpdated(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, SelectionInfoImpl selection) {
      handleOnSelectionUpdated(ViewingManager.this, selection);
    }

    @Override
    public void onSelectionClear(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {
      handleOnSelectionClear(ViewingManager.this);
    }

    @Override
    public void onAnnotationSelected(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, EBookAnnoItemImpl annotation, SelectionInfo selInfo, EBookAnnotation.Action action) {
      annotation.resId = loadedItem.getEpubResourceIdentifier();
      Rect bound = selInfo.getBoundingRect();
      // Moves the rectangle from page-view coordinates into container coordinates, e.g. left 10 on
      // a right page placed at x 600 becomes 610.
      bound.offset(view.getLeft(), view.getTop());

      mEngineClient.onAnnotationSelected(annotation, bound, action);
    }

    @Override
    public void onGoToNextPage(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {
      // With no next page, goToNext runs straight away so the client hears onLastPageHit or
      // onCantGoToNext; otherwise it runs only when animateToNextPage returns true.
      if ((!canGoToNext()) || mView.animateToNextPage()) {
        goToNext();
      }
    }

    @Override
    public void onGoToPrevPage(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {
      // Same rule as onGoToNextPage, using the previous page and its animation.
      if ((!canGoToPrev()) || mView.animateToPrevPage()) {
        goToPrev();
      }
    }
  }

  /**
   * Client for the offscreen worker views. It reports LEFT, PREPARING and the shared viewport,
   * ignores every callback, and returns false for URL loads and taps.
   */
  private class WorkerManager implements XhtmlViewInfo, XhtmlSinglePageViewController.XhtmlViewClient {
    public PaginatedItem item;
    public XhtmlSinglePageViewController controller;

    public WorkerManager(XhtmlSinglePageViewController controller) {
      this.controller = controller;
    }

    @Override
    public PaginatedItem.SpreadPlace getSpreadPlace() {
      return PaginatedItem.SpreadPlace.LEFT;
    }

    @Override
    public XhtmlSinglePageView getView() {
      return controller.getView();
    }

    @Override
    public ViewingState getViewingState() {
      return ViewingState.PREPARING;
    }

    @Override
    public XhtmlSinglePageViewController.ViewportMeta getViewportMeta() {
      return mGlbViewport;
    }

    @Override
    public void onResourceLoaded(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {

    }

    @Override
    public void onJsLibLoaded(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {

    }

    @Override
    public void onMediaOverlaySelected(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, String id) {

    }

    @Override
    public boolean onLoadUrl(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, String url) {
      return false;
    }

    @Override
    public boolean onSingleTap(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, int x, int y, XhtmlSinglePageViewController.In3HitTestResult same) {
      return false;
    }

    @Override
    public void onShowFullScreenVideo(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, View customView, WebChromeClient.CustomViewCallback customViewCallback) {

    }

    @Override
    public void onHideFullScreenVideo(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {

    }

    @Override
    public void onSelectionStarted(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {

    }

    @Override
    public void onSelectionUpdated(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, SelectionInfoImpl selection) {

    }

    @Override
    public void onSelectionClear(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {

    }

    @Override
    public void onAnnotationSelected(XhtmlSinglePageView view, XhtmlSinglePageViewController controller, EBookAnnoItemImpl annotation, SelectionInfo selInfo, EBookAnnotation.Action action) {

    }

    @Override
    public void onGoToNextPage(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {

    }

    @Override
    public void onGoToPrevPage(XhtmlSinglePageView view, XhtmlSinglePageViewController controller) {

    }
  }

  /**
   * Observable layout state for the view. zoomMode is written by the initViewingCondition methods
   * and spread by assignItemToViewManagers.
   */
  private class ViewingModelImpl implements EpubViewingModel {
    public List<EpubViewingModelListener> listenerList = new ArrayList<EpubViewingModelListener>(2);

    public ZoomMode zoomMode;
    public boolean spread;

    public ViewingModelImpl() {

    }

    /**
     * Runs listeners directly on the main looper and posts them otherwise, so listeners are called
     * on the main thread.
     */
    synchronized private void updateOnForegroundReady() {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        iterateOnForegroundReady();
      } else {
        mMainHandler.post(new Runnable() {
          @Override
          public void run() {
            iterateOnForegroundReady();
          }
        });
      }
    }

    private void iterateOnForegroundReady() {
      for (EpubViewingModelListener listener : listenerList) {
        listener.onForegroundReady();
      }
    }

    synchronized private void updateOnModelUpdated() {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        iterateOnModelUpdated();
      } else {
        mMainHandler.post(new Runnable() {
          @Override
          public void run() {
            iterateOnModelUpdated();
          }
        });
      }
    }

    private void iterateOnModelUpdated() {
      for (EpubViewingModelListener listener : listenerList) {
        listener.onModelUpdated();
      }
    }

    @Override
    public void addModelUpdateListener(EpubViewingModelListener listener) {
      // Adding a listener twice has no effect.
      if (!listenerList.contains(listener)) {
        listenerList.add(listener);
      }
    }

    @Override
    public boolean isAvailable() {
      // True once any page spec has been set, even before its pages are ready.
      return mForeState.pageSpec != null;
    }

    @Override
    public boolean isPortrait() {
      return false;
    }

    @Override
    public boolean isReady() {
      return (mForeState.pageSpec != null) && mForeState.isReady();
    }

    @Override
    public boolean isSpread() {
      return spread;
    }

    @Override
    public ZoomMode getZoomMode() {
      return zoomMode;
    }

    @Override
    public XhtmlViewInfo[] getCurrViewingViewInfo() {
      // Returns the foreground slot array itself; it is null before the first load.
      return mForeState.viewingManagers;
    }

    @Override
    public XhtmlViewInfo getXhtmlViewInfo(int idx) {
      // Index into the whole viewing pool, 0 to mViewingCount - 1, not into the foreground.
      return mViewingManagerList.get(idx);
    }

    @Override
    public XhtmlViewInfo getWorkerXhtmlViewInfo(int idx) {
      return mWorkerManagerList.get(idx);
    }

    @Override
    public void removeModelUpdateListener(EpubViewingModelListener listener) {
      listenerList.remove(listener);
    }
  }

  /**
   * Background search over every item. It posts one onMatchesFound per item with matches and
   * reports completion through onPostExecute or onCancelled.
   */
  private class FindTextTask extends AsyncTask<Void, Void, Boolean> {
    public String keyword;

    public FindTextTask(String keyword) {
      this.keyword = keyword;
    }

    @Override
    public Boolean doInBackground(Void... params) {
      // find start
      String targetText = Pattern.quote(keyword);
      // The quoting above makes the keyword literal, so "a.b" does not match "axb";
      // CASE_INSENSITIVE lets "Cat" match "cat".
      Pattern pattern = Pattern.compile(targetText, Pattern.CASE_INSENSITIVE);
      for (int i = 0, k = mAdapter.getCount(); i < k; i++) {
        // Cancellation is checked before and after each document is parsed, because cancel(false)
        // does not interrupt the running parse.
        if (isCancelled()) {
          return false;
        }

        PaginatedItem item = mAdapter.getItem(i);
        if ((item != null) && item.hasResource()) {
          final List<MatchItem> list = find(item, keyword, pattern);

          if (isCancelled()) {
            return false;
          }
          if ((list != null) && (list.size() != 0)) {
            final EpubResourceIdentifier resId = item.getEpubResourceIdentifier();
            // doInBackground runs on a worker thread, so client callbacks are posted to the main
            // handler.
            mMainHandler.post(new Runnable() {
              @Override
              public void run() {
                mEngineClient.onMatchesFound(keyword, resId, list);
              }
            });
          }
        }
      }

      return true;
    }

    @Override
    public void onCancelled(Boolean result) {
      // Only the current task reports completion; findAll replaces the field before starting a new
      // task, which silences the old one.
      if (mCurrFindTextTask == this) {
        mCurrFindTextTask = null;
        mEngineClient.onSearchComplete(this.keyword);
      }
    }

    @Override
    public void onPostExecute(Boolean result) {
      if (mCurrFindTextTask == this) {
        mCurrFindTextTask = null;
        mEngineClient.onSearchComplete(this.keyword);
      }
    }
  }

  /**
   * Searches the plain text of the page body, with tags removed by jsoup's text(). Returns null
   * when the file is missing, parsing fails or nothing matches; otherwise seq numbers the matches
   * from 1.
   */
  private List<MatchItem> find(PaginatedItem item, String keyword, Pattern pattern) {
    String path = item.getResourceItem().getResourcePath();
    // Resource paths may carry the file URL prefix; File needs the bare filesystem path.
    if (path.startsWith("file://")) {
      path = path.substring("file://".length());
    }

    File file = new File(path);
    if (!file.exists()) {
      return null;
    }

    String text;

    try {
      Document doc = Jsoup.parse(file, "UTF-8");
      Element body = doc.body();
      text = body.text();
    } catch (Exception e) {
      Log.d(TAG, "error occurs while parsing " + path + ". e=" + e);
      return null;
    }

    List<MatchItem> list = null;
    Matcher m = pattern.matcher(text);

    int cnt = 0;
    while (m.find()) {
      MatchItemImpl mi = new MatchItemImpl();
      mi.keyword = keyword;
      mi.seq = ++cnt;
      mi.resId = item.getEpubResourceIdentifier();
      EBookTextFrgSelectorImpl frgSel = new EBookTextFrgSelectorImpl();

      // The window is clamped to the text, e.g. a match at 3..8 in 100 characters gives begin
      // max(0, -7) = 0 and end min(100, 18) = 18, and those bounds also go into frgSel.
      int beginIdx = Math.max(0, m.start() - SEARCH_SURROUNDING_TEXT_LENGTH);
      int endIdx = Math.min(text.length(), m.end() + SEARCH_SURROUNDING_TEXT_LENGTH);
      frgSel.startInd = beginIdx;
      frgSel.endInd = endIdx;
      mi.frgSel = frgSel;

      mi.pageNo = item.getStartingPageNo();

      mi.sentence = text.substring(beginIdx, endIdx);

      mi.sectionTitle = mAdapter.getPageInfo(item.getIndex()).getSectionTitle();

      if (list == null) {
        list = new ArrayList<MatchItem>();
      }
      list.add(mi);
    }

    return list;
  }

  /**
   * Background scan for tagged media in each item. It prefers tags the adapter already holds and
   * parses the document only when the adapter returns null.
   */
  private class FindMediaTagTask extends AsyncTask<Void, Void, Boolean> {
    public FindMediaTagTask() {
    }

    @Override
    public Boolean doInBackground(Void... params) {

      // find start
      for (int i = 0, k = mAdapter.getCount(); i < k; i++) {

        if (isCancelled()) {
          return false;
        }

        PaginatedItem item = mAdapter.getItem(i);
        if ((item != null) && item.hasResource()) {
          List<EpubTagItem> list = null;

          EpubEngine.MediaTagsOnItem mto = mAdapter.getEpubTags(item);
          if (isCancelled()) {
            return false;
          }

          if (mto == null) {
            list = findMediaTags(item);
          } else {
            list = mto.tagItems;
          }

          if ((list != null) && (list.size() != 0)) {
            final EpubResourceIdentifier resId = item.getEpubResourceIdentifier();
            final List<EpubTagItem> tagItems = list;

            mMainHandler.post(new Runnable() {
              public void run() {
                mEngineClient.onEpubTagsFound(resId, tagItems);
              }
            });
          }
        }
      }

      return true;
    }

    @Override
    public void onCancelled(Boolean result) {
      if (mCurrFindMediaTagTask == this) {
        mCurrFindMediaTagTask = null;
        mEngineClient.onEpubTagSearchComplete();
      }
    }

    @Override
    public void onPostExecute(Boolean result) {
      if (mCurrFindMediaTagTask == this) {
        mCurrFindMediaTagTask = null;
        mEngineClient.onEpubTagSearchComplete();
      }
    }
  }

  /**
   * Collects elements with the four dtext classes in a fixed order: chart as TABLE, then video,
   * audio and image. seq restarts at 0 for each type, so type plus seq identifies a tag within a
   * page. An empty list means no tags; null means the file is missing or unreadable.
   */
  private List<EpubTagItem> findMediaTags(PaginatedItem item) {
    String path = item.getResourceItem().getResourcePath();
    if (path.startsWith("file://")) {
      path = path.substring("file://".length());
    }

    File file = new File(path);
    if (!file.exists()) {
      return null;
    }

    Document doc;

    try {
      doc = Jsoup.parse(file, "UTF-8");
    } catch (Exception e) {
      Log.d(TAG, "error occurs while parsing " + path + ". e=" + e);
      return null;
    }

    if (doc == null) {
      return null;
    }

    List<EpubTagItem> tagList = new ArrayList<EpubTagItem>();

    {
      Elements e = doc.select(".dtext_cls_chart");
      for (int i = 0; i < e.size(); i++) {
        EpubTagItem.TagType type = EpubTagItem.TagType.TABLE;
        EpubTagItem ti = buildEpubTagItem(item, type, e.get(i), i);
        tagList.add(ti);
      }
    }

    {
      Elements e = doc.select(".dtext_cls_video");
      for (int i = 0; i < e.size(); i++) {
        EpubTagItem.TagType type = EpubTagItem.TagType.VIDEO;
        EpubTagItem ti = buildEpubTagItem(item, type, e.get(i), i);
        tagList.add(ti);
      }
    }

    {
      Elements e = doc.select(".dtext_cls_audio");
      for (int i = 0; i < e.size(); i++) {
        EpubTagItem.TagType type = EpubTagItem.TagType.AUDIO;
        EpubTagItem ti = buildEpubTagItem(item, type, e.get(i), i);
        tagList.add(ti);
      }
    }

    {
      Elements e = doc.select(".dtext_cls_image");
      for (int i = 0; i < e.size(); i++) {
        EpubTagItem.TagType type = EpubTagItem.TagType.IMAGE;
        EpubTagItem ti = buildEpubTagItem(item, type, e.get(i), i);
        tagList.add(ti);
      }
    }

    return tagList;
  }

  /**
   * name comes from the title attribute, which jsoup returns as an empty string when it is absent.
   * pageNo is the item's starting page, not the tag's own position.
   */
  public static EpubTagItemImpl buildEpubTagItem(PaginatedItem item, EpubTagItem.TagType type, Element epubTagElement, int seq) {
    EpubTagItemImpl etimpl = new EpubTagItemImpl();
    etimpl.type = type;
    etimpl.name = epubTagElement.attr("title");
    etimpl.seq = seq;
    etimpl.resId = item.getEpubResourceIdentifier();
    etimpl.pageNo = item.getStartingPageNo();
    return etimpl;
  }

  /**
   * The file name is the spine index padded to four digits, e.g. spine 7 gives "0007.jpg" under
   * the captured directory. The bitmap is decoded as RGB_565 and scaled uniformly so its width
   * fills the canvas width.
   */
  private boolean drawCaptured(Canvas canvas, PaginatedItem item) {
    String repo = getPackagePath(item.getEpubResourceIdentifier());
    repo = repo + File.separator + CAPTURED_REPO_NAME;

    String filename = String.format("%04d",
        item.getEpubResourceIdentifier().getSpineIndex());

    filename += ".jpg";
    File capturedFile = new File(repo, filename);
    if (!capturedFile.exists()) {
      return false;
    }

    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inPreferredConfig = Bitmap.Config.RGB_565;
    Bitmap bmp = BitmapFactory.decodeFile(capturedFile.getAbsolutePath(), opts);

    if (bmp == null) {
      return false;
    }

    float ratio = (float)canvas.getWidth() / (float)bmp.getWidth();

    int count = canvas.save();
    canvas.scale(ratio, ratio);
    canvas.drawBitmap(bmp, 0, 0, null);
    canvas.restoreToCount(count);

    return false;
  }

  /**
   * Uses the same four-digit naming as drawCaptured. Returns true only when a thumbnail file was
   * found, decoded and drawn.
   */
  private boolean drawThumbnail(Canvas canvas, PaginatedItem item) {
    String packagePath = getPackagePath(item.getEpubResourceIdentifier());

    String filename = String.format("%04d",
        item.getEpubResourceIdentifier().getSpineIndex());
    filename += ".jpg";

    // The directory choice is made once per engine and reused for every later thumbnail.
    if (mThumbRepoName == null) {
      File thumb_old_path = new File(packagePath, THUMB_REPO_NAME_OLD);
      mThumbRepoName = (!thumb_old_path.exists()) ? THUMB_REPO_NAME : THUMB_REPO_NAME_OLD;
    }

    String thumb_path = packagePath + File.separator + mThumbRepoName;
    String thumbnailPath = thumb_path + File.separator + filename;

    Log.d(TAG, "drawThumbnail] thumbPath=" + thumbnailPath);

    File thumbFile = new File(thumbnailPath);
    if (!thumbFile.exists()) {
      return false;
    }

    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inDither = true;
    opts.inPreferredConfig = Bitmap.Config.RGB_565;
    Bitmap bmp = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());

    if (bmp == null) {
      return false;
    }

    // A 400-pixel-wide thumbnail on an 800-pixel canvas gives a ratio of 2.0, scaling both axes by
    // two.
    float ratio = (float)canvas.getWidth() / (float)bmp.getWidth();

    int count = canvas.save();
    canvas.scale(ratio, ratio);
    canvas.drawBitmap(bmp, 0, 0, null);
    canvas.restoreToCount(count);

    return true;
  }

  private void saveCaptured(PaginatedItem item) {
  }

  /**
   * Order matters: counts are loaded before views are built, mSelView exists before controllers
   * are given it, and mForeState and mModel exist before onScreenOrtChanged writes the zoom mode.
   * mSmilSpec can come last because no page spec exists yet, so no item is assigned during
   * construction.
   */
  public FixedLayoutEngine(Context context, FixedLayoutView fixedLayoutView) {
    this.mContext = context;
    this.mView = fixedLayoutView;

    loadDefaultSettings();

    mSelView = new CustomSelectionView(context, mView);

    generateXhtmlViews();
    mMainHandler = new Handler(Looper.getMainLooper());

    mForeState = new ForegroundState();
    mModel = new ViewingModelImpl();

    onScreenOrtChanged();

    mMediaManager = new MediaManager();
    mSmilSpec = new HashMap<String, SmilSpec>();
  }

  private void loadDefaultSettings() {
    mViewingCount = DEFAULT_VIEWING_COUNT;
    mWorkerCount = DEFAULT_WORKER_COUNT;
    mUseGlobalViewport = USE_GLOBAL_VIEWPORT;
  }

  /**
   * Builds and cross-links view, controller and manager for each slot. Only viewing controllers
   * get the custom selection client. The views are not added to mView here.
   */
  private void generateXhtmlViews() {
    mViewingViewList = new ArrayList<XhtmlSinglePageView>(mViewingCount);
    mViewingManagerList = new ArrayList<ViewingManager>(mViewingCount);

    for (int i = 0; i < mViewingCount; i++) {
      XhtmlSinglePageView view = new XhtmlSinglePageView(mContext);
      XhtmlSinglePageViewController controller = new XhtmlSinglePageViewController(view);
      view.setController(controller);

      ViewingManager viewingManager = new ViewingManager(controller);
      controller.setClient(viewingManager);
      controller.setCustomSelectionClient(mSelView);

      mViewingViewList.add(view);
      mViewingManagerList.add(viewingManager);
    }

    mWorkerViewList = new ArrayList<XhtmlSinglePageView>(mWorkerCount);
    mWorkerManagerList = new ArrayList<WorkerManager>(mWorkerCount);
    for (int i = 0; i < mWorkerCount; i++) {
      XhtmlSinglePageView view = new XhtmlSinglePageView(mContext);
      XhtmlSinglePageViewController controller = new XhtmlSinglePageViewController(view);
      view.setController(controller);

      WorkerManager workerManager = new WorkerManager(controller);
      controller.setClient(workerManager);

      mWorkerViewList.add(view);
      mWorkerManagerList.add(workerManager);
    }

  }

  /**
   * Slot is the item index mod 6 with spread and mod 3 without, e.g. item 13 goes to slot 1 in
   * both modes and item 14 to slot 2. Items that differ by the modulus share a slot, so the assign
   * window must not exceed it.
   */
  private ViewingManager getViewingManager(PaginatedItem item) {
    int viewIdx = (item.getIndex() % (mViewingCount / (mShouldSpread ? 1 : 2)));
    return mViewingManagerList.get(viewIdx);
  }

  /**
   * Needs loadedItem to be set. Pages whose script library has loaded stop the overlay, are told
   * they are hidden and report onLeavePage; the slot is marked PREPARING in every case.
   */
  private void setToPreparing(ViewingManager viewingManager) {
    Log.v(TAG, viewingManager.loadedItem.getResourceItem() + " is going to preparing.");
    if (viewingManager.controller.isJsLibLoaded()) {
      stopMediaOverlay();

      viewingManager.controller.onPageInvisible();
      PaginatedItem item = viewingManager.loadedItem;
      mEngineClient.onLeavePage(item.getEpubResourceIdentifier(), item.getStartingPageNo(),
          mAdapter.isPaginated()?mAdapter.getPageCount():-1);
    }
    viewingManager.viewingState = ViewingState.PREPARING;
  }

  /**
   * Resolves spread for this assignment, assigns the requested item and its neighbour window, then
   * builds the foreground spec.
   */
  private void assignItemToViewManagers(PaginatedItem requestedItem) {
    Log.v(TAG, "assignItemToViewManagers] " + requestedItem + ", spreadplace-" + requestedItem.getSpreadPlace());

    boolean spread = shouldSpread(mAdapter.getRendition());
    mModel.spread = spread;
    Log.v(TAG, "assignItemToViewManagers]mModel.spread-" + mModel.spread);
    getViewingManager(requestedItem).assignItem(requestedItem);

    // Window size equals the slot count: with spread 6 slots give 3 following and 2 previous
    // items; without, 3 slots give floor(1.5) = 1 following and 3 - 1 - 1 = 1 previous. When
    // offsets map to consecutive indices, the window never puts two items in one slot.
    float divide = mShouldSpread ? 1 : 2;

    int behindCnt = (int) Math.floor((mViewingCount / divide) / 2);
    for (int offset = 1; offset <= behindCnt; offset++) {
      // Positive offsets reach following items, so behindCnt counts pages after the requested one.
      PaginatedItem item = mAdapter.getItemByOffset(requestedItem, offset);
      if ((item != null) && item.hasResource()) {
        ViewingManager viewingManager = getViewingManager(item);
        viewingManager.assignItem(item);
      }
    }

    int frontCnt = (int) (mViewingCount / divide) - 1 - behindCnt;
    for (int offset = 1; offset <= frontCnt; offset++) {
      PaginatedItem item = mAdapter.getItemByOffset(requestedItem, -offset);
      if ((item != null) && item.hasResource()) {
        ViewingManager viewingManager = getViewingManager(item);
        viewingManager.assignItem(item);
      }
    }

    PaginatedItem leftItem, rightItem;

    // A LEFT item pairs with the next index and a RIGHT item with the previous one, e.g. RIGHT
    // item 5 gives items [4, 5] with requested = 1. A missing right neighbour leaves a one-item
    // spec.
    if (spread) {
      if (requestedItem.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT) {
        leftItem = requestedItem;
        rightItem = mAdapter.getItem(requestedItem.getIndex() + 1);
      } else {
        leftItem = mAdapter.getItem(requestedItem.getIndex() - 1);
        rightItem = requestedItem;

        // no left neighbour: show the requested item alone
        if (leftItem == null) {
          leftItem = requestedItem;
          rightItem = null;
        }
      }
    } else {
      leftItem = requestedItem;
      rightItem = null;
    }

    PageSpec targetPageSpec = new PageSpec();
    targetPageSpec.items = new PaginatedItem[(rightItem == null) ? 1 : 2];
    targetPageSpec.items[0] = leftItem;
    // The requested item is at 0 when it sits on the left and at 1 otherwise.
    targetPageSpec.requested = (requestedItem == leftItem) ? 0 : 1;

    if (rightItem != null) {
      targetPageSpec.items[1] = rightItem;
    }

    // The new spec is installed before listeners are notified, so they read the new slots.
    this.mForeState.setPageSpec(targetPageSpec);
    mModel.updateOnModelUpdated();
  }

  /**
   * Notifies model listeners, then posts the first preload step so it runs after the current
   * callback returns.
   */
  private void onForegroundReady() {
    Log.v(TAG, "onForegroundReady");
    mModel.updateOnForegroundReady();
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        preloadViewing();
      }
    });
  }

  /**
   * Loads the next assigned neighbour of the foreground page, one at a time.
   */
  private void preloadViewing() {
    // At most one slot loads per call: following items are checked first, then previous ones. Each
    // finished background load posts another call from onResourceLoaded. The ready check stops the
    // chain when the foreground changes mid-way.
    Log.v(TAG, "preloadViewing] mForeState-" + mForeState.isReady());
    if (!mForeState.isReady()) {
      return;
    }

    PageSpec pageSpec = mForeState.pageSpec;
    PaginatedItem item = pageSpec.items[pageSpec.requested];

    float divide = mShouldSpread ? 1 : 2;

    int behindCnt = (int) Math.floor((mViewingCount / divide) / 2);
    for (int offset = 1; offset <= behindCnt; offset++) {
      PaginatedItem nextItem = mAdapter.getItemByOffset(item, offset);
      if ((nextItem != null) && nextItem.hasResource()) {
        ViewingManager viewingManager = getViewingManager(nextItem);
        if (viewingManager.controllerState == ViewingManager.STATE_ASSIGNED) {
          viewingManager.loadItem();
          return;
        }
      }
    }

    int frontCnt = (int) (mViewingCount / divide) - 1 - behindCnt;
    for (int offset = 1; offset <= frontCnt; offset++) {
      PaginatedItem prevItem = mAdapter.getItemByOffset(item, -offset);
      if ((prevItem != null) && prevItem.hasResource()) {
        ViewingManager viewingManager = getViewingManager(prevItem);
        if (viewingManager.controllerState == ViewingManager.STATE_ASSIGNED) {
          viewingManager.loadItem();
          return;
        }
      }
    }
  }

  /**
   * result is only logged; success and failure both report onLoadComplete for the requested item.
   */
  private void onForegroundLoaded(boolean result) {
    Log.v(TAG, "onForegroundLoaded] result=" + result);
    PaginatedItem item = mForeState.getRequestedItem();
    mEngineClient.onLoadComplete(item.getEpubResourceIdentifier());
  }

  private void onForegroundLoadingStarted() {
    Log.v(TAG, "onForegroundLoadingStarted");
    PaginatedItem item = mForeState.getRequestedItem();
    mEngineClient.onLoadStarted(item.getEpubResourceIdentifier());
  }

  /**
   * Slots without the script library request it, and onJsLibLoaded finishes their setup later.
   * Loaded slots that have no annotations yet get drawing, annotations and overlay ids.
   * onPageReady is reported here only when every slot already had its library.
   */
  private void onForegroundVisible() {
    boolean loadAll = true;
    Log.v(TAG, "onForegroundVisible");
    for (ViewingManager viewingManager : mForeState.viewingManagers) {
      XhtmlSinglePageViewController controller = viewingManager.controller;
      if (!controller.isJsLibLoaded()) {
        loadAll = false;
        controller.loadJsLib();
      } else {
        if (!controller.isAnnotationLoaded()) {
          viewingManager.controller.initDrawing();
          loadAnnotations(viewingManager);
          initMediaOverlay(viewingManager);
        }
        controller.onPageVisible();
      }

      mView.requestLayout();
    }

    if (loadAll) {
      PaginatedItem item = mForeState.getRequestedItem();
      mEngineClient.onPageReady(item.getEpubResourceIdentifier(), item.getStartingPageNo(),
          mAdapter.isPaginated()?mAdapter.getPageCount():-1);
    }
  }

  /**
   * Portrait gives a single page in OVERVIEW; landscape gives a spread or a fit-width single page
   * according to DEFAULT_SPREAD_STATE; an undefined orientation leaves the flags as they are. The
   * same requested item is then reassigned under the new layout and reloaded.
   */
  private void onScreenOrtChanged() {
    int nOri = mContext.getResources().getConfiguration().orientation;
    if(nOri == Configuration.ORIENTATION_PORTRAIT) {
      initViewingConditionForPortrait();
    } else if(nOri == Configuration.ORIENTATION_LANDSCAPE) {
      if(!DEFAULT_SPREAD_STATE) {
        initViewingConditionForLandscape();
      } else {
        initViewingConditionForSpread();
        DEFAULT_SPREAD_STATE = true;
      }
    }
    if (mForeState.viewingManagers != null)
      for (ViewingManager viewingManager : mForeState.viewingManagers) {
        setToPreparing(viewingManager);
      }

    if (mForeState.pageSpec != null) {
      assignItemToViewManagers(mForeState.pageSpec.items[mForeState.pageSpec.requested]);
    }

    for (ViewingManager viewingManager : mViewingManagerList) {
      // Every pool view recomputes its viewport scale, including preloaded background pages whose
      // size changed with the layout.
      viewingManager.controller.markNeedSetViewportScale();
    }

    if (mForeState.pageSpec != null) {
      loadForeground(false);
    }
  }

  /**
   * Needs a page spec. Slots are reloaded when forced or when they hold another item. A slot that
   * is already READY with its item is fed to updateReady, so cached pages still produce the ready
   * callbacks. A slot still loading its item is left to onResourceLoaded.
   */
  private void loadForeground(boolean force) {
    PageSpec pageSpec = mForeState.pageSpec;
    for (int i = 0, cnt = pageSpec.items.length; i < cnt; i++) {
      PaginatedItem item = pageSpec.items[i];
      ViewingManager viewingManager = mForeState.viewingManagers[i];
      viewingManager.viewingState = ViewingState.FOREGROUND;
      if (force || (viewingManager.loadedItem != item)) {
        // load!
        viewingManager.loadItem();
      } else {
        if (viewingManager.controllerState == ViewingManager.STATE_READY) {
          mForeState.updateReady(viewingManager);
        }
      }
    }
  }

  /**
   * Portrait never spreads. In landscape the LANDSCAPE, BOTH and AUTO rendition values return
   * mShouldSpread while the spread preference holds; otherwise this switches to single-page
   * landscape and falls through to return false. Other rendition values give false.
   */
  private boolean shouldSpread(Rendition rendition) {
    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      return false;
    }

    switch (rendition.getSpread()) {
      case LANDSCAPE:
      case BOTH:
      case AUTO:
        if(DEFAULT_SPREAD_STATE) {
          return mShouldSpread;
        } else {
          initViewingConditionForLandscape();
        }
      default:
        break;
    }

    return false;
  }

  /**
   * Single fit-width page, stored as the landscape preference.
   */
  private void initViewingConditionForLandscape() {
    mShouldSpread = false;
    mModel.zoomMode = ZoomMode.FIT_WIDTH;
    DEFAULT_SPREAD_STATE = false;
  }

  private void initViewingConditionForSpread() {
    mShouldSpread = true;
    mModel.zoomMode = ZoomMode.OVERVIEW;
    DEFAULT_SPREAD_STATE = true;
  }

  /**
   * Leaves DEFAULT_SPREAD_STATE alone, so going back to landscape restores the last landscape
   * choice.
   */
  private void initViewingConditionForPortrait() {
    mShouldSpread = false;
    mModel.zoomMode = ZoomMode.OVERVIEW;
  }

  public void onShowContents() {
    onForegroundVisible();
  }

  private void load(PaginatedItem item, boolean force) {
    // A request for an item already on screen does nothing unless forced; this includes the other
    // page of the current spread, and requested is not changed.
    if (!force && mForeState.isForeground(item)) {
      return;
    }

    // The current pages are demoted before reassignment, so onLeavePage fires for the pages being
    // left.
    if (mForeState.viewingManagers != null) {
      for (ViewingManager viewingManager : mForeState.viewingManagers) {
        setToPreparing(viewingManager);
      }
    }
    assignItemToViewManagers(item);
    loadForeground(force);
  }

  private void initDrawing(ViewingManager viewingManager) {
    viewingManager.controller.initDrawing();
  }

  /**
   * Does nothing without a provider. Text annotations are fetched by resource id; drawing and
   * input data are fetched by the item's starting page number after the view's existing drawing
   * and input are cleared.
   */
  private void loadAnnotations(ViewingManager viewingManager) {
    if(mEngineClient.getAnnotationProvider() == null)
      return;

    EpubResourceIdentifier epubResourceIdentifier = viewingManager.loadedItem.getEpubResourceIdentifier();
    List<EBookAnnotation> annoList = mEngineClient.getAnnotationProvider().getAnnotationList(epubResourceIdentifier);
    if (annoList != null) {
      // The orientation code combines the spread state with the page's side, so the same
      // annotation can be placed in single and spread layouts.
      int orientation = EBookAnnoItemImpl.convToValue(false, mModel.spread, viewingManager.loadedItem.getSpreadPlace());
      viewingManager.controller.loadAnnotationList(annoList, orientation);
    }

    viewingManager.controller.clearDrawing();
    viewingManager.controller.importInputData(null);

    int pageno = viewingManager.loadedItem.getStartingPageNo();
    int inputSet = 0;

    List<EBookAnnotation> pageList = mEngineClient.getAnnotationProvider().getAnnotationList(pageno);
    if ( pageList != null ) {
      for ( EBookAnnotation ano : pageList ) {
        if ( ano.getType() == EBookAnnotation.Type.DRAWING ) {
          EBookAnnotation drawing = ano;
          viewingManager.controller.importDrawingData(drawing.getSelectionText());
        } else if (ano.getType() == EBookAnnotation.Type.INPUTDATA) {
          inputSet = 1;
          viewingManager.controller.importInputData(ano.getSelectionText());
        }
      }
    }

    // Pages with no input-data annotation end with their input cleared rather than keeping values
    // from an earlier item in the same slot.
    if ( inputSet == 0 ) {
      viewingManager.controller.importInputData(null);
    }
  }

  /**
   * Allows one selection at a time across pages: a selection starting on another page asks the
   * previous page to clear its own.
   */
  private void handleOnSelectionStarted(ViewingManager viewingManager) {
    if (mSelectingViewingManager == viewingManager) {
      return;
    }

    if ((mSelectingViewingManager != null) && mSelectingViewingManager.controller.isInSelection()) {
      mSelectingViewingManager.controller.reqClearSelection();
    }

    mSelectingViewingManager = viewingManager;
  }

  private void handleOnSelectionUpdated(ViewingManager viewingManager, SelectionInfoImpl info) {
    if (mSelectingViewingManager == null) {
      return;
    }

    Rect firstRect = new Rect(info.getFirstRect());
    Rect lastRect = new Rect(info.getLastRect());

    // The view's offset is added only when it exceeds the container scroll, e.g. a right page at
    // left 600 with scrollX 0 adds 600, while the left page at 0 adds nothing.
    int deltaX = (viewingManager.controller.getView().getLeft() > mView.getScrollX()) ? viewingManager.controller.getView().getLeft() : 0;
    int deltaY = (viewingManager.controller.getView().getTop() > mView.getScrollY()) ? viewingManager.controller.getView().getTop() : 0;

    firstRect.offset(deltaX, deltaY);
    lastRect.offset(deltaX, deltaY);

    // Sends the start edge of the first rectangle and the end edge of the last one, in container
    // coordinates.
    mEngineClient.onSelectionUpdated(
        firstRect.left,
        firstRect.top,
        firstRect.bottom,
        lastRect.right,
        lastRect.top,
        lastRect.bottom,
        info.text);
  }

  private void handleOnSelectionClear(ViewingManager viewingManager) {
    if (mSelectingViewingManager == null) {
      return;
    }

    // A late clear from a page that no longer owns the selection does not drop the current one.
    if (mSelectingViewingManager == viewingManager) {
      mSelectingViewingManager = null;
    }
  }

  /**
   * Returning false lets the page view load the URL itself; empty URLs and URLs that are neither
   * dtext nor http(s) go that way.
   */
  private boolean handleOnLoadUrl(ViewingManager viewingManager, final String url) {
    if (!url.isEmpty()) {
      Log.e(TAG, "handleOnLoadUrl] " + url);

      if (handleDTextUrl(viewingManager, url)) {
        return true;
      }

      if(url.startsWith("http") || url.startsWith("https")) {
        mEngineClient.onOpenUrl(url);
        return true;
      }
    }
    return false;
  }

  /**
   * The scheme may appear anywhere in the URL, and everything after it is the action. Handlers are
   * tried in order and the first match wins. Every dtext URL is consumed, including unknown
   * actions, so the page view never navigates to one.
   */
  private boolean handleDTextUrl(ViewingManager viewingManager, String url) {
    int dtextInd = url.indexOf(DTEXT_SCHEME);
    if (dtextInd == -1) {
      return false;
    }

    String dtextUrl = url.substring(dtextInd + DTEXT_SCHEME.length());
    if (handleDTextGoToPage(viewingManager, dtextUrl)) {
      return true;
    }

    if (handleDTextGoToBook(viewingManager, dtextUrl)) {
      return true;
    }

    if (handleDTextOpenAttachment(viewingManager, dtextUrl)) {
      return true;
    }
    if (handleDTextGoToRegion(viewingManager, dtextUrl)) {
      return true;
    }
    if (handleDTextStartDrawing(viewingManager, dtextUrl)) {
      return true;
    }
    if (handleDTextStartNote(viewingManager, dtextUrl)) {
      return true;
    }
    if (handleDTextPostToWedorang(viewingManager, dtextUrl)) {
      return true;
    }

    return true;
  }

  /**
   * A bad number is logged and the URL is still consumed, so nothing happens.
   */
  private boolean handleDTextGoToPage(ViewingManager viewingManager, String dtextUrl) {
    if (!dtextUrl.startsWith(DTEXT_ACTION_GO_TO_PAGE)) {
      return false;
    }

    try {
      String page = dtextUrl.substring(DTEXT_ACTION_GO_TO_PAGE.length());
      int pageNo = Integer.parseInt(page);
      goToPage(pageNo);
    } catch (Exception e) {
      Log.d(TAG, e + ". dtext url=" + dtextUrl);
    }

    return true;
  }

  /**
   * Consumes the URL without acting on it.
   */
  private boolean handleDTextGoToBook(ViewingManager viewingManager, String dtextUrl) {
    if (!dtextUrl.startsWith(DTEXT_ACTION_GO_TO_BOOK)) {
      return false;
    }

    return true;
  }

  /**
   * The file is resolved against the directory of the page's resource URI, e.g.
   * "OEBPS/xhtml/p1.xhtml" with "a.pdf" gives "OEBPS/xhtml/a.pdf". A URI with no slash, or a slash
   * only at index 0, uses the bare filename.
   */
  private boolean handleDTextOpenAttachment(ViewingManager viewingManager, String dtextUrl) {
    if (!dtextUrl.startsWith(DTEXT_ACTION_OPEN_FILE)) {
      return false;
    }

    String filename = dtextUrl.substring(DTEXT_ACTION_OPEN_FILE.length());
    // Files that resolve outside the package are not opened, but the URL is still consumed.
    if (!isInsidePackage(viewingManager, filename)) {
      Log.d(TAG, "attachment outside of package. dtext url=" + dtextUrl);
      return true;
    }

    String path = viewingManager.loadedItem.getEpubResourceIdentifier().getUri();
    int endInd = path.lastIndexOf('/');
    if (endInd > 0) {
      path = path.substring(0, endInd + 1) + filename;
    } else {
      path = filename;
    }

    mEngineClient.onOpenAttachement(path);
    return true;
  }

  /**
   * Canonical paths resolve ".." and symbolic links, and both the raw and the URL-decoded names
   * are checked, so "%2e%2e/x" is tested after decoding too. Requiring the base plus a separator
   * rejects the package directory itself and siblings such as "/pkg2" next to "/pkg".
   */
  private boolean isInsidePackage(ViewingManager viewingManager, String filename) {
    String packagePath = getPackagePath(viewingManager.loadedItem.getEpubResourceIdentifier());
    String docPath = viewingManager.loadedItem.getResourceItem().getResourcePath();
    if ((packagePath == null) || (docPath == null)) {
      return false;
    }
    if (docPath.startsWith(FILE_SCHEME)) {
      docPath = docPath.substring(FILE_SCHEME.length());
    }

    try {
      String basePath = new File(packagePath).getCanonicalPath();
      File docDir = new File(docPath).getParentFile();
      for (String name : new String[] { filename, Uri.decode(filename) }) {
        String targetPath = new File(docDir, name).getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
          return false;
        }
      }
      return true;
    } catch (IOException e) {
      Log.d(TAG, "error occurs while resolving attachment path. e=" + e);
      return false;
    }
  }

  /**
   * Without "id=" after the prefix, the client receives null. Otherwise the text after "id=" names
   * an input element whose value is read asynchronously from the page, e.g.
   * "action.open.wedorang?id=memo1" reads element "memo1".
   */
  private boolean handleDTextPostToWedorang(final ViewingManager viewingManager, String dtextUrl) {
    if (!dtextUrl.startsWith(DTEXT_ACTION_POST_TO_WEDORANG)) {
      return false;
    }

    int bodyPos = dtextUrl.indexOf("id=", DTEXT_ACTION_POST_TO_WEDORANG.length());
    if (bodyPos < 0) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          mEngineClient.onPostWedorang(null);
        }
      });
    } else {
      final String id = dtextUrl.substring(bodyPos + 3);
      final XhtmlSinglePageViewController controller = viewingManager.controller;
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          controller.getInputValueByIdAsync(id, new InputValueListener() {
            @Override
            public void onInputValue(String value) {
              mEngineClient.onPostWedorang(value);
            }
          });
        }
      });
    }
    return true;
  }

  /**
   * Expects four comma-separated integers with optional spaces, e.g. "10, 20,300,200" gives
   * setRegion(10, 20, 300, 200). Fewer values or non-numbers are caught and logged, and the URL is
   * still consumed.
   */
  private boolean handleDTextGoToRegion(ViewingManager viewingManager, String dtextUrl) {
    if (!dtextUrl.startsWith(DTEXT_ACTION_GO_TO_REGION)) {
      return false;
    }

    try {
      String token = dtextUrl.substring(DTEXT_ACTION_GO_TO_REGION.length());
      String[] tokens = token.split(",");

      int x = Integer.parseInt(tokens[0].trim());
      int y = Integer.parseInt(tokens[1].trim());
      int w = Integer.parseInt(tokens[2].trim());
      int h = Integer.parseInt(tokens[3].trim());

      mView.setRegion(x, y, w, h);
    } catch (Exception e) {
      Log.d(FixedLayoutEngine.TAG, "error occurs while parsing region data. e=" + e);
    }

    return true;
  }

  private boolean handleDTextStartDrawing(ViewingManager viewingManager, String dtextUrl) {
    if (!dtextUrl.startsWith(DTEXT_ACTION_START_DRAWING)) {
      return false;
    }

    // Posted so the client callback runs on the main thread after the URL handling returns.
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        mEngineClient.onStartDrawing();
      }
    });
    return true;
  }

  private boolean handleDTextStartNote(ViewingManager viewingManager, String dtextUrl) {
    if (!dtextUrl.startsWith(DTEXT_ACTION_START_NOTE)) {
      return false;
    }

    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        mEngineClient.onStartNote();
      }
    });
    return true;
  }

  /**
   * The first load is posted, so it runs after the caller finishes setting up (such as setClient)
   * and only if nothing has been loaded yet.
   */
  public void setAdapter(EpubResourceAdapter adapter) {
    this.mAdapter = adapter;
    mMainHandler.post(new DefaultLoader());
  }

  private class DefaultLoader implements Runnable {
    @Override
    public void run() {
      if (mForeState.viewingManagers == null) {
        load(mAdapter.getItem(0), false);
      }
    }
  }

  @Override
  public void setClient(EBookEngineClient client) {
    this.mEngineClient = client;
  }

  public interface EpubLayout {}

  /**
   * Read-only view of the layout state for the container view; ViewingModelImpl implements it over
   * the shared engine fields.
   */
  public interface EpubViewingModel {
    public ZoomMode getZoomMode();
    public boolean isPortrait();
    public boolean isSpread();
    public boolean isAvailable();
    public boolean isReady();

    public void addModelUpdateListener(EpubViewingModelListener listener);
    public void removeModelUpdateListener(EpubViewingModelListener listener);

    public XhtmlViewInfo[] getCurrViewingViewInfo();
    public XhtmlViewInfo getXhtmlViewInfo(int idx);
    public XhtmlViewInfo getWorkerXhtmlViewInfo(int idx);
  }

  /**
   * ViewingModelImpl dispatches onModelUpdated after each assignment and onForegroundReady once
   * all foreground pages are ready.
   */
  public interface EpubViewingModelListener {
    public void onModelUpdated();
    public void onForegroundReady();
    public void onForegroundLoadingStarted();
    public void onForegroundLoaded();
    public void onPause();
    public void onResume();
  }

  /**
   * Receives the value that getInputValueByIdAsync reads from the page.
   */
  public interface InputValueListener {
    public void onInputValue(String value);
  }

  /**
   * Implemented by the pool and worker managers so the layout view can place each page by side and
   * viewport.
   */
  public interface XhtmlViewInfo {
    public ViewingState getViewingState();
    public PaginatedItem.SpreadPlace getSpreadPlace();
    public XhtmlSinglePageViewController.ViewportMeta getViewportMeta();
    public XhtmlSinglePageView getView();
  }

  public enum ViewingState {
    FOREGROUND,
    PREPARING,
  }

  /**
   * The initialisers set OVERVIEW for spreads and portrait and FIT_WIDTH for single-page
   * landscape.
   */
  public enum ZoomMode {
    ORIGINAL,
    OVERVIEW,
    FIT_WIDTH,
  }

  public int getWorkerViewSampleSize() {
    return WORKER_VIEW_SAMPLE_SIZE;
  }

  public List<XhtmlSinglePageView> getViewingViewList() {
    return mViewingViewList;
  }

  public List<XhtmlSinglePageView> getWorkerViewList() {
    return mWorkerViewList;
  }

  /**
   * In a spread the offset is 2 from a LEFT page, to skip its right partner, and 1 from a RIGHT
   * page, e.g. from [4, 5] both requested 4 and requested 5 target 6. Needs a page spec.
   */
  public boolean canGoToNext() {
    PageSpec pageSpec = mForeState.pageSpec;
    PaginatedItem foregroundItem = pageSpec.items[pageSpec.requested];

    int offset = (mModel.spread && (foregroundItem.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT)) ? 2 : 1;

    PaginatedItem nextItem = mAdapter.getItemByOffset(foregroundItem, offset);
    if ((nextItem != null) && nextItem.hasResource()) {
      return !mShouldGoWhenItemReady || (getViewingManager(nextItem).controllerState == ViewingManager.STATE_READY);
    }

    return false;
  }

  /**
   * In a spread the offset is -2 from LEFT and -3 from RIGHT, so requested 4 or 5 of [4, 5] both
   * target 2, the left page of the previous pair.
   */
  public boolean canGoToPrev() {
    PageSpec pageSpec = mForeState.pageSpec;
    PaginatedItem item = pageSpec.items[pageSpec.requested];

    int offset = (mModel.spread)
        ? (-1 - ((item.getSpreadPlace() == PaginatedItem.SpreadPlace.RIGHT) ? 2 : 1))
        : -1;

    PaginatedItem prevItem = mAdapter.getItemByOffset(item, offset);
    if ((prevItem != null) && prevItem.hasResource()) {
      return !mShouldGoWhenItemReady || (getViewingManager(prevItem).controllerState == ViewingManager.STATE_READY);
    }

    return false;
  }

  /**
   * Uses the same offsets as canGoToNext. A target without a resource gives onCantGoToNext, and a
   * missing target past the last index gives onLastPageHit. Returns true only when load was
   * called.
   */
  @Override
  public boolean goToNext() {
    Log.v(TAG, "goToNext");
    PageSpec pageSpec = this.mForeState.pageSpec;
    PaginatedItem foregroundItem = pageSpec.items[pageSpec.requested];

    int offset = mModel.spread
        ? ((foregroundItem.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT) ? 2 : 1)
        : 1;

    PaginatedItem nextItem = mAdapter.getItemByOffset(foregroundItem, offset);

    if (nextItem != null) {
      if (nextItem.hasResource()) {
        load(nextItem, false);
        return true;
      } else {
        mEngineClient.onCantGoToNext();
      }
    } else if ((foregroundItem.getIndex() + offset) >= mAdapter.getCount()) {
      mEngineClient.onLastPageHit();
    }

    return false;
  }

  /**
   * A missing target before index 0 gives onFirstPageHit, e.g. spread [0, 1] with requested 1
   * gives 1 - 3 = -2.
   */
  @Override
  public boolean goToPrev() {
    Log.v(TAG, "goToPrev");
    PageSpec pageSpec = mForeState.pageSpec;
    PaginatedItem item = pageSpec.items[pageSpec.requested];

    int offset = (mModel.spread)
        ? (-1 - ((item.getSpreadPlace() == PaginatedItem.SpreadPlace.RIGHT) ? 2 : 1))
        : -1;

    PaginatedItem prevItem = mAdapter.getItemByOffset(item, offset);
    if (prevItem != null) {
      if (prevItem.hasResource()) {
        load(prevItem, false);
        return true;
      } else {
        mEngineClient.onCantGoToPrev();
      }
    } else if ((item.getIndex() + offset) < 0) {
      mEngineClient.onFirstPageHit();
    }

    return false;
  }

  /**
   * Does nothing unless paginated. A page whose item lacks a resource is reported to the client
   * and not loaded.
   */
  @Override
  public boolean goToPage(int pageNo) {
    if (!isPaginated()) return false;

    PaginatedItem item = mAdapter.getItemByPage(pageNo);
    if (item == null) {
      return false;
    }

    if (!item.hasResource()) {
      mEngineClient.onResourceUnavailable(item.getEpubResourceIdentifier());
      return false;
    }

    load(item, false);
    return true;
  }

  /**
   * Moves by the match's page number alone, with the same checks as goToPage.
   */
  @Override
  public boolean goToMatchItem(MatchItem matchItem) {
    if (matchItem == null) return false;
    if (!isPaginated()) return false;

    PaginatedItem item = mAdapter.getItemByPage(matchItem.getPageNo());
    if (item == null) {
      return false;
    }

    if (!item.hasResource()) {
      mEngineClient.onResourceUnavailable(item.getEpubResourceIdentifier());
      return false;
    }

    load(item, false);
    return true;
  }

  @Override
  public int getStartPageNumber() {
    return (mAdapter != null) ? mAdapter.getStartPageNumber() : 0;
  }

  @Override
  public boolean isPaginated() {
    return (mAdapter != null) && mAdapter.isPaginated();
  }

  @Override
  public int getPageCount() {
    return (isPaginated()) ? mAdapter.getPageCount() : -1;
  }

  @Override
  public int getIntroPageCount() {
    return (mAdapter != null) ? mAdapter.getIntroPageCount() : 0;
  }

  /**
   * Returns -1 before an adapter is set.
   */
  @Override
  public int getItemCount() {
    return (mAdapter != null) ? mAdapter.getCount() : -1;
  }

  public boolean hasResource(int pageNo) {
    if (mAdapter == null) return false;

    PaginatedItem item = mAdapter.getItemByPage(pageNo);
    if (item == null) {
      return false;
    }

    return item.hasResource();
  }

  public boolean hasResource(EBookResourceIdentifier resId) {
    if (resId == null) return false;
    if (mAdapter == null) return false;

    PaginatedItem item = mAdapter.getItemByResource((EpubResourceIdentifier) resId);
    if (item == null) {
      return false;
    }

    return item.hasResource();
  }

  @Override
  public int getPageNo(int itemIndex) {
    // Needs itemIndex to name an existing item when paginated.
    return (isPaginated()) ? mAdapter.getItem(itemIndex).getStartingPageNo() : PAGE_NO_UNSET;
  }

  @Override
  public int getCurrentItemIndex() {
    PageSpec pageSpec = mForeState.pageSpec;
    // Returns -1 before the first load.
    return (pageSpec != null) ? mForeState.getRequestedItem().getIndex() : -1;
  }

  /**
   * In a spread the bookmark goes on the last foreground slot (the right page, or the single page
   * of a one-item spec); otherwise on the first slot. Returns null until that page's script
   * library has loaded.
   */
  @Override
  public EBookAnnotation setBookmark( ) {

    ViewingManager viewingManager;

    if ( mModel.spread) {
      viewingManager = mForeState.viewingManagers[mForeState.viewingManagers.length - 1];
    } else {

      viewingManager = mForeState.viewingManagers[0];
    }

    if ( !viewingManager.controller.isJsLibLoaded() ) {
      return null;
    }

    EBookAnnoItemImpl anno = viewingManager.controller.setBookmark();

    PaginatedItem pageItem = viewingManager.loadedItem;
    anno.pageNo = pageItem.getStartingPageNo();
    anno.sectionTitle = mAdapter.getPageInfo(pageItem.getIndex()).getSectionTitle();
    anno.resId = pageItem.getEpubResourceIdentifier();

    return anno;
  }

  /**
   * Non-EPUB ids and missing items give false. When the page is not currently loaded in its slot,
   * this returns true without touching any view.
   */
  @Override
  public boolean deleteBookmark(EBookAnnotation anno) {
    if (!(anno.getResourceIdentifier() instanceof EpubResourceIdentifier)) {
      return false;
    }

    PaginatedItem pageItem = mAdapter.getItemByResource((EpubResourceIdentifier) anno.getResourceIdentifier());
    if ((pageItem == null) || !pageItem.hasResource()) {
      return false;
    }

    ViewingManager viewingManager = getViewingManager(pageItem);
    if (pageItem != viewingManager.loadedItem) {
      return true;
    }

    return viewingManager.controller.deleteBookmark( anno );

  }

  /**
   * Needs a foreground spec; returns true as soon as any foreground page reports a bookmark.
   */
  @Override
  public boolean isBookmarkSet() {
    boolean isBookmarked = false;

    for ( ViewingManager v : mForeState.viewingManagers ) {
      isBookmarked = v.controller.hasBookmark();

      if ( isBookmarked ) {
        return isBookmarked;
      }
    }

    return isBookmarked;
  }

  /**
   * Collects the ids cleared on each foreground page, growing the array by one per id; returns
   * null when none were cleared.
   */
  @Override
  public String[] clearBookmark() {

    String[] ids = null;
    for ( ViewingManager v : mForeState.viewingManagers ) {

      String id = v.controller.clearBookmark();

      if ( id != null ) {
        if (ids == null)
          ids = new String[1];
        else
          ids = Arrays.copyOf(ids, ids.length + 1);

        ids[ids.length - 1] = id;
      }
    }

    return ids;
  }

  /**
   * frgSel is not used; the move goes to the start of the resource's item. Negative spine indexes
   * and non-EPUB ids give false.
   */
  @Override
  public boolean goTo(EBookResourceIdentifier resId, EBookFragmentSelector frgSel) {
    if ((resId == null) || !(resId instanceof EpubResourceIdentifier)) {
      return false;
    }

    EpubResourceIdentifier epubResId = (EpubResourceIdentifier) resId;
    if (epubResId.getSpineIndex() < 0) {
      return false;
    }

    if (mAdapter == null) {
      return false;
    }

    PaginatedItem item = mAdapter.getItemByResource(epubResId);
    if (item == null) {
      return false;
    }

    if (!item.hasResource()) {
      mEngineClient.onResourceUnavailable(item.getEpubResourceIdentifier());
      return false;
    }

    load(item, false);
    return true;
  }

  @Override
  public EBookResourceIdentifier getResIdByPage(int pageNo) {
    if (!isPaginated()) return null;
    return mAdapter.getResourceIdentifierByPage(pageNo);
  }

  @Override
  public EBookFragmentSelector getFrgSelByPage(int pageNo) {
    if (!isPaginated()) return null;
    // The item is looked up by page again, then the adapter narrows the selector within it.
    return mAdapter.getFragmentSelector(mAdapter.getItemByPage(pageNo), pageNo);
  }

  @Override
  public boolean goTo(int itemIndex) {
    if (mAdapter == null) {
      return false;
    }

    PaginatedItem item = mAdapter.getItem(itemIndex);
    if (item == null) {
      return false;
    }

    if (!item.hasResource()) {
      mEngineClient.onResourceUnavailable(item.getEpubResourceIdentifier());
      return false;
    }

    load(item, false);
    return true;
  }

  @Override
  public EBookPageInfo getPageInfo(int pageNo) {
    return (isPaginated()) ? mAdapter.getPageInfo(pageNo) : null;
  }

  @Override
  public EBookPageInfo getPageInfo(EBookResourceIdentifier resId, EBookFragmentSelector frgSel) {
    return (isPaginated() && (resId instanceof EpubResourceIdentifier)) ? mAdapter.getPageInfo((EpubResourceIdentifier) resId, frgSel) : null;
  }

  public EpubViewingModel getModel() {
    return mModel;
  }

  /**
   * Needs a container from setVideoContainer. While another video is showing, the new request is
   * dismissed at once through its callback.
   */
  private void handleOnShowFullScreenVideo(ViewingManager viewingManager, View customView, WebChromeClient.CustomViewCallback customViewCallback) {
    if (mCustomViewContainer == null) return;
    if (mCustomView != null) {
      customViewCallback.onCustomViewHidden();
      return;
    }

    mCustomViewingManager = viewingManager;

    mCustomViewContainer.addView(customView);
    mCustomView = customView;
    mCustomViewCallback = customViewCallback;
    mCustomViewContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideFullScreenVideo() {
    if (mCustomViewingManager != null) {
      handleOnHideFullScreenVideo(mCustomViewingManager);
    }
  }

  /**
   * Slot that opened the current full-screen video; lets hideFullScreenVideo run the hide path
   * without a page callback.
   */
  public ViewingManager mCustomViewingManager;

  /**
   * The view is hidden and removed before the page view is told through the callback, so the
   * callback sees the container already cleared.
   */
  private void handleOnHideFullScreenVideo(ViewingManager viewingManager) {
    if (mCustomViewContainer == null) return;
    if (mCustomView == null) {
      return;
    }

    mCustomViewingManager = null;

    // Hide the custom view.
    mCustomView.setVisibility(View.GONE);

    // Remove the custom view from its container.
    mCustomViewContainer.removeView(mCustomView);
    mCustomView = null;
    mCustomViewContainer.setVisibility(View.GONE);
    mCustomViewCallback.onCustomViewHidden();
  }

  public void setVideoContainer(FrameLayout frameLayout) {
    if (frameLayout == null) return;
    mCustomViewContainer = frameLayout;
  }

  public void onConfigurationChanged(Configuration newConfig) {
    // Other configuration changes are ignored; only a new orientation rebuilds the layout.
    if(mLastScreenOrt != newConfig.orientation) {
      mLastScreenOrt = newConfig.orientation;
      onScreenOrtChanged();
    }
  }

  public void onResume() {
    mView.onResume();
  }

  public void onPause() {
    // The overlay is stopped before the views pause, which removes its highlight from the page.
    stopMediaOverlay();
    mView.onPause();
  }

  /**
   * Exports drawing data from each foreground page, stamped with that page's info and a
   * page-number selector; returns null before the first load or when no page has a drawing.
   */
  @Override
  public List<EBookAnnotation> getDrawing() {
    PageSpec pageSpec = mForeState.pageSpec;
    if (pageSpec == null) {
      return null;
    }

    List<EBookAnnotation> list = null;
    for (ViewingManager viewingManager : mForeState.viewingManagers) {
      EBookAnnoItemImpl anno = viewingManager.controller.exportDrawingData();
      if (anno != null) {
        PaginatedItem item = viewingManager.loadedItem;
        EBookPageInfo pageInfo = getPageInfo(item.getIndex());
        anno.pageNo = pageInfo.getPageNo();
        anno.sectionTitle = pageInfo.getSectionTitle();
        anno.resId = item.getEpubResourceIdentifier();
        EBookPageNoSelectorImpl frgSel = new EBookPageNoSelectorImpl();
        frgSel.pageNo = pageInfo.getPageNo();
        anno.frgSel = frgSel;

        if (list == null) {
          list = new ArrayList<EBookAnnotation>(2);
        }
        list.add((EBookAnnotation)anno);
      }
    }
    return list;
  }

  /**
   * Same as getDrawing for input data, but the page number comes from the item's starting page
   * rather than the page info.
   */
  public List<EBookAnnotation> getDtextInputData() {
    PageSpec pageSpec = mForeState.pageSpec;
    if (pageSpec == null) {
      return null;
    }

    List<EBookAnnotation> list = null;
    for (ViewingManager viewingManager : mForeState.viewingManagers) {
      EBookAnnoItemImpl anno = viewingManager.controller.exportInputData();
      if (anno != null) {
        PaginatedItem item = viewingManager.loadedItem;
        EBookPageInfo pageInfo = getPageInfo(item.getIndex());
        anno.pageNo = item.getStartingPageNo();
        anno.sectionTitle = pageInfo.getSectionTitle();
        anno.resId = item.getEpubResourceIdentifier();
        EBookPageNoSelectorImpl frgSel = new EBookPageNoSelectorImpl();
        frgSel.pageNo = item.getStartingPageNo();
        anno.frgSel = frgSel;

        if (list == null) {
          list = new ArrayList<EBookAnnotation>(2);
        }
        list.add((EBookAnnotation)anno);
      }
    }
    return list;
  }

  /**
   * The listener is called once for each foreground page that returns data, so zero to two times.
   * The item is captured per iteration so each callback stamps its own page.
   */
  public void getDtextInputData( final AnnotationListener listener ) {
    PageSpec pageSpec = mForeState.pageSpec;
    if (pageSpec == null) {
      return;
    }

    for (ViewingManager viewingManager : mForeState.viewingManagers) {
      final PaginatedItem item = viewingManager.loadedItem;
      viewingManager.controller.exportInputDataAsync( new AnnotationListener() {

        @Override
        public void onAnnotationComplete(EBookAnnotation anno, boolean isChanged) {
          if (anno == null) { return ; }
          EBookAnnoItemImpl annImpl = (EBookAnnoItemImpl)anno;

          EBookPageInfo pageInfo = getPageInfo(item.getIndex());
          annImpl.pageNo = item.getStartingPageNo();
          annImpl.sectionTitle = pageInfo.getSectionTitle();
          annImpl.resId = item.getEpubResourceIdentifier();
          EBookPageNoSelectorImpl frgSel = new EBookPageNoSelectorImpl();
          frgSel.pageNo = item.getStartingPageNo();
          annImpl.frgSel = frgSel;

          if (listener != null) {
            listener.onAnnotationComplete(annImpl, isChanged);
          }
        }
      });
    }
  }

  @Override
  public EpubWebViewInterface.DrawingMode getDrawingMode() {
    return null;
  }

  /**
   * These drawing setters apply to the foreground pages only and do nothing before the first load.
   */
  @Override
  public void setDrawingMode(EpubWebViewInterface.DrawingMode drawingMode) {
    PageSpec pageSpec = mForeState.pageSpec;
    if (pageSpec == null) {
      return;
    }

    for (ViewingManager viewingManager : mForeState.viewingManagers) {
      viewingManager.controller.setDrawingMode(drawingMode);
    }
  }

  @Override
  public void setDrawingStrokeWidth(int strokeWidth) {
    PageSpec pageSpec = mForeState.pageSpec;
    if (pageSpec == null) {
      return;
    }

    for (ViewingManager viewingManager : mForeState.viewingManagers) {
      viewingManager.controller.setDrawingStrokeWidth(strokeWidth);
    }
  }

  @Override
  public void setDrawingStrokeColor(int strokeColor) {
    PageSpec pageSpec = mForeState.pageSpec;
    if (pageSpec == null) {
      return;
    }

    for (ViewingManager viewingManager : mForeState.viewingManagers) {
      viewingManager.controller.setDrawingStrokeColor(strokeColor);
    }
  }

  @Override
  public void clearDrawings() {
    PageSpec pageSpec = mForeState.pageSpec;
    if (pageSpec == null) {
      return;
    }

    for (ViewingManager viewingManager : mForeState.viewingManagers) {
      viewingManager.controller.clearDrawing();
    }
  }

  @Override
  public void setDrawable(boolean isEditable) {
    // The inverse of isEditable goes in as the second touch-filter option.
    mView.setTouchFilterOpts(true, !isEditable);
  }

  public CustomSelectionView getCustomSelectionView() {
    return mSelView;
  }

  public void setCustomSelectionHandle(int img_left_drawable_id, int img_start_drawable_id, int img_right_drawable_id, int img_end_drawable_id) {
    mSelView.setCustomHandleResource(img_left_drawable_id, img_start_drawable_id, img_right_drawable_id, img_end_drawable_id);
  }

  /**
   * Returns -1 unless an adapter for a digital textbook is set, or when the adapter has no next
   * available item.
   */
  public int getNextAvailableItem(int itemIndex) {
    if ( mAdapter == null ) { return -1; }
    if ( mAdapter.getEBookType() != EBook.EBookType.DIGITAL_TEXTBOOK ) { return -1; }
    PaginatedItem item = mAdapter.getNextAvailableItem(itemIndex);
    if ( item == null) {
      return -1;
    }
    return item.getIndex();
  }

  public int getPrevAvailableItem(int itemIndex) {
    if ( mAdapter == null ) { return -1; }
    if ( mAdapter.getEBookType() != EBook.EBookType.DIGITAL_TEXTBOOK ) { return -1; }
    PaginatedItem item = mAdapter.getPrevAvailableItem(itemIndex);
    if ( item == null) {
      return -1;
    }
    return item.getIndex();
  }

  @Override
  public void findPrev(String keyword) {

  }

  @Override
  public void findNext(String keyword) {

  }

  /**
   * Without a digital-textbook adapter, completion is reported at once. Otherwise the previous
   * scan is cancelled and replaced, so only the new task reports.
   */
  @Override
  public void findMultiMediaTag() {
    if ( (mAdapter == null) || mAdapter.getEBookType() != EBook.EBookType.DIGITAL_TEXTBOOK) {
      mEngineClient.onEpubTagSearchComplete();
      return;
    }

    stopMediaTagSearch();

    mCurrFindMediaTagTask = new FindMediaTagTask();
    mCurrFindMediaTagTask.execute();
  }

  /**
   * cancel(false) does not interrupt the task; doInBackground stops at its next isCancelled check.
   */
  private void stopMediaTagSearch() {
    if (mCurrFindMediaTagTask != null) {
      mCurrFindMediaTagTask.cancel(false);
    }
  }

  /**
   * Cancels the previous search and replaces it before starting, so the older task's completion
   * stays silent.
   */
  @Override
  public void findAll(String keyword) {
    stopTextSearch();

    mCurrFindTextTask = new FindTextTask(keyword);
    mCurrFindTextTask.execute();
  }

  private void stopTextSearch() {
    if (mCurrFindTextTask != null) {
      mCurrFindTextTask.cancel(false);
    }
  }

  @Override
  public String getPackagePath(EBookResourceIdentifier resId) {
    if (this.mAdapter == null) return null;

    // A null id means the requested foreground item, which needs a page spec.
    if ( resId == null ) {
      resId = this.mAdapter.getResourceIdentifier(mForeState.getRequestedItem().getIndex());
    }

    return this.mAdapter.getPackagePath((EpubResourceIdentifier) resId);
  }

  @Override
  public boolean extractThumbnail(int itemIndex, String thumbPath, Rect dstRect, ThumbnailListener listener) {
    return false;
  }

  /**
   * The foreground views are removed and destroyed, then every pool and worker view goes through
   * the same steps; the lists are cleared, and the overlay and player are stopped.
   */
  @Override
  public void onDestroy() {
    if (mForeState.viewingManagers != null)
      for (ViewingManager vm : mForeState.viewingManagers) {
        mView.removeView(vm.controller.getView());
        vm.controller.getView().destroy();
      }

    if (mViewingViewList != null) {
      for (XhtmlSinglePageView view : mViewingViewList) {
        mView.removeView(view);
        view.destroy();
      }
      mViewingViewList.clear();
    }

    if (mWorkerViewList != null) {
      for (XhtmlSinglePageView view : mWorkerViewList) {
        mView.removeView(view);
        view.destroy();
      }
      mWorkerViewList.clear();
    }

    mView.removeAllViews();

    stopMediaOverlay();
    if (mMediaManager.mMediaPlayer != null) {
      mMediaManager.stop();
    }
  }

  /**
   * Hides the foreground pages and pauses audio without releasing the player.
   */
  @Override
  public void onCloseEngine() {
    if (mForeState.viewingManagers != null) {
      for (ViewingManager vm : mForeState.viewingManagers) {
        vm.controller.onPageInvisible();
      }
    }

    mMediaManager.pause();
  }

  @Override
  public void setAnnotationProvider(AnnotationProvider provider) {
  }

  /**
   * Refreshes only slots that have a loaded item, page, script library and annotations; others
   * load annotations when they next become visible.
   */
  @Override
  public void reloadAnnotations() {
    for (ViewingManager viewingManager : mViewingManagerList) {
      if ((viewingManager.loadedItem == null) || !viewingManager.controller.isLoaded()
          || !viewingManager.controller.isJsLibLoaded() || !viewingManager.controller.isAnnotationLoaded()) {
        continue;
      }

      loadAnnotations(viewingManager);
    }
  }

  /**
   * Works on the page holding the selection; with no selection it logs and returns without calling
   * the listener. The result is stamped with page number, section title and resource id before it
   * is forwarded.
   */
  @Override
  public void createAnnotation(EBookAnnotation.Type type, String selectionText, Object reserved, final AnnotationListener listener) {
    if (mSelectingViewingManager == null) {
      Log.i(TAG, "no selection.");
      return;
    }

    final PaginatedItem item = mSelectingViewingManager.loadedItem;
    int orientation = EBookAnnoItemImpl.convToValue(false, mModel.spread, item.getSpreadPlace());
    mSelectingViewingManager.controller.markAnnotation(type, selectionText, reserved, orientation, new AnnotationListener() {
      @Override
      public void onAnnotationComplete(EBookAnnotation anno, boolean isChanged) {
        if (anno == null) {
          return;
        }

        EBookAnnoItemImpl annImpl = (EBookAnnoItemImpl)anno;

        annImpl.pageNo = item.getStartingPageNo();
        annImpl.sectionTitle = mAdapter.getPageInfo(item.getIndex()).getSectionTitle();
        annImpl.resId = item.getEpubResourceIdentifier();

        if (listener != null) {
          listener.onAnnotationComplete(annImpl, isChanged);
        }
      }
    });
  }

  /**
   * Non-EPUB ids and missing items report false. A page not loaded in its slot reports true with
   * no view change; otherwise the view updates the annotation with its orientation code.
   */
  @Override
  public void updateAnnotation(EBookAnnotation anno, final AnnotationListener listener) {
    if (!(anno.getResourceIdentifier() instanceof EpubResourceIdentifier)) {
      if (listener != null) {
        listener.onAnnotationComplete(anno, false);
      }
      return;
    }

    PaginatedItem item = mAdapter.getItemByResource((EpubResourceIdentifier) anno.getResourceIdentifier());
    if ((item == null) || !item.hasResource()) {
      if (listener != null) {
        listener.onAnnotationComplete(anno, false);
      }
      return;
    }

    final ViewingManager viewingManager = getViewingManager(item);
    if (item != viewingManager.loadedItem) {
      if (listener != null) {
        listener.onAnnotationComplete(anno, true);
      }
      return;
    }

    int orientation = EBookAnnoItemImpl.convToValue(false, mModel.spread, item.getSpreadPlace());
    viewingManager.controller.updateAnnotation(anno, orientation, new AnnotationListener() {
      @Override
      public void onAnnotationComplete(EBookAnnotation anno, boolean isChanged) {
        if (listener != null) {
          listener.onAnnotationComplete(anno, isChanged);
        }
      }
    });
  }

  /**
   * Follows updateAnnotation's checks. Drawings are cleared directly and input data reports true
   * with no view change; other types are removed through the view.
   */
  @Override
  public void deleteAnnotation(EBookAnnotation anno, final AnnotationListener listener) {
    if (!(anno.getResourceIdentifier() instanceof EpubResourceIdentifier)) {
      if (listener != null) {
        listener.onAnnotationComplete(anno, false);
      }
      return;
    }

    PaginatedItem item = mAdapter.getItemByResource((EpubResourceIdentifier) anno.getResourceIdentifier());
    if ((item == null) || !item.hasResource()) {
      if (listener != null) {
        listener.onAnnotationComplete(anno, false);
      }
      return;
    }

    ViewingManager viewingManager = getViewingManager(item);
    if (item != viewingManager.loadedItem) {
      if (listener != null) {
        listener.onAnnotationComplete(anno, true);
      }
      return;
    }

    if (EBookAnnotation.Type.DRAWING == anno.getType()) {
      viewingManager.controller.clearDrawing();
      if (listener != null) {
        listener.onAnnotationComplete(anno, true);
      }
      return;
    }

    if (EBookAnnotation.Type.INPUTDATA == anno.getType()) {
      if (listener != null) {
        listener.onAnnotationComplete(anno, true);
      }
      return;
    }

    int orientation = EBookAnnoItemImpl.convToValue(false, mModel.spread, item.getSpreadPlace());
    viewingManager.controller.removeAnnotation(anno, orientation, new AnnotationListener() {
      @Override
      public void onAnnotationComplete(EBookAnnotation anno, boolean isChanged) {
        if (listener != null) {
          listener.onAnnotationComplete(anno, isChanged);
        }
      }
    });
  }

  @Override
  public void setSupplySpread(boolean supplySpread) {

    // In landscape the layout is rebuilt at once so the new setting applies to the current page.
    mSupplySpread = supplySpread;
    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
      onScreenOrtChanged();
  }

  public boolean setSpread(boolean spread) {
    return false;
  }

  /**
   * Needs mSupplySpread. Switches between spread and single-page landscape, then repeats the
   * orientation-change sequence for the same requested item.
   */
  @Override
  public void toggleZoomMode() {
    if(!mSupplySpread) {
      return;
    }
    stopMediaOverlay();

    if (mShouldSpread)
      initViewingConditionForLandscape();
    else
      initViewingConditionForSpread();

    // The client receives the negation of the new mShouldSpread, e.g. true after switching from
    // spread to single page.
    mEngineClient.onPageSpreadStateChange(!mShouldSpread);

    mView.requestLayout();

    if (mForeState.viewingManagers != null)
      for (ViewingManager viewingManager : mForeState.viewingManagers) {
        setToPreparing(viewingManager);
      }

    if (mForeState.pageSpec != null) {
      assignItemToViewManagers(mForeState.pageSpec.items[mForeState.pageSpec.requested]);
    }

    for (ViewingManager viewingManager : mViewingManagerList) {
      viewingManager.controller.markNeedSetViewportScale();
    }

    if (mForeState.pageSpec != null) {
      loadForeground(false);
    }
  }

  /**
   * Only marks the scale as needing a recompute; each view applies it on its own.
   */
  public void onScaleChanged() {
    for (ViewingManager viewingManager : mViewingManagerList) {
      viewingManager.controller.markNeedSetViewportScale();
    }
  }

  public void onLayoutChanged() {
    if (mForeState.pageSpec != null) {
      loadForeground(false);
    }
  }

  /**
   * offset counts from the left foreground item. A slot that is READY with that item is drawn
   * live, shifted by its scroll; otherwise the captured image is tried, the canvas is filled white
   * and false is returned. Needs a page spec.
   */
  public boolean drawPage(Canvas canvas, int offset) {
    PaginatedItem item = mForeState.pageSpec.items[0];
    if (offset != 0) {
      item = mAdapter.getItem(item.getIndex() + offset);
    }

    if (item == null) {
      canvas.drawColor(Color.WHITE);
      return false;
    }

    ViewingManager vm = getViewingManager(item);
    if ((vm.controllerState == ViewingManager.STATE_READY) && (vm.loadedItem == item)) {
      View v = vm.controller.getView();
      if ((v.getScrollX() == 0) && (v.getScrollY() == 0)) {
        v.draw(canvas);
      } else {
        int count = canvas.save();
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        canvas.restoreToCount(count);
      }

      return true;
    }

    drawCaptured(canvas, item);
    canvas.drawColor(Color.WHITE);
    return false;
  }

  /**
   * Sets the landscape preference and returns the new value; the layout does not change until the
   * next rebuild.
   */
  public boolean screenSpreadState() {
    return DEFAULT_SPREAD_STATE = true;
  }

  public boolean screenSingleState() {
    return DEFAULT_SPREAD_STATE = false;
  }

  public boolean isSupplySpread() {
    Log.e(TAG, "isSupplySpread]mSupplySpread-" + mSupplySpread);
    return mSupplySpread;
  }

  public void notifyOnSigleTap(int x, int y) {
    mEngineClient.onSingleTap(x, y);
  }

  /**
   * True only when the first foreground view is at its initial scale and the device is in
   * landscape.
   */
  public boolean isInitialScale(){
    XhtmlViewInfo[] viewingManagers = mForeState.viewingManagers;
    if(viewingManagers[0] == null) {
      return false;
    }
    XhtmlSinglePageView view = viewingManagers[0].getView();
    int nOri = mContext.getResources().getConfiguration().orientation;
    Log.e(TAG, "isInitialScale]isIni-" + view.isInitialScaleFactor() + ", ori-" + (nOri == Configuration.ORIENTATION_LANDSCAPE));
    if(view.isInitialScaleFactor() && nOri == Configuration.ORIENTATION_LANDSCAPE) {
      return true;
    }

    return false;
  }

  public boolean isSpreadable() {
    return mModel.spread;
  }

  /**
   * Changes which item navigation offsets and getRequestedItem use, without reloading anything.
   */
  public void setSelectView(int requested) {
    mForeState.pageSpec.requested = requested;
  }

  public boolean isInSelection() {
    if(mSelectingViewingManager == null) {
      return false;
    }
    return mSelectingViewingManager.controller.isInSelection();
  }

  @Override
  public void clearSelection() {
    if (mSelectingViewingManager != null) {
      if(mSelectingViewingManager.controller.isInSelection()) {
        mSelectingViewingManager.controller.reqClearSelection();
      }
    }
  }

  @Override
  public NavInfo getNavInfo() {
    if(mAdapter == null) {
      return null;
    }
    return mAdapter.getNavInfo();
  }

  /**
   * Links: dtext URLs are consumed and non-fragment links go to the client; "#" fragments fall
   * through. Interactive targets return false so the page handles them. Otherwise the tap is moved
   * to container coordinates and reported.
   */
  private boolean handleOnSingleTap(ViewingManager viewingManager, XhtmlSinglePageView view, XhtmlSinglePageViewController controller, int x, int y, XhtmlSinglePageViewController.In3HitTestResult hitTestResult) {

    if(hitTestResult != null && hitTestResult.hasLink) {
      Log.e( TAG, "onsingletap] " + hitTestResult.href );
      if ( handleDTextUrl( viewingManager, hitTestResult.href ) ) {
        return true;
      }

      if ( !hitTestResult.href.startsWith("#") ) {
        this.mEngineClient.onOpenUrl(hitTestResult.href);
        return true;
      }
    }

    if ((hitTestResult != null)) {
      if (hitTestResult.hasOnClick || hitTestResult.hasJQueryEvent
          || hitTestResult.isTextInput || hitTestResult.isTextArea
          || hitTestResult.isMultiMediaTag || hitTestResult.isAnnotation) {
        return false;
      }
    }


    // e.g. a right page at left 600, a tap at x 50 and scrollX 100 give 600 + 50 - 100 = 550.
    x = view.getLeft() + x - mView.getScrollX();
    y = view.getTop() + y - mView.getScrollY();

    mEngineClient.onSingleTap(x, y);

    // In a spread the tapped page becomes the requested one: LEFT or a one-item spec gives 0,
    // otherwise 1.
    if (isSpreadable()) {
      setSelectView((viewingManager.loadedItem.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT
          || mForeState.pageSpec.items.length < 2) ? 0 : 1);
    }
    return false;
  }

  @Override
  public boolean isExistMediaOverlay() {
    return mAdapter != null && mAdapter.isExistMediaOverlay();
  }

  /**
   * Starts from the first clip, defaulting to the first foreground page.
   */
  public void playMediaOverlay() {
    playMediaOverlay(null, 0);
  }

  /**
   * Checks the first foreground page and, in a spread, the last one; needs loaded foreground
   * slots.
   */
  public boolean isPlayableMediaOverlay() {
    if (mForeState.viewingManagers[0].loadedItem.getResourceItem().getMediaOverlay() != null) {
      return true;
    } else {
      if (mShouldSpread) {
        if (mForeState.viewingManagers[mForeState.viewingManagers.length - 1].loadedItem.getResourceItem().getMediaOverlay() != null) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * While playing, the highlight is cleared and playback stops; asking for the index already
   * playing toggles it off. Without a SmilSpec for the chosen page, a spread retries on its last
   * page; the recursion ends because that call starts on the last page.
   */
  private void playMediaOverlay(ViewingManager viewingManager, int index) {
    if (mMediaManager.isPlaying()) {
      EpubResourceItem resourceItem = mMediaOverlayViewingManager.loadedItem.getResourceItem();
      mMediaOverlayViewingManager.controller.removeMediaOverlay(mAdapter.getMedia((EpubResourceIdentifier) resourceItem).getActiveClass());

      mMediaManager.stop();
      if (currentPlayIndex == index) {
        currentPlayIndex = -1;
        return;
      }
    }

    if (viewingManager == null) {
      viewingManager = mForeState.viewingManagers[0];
    }
    mMediaOverlayViewingManager = viewingManager;
    String mediaOverlay = mMediaOverlayViewingManager.loadedItem.getResourceItem().getMediaOverlay();
    if ((mediaOverlay != null) && mSmilSpec.containsKey(mediaOverlay)) {
      play(index);
    } else {
      if (mShouldSpread) {
        ViewingManager lastViewingManager = mForeState.viewingManagers[mForeState.viewingManagers.length - 1];
        if (!mMediaOverlayViewingManager.loadedItem.equals(lastViewingManager.loadedItem)) {
          playMediaOverlay(lastViewingManager, index);
          return;
        }
      }

      handleMediaOverlayStateChanged(false);
    }
  }

  /**
   * Past the last par the highlight is cleared, and a spread continues on the right page from 0. A
   * par whose text targets another document is skipped recursively, e.g. "../xhtml/p2.xhtml#s3"
   * gives file "p2.xhtml" and id "s3".
   */
  private void play(int index) {
    EpubResourceItem resourceItem = mMediaOverlayViewingManager.loadedItem.getResourceItem();
    SmilSpec smilSpec = mSmilSpec.get(resourceItem.getMediaOverlay());
    Par par = smilSpec.getPar(index);
    String path = null;
    if (par == null) {
      currentPlayIndex = -1;
      mMediaOverlayViewingManager.controller.removeMediaOverlay(mAdapter.getMedia((EpubResourceIdentifier) resourceItem).getActiveClass());

      if (mShouldSpread) {
        ViewingManager lastViewingManager = mForeState.viewingManagers[mForeState.viewingManagers.length - 1];
        if (!mMediaOverlayViewingManager.loadedItem.equals(lastViewingManager.loadedItem)) {
          playMediaOverlay(lastViewingManager, 0);
          return;
        }
      }

      mMediaManager.stop();
    } else {
      String src = par.getText().getSrc();
      String href = src.substring(src.lastIndexOf('/') + 1, src.lastIndexOf('#'));
      if (!resourceItem.getResourcePath().endsWith(href)) {
        mMediaOverlayViewingManager.controller.removeMediaOverlay(mAdapter.getMedia((EpubResourceIdentifier) resourceItem).getActiveClass());
        play(index + 1);
        return;
      }

      currentPlayIndex = index;
      // Audio sources are relative to the SMIL directory, e.g. "/pkg/smil/" plus "../audio/a.mp3".
      path = mediaPath + par.getAudio().getSrc();
      int startTime = parseClockValue(par.getAudio().getClipBegin());
      int endTime = parseClockValue(par.getAudio().getClipEnd());

      play(path, startTime, endTime);
      String id = src.substring(src.lastIndexOf('#') + 1);
      mMediaOverlayViewingManager.controller.markMediaOverlay(id, mAdapter.getMedia((EpubResourceIdentifier) resourceItem).getActiveClass());
    }
  }

  /**
   * Does nothing unless audio is playing; clears the highlight and owner before stopping.
   */
  public void stopMediaOverlay() {
    if (mMediaManager.isPlaying()) {
      EpubResourceItem resourceItem = mMediaOverlayViewingManager.loadedItem.getResourceItem();
      mMediaOverlayViewingManager.controller.removeMediaOverlay(mAdapter.getMedia((EpubResourceIdentifier) resourceItem).getActiveClass());
      mMediaOverlayViewingManager = null;
      currentPlayIndex = -1;
      mMediaManager.stop();
    }
  }

  /**
   * Returns null for a null path or an unreadable document. Pars inside nested seqs come first,
   * depth-first, followed by the body's own pars. The directory of the path becomes mediaPath.
   */
  private List<Par> loadMediaOverlay(String path) {
    if (path == null) {
      return null;
    }

    SimplePackageDocLoader pdl;
    pdl = SimplePackageDocLoader.getInstance();
    MediaOverlayDocument mod = pdl.loadMediaOverlay(path);
    if (mod != null) {
      Body body = mod.getBody();
      List<Par> parList = new ArrayList<Par>();
      if (body != null) {
        parList.addAll(parseSeqInMediaOverlay(body.getSeq()));
        List<Par> pars = body.getPar();
        if (pars != null) {
          parList.addAll(pars);
        }
      }

      mediaPath = path.substring(0, path.lastIndexOf("/") + 1);
      return parList;
    }

    return null;
  }

  /**
   * Inside each seq, the pars of its child seqs come before its own, e.g. seq A holding seq B [b1,
   * b2] and par a1 gives [b1, b2, a1].
   */
  private List<Par> parseSeqInMediaOverlay(List<Seq> seqs) {
    List<Par> parList = new ArrayList<Par>();
    if ((seqs != null) && (seqs.size() > 0)) {
      for (Seq seq : seqs) {
        parList.addAll(parseSeqInMediaOverlay(seq.getSeq()));
        if (seq.getPar() != null) {
          parList.addAll(seq.getPar());
        }
      }
    } else {
      return parList;
    }

    return parList;
  }

  /**
   * Converts SMIL clock values to milliseconds: null gives 0, "250ms" gives 250, "1.5s" gives
   * 1500, "2min" gives 120000, "3h" gives 10800000, "02:03" gives 123000 and "01:02:03.5" gives
   * 3723500.
   */
  private int parseClockValue(String value) {
    if (value == null) {
      return 0;
    }

    float miliSecond = 0;
    float minute = 0;
    float hour = 0;
    // "min" is tested before "ms" and "s" because it contains no "s" but must not reach the clock
    // branch; "ms" is tested before "s" because "ms" ends in "s".
    if (value.indexOf("min") != -1) {
      minute = Integer.parseInt(value.substring(0, value.indexOf("min")));
      return (int)((minute*60 +hour*60*60)*1000+miliSecond);
    } else if (value.indexOf("ms") != -1) {
      miliSecond = Integer.parseInt(value.substring(0, value.indexOf("ms")));
      return (int)((minute*60 +hour*60*60)*1000+miliSecond);
    } else if (value.indexOf("s") != -1) {
      miliSecond = Float.parseFloat(value.substring(0, value.indexOf("s"))) * 1000;
      return (int)((minute*60 +hour*60*60)*1000+miliSecond);
    } else if (value.indexOf("h") != -1) {
      hour = Float.parseFloat(value.substring(0, value.indexOf("h")));
    } else {
      // clock form: [[hours:]minutes:]seconds
      String[] time = value.split(":");
      int timeLength = time.length;
      if (timeLength > 0) {
        int index = timeLength - 1;
        value = time[index];
        miliSecond = Float.parseFloat(value);
        miliSecond *= 1000;
        if (--index >= 0) {
          minute = Integer.parseInt(time[index]);
        }

        if (--index >= 0) {
          hour = Integer.parseInt(time[index]);
        }
      }
    }

    return (int)((minute*60 +hour*60*60)*1000+miliSecond);
  }

  /**
   * load keeps the prepared player when the path is unchanged, so consecutive clips from one audio
   * file only move the playback range.
   */
  private void play(String path, int startTime, int endTime) {
    mMediaManager.load(path);
    mMediaManager.play(startTime, endTime);
  }

  /**
   * Sends the page the ids of pars whose text targets this page's file, so the page can mark them
   * as tappable overlay elements.
   */
  private void initMediaOverlay(ViewingManager viewingManager) {
    String mediaOverlay = viewingManager.loadedItem.getResourceItem().getMediaOverlay();
    if ((mediaOverlay != null) && (mediaOverlay.length() > 0) && mSmilSpec.containsKey(mediaOverlay)) {
      SmilSpec smil = mSmilSpec.get(mediaOverlay);
      List<String> idList = smil.getIdList(viewingManager.loadedItem.getResourceItem().getResourcePath());
      viewingManager.controller.initMediaOverlay(idList);
    }
  }

  /**
   * Wraps one MediaPlayer and plays one clip [mStartTime, mEndTime] in milliseconds at a time.
   * Clip ends are found by polling on the main looper every 50 ms, and prepare runs synchronously.
   */
  private class MediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public String mRes;
    public MediaPlayer mMediaPlayer;
    public Handler mHandler;
    public int mStartTime;
    public int mEndTime;
    public boolean isPrepared;

    public MediaManager() {
      mHandler = new MediaHandler();
    }

    /**
     * Resets the clip state and cancels pending polls, so no stale tick advances the index after a
     * reload or stop.
     */
    private void init() {
      mRes = null;
      isPrepared = false;
      mStartTime = 0;
      mEndTime = 0;
      mHandler.removeMessages(MediaHandler.MSG_LOOP);
    }

    /**
     * A different resource releases the old player and builds a new one. Any failure leaves mRes
     * null, which releases that player and reports not playing.
     */
    public void load(String res) {
      Log.e(TAG, "load]path:" + res + ":" + mRes);
      if ((mRes != null) && mRes.equals(res)) {
        return;
      }

      try {
        init();
        if (mMediaPlayer != null) {
          mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setDataSource(res);
        mMediaPlayer.prepare();
        mRes = res;
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (mRes == null) {
        mMediaPlayer.release();
        mMediaPlayer = null;
        handleMediaOverlayStateChanged(false);
      }
    }

    /**
     * Stores the range first, so a player that is not yet prepared uses it in onPrepared. While
     * playing, only polling restarts and audio runs on into the next clip; when paused, seeking
     * starts playback through onSeekComplete.
     */
    public void play(int startTime, int endTime) {
      mStartTime = startTime;
      mEndTime = endTime;
      if (isPrepared) {
        if (mMediaManager.isPlaying()) {
          if (mHandler.hasMessages(MediaHandler.MSG_LOOP)) {
            mHandler.removeMessages(MediaHandler.MSG_LOOP);
          }
          mHandler.sendEmptyMessageDelayed(MediaHandler.MSG_LOOP, 50);
        } else {
          mMediaPlayer.seekTo(startTime);
        }
      }
    }

    /**
     * Clears state, stops and releases the player, and reports not playing.
     */
    public void stop() {
      init();
      if (mMediaPlayer != null) {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
      }

      handleMediaOverlayStateChanged(false);
    }

    /**
     * Keeps the player and its position; no state is reset.
     */
    public void pause() {
      if (mMediaPlayer != null) {
        mMediaPlayer.pause();
      }
    }

    public boolean isPlaying() {
      return (mMediaPlayer != null) && mMediaPlayer.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
      Log.e(TAG, "onPrepared]" + mp.isPlaying());
      // Playback starts from onSeekComplete after this seek, not here.
      isPrepared = true;
      if (!mp.isPlaying()) {
        mp.seekTo(mStartTime);
      }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
      // Each completed seek starts playback, restarts polling and reports playing.
      Log.e(TAG, "onSeekComplete]" + mp.getCurrentPosition());
      mp.start();
      if (mHandler.hasMessages(MediaHandler.MSG_LOOP)) {
        mHandler.removeMessages(MediaHandler.MSG_LOOP);
      }
      mHandler.sendEmptyMessageDelayed(MediaHandler.MSG_LOOP, 50);
      handleMediaOverlayStateChanged(true);
    }

    /**
     * Fires when the whole audio file ends, not at a clip boundary.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
      mHandler.removeMessages(MediaHandler.MSG_LOOP);
      handleMediaOverlayStateChanged(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      Log.e(TAG, "onError]what:" + what + ", extra:" + extra);
      handleMediaOverlayStateChanged(false);
      return false;
    }

    /**
     * Polling handler on the main looper; each tick either advances to the next par or schedules
     * another tick 50 ms later.
     */
    private class MediaHandler extends Handler {
      public final static int MSG_LOOP = 1;

      public MediaHandler() {
        super(Looper.getMainLooper());
      }

      @Override
      public void handleMessage(Message msg) {
        if (msg.what == MSG_LOOP) {
          int currentPosition = mMediaPlayer.getCurrentPosition();
          // A clip counts as finished within 50 ms either side of its end, e.g. end 4000 accepts
          // positions 3950 to 4050.
          if (((currentPosition+50) >= mEndTime) && (currentPosition-50 <= mEndTime)) {
            FixedLayoutEngine.this.play(++currentPlayIndex);
          } else {
            if (mHandler.hasMessages(MSG_LOOP)) {
              mHandler.removeMessages(MSG_LOOP);
            }
            mHandler.sendEmptyMessageDelayed(MSG_LOOP, 50);
          }
        }
      }
    }
  }

  /**
   * Par list of one SMIL document, filled by load(); it stays null when parsing fails.
   */
  private class SmilSpec {
    public String smilPath;
    public List<Par> parList;

    public SmilSpec(String path) {
      smilPath = path;
    }

    public void load() {
      parList = loadMediaOverlay(smilPath);
    }

    /**
     * Returns ids of pars whose text file name is a suffix of the page path, e.g. "p1.xhtml#w1" on
     * ".../p1.xhtml" gives "w1"; null when the document did not load.
     */
    public List<String> getIdList(String path) {
      if (parList == null) {
        return null;
      }

      List<String> idList = new ArrayList<String>();
      for (Par par : parList) {
        String src = par.getText().getSrc();
        String href = src.substring(src.lastIndexOf('/') + 1, src.lastIndexOf('#'));
        String id = src.substring(src.lastIndexOf('#') + 1);
        if (path.endsWith(href)) {
          idList.add(id);
        }
      }

      return idList;
    }

    /**
     * First par matching both the page and the id, or -1.
     */
    public int getIndex(String path, String id) {
      for (int i = 0; i < parList.size(); i++) {
        String src = parList.get(i).getText().getSrc();
        String href = src.substring(src.lastIndexOf('/') + 1, src.lastIndexOf('#'));
        String mid = src.substring(src.lastIndexOf('#') + 1);
        if (path.endsWith(href) && mid.equals(id)) {
          return i;
        }
      }

      return -1;
    }

    /**
     * Returns null past the end or when the list did not load.
     */
    public Par getPar(int index) {
      if ((parList != null) && (parList.size() > index)) {
        return parList.get(index);
      }
      return null;
    }
  }

  private void handleMediaOverlayStateChanged(final boolean isPlaying) {
    // Posted so the client is told on the main thread, even when this is called from MediaPlayer
    // callbacks.
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        mEngineClient.onMediaOverlayStateChanged(isPlaying);
      }
    });
  }
}
