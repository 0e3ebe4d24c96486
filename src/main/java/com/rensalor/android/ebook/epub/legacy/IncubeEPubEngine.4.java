package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.rensalor.android.ebook.epub.legacy.specs.BookInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.legacy.specs.OCFProcessor;
import com.rensalor.android.ebook.epub.legacy.specs.OpfSpine;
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
	
	public boolean mBackToRight;
	public BookInfo mBookInfo;
	public File mEBookDir;
	public boolean mExcludeNonLinear;
	public FrameLayout mFullscreenVideoLayout;
	public boolean mIsEpubSet;
	public boolean mIsReflowable;
	public eLayoutMode mLayoutMode;
	public NavInfo mNavInfo;
	public ArrayList<FilePageT> mPageList;
	public ResourceInfo mResourceInfo;
	public ArrayList<ViewingWebViewController> mViewingWebViewControllers;
	/**
	 * Global page number, 1-based.
	 */
	public int mCurrentPage = 1;
	/**
	 * -1 until a file is opened.
	 */
	public int mCurrentFileIndex = -1;
	/**
	 * Cleared whenever the layout is recalculated.
	 */
	public boolean mCompPageCalc = false;
	public int mDisplayOption = -1;
	public ArrayList<IncubeWebView> mViewingWebViews;
	public ArrayList<IncubeWebView> mCalculatingWebViews;
	public Handler mEventCallbackHandler;
	public ArrayList<IEPubEngineEventListener> mEngineEventListener;
	
	enum eLayoutMode {
		Port, LandSingle, LandDouble
	}
	
	class PageMovePending {
		public static final int MOVE_PAGE_BY_PAGE_NUMBER = 0;
		public static final int MOVE_PAGE_BY_OBJECT_ID = 1;
		public static final int MOVE_PAGE_BY_SEARCH_RESULT = 2;
		public static final int MOVE_PAGE_BY_PROPORTION = 3;
		
		public String mObjectId;
		public String mSearchKeyword;
		public int mSearchSequence;
		public int mPageNumber;
		public float mProportion;
		
		public int mPendingMode;
		
		/**
		 * Only the mode is set here. The fields it needs are filled in afterwards.
		 */
		public PageMovePending(int pendingMode) {
			this.mPendingMode = pendingMode;
		}
	}
	
	
	/**
	 * Memo, record, highlight and underline all use the same JavaScript command. Only HAS_MEMO,
	 * HAS_RECORD, BG_COLOR and LAYOUT_MODE differ.
	 */
	public void modifyMemo(int fileIdx, WebView webView, String markerId, String bgColor) {
		JSONObject jsobj = new JSONObject();
		
		try {
			jsobj.put("MARKER_ID", markerId);
			jsobj.put("BG_COLOR", bgColor);
			jsobj.put("HAS_MEMO", true);
			jsobj.put("HAS_RECORD", false);
			jsobj.put("LAYOUT_MODE", getMemoLayoutMode(fileIdx));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MODIFY_ANNOTATION",
				jsobj.toString(), webView);
	}
	
	public void modifyRecord(int fileIdx, WebView webView, String markerId, String bgColor) {
		JSONObject jsobj = new JSONObject();
		
		try {
			jsobj.put("MARKER_ID", markerId);
			jsobj.put("BG_COLOR", bgColor);
			jsobj.put("HAS_MEMO", false);
			jsobj.put("HAS_RECORD", true);
			jsobj.put("LAYOUT_MODE", getMemoLayoutMode(fileIdx));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MODIFY_ANNOTATION",
				jsobj.toString(), webView);
	}
	
	public void modifyTextHighlight(WebView webView, String markerId, String bgColor)
	{
		JSONObject jsobj = new JSONObject();
		
		try {
			jsobj.put("MARKER_ID", markerId);
			jsobj.put("BG_COLOR", bgColor);
			jsobj.put("HAS_MEMO", false);
			jsobj.put("HAS_RECORD", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MODIFY_ANNOTATION",
				jsobj.toString(), webView);
	}
	
	public void modifyTextUnderline(WebView webView, String markerId)
	{
		JSONObject jsobj = new JSONObject();
		
		try {
			jsobj.put("MARKER_ID", markerId);
			// Underline sends an empty background colour.
			jsobj.put("BG_COLOR", "");
			jsobj.put("HAS_MEMO", false);
			jsobj.put("HAS_RECORD", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MODIFY_ANNOTATION",
				jsobj.toString(), webView);
	}
	
	public void movePageToObject(WebView webView, String objId) {
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MOVE_TO_OBJECT_ID", objId, webView);
	}

	/**
	 * 파일 경로와 anchor로 페이지 이동
	 * @param filePath zip내에서의 경로.
	 * @param idOrAnchor 페이지 이동할 anchor의 id 또는 name. null이면 해당 파일의 첫 페이지로 이동.
	 */
	public void movePageToObject(String filePath, String idOrAnchor) {
		IN3Log.e("Engine", "PAGING:Engine.movePageToObject ==> filePath:" + filePath + ", idOrName: " + idOrAnchor);
		
		// Only the file name is matched. A path ending in the separator is kept whole.
		int lastSlash = filePath.lastIndexOf(File.separator);
		if (lastSlash >= 0 && lastSlash < filePath.length()-1)
			filePath = filePath.substring(lastSlash+1);
		
		int fileIndex = -1;
		// The first spine path ending with that name wins. With no match, fileIndex stays -1 and
		// is passed on as is.
		for (int i=0; i<mPageList.size(); i++) {
			if (mPageList.get(i).strFilePath.endsWith(filePath)) {
				fileIndex = i;
				break;
			}
		}
		
		// Another file must be loaded first, so the anchor travels as a pending move. In the same
		// file, the JavaScript side moves directly.
		if (mCurrentFileIndex != fileIndex) {	/* page in another file */	
						
			mCurrentFileIndex = fileIndex;
			
			setupViewingWebViews(
					fileIndex,
					idOrAnchor != null && !idOrAnchor.isEmpty() ? createPageMovePendingByObjectId(idOrAnchor) : null,
					false);
					
		} else {	/* page in same file */	
			WebView tmpWeb = getWebViewByFileIndex(mCurrentFileIndex);
		
			if (idOrAnchor != null && !idOrAnchor.isEmpty()) {
				IncubeWebViewInterface.IN3_CallJavascriptCommand(
						"IN3_CMD_ACTION_MOVE_TO_OBJECT_ID", idOrAnchor, tmpWeb);
			} else {
				IncubeWebViewInterface.IN3_CallJavascriptCommand(
						"IN3_CMD_ACTION_PAGE_MOVE", "1", tmpWeb);
			}
		}
	}
	
	public void movePageToSearchResult(String keyword, IEPubTextSearchResultItem ssri){

		if (ssri == null)
			return;

		IN3Log.e("Engine", "PAGING:Engine.movePageTo ==> TextSearchResultItem:" + ssri.toString());
		
		int fileIndex = ssri.getSpineIndex();		
		
		if (mCurrentFileIndex != fileIndex) {	/* page in another file */
			mCurrentFileIndex = fileIndex;
			
			FilePageT fptMoveTo = mPageList.get(mCurrentFileIndex);
			// Turns the global page into a 1-based page of the file. Example: page 25 in a file
			// starting at 21 gives 5.
			int pageFromFile = ssri.getPage() - fptMoveTo.nStartPage+1;
			
			setupViewingWebViews(
					fileIndex,
					createPageMovePendingBySearchResult(keyword, ssri.getSeq(), pageFromFile),
					false);
			
		} else {	/* page in same file */	
			WebView tmpWeb = getWebViewByFileIndex(mCurrentFileIndex);
			
			FilePageT fptMoveTo = mPageList.get(mCurrentFileIndex);
			int pageFromFile = ssri.getPage() - fptMoveTo.nStartPage+1;
			
			JSONObject jsobj = new JSONObject();
			
			try {
				jsobj.put("KEYWORD", keyword);
				jsobj.put("SEQUENCE", ssri.getSeq());
				jsobj.put("PAGE", pageFromFile);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MOVE_TO_SEARCH_RESULT"
					, jsobj.toString(), tmpWeb);
		}

	}

	/*
	* @param tocPath ePub 파일 내의 상대경로 에서 anchor ref까지 포함. e.g. "OEBPS/Text/chapter1.xhtml#ch1_sec_2"
	*/
	public void movePageToTocItem(String tocPath) {
		String filePath = null;
		String anchor = null;
		
		// Only the last '#' splits the path. An empty anchor after it is handled as no anchor by
		// movePageToObject.
		int lastPoundPos = tocPath.lastIndexOf('#');
		
		if (lastPoundPos == -1) {
			filePath = tocPath;
		} else {
			filePath = tocPath.substring(0, lastPoundPos);
			anchor = tocPath.substring(lastPoundPos+1);
		}
		
		IN3Log.e("Engine", "PAGING:Engine.movePageToTocItem ==> " + tocPath + " >> filePath:" + filePath + ", idOrName: " + anchor);

		movePageToObject(filePath, anchor);
	}
	
	public void moveToEtext(int page) {
		// The callback is posted, so listeners run on the handler's thread rather than the
		// caller's.
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable cbRun = new EngineEventCallbackRunnable(EEngineCallbackEventType.MOVE_TO, page);
			mEventCallbackHandler.post(cbRun);
		}
	}
	
	/*
	* @return 페이지 이동시 해당 페이지의 fileIndex값 리턴.(페이지 이동실패시 -1 return)
	*/
	public int moveToNextPage() {
		IN3Log.e("Engine", "PAGING:Engine.moveToNextPage ==> current:" + mCurrentPage + ", offset:" + getDisplayingPagesCount());
		int newFileIndex = mCurrentFileIndex;
		
		ViewingWebViewController vwvc = getControllerByFileIndex(mCurrentFileIndex);
		int requiredPages = this.getDisplayingPagesCount();
		
		// The displayed pages run past the end of this file. remainedPages is the page number to
		// land on in the following file(s). Example: 10 pages, pageFromFile 9, 2 pages shown gives
		// 9 + 2 - 10 = 1.
		if (vwvc.pageFromFile + requiredPages > mPageList.get(newFileIndex).nPageCounts) {
			if (newFileIndex == mPageList.size()-1) {
				callbackOnLastPageHit();	// 마지막 페이지에 도달했을 경우 callback 처리
				return -1;
			}
			
			// Each following file's count is subtracted until the result is zero or below.
			// Example: remainedPages 1 and a next file of 5 pages gives -4, so the pending page is
			// 5 + (-4) = 1.
			int remainedPages = vwvc.pageFromFile + requiredPages - mPageList.get(newFileIndex).nPageCounts;
			
			while (true) {
				// 다음 파일로 넘어가 다시 카운트
				newFileIndex++;
				
				if (newFileIndex >= mPageList.size()) {	/* cannot find pages to flip. */
					// Every successful move clears mBackToRight.
					this.mBackToRight = false;
					return newFileIndex;
				}
				
				int pageCountOfFileCompl = mPageList.get(newFileIndex).nPageCounts;
				remainedPages -= pageCountOfFileCompl;
				
				if (remainedPages <= 0) {
					// A result of exactly zero creates no pending move.
					PageMovePending pmp = remainedPages == 0 ? null : createPageMovePendingByPageNumber(pageCountOfFileCompl + remainedPages);
					setupViewingWebViews(newFileIndex, pmp, false);
					
					this.mBackToRight = false;
					return newFileIndex;
				}
				
				if (newFileIndex == mPageList.size()-1) {
					callbackOnLastPageHit();	// 마지막 페이지에 도달했을 경우 callback 처리
					return -1;
				}
			}
		} else {
			vwvc.moveTo(vwvc.pageFromFile + requiredPages);
			
			this.mBackToRight = false;
			return newFileIndex;
		}
		
		// never reaches here
	}
	
	/**
	 * 전체 book 내에서 특정 페이지로 이동
	 * @param moveTo book 전체 페이지 내에서 몇 페이지로 이동하고자 하는지. 1-based
	 * @return int 이동 후 해당페이지의 파일 인덱스
	 */
	public int moveToPage(int moveTo /* global page number */ ) {
		// 같은 페이지 번호로 이동하려 하면 바로 return  
		if (moveTo == mCurrentPage) return mCurrentFileIndex;
		
		IN3Log.e("Engine", "PAGING:Engine.moveToPage ==> moveto:" + moveTo);
		int fileIndex = 0, pageMoveTo = 0;
		
		StringBuffer sbPageInfo = new StringBuffer();
		for (; fileIndex < mPageList.size(); fileIndex++) {
			FilePageT fp = mPageList.get(fileIndex);
			
			// 아직 계산이 끝나지 않았으면 계산될 때까지 기다린다.
			while (fp.nPageCounts == -1) {			
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			sbPageInfo.append("[Page_" + fileIndex + ":" + fp.nStartPage + " - " + (fp.nStartPage + fp.nPageCounts-1) + "]");
			
			// 페이지가 해당 범위 안에 들어있다.
			if (moveTo >= fp.nStartPage && moveTo < fp.nStartPage + fp.nPageCounts) {
				pageMoveTo = moveTo - fp.nStartPage+1;
				break;
			}
		}
		
		// 해당 페이지를 찾지 못하면 첫 파일로 이동한다.
		if (fileIndex >= mPageList.size()) {
			fileIndex = 0;
			pageMoveTo = 0;
		}
		
		IN3Log.e("Engine", "PAGING:Engine.moveToPage ==> moveto:" + moveTo + ", #" + pageMoveTo + "@Page_" + fileIndex + ":" + mPageList.get(fileIndex).strFilePath);
		IN3Log.e("Engine", "PAGING:Engine.moveToPage Page Info: " + sbPageInfo.toString());
		
		if (mCurrentFileIndex != fileIndex) {
			mCurrentFileIndex = fileIndex;
			
			PageMovePending pmp = null;
			// Pages 0 and 1 need no pending move.
			if (pageMoveTo > 1)
				pmp = createPageMovePendingByPageNumber(pageMoveTo);
			
			setupViewingWebViews(fileIndex, pmp, false);
		} else {			
			IncubeEPubEngine.ViewingWebViewController vwvc = this.getControllerByFileIndex(fileIndex);
			vwvc.moveTo(pageMoveTo);
		}
		
		this.mBackToRight = false;
		return fileIndex;
	}
	
	/*
	* @return 페이지 이동시 해당 페이지의 fileIndex값 리턴.(페이지 이동실패시 -1 return)
	*/
	public int moveToPrevPage() {
		IN3Log.e("Engine", "PAGING:Engine.moveToPrevPage ==> current:" + mCurrentPage + ", offset:" + getDisplayingPagesCount());
		int newFileIndex = mCurrentFileIndex;
		
		ViewingWebViewController vwvc = this.getControllerByFileIndex(mCurrentFileIndex);
		int requiredPages = this.getDisplayingPagesCount();
		
		// Stepping back would go before page 1 of this file, so earlier files are counted
		// backwards.
		if (vwvc.pageFromFile - requiredPages < 1) {
			if (newFileIndex == 0) {
				callbackOnFirstPageHit();	// 첫 페이지에 도달했을 경우 callback 처리
				return -1;
			}
			
			// Pages still to go back into earlier files. Example: pageFromFile 1 with 2 pages
			// shown gives 2 - 1 + 1 = 2.
			int remainedPages = requiredPages-vwvc.pageFromFile+1;
			
			while (true) {
				// 이전 파일로 넘어가 다시 카운트
				newFileIndex--;
				
				if (newFileIndex < 0) {	// 음수일 경우 : cannot find pages to flip.
					this.mBackToRight = false;
					return newFileIndex;
				}
				
				FilePageT fptNew = mPageList.get(newFileIndex);
				
				remainedPages -= fptNew.nPageCounts;
				
				if (remainedPages <= 0) {
					// The target page is 1 - remainedPages. Example: 2 pages to go and a previous
					// file of 8 gives -6, so page 7 is shown with 8 beside it.
					PageMovePending pmp = remainedPages == 0 ? null : createPageMovePendingByPageNumber(1-remainedPages);
					setupViewingWebViews(newFileIndex, pmp, false);
					
					mBackToRight = false;
					return newFileIndex;
				}
				
				if (newFileIndex == 0) {
					callbackOnFirstPageHit();	// 첫 페이지에 도달했을 경우 callback 처리
					return -1;
				}
			}
		} else {
			vwvc.moveTo(vwvc.pageFromFile - requiredPages);
			
			this.mBackToRight = false;
			return newFileIndex;
		}
	}
	
	/*
	* Initializes and opens an unzipped ePub folder.
	* Page counts of the spine items are calculated in the background.
	*
	* @param ePubFolderPath Path of unzipped ePub folder.
	* @param layoutMode Initial layout mode for calculation of ePub content.
	* @param fullscreenVideoLayout Layout used for fullscreen video.
	* @param moveToFileIdx File index to open first (negative values open the first file).
	* @param moveToProportion If this value is larger than 0, Engine will move to the proportional page of the opened file.
	*/
	public void openEPub(String ePubFolderPath, boolean excludeNonLinearSpines, eLayoutMode layoutMode
			, FrameLayout fullscreenVideoLayout, int moveToFileIdx, float moveToProportion) {		
		// Stays false until the end, so any early return below leaves the book marked as not set.
		mIsEpubSet = false;
		
		mFullscreenVideoLayout = fullscreenVideoLayout;
		mLayoutMode = layoutMode;
		
		File ePubFolder = new File(ePubFolderPath);
		int dispOpt = OCFProcessor.getDisplayOptionFromDir(ePubFolder);
		mDisplayOption = dispOpt;

		BookInfo bookInfo = OCFProcessor.getBookInfoFromDir(ePubFolder);
		if (bookInfo == null) {
			IN3Log.e("Engine", "fail to retrieve BookInfo.");
			return;
		}
		mIsReflowable = !bookInfo.isFixedLayout();
		
		/* resourceInfo start */		
		ResourceInfo resourceInfo = OCFProcessor.getResourceInfoFromDir(ePubFolder);
		if (resourceInfo == null) {
			IN3Log.e("Engine", "fail to retrieve ResourceInfo.");
			return;
		}
		OpfSpine spine = resourceInfo.getSpine();
		if (spine == null) {
			IN3Log.e("Engine", "fail to retrieve OpfSpine.");
			return;
		}
		
		// Non-linear spine items are always excluded here, whatever excludeNonLinearSpines holds.
		mExcludeNonLinear = true;
		List<String> hrefs = spine.getItemHrefs(mExcludeNonLinear);
		if (hrefs == null || hrefs.size() == 0) {
			IN3Log.e("Engine", "fail to get items.");
			return;
		}
		/* resourceInfo end */
		
		IN3Log.d("Engine", "the num of spine : " + hrefs.size());
		
		initEngineState();	/* init flagnVariables */
		
		mEBookDir = ePubFolder;
		mBookInfo = bookInfo;
		mResourceInfo = resourceInfo;
		
		mNavInfo = null;
		String ePubBaseDir = "file://" + ePubFolderPath+"/"+resourceInfo.getPackagePath();
		IN3Log.d("Engine", "base path : " + ePubBaseDir);
		
		mPageList = new ArrayList<FilePageT>();
		
		for (String href : hrefs) {
			FilePageT fpt = new FilePageT();
			fpt.strFilePath = ePubBaseDir + href;
			// -1 marks a count not yet calculated. moveToPage polls on this value.
			fpt.nPageCounts = -1;	// 계산 전에는 -1				
			fpt.nStartPage = -1;	// 계산 전에는 -1				
			fpt.strSearchKeyword = null;
			fpt.arySearchResult = null;
			
			mPageList.add(fpt);
			IN3Log.i("Engine", "add FilePageT : " + fpt.strFilePath);
		}

		initBackgroundWebView(mCalculatingWebViews);
		
		// Page counts are computed in the background from the same file paths in spine order, so
		// mPageList indices match the calculation order.
		PageCalculationTask pct = new PageCalculationTask();
		String[] files = new String[mPageList.size()];
		for (int i=0; i<mPageList.size(); i++) {
			files[i] = mPageList.get(i).strFilePath;
		}
		pct.execute(files);
		
		// 화면에 보여줄 ViewingWebView마다 controller를 만든다.
		mViewingWebViewControllers = new ArrayList<ViewingWebViewController>(mViewingWebViews.size());
		for (int i=0; i<mViewingWebViews.size(); i++) {
			mViewingWebViewControllers.add(new ViewingWebViewController(mViewingWebViews.get(i)));
		}
		// Negative indices open the first file.
		mCurrentFileIndex = Math.max(moveToFileIdx, 0);
		mCurrentPage = 1;
		PageMovePending pmp = null;
		
		// Only a proportion above 0 creates a pending move.
		if (moveToProportion > 0)
			pmp = createPageMovePendingByProportion(moveToProportion);
		
		setupViewingWebViews(mCurrentFileIndex, pmp, true);
		mIsEpubSet = true;
	}	
	
	public void openEtext(String strPath, int unitCount) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable cbRun = new EngineEventCallbackRunnable(EEngineCallbackEventType.OPEN_ETEXT, strPath, unitCount);
			mEventCallbackHandler.post(cbRun);
		}
	}
	
	public void pause() {
		
	}
	
	public void pauseAudio(int viewingWebViewIndex) {
		try{
			JSONObject typeObj = new JSONObject();
			typeObj.put("TYPE_ACTION", "pause");
			
			IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_USER_AUDIO_EVENT", 
					typeObj.toString(), getWebViewByFileIndex(viewingWebViewIndex));
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void playAudio(int viewingWebViewIndex) {
		try{
			JSONObject typeObj = new JSONObject();
			typeObj.put("TYPE_ACTION", "play");
			
			IncubeWebViewInterface.IN3_CallJavascriptCommand(
					"IN3_CMD_USER_AUDIO_EVENT", 
					typeObj.toString(), getWebViewByFileIndex(viewingWebViewIndex));
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void queryAnnotationToolbarPosition() {
		JSONObject jsobj = new JSONObject();		
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_QUERY_SELECTION_POSITION",
				jsobj.toString(),
				getWebViewByFileIndex(mCurrentFileIndex) );
	}
	
	public void queryAnnotationToolbarPosition(WebView webView) {
		JSONObject jsobj = new JSONObject();		
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_QUERY_SELECTION_POSITION",
				jsobj.toString(),
				webView );
	}
	
	public void queryBookmarkOnCurrentPage() {
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_QUERY_BOOKMARK_STATUS",
				"",	// no argument
				getWebViewByFileIndex(mCurrentFileIndex));
	}
	
	public void reCalcLayout() {
		// Every count and start page is reset to -1 before recalculating. Cached annotation and
		// bookmark results are dropped because their page positions change with the layout.
		mCompPageCalc = false;	
			
		for (int i=0; i<mPageList.size(); i++) {
			FilePageT fpt = mPageList.get(i);			
			fpt.nPageCounts = -1;
			fpt.nStartPage = -1;
			fpt.aryAnnotationResult = null;
			fpt.aryBookmarkResult = null;
		}
		
		PageCalculationTask pct = new PageCalculationTask();
		String[] files = new String[mPageList.size()];
		for (int i=0; i<mPageList.size(); i++) {
			files[i] = mPageList.get(i).strFilePath;
		}
		pct.execute(files);
		
		getSettings().toJSONObject(mLayoutMode);
		
		// Controllers are rebuilt so that no page position from the old layout is kept.
		mViewingWebViewControllers.clear();
		for (int i=0; i<mViewingWebViews.size(); i++) {
			mViewingWebViewControllers.add(new ViewingWebViewController(mViewingWebViews.get(i)));
		}
		
		// The current file is reloaded with no pending move.
		setupViewingWebViews(mCurrentFileIndex, null, true);
	}
	
	public void reCalcLayout(eLayoutMode layoutMode) {
		mLayoutMode = layoutMode;
		reCalcLayout();
	}
	
	/**
	 * 엔진 이벤트 리스너 추가
	 */
	public void registerEPubEngineEventListener(IEPubEngineEventListener iee) {
		synchronized (mEngineEventListener) {
			// A listener that is already registered is not added twice.
			if (!mEngineEventListener.contains(iee))
				mEngineEventListener.add(iee);
		}
	}
	
	// webview의 page가 변경되거나 했을 때 해당 page의 annotation의 위치를 다시 계산하도록 함
	public void relocateAnnotations() {
		for (ViewingWebViewController vwvController : mViewingWebViewControllers) {
			// Controllers showing no file are skipped.
			if (vwvController.fileIndex == -1) continue;
			
			JSONObject jsobj = new JSONObject();			
			try {
				jsobj.put("LAYOUT_MODE", getMemoLayoutMode(vwvController.fileIndex));
				IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_RELOCATE_ANNOTATION_ICONS",
						jsobj.toString(), vwvController.webView);
			} catch (Exception e) {
				e.printStackTrace();
			}					
		}
	}
	
	public void removeBookmarks(WebView webView, String[] arrBookmarkId) {
		// A null array sends nothing. An empty array still sends an empty BOOKMARK_LIST.
		if (arrBookmarkId == null)
			return;
		
		JSONArray jsArr = new JSONArray();
		
		for (int i=0; i<arrBookmarkId.length; i++) {
			JSONObject jsObj = new JSONObject();
			try {
				jsObj.put("BOOKMARKER_ID", arrBookmarkId[i]);
				jsArr.put(jsObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("BOOKMARK_LIST", jsArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_DELETE_BOOKMARKS",
				jsobj.toString(), webView);
	}

	}
