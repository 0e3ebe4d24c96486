package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.SurfaceView;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.rensalor.android.ebook.epub.legacy.specs.BookInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavItem;
import com.rensalor.android.util.IN3Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler {

    public void removeBookmarksById(String markerIds[]) {
        if (markerIds == null) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < markerIds.length; i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("BOOKMARKER_ID", markerIds[i]);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BOOKMARK_LIST", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebView webView = getWebViewByFileIndex(mCurrentFileIndex);
        IncubeWebViewInterface.IN3_CallJavascriptCommand(
                "IN3_CMD_ACTION_DELETE_BOOKMARKS",
                jsonObject.toString(), webView);
    }

    public void requestSelectAnnotation(WebView targetWebView, String markerId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MARKER_ID", markerId);

            IncubeWebViewInterface.IN3_CallJavascriptCommand(
                    "IN3_CMD_ACTION_SELECT_ANNOTATION",
                    jsonObject.toString(), targetWebView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resetWebView(WebView webView) {
        if(webView != null){
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl("about:blank");
            webView.addJavascriptInterface(new IncubeWebViewInterface(),
                    "IN3JSBridge");
        }
    }

    public void resume() {

    }

    public void selectTextFromHandlePosition(int x1, int y1, int x2, int y2) {
        final WebView webView = getWebViewByFileIndex(mCurrentFileIndex);
        if (webView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BEGIN_POINT_X", x1);
            jsonObject.put("BEGIN_POINT_Y", y1);
            jsonObject.put("END_POINT_X", x2);
            jsonObject.put("END_POINT_Y", y2);

            jsonObject.put("debug_seq", String.format("%05d", _debug_seq++));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand(
                "IN3_CMD_ACTION_SET_SELECTION",
                jsonObject.toString(), webView);
    }

    public void setBookmarkToCurrentPage() {
        final WebView webView = getWebViewByFileIndex(mCurrentFileIndex);

        IncubeWebViewInterface.IN3_CallJavascriptCommand(
                "IN3_CMD_ACTION_SET_BOOKMARK", "", webView);
    }

    public void setColumnGap(int gapPx) {
        getSettings().mColumnGap = gapPx;
    }

    public void setDefaultColors(String fgColor, String bgColor) {
        EngineSettings settings = getSettings();
        settings.setBgColor(bgColor);
        settings.setFgColor(fgColor);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FOREGROUND_COLOR", fgColor);
            jsonObject.put("BACKGROUND_COLOR", bgColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (WebView webView : mViewingWebViews) {
            IncubeWebViewInterface.IN3_CallJavascriptCommand(
                    "IN3_CMD_ACTION_CHANGE_COLORS",
                    jsonObject.toString(), webView);
        }
    }

    public void setDefaultFont(int fontSize, String fontFamily) {
        EngineSettings settings = getSettings();
        settings.setFontSize(fontSize);
        settings.setFontFamily(fontFamily);

        if (mIsEpubSet == true) {
            reCalcLayout();
        }
    }

    public void setEPubAnnotationProvider(IEPubAnnotationProvider provider) {
        this.mAnnotationProvider = provider;
    }

    public void setEngineLayoutMode(eLayoutMode newLayoutMode) {
        setEngineLayoutMode(newLayoutMode, false);
    }

    public void setEngineLayoutMode(eLayoutMode newLayoutMode,
            boolean isPageIndexAlreadyChanged) {
        if (mLayoutMode == newLayoutMode) {
            return;
        }
        eLayoutMode oldLayoutMode = mLayoutMode;
        mLayoutMode = newLayoutMode;
        if (mIsEpubSet == false) {
            return;
        }

        if (mIsReflowable) {
            reCalcLayout();
        } else {
            switch (oldLayoutMode) {
            case LandDouble:
                int pageIndex = mCurrentFileIndex;
                if (isPageIndexAlreadyChanged || mBackToRight) {
                    pageIndex += 1;
                }
                setupViewingWebViews(pageIndex);
                mBackToRight = false;
                break;

            default:
                if (mCurrentFileIndex % 2 != 0) {
                    mBackToRight = true;
                }
                setupViewingWebViews(mCurrentFileIndex);
                break;
            }
        }
    }

    public void setFontSize(int fontSize) {
        getSettings().setFontSize(fontSize);

        if (mIsEpubSet == true) {
            reCalcLayout();
        }
    }

    public void setPageLayoutSettings(int fontSize, String fontFamily,
            String fgColor, String bgColor, int gapPx, int layoutFlugs) {
        EngineSettings settings = getSettings();
        if ((layoutFlugs & 1) != 0) {
            settings.setFontSize(fontSize);
        }

        if ((layoutFlugs & 2) != 0) {
            settings.setFontFamily(fontFamily);
        }

        if ((layoutFlugs & 4) != 0) {
            settings.setBgColor(bgColor);
        }

        if ((layoutFlugs & 8) != 0) {
            settings.setFgColor(fgColor);
        }

        if ((layoutFlugs & 0x10) != 0) {
            settings.setColumnGap(gapPx);
        }

        if (mIsEpubSet == true) {
            reCalcLayout();
        }
    }

    public void setupPageCalculatingWebView(WebView targetWebView) {
        if(targetWebView != null){
            IncubeWebViewInterface jsInterface;
            jsInterface = new IncubeWebViewInterface((!isReflowable()));
            jsInterface.setIIncubeWebViewInterfaceListener(new PageCalculatingWebViewInterfaceListener());
            jsInterface.setWebView(targetWebView);

            setupWebViewDefaultSettings(targetWebView);
            targetWebView.addJavascriptInterface(jsInterface,
                    "IN3JSBridge");
        }
    }

    public void setupTextSearchWebView(WebView targetWebView, String keyword) {
        if (targetWebView != null) {
            IncubeWebViewInterface jsInterface;
            jsInterface = new IncubeWebViewInterface((!isReflowable()));
            jsInterface.setIIncubeWebViewInterfaceListener(new TextSearchWebViewInterfaceListener(keyword));
            jsInterface.setWebView(targetWebView);
            
    		setupWebViewDefaultSettings(targetWebView);
    		targetWebView.addJavascriptInterface(jsInterface,
    				"IN3JSBridge");
        }
    }


    public void setupThumbnailWebView(WebView webView,
            IncubeWebViewInterface.IIncubeWebViewInterfaceListener listener) {
        if(webView != null){
            IncubeWebViewInterface jsInterface;
            jsInterface = new IncubeWebViewInterface((!isReflowable()));
            jsInterface.setIIncubeWebViewInterfaceListener(listener);
            jsInterface.setWebView(webView);
    		setupWebViewDefaultSettings(webView);
    		webView.addJavascriptInterface(jsInterface,
                    "IN3JSBridge");
        }
    }

    public void setupViewingWebViews(int fileIndex) {
        setupViewingWebViews(fileIndex, null, false);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "SetJavaScriptEnabled" })
    public void setupWebViewDefaultSettings(WebView targetWebView) {
        WebSettings webSettings = targetWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        targetWebView.setVerticalScrollBarEnabled(false);
        targetWebView.setHorizontalScrollBarEnabled(false);

        if (isReflowable()) {
            webSettings.setUseWideViewPort(false);
            webSettings.setLoadWithOverviewMode(false);
        } else {
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setMinimumFontSize(1);
            webSettings.setMinimumLogicalFontSize(1);
        }
    }


    public void showFullScreenVideo(SurfaceView videoSurfaceView) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable callback = new EngineEventCallbackRunnable(
                    EEngineCallbackEventType.ON_SHOW_FULLSCREEN_VIDEO,
                    videoSurfaceView);

            mEventCallbackHandler.post(callback);
        }
    }

    public void showMenuView() {

    }

    public void showUserGuide() {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable callback = new EngineEventCallbackRunnable(
                    EEngineCallbackEventType.SHOW_USER_GUIDE);

            mEventCallbackHandler.post(callback);
        }
    }

    public void showVoca(int pageNum, int resourceNum) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable callback = new EngineEventCallbackRunnable(
                    EEngineCallbackEventType.SHOW_VOCA, pageNum, resourceNum);

            mEventCallbackHandler.post(callback);
        }
    }

    public void start() {

    }

    public void startSelection(float screenX, float screenY) {
        final WebView webView = getWebViewByFileIndex((mCurrentFileIndex));
        startSelection(webView, screenX, screenY);
    }

    public void startSelection(WebView webView, float screenX, float screenY) {
        if (webView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("POINT_X", screenX);
            jsonObject.put("POINT_Y", screenY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand(
"IN3_CMD_ACTION_START_SELECTION",
                jsonObject.toString(), webView);
    }

    public void startTextSearch(String keyword) {
        if(keyword == null){
            return;
        }

        keyword = keyword.trim();
        if(keyword.length() == 0){
            return;
        }

        // reset search status for the keyword
        initTextSearchResult(keyword);

        callbackTextSearchStart(keyword);

        // spawn text search task
        TextSearchTask task = new TextSearchTask(keyword);

        ArrayList<String> localPages = new ArrayList<String>();
        for (int i = 0; i < mPageList.size(); i++) {
            localPages.add(mPageList.get(i).strFilePath);
        }
        task.execute(new String[][]{localPages.toArray(new String[0])});
    }

    public void stop() {

    }

    public void stopAudio(int fileIndex) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("TYPE_ACTION", "stop");

            WebView currentWebView = getWebViewByFileIndex(fileIndex);

            IncubeWebViewInterface.IN3_CallJavascriptCommand(
                    "IN3_CMD_USER_AUDIO_EVENT",
                    jsonObj.toString(), currentWebView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unregisterEPubEngineEventListener(IEPubEngineEventListener listener) {
        synchronized (mEngineEventListener) {
            if (mEngineEventListener.contains(listener)) {
            	mEngineEventListener.remove(listener);
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // [ Interfaces for update page layout status ]
    public synchronized void updateAnnotationList(String filePath,
            JSONArray jsonArray) {
        IN3Log.d("Engine", "updateAnnotationList: " + filePath + ":"
                + jsonArray.length());
        FilePageT updteTarget = getFilePageInfo(filePath);
        if (updteTarget.aryAnnotationResult == null) {
            return;
        }

        // if the start page is known, convert to global page numbers
        if (updteTarget.nStartPage != -1) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    final String markerId = jsonObj.getString("MARKER_ID");
                    final int pageNum = jsonObj.getInt("PAGE");
					int globalPageNum = (updteTarget.nStartPage - 1) + pageNum;
					
                    for (int j = 0; j < updteTarget.aryAnnotationResult.size(); j++) {
                        IAnnotationMarker marker = updteTarget.aryAnnotationResult.get(j);
                        if (marker.getMarkerId().equals(markerId)) {
                            marker.setPageNum(globalPageNum);
                            break;
                        }
                    }
                } catch (Exception e) {
                    continue;
                }
            }
            callbackAnnotationListUpdate(filePath);
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    final String markerId = jsonObj.getString("MARKER_ID");
                    final int pageNum = jsonObj.getInt("PAGE");

                    for (int j = 0; j < updteTarget.aryAnnotationResult.size(); j++) {
                        IAnnotationMarker marker = updteTarget.aryAnnotationResult.get(j);
                        if (marker.getMarkerId().equals(markerId)) {
                            marker.setPageNum(pageNum);
                            break;
                        }
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    public synchronized void updateBookmarkList(String filePath,
            JSONArray jsonArray) {
        IN3Log.d("Engine", "updateBookmarkList: " + filePath + ":"
                + jsonArray.length());
        FilePageT updteTarget = getFilePageInfo(filePath);
        if (updteTarget.aryBookmarkResult == null) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                final String markerId = jsonObj.getString("MARKER_ID");
                final int pageNum = jsonObj.getInt("PAGE");

                for (int j = 0; j < updteTarget.aryBookmarkResult.size(); j++) {
                    IBookmarkMarker marker = updteTarget.aryBookmarkResult
                            .get(j);
                    if (marker.getMarkerId().equals(markerId)) {
                        marker.setPageNum(pageNum);
                        break;
                    }
                }
            } catch (Exception e) {
                continue;
            }
        }

        // if the start page is known, convert to global page numbers
        if (updteTarget.nStartPage != -1) {
            for (int i = 0; i < updteTarget.aryBookmarkResult.size(); i++) {
                IBookmarkMarker marker = updteTarget.aryBookmarkResult.get(i);
                marker.setPageNum(marker.getPageNum()
                        + (updteTarget.nStartPage - 1));
            }
            IN3Log.e("ANNO", "callbackBookmarkListUpdate1:" + filePath);
            callbackBookmarkListUpdate(filePath);
        }
    }

    public synchronized void updateFilePageInfo(String filePath, int pageCount) {
        for (int i = 0; i < mPageList.size(); i++) {
            FilePageT node = mPageList.get(i);
            if (node.strFilePath.equals(filePath)) {
                node.nPageCounts = (pageCount == 0 ? 1 : pageCount);
                IN3Log.d("Engine", "  updateFilePageInfo: " + i + " ==> "
                        + node.strFilePath + ":" + node.nPageCounts);
                break;
            }
        }

        NavInfo navInfo = getNavInfo();
        final String packageDir = "file://"
                + mEBookDir.getAbsolutePath()
                + File.separator
                + mBookInfo.getPackagePath();
        
        boolean isLastFilePageInfoUpdate = false;
        int curPageNo = 1;

        for (int i = 0; i < mPageList.size(); i++) {
            FilePageT node = mPageList.get(i);
            if (node.nPageCounts == -1) {
                break;
            }
            
            if (node.nStartPage == -1) {
                node.nStartPage = curPageNo;
                String relativePath = node.strFilePath;
                if(relativePath.startsWith(packageDir)){
                    relativePath = relativePath.substring(packageDir.length());
                }
                
	            List<NavItem> naviItems = navInfo.findNaviItems(relativePath);
	            for (int j = 0; j < naviItems.size(); j++) {
	            	naviItems.get(j).setPageNo(node.nStartPage);
	            }
                
	            // adjust annotation page number
                if(node.aryAnnotationResult != null){
                    for (int j = 0; j < node.aryAnnotationResult.size(); j++) {
                        IAnnotationMarker marker = node.aryAnnotationResult.get(j);
                        marker.setPageNum(marker.getPageNum()
                                + (node.nStartPage - 1));                    
                    }

                    callbackAnnotationListUpdate(node.strFilePath);
                }

	            // adjust bookmark page number
                if (node.aryBookmarkResult != null) {
                    for (int j = 0; j < node.aryBookmarkResult.size(); j++) {
                        IBookmarkMarker marker = node.aryBookmarkResult.get(j);
                        marker.setPageNum(marker.getPageNum()
                                + (node.nStartPage - 1));
                    }

                    IN3Log.e("ANNO", "callbackBookmarkListUpdate2:"
                            + node.strFilePath);
                    callbackBookmarkListUpdate(node.strFilePath);
                }
	        }
	            
            curPageNo += node.nPageCounts;
            
            if (i + 1 == mPageList.size()) {
                isLastFilePageInfoUpdate = true;
            }
        }

        if (isLastFilePageInfoUpdate && (mCompPageCalc == false)) {
            mTotalPageCount = curPageNo - 1;
            mCompPageCalc = true;

            if(mCurrentFileIndex != -1){
                mCurrentPage = mPageList.get(mCurrentFileIndex).nStartPage;
            }
            callbackOnPostPageCalculation(mCurrentPage, mTotalPageCount,
                    mCurrentFileIndex);
        }
    }

    public void updateSelectionRange(WebView targetWebView, Point firstHandle,
            Point lastHandle) {
        if (targetWebView == null) {
            IN3Log.e("Engine", "updateSelectionRange: given WebView is null!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BEGIN_POINT_X", firstHandle.x);
            jsonObject.put("BEGIN_POINT_Y", firstHandle.y);
            jsonObject.put("END_POINT_X", lastHandle.x);
            jsonObject.put("END_POINT_Y", lastHandle.y);

            jsonObject.put("debug_seq", String.format("%05d", _debug_seq++));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand(
                "IN3_CMD_ACTION_SET_SELECTION",
                jsonObject.toString(), targetWebView);
    }

    public void updateTextSearchResult(String filePath, String keyword, JSONArray jsonArray) {
    	// update result
    	keyword = keyword.trim().toLowerCase();
    	IN3Log.d("Engine", "updateTextSearchResult: " + filePath + ":"
                + jsonArray.length());
        for (int i = 0; i < mPageList.size(); i++) {
            FilePageT node = mPageList.get(i);
            if (node.strFilePath.equals(filePath)) {                
	            node.strSearchKeyword = keyword;
	            node.arySearchResult = new ArrayList<IncubeEPubEngine.TextSearchResultItem>();

	            for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject jsonObj = jsonArray.getJSONObject(j);
                        final int seq = jsonObj.getInt("SEQ");
                        final int pageNum = (node.nStartPage - 1) + jsonObj.getInt("PAGE");
                        final int start = jsonObj.getInt("START_INDEX");
                        final int end = jsonObj.getInt("END_INDEX");
                        final String sentence = jsonObj.getString("SENTENCE");
                        TextSearchResultItem item = new TextSearchResultItem(i, seq, pageNum, start, end, sentence);
                        node.arySearchResult.add(item);
                    } catch (Exception e) {
                    	continue;
                    }
                }
	            
                callbackTextSearchResultUpdate(keyword);
	            
                IN3Log.d("Engine", "  updateFilePageInfo: " + i + " ==> "
                        + node.strFilePath + ":" + node.nPageCounts);
	            break;
            }
        }
        
        // check if search has finished?
        boolean searchDone = true;
        for (int i = 0; i < mPageList.size(); i++) {
            FilePageT node = mPageList.get(i);
            if(node.strSearchKeyword == null || !node.strSearchKeyword.equals(keyword)){
            	searchDone = false;
            	break;
            }
        }
        
        if(searchDone){
        	callbackTextSearchDone(keyword);
        }
    }


    public static int _debug_seq;

    public ArrayList<FilePageT> mPageList;
    public ArrayList<IncubeWebView> mViewingWebViews;

    public IEPubAnnotationProvider mAnnotationProvider;
    public BookInfo mBookInfo;
    public File mEBookDir;

    public int mCurrentPage = 1;
    public int mTotalPageCount = 0;
    public int mCurrentFileIndex = -1;
    public boolean mIsEpubSet;
    public boolean mIsReflowable;
    public boolean mCompPageCalc = false;
    public boolean mBackToRight;
    public eLayoutMode mLayoutMode;

    public Handler mEventCallbackHandler;
    public ArrayList<IEPubEngineEventListener> mEngineEventListener;

    enum eLayoutMode {
        Port,
        LandSingle,
        LandDouble
    }

    // loads every given file into a background web view set up for text search
    class TextSearchTask extends AsyncTask<String[], Integer, Integer> {
        public String mKeyword;

        public TextSearchTask(String keyword) {
            this.mKeyword = keyword;
        }

        @Override
        public Integer doInBackground(String[]... params) {
            String[] filePaths = params[0];
            for (int i = 0; i < filePaths.length; i++) {
                WebView searchWebView = IncubeEPubEngine.this.getFreeBackgroundWebView(true);
                IncubeEPubEngine.this.setupTextSearchWebView(searchWebView, mKeyword);
                searchWebView.loadUrl(filePaths[i]);
            }
            IN3Log.e("Engine", "PAGING:PageCalcTask COMPLETE");
            return null;
        }

        @Override
        public void onPostExecute(Integer result) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }
}
