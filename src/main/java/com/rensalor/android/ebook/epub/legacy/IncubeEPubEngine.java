package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.epub.legacy.settings.ViewerSettings;
import com.rensalor.android.ebook.epub.legacy.specs.BookInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavItem;
import com.rensalor.android.ebook.epub.legacy.specs.OCFProcessor;
import com.rensalor.android.ebook.epub.legacy.specs.ResourceInfo;
import com.rensalor.android.util.IN3Log;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler {
	public static final String TAG = "Engine";
	
	public static final float SAMPLING_SIZE = 5f;
	public static int _debug_seq = 0;
	
	public static final int JPG_QUALITY = 50;
	enum eLayoutMode {
		Port,
		LandSingle,
		LandDouble
	};
	
	public eTargetOS mTargetOS = eTargetOS.Android;
	public Context mUIContext = null;	
	public eLayoutMode mLayoutMode;
	public boolean mIsReflowable;
	public boolean mExcludeNonLinear;
	public boolean mBackToRight;
	public ArrayList<FilePageT> mPageList;
	public ViewingWebViewState mPreparingState;
	public ViewingWebViewState mForegroundState;
	
	public FrameLayout mFullscreenVideoLayout;
	public boolean mInFullscreenMode = false;
	
	public int mCurrentPage = 1;
	public int mTotalPageCount = 0;
	public int mCurrentFileIndex = -1;
	public boolean mCompPageCalc = false;
	public int mPageWidth = 0;
	public int mDisplayOption = -1; 
	
	public BookInfo mBookInfo;

	public EngineSettings mEngineSettings;

	public IEPubAnnotationProvider mAnnotationProvider;

	public boolean mIsEpubSet;
	public File mEBookDir;
	public OCFProcessor mOCFProcessor;
	public NavInfo mNavInfo;
	public ResourceInfo mResourceInfo;
	
	// Engine Event Call back
	public Handler mEventCallbackHandler;
	public ArrayList<IEPubEngineEventListener> mEngineEventListener;
	
	public ViewerSettings mViewerSettings;
	
	public ArrayList<IncubeWebView> mViewingWebViews;
	public ArrayList<IncubeWebView> mCalculatingWebViews;
	public ArrayList<ViewingWebViewController> mViewingWebViewControllers;
	
	public int mFreeCalculatingWebViewIndex = -1;

	public ArrayList<Boolean> mCalculatingWebViewFlags;
	
	// for web view JS interface
	public IncubeWebViewInterface mForegroundWebViewInterface = null;
	
	class PageMovePending {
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
		
		public PageMovePending(int pendingMode) {
			mPendingMode = pendingMode;
		}
	}
	
	/** takes two arraylists */
	public IncubeEPubEngine(ArrayList<IncubeWebView> webViews, ArrayList<IncubeWebView> calculatingWebViews) {
		mViewingWebViews = webViews;
		mCalculatingWebViews = calculatingWebViews;

		mViewerSettings = new ViewerSettings();
		
		// new Handler() binds to the constructing thread's Looper, so the engine must be built on
		// a thread that has one, such as the main thread.
		mEventCallbackHandler = new Handler();
		mEngineEventListener = new ArrayList<IEPubEngineEventListener>();
	}

	enum eTargetOS {
		Android,
		iOS,
		MSWindows,
		MSWindowsPhone
	};

	// OCF
	public static BookInfo getBookInfoFromEpub(File epub, File ecfFile)
	{
		return OCFProcessor.getBookInfoFromEpub(epub, ecfFile);
	}	
	
	public static boolean decompress(File epub, File dest) {
		OCFProcessor.decompress(epub, dest, null);
		return true;
	}
	
	public static int getDisplayOptionFromEpub(File epub) {
		return OCFProcessor.getDisplayOptionFromEpub(epub);
	}
	
	public static int getDisplayOptionFromDir(File dir) {
		return OCFProcessor.getDisplayOptionFromDir(dir);
	}

	public static BookInfo getBookInfoFromDir(File dir) {
		return OCFProcessor.getBookInfoFromDir(dir);
	}
	
	public static NavInfo getNavInfoFromEpub(File epub, String type, int version) 
	{
		return OCFProcessor.getNavInfoFromEpub(epub, type, version);
	}
	
	public static NavInfo getNavInfoFromDir(File dir, String type, int version) 
	{
		return OCFProcessor.getNavInfoFromDir(dir, type, version);
	}	
	
	public static ResourceInfo getResourceInfoFromEpub(File epub, File dest) {
		return OCFProcessor.getResourceInfoFromEpub(epub, dest);
	}	
	
	public static ResourceInfo getResourceInfoFromDir(File opfPath) {
		return OCFProcessor.getResourceInfoFromDir(opfPath);
	}
	
	public static ResourceInfo getResourceInfoFromOPF(File opfPath, File opfDir) {
		return OCFProcessor.getResourceInfoFromOPF(opfPath, opfDir);
	}
	
	class BookInfoT {
		public String strAuthor;
		public String strFilePath;
		public String strCoverImagePath;
	};
	
	/**
	 * Matching is exact and case-sensitive, and the first match wins. The result is a 0-based
	 * index, or -1 when src is null or not found.
	 */
	public static int getIndexOfHref(List<String> pageList, String src) {
		
		if (src == null)
			return -1;
		
		for (int i = 0; i < pageList.size(); i++) {
			if (src.equals(pageList.get(i)))
				return i;
		}
		
		return -1;
	}

	public static BookInfoT addNewBook(String bookPath) {
		return null;
	}
	
	public static BookInfoT getBookInfo(String bookPath) {
		return null;
	}
		
	private static class ThumbnailInfo {
		public String href;
		public String text;
	}
		
	/**
	 * The tree is flattened depth-first, with each item added before its children.
	 */
	public static void serialize(List<NavItem> items, List<ThumbnailInfo> out) {
		for (NavItem i : items) {
			ThumbnailInfo ti = new ThumbnailInfo();
			ti.href = i.getHref(); ti.text = i.getText();
			out.add(ti);
			if (i.hasChild())
				serialize(i.getNavItems(), out);
		}
	}
	
	public static void setPageNo(List<NavItem> items, List<String> pageList) {
		
		if (items == null || pageList == null)
			return;
		
		for (NavItem i : items) {
			String href = i.getHref();
			
			// Items with a null or empty href keep their current page number, but their children
			// are still visited. An href not in pageList sets -1.
			if (href != null && href.length() != 0)	
				i.setPageNo(getIndexOfHref(pageList, href));
			
			if (i.hasChild())
				setPageNo(i.getNavItems(), pageList);
		}
		
	}

	public static void deleteBook(String bookPath) {
	}	
	
	public void callbackBookmarkAdded(String Id, String strHref, int nPage, int nOffset) {
		// Events are posted, so listeners run on the handler's thread, not the caller's. Locking
		// on the handler serialises posting from several threads.
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable r = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_BOOKMARK_ADDED, Id, strHref, nPage, nOffset);
			mEventCallbackHandler.post(r);
		}
	}	
	
	public void callbackBookmarksRemoved(String epubID, String ids[]) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable r = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_BOOKMARKS_REMOVED, epubID, ids);
			mEventCallbackHandler.post(r);
		}
	}
	
	public void callbackAnnotationListUpdate(String args) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable r = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ANNOTATION_UPDATED, args);
			mEventCallbackHandler.post(r);
		}
	}	
	
	public void callbackBookmarkListUpdate(String args) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable r = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_BOOKMARK_UPDATED, args);
			mEventCallbackHandler.post(r);
		}
	}

	public void callbackOnAnnotationDeleted(String pageHref,String annotationId) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable r = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ANNOTATION_DELETED, pageHref, annotationId);
			mEventCallbackHandler.post(r);
		}
	}

	public void callbackOnAnnotationAdded(String pageHref,String strCfiStart,int startMarginBottom,int endMarginBottom,
										   String text, String memo, boolean isMemoUpdate, boolean isTextRecognition, int position) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable r = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ANNOTATION_ADDED, pageHref, strCfiStart, startMarginBottom, endMarginBottom,
					text, memo, isMemoUpdate, isTextRecognition, position);
			mEventCallbackHandler.post(r);
		}
	}

	public void callbackExceptionCaugth(String exceptionMessage) {
	}

	private void handleResourceLink(String strHref) {
		Log.d(TAG, "handleResourceLink] " + strHref);
		BookInfo info = getBookInfo();
		if (info != null) {
			String path = info.getPackagePath();
			if (path != null) {
				// The href is appended with no separator added, so the package path must already
				// end with one.
				String param = path + strHref;
				handleResource(param);
			}
		}
	}

	private boolean handleMoveToLink(String href) {
		// 支持moveto？145这种形式的link地址
		if (href.matches("moveto\\?\\d+")) {
			int start = href.indexOf('?');

			if (start > 0) {
				try {
					String num = href.substring(start + 1);
					int page = Integer.parseInt(num);
					moveToEtext(page);
				} catch (NumberFormatException e) {
					IN3Log.e(TAG, "handleMoveToLink] Can't parse the page number " + href.substring(start));
				}
			}

			return true;
		}

		return false;
	}

	// 支持etxt\etext\xml文件的link打开方式，这种link后面必须存?page=的形式
	private boolean handleOpenEtextLink(String href) {
		// "a/b.xml?page=12" opens "a/b.xml" at page 12. As above, a matching link is consumed even
		// if the page number fails to parse.
		if (href.matches(".*\\.(xml|etext|etxt)\\?page=\\d+")) {
			String[] hrefs = href.split("\\?page=");

			if (hrefs != null && hrefs.length >= 2) {
				try {
					String file = hrefs[0];
					int page = Integer.parseInt(hrefs[1]);

					openEtext(file, page);
				} catch (NumberFormatException e) {
					IN3Log.e(TAG, "handleOpenEtextLink] Can't parse the page number " + href);
				}
			}

			return true;
		}

		return false;
	}

	private boolean handleVocaLink(String href) {
		// "voca?3:17" gives subId 3 and vocaId 17.
		if (href.matches("voca\\?\\d+:\\d+")) {
			int start = href.indexOf('?');

			if (start > 0) {
				String nums = href.substring(start + 1);
				String[] numArray = nums.split(":");

				if (numArray != null && numArray.length >= 2) {
					try {
						int subId = Integer.parseInt(numArray[0]);
						int vocaId = Integer.parseInt(numArray[1]);

						showVoca(subId, vocaId);
					} catch (NumberFormatException e) {
						IN3Log.e(TAG, "handleVocaLink] Can't parse the numbers " + href.substring(start));
					}
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * User guide请求，使用预定义协议头'userguide'来区分内部连接请求
	 */
	private boolean handleUserGuideLink(String href) {
		// This is a prefix test, so any href beginning with "userguide" is taken.
		if (href.startsWith("userguide")) {
			showUserGuide();
			return true;
		}
		return false;
	}

	// <Engine State Manipulation>
	private void initEngineState() {
		// This puts the engine at the first file and the first page and marks pagination as
		// incomplete.
		mCurrentFileIndex = 0;
		mCurrentPage = 1;
		mCompPageCalc = false;
		mInFullscreenMode = false;
		mBackToRight = false;
	}

	// In a pre-paginated layout every file is exactly one page.
	private void doBackgroundJobsForPPLayout() {
		for (int i = 0; i < mPageList.size(); i++) {
			FilePageT filePage = mPageList.get(i);
			// Three files give start pages 1, 2 and 3 and a total of 3.
			filePage.nStartPage = i + 1;
			filePage.nPageCounts = 1;
		}

		mTotalPageCount = mPageList.size();
		mCompPageCalc = true;
		callbackOnPostPageCalculation(mCurrentPage, mTotalPageCount, mCurrentFileIndex);
	}

	// <Engine Utils>
	private ViewingWebViewController getControllerByFileIndex(int fileIndex) {
		if (fileIndex == -1)
			return null;

		// Controllers are reused as a ring: with 3 controllers, file 7 goes to controller 1.
		// Callers must never pass -1 expecting a controller.
		int index = fileIndex % mViewingWebViewControllers.size();

		ViewingWebViewController controller = mViewingWebViewControllers.get(index);

		// The engine is attached on first use, so a controller may be handed out before setup has
		// linked it.
		if (!controller.webView.hasEngine())
			controller.webView.setEPubEngine(this);

		return controller;
	}

	private synchronized ViewingWebViewState
	getPreparingState() {
		// The state is created once, and its kind is fixed by mIsReflowable at the first call.
		// Changing mIsReflowable later does not replace it.
		if (mPreparingState == null) {
			if (mIsReflowable) mPreparingState = new PreparingStateForReflowable("Pre-Ref");
			else mPreparingState = new PreparingStateForPrePaginated("Pre-Fxd");
		}

		return mPreparingState;
	}

	private synchronized ViewingWebViewState
	getForegroundState() {
		if (mForegroundState == null) {
			if (mIsReflowable) mForegroundState = new ForegroundStateForReflowable("Fore-Ref");
			else mForegroundState = new ForegroundStateForPrePaginated("Fore-Fxd");
		}

		return mForegroundState;
	}

	private IncubeWebViewInterface setupViewingWebView(final ViewingWebViewController controller) {
		WebView webView = controller.webView;
		// The flag is true for pre-paginated books. Page scripts reach this object under the name
		// "IN3JSBridge".
		IncubeWebViewInterface i = new IncubeWebViewInterface(!isReflowable());
		i.setIIncubeWebViewInterfaceListener(new ViewingWebViewInterfaceListener(controller));
		i.setWebView(webView);
		setupWebViewDefaultSettings(webView);
		webView.addJavascriptInterface(i, "IN3JSBridge");

		return i;
	}

	class ViewportMeta {
		public static final int VIEWPORT_DEVICE_SPEC = -2;
		public static final int VIEWPORT_UNDEFINED = -1;
		public int width;
		public int height;
		public float initialScale;
		public float minScale;
		public float maxScale;
		public boolean userScalable;

		public ViewportMeta() {
			// Dimensions stay VIEWPORT_UNDEFINED (-1) until the page reports a viewport meta tag.
			width = VIEWPORT_UNDEFINED;
			height = VIEWPORT_UNDEFINED;
		}
	}

	private void setViewportMeta(JSONObject viewportInfo, int fileIndex) throws JSONException {
		boolean hasViewportMeta = viewportInfo.getBoolean("HAS_VIEWPORT_META");
		if (hasViewportMeta) {
			String widthString = viewportInfo.getString("WIDTH");
			String heightString = viewportInfo.getString("HEIGHT");

			try {
				ViewingWebViewController controller = getControllerByFileIndex(fileIndex);
				ViewportMeta viewportMeta = controller.viewportMeta;
				// "device-width" and "device-height" map to VIEWPORT_DEVICE_SPEC (-2). If the
				// width parses but the height does not, the width is kept and the height keeps its
				// earlier value. Missing JSON keys throw out of this method.
				viewportMeta.width = widthString.equals("device-width") ?
						ViewportMeta.VIEWPORT_DEVICE_SPEC : Integer.parseInt(widthString);
				viewportMeta.height = heightString.equals("device-height") ?
						ViewportMeta.VIEWPORT_DEVICE_SPEC : Integer.parseInt(heightString);
			} catch (NumberFormatException e) {
				IN3Log.e(TAG, "setViewportMeta:can't parse viewport values into integer:" +
						widthString + "," + heightString + ":fileIndex=" + fileIndex);
			}
		}
	}

	private String getMemoLayoutMode(int nFileIndex) {
		// The codes are "0" for reflowable, "2" for an even file and "3" for an odd file in a
		// spread, and "1" for any other fixed layout.
		if (isReflowable())
			return "0";
		else if (isSpread()) {
			if (nFileIndex%2 == 0)
				return "2";
			else
				return "3";
		} else {
			return "1";
		}
	}

	private void initiatePage(WebView webView, int fileIndex) {

		JSONObject param = getSettings().toJSONObject(mLayoutMode);


		IN3Log.e(TAG, "Engine.CallJS cmdCode:" +
				"IN3_CMD_PAGE_INIT" + ": #" + fileIndex + ": param:" + param.toString());
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_PAGE_INIT", param.toString(), webView);
	}

	private void doPendingPageMovement(WebView WebView, PageMovePending pending) {
		String cmdArg = null;
		String cmdCode = null;

		IN3Log.e(TAG, "Engine.CallJS cmdCode:" +
				"IN3_CMD_ACTION_PAGE_MOVE" + ", param:" + pending.toString());
		switch (pending.mPendingMode) {
			case PageMovePending.MOVE_PAGE_BY_PAGE_NUMBER:
				int desiredPage = pending.mPageNumber;
				cmdCode = "IN3_CMD_ACTION_PAGE_MOVE";
				cmdArg = Integer.toString(desiredPage);
				break;
			case PageMovePending.MOVE_PAGE_BY_OBJECT_ID:
				cmdCode = "IN3_CMD_ACTION_MOVE_TO_OBJECT_ID";
				cmdArg = pending.mObjectId;
				break;
			case PageMovePending.MOVE_PAGE_BY_SEARCH_RESULT:
				JSONObject json = new JSONObject();
				try {
					json.put("KEYWORD", pending.mSearchKeyword);
					json.put("SEQUENCE", pending.mSearchSequence);
					json.put("PAGE", pending.mPageNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cmdCode = "IN3_CMD_ACTION_MOVE_TO_SEARCH_RESULT";
				cmdArg = json.toString();
				break;
			case PageMovePending.MOVE_PAGE_BY_PROPORTION:
				// This uses mCurrentFileIndex, so it must already point at the file being moved
				// in. With 20 pages and proportion 0.33, Math.round(6.6) gives page 7. A result of
				// 1 or less sends no command.
				int totalPages = mPageList.get(mCurrentFileIndex).nPageCounts;
				if (0 < totalPages) {
					int pageByPropotion = Math.round(totalPages * pending.mProportion);
					if (pageByPropotion > 1) {
						cmdCode = "IN3_CMD_ACTION_PAGE_MOVE";
						cmdArg = Integer.toString(pageByPropotion);
					}
				}
				break;
			default:
				// An unknown mode sends nothing to the page.
				return;
		}
		if (cmdCode != null) {
			IncubeWebViewInterface.IN3_CallJavascriptCommand(cmdCode, cmdArg, WebView);
		}
	}

	private void setupViewingWebViews(int fileIndex, PageMovePending pageMovePending, boolean alwaysReload) {
		int fileIndexOfSpreadPage = fileIndex;
		if (!mIsReflowable && mLayoutMode == eLayoutMode.LandDouble)
		{
			// In two-page landscape a spread always starts on an even file index, so a request for
			// file 5 is shown from file 4 together with file 5.
			fileIndexOfSpreadPage = fileIndex - fileIndex % 2;
		}

		// Stop current playing audio if any and force callback.
		stopAudio(mCurrentFileIndex);
		callbackOnAudioEventOccured("pause", fileIndexOfSpreadPage);

		mCurrentFileIndex = fileIndexOfSpreadPage;

		{
			for (ViewingWebViewController controller : mViewingWebViewControllers)
				controller.setState(false);


			// setup foreground state.
			ViewingWebViewController controller = getControllerByFileIndex(mCurrentFileIndex);

			controller.setState(true);

			// The foreground controller is reloaded only when forced or when it holds another
			// file. Otherwise the page inside the loaded file is adjusted in place.
			if((alwaysReload) || controller.fileIndex != mCurrentFileIndex) {
				// reload html/object
				controller.loadFile(mCurrentFileIndex, pageMovePending);
			} else {
				if (null != pageMovePending) {
					// A page-number move to the page already showing sends no script command; only
					// the book page is recomputed. For example, nStartPage 10 and pageFromFile 3
					// give page 12.
					if ((pageMovePending.mPendingMode != PageMovePending.MOVE_PAGE_BY_PAGE_NUMBER)
							|| (pageMovePending.mPageNumber != controller.pageFromFile)) {
						doPendingPageMovement(controller.webView, pageMovePending);
					} else {
						int pageOffset = mPageList.get(mCurrentFileIndex).nStartPage;
						mCurrentPage = pageOffset + controller.pageFromFile - 1;
						callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, mPageList.get(mCurrentFileIndex).strFilePath);
						queryBookmarkOnCurrentPage();
					}
				} else {
					if (controller.pageFromFile != 1) {
						// move to first page.
						controller.moveTo(1);
					} else {
						int pageOffset = mPageList.get(mCurrentFileIndex).nStartPage;
						mCurrentPage = pageOffset;
						callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, mPageList.get(mCurrentFileIndex).strFilePath);
						queryBookmarkOnCurrentPage();
					}
				}
			}
		}

		if (!mIsReflowable && mLayoutMode == eLayoutMode.LandDouble) {
			int nAnotherFileIndex = mCurrentFileIndex + 1;
			if (nAnotherFileIndex < mPageList.size())
				getControllerByFileIndex(nAnotherFileIndex).setState(true);
			else
			{
				// The next index is past the last file, so the second half of the spread is reset
				// rather than left showing a stale file.
				getControllerByFileIndex(nAnotherFileIndex).initiateController();
			}
		}

		// Keep the files following the current one loaded in half of the controllers.
		int countViewingWebViewPerSide = mViewingWebViewControllers.size() / 2; // eg. if mViewingWebViews.size() = 3, countViewingWebViewPerSide = 1 (pre-loading - 현재파일 - after-loading)

		int rightMostViewingWebViewFileIndex = mCurrentFileIndex + (int)Math.floor(countViewingWebViewPerSide);
		if(rightMostViewingWebViewFileIndex >= mPageList.size()) rightMostViewingWebViewFileIndex = mPageList.size() - 1;
		for(int i= mCurrentFileIndex + 1; i <= rightMostViewingWebViewFileIndex; ++i) {
			ViewingWebViewController rightController = getControllerByFileIndex(i);

			if((alwaysReload) || rightController.fileIndex != i) {
				// reload html/object
				rightController.loadFile(i, null);
			} else {
				rightController.moveTo(1);
			}
		}

		// The remaining controllers hold the files preceding the current one, positioned at their last page.
		int leftMostViewingWebViewFileIndex = mCurrentFileIndex - (mViewingWebViewControllers.size() - 1 - countViewingWebViewPerSide);
		if(leftMostViewingWebViewFileIndex < 0) leftMostViewingWebViewFileIndex = 0;
		for(int i = mCurrentFileIndex - 1; i >= leftMostViewingWebViewFileIndex; --i) {
			ViewingWebViewController leftController = getControllerByFileIndex(i);

			if((alwaysReload) || leftController.fileIndex != i) {
				// reload html/object
				leftController.loadFile(i, mPageList.get(i).nPageCounts != -1 ? createPageMovePendingByPageNumber(mPageList.get(i).nPageCounts) : null);
			} else {
				if (mPageList.get(i).nPageCounts != -1) {
					leftController.moveTo(mPageList.get(i).nPageCounts);
				}
			}
		}
	}

}
