package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.WebView;
import com.rensalor.android.ebook.epub.legacy.specs.BookInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavItem;
import com.rensalor.android.util.IN3Log;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engine that drives the EPUB WebViews by sending IN3_CMD_* JavaScript commands and reports their
 * events to the app by posting runnables to mEventCallbackHandler.
 */
@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler {
    public Handler mEventCallbackHandler;
    public ArrayList<IncubeWebView> mViewingWebViews;
    public ArrayList<IncubeWebView> mCalculatingWebViews;
    /**
     * Index-aligned with mCalculatingWebViews; freeBackgroundWebView sets an entry to false when
     * that view is freed. This list is also the lock and wait/notify monitor for the calculating
     * pool.
     */
    public ArrayList<Boolean> mCalculatingWebViewFlags;
    public BookInfo mBookInfo;
    /**
     * -1 means no free index is recorded. freeBackgroundWebView only fills it while it is -1.
     */
    public int mFreeCalculatingWebViewIndex = -1;
    public boolean mIsReflowable;
    public ArrayList<FilePageT> mPageList;
    public int mCurrentPage = 1;
    /**
     * -1 until a display option is set; getDisplayOption logs an error and returns -1 in that
     * state.
     */
    public int mDisplayOption = -1;
    public int mCurrentFileIndex = -1;
    public ArrayList<ViewingWebViewController> mViewingWebViewControllers;
    public eLayoutMode mLayoutMode;

    /**
     * Every callback follows the same pattern. It builds an EngineEventCallbackRunnable and posts
     * it, so the listener runs on the handler's looper thread, not the calling thread. The lock
     * keeps posts from different threads from interleaving. mEventCallbackHandler must be set
     * before any callback, because synchronizing on null throws NullPointerException.
     */
    public void callbackOnAnnotationModified(String marker, String configs, String color, boolean hasMemo, boolean hasRecord) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ANNOTATION_MODIFIED,
                    marker, configs, color, hasMemo, hasRecord);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnAnnotationSelected(String marker, String xpath, String configs, String color, boolean hasMemo,
            boolean hasRecord, int left, int top, int right, int bottom, int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ANNOTATION_SELECTED,
                    marker, xpath, configs, color, hasMemo, hasRecord, left, top, right, bottom, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnAudioActionHandled(String marker, int action) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_AUDIO_ACTION_HANDLED,
                    marker, action);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnAudioEventOccured(String marker, int eventType) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_AUDIO_EVENT_OCCURED,
                    marker, eventType);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnEtextClicked(String event, int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ETEXT_CLICKED,
                    event, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnFirstPageHit() {
        synchronized (mEventCallbackHandler) {
            // mPageList must not be empty here; get(0) throws IndexOutOfBoundsException otherwise.
            // The same applies to the last-page lookup below.
            FilePageT filePage = mPageList.get(0);
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_FIRST_PAGE_HIT,
                    filePage.strFilePath);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnLastPageHit() {
        synchronized (mEventCallbackHandler) {
            FilePageT filePage = mPageList.get(mPageList.size() - 1);
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_LAST_PAGE_HIT,
                    filePage.strFilePath);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnMemoIconSelected(String marker, String text, int left, int top, int right, int bottom, int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_MEMO_ICON_SELECTED,
                    marker, text, left, top, right, bottom, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnNotifySelectionPosition(boolean hasSelection, int top, int left, int right, int bottom, String keyword,
            int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_NOTIFY_SELECTION_POSITION,
                    hasSelection, top, left, right, bottom, keyword, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnPostPageCalculation(int page, int totalPages, int fileIndex) {
        synchronized (mEventCallbackHandler) {
            // fileIndex indexes mPageList, so it must be a valid file index, not a page number.
            FilePageT filePage = mPageList.get(fileIndex);
            // progress of the page inside its file
            float percent = (float) (page - filePage.nStartPage + 1) / filePage.nPageCounts;
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_POST_PAGE_CALCULATION,
                    page, totalPages, fileIndex, percent);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnPrePageCalculation() {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_PRE_PAGE_CALCULATION);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackOnRecordIconSelected(String marker, String text, int left, int top, int right, int bottom, int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_RECORD_ICON_SELECTED,
                    marker, text, left, top, right, bottom, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackPageInfoUpdated(int page, int totalPages, int fileIndex, String chapter) {
        synchronized (mEventCallbackHandler) {
            FilePageT filePage = mPageList.get(fileIndex);
            // progress of the page inside its file
            float percent = (float) (page - filePage.nStartPage + 1) / filePage.nPageCounts;
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_UPDATE_PAGE_INFO,
                    page, totalPages, fileIndex, percent, chapter);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackPageLoadingFinished(String filePath, boolean succeed) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_PAGE_LOADING_FINISHED,
                    filePath, succeed);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackPageLoadingStarted(String filePath) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_PAGE_LOADING_STARTED,
                    filePath);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackSelectionCanceled() {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_CANCEL_SELECTION);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackSelectionUpdated(int left, int top, int right, int bottom, int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_UPDATE_SELECTION,
                    left, top, right, bottom, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackShowBookmark(boolean show) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.SHOW_BOOKMARK_ICON,
                    show);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackTextSearchDone(String keyword) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_TEXT_SEARCH_DONE,
                    keyword);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackTextSearchResultUpdate(String keyword) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_TEXT_SEARCH_RESULT_UPDATE,
                    keyword);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void callbackTextSearchStart(String keyword) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_TEXT_SEARCH_START,
                    keyword);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void close() {
    }

    public void createTextHighlight(WebView view, String bgColor) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("BG_COLOR", bgColor);
            jsObj.put("HAS_MEMO", false);
            jsObj.put("HAS_RECORD", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MARK_ANNOTATION", jsObj.toString(), view);
    }

    public void createTextUnderline(WebView view) {
        JSONObject jsObj = new JSONObject();
        try {
            // An empty BG_COLOR is the only difference from createTextHighlight. Both send the
            // same mark command.
            jsObj.put("BG_COLOR", "");
            jsObj.put("HAS_MEMO", false);
            jsObj.put("HAS_RECORD", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MARK_ANNOTATION", jsObj.toString(), view);
    }

    public void createMemo(int fileIndex, WebView view, String bgColor) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("BG_COLOR", bgColor);
            jsObj.put("HAS_MEMO", true);
            jsObj.put("HAS_RECORD", false);
            String layoutMode = getMemoLayoutMode(fileIndex);
            jsObj.put("LAYOUT_MODE", layoutMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MARK_ANNOTATION", jsObj.toString(), view);
    }

    public void createRecord(int fileIndex, WebView view, String bgColor) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("BG_COLOR", bgColor);
            jsObj.put("HAS_MEMO", false);
            jsObj.put("HAS_RECORD", true);
            String layoutMode = getMemoLayoutMode(fileIndex);
            jsObj.put("LAYOUT_MODE", layoutMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MARK_ANNOTATION", jsObj.toString(), view);
    }

    public void clearBookmarksOnCurrentPage() {
        WebView webView = getWebViewByFileIndex(mCurrentFileIndex);
        String jsonString = "";

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_CLEAR_BOOKMARK", jsonString, webView);
    }

    public void deleteAnnotation(WebView view, String markerID) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("MARKER_ID", markerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_DELETE_ANNOTATION", jsObj.toString(), view);
    }

    public NavItem findNavItemFromPageNumber(int pageNumber) {
        return getNavInfo().findNavItem(pageNumber);
    }

    public void cancelSelection(WebView view) {
        // Without a view, nothing is sent.
        if (view == null) {
            return;
        }
        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_CANCEL_SELECTION", null, view);
    }

    public void findNext(String searchText) {
        WebView webView = getWebViewByFileIndex(mCurrentFileIndex);

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("KEYWORD", searchText);
            jsObj.put("FORWARD", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_FIND_TEXT", jsObj.toString(), webView);

    }

    public void findPrev(String searchText) {
        WebView webView = getWebViewByFileIndex(mCurrentFileIndex);

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("KEYWORD", searchText);
            jsObj.put("FORWARD", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_FIND_TEXT", jsObj.toString(), webView);
    }

    public boolean checkAndLoadSMILFile(String filePath, MediaOverlayListener listener) {
        return false;
    }

    /**
     * A page move recorded for later. Each mode reads only the fields its factory fills: page
     * number for PAGE_NUMBER, object id for OBJECT_ID, keyword plus sequence plus page number for
     * SEARCH_RESULT, and proportion for PROPORTION.
     */
    class PageMovePending {
        /* For specific page number */
        public static final int MOVE_PAGE_BY_PAGE_NUMBER = 0;

        public static final int MOVE_PAGE_BY_OBJECT_ID = 1;

        public static final int MOVE_PAGE_BY_SEARCH_RESULT = 2;

        public static final int MOVE_PAGE_BY_PROPORTION = 3;

        public int mPendingMode;
        public int mPageNumber;
        public String mObjectId;
        public String mSearchKeyword;
        public int mSearchSequence;
        public float mProportion;

        public PageMovePending(int mode) {
            mPendingMode = mode;
        }
    }

    public PageMovePending createPageMovePendingByPageNumber(int pageNumber) {
        PageMovePending pending = new PageMovePending(PageMovePending.MOVE_PAGE_BY_PAGE_NUMBER);
        pending.mPageNumber = pageNumber;

        return pending;
    }

    public PageMovePending createPageMovePendingByProportion(float proportion) {
        PageMovePending pending = new PageMovePending(PageMovePending.MOVE_PAGE_BY_PROPORTION);
        pending.mProportion = proportion;

        return pending;
    }

    public PageMovePending createPageMovePendingByObjectId(String objectId) {
        PageMovePending pending = new PageMovePending(PageMovePending.MOVE_PAGE_BY_OBJECT_ID);
        pending.mObjectId = objectId;

        return pending;
    }

    public PageMovePending createPageMovePendingBySearchResult(String keyword, int searchId, int pageNumber) {
        PageMovePending pending = new PageMovePending(PageMovePending.MOVE_PAGE_BY_SEARCH_RESULT);
        pending.mSearchKeyword = keyword;
        pending.mSearchSequence = searchId;
        pending.mPageNumber = pageNumber;

        return pending;
    }

    enum eLayoutMode {
        Port,
        LandSingle,
        LandDouble,
    }

    interface MediaOverlayListener {
        void onSMILSeqTagStarted(String paragraphID);

        void onSMILSeqTagFinished(String paragraphID);

        void onSMILParTagStarted(String paragraphID);

        void onSMILParTagFinished(String paragraphID);
    }

    public boolean canMoveToNext() {
        /* Check whether the next pages still fit in the current file or not.*/
        int curPageFileIndex = mCurrentFileIndex;
        ViewingWebViewController controller = getControllerByFileIndex(curPageFileIndex);

        // pageFromFile plus the pages on screen must still fit inside the current file's page
        // count. For example, a 10-page file at page 9 with 2 pages shown gives 11, so 1 page must
        // come from later files.
        int pageCount = controller.pageFromFile + getDisplayingPagesCount();
        if (pageCount <= mPageList.get(curPageFileIndex).nPageCounts) {
            return true;
        }

        /* Find whether there are enough pages or not. */
        pageCount += -mPageList.get(curPageFileIndex).nPageCounts;
        for (int i = curPageFileIndex + 1; i < mPageList.size(); i++) {
            int pageCounts = mPageList.get(i).nPageCounts;
            if (pageCounts == -1) {
                return false;
            }

            pageCount -= pageCounts;
            if (pageCount <= 0) {
                return true;
            }
        }

        return false;
    }

    public boolean canMoveToPrev() {
        /* Check whether the previous pages still fit in the current file or not.*/
        int curPageFileIndex = mCurrentFileIndex;
        ViewingWebViewController controller = getControllerByFileIndex(curPageFileIndex);

        int displayCount = getDisplayingPagesCount();
        // With page 3 and 2 pages shown, 3 - 2 = 1 > 0, so the move stays inside this file.
        if (controller.pageFromFile - displayCount > 0) {
            return true;
        }

        /* Find whether there are enough pages or not. */
        int pageCount = displayCount - controller.pageFromFile;
        for (int i = curPageFileIndex - 1; i >= 0; i--) {
            int pageCounts = mPageList.get(i).nPageCounts;
            if (pageCounts == -1) {
                return false;
            }

            pageCount -= pageCounts;
            if (pageCount < 0) {
                return true;
            }
        }

        return false;
    }

    public void freeBackgroundWebView(WebView webView) {
        IN3Log.i("Engine", "PAGING:Engine:freeBackgroundWebView");
        // notify below must run while this monitor is held, or it throws
        // IllegalMonitorStateException. The flag change and the reset happen under the same lock,
        // so a woken waiter sees the view as free.
        synchronized (mCalculatingWebViewFlags) {
            int viewIndex = -1;
            for (int i = 0; i < mCalculatingWebViews.size(); i++) {
                // Matches with equals. If webView is not in the pool, no flag changes, but a
                // waiter is still notified.
                if (mCalculatingWebViews.get(i).equals(webView)) {
                    viewIndex = i;
                    mCalculatingWebViewFlags.set(i, false);
                    resetWebView(webView);
                    break;
                }
            }

            if (mFreeCalculatingWebViewIndex == -1 && viewIndex != -1) {
                mFreeCalculatingWebViewIndex = viewIndex;
            }

            // notify the changes of free calculating webview array.
            mCalculatingWebViewFlags.notify();
        }
    }

    public BookInfo getBookInfo() {
        if (mBookInfo == null) {
            IN3Log.e("Engine", "getBookInfo] No BookInfo. You should call openEPubFile method first.");
            return null;
        }
        return mBookInfo;
    }

    public String[] getCachedFiles() {
        // Controllers with fileIndex -1 hold no file and are skipped. The result is compacted and
        // keeps controller order.
        String[] cachedFiles = new String[mViewingWebViewControllers.size()];
        int cachedFileCount = 0;
        for (ViewingWebViewController controller : mViewingWebViewControllers) {
            if (controller.fileIndex != -1) {
                cachedFiles[cachedFileCount++] = mPageList.get(controller.fileIndex).strFilePath;
            }
        }
        String[] ret = new String[cachedFileCount];
        System.arraycopy(cachedFiles, 0, ret, 0, cachedFileCount);
        return ret;
    }

    /**
     * Writes into outIndex, which needs at least 2 slots. Slot 0 is the view slot (fileIndex %
     * view count, so with 3 views file 7 maps to slot 1). Slot 1 is the 1-based page inside that
     * file. Both stay -1 when the target page lies outside the cached window.
     */
    public void getCachedViewIndex(int moveOffset, int[] outIndex) {
        outIndex[0] = -1;
        outIndex[1] = -1;

        int startFileIndex = mCurrentFileIndex;
        // The window reaches floor(n/2) files forward and, below, floor((n-1)/2) files back. With
        // 5 controllers that is 2 and 2; with 4 it is 2 and 1.
        int loopCount = (int) Math.floor(mViewingWebViewControllers.size() / 2.0F);

        int traverseFileIndex;
        int remainPage;
        int pageCounts;
        // This read runs even for moveOffset 0, so mCurrentFileIndex must already be a valid file
        // index.
        FilePageT filePage = mPageList.get(mCurrentFileIndex);
        ViewingWebViewController currentController = getControllerByFileIndex(startFileIndex);

        if (moveOffset == 0) {
            outIndex[0] = mCurrentFileIndex % mViewingWebViews.size();
            outIndex[1] = currentController.pageFromFile;
            return;
        }

        if (moveOffset > 0) {
            // For example, a 10-page file at page 8 with offset 2 gives 0, so the target is page
            // 10 of the same file.
            if (filePage.nPageCounts - currentController.pageFromFile - moveOffset >= 0) {
                /* If the gap between current page and next page is in the current file, */
                outIndex[0] = mCurrentFileIndex % mViewingWebViews.size();
                outIndex[1] = currentController.pageFromFile + moveOffset;
                return;
            }

            traverseFileIndex = mCurrentFileIndex + loopCount;
            if (traverseFileIndex >= mPageList.size()) {
                traverseFileIndex = mPageList.size() - 1;
            }
            // Page within the next file. For example, page 8 plus offset 3 in a 10-page file gives
            // page 1 of the next file.
            remainPage = currentController.pageFromFile + moveOffset - filePage.nPageCounts;

            for (int i = mCurrentFileIndex + 1; i <= traverseFileIndex; i++) {
                pageCounts = mPageList.get(i).nPageCounts;
                if (pageCounts - remainPage >= 0) {
                    outIndex[0] = i % mViewingWebViews.size();
                    outIndex[1] = remainPage;
                    return;
                }

                remainPage -= pageCounts;
            }

            return;
        }

        // Moving back, a result of 0 or less lies in earlier files. For example, page 2 with
        // offset -3 gives -1, and a previous 10-page file turns that into page 9.
        remainPage = currentController.pageFromFile + moveOffset;
        if (remainPage <= 0) {
            traverseFileIndex = mCurrentFileIndex - (int) Math.floor((mViewingWebViewControllers.size() - 1) / 2.0F);
            if (traverseFileIndex < 0) {
                traverseFileIndex = 0;
            }

            for (int i = mCurrentFileIndex - 1; i >= traverseFileIndex; i--) {
                pageCounts = mPageList.get(i).nPageCounts;
                remainPage += pageCounts;
                if (remainPage > 0) {
                    outIndex[0] = i % mViewingWebViews.size();
                    outIndex[1] = remainPage;
                    return;
                }
            }
            return;
        }
        outIndex[0] = mCurrentFileIndex % mViewingWebViews.size();
        outIndex[1] = remainPage;
    }

    public int getColumnCount() {
        return getColumnCount(mLayoutMode);
    }

    public int getColumnCount(eLayoutMode layoutMode) {
        // Two columns only for reflowable books in LandDouble. Fixed-layout books and other modes
        // always use one.
        return mIsReflowable && layoutMode == eLayoutMode.LandDouble ? 2 : 1;
    }

    public int getColumnGap() {
        return getSettings().mColumnGap;
    }

    public int getCurrFileIndex() {
        return mCurrentFileIndex;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getDisplayOption() {
        if (mDisplayOption == -1) {
            IN3Log.e("Engine", "getDisplayOption] You should call openEPubFile first.");
            return -1;
        }

        return mDisplayOption;
    }

    public int getDisplayingPagesCount() {
        return getDisplayingPagesCount(mLayoutMode);
    }
}
