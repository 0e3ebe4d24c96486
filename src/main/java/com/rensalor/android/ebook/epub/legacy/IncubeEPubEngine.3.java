package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.WebView;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.legacy.specs.OCFProcessor;
import com.rensalor.android.ebook.epub.legacy.specs.ResourceInfo;
import com.rensalor.android.util.IN3Log;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler {

    //////////////////////////////////////////////////
    /** An entry of the table of contents, images or tables. */
    class ContentsListItemT {
        public int nPage;
        public String strAnchorId;
        public String strFilePath;
        public String strTitle;
    }

    //////////////////////////////////////////////////
    /** The viewport meta of the xhtml. */
    class ViewportMeta {
        /**
         * This is a sentinel value, not a pixel size.
         */
        public static final int VIEWPORT_DEVICE_SPEC = -2;
        public static final int VIEWPORT_UNDEFINED   = -1;

        public float initialScale;
        public float maxScale;
        public float minScale;
        public boolean userScalable;
        /**
         * Width and height stay undefined until the document's viewport meta sets them.
         */
        public int width = VIEWPORT_UNDEFINED;
        public int height = VIEWPORT_UNDEFINED;
    }

    /** Page layout of the engine. */
    enum eLayoutMode {
        Port,
        LandSingle,
        LandDouble
    }

    //////////////////////////////////////////////////
    //
    private static class ThumbnailInfo {
        public String href;
        public String text;
    }


    //////////////////////////////////////////////////
    public eLayoutMode mLayoutMode;
    public boolean mExcludeNonLinear;
    public boolean mIsReflowable;
    public boolean mInFullscreenMode = false;

    public File mEBookDir;
    public ResourceInfo mResourceInfo;
    public IEPubAnnotationProvider mAnnotationProvider;
   
    // Viewing webviews and calculating webviews.
    public ArrayList<IncubeWebView> mViewingWebViews;
    public ArrayList<Boolean> mCalculatingWebViewFlags;
    public ArrayList<IncubeWebView> mCalculatingWebViews;
    public int mFreeCalculatingWebViewIndex = -1;   // -1: no calculating webview is free

    public ArrayList<ViewingWebViewController> mViewingWebViewControllers;
    
    public Handler mEventCallbackHandler;

    public NavInfo mNavInfo;
    /**
     * Page numbers are 1-based.
     */
    public int mCurrentPage = 1; // init to 1 (page #1 is the fist one that is being displayed in screen)
    public int mTotalPageCount = 0;
    public ArrayList<FilePageT> mPageList;

    // The current file index of the chapter file is currently being presented, or of which file to expect to be presented.
    public int mCurrentFileIndex = -1;

    public eLayoutMode getEngineLayoutMode() {
        return mLayoutMode;
    }

    public int getDisplayingPagesCount(eLayoutMode engineLayoutMode) {
        // Only the double landscape layout shows two pages at once.
        return engineLayoutMode == eLayoutMode.LandDouble ? 2 : 1;
    }

    /** Finds the index of the file containing the given page, or -1. */
    public int getFileIndex(int nPage) {
        // This shortcut assumes mCurrentFileIndex is kept in step with mCurrentPage.
        if ( nPage == mCurrentPage ) {
            return mCurrentFileIndex;
        }

        // Search the current file and its adjacent
        FilePageT currentFile = mPageList.get(mCurrentFileIndex);
        if ( nPage >= currentFile.nStartPage && nPage < currentFile.nStartPage + currentFile.nPageCounts) {
            return mCurrentFileIndex;
        } else if ( nPage < mCurrentPage ) {
            for (int idx = mCurrentFileIndex-1; idx >= 0; idx--) {
                FilePageT file = mPageList.get(idx);
                if ( nPage >= file.nStartPage && nPage < file.nStartPage + file.nPageCounts) {
                    return idx;
                }
            }
            return -1;
        } else {
            for (int idx = mCurrentFileIndex+1; idx < mPageList.size(); idx++) {
                FilePageT file = mPageList.get(idx);
                if ( nPage >= file.nStartPage && nPage < file.nStartPage + file.nPageCounts) {
                    return idx;
                }
            }
            return -1;
        }
    }

    /** Finds the page info of the file with the given path, or null. */
    public FilePageT getFilePageInfo(final String href) {
        FilePageT ret = null;
        for( int i = 0; i < mPageList.size(); i++ ) {
            FilePageT a = mPageList.get(i);
            if ( a.strFilePath.equals(href) ) {
                ret = a;
                break;
            }
        }
        return ret;
    }

    /** Finds the index of the file with the given path, or -1. */
    public int getSpineIndex(final String key) {
        int ret = -1;

        for( int i = 0; i < mPageList.size(); i++ ) {
            FilePageT a = mPageList.get(i);
            if ( a.strFilePath.equals(key) ) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    public EngineSettings getSettings() {
        // The settings are created on first access and then reused.
        if ( mEngineSettings == null ) {
            mEngineSettings = new EngineSettings();
        }

        return mEngineSettings;
    }

    public EngineSettings mEngineSettings;

    public void handleResource(final String rcName) {
        // Events are queued onto the handler and run later on its thread, not in the caller.
        synchronized (mEventCallbackHandler) {
            final EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(
                    EEngineCallbackEventType.HANDLE_RESOURCE, rcName);
            mEventCallbackHandler.post(runnable);
        }
    }

    public void hideFullScreenVideo() {
        synchronized (mEventCallbackHandler) {
            final EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(
                    EEngineCallbackEventType.ON_HIDE_FULLSCREEN_VIDEO);
            mEventCallbackHandler.post(runnable);
        }
    }

    /** Handles an etext30 link. Returns true if the link has that scheme. */
    public boolean handleLink(final String href) {
        if (href == null || href.length() == 0) {
            return false;
        }
        boolean isHandled = true;

        // <check etext30 scheme>
        final String scheme = "etext30://";
        // The scheme may appear anywhere in href, not only at its start. Everything after its
        // first occurrence is the path.
        final int index = href.indexOf(scheme);
        if (index == -1) {
            return false;
        }
        final String path = href.substring(index + scheme.length());
        // The specific handlers match on the lowercased path, while resource links keep the
        // original case.
        final String lowPath = path.toLowerCase();
        // </check etext30 scheme>

      if (handleMoveToLink(lowPath)) {
        } else if (handleOpenEtextLink(lowPath)) {
        } else if (handleVocaLink(lowPath)) {
        } else if (handleUserGuideLink(lowPath)) {
        } else { // resource link
            handleResourceLink(path);
            } // resource link end

        // Once the scheme is found, this is always true, whichever branch ran.
        return isHandled;
    }
    
    
    public IEPubThumbnailProvider getThumbnailpProvider(final String distPacketName) {
        if (isReflowable()) {
            IN3Log.e("Engine", "Can't surport reflowable layout mode yet.");
            return null;
        }
        if (mResourceInfo == null) {
            IN3Log.e("Engine", "No ResourceInfo. You should call openEPubFile method first.");
            return null;
        }
        // Thumbnails follow the spine order, filtered by mExcludeNonLinear.
        final List<String> hrefs = mResourceInfo.getSpine().getItemHrefs(mExcludeNonLinear);
        final List<ThumbnailInfo> texts = new ArrayList<ThumbnailInfo>(hrefs.size());
        for (int i = 0; i < hrefs.size(); i++) {
            ThumbnailInfo item = new ThumbnailInfo();
            item.href = hrefs.get(i);
            texts.add(item);
        }

        final NavInfo navInfo = getNavInfo();
        List<ThumbnailInfo> navSerialList = null;
        // A depth of -1 is taken as having no usable nav, so the items keep a null text.
        if (navInfo != null && navInfo.getDepth() != -1) {
            navSerialList = new ArrayList<ThumbnailInfo>(texts.size());
            serialize(navInfo.getTopNavItems(), navSerialList);
        }
        if (navSerialList != null) {
            // Copy the nav titles onto the spine items with the same href, consuming matched nav items.
            for (int i = 0; i < texts.size(); i++) {
                ThumbnailInfo item1 = texts.get(i);
                for (int j = 0; j < navSerialList.size(); j++) {
                    ThumbnailInfo item2 = navSerialList.get(j);
                    if (item1.href.equals(item2.href)) {
                        item1.text = item2.text;
                        navSerialList.remove(item2);
                    }
                }
                if (navSerialList.size() == 0) {
                    break;
                }
            }
        }
        return new SimpleThumbnailProvider(texts, distPacketName);
    }

    public void hideMenuView() {
    }

    /** Takes a free calculating webview, waiting for one if requested. */
    public WebView getFreeBackgroundWebView(boolean wait) {
        IN3Log.i("Engine", "PAGING:Engine:getFreeBackgroundWebView");
        // The flags list is the monitor for the whole pool. Every read and write of the flags and
        // of mFreeCalculatingWebViewIndex must hold it, or two callers could take the same
        // webview.
        synchronized (mCalculatingWebViewFlags) {

            // This is a loop rather than a single wait because wait() can wake without notify. It
            // returns only once another thread calls notify on mCalculatingWebViewFlags after
            // freeing a slot. With wait false, a full pool falls through to the null return below.
            while (wait && mFreeCalculatingWebViewIndex == -1) {
                try {
                    mCalculatingWebViewFlags.wait();
                } catch (InterruptedException e) {
                    IN3Log.e("Engine", "PAGING:Engine:getFreeBackgroundWebView", e);
                    // If interrupted while waiting, the caller gets null and no slot is taken.
                    return null;
                }
            }

            if (mFreeCalculatingWebViewIndex == -1) {
                IN3Log.e("Engine", "PAGING:Engine:getFreeBackgroundWebView mFreeCalculatingWebViewIndex:"
                        + mFreeCalculatingWebViewIndex);
                return null;
            }

            final WebView webview = mCalculatingWebViews.get(mFreeCalculatingWebViewIndex);
            // A true flag means this webview is taken.
            mCalculatingWebViewFlags.set(mFreeCalculatingWebViewIndex, true);

            // Point the free index at the lowest untaken slot, so the next caller does not have to
            // scan. If every flag is true, the index becomes -1 and later callers block or get
            // null.
            for (int i = 0; i < mCalculatingWebViewFlags.size(); i++) {
                if (mCalculatingWebViewFlags.get(i) == false) {
                    mFreeCalculatingWebViewIndex = i;
                    return webview;
                }
            }

            mFreeCalculatingWebViewIndex = -1;
            return webview;
        }
    }

    public void initBackgroundWebView(ArrayList<IncubeWebView> calculatingWebViews) {
        mCalculatingWebViews = calculatingWebViews;
        mCalculatingWebViewFlags = new ArrayList<Boolean>(mCalculatingWebViews.size());
        for (int i = 0; i < mCalculatingWebViews.size(); i++) {
            mCalculatingWebViewFlags.add(false);
        }
        // All slots start free, and slot 0 is handed out first.
        mFreeCalculatingWebViewIndex = 0;
    }

    /** Clears the text search results of all files. */
    public void initTextSearchResult(final String keyword) {
        // A null keyword leaves the old results in place. Any other keyword clears the results of
        // every file.
        if (keyword == null) {
            return; // nothing
        }

        keyword.trim().toLowerCase();

        // mark old keywords as stale
        for (int fi = 0; fi < mPageList.size(); fi++) {
            final FilePageT fpi = mPageList.get(fi);
            fpi.strSearchKeyword = null;
            fpi.arySearchResult = null;
        }
    }

    /** Get total count of the text search results for the keyword. */
    public int getTextSearchResultCount(final String keyword) {
        int resultCount = 0;
        for (int fi = 0; fi < mPageList.size(); fi++) {
            final FilePageT fpi = mPageList.get(fi);
            // The match is case-sensitive and exact against the keyword stored per file.
            if (fpi.strSearchKeyword != null && fpi.strSearchKeyword.equals(keyword)) {
                resultCount += (fpi.arySearchResult == null ? 0 : fpi.arySearchResult.size());
            }
        }

        return resultCount;
    }

    /** Get the text search result for the keyword at the given index over all files. */
    public IEPubTextSearchResultItem getTextSearchResultAt(final String keyword, final int index) {
        // walk to find the string
        int resultCount = 0;
        // index is global across files in spine order. If file 0 holds 2 results and file 1 holds
        // 3, index 3 is result 1 of file 1.
        for (int fi = 0; fi < mPageList.size(); fi++) {
            final FilePageT fpi = mPageList.get(fi);

            final int subResultCount;
            if (fpi.strSearchKeyword != null && fpi.strSearchKeyword.equals(keyword)) {
                if (fpi.arySearchResult == null) {
                    continue;
                }
                subResultCount = fpi.arySearchResult.size();
            } else {
                subResultCount = 0;
            }

            if (index < (resultCount + subResultCount)) {
                return fpi.arySearchResult.get(index - resultCount);
            } else {
                // not found; will look futher more into the next file
                resultCount += subResultCount;
            }
        }

        // not found
        return null;
    }

    /** Gets annotation list from the Java layer, and passes into the Javascript layer. */
    public void initAnnotations() {
        int fileIndex = mCurrentFileIndex;
        WebView webView = getWebViewByFileIndex(fileIndex);

        initAnnotations(webView, fileIndex);
    }

    public void initAnnotations(final WebView webView, int fileIndex) {

        final String JSON_FIELD_ANNOTATION_LIST = "ANNOTATION_LIST";

        // Out-of-range indices, including -1 when no file is current, are logged and ignored.
        if (fileIndex >= 0 && fileIndex < mPageList.size()) {
            // good
        } else {
            IN3Log.e("Engine", "initAnnotations: unavailable spine index: " + fileIndex);
            return;
        }

        final FilePageT fpi = mPageList.get(fileIndex);
        List<IAnnotationMarker> aryAnnotationResult = null;
        if (mAnnotationProvider != null) {
            aryAnnotationResult = mAnnotationProvider.getAnnotationList(fpi.strFilePath);
        }

        // With no provider or no list, the file's previous aryAnnotationResult stays as it was. An
        // empty list is still sent to the page.
        if (aryAnnotationResult == null) {
            return;
        }

        fpi.aryAnnotationResult = aryAnnotationResult;

        final JSONArray annotation_list = new JSONArray();
        for (IAnnotationMarker marker : aryAnnotationResult) {
            JSONObject item = new JSONObject();
            try {

                item.put("MARKER_ID", marker.getMarkerId());
                item.put("START_INDEX", marker.getStartIndex());
                item.put("END_INDEX", marker.getEndIndex());
                item.put("BG_COLOR", marker.getBgColor());
                item.put("HAS_MEMO", marker.isMemo());
                item.put("HAS_RECORD", marker.isRecord());
                annotation_list.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject param = new JSONObject();
        try {
            param.put(JSON_FIELD_ANNOTATION_LIST, annotation_list);
            // Only this path sends LAYOUT_MODE. The background path sends the list alone.
            param.put("LAYOUT_MODE", getMemoLayoutMode(fileIndex));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IncubeWebViewInterface.IN3_CallJavascriptCommand(
                "IN3_CMD_ACTION_INIT_ANNOTATION_LIST",
                param.toString(), getWebViewByFileIndex(fileIndex));
    }

    /**
     * Gets annotation list from the Java layer, and passes into the Javascript layer.
     * <p>
     * 
     * @param webView The webview to pass the list into.
     * @param spineName Path of the file.
     * @param aryAnnotationResult Annotation list.
     */
    public void initBackgroundAnnotations(final WebView webView, final String spineName,
            final List<IAnnotationMarker> aryAnnotationResult) {
        // aryAnnotationResult must not be null here. Unlike the bookmark variant, this method does
        // not check it.
        IN3Log.d("Engine", "initAnnotations >> list size : " + aryAnnotationResult.size());

        // An empty list is not sent, and the file's stored annotation list is left unchanged.
        if (aryAnnotationResult.size() == 0)
            return; // ignore

        // spineName must be the strFilePath of an entry in mPageList.
        final FilePageT fpi = getFilePageInfo(spineName);
        fpi.aryAnnotationResult = aryAnnotationResult;

        final JSONArray annotation_list1 = new JSONArray();
        for (IAnnotationMarker marker : aryAnnotationResult) {
            JSONObject item = new JSONObject();
            try {
                item.put("MARKER_ID", marker.getMarkerId());
                item.put("START_INDEX", marker.getStartIndex());
                item.put("END_INDEX", marker.getEndIndex());
                item.put("BG_COLOR", marker.getBgColor());
                item.put("HAS_MEMO", marker.isMemo());
                item.put("HAS_RECORD", marker.isRecord());
                annotation_list1.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject param = new JSONObject();
        try {
            param.put("ANNOTATION_LIST", annotation_list1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IncubeWebViewInterface.IN3_CallJavascriptCommand(
                "IN3_CMD_ACTION_INIT_ANNOTATION_LIST", param.toString(), webView);
    }

    /**
     * Gets bookmark list from the Java layer, and passes into the Javascript layer.
     * <p>
     * 
     * @param webView The webview to pass the list into.
     * @param spineName Path of the file.
     * @param aryBookmarkResult Bookmark list.
     */

    public void initBackgroundBookmarks(final WebView webView, final String spineName,
            final List<IBookmarkMarker> aryBookmarkResult) {
        IN3Log.d("Engine", "initBookmarks >> list size : "
                + (aryBookmarkResult == null ? "null" : aryBookmarkResult.size()));

        // Null and empty lists are both skipped, so the stored bookmark list is left unchanged.
        if (aryBookmarkResult == null || aryBookmarkResult.size() == 0) {
            return; // ignore
        }

        final FilePageT fpi = getFilePageInfo(spineName);
        fpi.aryBookmarkResult = aryBookmarkResult;

        final JSONArray bookmark_list = new JSONArray();
        for (IBookmarkMarker marker : aryBookmarkResult) {
            JSONObject item = new JSONObject();
            try {
                item.put("MARKER_ID", marker.getMarkerId());
                item.put("MARKER_INDEX", marker.getMarkerIndex());
                bookmark_list.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject param = new JSONObject();
        try {
            param.put("BOOKMARK_LIST", bookmark_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_INIT_BOOKMARK_LIST", param.toString(),
                            webView);
    }

    /**
     * Gets bookmark list from the Java layer, and passes into the Javascript layer.
     */
    public void initBookmarks() {
        int fileIndex = mCurrentFileIndex;
        WebView webVeiw = getWebViewByFileIndex(fileIndex);

        initBookmarks(webVeiw, fileIndex);
    }

    public void initBookmarks(final WebView webView, int fileIndex) {
        if (fileIndex >= 0 && fileIndex < mPageList.size()) {
            // good
        } else {
            IN3Log.e("Engine", "initAnnotations: unavailable spine index: " + fileIndex);
            return;
        }

        final FilePageT fpi = mPageList.get(fileIndex);
        List<IBookmarkMarker> aryBookmarkResult = null;
        if (mAnnotationProvider != null) {
            aryBookmarkResult = mAnnotationProvider.getBookmarkList(fpi.strFilePath);
        }

        // An empty list is still sent to the page. Only null skips the update.
        if (aryBookmarkResult == null) {
            return;
        }

        fpi.aryBookmarkResult = aryBookmarkResult;

        final JSONArray bookmark_list = new JSONArray();
        for (IBookmarkMarker marker : aryBookmarkResult) {
            JSONObject item = new JSONObject();
            try {
                item.put("MARKER_ID", marker.getMarkerId());
                item.put("MARKER_INDEX", marker.getMarkerIndex());
                bookmark_list.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject param = new JSONObject();
        try {
            param.put("BOOKMARK_LIST", bookmark_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_INIT_BOOKMARK_LIST", param.toString(),
                getWebViewByFileIndex(fileIndex));
    }

    /**
     * Gets userMarker list from the Java layer, and passes into the Javascript layer.
     */
    public void initUserMarkers() {

        for (ViewingWebViewController controller : mViewingWebViewControllers) {
            int fileIndex = controller.fileIndex;
            // Skip slots that hold no file.
            if (fileIndex != -1) {
                IncubeWebView webView = controller.webView;

                initAnnotations(webView, fileIndex);
                initBookmarks(webView, fileIndex);
            }
        }
    }

    public void hideFullscreenVideo() {
        if (mInFullscreenMode) {
            // Fullscreen video belongs to the current file's controller, so mCurrentFileIndex must
            // be loaded.
            getControllerByFileIndex(mCurrentFileIndex).webViewInterface.hideFullscreenVideo();
        }
    }

    /**
     * Hit-tests the given webview at the given location.
     */
    public WebViewHittestResult hittest(WebView webview, int location_X, int location_Y) {
        WebViewHittestResult ret = new WebViewHittestResult();

        // Any other webview type gets an empty result, not null.
        if (webview != null && webview instanceof IncubeWebView) {
            IncubeWebView iWebView = (IncubeWebView) webview;
            ret = iWebView.hittest(location_X, location_Y, ret);
        }
        return ret;
    }

    public ViewportMeta getViewportMeta() {
        return getControllerByFileIndex(mCurrentFileIndex).viewportMeta;
    }

    public float getForeViewerScale() {
        int fileIndex = mCurrentFileIndex;
        // This requires a current file. With index -1, the webview is null.
        WebView webView = getWebViewByFileIndex(fileIndex);

        return webView.getScale();
    }

    public int getTotalPage() {
        return mTotalPageCount;
    }
    
    public ArrayList<ContentsListItemT> getTableOfContents(){
        return null;
    }
    
    public ArrayList<ContentsListItemT> getTableOfImages(){
        return null;
    }
    
    public ArrayList<ContentsListItemT> getTableOfTables(){
        return null;
    }
    
    public String getSelectedText() {
        return null;
    }
    
    public int getFontSize(){
        return getSettings().mFontSize;
    }
    
    public String getFontFamily(){
        return getSettings().mFontFamily;
    }

    public boolean isFullscreenVideoMode() {
        return mInFullscreenMode;
    }

    public boolean isReflowable() {
        return mIsReflowable;
    }
    
    public boolean isSpread() {
        return (mLayoutMode == eLayoutMode.LandDouble);
    }
    
    public NavInfo getNavInfo() {
        if(mEBookDir==null) {
            IN3Log.e("Engine", "getNavInfo] No eBook diretory file.");
            return null;
        }
        final NavInfo navInfo;
        // This also returns null before the book is opened. Failures are not cached, so a later
        // call tries again.
        if (mResourceInfo == null) {
            IN3Log.e("Engine", "getNavInfo] No ResourceInfo about this book. You shoul call openEPubFile method first.");
            return null;
        } else if (mNavInfo != null) {
            navInfo = mNavInfo;
        } else {
            final String ncxOrNav;
            final int type;
            final String version = mResourceInfo.getVersion();
            // Only the exact strings "2.0" (NCX, type 1) and "3.0" (nav document, type 2) are
            // accepted.
            if ("2.0".equals(version)) {
                ncxOrNav = mResourceInfo.getNcx();
                type = 1;
            } else if ("3.0".equals(version)) {
                ncxOrNav = mResourceInfo.getNav();
                type = 2;
            } else {
                IN3Log.e("Engine", "getNavInfo] Wrong version info.");
                return null;
            }
            final NavInfo temp;
            final String packagePath = mResourceInfo.getPackagePath();
            // The nav path is relative to the package directory. For example, packagePath "OEBPS"
            // and ncx "toc.ncx" give "OEBPS/toc.ncx". A null packagePath uses the bare name.
            final String path = new StringBuilder(packagePath == null ? "" : packagePath + "/").append(ncxOrNav).toString();
            if(isReflowable()) {
                temp = OCFProcessor.getNavInfoFromDir(mEBookDir, path, type);
            } else {
                temp = OCFProcessor.getNavInfoFromDir(mEBookDir, path, type);
                // Only the fixed-layout path numbers the nav items. It always passes true to
                // getItemHrefs, unlike the thumbnail path, which passes mExcludeNonLinear.
                setPageNo(temp.getTopNavItems(), mResourceInfo.getSpine().getItemHrefs(true));
            }
            navInfo = temp;
            mNavInfo = navInfo;
        }
        return navInfo;
    }

    public int getViewingWebViewIndex() {
        // This uses the same round-robin mapping as getWebViewByFileIndex.
        return mCurrentFileIndex % mViewingWebViews.size();
    }

    /**
     * Get the currently displaying(=viewing) webview by query the displaying file index.
     */
    public WebView getWebViewByFileIndex(int fileIndex) {
        if (fileIndex == -1) {
            return null;
        }
        // Files share the viewing webviews round-robin. With 3 webviews, files 1, 4 and 7 all map
        // to webview 1.
        int webViewIndex = fileIndex % mViewingWebViews.size();
        WebView webView = mViewingWebViews.get(webViewIndex);

        if (webView instanceof IncubeWebView) {
            IncubeWebView iWebview = (IncubeWebView) webView;
            // The engine is attached lazily, the first time a webview is looked up.
            if (iWebview.hasEngine() == false) {
                iWebview.setEPubEngine(this);
            }
        }
        return webView;
    }

    public ResourceInfo getResourceInfo() {
        if (mResourceInfo == null) {
            IN3Log.e("Engine", "getResourceInfo] No ResourceInfo. You should call openEPubFile method first.");
            return null;
        }
        return mResourceInfo;
    }

    /** Gets webview index from pageNo. */
    public int getWebViewIndex(int nPage) {
        int fileIndex = getFileIndex(nPage);
        if (fileIndex == -1) {
            IN3Log.e("Engine", "getWebViewIndex:can't find the file containing page #" + nPage);
            return -1;
        }

        // Files with the same remainder share a slot. The controller's fileIndex tells which of
        // them, if any, is loaded there now.
        int webViewIndex = fileIndex % mViewingWebViews.size();
        ViewingWebViewController controller = mViewingWebViewControllers.get(webViewIndex);

        if (controller.fileIndex == fileIndex) {
            return webViewIndex;
        }
        IN3Log.e("Engine", "getWebViewIndex:file #" + fileIndex + " has not been loaded yet.");

        return -1;
    }
    
    public boolean hasResourceItem(int webviewIdx) {
        // A fileIndex of -1 marks a slot with no file loaded.
        return mViewingWebViewControllers.get(webviewIdx).fileIndex > -1;
    }

}
