/*
 * Drives an EPUB reader built on WebViews: it opens an unpacked book, builds a page table with one
 * entry per linear spine file, keeps a ring of viewing web views loaded around the current file,
 * and relays page, selection, annotation, bookmark, search and audio events to registered
 * listeners. Page counts come from a pool of background web views, taken with
 * getFreeBackgroundWebView and returned with freeBackgroundWebView; each count lands in
 * updateFilePageInfo, which assigns start pages in spine order and fires the post-calculation
 * event once every file is counted. Each viewing controller hands its page callbacks to a shared
 * foreground or preparing state object, and those states update mCurrentPage and the controller's
 * in-file page. Events are wrapped in EngineEventCallbackRunnable and posted to
 * mEventCallbackHandler, which also runs every background web view setup. openEPub must run before
 * navigation, search or thumbnails, since those read mPageList and the controller list it builds.
 */
package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;
import com.rensalor.android.ebook.epub.legacy.specs.OpfSpine;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.SurfaceView;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.view.View;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.graphics.Bitmap;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler {
	public static final String TAG = "Engine";
	
	public static final float SAMPLING_SIZE = 5f;
	/**
	 * Static counter stamped, zero-padded to five digits, into every selection-range request sent
	 * by selectTextFromHandlePosition and updateSelectionRange; it is shared by all engine
	 * instances.
	 */
	public static int _debug_seq = 0;
	
	public static final int JPG_QUALITY = 50;
	/**
	 * Port and LandSingle both show one page; only LandDouble shows two, and
	 * getDisplayingPagesCount, getColumnCount, getMemoLayoutMode and the spread logic in
	 * setupViewingWebViews all key on that value.
	 */
	enum eLayoutMode {
		Port,
		LandSingle,
		LandDouble
	};
	
	public eTargetOS mTargetOS = eTargetOS.Android;
	public Context mUIContext = null;	
	/**
	 * Set by openEPub, setEngineLayoutMode and reCalcLayout(eLayoutMode); read when building
	 * page-init settings and when stepping pages.
	 */
	public eLayoutMode mLayoutMode;
	/**
	 * Derived in openEPub from the book's fixed-layout flag; it selects the reflowable or
	 * pre-paginated state classes, web view settings and the pagination path in
	 * PageCalculationTask.
	 */
	public boolean mIsReflowable;
	/**
	 * openEPub always sets this to true, so file indexes count linear spine items only; the
	 * thumbnail provider reads it to build a matching href list.
	 */
	public boolean mExcludeNonLinear;
	/**
	 * Set when switching into two-page mode from an odd (right-hand) file so that switching back
	 * returns to that file; cleared by every page move.
	 */
	public boolean mBackToRight;
	/**
	 * One entry per linear spine file in reading order. Its position is the file index used
	 * everywhere in this class, and each entry's start page and count stay -1 until that file has
	 * been counted.
	 */
	public ArrayList<FilePageT> mPageList;
	/**
	 * Lazily created by getPreparingState and shared by every controller that is not in the
	 * foreground.
	 */
	public ViewingWebViewState mPreparingState;
	/**
	 * Lazily created by getForegroundState and shared by the controllers showing the current file
	 * or spread.
	 */
	public ViewingWebViewState mForegroundState;
	
	/**
	 * Container that receives the video SurfaceView when a page asks for fullscreen playback.
	 */
	public FrameLayout mFullscreenVideoLayout;
	public boolean mInFullscreenMode = false;
	
	/**
	 * 1-based page number across the whole book, not within the current file.
	 */
	public int mCurrentPage = 1;
	/**
	 * Sum of all file page counts, known only after every file has been counted.
	 */
	public int mTotalPageCount = 0;
	/**
	 * -1 until a book is opened; in a fixed-layout two-page spread setupViewingWebViews keeps it
	 * even, on the left-hand file.
	 */
	public int mCurrentFileIndex = -1;
	/**
	 * False while any file is uncounted; updateFilePageInfo fires the post-calculation event only
	 * while this is false and then sets it, so the event fires once per calculation pass.
	 */
	public boolean mCompPageCalc = false;
	/**
	 * Overwritten from FILE_PAGE_WIDTH by each foreground page init.
	 */
	public int mPageWidth = 0;
	/**
	 * -1 means no book has been opened; openEPub stores the value read from the book folder.
	 */
	public int mDisplayOption = -1; 
	
	public BookInfo mBookInfo;

	/**
	 * Created on demand by getSettings and kept across books and relayouts.
	 */
	public EngineSettings mEngineSettings;

	/**
	 * Optional source of stored annotation and bookmark lists; with none set, the init methods
	 * send nothing to the pages.
	 */
	public IEPubAnnotationProvider mAnnotationProvider;

	/**
	 * True only after openEPub has completed; the font, layout-mode and settings setters skip
	 * re-pagination while it is false.
	 */
	public boolean mIsEpubSet;
	public File mEBookDir;
	public OCFProcessor mOCFProcessor;
	public NavInfo mNavInfo;
	public ResourceInfo mResourceInfo;
	
	// Engine Event Call back
	public Handler mEventCallbackHandler;
	/**
	 * Guarded by its own monitor for adding and removing; dispatch iterates over a clone of it.
	 */
	public ArrayList<IEPubEngineEventListener> mEngineEventListener;
	
	public ViewerSettings mViewerSettings;
	
	/**
	 * Viewing web views in slot order; a file index maps to slot fileIndex % size.
	 */
	public ArrayList<IncubeWebView> mViewingWebViews;
	/**
	 * Pool of off-screen web views used for page counting, text search and thumbnail capture.
	 */
	public ArrayList<IncubeWebView> mCalculatingWebViews;
	/**
	 * Paired one-to-one with mViewingWebViews by position, so controller i always wraps web view
	 * i.
	 */
	public ArrayList<ViewingWebViewController> mViewingWebViewControllers;
	
	/**
	 * Index of a calculating web view whose flag is false, or -1 when all are busy; read and
	 * written only while holding the mCalculatingWebViewFlags monitor.
	 */
	public int mFreeCalculatingWebViewIndex = -1;

	/**
	 * true marks the calculating web view at the same position as taken; the list's monitor is
	 * both the lock and the wait/notify object for the pool.
	 */
	public ArrayList<Boolean> mCalculatingWebViewFlags;
	
	// for web view JS interface
	public IncubeWebViewInterface mForegroundWebViewInterface = null;

	/**
	 * Started by the first SimpleThumbnailProvider and reused by every later provider of this
	 * engine.
	 */
	private HandlerThread mThumbnailThread;
	
	/**
	 * Describes a page move to perform once a web view has finished initiating its file;
	 * doPendingPageMovement reads only the fields that match mPendingMode.
	 */
	class PageMovePending {
		public static final int MOVE_PAGE_BY_PAGE_NUMBER = 0;
		public static final int MOVE_PAGE_BY_OBJECT_ID = 1;
		public static final int MOVE_PAGE_BY_SEARCH_RESULT = 2;
		public static final int MOVE_PAGE_BY_PROPORTION = 3;
		
		/**
		 * One of the MOVE_PAGE_BY_* constants above; any other value makes doPendingPageMovement
		 * send nothing.
		 */
		public int mPendingMode;
		
		/**
		 * An in-file, 1-based page for MOVE_PAGE_BY_PAGE_NUMBER and MOVE_PAGE_BY_SEARCH_RESULT,
		 * never a global page.
		 */
		public int mPageNumber;
		public String mObjectId;
		public String mSearchKeyword;
		public int mSearchSequence;
		
		/**
		 * Fraction of the current file's page count to move to, e.g. 0.5 of a 10-page file gives
		 * page 5.
		 */
		public float mProportion;
		
		public PageMovePending(int pendingMode) {
			mPendingMode = pendingMode;
		}
	}
	
	/** takes two arraylists */
	public IncubeEPubEngine(ArrayList<IncubeWebView> webViews, ArrayList<IncubeWebView> calculatingWebViews) {
		// Viewing web views are kept as given; controllers for them are only created when a book
		// is opened.
		mViewingWebViews = webViews;
		mCalculatingWebViews = calculatingWebViews;

		mViewerSettings = new ViewerSettings();
		
		// The no-argument Handler binds to the looper of the thread that constructs the engine, so
		// construction must happen on a thread with a looper; every listener callback and every
		// background web view setup runs on that thread.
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
		// These static helpers forward unchanged to OCFProcessor, so book metadata can be read
		// without an engine instance.
		return OCFProcessor.getBookInfoFromEpub(epub, ecfFile);
	}	
	
	public static boolean decompress(File epub, File dest) {
		return OCFProcessor.decompress(epub, dest, null);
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
	
	public static ResourceInfo getResourceInfoFromDir(File epubRootDir) {
		return OCFProcessor.getResourceInfoFromDir(epubRootDir);
	}
	
	public static ResourceInfo getResourceInfoFromOPF(File epubRootDir, File opf) {
		return OCFProcessor.getResourceInfoFromOPF(epubRootDir, opf);
	}
	
	class BookInfoT {
		public String strAuthor;
		public String strFilePath;
		public String strCoverImagePath;
	};
	
	/**
	 * Linear search with exact string equality; the first matching position wins, and a null src
	 * or no match gives -1. For the list [a.xhtml, b.xhtml] and src b.xhtml it returns 1, while
	 * b.xhtml#s2 returns -1.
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

	
	/**
	 * Pairs a spine href with the title taken from the navigation tree; text stays null for files
	 * without a nav entry, and getText turns that into an empty string.
	 */
	private static class ThumbnailInfo
	{
		public String href;
		public String text;

		public ThumbnailInfo(ThumbnailInfo info) {
		}

		public ThumbnailInfo() {
		}
	}
		
	/**
	 * Flattens the nav tree depth-first in pre-order: each item is appended before its children,
	 * so a chapter always precedes its own sections in out.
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
	
	/**
	 * Gives each nav item the 0-based position of its href in pageList, recursing into children;
	 * items with a null or empty href keep their value, and an href absent from the list stores
	 * -1. Does nothing if either list is null.
	 */
	public static void setPageNo(List<NavItem> items, List<String> pageList) {
		
		if (items == null || pageList == null)
			return;
		
		for (NavItem i : items) {
			String href = i.getHref();
			
			if (href != null && href.length() != 0)	
				i.setPageNo(getIndexOfHref(pageList, href));
			
			if (i.hasChild())
				setPageNo(i.getNavItems(), pageList);
		}
		
	}

	public static void deleteBook(String bookPath) {
	}	
	
	/**
	 * Every callback method wraps its arguments in an EngineEventCallbackRunnable and posts it, so
	 * listeners always run on the handler's thread rather than the caller's; the synchronized
	 * block only serializes posting.
	 */
	public void callbackBookmarkAdded(String Id, String strHref, int nPage, int nOffset) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable r = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_BOOKMARK_ADDED, Id, strHref, nPage, nOffset);
			mEventCallbackHandler.post(r);
		}
	}	
	
	/**
	 * The first argument ends up in the runnable's mFileUrl and is passed to listeners as the file
	 * of the removed bookmarks.
	 */
	public void callbackBookmarksRemoved(String epubID, String ids[]) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable r = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_BOOKMARKS_REMOVED, epubID, ids);
			mEventCallbackHandler.post(r);
		}
	}
	
	/**
	 * The argument is a file path; at dispatch time the runnable looks up that file's cached
	 * annotation list and passes it along.
	 */
	public void callbackAnnotationListUpdate(String args) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable r = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ANNOTATION_UPDATED, args);
			mEventCallbackHandler.post(r);
		}
	}	
	
	/**
	 * The argument is a file path; at dispatch time the runnable looks up that file's cached
	 * bookmark list and passes it along.
	 */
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

	/**
	 * The runnable reads the nine values by position whatever the parameter names here:
	 * onAnnotationMarked passes file name, marker id, start and end index, selected text, color,
	 * memo flag, record flag and the global page, in that order.
	 */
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

	/**
	 * Prefixes the package path from BookInfo, with no separator added, to the link path and posts
	 * the result as a resource event; with no book opened or no package path nothing is posted.
	 */
	private void handleResourceLink(String strHref) {
		Log.d(TAG, "handleResourceLink] " + strHref);
		BookInfo info = getBookInfo();
		if (info != null) {
			String path = info.getPackagePath();
			if (path != null) {
				String param = path + strHref;
				handleResource(param);
			}
		}
	}

	/**
	 * Accepts only paths that are exactly moveto? followed by digits, which is why handleLink
	 * passes the lowercased path; a match posts a MOVE_TO event with that number.
	 */
	private boolean handleMoveToLink(String href) {
		// 支持moveto？145这种形式的link地址
		if (href.matches("moveto\\?\\d+")) {
			// After the regex match the '?' sits right after moveto, so the substring after it is
			// the digit run.
			int start = href.indexOf('?');

			if (start > 0) {
				try {
					String num = href.substring(start + 1);
					// A digit run beyond int range, such as 99999999999, throws here and is only
					// logged.
					int page = Integer.parseInt(num);
					moveToEtext(page);
				} catch (NumberFormatException e) {
					IN3Log.e(TAG, "handleMoveToLink] Can't parse the page number " + href.substring(start));
				}
			}

			// Returns true even when parsing failed, so handleLink stops trying other link kinds
			// for this path.
			return true;
		}

		return false;
	}

	// 支持etxt\etext\xml文件的link打开方式，这种link后面必须存?page=的形式
	private boolean handleOpenEtextLink(String href) {
		// Matching is case-insensitive and the caller passes the path in its original case, so the
		// file name keeps its spelling; e.g. Unit1.XML?page=3 gives file Unit1.XML and page 3.
		if (href.matches("(?i).*\\.(xml|etext|etxt)\\?page=\\d+")) {
			String[] hrefs = href.split("(?i)\\?page=");

			if (hrefs != null && hrefs.length >= 2) {
				try {
					String file = hrefs[0];
					int page = Integer.parseInt(hrefs[1]);

					// Does not open anything itself; it posts an OPEN_ETEXT event for the
					// listeners.
					openEtext(file, page);
				} catch (NumberFormatException e) {
					IN3Log.e(TAG, "handleOpenEtextLink] Can't parse the page number " + href);
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Accepts voca?A:B with two digit runs, e.g. voca?12:7 calls showVoca(12, 7), which the
	 * runnable delivers as grade 12 and section 7; other paths return false.
	 */
	private boolean handleVocaLink(String href) {
		if (href.matches("voca\\?\\d+:\\d+")) {
			int start = href.indexOf('?');

			if (start > 0) {
				String nums = href.substring(start + 1);
				String[] numArray = nums.split(":");

				if (numArray != null && numArray.length >= 2) {
					try {
						int subId = Integer.parseInt(numArray[0]);
						int vocaId = Integer.parseInt(numArray[1]);

						// Both numbers must parse; if the second overflows int, nothing is shown
						// but the link still counts as handled.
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
		// Only a prefix check, so userguide and anything beginning with it, such as
		// userguide/page2, post the same event.
		if (href.startsWith("userguide")) {
			showUserGuide();
			return true;
		}
		return false;
	}

	// <Engine State Manipulation>
	private void initEngineState() {
		mCurrentFileIndex = 0;
		mCurrentPage = 1;
		mCompPageCalc = false;
		mInFullscreenMode = false;
		mBackToRight = false;
	}

	// In a pre-paginated layout every file is exactly one page.
	private void doBackgroundJobsForPPLayout() {
		// Called from PageCalculationTask.doInBackground, so this runs on the background thread;
		// the event it fires still reaches listeners through the handler.
		for (int i = 0; i < mPageList.size(); i++) {
			FilePageT filePage = mPageList.get(i);
			// Start pages are consecutive and 1-based: file 0 starts at 1 and file 4 at 5, so the
			// total equals the file count.
			filePage.nStartPage = i + 1;
			filePage.nPageCounts = 1;
		}

		mTotalPageCount = mPageList.size();
		// Marks the calculation complete directly instead of going through updateFilePageInfo, so
		// the nav and marker page adjustments done there are not made on this path.
		mCompPageCalc = true;
		callbackOnPostPageCalculation(mCurrentPage, mTotalPageCount, mCurrentFileIndex);
	}

	// <Engine Utils>
	private ViewingWebViewController getControllerByFileIndex(int fileIndex) {
		if (fileIndex == -1)
			return null;

		int index = fileIndex % mViewingWebViewControllers.size();

		ViewingWebViewController controller = mViewingWebViewControllers.get(index);

		// Binds this engine to the web view the first time it is reached through a controller.
		if (!controller.webView.hasEngine())
			controller.webView.setEPubEngine(this);

		return controller;
	}

	/**
	 * Created on first use with the layout kind current at that moment; nothing in this class
	 * resets it, so the same instance serves later books too.
	 */
	private synchronized ViewingWebViewState
	getPreparingState() {
		if (mPreparingState == null) {
			if (mIsReflowable) mPreparingState = new PreparingStateForReflowable("Pre-Ref");
			else mPreparingState = new PreparingStateForPrePaginated("Pre-Fxd");
		}

		return mPreparingState;
	}

	/**
	 * Created on first use with the layout kind current at that moment; nothing in this class
	 * resets it, so the same instance serves later books too.
	 */
	private synchronized ViewingWebViewState
	getForegroundState() {
		if (mForegroundState == null) {
			if (mIsReflowable) mForegroundState = new ForegroundStateForReflowable("Fore-Ref");
			else mForegroundState = new ForegroundStateForPrePaginated("Fore-Fxd");
		}

		return mForegroundState;
	}

	/**
	 * Builds a fresh JS interface on every load, routes its callbacks to a listener bound to this
	 * controller, applies the default settings and registers it as IN3JSBridge, which replaces any
	 * object injected earlier under that name.
	 */
	private IncubeWebViewInterface setupViewingWebView(final ViewingWebViewController controller) {
		WebView webView = controller.webView;
		IncubeWebViewInterface i = new IncubeWebViewInterface(!isReflowable());
		i.setIIncubeWebViewInterfaceListener(new ViewingWebViewInterfaceListener(controller));
		i.setWebView(webView);
		setupWebViewDefaultSettings(webView);
		webView.addJavascriptInterface(i, "IN3JSBridge");

		return i;
	}

	/**
	 * Width and height parsed from a fixed-layout page's viewport meta tag: a pixel count,
	 * VIEWPORT_DEVICE_SPEC for device-width or device-height, or VIEWPORT_UNDEFINED until parsed.
	 * The scale fields are only reset by initiateController in this class.
	 */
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
			width = VIEWPORT_UNDEFINED;
			height = VIEWPORT_UNDEFINED;
		}
	}

	/**
	 * Reads the flag and the WIDTH and HEIGHT strings from page-init JSON; a missing key throws to
	 * the caller, while a non-numeric value is logged. E.g. WIDTH device-width and HEIGHT 1024
	 * give -2 and 1024; if HEIGHT fails to parse, the new width is kept.
	 */
	private void setViewportMeta(JSONObject viewportInfo, int fileIndex) throws JSONException {
		boolean hasViewportMeta = viewportInfo.getBoolean("HAS_VIEWPORT_META");
		if (hasViewportMeta) {
			String widthString = viewportInfo.getString("WIDTH");
			String heightString = viewportInfo.getString("HEIGHT");

			try {
				ViewingWebViewController controller = getControllerByFileIndex(fileIndex);
				ViewportMeta viewportMeta = controller.viewportMeta;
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

	/**
	 * Encodes page position for memo and record icons: "0" reflowable, "1" single fixed page, "2"
	 * even file in a spread (left), "3" odd file (right). E.g. file 5 in LandDouble gives "3".
	 */
	private String getMemoLayoutMode(int nFileIndex) {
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

	/**
	 * Sends the current settings as IN3_CMD_PAGE_INIT; the page's IN3_CMD_COMPLETE_FILE_INIT reply
	 * is routed to the controller state's onPageInitiated. fileIndex is used only in the log.
	 */
	private void initiatePage(WebView webView, int fileIndex) {

		JSONObject param = getSettings().toJSONObject(mLayoutMode);


		IN3Log.e(TAG, "Engine.CallJS cmdCode:" +
				"IN3_CMD_PAGE_INIT" + ": #" + fileIndex + ": param:" + param.toString());
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_PAGE_INIT", param.toString(), webView);
	}

	/**
	 * Turns a pending move into one command for the given web view; unknown modes return without
	 * sending. Page-number and proportion moves give a page within the file, not a global page.
	 */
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
				// Keyword, result sequence and in-file page travel together as one JSON object.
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
				// The proportion applies to the current file's count, e.g. 0.35 of 20 pages rounds
				// to 7. A result of 0 or 1 sends nothing, leaving the file at its first page, and
				// a count still at -1 also sends nothing.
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
				return;
		}
		// A null command code here means the proportion case chose to stay on the first page.
		if (cmdCode != null) {
			IncubeWebViewInterface.IN3_CallJavascriptCommand(cmdCode, cmdArg, WebView);
		}
	}

	/**
	 * Makes fileIndex current and rearranges the controller ring: its controller becomes
	 * foreground and loads or repositions the file, up to size/2 following files are preloaded at
	 * page 1, and the rest hold preceding files at their last page. With 3 controllers and file 5,
	 * file 6 is preloaded and file 4 kept at its last page.
	 */
	private void setupViewingWebViews(int fileIndex, PageMovePending pageMovePending, boolean alwaysReload) {
		int fileIndexOfSpreadPage = fileIndex;
		if (!mIsReflowable && mLayoutMode == eLayoutMode.LandDouble)
		{
			// In a fixed-layout spread the left page has the even index, so asking for file 7
			// shows files 6 and 7.
			fileIndexOfSpreadPage = fileIndex - fileIndex % 2;
		}

		// Stop current playing audio if any and force callback.
		for (ViewingWebViewController playing : mViewingWebViewControllers) {
			if (playing.state == getForegroundState() && playing.fileIndex != -1)
				stopAudio(playing.fileIndex);
		}
		callbackOnAudioEventOccured("pause", fileIndexOfSpreadPage);

		mCurrentFileIndex = fileIndexOfSpreadPage;

		{
			// Every controller first drops to the preparing state, so only the controllers chosen
			// below get foreground handling.
			for (ViewingWebViewController controller : mViewingWebViewControllers)
				controller.setState(false);


			// setup foreground state.
			ViewingWebViewController controller = getControllerByFileIndex(mCurrentFileIndex);

			controller.setState(true);

			// A controller holding another file, or any controller when alwaysReload is set,
			// reloads; the pending move is then applied after the page finishes initiating.
			if((alwaysReload) || controller.fileIndex != mCurrentFileIndex) {
				// reload html/object
				controller.loadFile(mCurrentFileIndex, pageMovePending);
			} else {
				if (null != pageMovePending) {
					// A page-number move to the page already shown sends no command; since no
					// page-move reply will follow, the page info and bookmark query are issued
					// here instead.
					if ((pageMovePending.mPendingMode != PageMovePending.MOVE_PAGE_BY_PAGE_NUMBER)
							|| (pageMovePending.mPageNumber != controller.pageFromFile)) {
						doPendingPageMovement(controller.webView, pageMovePending);
					} else {
						// Global page = file start + in-file page - 1, e.g. start 11 and in-file
						// page 3 give 13.
						int pageOffset = mPageList.get(mCurrentFileIndex).nStartPage;
						mCurrentPage = pageOffset + controller.pageFromFile - 1;
						callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, mPageList.get(mCurrentFileIndex).strFilePath);
						queryBookmarkOnCurrentPage();
					}
				} else {
					// Without a pending move the file is shown from page 1: a controller on
					// another page is moved there, and one already on page 1 just reports the
					// file's start page.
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

		// In a fixed-layout spread the right-hand file also becomes foreground; past the last
		// file, the controller that would hold it is reset to empty instead.
		if (!mIsReflowable && mLayoutMode == eLayoutMode.LandDouble) {
			int nAnotherFileIndex = mCurrentFileIndex + 1;
			if (nAnotherFileIndex < mPageList.size())
				getControllerByFileIndex(nAnotherFileIndex).setState(true);
			else
			{
				getControllerByFileIndex(nAnotherFileIndex).initiateController();
			}
		}

		// Keep the files following the current one loaded in half of the controllers.
		int countViewingWebViewPerSide = mViewingWebViewControllers.size() / 2; // eg. if mViewingWebViews.size() = 3, countViewingWebViewPerSide = 1 (pre-loading - 현재파일 - after-loading)

		// The right edge is clamped to the last file, so with 10 files and current file 9 the loop
		// below never runs.
		int rightMostViewingWebViewFileIndex = mCurrentFileIndex + (int)Math.floor(countViewingWebViewPerSide);
		if(rightMostViewingWebViewFileIndex >= mPageList.size()) rightMostViewingWebViewFileIndex = mPageList.size() - 1;
		for(int i= mCurrentFileIndex + 1; i <= rightMostViewingWebViewFileIndex; ++i) {
			ViewingWebViewController rightController = getControllerByFileIndex(i);

			// Following files reload only when their controller holds something else; otherwise
			// they are moved back to page 1.
			if((alwaysReload) || rightController.fileIndex != i) {
				// reload html/object
				rightController.loadFile(i, null);
			} else {
				rightController.moveTo(1);
			}
		}

		// The remaining controllers hold the files preceding the current one, positioned at their last page.
		int leftMostViewingWebViewFileIndex = mCurrentFileIndex - (mViewingWebViewControllers.size() - 1 - countViewingWebViewPerSide);
		// The left side uses size - 1 - size/2 controllers, so 4 controllers give 2 following
		// files, 1 preceding file and the current one, using each controller once; the edge is
		// clamped at file 0.
		if(leftMostViewingWebViewFileIndex < 0) leftMostViewingWebViewFileIndex = 0;
		for(int i = mCurrentFileIndex - 1; i >= leftMostViewingWebViewFileIndex; --i) {
			ViewingWebViewController leftController = getControllerByFileIndex(i);

			// A preceding file reloads with a pending move to its last page when its count is
			// known; with a count of -1 it opens at page 1.
			if((alwaysReload) || leftController.fileIndex != i) {
				// reload html/object
				leftController.loadFile(i, mPageList.get(i).nPageCounts != -1 ? createPageMovePendingByPageNumber(mPageList.get(i).nPageCounts) : null);
			} else {
				// An already-loaded preceding file is moved to its last page only when its count
				// is known.
				if (mPageList.get(i).nPageCounts != -1) {
					leftController.moveTo(mPageList.get(i).nPageCounts);
				}
			}
		}
	}

    /**
     * The runnable reads the values by position; onAnnotationModified passes file name, marker id,
     * color and the two flags in that order.
     */
    public void callbackOnAnnotationModified(String marker, String configs, String color, boolean hasMemo, boolean hasRecord) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ANNOTATION_MODIFIED,
                    marker, configs, color, hasMemo, hasRecord);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * Read by position: onAnnotationSelected passes file name, marker id, selected text, color,
     * the two flags, the four selection edges, and finally the file index, which becomes the
     * runnable's spine index.
     */
    public void callbackOnAnnotationSelected(String marker, String xpath, String configs, String color, boolean hasMemo,
            boolean hasRecord, int left, int top, int right, int bottom, int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ANNOTATION_SELECTED,
                    marker, xpath, configs, color, hasMemo, hasRecord, left, top, right, bottom, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * The first argument is the TYPE_ACTION string from the page and the second the controller's
     * file index.
     */
    public void callbackOnAudioActionHandled(String marker, int action) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_AUDIO_ACTION_HANDLED,
                    marker, action);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * The first argument is the event string, e.g. "pause" from setupViewingWebViews, and the
     * second a file index.
     */
    public void callbackOnAudioEventOccured(String marker, int eventType) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_AUDIO_EVENT_OCCURED,
                    marker, eventType);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * displayOption is stored in the runnable's mEpubIndex and delivered as the second listener
     * argument.
     */
    public void callbackOnEtextClicked(String event, int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_ETEXT_CLICKED,
                    event, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * Reports the first spine file's path; openEPub guarantees the list is non-empty before any
     * page move.
     */
    public void callbackOnFirstPageHit() {
        synchronized (mEventCallbackHandler) {
            FilePageT filePage = mPageList.get(0);
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_FIRST_PAGE_HIT,
                    filePage.strFilePath);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * Reports the last spine file's path, used when a forward move finds no further page.
     */
    public void callbackOnLastPageHit() {
        synchronized (mEventCallbackHandler) {
            FilePageT filePage = mPageList.get(mPageList.size() - 1);
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_LAST_PAGE_HIT,
                    filePage.strFilePath);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * The four edges become the content box and displayOption the spine index; onMemoIconSelected
     * passes the controller's file index there.
     */
    public void callbackOnMemoIconSelected(String marker, String text, int left, int top, int right, int bottom, int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_MEMO_ICON_SELECTED,
                    marker, text, left, top, right, bottom, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * The runnable reads args[1] as left and args[2] as top; onSelectionPositionRetrieved supplies
     * left, top, right, bottom in that order.
     */
    public void callbackOnNotifySelectionPosition(boolean hasSelection, int top, int left, int right, int bottom, String keyword,
            int displayOption) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_NOTIFY_SELECTION_POSITION,
                    hasSelection, top, left, right, bottom, keyword, displayOption);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * The fraction is (page - start + 1) / count, e.g. page 13 of a file starting at 11 with 5
     * pages gives 0.6; fileIndex must be a valid position in mPageList.
     */
    public void callbackOnPostPageCalculation(int page, int totalPages, int fileIndex) {
        synchronized (mEventCallbackHandler) {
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

    /**
     * E.g. start 1 and count 4 at page 4 give 1.0; the chapter argument reaches listeners as the
     * file URL.
     */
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

    /**
     * Posted by the foreground states with succeed true after page init, or false from their error
     * handler.
     */
    public void callbackPageLoadingFinished(String filePath, boolean succeed) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.ON_PAGE_LOADING_FINISHED,
                    filePath, succeed);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * Posted by loadFile only when the controller is in the foreground state.
     */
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

    /**
     * Driven by onBookmarkStatusUpdated and its HAS_BOOKMARK value.
     */
    public void callbackShowBookmark(boolean show) {
        synchronized (mEventCallbackHandler) {
            EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(EEngineCallbackEventType.SHOW_BOOKMARK_ICON,
                    show);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * The keyword arrives trimmed, as stored by updateTextSearchResult.
     */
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

    /**
     * Sends a mark-annotation command with the given color and both flags false; the page's reply
     * under the same code goes to onAnnotationMarked and becomes an annotation-added event.
     */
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

    /**
     * Same command as a highlight, distinguished only by an empty BG_COLOR string.
     */
    public void createTextUnderline(WebView view) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("BG_COLOR", "");
            jsObj.put("HAS_MEMO", false);
            jsObj.put("HAS_RECORD", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MARK_ANNOTATION", jsObj.toString(), view);
    }

    /**
     * Memo and record marks also carry LAYOUT_MODE for the given file index, from
     * getMemoLayoutMode.
     */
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

    /**
     * Same as createMemo but with HAS_RECORD set instead of HAS_MEMO.
     */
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

    /**
     * Targets the slot web view for the current file; its reply, if sent under
     * IN3_CMD_ACTION_CLEAR_BOOKMARK, is handled by onBookmarkCleared.
     */
    public void clearBookmarksOnCurrentPage() {
        WebView webView = getWebViewByFileIndex(mCurrentFileIndex);
        String jsonString = "";

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_CLEAR_BOOKMARK", jsonString, webView);
    }

    /**
     * Only the marker id is sent; the page's reply goes to onAnnotationDeleted.
     */
    public void deleteAnnotation(WebView view, String markerID) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("MARKER_ID", markerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_DELETE_ANNOTATION", jsObj.toString(), view);
    }

    /**
     * Relies on getNavInfo, which needs an opened book.
     */
    public NavItem findNavItemFromPageNumber(int pageNumber) {
        return getNavInfo().findNavItem(pageNumber);
    }

    /**
     * A null web view is ignored; otherwise the cancel command carries no argument.
     */
    public void cancelSelection(WebView view) {
        if (view == null) {
            return;
        }
        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_CANCEL_SELECTION", null, view);
    }

    /**
     * Searches only in the slot web view for the current file, forward from its current position
     * as the page script defines.
     */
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
     * pageNumber is in-file and 1-based.
     */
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

    /**
     * pageNumber is the page within the result's own file, as movePageToSearchResult computes it.
     */
    public PageMovePending createPageMovePendingBySearchResult(String keyword, int searchId, int pageNumber) {
        PageMovePending pending = new PageMovePending(PageMovePending.MOVE_PAGE_BY_SEARCH_RESULT);
        pending.mSearchKeyword = keyword;
        pending.mSearchSequence = searchId;
        pending.mPageNumber = pageNumber;

        return pending;
    }

    interface MediaOverlayListener {
        void onSMILSeqTagStarted(String paragraphID);

        void onSMILSeqTagFinished(String paragraphID);

        void onSMILParTagStarted(String paragraphID);

        void onSMILParTagFinished(String paragraphID);
    }

    /**
     * Checks whether advancing by the displayed page count stays inside counted pages: first
     * within the current file, then by subtracting following counts, failing at the first -1. On
     * page 9 of 10 in two-page mode pageCount is 11, leaving 1; a following 3-page file brings it
     * to -2, so true.
     */
    public boolean canMoveToNext() {
        /* Check whether the next pages still fit in the current file or not.*/
        int curPageFileIndex = mCurrentFileIndex;
        ViewingWebViewController controller = getControllerByFileIndex(curPageFileIndex);

        int pageCount = controller.pageFromFile + getDisplayingPagesCount();
        if (pageCount <= mPageList.get(curPageFileIndex).nPageCounts) {
            return true;
        }

        /* Find whether there are enough pages or not. */
        pageCount += -mPageList.get(curPageFileIndex).nPageCounts;
        // Reaching the end of the spine with pageCount still positive means there is no next page.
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

    /**
     * Mirror of canMoveToNext: on page 1 in two-page mode, 2 pages are needed before the file, so
     * pageCount is 1; a previous 4-page file gives -3 < 0, true, while a previous 1-page file
     * gives 0 and keeps looking.
     */
    public boolean canMoveToPrev() {
        /* Check whether the previous pages still fit in the current file or not.*/
        int curPageFileIndex = mCurrentFileIndex;
        ViewingWebViewController controller = getControllerByFileIndex(curPageFileIndex);

        int displayCount = getDisplayingPagesCount();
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

    /**
     * Returns a web view to the pool: clears its flag, blanks it with resetWebView, sets the free
     * cursor if none was free, and wakes one thread blocked in getFreeBackgroundWebView. A web
     * view not in the pool changes nothing except the notify.
     */
    public void freeBackgroundWebView(WebView webView) {
        IN3Log.i("Engine", "PAGING:Engine:freeBackgroundWebView");
        synchronized (mCalculatingWebViewFlags) {
            int viewIndex = -1;
            for (int i = 0; i < mCalculatingWebViews.size(); i++) {
                // Matches by identity-style equals on the pool entries.
                if (mCalculatingWebViews.get(i).equals(webView)) {
                    viewIndex = i;
                    mCalculatingWebViewFlags.set(i, false);
                    resetWebView(webView);
                    break;
                }
            }

            // An existing free cursor is kept, because getFreeBackgroundWebView rescans for the
            // next free slot after each take.
            if (mFreeCalculatingWebViewIndex == -1 && viewIndex != -1) {
                mFreeCalculatingWebViewIndex = viewIndex;
            }

            // notify the changes of free calculating webview array.
            mCalculatingWebViewFlags.notify();
        }
    }

    /**
     * Null until openEPub has read the book; logs the reason when null.
     */
    public BookInfo getBookInfo() {
        if (mBookInfo == null) {
            IN3Log.e("Engine", "getBookInfo] No BookInfo. You should call openEPubFile method first.");
            return null;
        }
        return mBookInfo;
    }

    /**
     * Lists the files held by loaded controllers in ring order, not reading order; empty
     * controllers are skipped and the array is trimmed to the count found.
     */
    public String[] getCachedFiles() {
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
     * Finds the viewing slot and in-file page lying moveOffset pages from the current one without
     * loading anything; outIndex[0] gets the slot and outIndex[1] the page, both -1 if the target
     * lies outside the preloaded files. Forward looks at most size/2 files ahead, backward
     * (size-1)/2 back.
     */
    public void getCachedViewIndex(int moveOffset, int[] outIndex) {
        outIndex[0] = -1;
        outIndex[1] = -1;

        int startFileIndex = mCurrentFileIndex;
        int loopCount = (int) Math.floor(mViewingWebViewControllers.size() / 2.0F);

        int traverseFileIndex;
        int remainPage;
        int pageCounts;
        FilePageT filePage = mPageList.get(mCurrentFileIndex);
        ViewingWebViewController currentController = getControllerByFileIndex(startFileIndex);

        // Offset 0 reports the current slot and its current in-file page.
        if (moveOffset == 0) {
            outIndex[0] = mCurrentFileIndex % mViewingWebViews.size();
            outIndex[1] = currentController.pageFromFile;
            return;
        }

        if (moveOffset > 0) {
            // Target inside the current file, e.g. count 10, page 7, offset 2 gives the current
            // slot and page 9.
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
            // How far past the current file's end the target lies: page 9 of 10 with offset 3
            // gives 2, which is page 2 of the next file if it has at least 2 pages.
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

            // Past the preload window, or into uncounted files, both entries stay -1.
            return;
        }

        // A non-positive value means an earlier file: page 2 with offset -3 gives -1, and a
        // previous 4-page file turns that into its page 3.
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
        // Still within the current file, e.g. page 6 with offset -2 gives page 4.
        outIndex[0] = mCurrentFileIndex % mViewingWebViews.size();
        outIndex[1] = remainPage;
    }

    public int getColumnCount() {
        return getColumnCount(mLayoutMode);
    }

    /**
     * Two CSS columns only for reflowable books in LandDouble; fixed-layout spreads use two web
     * views instead.
     */
    public int getColumnCount(eLayoutMode layoutMode) {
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

    /**
     * -1 means no book has been opened.
     */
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

    //////////////////////////////////////////////////
    /** An entry of the table of contents, images or tables. */
    class ContentsListItemT {
        public int nPage;
        public String strAnchorId;
        public String strFilePath;
        public String strTitle;
    }

    public eLayoutMode getEngineLayoutMode() {
        return mLayoutMode;
    }

    /**
     * Counts pages on screen for either layout kind: 2 in LandDouble, otherwise 1; all page-step
     * arithmetic moves by this amount.
     */
    public int getDisplayingPagesCount(eLayoutMode engineLayoutMode) {
        return engineLayoutMode == eLayoutMode.LandDouble ? 2 : 1;
    }

    /** Finds the index of the file containing the given page, or -1. */
    public int getFileIndex(int nPage) {
        // The current page always maps to the current file without searching.
        if ( nPage == mCurrentPage ) {
            return mCurrentFileIndex;
        }

        // Search the current file and its adjacent
        FilePageT currentFile = mPageList.get(mCurrentFileIndex);
        // A page is in a file when start <= nPage < start + count, e.g. start 11, count 5 covers
        // 11 to 15. Lower pages are searched backward, higher ones forward; uncounted files, with
        // start and count -1, never match.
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
        // Same exact URL match as getFilePageInfo, returning the position instead of the entry.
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
        // Created on first access, so callers never see null.
        if ( mEngineSettings == null ) {
            mEngineSettings = new EngineSettings();
        }

        return mEngineSettings;
    }

    /**
     * Posts the name for listeners; the engine does not load the resource itself.
     */
    public void handleResource(final String rcName) {
        synchronized (mEventCallbackHandler) {
            final EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(
                    EEngineCallbackEventType.HANDLE_RESOURCE, rcName);
            mEventCallbackHandler.post(runnable);
        }
    }

    /**
     * Posts the event whose dispatch removes the video views from the fullscreen layout; it is
     * called by the viewing web view listener.
     */
    public void hideFullScreenVideo() {
        synchronized (mEventCallbackHandler) {
            final EngineEventCallbackRunnable runnable = new EngineEventCallbackRunnable(
                    EEngineCallbackEventType.ON_HIDE_FULLSCREEN_VIDEO);
            mEventCallbackHandler.post(runnable);
        }
    }

    /** Handles an etext30 link. Returns true if the link has that scheme. */
    public boolean handleLink(final String href) {
        // Null or empty hrefs are not links for this engine.
        if (href == null || href.length() == 0) {
            return false;
        }
        boolean isHandled = true;

        // <check etext30 scheme>
        final String scheme = "etext30://";
        final int index = href.indexOf(scheme);
        if (index == -1) {
            return false;
        }
        // Handlers are tried in order move-to, open-etext, voca, user guide, and anything else is
        // treated as a resource link, so every href containing the scheme returns true.
        final String path = href.substring(index + scheme.length());
        // The other specific handlers match on the lowercased path, while etext and resource
        // links keep the original case.
        final String lowPath = path.toLowerCase();
        // </check etext30 scheme>

      if (handleMoveToLink(lowPath)) {
        } else if (handleOpenEtextLink(path)) {
        } else if (handleVocaLink(lowPath)) {
        } else if (handleUserGuideLink(lowPath)) {
        } else { // resource link
            handleResourceLink(path);
            } // resource link end

        return isHandled;
    }
    
    
    /**
     * Works only for fixed-layout books after openEPub. Builds one entry per spine href, honoring
     * mExcludeNonLinear, then copies nav titles onto entries with the same href; distPacketName is
     * the folder where page JPEGs are cached.
     */
    public IEPubThumbnailProvider getThumbnailpProvider(final String distPacketName) {
        if (isReflowable()) {
            IN3Log.e("Engine", "Can't surport reflowable layout mode yet.");
            return null;
        }
        if (mResourceInfo == null) {
            IN3Log.e("Engine", "No ResourceInfo. You should call openEPubFile method first.");
            return null;
        }
        // The spine list is rebuilt here rather than taken from mPageList, so entries hold plain
        // hrefs, not file URLs.
        final List<String> hrefs = mResourceInfo.getSpine().getItemHrefs(mExcludeNonLinear);
        final List<ThumbnailInfo> texts = new ArrayList<ThumbnailInfo>(hrefs.size());
        for (int i = 0; i < hrefs.size(); i++) {
            ThumbnailInfo item = new ThumbnailInfo();
            item.href = hrefs.get(i);
            texts.add(item);
        }

        final NavInfo navInfo = getNavInfo();
        List<ThumbnailInfo> navSerialList = null;
        // A depth of -1 is treated as having no usable nav tree, and every title then stays null.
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
                // Once every nav entry has been matched, the remaining spine items keep null
                // titles.
                if (navSerialList.size() == 0) {
                    break;
                }
            }
        }
        // Each call creates a new provider, while the worker thread it uses is shared.
        return new SimpleThumbnailProvider(texts, distPacketName);
    }

    public void hideMenuView() {
    }

    /** Takes a free calculating webview, waiting for one if requested. */
    public WebView getFreeBackgroundWebView(boolean wait) {
        IN3Log.i("Engine", "PAGING:Engine:getFreeBackgroundWebView");
        synchronized (mCalculatingWebViewFlags) {

            // Waits on the pool monitor until freeBackgroundWebView notifies; in this class it is
            // called with wait true only from the two AsyncTasks and the thumbnail thread, never
            // from the handler thread that runs the frees.
            while (wait && mFreeCalculatingWebViewIndex == -1) {
                try {
                    mCalculatingWebViewFlags.wait();
                } catch (InterruptedException e) {
                    IN3Log.e("Engine", "PAGING:Engine:getFreeBackgroundWebView", e);
                    return null;
                }
            }

            // With wait false and nothing free, null is returned at once.
            if (mFreeCalculatingWebViewIndex == -1) {
                IN3Log.e("Engine", "PAGING:Engine:getFreeBackgroundWebView mFreeCalculatingWebViewIndex:"
                        + mFreeCalculatingWebViewIndex);
                return null;
            }

            // Takes the slot at the cursor, marks it busy, then moves the cursor to the lowest
            // free slot, or -1 if none. E.g. flags [true, false, false] with cursor 1 take slot 1
            // and leave the cursor at 2.
            final WebView webview = mCalculatingWebViews.get(mFreeCalculatingWebViewIndex);
            mCalculatingWebViewFlags.set(mFreeCalculatingWebViewIndex, true);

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

    /**
     * Replaces the pool and marks every slot free with the cursor on slot 0; openEPub calls this
     * before starting page counting.
     */
    public void initBackgroundWebView(ArrayList<IncubeWebView> calculatingWebViews) {
        mCalculatingWebViews = calculatingWebViews;
        mCalculatingWebViewFlags = new ArrayList<Boolean>(mCalculatingWebViews.size());
        for (int i = 0; i < mCalculatingWebViews.size(); i++) {
            mCalculatingWebViewFlags.add(false);
        }
        mFreeCalculatingWebViewIndex = 0;
    }

    /** Clears the text search results of all files. */
    public void initTextSearchResult(final String keyword) {
        if (keyword == null) {
            return; // nothing
        }

        keyword.trim().toLowerCase();

        // mark old keywords as stale
        for (int fi = 0; fi < mPageList.size(); fi++) {
            // Clearing the keyword makes updateTextSearchResult's completion check wait until
            // every file has reported for the new search.
            final FilePageT fpi = mPageList.get(fi);
            fpi.strSearchKeyword = null;
            fpi.arySearchResult = null;
        }
    }

    /** Get total count of the text search results for the keyword. */
    public int getTextSearchResultCount(final String keyword) {
        // Only files whose stored keyword equals keyword exactly add their result counts; a file
        // still holding another keyword adds nothing.
        int resultCount = 0;
        for (int fi = 0; fi < mPageList.size(); fi++) {
            final FilePageT fpi = mPageList.get(fi);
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
        // index is 0-based across files in spine order: with 3 results in file 0 and 2 in file 2,
        // index 4 returns file 2's second result. An index beyond the total gives null.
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

            // resultCount is the number of results in all earlier files, so index - resultCount is
            // the position inside this file's list.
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
        // Uses the slot web view of the current file.
        int fileIndex = mCurrentFileIndex;
        WebView webView = getWebViewByFileIndex(fileIndex);

        initAnnotations(webView, fileIndex);
    }

    public void initAnnotations(final WebView webView, int fileIndex) {

        final String JSON_FIELD_ANNOTATION_LIST = "ANNOTATION_LIST";

        // Indexes outside the page list are logged and ignored.
        if (fileIndex >= 0 && fileIndex < mPageList.size()) {
            // good
        } else {
            IN3Log.e("Engine", "initAnnotations: unavailable spine index: " + fileIndex);
            return;
        }

        final FilePageT fpi = mPageList.get(fileIndex);
        List<IAnnotationMarker> aryAnnotationResult = null;
        // Fetches the file's markers from the provider and caches them on the page entry, where
        // later page-number updates adjust them.
        if (mAnnotationProvider != null) {
            aryAnnotationResult = mAnnotationProvider.getAnnotationList(fpi.strFilePath);
        }

        // No provider or a null list sends nothing and keeps the old cache; an empty list is still
        // cached and sent.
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
            // LAYOUT_MODE lets the page place memo and record icons for its side of a spread.
            param.put("LAYOUT_MODE", getMemoLayoutMode(fileIndex));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent to getWebViewByFileIndex(fileIndex), which for a viewing controller is the same web
        // view as the argument.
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
        IN3Log.d("Engine", "initAnnotations >> list size : " + aryAnnotationResult.size());

        // Unlike initAnnotations, no LAYOUT_MODE is sent, and the reply from this background web
        // view is fed to updateAnnotationList.
        if (aryAnnotationResult.size() == 0)
            return; // ignore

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

        // A null or empty list sends nothing, so the background listener does not wait for a
        // bookmark reply.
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
        // Indexes outside the page list are logged and ignored.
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

        // No provider or a null list sends nothing and keeps the old cache.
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

        // Reloads annotations and bookmarks into every controller holding a file, whether
        // foreground or preparing.
        for (ViewingWebViewController controller : mViewingWebViewControllers) {
            int fileIndex = controller.fileIndex;
            if (fileIndex != -1) {
                IncubeWebView webView = controller.webView;

                initAnnotations(webView, fileIndex);
                initBookmarks(webView, fileIndex);
            }
        }
    }

    public void hideFullscreenVideo() {
        // Only while a video is fullscreen; it asks the current file controller's JS interface to
        // hide it.
        if (mInFullscreenMode) {
            getControllerByFileIndex(mCurrentFileIndex).webViewInterface.hideFullscreenVideo();
        }
    }

    /**
     * Hit-tests the given webview at the given location.
     */
    public WebViewHittestResult hittest(WebView webview, int location_X, int location_Y) {
        // A null or non-engine web view gets the default result: position -1,-1, every flag false
        // and empty strings.
        WebViewHittestResult ret = new WebViewHittestResult();

        if (webview != null && webview instanceof IncubeWebView) {
            IncubeWebView iWebView = (IncubeWebView) webview;
            ret = iWebView.hittest(location_X, location_Y, ret);
        }
        return ret;
    }

    /**
     * Viewport of the current file's controller; undefined until a fixed-layout page has been
     * initiated.
     */
    public ViewportMeta getViewportMeta() {
        return getControllerByFileIndex(mCurrentFileIndex).viewportMeta;
    }

    public float getForeViewerScale() {
        int fileIndex = mCurrentFileIndex;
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
        // Loads and caches the nav tree on first call: EPUB 2.0 uses the NCX as type 1, 3.0 the
        // nav document as type 2, and any other version gives null. openEPub clears the cache for
        // each new book.
        if(mEBookDir==null) {
            IN3Log.e("Engine", "getNavInfo] No eBook diretory file.");
            return null;
        }
        final NavInfo navInfo;
        if (mResourceInfo == null) {
            IN3Log.e("Engine", "getNavInfo] No ResourceInfo about this book. You shoul call openEPubFile method first.");
            return null;
        } else if (mNavInfo != null) {
            navInfo = mNavInfo;
        } else {
            final String ncxOrNav;
            final int type;
            final String version = mResourceInfo.getVersion();
            // The version string must be exactly "2.0" or "3.0".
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
            // The path is the package path, a slash and the nav href; with no package path, just
            // the href.
            final String path = new StringBuilder(packagePath == null ? "" : packagePath + "/").append(ncxOrNav).toString();
            // Fixed-layout books also get each nav item's page set to its 0-based spine position;
            // for counted files updateFilePageInfo later sets start pages on the same items.
            if(isReflowable()) {
                temp = OCFProcessor.getNavInfoFromDir(mEBookDir, path, type);
            } else {
                temp = OCFProcessor.getNavInfoFromDir(mEBookDir, path, type);
                setPageNo(temp.getTopNavItems(), mResourceInfo.getSpine().getItemHrefs(true));
            }
            navInfo = temp;
            mNavInfo = navInfo;
        }
        return navInfo;
    }

    public int getViewingWebViewIndex() {
        // Slot of the current file by the same modulo as the controllers.
        return mCurrentFileIndex % mViewingWebViews.size();
    }

    /**
     * Get the currently displaying(=viewing) webview by query the displaying file index.
     */
    public WebView getWebViewByFileIndex(int fileIndex) {
        // -1 means no file, so no web view.
        if (fileIndex == -1) {
            return null;
        }
        // Same modulo mapping as getControllerByFileIndex, so the returned slot may hold another
        // file if this one is not loaded.
        int webViewIndex = fileIndex % mViewingWebViews.size();
        WebView webView = mViewingWebViews.get(webViewIndex);

        if (webView instanceof IncubeWebView) {
            IncubeWebView iWebview = (IncubeWebView) webView;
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
        // Returns the slot only if its controller actually holds the file containing nPage; -1
        // when the page is uncounted or the file not loaded.
        int fileIndex = getFileIndex(nPage);
        if (fileIndex == -1) {
            IN3Log.e("Engine", "getWebViewIndex:can't find the file containing page #" + nPage);
            return -1;
        }

        int webViewIndex = fileIndex % mViewingWebViews.size();
        ViewingWebViewController controller = mViewingWebViewControllers.get(webViewIndex);

        if (controller.fileIndex == fileIndex) {
            return webViewIndex;
        }
        IN3Log.e("Engine", "getWebViewIndex:file #" + fileIndex + " has not been loaded yet.");

        return -1;
    }
    
    public boolean hasResourceItem(int webviewIdx) {
        return mViewingWebViewControllers.get(webviewIdx).fileIndex > -1;
    }
	
	
	/**
	 * Re-sends a marker's style as IN3_CMD_ACTION_MODIFY_ANNOTATION; the page's reply goes to
	 * onAnnotationModified and becomes a modified event.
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
		
		// Memo and record modifications carry LAYOUT_MODE, plain highlight and underline ones do
		// not.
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
			jsobj.put("BG_COLOR", "");
			jsobj.put("HAS_MEMO", false);
			jsobj.put("HAS_RECORD", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_MODIFY_ANNOTATION",
				jsobj.toString(), webView);
	}
	
	/**
	 * Sends the id straight to the given web view without changing files.
	 */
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
		
		// Keeps only the last path segment, so OEBPS/Text/ch1.xhtml becomes ch1.xhtml; a path
		// ending in the separator is kept whole.
		int lastSlash = filePath.lastIndexOf(File.separator);
		if (lastSlash >= 0 && lastSlash < filePath.length()-1)
			filePath = filePath.substring(lastSlash+1);
		
		int fileIndex = -1;
		// The first spine path ending with that name wins. With no match, nothing moves.
		for (int i=0; i<mPageList.size(); i++) {
			if (mPageList.get(i).strFilePath.endsWith(filePath)) {
				fileIndex = i;
				break;
			}
		}
		if (fileIndex == -1) {
			IN3Log.e("Engine", "PAGING:Engine.movePageToObject ==> no file matches " + filePath);
			return;
		}
		
		// For another file, setupViewingWebViews loads it and applies the anchor as a pending
		// object-id move; for the same file, the command goes straight to its web view, and page 1
		// is used when there is no anchor.
		if (mCurrentFileIndex != fileIndex) {	/* page in another file */	
						
			mCurrentFileIndex = fileIndex;
			
			setupViewingWebViews(
					fileIndex,
					idOrAnchor != null && !idOrAnchor.isEmpty() ? createPageMovePendingByObjectId(idOrAnchor) : null,
					false);
					
		} else {	/* page in same file */	
			WebView tmpWeb = getWebViewByFileIndex(mCurrentFileIndex);
		
			// An empty anchor counts as none.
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

		// A null result does nothing.
		if (ssri == null)
			return;

		IN3Log.e("Engine", "PAGING:Engine.movePageTo ==> TextSearchResultItem:" + ssri.toString());
		
		int fileIndex = ssri.getSpineIndex();		
		
		if (mCurrentFileIndex != fileIndex) {	/* page in another file */
			mCurrentFileIndex = fileIndex;
			
			FilePageT fptMoveTo = mPageList.get(mCurrentFileIndex);
			// The result's global page becomes an in-file page: page 25 in a file starting at 21
			// gives 5.
			int pageFromFile = ssri.getPage() - fptMoveTo.nStartPage+1;
			
			setupViewingWebViews(
					fileIndex,
					createPageMovePendingBySearchResult(keyword, ssri.getSeq(), pageFromFile),
					false);
			
		} else {	/* page in same file */	
			WebView tmpWeb = getWebViewByFileIndex(mCurrentFileIndex);
			
			FilePageT fptMoveTo = mPageList.get(mCurrentFileIndex);
			// Same conversion as the other-file branch, but the move is sent at once because the
			// file is already loaded.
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
		
		// Splits on the last '#', so ch1.xhtml#sec2 gives file ch1.xhtml and anchor sec2; without
		// '#', the anchor stays null and the file opens at page 1.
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
		synchronized (mEventCallbackHandler) {
			// Posts MOVE_TO for the listeners; the engine itself does not move.
			EngineEventCallbackRunnable cbRun = new EngineEventCallbackRunnable(EEngineCallbackEventType.MOVE_TO, page);
			mEventCallbackHandler.post(cbRun);
		}
	}
	
	/*
	* @return 페이지 이동시 해당 페이지의 fileIndex값 리턴.(페이지 이동실패시 -1 return)
	*/
	public int moveToNextPage() {
		IN3Log.e("Engine", "PAGING:Engine.moveToNextPage ==> current:" + mCurrentPage + ", offset:" + getDisplayingPagesCount());
		// newFileIndex starts at the current file and is returned unchanged when the move stays
		// inside it.
		int newFileIndex = mCurrentFileIndex;
		
		ViewingWebViewController vwvc = getControllerByFileIndex(mCurrentFileIndex);
		int requiredPages = this.getDisplayingPagesCount();
		
		// The next page would pass the end of the current file, so the move must cross into
		// following files.
		if (vwvc.pageFromFile + requiredPages > mPageList.get(newFileIndex).nPageCounts) {
			if (newFileIndex == mPageList.size()-1) {
				callbackOnLastPageHit();	// 마지막 페이지에 도달했을 경우 callback 처리
				return -1;
			}
			
			// How far into the following files the target lies: page 9 of 10 in two-page mode
			// gives 1.
			int remainedPages = vwvc.pageFromFile + requiredPages - mPageList.get(newFileIndex).nPageCounts;
			
			while (true) {
				// 다음 파일로 넘어가 다시 카운트
				newFileIndex++;
				
				if (newFileIndex >= mPageList.size()) {	/* cannot find pages to flip. */
					this.mBackToRight = false;
					return newFileIndex;
				}
				
				int pageCountOfFileCompl = mPageList.get(newFileIndex).nPageCounts;
				remainedPages -= pageCountOfFileCompl;
				
				if (remainedPages <= 0) {
					// The pending page is count + remainder, e.g. remainder -3 in a 4-page file
					// gives page 1; exactly 0 opens the file with no pending move, at page 1.
					PageMovePending pmp = remainedPages == 0 ? null : createPageMovePendingByPageNumber(pageCountOfFileCompl + remainedPages);
					setupViewingWebViews(newFileIndex, pmp, false);
					
					this.mBackToRight = false;
					return newFileIndex;
				}
				
				// Reaching the last file without absorbing the remainder fires the last-page event
				// and returns -1.
				if (newFileIndex == mPageList.size()-1) {
					callbackOnLastPageHit();	// 마지막 페이지에 도달했을 경우 callback 처리
					return -1;
				}
			}
		} else {
			// Inside the current file the controller is moved directly; its page-move reply
			// updates mCurrentPage.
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
		// fileIndex and pageMoveTo end as the file containing moveTo and its in-file page.
		int fileIndex = 0, pageMoveTo = 0;
		
		StringBuffer sbPageInfo = new StringBuffer();
		// Scans files in spine order until one contains moveTo.
		for (; fileIndex < mPageList.size(); fileIndex++) {
			FilePageT fp = mPageList.get(fileIndex);
			
			// Waits until the count is calculated, except on the UI thread, which returns without moving.
			while (fp.nPageCounts == -1) {			
				// The UI thread must not wait here, since pagination needs it to make progress.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					IN3Log.e("Engine", "PAGING:Engine.moveToPage ==> page count of file #" + fileIndex + " is not ready");
					return mCurrentFileIndex;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			sbPageInfo.append("[Page_" + fileIndex + ":" + fp.nStartPage + " - " + (fp.nStartPage + fp.nPageCounts-1) + "]");
			
			// 페이지가 해당 범위 안에 들어있다.
			if (moveTo >= fp.nStartPage && moveTo < fp.nStartPage + fp.nPageCounts) {
				// In-file page, 1-based: moveTo 13 in a file starting at 11 gives 3.
				pageMoveTo = moveTo - fp.nStartPage+1;
				break;
			}
		}
		
		// 해당 페이지를 찾지 못하면 첫 파일로 이동한다.
		if (fileIndex >= mPageList.size()) {
			// Not found, e.g. page 0 or beyond the total, falls back to file 0 with page 0; if
			// file 0 is not current it then opens at page 1.
			fileIndex = 0;
			pageMoveTo = 0;
		}
		
		IN3Log.e("Engine", "PAGING:Engine.moveToPage ==> moveto:" + moveTo + ", #" + pageMoveTo + "@Page_" + fileIndex + ":" + mPageList.get(fileIndex).strFilePath);
		IN3Log.e("Engine", "PAGING:Engine.moveToPage Page Info: " + sbPageInfo.toString());
		
		if (mCurrentFileIndex != fileIndex) {
			mCurrentFileIndex = fileIndex;
			
			PageMovePending pmp = null;
			// Page 1 needs no pending move, since a freshly loaded file already starts there.
			if (pageMoveTo > 1)
				pmp = createPageMovePendingByPageNumber(pageMoveTo);
			
			setupViewingWebViews(fileIndex, pmp, false);
		} else {			
			// Same file: the in-file page is sent directly through its controller.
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
		// newFileIndex starts at the current file and is returned unchanged when the move stays
		// inside it.
		int newFileIndex = mCurrentFileIndex;
		
		ViewingWebViewController vwvc = this.getControllerByFileIndex(mCurrentFileIndex);
		int requiredPages = this.getDisplayingPagesCount();
		
		if (vwvc.pageFromFile - requiredPages < 1) {
			if (newFileIndex == 0) {
				callbackOnFirstPageHit();	// 첫 페이지에 도달했을 경우 callback 처리
				return -1;
			}
			
			// Pages needed before the current file's start: page 1 in two-page mode gives 2; a
			// previous 5-page file then leaves -3, which opens it at page 1 - (-3) = 4.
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
					// A remainder of exactly 0 opens the previous file at page 1.
					PageMovePending pmp = remainedPages == 0 ? null : createPageMovePendingByPageNumber(1-remainedPages);
					setupViewingWebViews(newFileIndex, pmp, false);
					
					mBackToRight = false;
					return newFileIndex;
				}
				
				// Reaching file 0 without absorbing the remainder fires the first-page event and
				// returns -1.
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
		// Cleared first so setters do not start a relayout while the book is half opened; it
		// becomes true only at the end, so any early return leaves it false.
		mIsEpubSet = false;
		
		mFullscreenVideoLayout = fullscreenVideoLayout;
		mLayoutMode = layoutMode;
		
		File ePubFolder = new File(ePubFolderPath);
		// The display option is stored even if the steps below fail.
		int dispOpt = OCFProcessor.getDisplayOptionFromDir(ePubFolder);
		mDisplayOption = dispOpt;

		BookInfo bookInfo = OCFProcessor.getBookInfoFromDir(ePubFolder);
		if (bookInfo == null) {
			IN3Log.e("Engine", "fail to retrieve BookInfo.");
			return;
		}
		// Reflowable means not fixed layout; this choice drives the state classes and pagination
		// path used from here on.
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
		
		// Non-linear spine items are always excluded here, so file indexes count linear items
		// only.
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
		// Each spine href is appended directly to this base, and the full URLs become strFilePath,
		// the key every lookup by path compares against.
		String ePubBaseDir = "file://" + ePubFolderPath+"/"+resourceInfo.getPackagePath();
		IN3Log.d("Engine", "base path : " + ePubBaseDir);
		
		mPageList = new ArrayList<FilePageT>();
		
		for (String href : hrefs) {
			FilePageT fpt = new FilePageT();
			fpt.strFilePath = ePubBaseDir + href;
			fpt.nPageCounts = -1;	// 계산 전에는 -1				
			fpt.nStartPage = -1;	// 계산 전에는 -1				
			fpt.strSearchKeyword = null;
			fpt.arySearchResult = null;
			
			mPageList.add(fpt);
			IN3Log.i("Engine", "add FilePageT : " + fpt.strFilePath);
		}

		// The pool is reset before counting starts, so every calculating web view is free.
		initBackgroundWebView(mCalculatingWebViews);
		
		// Counting runs asynchronously; until a file reports, its count and start stay -1 and
		// navigation that needs them waits or returns early.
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
		// A negative start index opens the first file.
		mCurrentFileIndex = Math.max(moveToFileIdx, 0);
		mCurrentPage = 1;
		PageMovePending pmp = null;
		
		// A positive proportion becomes a pending move applied after the first file initiates.
		if (moveToProportion > 0)
			pmp = createPageMovePendingByProportion(moveToProportion);
		
		// alwaysReload makes every new controller load its file fresh.
		setupViewingWebViews(mCurrentFileIndex, pmp, true);
		mIsEpubSet = true;
	}	
	
	/**
	 * Posts OPEN_ETEXT with the path and page for the listeners to handle.
	 */
	public void openEtext(String strPath, int unitCount) {
		synchronized (mEventCallbackHandler) {
			EngineEventCallbackRunnable cbRun = new EngineEventCallbackRunnable(EEngineCallbackEventType.OPEN_ETEXT, strPath, unitCount);
			mEventCallbackHandler.post(cbRun);
		}
	}
	
	public void pause() {
		
	}
	
	/**
	 * The index passes through getWebViewByFileIndex's modulo, so a file index and its slot index
	 * reach the same web view.
	 */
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
	
	/**
	 * Same routing as pauseAudio, with the play action.
	 */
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
	
	/**
	 * The page's reply is handled by onSelectionPositionRetrieved and becomes a selection-position
	 * event.
	 */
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
	
	/**
	 * Called by the page handlers after each page change; the page reports bookmark status, which
	 * onBookmarkStatusUpdated turns into callbackShowBookmark.
	 */
	public void queryBookmarkOnCurrentPage() {
		IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_QUERY_BOOKMARK_STATUS",
				"",	// no argument
				getWebViewByFileIndex(mCurrentFileIndex));
	}
	
	public void reCalcLayout() {
		// Forgets every count, start page and cached marker list, restarts background counting,
		// then rebuilds the ring around the current file with alwaysReload. mCurrentPage is
		// re-derived when all counts arrive.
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
		
		// New controllers start empty, so every slot reloads; the shared state objects are kept.
		mViewingWebViewControllers.clear();
		for (int i=0; i<mViewingWebViews.size(); i++) {
			mViewingWebViewControllers.add(new ViewingWebViewController(mViewingWebViews.get(i)));
		}
		
		// The current file index is kept; the new layout may place the reader on another global
		// page.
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
			// Adding a listener already registered does nothing.
			if (!mEngineEventListener.contains(iee))
				mEngineEventListener.add(iee);
		}
	}
	
	// webview의 page가 변경되거나 했을 때 해당 page의 annotation의 위치를 다시 계산하도록 함
	public void relocateAnnotations() {
		// Each loaded controller gets its own LAYOUT_MODE, so both files of a spread are told
		// their side.
		for (ViewingWebViewController vwvController : mViewingWebViewControllers) {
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
	
	/**
	 * Each id is wrapped as an object with BOOKMARKER_ID inside BOOKMARK_LIST; a null array sends
	 * nothing, an empty one sends an empty list.
	 */
	public void removeBookmarks(WebView webView, String[] arrBookmarkId) {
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

    /**
     * Same message as removeBookmarks, sent to the current file's slot web view.
     */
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

        // Sent to the current file's slot, regardless of which file the ids belong to.
        WebView webView = getWebViewByFileIndex(mCurrentFileIndex);
        IncubeWebViewInterface.IN3_CallJavascriptCommand(
                "IN3_CMD_ACTION_DELETE_BOOKMARKS",
                jsonObject.toString(), webView);
    }

    /**
     * Asks the given web view to select the marker; the page's reply is not routed by this method.
     */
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

    /**
     * Blanks a pooled web view: fresh default clients, about:blank, and a listener-less bridge
     * object replacing the earlier one under IN3JSBridge.
     */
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

    /**
     * Coordinates go to the current file's web view; a missing web view ignores the request.
     */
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

            // The sequence stamp is a zero-padded string, e.g. 42 becomes 00042.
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

    /**
     * Stored only; it reaches pages at their next page init, such as after reCalcLayout.
     */
    public void setColumnGap(int gapPx) {
        getSettings().mColumnGap = gapPx;
    }

    /**
     * Colors are stored for later page inits and pushed at once to every viewing web view without
     * re-paginating, unlike font changes.
     */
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

        // Every slot gets the command, whether or not it holds a file.
        for (WebView webView : mViewingWebViews) {
            IncubeWebViewInterface.IN3_CallJavascriptCommand(
                    "IN3_CMD_ACTION_CHANGE_COLORS",
                    jsonObject.toString(), webView);
        }
    }

    /**
     * A size of -1 or a null family leaves that setting unchanged, as the EngineSettings setters
     * ignore those values; an open book is then fully re-paginated.
     */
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

    /**
     * The same mode does nothing, and before a book is open only the field changes. Reflowable
     * books re-paginate because the column count depends on the mode. E.g. fixed layout on file 7
     * switching to LandDouble shows 6 and 7 with mBackToRight set; switching back shows 7.
     */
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

        // Fixed-layout switches reuse the loaded files and only rearrange the ring.
        if (mIsReflowable) {
            reCalcLayout();
        } else {
            // Leaving a spread returns to the left file, or to the right one (index + 1) when the
            // caller says the index already moved or mBackToRight was set.
            switch (oldLayoutMode) {
            case LandDouble:
                int pageIndex = mCurrentFileIndex;
                if (isPageIndexAlreadyChanged || mBackToRight) {
                    pageIndex += 1;
                }
                setupViewingWebViews(pageIndex);
                mBackToRight = false;
                break;

            // Any other previous mode remembers an odd file, since setupViewingWebViews will show
            // the even file of its spread.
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

    /**
     * layoutFlugs uses the EngineSettings mask bits: 1 font size, 2 family, 4 background, 8
     * foreground, 0x10 column gap; e.g. 0x11 updates size and gap only.
     */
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

        // An open book is re-paginated on every call, even when no bit is set.
        if (mIsEpubSet == true) {
            reCalcLayout();
        }
    }

    /**
     * Wires a pooled web view to a new PageCalculatingWebViewInterfaceListener; callers load the
     * URL afterwards, since injected objects only appear in pages loaded after registration.
     */
    public void setupPageCalculatingWebView(WebView targetWebView) {
        if(targetWebView != null){
            IncubeWebViewInterface jsInterface;
            jsInterface = new IncubeWebViewInterface((!isReflowable()));
            jsInterface.setIIncubeWebViewInterfaceListener(new PageCalculatingWebViewInterfaceListener());
            jsInterface.setWebView(targetWebView);

            setupWebViewDefaultSettings(targetWebView);
            // Registration replaces whatever object this web view had under IN3JSBridge from its
            // previous job.
            targetWebView.addJavascriptInterface(jsInterface,
                    "IN3JSBridge");
        }
    }

    /**
     * The listener carries the keyword so the completed page can be asked to find every
     * occurrence.
     */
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


    /**
     * The caller supplies the listener; SimpleThumbnailProvider passes a ThumbnailsExtractor.
     */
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

    /**
     * Applied to viewing and pooled web views alike, so a background page lays out as a viewing
     * one would.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "SetJavaScriptEnabled" })
    public void setupWebViewDefaultSettings(WebView targetWebView) {
        WebSettings webSettings = targetWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        targetWebView.setVerticalScrollBarEnabled(false);
        targetWebView.setHorizontalScrollBarEnabled(false);

        // Reflowable books render at view width; fixed-layout books use a wide viewport with
        // overview mode, so the page's own viewport size is fitted to the view, and minimum font
        // sizes of 1 leave small designed text at its size.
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


    /**
     * The runnable's dispatch attaches the view to the fullscreen layout and sets
     * mInFullscreenMode.
     */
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

    /**
     * Both numbers reach listeners as grade and section.
     */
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

    /**
     * Trims the keyword and ignores null or blank ones, clears every file's old results, notifies
     * listeners, then hands all file URLs to a TextSearchTask; results arrive per file in
     * updateTextSearchResult.
     */
    public void startTextSearch(String keyword) {
        if(keyword == null){
            return;
        }

        // The trimmed keyword is used for storing, matching and every event of this search.
        keyword = keyword.trim();
        if(keyword.length() == 0){
            return;
        }

        // reset search status for the keyword
        initTextSearchResult(keyword);

        callbackTextSearchStart(keyword);

        // spawn text search task
        TextSearchTask task = new TextSearchTask(keyword);

        // The search shares the calculating pool with page counting, so each file waits for a free
        // web view.
        ArrayList<String> localPages = new ArrayList<String>();
        for (int i = 0; i < mPageList.size(); i++) {
            localPages.add(mPageList.get(i).strFilePath);
        }
        // The task's varargs of String[] receive one array holding every path.
        task.execute(new String[][]{localPages.toArray(new String[0])});
    }

    public void stop() {

    }

    /**
     * Reaches the slot of fileIndex by modulo; setupViewingWebViews calls it for each foreground
     * controller before changing files.
     */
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

    /**
     * Removing a listener that is not registered does nothing.
     */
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
        // Applies in-file pages reported by a background web view to the cached markers of
        // filePath; markers not in the JSON keep their value and malformed entries are skipped.
        IN3Log.d("Engine", "updateAnnotationList: " + filePath + ":"
                + jsonArray.length());
        FilePageT updteTarget = getFilePageInfo(filePath);
        if (updteTarget.aryAnnotationResult == null) {
            return;
        }

        // if the start page is known, convert to global page numbers
        if (updteTarget.nStartPage != -1) {
            // With the start page known, pages are stored as global pages, start - 1 + page; start
            // 21 and page 3 give 23.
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
            // Without a start page the in-file page is stored, and updateFilePageInfo adds the
            // offset once the start is assigned; no listener event is sent in this branch.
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

    /**
     * Stores reported in-file pages on the cached bookmarks of filePath; malformed entries are
     * skipped.
     */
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
            // With the start page known, every cached bookmark is then shifted by start - 1 and
            // listeners are notified; start 11 turns page 2 into 12.
            for (int i = 0; i < updteTarget.aryBookmarkResult.size(); i++) {
                IBookmarkMarker marker = updteTarget.aryBookmarkResult.get(i);
                marker.setPageNum(marker.getPageNum()
                        + (updteTarget.nStartPage - 1));
            }
            IN3Log.e("ANNO", "callbackBookmarkListUpdate1:" + filePath);
            callbackBookmarkListUpdate(filePath);
        }
    }

    /**
     * Records a file's count (0 becomes 1), then walks the spine assigning start pages to
     * consecutive counted files until the first uncounted one. Counts [3, 5, -1, 2] give starts 1
     * and 4 and stop; when file 2 reports 4, it gets 9 and file 3 gets 13.
     */
    public synchronized void updateFilePageInfo(String filePath, int pageCount) {
        for (int i = 0; i < mPageList.size(); i++) {
            FilePageT node = mPageList.get(i);
            if (node.strFilePath.equals(filePath)) {
                // A path matching no entry changes no count, but the start-page pass below still
                // runs.
                node.nPageCounts = (pageCount == 0 ? 1 : pageCount);
                IN3Log.d("Engine", "  updateFilePageInfo: " + i + " ==> "
                        + node.strFilePath + ":" + node.nPageCounts);
                break;
            }
        }

        // May be null, in which case nav page numbers are not updated.
        NavInfo navInfo = getNavInfo();
        // Nav items are found by the path relative to the package directory, so this prefix is
        // stripped from the file URL; a URL not starting with it is looked up whole.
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
            
            // Only files without a start page are adjusted, so nav items and markers shift once
            // per calculation pass; reCalcLayout resets starts and drops the cached lists.
            if (node.nStartPage == -1) {
                node.nStartPage = curPageNo;
                String relativePath = node.strFilePath;
                if(relativePath.startsWith(packageDir)){
                    relativePath = relativePath.substring(packageDir.length());
                }
                
	            // Every nav item pointing at this file gets the file's first global page.
	            if (navInfo != null) {
	            List<NavItem> naviItems = navInfo.findNaviItems(relativePath);
	            for (int j = 0; j < naviItems.size(); j++) {
	            	naviItems.get(j).setPageNo(node.nStartPage);
	            }
	            }
                
	            // adjust annotation page number
                if(node.aryAnnotationResult != null){
                    // Markers cached before the start was known hold in-file pages; adding start -
                    // 1 makes them global, e.g. in-file 2 with start 9 gives 10.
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
	            
            // The next file starts right after this one, e.g. start 4 with 5 pages puts the next
            // at 9.
            curPageNo += node.nPageCounts;
            
            // Reaching the last entry without a break means every file is counted.
            if (i + 1 == mPageList.size()) {
                isLastFilePageInfoUpdate = true;
            }
        }

        // Total = next free page - 1, e.g. 14 for the counts above; this runs once per pass
        // because of mCompPageCalc.
        if (isLastFilePageInfoUpdate && (mCompPageCalc == false)) {
            mTotalPageCount = curPageNo - 1;
            mCompPageCalc = true;

            if(mCurrentFileIndex != -1){
                // The current page becomes the first page of the current file.
                mCurrentPage = mPageList.get(mCurrentFileIndex).nStartPage;
            }
            callbackOnPostPageCalculation(mCurrentPage, mTotalPageCount,
                    mCurrentFileIndex);
        }
    }

    /**
     * Unlike selectTextFromHandlePosition, the caller chooses the target web view; a null one is
     * logged and ignored.
     */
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

    /**
     * Replaces the file's results with entries built from the JSON, converting each in-file PAGE
     * to a global page (start 21, PAGE 2 gives 22), and notifies listeners; malformed entries are
     * skipped.
     */
    public void updateTextSearchResult(String filePath, String keyword, JSONArray jsonArray) {
    	// update result
    	keyword = keyword.trim();
    	IN3Log.d("Engine", "updateTextSearchResult: " + filePath + ":"
                + jsonArray.length());
        // A path matching no file stores nothing, but the completion check below still runs.
        for (int i = 0; i < mPageList.size(); i++) {
            FilePageT node = mPageList.get(i);
            if (node.strFilePath.equals(filePath)) {                
	            node.strSearchKeyword = keyword;
	            node.arySearchResult = new ArrayList<IncubeEPubEngine.TextSearchResultItem>();

	            for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject jsonObj = jsonArray.getJSONObject(j);
                        final int seq = jsonObj.getInt("SEQ");
                        // The global page uses the file's start page at the time the results
                        // arrive.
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
	            
                // The update event carries the keyword only; listeners read results through
                // getTextSearchResultCount and getTextSearchResultAt.
                callbackTextSearchResultUpdate(keyword);
	            
                IN3Log.d("Engine", "  updateFilePageInfo: " + i + " ==> "
                        + node.strFilePath + ":" + node.nPageCounts);
	            break;
            }
        }
        
        // check if search has finished?
        boolean searchDone = true;
        // The search is done when every file holds this keyword, which initTextSearchResult made
        // impossible before each file has reported.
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

    // loads every given file into a background web view set up for text search
    class TextSearchTask extends AsyncTask<String[], Integer, Integer> {
        /**
         * Trimmed keyword handed to each search web view's listener.
         */
        public String mKeyword;

        public TextSearchTask(String keyword) {
            this.mKeyword = keyword;
        }

        /**
         * Runs on an AsyncTask worker: for each path it blocks until a pooled web view is free,
         * then posts setup and load to the handler thread. Slots come back when
         * TextSearchWebViewInterfaceListener stores a file's results, which lets the loop continue
         * once the pool is exhausted.
         */
        @Override
        public Integer doInBackground(String[]... params) {
            String[] filePaths = params[0];
            for (int i = 0; i < filePaths.length; i++) {
                // A null web view, after an interrupt, would be posted as is.
                final WebView searchWebView = IncubeEPubEngine.this.getFreeBackgroundWebView(true);
                final String filePath = filePaths[i];
                // WebView work has to run on the event callback thread
                mEventCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IncubeEPubEngine.this.setupTextSearchWebView(searchWebView, mKeyword);
                        searchWebView.loadUrl(filePath);
                    }
                });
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

    /**
     * One value per listener notification; EngineEventCallbackRunnable's constructor and run
     * switch both need a case for each value.
     */
    protected enum EEngineCallbackEventType {
    	ON_PAGE_LOADING_STARTED,
    	ON_PAGE_LOADING_FINISHED,
    	ON_UPDATE_PAGE_INFO,
    	ON_FIRST_PAGE_HIT,
    	ON_LAST_PAGE_HIT,
    	ON_ETEXT_CLICKED,
    	ON_PRE_PAGE_CALCULATION,
    	ON_POST_PAGE_CALCULATION,
    	SHOW_BOOKMARK_ICON,
    	ON_BOOKMARK_ADDED,
    	ON_BOOKMARKS_REMOVED,
    	ON_UPDATE_SELECTION,
    	ON_NOTIFY_SELECTION_POSITION,
    	ON_CANCEL_SELECTION,
    	ON_ANNOTATION_ADDED,
    	ON_ANNOTATION_MODIFIED,
    	ON_ANNOTATION_DELETED,
    	ON_ANNOTATION_SELECTED,
    	ON_MEMO_ICON_SELECTED,
    	ON_RECORD_ICON_SELECTED,
    	ON_ANNOTATION_UPDATED,
    	ON_BOOKMARK_UPDATED,
    	ON_TEXT_SEARCH_START,
    	ON_TEXT_SEARCH_RESULT_UPDATE,
    	ON_TEXT_SEARCH_DONE,
    	ON_SHOW_FULLSCREEN_VIDEO,
		ON_HIDE_FULLSCREEN_VIDEO,
		OPEN_ETEXT,
		MOVE_TO,
		SHOW_USER_GUIDE,
		SHOW_VOCA,
		HANDLE_RESOURCE,
		ON_AUDIO_EVENT_OCCURED,
		ON_AUDIO_ACTION_HANDLED,
    }
	
	/*
	 * Carries the data of one engine event and dispatches it to the registered listeners.
	 */
	class EngineEventCallbackRunnable implements Runnable 
	{
		public EEngineCallbackEventType mCallbackType;
		
		public String mFileUrl;
		public int mCurrentPage;
		public int mTotalPage;
		public int mSpineIndex;
		public float mOffsetFromFile;
		public String mEtextUrl;		
		public boolean mShowBookmark;
		public String mMarkerId;
		public int mMarkerPage;
		public int mMarkerIndex;
		public String[] mMarkerIdList;
        public int mBeginPointX;
        public int mBeginPointY;
        public int mEndPointX;
        public int mEndPointY;
        public boolean mShowHide;
        public int mSelectionLeft;
        public int mSelectionTop;
        public int mSelectionRight;
        public int mSelectionBottom;        
        public String mSelectionText;
        public int mStartIndex;
        public int mEndIndex;
        public String mBgColor;
        public boolean mHasMemo;
        public boolean mHasRecord;
        public int mContentBoxLeft;
        public int mContentBoxTop;
        public int mContentBoxRight;
        public int mContentBoxBottom;     
        public boolean mIsLoadingCompleted;
        public String mSearchKeyword;
        public SurfaceView mSurfaceView;
        public String event;
        public int pageNo;
		public int grade;
		public int section;
        
        public int mEpubIndex;
        
		/**
		 * args are cast by position per event type, so each callback method must pass values in
		 * exactly the order read here; a wrong type or count throws ClassCastException or
		 * ArrayIndexOutOfBoundsException while the event is built, on the caller's thread.
		 */
		public EngineEventCallbackRunnable(EEngineCallbackEventType type, Object... args) {
			mCallbackType = type;
			
			// Types with no case here, such as ON_CANCEL_SELECTION and SHOW_USER_GUIDE, carry no
			// data.
			switch(type) {
			case ON_PAGE_LOADING_STARTED:
				mFileUrl = (String)args[0];
				break;
			case ON_PAGE_LOADING_FINISHED:
				mFileUrl = (String)args[0];
		        mIsLoadingCompleted = (Boolean)args[1];				
				break;
			case ON_UPDATE_PAGE_INFO:
				mCurrentPage = (Integer)args[0];
				mTotalPage = (Integer)args[1];
				mSpineIndex = (Integer)args[2];
				mOffsetFromFile = (Float)args[3];
				mFileUrl = (String)args[4];
				break;
			case ON_FIRST_PAGE_HIT:
				mFileUrl = (String)args[0];
				break;
			case ON_LAST_PAGE_HIT:
				mFileUrl = (String)args[0];
				break;
			case ON_ETEXT_CLICKED:
				mEtextUrl = (String)args[0];
				mEpubIndex = (Integer)args[1];
				break;
			case ON_PRE_PAGE_CALCULATION:
				break;
			case ON_POST_PAGE_CALCULATION:
				mCurrentPage = (Integer)args[0];
				mTotalPage = (Integer)args[1];
				mSpineIndex = (Integer)args[2];
				mOffsetFromFile = (Float)args[3];
				break;
			case SHOW_BOOKMARK_ICON:
				mShowBookmark = (Boolean)args[0];
				break;
			case ON_BOOKMARK_ADDED:
				mFileUrl = (String)args[0];
				mMarkerId = (String)args[1];
				mMarkerPage = (Integer)args[2];
                mMarkerIndex = (Integer)args[3];
				break;
			case ON_BOOKMARKS_REMOVED:
				mFileUrl = (String)args[0];
				mMarkerIdList = (String[])args[1];
				break;
			case ON_UPDATE_SELECTION:
                mBeginPointX = (Integer)args[0];
                mBeginPointY = (Integer)args[1];
                mEndPointX = (Integer)args[2];
                mEndPointY = (Integer)args[3];
                mSpineIndex = (Integer)args[4];
				break;
			case ON_NOTIFY_SELECTION_POSITION:
                mShowHide = (Boolean)args[0];
                mSelectionLeft = (Integer)args[1];
                mSelectionTop = (Integer)args[2];
                mSelectionRight = (Integer)args[3];
                mSelectionBottom = (Integer)args[4];
                mSelectionText = (String)args[5];
                mSpineIndex = (Integer)args[6];
				break;
			case ON_ANNOTATION_ADDED:
				mFileUrl = (String)args[0];
				mMarkerId = (String)args[1];
                mStartIndex = (Integer)args[2];
                mEndIndex = (Integer)args[3];
                mSelectionText = (String)args[4];
                mBgColor = (String)args[5];
                mHasMemo = (Boolean)args[6];
                mHasRecord = (Boolean)args[7];
                mMarkerPage = (Integer)args[8];
				break;
			case ON_ANNOTATION_MODIFIED:
				mFileUrl = (String)args[0];
                mMarkerId = (String)args[1];
                mBgColor = (String)args[2];
                mHasMemo = (Boolean)args[3];
                mHasRecord = (Boolean)args[4];
				break;
			case ON_ANNOTATION_DELETED:
				mFileUrl = (String)args[0];
                mMarkerId = (String)args[1];
				break;
			case ON_ANNOTATION_SELECTED:
				mFileUrl = (String)args[0];
                mMarkerId = (String)args[1];
                mSelectionText = (String)args[2];
                mBgColor = (String)args[3];
                mHasMemo = (Boolean)args[4];
                mHasRecord = (Boolean)args[5];
                mSelectionLeft = (Integer)args[6];
                mSelectionTop = (Integer)args[7];
                mSelectionRight = (Integer)args[8];
                mSelectionBottom = (Integer)args[9];
                mSpineIndex = (Integer)args[10];				
				break;
			case ON_MEMO_ICON_SELECTED:
				mFileUrl = (String)args[0];
                mMarkerId = (String)args[1];
                mContentBoxLeft = (Integer)args[2];
                mContentBoxTop = (Integer)args[3];
                mContentBoxRight = (Integer)args[4];
                mContentBoxBottom = (Integer)args[5];
                mSpineIndex = (Integer)args[6];
				break;
			case ON_RECORD_ICON_SELECTED:
				mFileUrl = (String)args[0];
                mMarkerId = (String)args[1];
                mContentBoxLeft = (Integer)args[2];
                mContentBoxTop = (Integer)args[3];
                mContentBoxRight = (Integer)args[4];
                mContentBoxBottom = (Integer)args[5];
                mSpineIndex = (Integer)args[6];
				break;
			case ON_ANNOTATION_UPDATED:
				mFileUrl = (String)args[0];
				break;
			case ON_BOOKMARK_UPDATED:
				mFileUrl = (String)args[0];
				break;
			case ON_TEXT_SEARCH_START:
			case ON_TEXT_SEARCH_RESULT_UPDATE:
			case ON_TEXT_SEARCH_DONE:
				mSearchKeyword = (String)args[0];
				break;
			case ON_SHOW_FULLSCREEN_VIDEO:
				mSurfaceView = (SurfaceView)args[0];
				break;
			case ON_HIDE_FULLSCREEN_VIDEO:
				mSurfaceView = null;
				break;
			case OPEN_ETEXT:
				mEtextUrl = (String)args[0];
				pageNo = (Integer)args[1];
				break;
			case MOVE_TO:
				pageNo = (Integer)args[0];
				break;
			case SHOW_USER_GUIDE:
				break;
			case SHOW_VOCA:
				grade = (Integer)args[0];
				section = (Integer)args[1];
				break;
			case HANDLE_RESOURCE:
				mEtextUrl = (String)args[0];
				break;
			case ON_AUDIO_EVENT_OCCURED:
				event = (String)args[0];
				mSpineIndex = (Integer)args[1];
				break;
			case ON_AUDIO_ACTION_HANDLED:
				event = (String)args[0];
				mSpineIndex = (Integer)args[1];
                break;
			}
		}
		
	    /**
	     * Each registered listener receives the same event in turn.
	     */
	    public void run() {
	    	// Iterates over a clone, so a listener that registers or unregisters during its
	    	// callback does not disturb this loop.
	    	for(IEPubEngineEventListener listener: (ArrayList<IEPubEngineEventListener>)mEngineEventListener.clone()) { 
		    	switch(mCallbackType) {
		    	case ON_PAGE_LOADING_STARTED:
		    		listener.onPageLoadingStarted(mFileUrl);
		    		break; 
				case ON_PAGE_LOADING_FINISHED:
					listener.onPageLoadingFinished(mFileUrl, mIsLoadingCompleted);
			    	break;
				case ON_UPDATE_PAGE_INFO:
					listener.onUpdatePage(mCurrentPage, mTotalPage, mSpineIndex, mOffsetFromFile, mFileUrl);
			    	break;
				case ON_FIRST_PAGE_HIT:
					listener.onFirstPageHit(mFileUrl);
					break;
				case ON_LAST_PAGE_HIT:
					listener.onLastPageHit(mFileUrl);
					break;
				case ON_ETEXT_CLICKED:
					listener.onEtextClicked(mEtextUrl, mEpubIndex);
					break;
				case ON_PRE_PAGE_CALCULATION:
					listener.onPrePageCalculation();
					break;
				case ON_POST_PAGE_CALCULATION:
					listener.onPostPageCalculation(mCurrentPage, mTotalPage, mSpineIndex, mOffsetFromFile);
					break;
				case SHOW_BOOKMARK_ICON:
					listener.showBookmark(mShowBookmark);
					break;
				case ON_BOOKMARK_ADDED:
					listener.onBookmarkAdded(mFileUrl, mMarkerId, mMarkerPage, mMarkerIndex);
					break;
				case ON_BOOKMARKS_REMOVED:
					listener.onBookmarksRemoved(mFileUrl, mMarkerIdList);
					break;
				case ON_UPDATE_SELECTION:
					listener.onUpdateSelection(mBeginPointX, mBeginPointY, mEndPointX, mEndPointY, mSpineIndex);
					break;
				case ON_NOTIFY_SELECTION_POSITION:
					listener.notifyAnnotationToolbarPosition(mShowHide, mSelectionLeft, mSelectionTop,
			                mSelectionRight, mSelectionBottom, mSelectionText, mSpineIndex);
					break;
				case ON_CANCEL_SELECTION:
					listener.onCancelSelection();
					break;
				case ON_ANNOTATION_ADDED:
					listener.onAnnotationAdded(mFileUrl, mMarkerId, mStartIndex, mEndIndex, mSelectionText,
	                		mBgColor, mHasMemo, mHasRecord, mMarkerPage);
					break;
				case ON_ANNOTATION_MODIFIED:
					listener.onAnnotationModified(mFileUrl, mMarkerId, mBgColor, mHasMemo, mHasRecord);
					break;
				case ON_ANNOTATION_DELETED:
					listener.onAnnotationDeleted(mFileUrl, mMarkerId);
					break;
				case ON_ANNOTATION_SELECTED:
					listener.onAnnotationSelected(mFileUrl, mMarkerId, mSelectionText, mBgColor, mHasMemo, mHasRecord,
	    					mSelectionLeft, mSelectionTop, mSelectionRight, mSelectionBottom, mSpineIndex);
					break;
				case ON_MEMO_ICON_SELECTED: 
					listener.onMemoIconSelected(mFileUrl, mMarkerId, mContentBoxLeft, mContentBoxTop,
							mContentBoxRight, mContentBoxBottom, mSpineIndex);
					break;
				case ON_RECORD_ICON_SELECTED:  
					listener.onRecordIconSelected(mFileUrl, mMarkerId, mContentBoxLeft, mContentBoxTop,
							mContentBoxRight, mContentBoxBottom, mSpineIndex);
					break; 
				case ON_ANNOTATION_UPDATED:
				{
					// The marker list is read at dispatch time, so listeners see the cache as it
					// is when the runnable runs, not when it was posted.
					FilePageT fileInfo = getFilePageInfo(mFileUrl);
					listener.onAnnotationUpdated(mFileUrl, fileInfo.aryAnnotationResult);
					break;
				}
				case ON_BOOKMARK_UPDATED:
				{
					FilePageT fileInfo = getFilePageInfo(mFileUrl);
					listener.onBookmarkUpdated(mFileUrl, fileInfo.aryBookmarkResult);
					break;
				}
				case ON_TEXT_SEARCH_START:
					listener.onTextSearchStart(mSearchKeyword);
					break;
				case ON_TEXT_SEARCH_RESULT_UPDATE:
					listener.onTextSearchResultUpdate(mSearchKeyword);
					break;
				case ON_TEXT_SEARCH_DONE:
					listener.onTextSearchDone(mSearchKeyword);
					break;
				// The fullscreen layout changes sit inside the per-listener loop, so they run once
				// per registered listener, and not at all when none is registered.
				case ON_SHOW_FULLSCREEN_VIDEO:
					// indexOfChild keeps the surface from being added twice when several listeners
					// are registered.
					mInFullscreenMode = true;
					if (mFullscreenVideoLayout.indexOfChild(mSurfaceView) < 0)
						mFullscreenVideoLayout.addView(mSurfaceView);
					mFullscreenVideoLayout.setVisibility(View.VISIBLE);
					break;
				// Removing all children also drops anything else placed in the fullscreen layout.
				case ON_HIDE_FULLSCREEN_VIDEO:
					mInFullscreenMode = false;
					mFullscreenVideoLayout.removeAllViews();
					mFullscreenVideoLayout.setVisibility(View.GONE);
					break;
				case OPEN_ETEXT:
					listener.openEtext(mEtextUrl, pageNo);
					break;
				case MOVE_TO:
					listener.moveTo(pageNo);
					break;
				case SHOW_USER_GUIDE:
					listener.showUserGuide();
					break;
				case SHOW_VOCA:
					listener.showVoca(grade, section);
					break;
				case HANDLE_RESOURCE:
					listener.handleResource(mEtextUrl);
					break;
				case ON_AUDIO_EVENT_OCCURED:
					listener.onAudioEventOccured(event, mSpineIndex);
					break;
				case ON_AUDIO_ACTION_HANDLED:
					listener.onAudioActionHandled(event, mSpineIndex);
					break;
		    	}
	    	}
	    }
	}
	/**
	 * Everything one thumbnail job needs: spine position, page URL to load, JPEG target path and
	 * the listener to tell on completion.
	 */
	private class ExtractionInfo 
	{
		public ExtractionInfo (int index, String url, String path, IEPubThumbnailProvider.OnExtractListener listener)
		{
			this.index = index;
			this.url = url;
			this.path = path;
			this.listener = listener;
		}
		
		public String path;
		public String url;
		public int index;
		
		public IEPubThumbnailProvider.OnExtractListener listener;
		
	}
	
	/**
	 * Per spine file: full file URL, 1-based global start page and page count (-1 until counted),
	 * plus cached search results and marker lists.
	 */
	class FilePageT
	{
		public FilePageT()
		{
			this.strFilePath = null;
			this.nStartPage = -1;
			this.nPageCounts = -1;			
			this.webView = null;
			
			this.strSearchKeyword = null;
			this.arySearchResult = null;
			
			this.aryAnnotationResult = null;
			this.aryBookmarkResult = null;		
		}
		
		@Override
		public boolean equals(Object object)
		{
			// An entry equals another with the same path in the same engine, and also equals a
			// String holding the same path.
			if(this == object) 
				return true;
			
			if(object == null)
				return false;
			
			// Objects of any other class are never equal.
			if(this.getClass() != object.getClass())
			{
				// A page entry also matches a plain file path string.
				if(object.getClass() == String.class)
				{
					String tempStr = (String)object;		
					if(this.strFilePath.equals(tempStr))
						return true;
				}
				
				return false;	
			}
			
			FilePageT other = (FilePageT)object;
            // Entries of different engines never match, even with the same path.
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (strFilePath == null) {
                if (other.strFilePath != null)
                    return false;
            } else if (!strFilePath.equals(other.strFilePath))
                return false;
            return true;
		}
	
		/**
		 * Combines the engine and the path, the same two values equals compares between entries.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((strFilePath == null) ? 0 : strFilePath.hashCode());
			
			return result;	
		}

		public String strFilePath;
		public int nStartPage;
		/**
		 * volatile, so moveToPage's polling loop on a background thread sees counts written by
		 * other threads.
		 */
		public volatile int nPageCounts;
		
		public WebView webView;
		public String strSearchKeyword;
		public List<TextSearchResultItem> arySearchResult;
		
		public List<IAnnotationMarker> aryAnnotationResult;
		public List<IBookmarkMarker> aryBookmarkResult;
		
		private IncubeEPubEngine getOuterType()
		{
			return IncubeEPubEngine.this;
		}
	}
	
	
	
//---------------------------------------------------------------
//------------------------------------------------- Settings
//---------------------------------------------------------------
	
	class EngineSettings
	{
		/**
		 * Layout options sent with every page init; -1 or null means not set.
		 */
		public static final int DEFAULT_COLUMN_GAP = 40;
		public static final int MASK_FONTSIZE = 0x0001;
		public static final int MASK_FONTFAMILY = 0x0002;
		public static final int MASK_BGCOLOR = 0x0004;
		public static final int MASK_FGCOLOR = 0x0008;
		public static final int MASK_COLUMNGAP = 0x0010;
		/**
		 * All five bits, 0x1F; setPageLayoutSettings reads the same bit values.
		 */
		public static final int MASK_ALL = (MASK_FONTSIZE | MASK_FONTFAMILY | MASK_BGCOLOR | MASK_FGCOLOR | MASK_COLUMNGAP); 

		/**
		 * -1 means unset, and it is then left out of the JSON.
		 */
		public int mFontSize = -1;
		public String mFontFamily = null;
		public String mBgColor = null;
		public String mFgColor = null;
		public int mColumnGap = DEFAULT_COLUMN_GAP; 
		
		public EngineSettings()
		{
		}
		
		/**
		 * The setters ignore null or -1, so a partial update keeps the other values.
		 */
		public void setBgColor(String color)
		{
			if(color != null)
				mBgColor = color;
		}
		
		public void setColumnGap(int gap)
		{
			if(gap != -1)
				mColumnGap = gap;
		}
		
		public void setFgColor(String color)
		{
			if(color != null)
				mFgColor = color;
		}
		
		public void setFontFamily(String name)
		{
			if(name != null)
				mFontFamily = name;
		}
		
		public void setFontSize(int size)
		{
			if(size != -1)
				mFontSize = size;
		}
		
		/**
		 * Only set fields are written; font size becomes a percentage string, e.g. 120 gives
		 * "120%".
		 */
		public JSONObject toJSONObject(eLayoutMode layout)
		{
			JSONObject object = new JSONObject();
			try
			{
				// Locale.US keeps the digits ASCII whatever the device locale.
				if(mFontSize != -1)
					object.put("FONT_SIZE", String.format(Locale.US, "%d%%", mFontSize));
				if(mFontFamily != null)
					object.put("FONT_FAMILY", mFontFamily);
				if(mBgColor != null)
					object.put("BACKGROUND_COLOR", mBgColor);
				if(mFgColor != null)
					object.put("FOREGROUND_COLOR", mFgColor);
				if(mColumnGap != -1)
					object.put("COLUMN_GAP", mColumnGap);
				
				// Column count comes from the engine for the given layout, and KEEP_CURRENT_PAGE
				// is always true.
				object.put("COLUMN_COUNT", getColumnCount(layout));
				object.put("KEEP_CURRENT_PAGE", true);
			}
			catch(JSONException e)
			{
				e.printStackTrace();			
			}
			
			return object;
		}
	};
	
	/**
	 * Foreground handling for fixed layout: each file is one page, so the global page is file
	 * index + 1, and in a two-page spread only the even (left) file updates the page and reports
	 * progress.
	 */
	private class ForegroundStateForPrePaginated extends ForegroundStateForReflowable
	{
		public ForegroundStateForPrePaginated(String name)
		{
			super(name);		
		}
		
		@Override
		public void onFileLoaded(final WebView webview, final String command, JSONObject object, int index)
		{
			super.onFileLoaded(webview, command, object, index);
		}		

		/**
		 * A missing key is logged and processing continues with what was read; the count is set to
		 * 1 whatever the page reports.
		 */
		@Override
		public void onPageInitiated(final WebView webview, String command, JSONObject object, int index)
		{
			FilePageT pageT =null;
			String strFileName = "";
			try 
			{
				// FILE_NAME is the name reported by the page, passed on to the loading-finished
				// and page-info events.
				strFileName = object.getString("FILE_NAME");
				mPageWidth = object.getInt("FILE_PAGE_WIDTH");
				if(isReflowable() == false)
					setViewportMeta(object, index);
			}
			catch (JSONException e) 
			{
				IN3Log.e("Engine", "Engine:proceCommand:"+command+" JSON Parsing error: " + object.toString(), e); 
			}
			
			pageT= mPageList.get(index);
			// One page per file, so the in-file page is always 1.
			pageT.nPageCounts = 1;
			
			ViewingWebViewController aController = getControllerByFileIndex(index);			
			aController.pageFromFile = 1;
			
			initAnnotations(webview, index);
			initBookmarks(webview, index);
			
			// In two-page landscape mode only the even (left) page updates the page state.
			if(mLayoutMode != eLayoutMode.LandDouble || index % 2 == 0)
			{
				// E.g. file 6 gives page 7; the page info reports mCurrentFileIndex, which in a
				// spread is the left file.
				mCurrentPage = index +1;		
				IN3Log.i("Engine", "Engine:proceCommand:"+command+" CurrentPage:"+mCurrentPage+", File["+mCurrentFileIndex+"]"+pageT.strFilePath ); 
				
				callbackPageLoadingFinished(strFileName, true);
				callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, strFileName);
			}
			// The bookmark query is sent for both files of a spread.
			queryBookmarkOnCurrentPage();
		}
		
		/**
		 * The JSON is not read; the page still comes from the index, so a move within a fixed page
		 * reports the same page again.
		 */
		@Override
		public void onPageMoved(WebView webview, String command, JSONObject object, int index)
		{
			
			IN3Log.e("Engine", "onPageMoved] pageNo="+mCurrentPage);
			
			
			// The log and page info use the current file's entry.
			FilePageT pageT = mPageList.get(mCurrentFileIndex);			
			IN3Log.i("Engine", "Engine:proceCommand:"+command+" CurrentPage:"+mCurrentPage+", File["+mCurrentFileIndex+"]"+pageT.strFilePath );
			
			ViewingWebViewController controller = getControllerByFileIndex(index);			
			controller.pageFromFile = 1;
						
			// As in onPageInitiated, the right-hand file of a spread does not change the page.
			if(mLayoutMode != eLayoutMode.LandDouble || index % 2 == 0)
			{
				mCurrentPage = index + 1;
				callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, pageT.strFilePath);			
			}
			queryBookmarkOnCurrentPage();			
		}

		
	}

	/** Foreground state for reflowable content; turns web view commands into engine callbacks. */
	private class ForegroundStateForReflowable extends ViewingWebViewState {
		/**
		 * The argument is only a display name kept in mName.
		 */
		public ForegroundStateForReflowable(String cmd) {
			super(cmd);
		}

		/**
		 * Returns STATE_FOREGROUND, which loadFile checks before reporting a load start.
		 */
		@Override
		public int getState() {
			return 1;
		}

		/**
		 * Arguments arrive in the base order (result code, message, file index), so the value
		 * named totalPages here is the controller's file index, used to find a path when FILE_NAME
		 * is missing.
		 */
		@Override
		public void onCallbackError(WebView wv, String command, JSONObject json, int fileIndex,
			String message, int totalPages) {
			String filePath = "";
			IN3Log.e("Engine", "ForegroundStateForReflowable:onCallbackError] cmdCode=" + command);

			// Only a failed page init or an uncaught page exception reports a failed load; other
			// errors are only logged.
			if (command.equals("IN3_CMD_COMPLETE_FILE_INIT") == true) {
				try {
					filePath = json.getString("FILE_NAME");
				} catch (JSONException e) {
					IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);

					if (0 <= totalPages && totalPages < mPageList.size()) {
						FilePageT page = mPageList.get(totalPages);
						filePath = page.strFilePath;
					}
				}
				callbackPageLoadingFinished(filePath, false);
			}
			else if (command.equals("IN3_UNCAUGHT_EXCEPTION") == true) {
				callbackPageLoadingFinished(wv.getUrl(), false);
			}
		}

		/**
		 * IN3_PAGE_LOAD arrives when the document is ready, and the engine answers with the
		 * page-init command.
		 */
		@Override
		public void onFileLoaded(WebView view, String command, JSONObject json, int fileIndex) {
			IN3Log.e("Engine", "onFileLoaded: cmd=" + command + ": file=" + fileIndex);
			initiatePage(view, fileIndex);
		}

		/**
		 * Stores the reported count (0 becomes 1; a missing value stores -1), loads markers, then
		 * either applies the controller's pending move, whose page-move reply updates the page, or
		 * reports the file's first page directly.
		 */
		@Override
		public void onPageInitiated(WebView wv, String command, JSONObject json, int fileIndex) {
			String fileName = "";
			int fileNCounts = -1;

			try {
				fileName = json.getString("FILE_NAME");
				fileNCounts = json.getInt("FILE_PAGE_COUNT");
				mPageWidth = json.getInt("FILE_PAGE_WIDTH");
				if (IncubeEPubEngine.this.isReflowable() == false) {
					setViewportMeta(json, fileIndex);
				}
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}

			IN3Log.e("Engine", "onPageInitiated: cmd=" + command + ": file=" + fileIndex);
			FilePageT pageItem = mPageList.get(fileIndex);
			// The count from the viewing web view overwrites whatever the background count stored.
			pageItem.nPageCounts = (fileNCounts == 0) ? 1 : fileNCounts;

			initAnnotations(wv, fileIndex);
			initBookmarks(wv, fileIndex);
			callbackPageLoadingFinished(fileName, true);
			// The pending move is cleared after being sent, so a later page init does not repeat
			// it.
			ViewingWebViewController ctrl = getControllerByFileIndex(fileIndex);
			PageMovePending pendingPM = ctrl.pendingPageMovement;
			if (pendingPM != null) {
				doPendingPageMovement(wv, pendingPM);
				ctrl.pendingPageMovement = null;
			}
			else {
				IN3Log.i("Engine", "Engine:proceCommand:" + command + " CurrentPage:" + mCurrentPage
					+ ", File[" + mCurrentFileIndex + "]" + pageItem.strFilePath);

				// The global page is the file's start page, -1 if counting has not reached this
				// file yet.
				mCurrentPage = pageItem.nStartPage;
				ctrl.pageFromFile = 1;
				callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, fileName);
				queryBookmarkOnCurrentPage();
			}
		}

		/**
		 * The page is computed against mCurrentFileIndex and its controller; CURRENT_PAGE is
		 * in-file, e.g. start 21 and page 4 give 24, and a missing value counts as page 1.
		 */
		@Override
		public void onPageMoved(WebView wv, String command, JSONObject json, int nCurrentPage) {
			int newPageNo = 0;

			IN3Log.e("Engine", "onPageMoved] pageNo=" + mCurrentPage);
			FilePageT page = mPageList.get(mCurrentFileIndex);

			IN3Log.i("Engine", "Engine:proceCommand:" + command + " CurrentPage:" + mCurrentPage
				+ ", File[" + mCurrentFileIndex + "]" + page.strFilePath);

			try {
				newPageNo = json.getInt("CURRENT_PAGE");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
				newPageNo = 1;
			}

			// pageFromFile is what the page-step methods later add to or subtract from.
			mCurrentPage = page.nStartPage + newPageNo - 1;
			ViewingWebViewController ctrl = getControllerByFileIndex(mCurrentFileIndex);
			ctrl.pageFromFile = newPageNo;
			callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, page.strFilePath);
			queryBookmarkOnCurrentPage();
		}

		/**
		 * On a parse error the values read so far are reported, with the rest left at their
		 * defaults.
		 */
		@Override
		public void onRecordIconSelected(WebView view, String command, JSONObject json, int fileIndex) {
			String markerId = "";
			String fileName = "";
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;

			try {
				fileName = json.getString("FILE_NAME");
				markerId = json.getString("MARKER_ID");
				left = json.getInt("CONTENT_BOX_LEFT");
				top = json.getInt("CONTENT_BOX_TOP");
				right = json.getInt("CONTENT_BOX_RIGHT");
				bottom = json.getInt("CONTENT_BOX_BOTTOM");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}
			callbackOnRecordIconSelected(fileName, markerId, left, top, right, bottom, fileIndex);
		}

		@Override
		public void onMemoIconSelected(WebView view, String command, JSONObject json, int fileIndex) {
			String markerId = "";
			String fileName = "";
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;

			try {
				fileName = json.getString("FILE_NAME");
				markerId = json.getString("MARKER_ID");
				left = json.getInt("CONTENT_BOX_LEFT");
				top = json.getInt("CONTENT_BOX_TOP");
				right = json.getInt("CONTENT_BOX_RIGHT");
				bottom = json.getInt("CONTENT_BOX_BOTTOM");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}
			callbackOnMemoIconSelected(fileName, markerId, left, top, right, bottom, fileIndex);
		}

		@Override
		public void onAnnotationDeleted(WebView view, String command, JSONObject json, int fileIndex) {
			String markerId = "";
			String fileName = "";

			try {
				fileName = json.getString("FILE_NAME");
				markerId = json.getString("MARKER_ID");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}
			callbackOnAnnotationDeleted(fileName, markerId);
		}

		@Override
		public void onAnnotationModified(WebView view, String command, JSONObject json, int fileIndex) {
			String markerId = "";
			String fileName = "";
			String bgColor = "";
			boolean hasMemo = false;
			boolean hasRecord = false;

			try {
				fileName = json.getString("FILE_NAME");
				markerId = json.getString("MARKER_ID");
				bgColor = json.getString("BG_COLOR");
				hasMemo = json.getBoolean("HAS_MEMO");
				hasRecord = json.getBoolean("HAS_RECORD");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}
			callbackOnAnnotationModified(fileName, markerId, bgColor, hasMemo, hasRecord);
		}

		/**
		 * The reported in-file PAGE becomes a global page through the file's start (start 11, PAGE
		 * 2 gives 12); if FILE_NAME matches no entry the current file is used.
		 */
		@Override
		public void onAnnotationMarked(WebView view, String command, JSONObject json, int fileIndex) {
			String markerId = "";
			String fileName = "";
			String bgColor = "";
			String selectionText = "";
			int pageNo = 0;
			int startIndex = 0;
			int endIndex = 0;
			boolean hasMemo = false;
			boolean hasRecord = false;

			try {
				fileName = json.getString("FILE_NAME");
				markerId = json.getString("MARKER_ID");
				startIndex = json.getInt("START_INDEX");
				endIndex = json.getInt("END_INDEX");
				selectionText = json.getString("SELECTION_TEXT");
				bgColor = json.getString("BG_COLOR");
				hasMemo = json.getBoolean("HAS_MEMO");
				hasRecord = json.getBoolean("HAS_RECORD");
				pageNo = json.getInt("PAGE");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}

			// FILE_NAME must equal the full URL in strFilePath to match.
			FilePageT pageItem = getFilePageInfo(fileName);
			if (pageItem == null) {
				pageItem = mPageList.get(mCurrentFileIndex);
			}

			pageNo = pageItem.nStartPage - 1 + pageNo;
			callbackOnAnnotationAdded(fileName, markerId, startIndex, endIndex, selectionText,
				bgColor, hasMemo, hasRecord, pageNo);
		}

		@Override
		public void onAnnotationSelected(WebView view, String command, JSONObject json, int fileIndex) {
			String markerId = "";
			String fileName = "";
			String selectionText = "";
			String bgColor = "";
			boolean hasMemo = false;
			boolean hasRecord = false;
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;

			try {
				fileName = json.getString("FILE_NAME");
				markerId = json.getString("MARKER_ID");
				selectionText = json.getString("SELECTION_TEXT");
				bgColor = json.getString("BG_COLOR");
				hasMemo = json.getBoolean("HAS_MEMO");
				hasRecord = json.getBoolean("HAS_RECORD");
				left = json.getInt("SELECTION_LEFT");
				top = json.getInt("SELECTION_TOP");
				right = json.getInt("SELECTION_RIGHT");
				bottom = json.getInt("SELECTION_BOTTOM");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}
			callbackOnAnnotationSelected(fileName, markerId, selectionText, bgColor, hasMemo,
				hasRecord, left, top, right, bottom, fileIndex);
		}

		/**
		 * The marker page is converted from in-file to global, start - 1 + page, before listeners
		 * see it.
		 */
		@Override
		public void onBookmarkSet(WebView view, String command, JSONObject json, int fileIndex) {
			String markerId = "";
			String fileName = "";
			int markerIndex = 0;
			int markerPage = 0;

			try {
				fileName = json.getString("FILE_NAME");
				markerId = json.getString("MARKER_ID");
				markerPage = json.getInt("MARKER_PAGE");
				markerIndex = json.getInt("MARKER_INDEX");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}
			FilePageT filePageInfo = getFilePageInfo(fileName);
			markerPage = filePageInfo.nStartPage - 1 + markerPage;

			callbackBookmarkAdded(fileName, markerId, markerPage, markerIndex);
			queryBookmarkOnCurrentPage();
		}

		/**
		 * On a parse error the id array may be null or partly filled and is still reported.
		 */
		@Override
		public void onBookmarkCleared(WebView view, String command, JSONObject json, int fileIndex) {
			String fileName = "";
			String[] fileBookmarks = null;

			try {
				fileName = json.getString("FILE_NAME");
				JSONArray bookmarkList = json.getJSONArray("MARKER_ID_LIST");
				int listCount = bookmarkList.length();
				fileBookmarks = new String[listCount];
				for (int j = 0; j < listCount; j++) {
					fileBookmarks[j] = bookmarkList.getString(j);
				}
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}

			// The bookmark query follows, so the icon reflects the remaining bookmarks.
			callbackBookmarksRemoved(fileName, fileBookmarks);
			queryBookmarkOnCurrentPage();
		}

		/**
		 * A missing HAS_BOOKMARK reports false, hiding the icon.
		 */
		@Override
		public void onBookmarkStatusUpdated(WebView view, String command, JSONObject json, int fileIndex) {
			boolean hasBookmark = false;

			try {
				hasBookmark = json.getBoolean("HAS_BOOKMARK");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}

			callbackShowBookmark(hasBookmark);
		}

		/**
		 * The last argument is the controller's file index, reported as the spine index.
		 */
		@Override
		public void onAudioActionHandled(WebView view, String command, JSONObject json, int nCurPage) {
			try {
				String typeAction = json.getString("TYPE_ACTION");
				callbackOnAudioActionHandled(typeAction, nCurPage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAudioEventOccured(WebView view, String command, JSONObject json, int nCurPage) {
			try {
				String typeEvent = json.getString("TYPE_ACTION");
				callbackOnAudioEventOccured(typeEvent, nCurPage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * A missing coordinate is reported as 0.
		 */
		@Override
		public void onSelectionSet(WebView view, String command, JSONObject json, int fileIndex) {
			int beginX = 0;
			int beginY = 0;
			int endX = 0;
			int endY = 0;

			try {
				beginX = json.getInt("BEGIN_POINT_X");
				beginY = json.getInt("BEGIN_POINT_Y");
				endX = json.getInt("END_POINT_X");
				endY = json.getInt("END_POINT_Y");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}
			callbackSelectionUpdated(beginX, beginY, endX, endY, fileIndex);
		}

		@Override
		public void onSelectionCanceled(WebView view, String command, JSONObject json, int fileIndex) {
			callbackSelectionCanceled();
		}

		/**
		 * A parse error still reports, with whatever values were read and the rest at their
		 * defaults.
		 */
		@Override
		public void onSelectionPositionRetrieved(WebView view, String command, JSONObject json, int fileIndex) {
			boolean showHide = false;
			String selectionText = "";
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			try {
				showHide = json.getBoolean("SHOW_HIDE");
				selectionText = json.getString("SELECTION_TEXT");
				left = json.getInt("SELECTION_LEFT");
				top = json.getInt("SELECTION_TOP");
				right = json.getInt("SELECTION_RIGHT");
				bottom = json.getInt("SELECTION_BOTTOM");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}
			callbackOnNotifySelectionPosition(showHide, left, top, right, bottom, selectionText,
				fileIndex);
		}

	}	
  

  /**
   * Drives one background web view through page load, page init and the count reply, then
   * optionally pushes the file's annotations and bookmarks so their in-file pages are resolved,
   * and frees the web view once no reply is outstanding.
   */
  class PageCalculatingWebViewInterfaceListener implements IncubeWebViewInterface.IIncubeWebViewInterfaceListener {
    /**
     * The two flags record which marker replies are still expected; a new listener is made for
     * each setup, so they belong to one file.
     */
    public boolean mWaitAnnotationList = false;
    public boolean mWaitBookmarkList = false;

    public PageCalculatingWebViewInterfaceListener() {
    }
    
    @Override
    public void onCallbackCommand(WebView webView, String command, String cmdCode, JSONObject jsonParams) {

      if (webView == null) {
        IN3Log.e("Engine", "PAGING:PageCalcListener.onCallbackCommand ==> WEBVIEW IS NULL cmdcode:" + cmdCode + ", param:" + jsonParams);
        return;
      }

      IN3Log.e("Engine", "PAGING:PageCalcListener.onCallbackCommand ==> cmdcode:" + cmdCode + ", param:" + jsonParams);

      if (cmdCode.equals("IN3_PAGE_LOAD")) {
        // Document ready. Tell javascript to apply layout and viewport setting
        EngineSettings settings = IncubeEPubEngine.this.getSettings();
        JSONObject jsParams = settings.toJSONObject(mLayoutMode);
        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_PAGE_INIT", jsParams.toString(), webView);
      }
      else if (cmdCode.equals("IN3_CMD_COMPLETE_FILE_INIT")) {
        // Receiving FILE_PAGE_COUNT is end of pagination process  
        String strFileName = "";
        int nFilePageCount = 0;
        try {
          strFileName = jsonParams.getString("FILE_NAME");
          nFilePageCount = jsonParams.getInt("FILE_PAGE_COUNT");
        }
        catch(JSONException e) {
          IN3Log.e("Engine", "", e);
        }
        
        // A file always counts at least one page
        if (nFilePageCount == 0) nFilePageCount = 1;  

        // The count is recorded before markers are pushed; if this file's start is already known
        // the marker replies convert straight to global pages, otherwise updateFilePageInfo shifts
        // them when earlier files finish.
        IncubeEPubEngine.this.updateFilePageInfo(strFileName, nFilePageCount);


        // Start initiation of annotations and bookmarks
        mWaitAnnotationList = false;
        // Both flags start clear for this file before the provider is asked.
        mWaitBookmarkList = false;

        // Non-empty lists are sent to the page, and the web view is held until its reply.
        if (IncubeEPubEngine.this.mAnnotationProvider != null) {
          List<IAnnotationMarker> aryAnnotationResult = IncubeEPubEngine.this.mAnnotationProvider.getAnnotationList(strFileName);
          if ((aryAnnotationResult != null) && (aryAnnotationResult.size() != 0)) {
            mWaitAnnotationList = true;
            initBackgroundAnnotations(webView, strFileName, aryAnnotationResult);
          }
        }
        
        if (IncubeEPubEngine.this.mAnnotationProvider != null) {
          List<IBookmarkMarker> aryBookmarkResult = IncubeEPubEngine.this.mAnnotationProvider.getBookmarkList(strFileName);
          if ((aryBookmarkResult != null) && (aryBookmarkResult.size() != 0)) {
            mWaitBookmarkList = true;
            initBackgroundBookmarks(webView, strFileName, aryBookmarkResult);
          }
        }
        
        // Held while either reply is pending; otherwise released at once.
        if (mWaitAnnotationList || mWaitBookmarkList) {
          return;
        }
        
        // Release webview
        IN3Log.i("ANNO", "freebackgroundwebview 1 " + this);
        IncubeEPubEngine.this.freeBackgroundWebView(webView);
      }
      else if(cmdCode.equals("IN3_CMD_ACTION_INIT_ANNOTATION_LIST")) {
        // Update & register annotations of a file
        String strFileName = "";
        JSONArray jaryAnnotations = null;
        try {
          strFileName = jsonParams.getString("FILE_NAME");
          jaryAnnotations = jsonParams.getJSONArray("ANNOTATION_LIST");
        }
        catch(JSONException e) {
          IN3Log.e("Engine", "", e);
        }

        // Uses the file name from the reply to find the cached list.
        IncubeEPubEngine.this.updateAnnotationList(strFileName, jaryAnnotations);
        // Only the annotation flag is cleared; the web view is released only when the bookmark
        // reply is not pending either.
        mWaitAnnotationList = false;
        if (mWaitAnnotationList || mWaitBookmarkList) {
          return;
        }
        
        // Release webview
        IN3Log.i("ANNO", "freebackgroundwebview 2 " + this);
        IncubeEPubEngine.this.freeBackgroundWebView(webView);
      }
      else if(cmdCode.equals("IN3_CMD_ACTION_INIT_BOOKMARK_LIST")) {
        // Update & register bookmarks of a file
        String strFileName = "";
        JSONArray jaryBookmarks = null;
        try {
          strFileName = jsonParams.getString("FILE_NAME");
          jaryBookmarks = jsonParams.getJSONArray("BOOKMARK_LIST");
        }
        catch(JSONException e) {
          IN3Log.e("Engine", "", e);
        }

        // Uses the file name from the reply to find the cached list.
        IncubeEPubEngine.this.updateBookmarkList(strFileName, jaryBookmarks);
        mWaitBookmarkList = false;
        if (mWaitAnnotationList || mWaitBookmarkList) {
          return;
        }
        
        
        // Release webview
        IN3Log.i("ANNO", "freebackgroundwebview 3");
        IncubeEPubEngine.this.freeBackgroundWebView(webView);
      }
    }

    /**
     * Any error releases the web view back to the pool.
     */
    @Override
    public void onCallbackError(WebView webView, String command, String cmdCode, JSONObject jsonParams, int nResCode, String strErrMessage) {
      IN3Log.e("Engine", "ENGINE.PAGING:PageCalcListener.onCallbackError:CMD=" + cmdCode + ", RES_CODE=" + nResCode + ", ERR_MSG=" + strErrMessage);
      IncubeEPubEngine.this.freeBackgroundWebView(webView);
    }

    @Override
    public void onShowFullScreenVideo(SurfaceView fullVideo) {
    }

    @Override
    public void onHideFullScreenVideo() {
    }
  }
  
	/**
	 * Calculating page counts from Rendering WebView
	 */
	class PageCalculationTask extends AsyncTask<String[], Integer, Integer> 
	{
		/**
		 * Each reCalcLayout or openEPub call creates a new task, since an AsyncTask runs once.
		 */
		public PageCalculationTask() {
		}

		/**
		 * Runs on the thread that called execute, before the background work.
		 */
		@Override
		public void onPreExecute()
		{
			IncubeEPubEngine.this.callbackOnPrePageCalculation();
		}

		/**
		 * Reflowable: for each file it blocks until a pooled web view is free, then posts setup
		 * and load to the handler thread, so it runs ahead only as far as the pool allows. Fixed
		 * layout needs no rendering, since every file counts one page.
		 */
		@Override
		public Integer doInBackground(String[]... arypasmFiles)
		{
			if (IncubeEPubEngine.this.mIsReflowable) 
			{       
				for (String strAryItems: arypasmFiles[0])
				{
					// Slots return as files report their counts, which lets this loop continue.
					final WebView wv = IncubeEPubEngine.this.getFreeBackgroundWebView(true);

					IN3Log.e("Engine", "PAGING:PageCalcTask " + strAryItems);

					final String url = strAryItems;
					// WebView work has to run on the event callback thread
					mEventCallbackHandler.post(new Runnable() {
						@Override
						public void run() {
							IncubeEPubEngine.this.setupPageCalculatingWebView(wv);
							wv.loadUrl(url);
						}
					});
				}

				IN3Log.e("Engine", "PAGING:PageCalcTask COMPLETE");
			}
			else 
			{   
				// The fixed-layout page table is filled right here, on the worker thread.
				IncubeEPubEngine.this.doBackgroundJobsForPPLayout();
			}
			
			return null;
		}
		
		@Override                                                           
		public void onProgressUpdate(Integer... progress) {                         
			super.onProgressUpdate(progress);                                             
		}                                                                               

		@Override                                                           
		public void onPostExecute(Integer result) {                                 

		}                                                                               
	}

  
  /**
   * Chain for one search web view: page load, page init with current settings, then on completion
   * a find-all for mKeyword, then the results are stored and the web view freed.
   */
  class TextSearchWebViewInterfaceListener implements IncubeWebViewInterface.IIncubeWebViewInterfaceListener {
    public String mKeyword;
    
    public TextSearchWebViewInterfaceListener(String strKeyword) {
      mKeyword = strKeyword;
    }
    
    @Override
    public void onCallbackCommand(WebView webView, String command, String cmdCode, JSONObject jsonParams) {

      if (webView == null) {
        IN3Log.e("Engine", "SEARCH:TextSearchListener.onCallbackCommand ==> WEBVIEW IS NULL cmdcode:" + cmdCode + ", param:" + jsonParams);
        return;
      }

      // The page is laid out with the same settings as the viewing pages before searching.
      if (cmdCode.equals("IN3_PAGE_LOAD")) {
        // Document ready. Tell javascript to apply layout and viewport setting
        EngineSettings settings = IncubeEPubEngine.this.getSettings();
        JSONObject jsParams = settings.toJSONObject(mLayoutMode);
        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_PAGE_INIT", jsParams.toString(), webView);
      }
      else if(cmdCode.equals("IN3_CMD_COMPLETE_FILE_INIT")) {
        // Find text in document 
        JSONObject jsonParam = new JSONObject();
        try {
          jsonParam.put("KEYWORD", mKeyword);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The reply arrives under IN3_CMD_ACTION_FIND_TEXT_ALL, handled in the next branch.
        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_FIND_TEXT_ALL", jsonParam.toString(), webView);
      }
      else if (cmdCode.equals("IN3_CMD_ACTION_FIND_TEXT_ALL")) {
        // Get result of find keyword and release WebView 
        String strFileName = "";
        JSONArray jaryResult = null;
        try {
          strFileName = jsonParams.getString("FILE_NAME");
          jaryResult = jsonParams.getJSONArray("FIND_RESULT");
        }
        catch(JSONException e) {
          IN3Log.e("Engine", "", e);
        }

        // Results are stored before the web view is freed, so updateTextSearchResult sees them
        // first.
        IncubeEPubEngine.this.updateTextSearchResult(strFileName, mKeyword, jaryResult);
        IncubeEPubEngine.this.freeBackgroundWebView(webView);
      }
    }

    /**
     * Any error frees the web view; that file then never stores results for this keyword.
     */
    @Override
    public void onCallbackError(WebView webView, String command, String cmdCode, JSONObject jsonParams, int nResCode, String strErrMessage) {
      IN3Log.e("Engine", "ENGINE.PageCalcListener.onCallbackError:CMD=" + cmdCode + ", RES_CODE=" + nResCode + ", ERR_MSG=" + strErrMessage);
      IncubeEPubEngine.this.freeBackgroundWebView(webView);
    }

    @Override
    public void onShowFullScreenVideo(SurfaceView fullVideo) {
    }

    @Override
    public void onHideFullScreenVideo() {
    }
  }
	
	
	/**
	 * Serves cached page JPEGs from cachePath as page<index>.jpg; for missing ones it queues a
	 * render on the shared thumbnail thread, which waits for a pooled web view and posts the load
	 * to the handler thread, where ThumbnailsExtractor captures and saves it.
	 */
	private class SimpleThumbnailProvider implements IEPubThumbnailProvider, Handler.Callback
	{
		public static final int MSG_EXTRACT = 1; 
		
		/**
		 * One entry per spine item in spine order; its index is the thumbnail index.
		 */
		public List<ThumbnailInfo> list;
		public String cachePath;
		public Handler handler;
		
		
		public SimpleThumbnailProvider(List<ThumbnailInfo> list, String cachePath)
		{
			this.list = list;
			this.cachePath = cachePath;
			
			// Extraction requests are serialized on one shared thread's looper, one message at a time.
			if (mThumbnailThread == null) {
				mThumbnailThread = new HandlerThread("ThumbnailProviderHandler");
				mThumbnailThread.start();
			}
			// Messages are handled on the thumbnail thread's looper, one at a time.
			handler = new Handler(mThumbnailThread.getLooper(), this);
		}
		
		@Override
		public int getCounts()
		{
			return list.size();
		}
		
		
		/**
		 * Returns the path at once when the JPEG exists; otherwise returns null and queues
		 * extraction only if a listener is given.
		 */
		@Override
		public String getFilePath(int index, IEPubThumbnailProvider.OnExtractListener listener)
		{
			// E.g. index 3 gives cachePath followed by /page3.jpg.
			String filename = cachePath + "/page" + index + ".jpg";
			File file = new File(filename);
			if (file.exists()) 
			{
				return file.getAbsolutePath();
			}
			else 
			{
				if (listener != null)
				{
					// Request extraction
					String url = "file://" + mEBookDir.getAbsolutePath() + "/" + mResourceInfo.getPackagePath() + list.get(index).href;
					
					ExtractionInfo info = new ExtractionInfo(index, url, file.getAbsolutePath(), listener);
					Message msg = Message.obtain(handler, MSG_EXTRACT, info);
					handler.sendMessage(msg);
				}
			}
			
			return null;
		}
		
		
		@Override
		public String getText(int index)
		{
			String text = list.get(index).text;
			if (text == null) text = "";
			return text;
		}

		/**
		 * Runs on the thumbnail thread, so waiting for a free web view stalls only later thumbnail
		 * requests, not the handler thread.
		 */
		@Override
		public boolean handleMessage(Message msg) 
		{
			
			switch(msg.what)
			{
			case MSG_EXTRACT:
				final ExtractionInfo info = (ExtractionInfo)msg.obj;
				IN3Log.i("Engine", "SimpelThumbnailProvider:handleMessage:request WebView:index=" + info.index + "/url=" + info.url);
				
				// Waits until the pool has a free web view, shared with page counting and search.
				final WebView wv =  IncubeEPubEngine.this.getFreeBackgroundWebView(true);
				// WebView work has to run on the event callback thread
				mEventCallbackHandler.post(new LoadRunnable(wv, info));
				
				return true; 
			}
			
			return false;
		}

	  /**
	   * Runs on the handler thread: wires the web view to a new ThumbnailsExtractor for this job,
	   * then loads the page.
	   */
	  private class LoadRunnable implements Runnable
	  {
	    public WebView webView;
	    public ExtractionInfo extractionInfo;
	    
	    public LoadRunnable(WebView webView, ExtractionInfo extractionInfo) {
	      this.webView = webView;
	      this.extractionInfo = extractionInfo;
	    }

	    /**
	     * Setup precedes loadUrl so the page sees the bridge.
	     */
	    @Override
	    public void run() 
	    {
	      ThumbnailsExtractor extractor = new ThumbnailsExtractor(webView, extractionInfo);
	      IncubeEPubEngine.this.setupThumbnailWebView(webView, extractor);
	      webView.loadUrl(extractionInfo.url);
	      IN3Log.e("Engine", "THUMB:handleMessage:loadUrl:index=" + extractionInfo.index + "/url=" + extractionInfo.url);
	    }
	  }
	}


	/**
	 * mPage is a global page as computed in updateTextSearchResult; mSpineIndex is the file's
	 * position in mPageList.
	 */
	private class TextSearchResultItem implements IEPubTextSearchResultItem
	{
		public int mSpineIndex;
		public int mSeq;
		/**
		 * Global, so movePageToSearchResult subtracts the file's start again to get the in-file
		 * page.
		 */
		public int mPage;
		public int mStartIndex;
		public int mEndIndex;
		public String mSentence;

		public TextSearchResultItem(int spineIndex, int seq, int page, int startIndex, int endIndex, String sentence)
		{
			mSpineIndex = spineIndex;
			mSeq = seq;
			mPage = page;
			mStartIndex = startIndex;
			mEndIndex = endIndex;
			mSentence = sentence;
		}

		@Override
		public int getEndIndex() {
			return mEndIndex;
		}

		@Override
		public int getPage() {
			return mPage;
		}

		@Override
		public String getSentence() {
			return mSentence;
		}

		@Override
		public int getSeq() {
			return mSeq;
		}

		@Override
		public int getSpineIndex() {
			return mSpineIndex;
		}

		@Override
		public int getStartIndex() {
			return mStartIndex;
		}

		/**
		 * E.g. seq 3, page 22, range 10-15 give "[3][#22][10-15]" followed by the sentence.
		 */
		@Override
		public String toString() {
			return String.format("[%d][#%d][%d-%d]%s", Integer.valueOf(mSeq), Integer.valueOf(mPage),
					Integer.valueOf(mStartIndex), Integer.valueOf(mEndIndex), mSentence);
		}
	}
  
  
  /**
   * Background handling for preloaded files: counts and in-file positions are recorded on the
   * controller, but mCurrentPage and the listeners are left alone.
   */
  private class PreparingStateForReflowable extends ViewingWebViewState {
    
    public PreparingStateForReflowable(String state) {
      super(state);
    }

    /**
     * Preloaded pages get the same page init as foreground ones.
     */
    @Override
    public void onFileLoaded(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      IncubeEPubEngine.this.initiatePage(webView, nIdx);
    }

    /**
     * Stores the count (0 becomes 1), loads markers, then applies any pending move, such as
     * sending a preceding file to its last page.
     */
    @Override
    public void onPageInitiated(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      
      // viewport meta 정보와 file total count 정보가 함께 전달됨
      int nFileTotalPageCount = -1;
      try {
        nFileTotalPageCount = jobjParams.getInt("FILE_PAGE_COUNT");
        
        if (!isReflowable()) {
          setViewportMeta(jobjParams, nIdx);
        }
      }
      catch(JSONException e) {
        IN3Log.e("Engine", "Prepareing:Engine:proceCommand:" + strCmd + " JSON Parsing error: " + jobjParams.toString(), e);
      }

      FilePageT file = mPageList.get(nIdx);
      // A missing count stores -1.
      file.nPageCounts = nFileTotalPageCount == 0 ? 1 : nFileTotalPageCount; 
        
      initAnnotations(webView, nIdx);
      initBookmarks(webView, nIdx);
        
      ViewingWebViewController controller = getControllerByFileIndex(nIdx);
      PageMovePending pendingPageMovement = controller.pendingPageMovement;
      // The pending move's reply lands in onPageMoved below, which records the page on the
      // controller.
      if (pendingPageMovement != null) {
        doPendingPageMovement(webView, pendingPageMovement);
        controller.pendingPageMovement = null;
      } else {
        // 페이지 지정이 없는 경우 1page 부터 시작한다
        controller.pageFromFile = 1;
      }
    }


    /**
     * Only records the in-file page on the controller, so a later switch to this file can report
     * the right page without reloading.
     */
    @Override
    public void onPageMoved(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      int nCurPageIdx = 1;
      
      FilePageT file = mPageList.get(nIdx);

      try {
        nCurPageIdx = jobjParams.getInt("CURRENT_PAGE");
      }
      catch (JSONException e) {
        IN3Log.e("Engine", "Prepareing:Engine:proceCommand:" + strCmd + " JSON Parsing error: " + jobjParams.toString(), e);
      }
      
      ViewingWebViewController controller = getControllerByFileIndex(nIdx);
      // A missing CURRENT_PAGE records page 1.
      controller.pageFromFile = nCurPageIdx;
      IN3Log.i("Engine", "Prepareing:Engine:proceCommand:" + strCmd + " pagesFromFile:" + controller.pageFromFile + ", File[" + nIdx + "]" + file.strFilePath);
    }

    /**
     * Returns STATE_PREPARING, so loadFile does not report a load start.
     */
    @Override
    public int getState() {
      return 2;
    }

    
  }

  /**
   * Fixed-layout preloading: each file is one page, pending moves are dropped and the controller
   * stays on page 1.
   */
  private class PreparingStateForPrePaginated extends PreparingStateForReflowable {

    public PreparingStateForPrePaginated(String state) {
      super(state);
    }

    /**
     * Same page init as the reflowable preparing state.
     */
    @Override
    public void onFileLoaded(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      IncubeEPubEngine.this.initiatePage(webView, nIdx);
    }
    
    /**
     * Only the viewport meta is read from the JSON; the count is always 1.
     */
    @Override
    public void onPageInitiated(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      try {
        if (!IncubeEPubEngine.this.isReflowable()) {
          setViewportMeta(jobjParams, nIdx);
        }
      }
      catch(JSONException e) {
        IN3Log.e("Engine", "Prepareing:Engine:proceCommand:" + strCmd + " JSON Parsing error: " + jobjParams.toString(), e);
      }

      FilePageT file = mPageList.get(nIdx);
      // Background counting for fixed layout already set 1, so this only repeats it.
      file.nPageCounts = 1;
        
      ViewingWebViewController controller = getControllerByFileIndex(nIdx);
      controller.pageFromFile = 1;

      initAnnotations(webView, nIdx);
      initBookmarks(webView, nIdx);

      // A fixed page has only one page, so there is nothing to move to.
      if (controller.pendingPageMovement != null) {
        // Pended page movement will be forced to move to "page 1"
        controller.pendingPageMovement = null;
      }

      int nWidth = webView.getWidth();
      int nHeight = webView.getHeight();
      ViewportMeta vpm = controller.viewportMeta;

      IN3Log.e("Engine", "PreparingStateForPrePaginated:onPageInitiated] #" + nIdx + ": view=" + nWidth + "x" + nHeight + ": viewport=" + vpm.width + "x" + vpm.height);

      nWidth = vpm.width;
    }

    /**
     * Any page move still leaves the controller on its one page.
     */
    @Override
    public void onPageMoved(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      ViewingWebViewController controller = getControllerByFileIndex(nIdx);
      
      FilePageT file = mPageList.get(nIdx);
      controller.pageFromFile = 1;
      IN3Log.i("Engine",  "Prepareing:Engine:proceCommand:" + strCmd + " pagesFromFile:" + controller.pageFromFile + ", File[" + nIdx + "]" + file.strFilePath);
    }

    /**
     * Applies the given scale to the view on its UI thread
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void scaleView(WebView webView, float scaleX, float scaleY) {
      // setScaleX and setScaleY need API 11, which the annotation declares.
      final WebView fwebView = webView;
      webView.post(new Runnable() {
        @Override
        public void run() {
          fwebView.setScaleX(scaleX);
          fwebView.setScaleY(scaleY);
        }
      });
    }
  }

  interface INoteMarker
  {
  }

  interface IPenDrawingMarker
  {
  }
  
  interface MediaOverlayPlayerListener {
      void onParStarted(String parId);
      void onParFinished(String parId);
 }
	enum eMarkerType { Bookmark, Underline, Highlight, Memo };
	enum eDeviceLayout { };
	
	/**
	 * Default values mean nothing was hit at an unknown point; hittest returns this unchanged for
	 * non-engine web views.
	 */
	final class WebViewHittestResult {
		/**
		 * -1 marks a position that no hit test has filled in.
		 */
		public int mPosX = -1, mPosY = -1;
		public boolean mHasScroll = false;
		public boolean mHasLink = false;
		public boolean mHasOnClick = false;
		public boolean mHasMultimedia = false;
		public boolean mHasJQueryEvents = false;
		public boolean mIsImgTag = false;
		public boolean mIsAnnotation = false;
		public String mLinkUrl = "";
		public String mImgSrc = "";
		public String mMarkerId = "";
		
		public WebViewHittestResult() {
			
		}

		/**
		 * The page reports only a link URL, an image source and a marker id as strings.
		 */
		public void setResult(int x, int y, boolean hasScroll, 
				boolean hasLink, boolean hasOnClick, boolean hasMultimedia, boolean hasjQuery,
				String url, boolean isImg, String src, boolean annotation, String markerId) {
			mPosX = x;
			mPosY = y;
			mHasScroll = hasScroll;
			mHasLink = hasLink;
			mHasOnClick = hasOnClick;
			mHasMultimedia = hasMultimedia;
			mHasJQueryEvents = hasjQuery;
			mIsImgTag = isImg;
			mIsAnnotation = annotation;
			mLinkUrl = url;
			mImgSrc = src;
			mMarkerId = markerId;
		}
		
		/**
		 * An image alone does not count as interactive, while an annotation does.
		 */
		public boolean hasInteractiveObject() {
			return (mHasScroll || mHasLink || mHasOnClick ||
					mHasMultimedia || mHasJQueryEvents || mIsAnnotation);
		}
		
		public boolean hasScroll() { return mHasScroll; }
		public boolean hasLink() { return mHasLink; }
		public boolean hasOnClick() { return mHasOnClick; }
		public boolean hasMultimedia() { return mHasMultimedia; }
		public boolean hasJQueryEvents() { return mHasJQueryEvents; }
		public boolean isImgTag() { return mIsImgTag; }
		public boolean isAnnotation() { return mIsAnnotation; }

		public String getLinkUrl() { return mLinkUrl; }
		public String getImgSrc() { return mImgSrc; }

		public String getMarkerId() { return mMarkerId; }
		
		public int getPosX() { return mPosX; }
		public int getPosY() { return mPosY; }
		
		@Override
		public String toString() {
			String info = "[POINT=(" + mPosX + ", " + mPosY + ")";
			info += ", Scroll=" + mHasScroll;
			info += ", Link=" + mHasLink;
			info += ", OnClick=" + mHasOnClick;
			info += ", Multimedia=" + mHasMultimedia;
			info += ", jQuery=" + mHasJQueryEvents;
			info += ", img=" + mIsImgTag;
			info += ", annotation=" + mIsAnnotation;
			info += "]";
			return info;
		}
	}

	/**
	 * Listener for a thumbnail web view: any command from the page triggers a capture on the
	 * handler thread, then frees the web view and, on success, posts the listener notification as
	 * a separate handler task.
	 */
	private class ThumbnailsExtractor implements IncubeWebViewInterface.IIncubeWebViewInterfaceListener {
		public WebView webView;
		public ExtractionInfo extractionInfo;

		public ThumbnailsExtractor(WebView webView, ExtractionInfo ei) {
			this.webView = webView;
			this.extractionInfo = ei;
		}
		
		/**
		 * The command code is not checked, so every command this page sends triggers a capture.
		 */
		@Override
		public void onCallbackCommand(final WebView freedWebView, String strCName, String strCmdCode, JSONObject jsonParam) {
			if(freedWebView == null) {
				IN3Log.e("Engine", "THUMB:ThumbnailExtractor.onCallbackCommand ==> WEBVIEW IS NULL cmdcode:" + strCmdCode + ", param:" + jsonParam);
				return;
			}

			IN3Log.i("Engine", "THUMB:ThumbnailExtractor.onCallbackCommand ==> cmdcode:" + strCmdCode + ", param:" + jsonParam + ", url:" + freedWebView.getUrl());

			// Capture runs on the handler thread, the same thread that loaded the page.
			mEventCallbackHandler.post(new Runnable() {
				@Override
				public void run() {
					// The web view is freed whether or not capture succeeded; a failure only skips
					// the listener.
					boolean success = capture();
					freeBackgroundWebView(freedWebView);
					if(success)
					{
						mEventCallbackHandler.post(new Runnable() {
							@Override
							public void run() {
								extractionInfo.listener.onCompleteExtract(extractionInfo.index, extractionInfo.path);
							}
						});
					}
				}
			});
		}

		/**
		 * An error frees the web view without capturing or telling the listener.
		 */
		@Override
		public void onCallbackError(WebView freedWebView, String strCName, String strCmdCode, JSONObject json, int nResCode, String strErrMsg) {
			IN3Log.e("Engine", "THUMB:ThumbnailExtractor.onCallbackError:CMD=" + strCmdCode + ", RES_CODE=" + nResCode + ", ERR_MSG=" + strErrMsg);
			freeBackgroundWebView(freedWebView);
		}

		@Override
		public void onShowFullScreenVideo(SurfaceView videoView){
		}

		@Override
		public void onHideFullScreenVideo(){
		}

		/**
		 * Scales the drawing cache to a fifth of the view, e.g. 1000x1500 gives 200x300, and
		 * writes it as JPEG at quality 50 through a 4096-byte buffer; a missing cache or a write
		 * failure returns false.
		 */
		private boolean capture() {
			IN3Log.i("Engine", "ThumbnailsExtractor:capture:index=" + extractionInfo.index + "/url=" + extractionInfo.url);
			int width = webView.getWidth();
			int height = webView.getHeight();
			
			// The drawing cache is built and destroyed per capture, so no bitmap stays attached to
			// the pooled web view.
			webView.buildDrawingCache();
			Bitmap source = webView.getDrawingCache();
			if(source == null) {
				webView.destroyDrawingCache();
				return false;
			}
			// Thumbnail is one fifth of the web view's size
			Bitmap bitmap = Bitmap.createScaledBitmap(source, 
					(int)(width/5.0f), (int)(height/5.0f), 
					false);
			webView.destroyDrawingCache();

			BufferedOutputStream stream;
			try {
				// Creating the stream fails with FileNotFoundException when the cache folder is
				// missing or not writable.
				stream = new BufferedOutputStream(new FileOutputStream(extractionInfo.path), 4096);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					IN3Log.d("Engine", "ThumbnailsExtractor:compress success:index=" + extractionInfo.index + "/path=" + extractionInfo.path);
				} finally{
					// Closing the stream and recycling the scaled bitmap happen even when compress
					// throws.
					stream.close();
					bitmap.recycle();
				}
				return true;
			} catch (FileNotFoundException e) {
				IN3Log.e("Engine", "THUMB:ThumbnailExtractor.capture: fail to create file at " + extractionInfo.path, e);
			} catch (Exception e) {
				IN3Log.e("Engine", "THUMB:ThumbnailExtractor.capture: fail to compress into " + extractionInfo.path, e);
			}
			return false;
		}
	}
	
	
	/**
	 * One per viewing web view: which file it holds (-1 for none), its in-file page, its viewport
	 * meta, the move to apply after init, and the state object that handles its page callbacks.
	 */
	private class ViewingWebViewController
	{
		public ViewportMeta viewportMeta;
		public IncubeWebView webView;
		public IncubeWebViewInterface webViewInterface;
		public ViewingWebViewState state;
		/**
		 * Compared with file indexes to tell whether a reload is needed.
		 */
		public int fileIndex;
		/**
		 * 1-based page within fileIndex, updated by the state handlers' page-move replies.
		 */
		public int pageFromFile;
		/**
		 * Set by loadFile and cleared by the state that applies it after page init.
		 */
		public PageMovePending pendingPageMovement;

		public ViewingWebViewController(IncubeWebView webView)
		{
			this.webView = webView;
			viewportMeta = new ViewportMeta();
			initiateController();
		}

		/**
		 * Returns the controller to empty: no file, page 1, undefined viewport, no pending move;
		 * the state and JS interface are left as they are.
		 */
		private void initiateController()
		{
			fileIndex = -1;
			pageFromFile = 1;
			viewportMeta.width = ViewportMeta.VIEWPORT_UNDEFINED;
			viewportMeta.height = ViewportMeta.VIEWPORT_UNDEFINED;
			viewportMeta.minScale = 0.0f;
			viewportMeta.maxScale = 0.0f;
			viewportMeta.initialScale = 0.0f;
			viewportMeta.userScalable = false;
			pendingPageMovement = null;
		}

		/**
		 * setupViewingWebViews sets the state before loading, so the state check below has a state
		 * to read.
		 */
		public void loadFile(int fileIndex, PageMovePending pending)
		{
			// The bridge is registered before loadUrl so the new page sees it, and the reset keeps
			// stale viewport and page data away from the new file.
			webViewInterface = setupViewingWebView(this);
			initiateController();

			this.fileIndex = fileIndex;
			pendingPageMovement = pending;
			FilePageT file = mPageList.get(fileIndex);
			String html = file.strFilePath;
			webView.loadUrl(html);

			// Only a foreground controller reports a load start.
			if(state.getState() == ViewingWebViewState.STATE_FOREGROUND) {
				callbackPageLoadingStarted(html);
			}
		}

		/**
		 * A page past the file's count is ignored, and while the count is -1 every positive page
		 * is ignored; pages are in-file and 1-based.
		 */
		public void moveTo(int pageNumber)
		{
			if(pageNumber > mPageList.get(fileIndex).nPageCounts)
				return;

			IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_PAGE_MOVE", String.valueOf(pageNumber), webView);
		}

		/**
		 * Dispatch uses whatever state the controller holds when the callback arrives, so a reply
		 * for a preloaded file that has since become foreground is handled as foreground.
		 */
		public void procCallback(WebView webView, String strCmdCode, JSONObject jsonParam)
		{
			state.onCallbackCommand(webView, strCmdCode, jsonParam, fileIndex);
		}

		/**
		 * The base onCallbackError order is result code, message, then the file index last.
		 */
		public void procCallbackError(WebView webView, String strCmdCode, JSONObject jsonParam, int nResCode, String strErrMsg)
		{
			state.onCallbackError(webView, strCmdCode, jsonParam, nResCode, strErrMsg, fileIndex);
		}

		/**
		 * true gives the shared foreground state, false the shared preparing state.
		 */
		public void setState(boolean prepared)
		{
			state = prepared? getForegroundState() : getPreparingState();
		}
	}

	/**
	 * Maps each command code from a page to one handler; subclasses override only what they need,
	 * and unknown codes, IN3_CMD_GET_DOCUMENT_SIZE and IN3_CMD_GET_COUNT_PAGE_TOTAL are ignored.
	 */
	abstract class ViewingWebViewState
	{
		public String mName;
		public abstract int getState();

		/**
		 * Values returned by getState; loadFile compares against STATE_FOREGROUND.
		 */
		public static final int STATE_FOREGROUND = 1;
		public static final int STATE_PREPARING = 2;

		public ViewingWebViewState(String name)
		{
			mName = name;
		}

		/**
		 * The same file index is passed to every handler, taken from the controller when the
		 * callback arrives.
		 */
		public void onCallbackCommand(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex)
		{
			if (strCmdCode.equals("IN3_PAGE_LOAD")) {
				onFileLoaded(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_COMPLETE_FILE_INIT")) {
				onPageInitiated(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_GET_DOCUMENT_SIZE") || strCmdCode.equals("IN3_CMD_GET_COUNT_PAGE_TOTAL")) {
				// Do nothing
			} else if (strCmdCode.equals("IN3_CMD_ACTION_PAGE_MOVE")) {
				onPageMoved(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_ACTION_SET_SELECTION")) {
				onSelectionSet(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_ACTION_CANCEL_SELECTION")) {
				onSelectionCanceled(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_EVENT_ON_SELECT_ANNOTATION")) {
				onAnnotationSelected(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_ACTION_MARK_ANNOTATION")) {
				onAnnotationMarked(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_ACTION_MODIFY_ANNOTATION")) {
				onAnnotationModified(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_ACTION_DELETE_ANNOTATION")) {
				onAnnotationDeleted(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_ACTION_QUERY_SELECTION_POSITION")) {
				onSelectionPositionRetrieved(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_EVENT_ON_SELECT_MEMO_ICON")) {
				onMemoIconSelected(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_EVENT_ON_SELECT_RECORD_ICON")) {
				onRecordIconSelected(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_EVENT_BOOKMARK_STATUS")) {
				onBookmarkStatusUpdated(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_ACTION_SET_BOOKMARK")) {
				onBookmarkSet(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_ACTION_CLEAR_BOOKMARK")) {
				onBookmarkCleared(webView, strCmdCode, jsonParam, fileIndex);
			} else if (strCmdCode.equals("IN3_CMD_INVOKE_AUDIO_EVENT")) {
				onAudioEventOccured(webView, strCmdCode, jsonParam, fileIndex);			
			} else if (strCmdCode.equals("IN3_CMD_USER_AUDIO_EVENT")) {
				onAudioActionHandled(webView, strCmdCode, jsonParam, fileIndex);			
			}
		}

		/**
		 * The last parameter receives the controller's file index, as procCallbackError passes it.
		 */
		public void onCallbackError(WebView webView, String strCmdCode, JSONObject jsonParam, int nResCode, String strErrMsg, int pageFromFile) {}
		public void onFileLoaded(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onPageInitiated(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onPageMoved(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onSelectionSet(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onSelectionCanceled(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onAnnotationSelected(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onAnnotationMarked(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onAnnotationModified(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onAnnotationDeleted(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onSelectionPositionRetrieved(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onMemoIconSelected(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onRecordIconSelected(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onBookmarkStatusUpdated(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onBookmarkSet(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onBookmarkCleared(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onAudioEventOccured(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
		public void onAudioActionHandled(WebView webView, String strCmdCode, JSONObject jsonParam, int fileIndex) {}
	}

	/**
	 * Bridges one viewing web view's JS interface to its controller; video show and hide requests
	 * go straight to the engine's fullscreen events.
	 */
	private class ViewingWebViewInterfaceListener implements IncubeWebViewInterface.IIncubeWebViewInterfaceListener
	{
		public ViewingWebViewController mController;

		public ViewingWebViewInterfaceListener(ViewingWebViewController controller)
		{
			mController = controller;
		}

		@Override
		public void onCallbackCommand(WebView webView, String strCName, String strCmdCode, JSONObject jsonParam)
		{
			// The command name argument is dropped; only the code is routed.
			mController.procCallback(webView, strCmdCode, jsonParam);
		}

		@Override
		public void onCallbackError(WebView webView, String strCName, String strCmdCode, JSONObject jsonParam, int nResCode, String strErrMsg)
		{
			IN3Log.e("Engine", "ENGINE.ViewingWebViewInterfaceListener.onCallbackError:CMD=" + strCmdCode + ", RES_CODE=" + nResCode + ", ERR_MSG=" + strErrMsg);
			mController.procCallbackError(webView, strCmdCode, jsonParam, nResCode, strErrMsg);
		}

		/**
		 * The surface is attached to the fullscreen layout when the posted event is dispatched.
		 */
		@Override
		public void onShowFullScreenVideo(SurfaceView videoView) {
			showFullScreenVideo(videoView);
		}

		@Override
		public void onHideFullScreenVideo() {
			hideFullScreenVideo();
		}
	}

}
