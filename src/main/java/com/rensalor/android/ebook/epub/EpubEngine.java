/*
 * Drives EPUB reading through a pool of WebViews. Four viewing views (DEFAULT_RESOURCE_VIEW_COUNT)
 * each hold the spine item whose index maps to them modulo the pool size. Two worker views are
 * lent out through a semaphore for pagination, text search, media-tag search and thumbnails. The
 * engine talks to the page script by posting javascript: URLs through the UI handler, or by
 * synchronous calls with a timeout, and the script answers through EpubWebViewInterface listeners
 * with named commands; a load goes from IN3_PAGE_LOAD through IN3_CMD_PAGE_INIT to
 * IN3_CMD_COMPLETE_FILE_INIT, after which column counts, annotations, drawings and any pending
 * movement are applied. load() picks the foreground views, loads the target and preloads its
 * neighbours, while goToNext and goToPrev walk columns across spine items. Most client
 * notifications are wrapped in CallbackDoer objects that drop the call when no client is set.
 */
package com.rensalor.android.ebook.epub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.AnnotationProvider;
import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;
import com.rensalor.android.ebook.EBookEngineClient;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageInfo;
import com.rensalor.android.ebook.EBookPageNoSelector;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.EBookResourceIdentifier;
import com.rensalor.android.ebook.EBookTextFrgSelector;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.model.Rendition;
import com.rensalor.android.ebook.epub.util.EpubUtils;
import com.rensalor.android.widget.DrawingController;

import app.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EPUB engine.
 * 
 */
public class EpubEngine implements EBookEngine {
	/**
	 * Layout and typography settings that initiatePage serialises into the IN3_CMD_PAGE_INIT
	 * parameter of every view it initialises; colours, font family and size are strings, margins,
	 * gutter and header/footer heights are ints.
	 */
	public static interface PreferenceSettings {

		String getBackgroundColor();

		String getFontColor();

		String getFontFamily();

		String getFontSize();

		int getFooterHeight();

		int getGutterWidth();

		int getHeaderHeight();

		int getLeftMargin();

		int getRightMargin();

		void setBackgroundColor(String backgroundColor);

		void setFontColor(String fontColor);

		void setFontFamily(String fontFamily);

		void setFontSize(String fontSize);

		void setFooterHeight(int footerHeight);

		void setGutterWidth(int columnGap);

		void setHeaderHeight(int headerHeight);

		void setLeftMargin(int leftMargin);

		void setRightMargin(int rightMargin);
	}

	/**
	 * Stores every setting as a string in a map keyed by Preference, so one toJSONObject call can
	 * serialise them all; the int getters parse those strings back.
	 */
	private class PreferenceSettingsImpl implements PreferenceSettings {

		/**
		 * Default for COLUMN_GAP, written into the map by the constructor as the string "40".
		 */
		public static final int GUTTER_WIDTH = 40;
		/**
		 * Default for both LEFT_MARGIN and RIGHT_MARGIN.
		 */
		public static final int HOR_MARGINS = 40;
		/**
		 * Default for both HEADER_HEIGHT and FOOTER_HEIGHT.
		 */
		public static final int VIR_MARGINS = 40;

		/**
		 * EnumSet.range is inclusive and follows declaration order, so with KEEP_CURRENT_PAGE
		 * first and FOOTER_HEIGHT last in Preference it covers all ten constants. Setters store a
		 * value only for keys in this set, and toJSONObject emits only these keys, so narrowing
		 * the range or reordering the enum silently turns some setters into no-ops.
		 */
		public EnumSet<Preference> APPLIED = EnumSet.range(
				Preference.KEEP_CURRENT_PAGE, Preference.FOOTER_HEIGHT);

		/**
		 * A null value means "not set" and is left out of the JSON sent to the page.
		 */
		public Map<Preference, String> values;

		/**
		 * Builds the page-init settings object with each applied, non-null preference under its
		 * enum constant name, e.g. {"KEEP_CURRENT_PAGE":"true","COLUMN_GAP":"40",...}; an entry
		 * that fails to insert is logged and skipped rather than aborting the whole object.
		 */
		private JSONObject toJSONObject() {
			JSONObject jsonObject = new JSONObject();
			Iterator<Preference> it = APPLIED.iterator();
			while (it.hasNext()) {
				Preference pref = it.next();
				String value = values.get(pref);
				if (value != null) {
					try {
						jsonObject.put(pref.toString(), value);
					} catch (Exception e) {
						Log.d(TAG,
								"fail to put preference " + pref + " with value "
										+ value);
						Log.d(TAG, e.toString());
					}
				}
			}
			return jsonObject;
		}

		public PreferenceSettingsImpl() {
			// Pre-seeds every applied key with null before writing defaults; font family, font
			// size and both colours stay null, so they are omitted from the JSON until a setter
			// supplies them.
			values = new HashMap<Preference, String>(10);
			for (Preference pref : APPLIED) {
				values.put(pref, null);
			}

			// set default values
			values.put(Preference.KEEP_CURRENT_PAGE, String.valueOf(true));
			values.put(Preference.COLUMN_GAP, String.valueOf(GUTTER_WIDTH));
			values.put(Preference.LEFT_MARGIN, String.valueOf(HOR_MARGINS));
			values.put(Preference.RIGHT_MARGIN, String.valueOf(HOR_MARGINS));
			values.put(Preference.HEADER_HEIGHT, String.valueOf(VIR_MARGINS));
			values.put(Preference.FOOTER_HEIGHT, String.valueOf(VIR_MARGINS));
		}

		@Override
		public String getBackgroundColor() {
			return values.get(Preference.BACKGROUND_COLOR);
		}

		@Override
		public String getFontColor() {
			return values.get(Preference.FOREGROUND_COLOR);
		}

		@Override
		public String getFontFamily() {
			return values.get(Preference.FONT_FAMILY);
		}

		@Override
		public String getFontSize() {
			return values.get(Preference.FONT_SIZE);
		}

		/**
		 * The int getters parse the stored string; this holds because the constructor seeds all
		 * five numeric keys and the int setters store String.valueOf(int), so only numeric text
		 * ever sits under those keys.
		 */
		@Override
		public int getFooterHeight() {
			return Integer.parseInt(values.get(Preference.FOOTER_HEIGHT));
		}

		@Override
		public int getGutterWidth() {
			return Integer.parseInt(values.get(Preference.COLUMN_GAP));
		}

		@Override
		public int getHeaderHeight() {
			return Integer.parseInt(values.get(Preference.HEADER_HEIGHT));
		}

		@Override
		public int getLeftMargin() {
			return Integer.parseInt(values.get(Preference.LEFT_MARGIN));
		}

		@Override
		public int getRightMargin() {
			return Integer.parseInt(values.get(Preference.RIGHT_MARGIN));
		}

		/**
		 * Each setter checks APPLIED first, so a preference outside the applied range is never
		 * stored or sent; with the current full range the check passes for every key.
		 */
		@Override
		public void setBackgroundColor(String backgroundColor) {
			if (APPLIED.contains(Preference.BACKGROUND_COLOR))
				values.put(Preference.BACKGROUND_COLOR, backgroundColor);
		}

		@Override
		public void setFontColor(String foregroundColor) {
			if (APPLIED.contains(Preference.FOREGROUND_COLOR))
				values.put(Preference.FOREGROUND_COLOR, foregroundColor);
		}

		@Override
		public void setFontFamily(String fontFamily) {
			if (APPLIED.contains(Preference.FONT_FAMILY))
				values.put(Preference.FONT_FAMILY, fontFamily);
		}

		@Override
		public void setFontSize(String fontSize) {
			if (APPLIED.contains(Preference.FONT_SIZE))
				values.put(Preference.FONT_SIZE, fontSize);
		}

		@Override
		public void setFooterHeight(int footerHeight) {
			if (APPLIED.contains(Preference.FOOTER_HEIGHT))
				values.put(Preference.FOOTER_HEIGHT, String.valueOf(footerHeight));
		}

		@Override
		public void setGutterWidth(int columnGap) {
			if (APPLIED.contains(Preference.COLUMN_GAP))
				values.put(Preference.COLUMN_GAP, String.valueOf(columnGap));
		}

		@Override
		public void setHeaderHeight(int headerHeight) {
			if (APPLIED.contains(Preference.HEADER_HEIGHT))
				values.put(Preference.HEADER_HEIGHT, String.valueOf(headerHeight));
		}

		@Override
		public void setLeftMargin(int leftMargin) {
			if (APPLIED.contains(Preference.LEFT_MARGIN))
				values.put(Preference.LEFT_MARGIN, String.valueOf(leftMargin));
		}

		@Override
		public void setRightMargin(int rightMargin) {
			if (APPLIED.contains(Preference.RIGHT_MARGIN))
				values.put(Preference.RIGHT_MARGIN, String.valueOf(rightMargin));
		}
	}

	/**
	 * Mutable annotation value filled in from script replies by parseToAnnotation,
	 * createAnnotation, setBookmark, buildDrawingAnnotation and buildDtextInputDataAnno before
	 * being handed to the client or listener.
	 */
	private class EBookAnnotationImpl implements EBookAnnotation {

		public String id;

		public EBookAnnotation.Type type;

		public String selectionText;

		public String color;

		public int pageNo;

		public String sectionTitle;

		public EBookFragmentSelector frgSel;

		public EBookResourceIdentifier resId;

		public HyperlinkType hyperlinkType;

		@Override
		public String getAnnotationColor() {
			return color;
		}

		@Override
		public EBookFragmentSelector getFragmentSelector() {
			return frgSel;
		}

		@Override
		public HyperlinkType getHyperlinkType() {
			return hyperlinkType;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public int getPageNo() {
			return pageNo;
		}

		@Override
		public EBookResourceIdentifier getResourceIdentifier() {
			return resId;
		}

		@Override
		public String getSectionTitle() {
			return sectionTitle;
		}

		@Override
		public String getSelectionText() {
			return selectionText;
		}

		@Override
		public Type getType() {
			return type;
		}

		@Override
		public void setAnnoationColor(String color) {
			this.color = color;
		}

		@Override
		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		@Override
		public void setType(Type type) {
			this.type = type;
		}
	}

	/**
	 * Media-tag result built by makeTagResult from one entry of the script's FIND_RESULT array.
	 */
	private class EpubTagItemImpl implements EpubTagItem {
		public EBookFragmentSelector frgSel;

		public String name;

		public int pageNo;

		public EBookResourceIdentifier resId;

		public String sectionTitle;

		public int seq;

		public TagType type;

		@Override
		public EBookFragmentSelector getFragmentSelector() {
			return frgSel;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public int getPageNo() {
			return pageNo;
		}

		@Override
		public EBookResourceIdentifier getResourceIdentifier() {
			return resId;
		}

		@Override
		public String getSectionTitle() {
			return sectionTitle;
		}

		@Override
		public int getSequence() {
			return seq;
		}

		@Override
		public TagType getType() {
			return type;
		}
	}

	/**
	 * Posted to the UI handler so the script call runs on the WebView's thread; the payload passes
	 * through escapeJsonString, and a null payload stays null.
	 */
	private class InputDataImportRunnable implements Runnable {
		public EpubWebViewInterface epubInterface;
		public String data;

		public InputDataImportRunnable(EpubWebViewInterface epubInterface,
				String data) {
			this.epubInterface = epubInterface;
			this.data = data;
		}

		/**
		 * escapeJsonString doubles the backslash of each literal backslash-n pair before the data
		 * reaches the script interface.
		 */
		@Override
		public void run() {
			epubInterface.IN3_importDtextInputData(escapeJsonString(data));
		}
	}

	/**
	 * Same UI-thread posting as the input-data runnable, but the drawing data is passed to the
	 * script without escaping.
	 */
	private class DrawingImportRunnable implements Runnable {
		public EpubWebViewInterface epubInterface;
		public String data;

		public DrawingImportRunnable(EpubWebViewInterface epubInterface,
				String data) {
			this.epubInterface = epubInterface;
			this.data = data;
		}

		@Override
		public void run() {
			epubInterface.IN3_importDrawing(data);
		}

	}
	
	/**
	 * Clears the script-side drawing layer of one view when posted; used when drawing is not
	 * handled by the native controller and by deleteAnnotation for drawings.
	 */
	private class DrawingClearRunnable implements Runnable {
		public EpubWebViewInterface epubInterface;

		public DrawingClearRunnable(EpubWebViewInterface epubInterface) {
			this.epubInterface = epubInterface;
		}

		@Override
		public void run() {
			epubInterface.IN3_clearDrawings();
		}
	}
	
	/**
	 * Declaration order matters: APPLIED is built with EnumSet.range over this order, and the
	 * constant names become the JSON keys sent to the page.
	 */
	private enum Preference {
		KEEP_CURRENT_PAGE, 
		FONT_FAMILY, 
		FONT_SIZE, 
		FOREGROUND_COLOR, 
		BACKGROUND_COLOR, 
		COLUMN_GAP, 
		LEFT_MARGIN, 
		RIGHT_MARGIN, 
		HEADER_HEIGHT, 
		FOOTER_HEIGHT
	}

	/**
	 * Size from the page's viewport meta tag; both stay -1 until setViewportMeta reads WIDTH and
	 * HEIGHT from the file-init reply.
	 */
	private class ViewportMetaImpl implements EpubEngine.ViewportMeta {

		public int width = -1;
		public int height = -1;

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public int getWidth() {
			return width;
		}
	}

	/**
	 * Host layout the engine uses to turn view-local coordinates into layout coordinates (by
	 * adding getPageRect's left and top) and to toggle touch filtering for drawing.
	 */
	public static interface EpubLayout {

		public Rect getPageRect(int pageIndex);

		public void setTouchFilterOption(boolean addProc, boolean filterOn);
	}

	/**
	 * Strategy run by BackgroundTaskLaucher: onPreWork runs before the loop, onNewItem is asked
	 * from the background loop whether an item needs a worker view, handleJsCallback and
	 * handleJsError receive script replies from that view, and onWorkComplete reports the end once
	 * every lent view is back.
	 */
	private static interface Worker {

		void handleJsCallback(int viewManagerIndex, WebView view,
				EpubResourceItem resourceItem, String callbackType,
				String callbackCmd, JSONObject jsonParam);

		void handleJsError(int viewManagerIndex, WebView view,
				EpubResourceItem resourceItem, String callbackType,
				String callbackCmd, JSONObject jsonParam, int errorCode,
				String errorMessage);

		/**
		 * Returning false skips the item, so no worker view is taken for it; PaginateWorker and
		 * MediaSearchWorker use this to avoid loading what they already know.
		 */
		boolean onNewItem(PaginatedItem item);

		void onPreWork(BackgroundTaskLaucher launcher);

		void onWorkComplete(BackgroundTaskLaucher launcher, boolean cancel);
	}

	private class PageRateSelectorImpl implements EBookPageRateSelector {

		public String frg;

		public float rate;

		@Override
		public String getFragment() {
			return frg;
		}

		@Override
		public float getRate() {
			return rate;
		}

		@Override
		public SelectorType getSelectorType() {
			return SelectorType.RATE;
		}
	}

	/**
	 * Page-number selector attached to drawing and input-data annotations, which belong to a whole
	 * page rather than a text range.
	 */
	private class PageNoFrgSelImpl implements EBookPageNoSelector {

		public String frg;

		public int pageNo;

		@Override
		public String getFragment() {
			return frg;
		}

		@Override
		public int getPageNo() {
			return pageNo;
		}

		@Override
		public SelectorType getSelectorType() {
			return SelectorType.PAGE;
		}
	}

	/**
	 * Character range of a text annotation or search match as reported by the script; bookmarks
	 * set startInd and endInd to the same index.
	 */
	private class TextFrgSelImpl implements EBookTextFrgSelector {

		public String frg;

		public int startInd;

		public int endInd;

		@Override
		public int getEndIndex() {
			return endInd;
		}

		@Override
		public String getFragment() {
			return frg;
		}

		@Override
		public SelectorType getSelectorType() {
			return SelectorType.TEXT;
		}

		@Override
		public int getStartIndex() {
			return startInd;
		}
	}

	/**
	 * One search hit built by makeSearchResult; pageNo is already converted to a book page number.
	 */
	private class MatchItemImpl implements MatchItem {
		public EBookFragmentSelector frgSel;

		public String keyword;

		public int pageNo;

		public EBookResourceIdentifier resId;

		public String sentence;

		public String sectionTitle;

		public int seq;

		@Override
		public EBookFragmentSelector getFragmentSelector() {
			return frgSel;
		}

		@Override
		public String getKeyword() {
			return keyword;
		}

		@Override
		public int getPageNo() {
			return pageNo;
		}

		@Override
		public EBookResourceIdentifier getResourceIdentifier() {
			return resId;
		}

		@Override
		public String getSectionTitle() {
			return sectionTitle;
		}

		@Override
		public String getSentence() {
			return sentence;
		}

		@Override
		public int getSequence() {
			return seq;
		}
	}

	/**
	 * A movement to apply once a view finishes initialising, or at once when load finds the item
	 * already loaded; mode decides which of the fields doPendingMovement reads.
	 */
	private class PendingMovement {

		public static final int MOVE_BY_OBJECT_ID = 2;

		public static final int MOVE_BY_RATE = 1;

		public static final int MOVE_BY_COL_NO = 0;

		public static final int MOVE_BY_SEARCH_RESULT = 3;

		/**
		 * One of the MOVE_BY_ constants; doPendingMovement sends nothing for any other value
		 * because its command stays null.
		 */
		public int mode;

		/**
		 * One-based column number inside the item; for search-result movements it is sent to the
		 * script as PAGE.
		 */
		public int colNo;

		/**
		 * Fraction of the item's columns; only values strictly between 0 and 1 move past column 1.
		 */
		public float rate;

		public String objectId;
		
		public String searchKeyword;
			
		public int searchSequence;

		public PendingMovement(int mode) {
			this.mode = mode;
		}
	}

	/**
	 * Listener for one viewing view: forwards script callbacks, errors, fullscreen video requests
	 * and link loads to the engine tagged with the view's index in mResourceViewManagerList.
	 */
	private class InterfaceListenerViewing implements
			EpubWebViewInterface.EpubWebViewInterfaceListener {
		public int viewManagerIndex;

		public InterfaceListenerViewing(int viewIndex) {
			this.viewManagerIndex = viewIndex;
		}

		@Override
		public void onCallbackCommand(WebView view, EpubResourceItem item,
				String type, String command, JSONObject param) {
			handleViewingCallback(viewManagerIndex, view, item, type, command,
					param);
		}

		@Override
		public void onCallbackError(WebView view, EpubResourceItem item,
				String type, String command, JSONObject param, int errorCode,
				String errorMessage) {
			handleViewingCallbackError(viewManagerIndex, view, item, command,
					param, errorCode);
		}

		@Override
		public void onHideFullScreenVideo() {
			hideFullScreenVideo(viewManagerIndex);
		}

		@Override
		public void onReleaseResource() {
		}

		@Override
		public void onShowFullScreenVideo(View customView,
				WebChromeClient.CustomViewCallback callback) {
			showFullScreenVideo(viewManagerIndex, customView, callback);
		}

		@Override
		public boolean shouldOverrideUrlLoading(String url) {
			return handleUrlLoading(viewManagerIndex, url);
		}
	}

	/**
	 * Listener for one worker view: routes script replies to whichever Worker is currently
	 * attached to that view, and ignores video and link events.
	 */
	private class InterfaceListenerWorker implements
			EpubWebViewInterface.EpubWebViewInterfaceListener {
		public int viewManagerIndex;

		public InterfaceListenerWorker(int viewIndex) {
			this.viewManagerIndex = viewIndex;
		}

		@Override
		public void onCallbackCommand(WebView view, EpubResourceItem item,
				String type, String command, JSONObject param) {
			// freeWorkerViewManager nulls worker when a view is returned, so replies arriving
			// after release are dropped here instead of reaching a finished worker.
			Worker worker = mWorkerResourceViewManagerList.get(viewManagerIndex).worker;
			if (worker != null)
				worker.handleJsCallback(viewManagerIndex, view, item, type,
						command, param);
		}

		@Override
		public void onCallbackError(WebView view, EpubResourceItem item,
				String type, String command, JSONObject param, int errorCode,
				String errorMessage) {
			Worker worker = mWorkerResourceViewManagerList.get(viewManagerIndex).worker;
			if (worker != null)
				worker.handleJsError(viewManagerIndex, view, item, type,
						command, param, errorCode, errorMessage);
		}

		@Override
		public void onHideFullScreenVideo() {
		}

		@Override
		public void onReleaseResource() {
		}

		@Override
		public void onShowFullScreenVideo(View customView,
				WebChromeClient.CustomViewCallback callback) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(String url) {
			return false;
		}
	}

	/**
	 * Zoom mode and orientation shared with the UI through ResourceViewingModel; the ORIGINAL zoom
	 * mode set here is replaced by initEngineState right after construction.
	 */
	private class EngineLayoutStateImpl implements
			EpubEngine.EngineLayoutState {

		public ZoomMode zoomMode;

		public boolean isPortrait;

		/**
		 * Reads the orientation through mContext, which the engine constructor assigns before
		 * creating this object.
		 */
		public EngineLayoutStateImpl() {
			zoomMode = ZoomMode.ORIGINAL;
			isPortrait = isScreenPortrait();
		}

		@Override
		public ZoomMode getZoomMode() {
			return zoomMode;
		}

		@Override
		public boolean isPortrait() {
			return isPortrait;
		}
	}

	/**
	 * Per-WebView state for both viewing and worker views: the loaded item, its rendition and
	 * viewport, the foreground/preparing/worker state, the column currently shown, the attached
	 * worker and a movement waiting for initialisation.
	 */
	private class ResourceViewManager implements
			EpubEngine.ResourceViewInfo {

		public EpubWebViewInterface epubInterface;

		public PaginatedItem item;

		public Rendition rendition;

		public ViewportMetaImpl viewport;

		public State state;

		/**
		 * Zero-based column the view shows; loadItem sets -1 until the script reports a position,
		 * and goToNext/goToPrev refuse to move while it is negative.
		 */
		public int pageOffset;

		public EpubResourceView view;

		public Worker worker;

		public PendingMovement pendingMovement;

		/**
		 * Set on IN3_PAGE_LOAD, before the page has been initialised with settings.
		 */
		public boolean isResourceLoaded;

		/**
		 * Set on IN3_CMD_COMPLETE_FILE_INIT once column count and viewport are known.
		 */
		public boolean isPageInit;

		public ResourceViewManager(EpubResourceView view) {
			this.view = view;
			state = State.PREPARING;
			isResourceLoaded = false;
			// Starts true so a view that has never loaded anything does not hold up arePagesReady;
			// loadItem resets it to false for each new item.
			isPageInit = true;
		}

		@Override
		public Rendition getRendition() {
			return rendition;
		}

		@Override
		public PaginatedItem.SpreadPlace getSpreadPlace() {
			// Reads through item, which is null until the view has loaded something.
			return item.getSpreadPlace();
		}

		@Override
		public State getState() {
			return state;
		}

		@Override
		public ViewportMeta getViewportMeta() {
			return viewport;
		}

		/**
		 * Ready means loaded, initialised, holding an item and having at least one column; see
		 * isPageInitiated.
		 */
		@Override
		public boolean isReady() {
			return EpubEngine.isPageInitiated(this);
		}

		@Override
		public boolean shouldSpread() {
			return EpubEngine.this.shouldSpread(rendition);
		}
	}

	/**
	 * Read-only view of engine state for the UI layer, plus notification of listeners when
	 * foreground views, zoom or fullscreen video change.
	 */
	class ResourceViewingModelImpl implements
			EpubEngine.ResourceViewingModel {

		public List<ResourceViewingModelListener> mListenerList;

		public boolean didPost;

		public ResourceViewingModelImpl() {
			super();
			mListenerList = new ArrayList<ResourceViewingModelListener>(3);
		}

		/**
		 * True when every viewing view has finished file init; views that never loaded count as
		 * ready because isPageInit starts true.
		 */
		@Override
		public boolean arePagesReady() {
			for (ResourceViewManager viewManager : mResourceViewManagerList) {
				if (!viewManager.isPageInit)
					return false;
			}
			return true;
		}

		private void onHideFullScreenVideo() {
			for (ResourceViewingModelListener listener : mListenerList) {
				listener.onHideFullScreenVideo();
			}
		}

		private void onShowFullScreenVideo() {
			for (ResourceViewingModelListener listener : mListenerList) {
				listener.onShowFullScreenVideo();
			}
		}

		/**
		 * With checkInit false listeners are told synchronously on the caller's thread; with true
		 * the notification is posted to the UI handler so it runs after the current message, e.g.
		 * after load has finished assigning states.
		 */
		private synchronized void updateView(boolean checkInit) {
			if (!checkInit) {
				for (ResourceViewingModelListener listener : mListenerList) {
					listener.onViewingModelUpdated();
				}
			} else {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ResourceViewingModelListener listener : mListenerList) {
							listener.onViewingModelUpdated();
						}
					}
				});
			}
		}

		@Override
		public void addStateUpdateListener(
				EpubEngine.ResourceViewingModelListener listener) {
			// A listener is registered at most once; adding it again is ignored.
			if (!mListenerList.contains(listener))
				mListenerList.add(listener);
		}

		@Override
		public int getCurrentViewingIndex() {
			return mCurrViewingIndex;
		}

		@Override
		public EpubEngine.EngineLayoutState getEngineLayoutState() {
			return mEngineLayoutState;
		}

		@Override
		public ResourceViewInfo getResourceViewInfo(int index) {
			return mResourceViewManagerList.get(index);
		}

		@Override
		public int getViewingCount() {
			return mResourceViewManagerList.size();
		}

		@Override
		public int getWorkerCount() {
			return mWorkerResourceViewManagerList.size();
		}

		@Override
		public ResourceViewInfo getWorkerResourceViewInfo(int index) {
			return mWorkerResourceViewManagerList.get(index);
		}

		@Override
		public boolean isInSelectionMode() {
			// mViewIndexOnSelection is -1 when no view holds a selection.
			return mViewIndexOnSelection >= 0;
		}

		@Override
		public void removeStateUpdateListener(
				EpubEngine.ResourceViewingModelListener listener) {
			mListenerList.remove(listener);
		}
	}

	/**
	 * Base for client notifications posted to the UI handler; run goes through iterateCallback,
	 * which skips doCallback when no engine client is set, including for thumbnail listeners.
	 */
	private abstract class CallbackDoer implements Runnable {

		abstract void doCallback();

		@Override
		public final void run() {
			iterateCallback(this);
		}
	}

	/**
	 * Posted to the UI handler so loadItem, which touches the WebView, runs on the UI thread even
	 * when queued from a background task.
	 */
	private class ItemLoader implements Runnable {
		public ResourceViewManager viewManager;
		public PaginatedItem item;
		public PendingMovement pm;

		public ItemLoader(ResourceViewManager viewManager, PaginatedItem item,
				PendingMovement pm) {
			this.viewManager = viewManager;
			this.item = item;
			this.pm = pm;
		}

		@Override
		public void run() {
			loadItem(viewManager, item, pm);
		}
	}

	/**
	 * Touch listener of one viewing view; long presses are ignored and onStartScroll returns
	 * false, so only single taps are acted on.
	 */
	private class TouchActionHandler implements
			EpubResourceView.OnTouchActionListener {
		public int viewIndex;

		public TouchActionHandler(int viewIndex) {
			this.viewIndex = viewIndex;
		}

		@Override
		public void onLongPress(int x, int y) {
		}

		@Override
		public boolean onSingleTap(int requestX, int requestY,
				EpubResourceView.ContentHitTestResult result) {
			return handleSingleTap(viewIndex, requestX, requestY, result);
		}

		@Override
		public boolean onStartScroll() {
			return false;
		}
	}

	/**
	 * Forwards selection events of one viewing view, tagged with its index, to the engine's
	 * selection handlers.
	 */
	private class SelEventHandler implements EpubResourceView.SelectionEventListener {
		
		public int viewIndex;
		
		public SelEventHandler(int viewIndex) {
			this.viewIndex = viewIndex;
		}

		@Override
		public void onSelectionClear() {
			handleOnSelectionClear(viewIndex);
		}

		@Override
		public void onSelectionStart() {
			handleOnSelectionStarted(viewIndex);
		}

		@Override
		public void onSelectionUpdated(int rootX, int rootY, int startBaseX,
				int startBaseY, int endBaseX, int endBaseY,
				String selectedText) {
			handleOnSelectionUpdated(viewIndex, rootX, rootY, startBaseX, startBaseY,
					endBaseX, endBaseY, selectedText);
		}
	}

	/**
	 * Delivers one resource's text-search matches to the client.
	 */
	private class OnMatchesFound extends CallbackDoer {
	
		public String keyword;
	
		public EBookResourceIdentifier resId;
	
		public List<MatchItem> matches;
	
		public OnMatchesFound(String keyword, EBookResourceIdentifier resId,
				List<MatchItem> matches) {
			this.keyword = keyword;
			this.resId = resId;
			this.matches = matches;
		}
	
		@Override
		void doCallback() {
			mEngineClient.onMatchesFound(keyword, resId, matches);
		}
	}

	/**
	 * Tells the client that the foreground item finished loading; also sent after script errors so
	 * the client is not left waiting.
	 */
	private class OnLoadCompleteCallback extends CallbackDoer {
		public EpubResourceIdentifier resId;

		public OnLoadCompleteCallback(EpubResourceIdentifier resId) {
			this.resId = resId;
		}

		@Override
		void doCallback() {
			mEngineClient.onLoadComplete(resId);
		}
	}

	private class OnLoadStartedCallback extends CallbackDoer {
		public EpubResourceIdentifier resId;

		public OnLoadStartedCallback(EpubResourceIdentifier resId) {
			this.resId = resId;
		}

		@Override
		void doCallback() {
			mEngineClient.onLoadStarted(resId);
		}
	}

	private class OnPageReadyCallback extends CallbackDoer {
		public EpubResourceIdentifier resId;

		public int pageNo;

		public int pageCount;

		public OnPageReadyCallback(EpubResourceIdentifier resId, int pageNo, int pageCount) {
			this.resId = resId;
			this.pageNo = pageNo;
			this.pageCount = pageCount;
		}

		@Override
		void doCallback() {
			mEngineClient.onPageReady(resId, pageNo, pageCount);
		}
	}

	private class OnLeavePageCallback extends CallbackDoer {

		public EpubResourceIdentifier resId;

		public int pageNo;

		public int pageCount;

		public OnLeavePageCallback(EpubResourceIdentifier resId, int pageNo, int pageCount) {
			this.resId = resId;
			this.pageNo = pageNo;
			this.pageCount = pageCount;
		}

		@Override
		void doCallback() {
			mEngineClient.onLeavePage(resId, pageNo, pageCount);
		}
	}

	private class OnResourceUnavailableCallback extends CallbackDoer {

		public EpubResourceIdentifier resId;

		public OnResourceUnavailableCallback(EpubResourceIdentifier resId) {
			this.resId = resId;
		}

		@Override
		void doCallback() {
			mEngineClient.onResourceUnavailable(resId);
		}
	}

	/**
	 * Posted by setAdapter: shows spine item 0 with a forced reload unless a load is already
	 * running, then starts pagination in the background.
	 */
	private class DefaultLoader implements Runnable {

		@Override
		public void run() {
			// mIsLoading is set by load while the foreground item is loading and cleared on its
			// file init.
			if (!mIsLoading) {
				load(mAdapter.getItem(0), null, true);
			}
			paginate();
		}
	}

	/**
	 * Returns the saved thumbnail path, or null on failure, to the listener passed to
	 * extractThumbnail.
	 */
	private class OnThumbnailCallback extends CallbackDoer {

		public EBookEngine.ThumbnailListener listener;

		public int index;

		public String path;

		public OnThumbnailCallback(EBookEngine.ThumbnailListener listener,
				int index, String path) {
			this.listener = listener;
			this.index = index;
			this.path = path;
		}

		@Override
		void doCallback() {
			listener.onExtractComplete(index, path);
		}
	}

	private class OnEpubTagsFound extends CallbackDoer {
		public EBookResourceIdentifier resId;
		public List<EpubTagItem> tags;

		public OnEpubTagsFound(EBookResourceIdentifier resId, List<EpubTagItem> tags) {
			this.resId = resId;
			this.tags = tags;
		}

		@Override
		void doCallback() {
			mEngineClient.onEpubTagsFound(resId, tags);
		}
	}

	private class OnAnnotationSelected extends CallbackDoer {
		public EBookAnnotation anno;
		public Rect rect;
		public EBookAnnotation.Action action;

		public OnAnnotationSelected(EBookAnnotation anno, Rect rect,
				EBookAnnotation.Action action) {
			this.anno = anno;
			this.rect = rect;
			this.action = action;
		}

		@Override
		void doCallback() {
			mEngineClient.onAnnotationSelected(anno, rect, action);
		}
	}

	/**
	 * AsyncTask that walks every spine item, asks the worker whether to process it, and for
	 * accepted items borrows a worker view and posts its load to the UI thread; the view count
	 * caps how many items load at once because getFreeViewManager blocks until one is free.
	 */
	private class BackgroundTaskLaucher extends
			AsyncTask<Void, Integer, Boolean> {

		public List<ResourceViewManager> workingViewManagerList;

		public Worker worker;

		/**
		 * Set true once the loop ends, normally or by cancellation; completion is reported only
		 * after this and after every borrowed view is returned.
		 */
		public boolean isLoopDone;

		public BackgroundTaskLaucher(Worker worker) {
			this.worker = worker;
		}

		/**
		 * Called by workers when they finish with a view; it returns the view to the pool and, if
		 * the loop is done and nothing is still working, posts onWorkComplete to the UI thread.
		 */
		public synchronized void freeCompleteViewManager(ResourceViewManager viewManager) {
			if (workingViewManagerList != null) {
				workingViewManagerList.remove(viewManager);
			}
			freeWorkerViewManager(viewManager);
			// onPostExecute may also report completion for the same task; the workers'
			// onWorkComplete only acts while the task is still the current one and then clears it,
			// so a second report does nothing.
			if (worker != null && isLoopDone)
				if (workingViewManagerList == null
						|| workingViewManagerList.size() == 0)
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							worker.onWorkComplete(BackgroundTaskLaucher.this,
									isCancelled());
						}
					});
		}

		/**
		 * Blocks for a worker view and records it as in use by this task.
		 */
		public ResourceViewManager getFreeViewManager() {
			// Waiting on the semaphore happens outside the task lock, because
			// freeCompleteViewManager, which returns views and so releases permits, needs that
			// same lock.
			ResourceViewManager viewManager = getWorkerViewManager();
			synchronized (this) {
				if (workingViewManagerList == null)
					workingViewManagerList = new ArrayList<ResourceViewManager>(
							mWorkerResourceViewCount);
				if (!workingViewManagerList.contains(viewManager))
					workingViewManagerList.add(viewManager);
			}
			return viewManager;
		}

		/**
		 * Runs on the background thread; each accepted item blocks here until a worker view is
		 * free, so the loop advances at the pace items finish loading.
		 */
		@Override
		public Boolean doInBackground(Void... unused) {
			isLoopDone = false;
			ResourceViewManager viewManager;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				PaginatedItem item = mAdapter.getItem(i);
				// onNewItem is asked first so it can record per-item facts, such as the last-item
				// flags, even for items it declines.
				if (worker.onNewItem(item) && item != null
						&& item.hasResource()) {
					viewManager = getFreeViewManager();
					viewManager.worker = worker;
					mUiHandler
							.post(new EpubEngine.ItemLoader(viewManager, item,
									null));
				}
				// Cancellation is checked after each item; views already dispatched keep loading
				// and their workers still act on the replies.
				if (isCancelled()) {
					Log.d(TAG, "worker] worker task cancelled.");
					isLoopDone = true;
					return false;
				}
			}
			isLoopDone = true;

			return true;
		}

		@Override
		public void onCancelled(Boolean result) {
			Log.d(TAG, "worker] onCancelled");
			if (worker != null) {
				if (workingViewManagerList == null
						|| workingViewManagerList.size() == 0)
					worker.onWorkComplete(this, true);
			}
			super.onCancelled(result);
		}

		/**
		 * Runs on the UI thread after the loop; if views are still working, completion is reported
		 * later from freeCompleteViewManager instead.
		 */
		@Override
		public void onPostExecute(Boolean result) {
			Log.d(TAG, "worker] onPostExecute");
			if (worker != null) {
				if (workingViewManagerList == null
						|| workingViewManagerList.size() == 0)
					worker.onWorkComplete(this, result);
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			worker.onPreWork(this);
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}
	}

	/**
	 * Renders a thumbnail of one spine item outside BackgroundTaskLaucher: run executes on the
	 * thread pool, blocks for a worker view and posts the load; on file init it draws column 0
	 * into a JPEG at path, returns the view and reports the path or null.
	 */
	private class ThumbnailWorker implements Worker, Runnable {

		public ResourceViewManager viewManager;

		public EBookEngine.ThumbnailListener listener;

		public int index;

		public PaginatedItem item;

		public String path;
	
		public Rect rect;

		public ThumbnailWorker(int index, PaginatedItem item, String path, Rect rect, 
				EBookEngine.ThumbnailListener listener) {
			this.index = index;
			this.item = item;
			this.path = path;
			this.rect = rect;
			this.listener = listener;
		}

		@Override
		public void handleJsCallback(int viewManagerIndex, WebView view,
				EpubResourceItem item, String type, String command,
				JSONObject param) {
			if ("IN3_PAGE_LOAD".equals(command)) {
				viewManager.isResourceLoaded = true;
				initiatePage(view, viewManager.rendition);
			} else if ("IN3_CMD_COMPLETE_FILE_INIT".equals(command)) {
				// Waits for file init so the column count and viewport are known, since drawPage
				// scales fixed-layout pages by the viewport size.
				updatePageInfo(viewManager, param);
				viewManager.isPageInit = true;
				viewManager.pageOffset = 0;
				boolean result = EpubEngine.this.saveThumbnail(
						viewManager,
						0, 
						path, 
						rect);
				// The view is returned directly here, not through a launcher, and viewManager is
				// cleared so a later error callback for the same load is ignored.
				freeWorkerViewManager(viewManager);
				viewManager = null;
				EpubEngine.this.postCallback(new OnThumbnailCallback(
						listener,
						index, 
						result ? path : null));
			}
		}

		@Override
		public void handleJsError(int viewManagerIndex, WebView view,
				EpubResourceItem item, String type, String command,
				JSONObject param, int errorCode, String errorMessage) {
			// Only the first outcome is reported; once the thumbnail succeeded or failed,
			// viewManager is null and further errors do nothing.
			if (viewManager != null) {
				freeWorkerViewManager(viewManager);
				viewManager = null;
				EpubEngine.this.postCallback(new OnThumbnailCallback(
						listener,
						index, 
						null));
			}
		}

		@Override
		public boolean onNewItem(PaginatedItem item) {
			return true;
		}

		@Override
		public void onPreWork(BackgroundTaskLaucher launcher) {
		}
	
		@Override
		public void onWorkComplete(BackgroundTaskLaucher launcher,
				boolean cancelled) {
		}

		@Override
		public void run() {
			// Runs on the thread pool, so blocking for a worker view does not stall the UI thread.
			viewManager = getWorkerViewManager();
			viewManager.worker = this;
			mUiHandler.post(new EpubEngine.ItemLoader(viewManager, item, null));
		}
	}

	/**
	 * Learns each reflowable spine item's column count by loading it in a worker view;
	 * updatePageInfo stores the count on the item during file init.
	 */
	private class PaginateWorker implements Worker {

		public BackgroundTaskLaucher launcher;
		
		@Override
		public void handleJsCallback(int viewManagerIndex, WebView view,
				EpubResourceItem item, String type, String command,
				JSONObject param) {
			ResourceViewManager viewManager = mWorkerResourceViewManagerList
					.get(viewManagerIndex);
			// Each worker reply comes from a worker view, so the manager is looked up in the
			// worker list by the reporting view's index.
			if ("IN3_PAGE_LOAD".equals(command)) {
				viewManager.isResourceLoaded = true;
				initiatePage(view, viewManager.rendition);
			} else if ("IN3_CMD_COMPLETE_FILE_INIT".equals(command)) {
				viewManager.rendition.getLayout();

				// set item status.
				updatePageInfo(viewManager, param);
				// Marks the worker view initialised and rewinds it to column 0 before it is handed
				// back.
				viewManager.isPageInit = true;
				viewManager.pageOffset = 0;

				setStartingPage(viewManager.item);
				// The flag is set when onNewItem accepts the last spine item; the next file init
				// to complete reads the navigation info and clears it, so this happens once per
				// pagination run.
				if (EpubEngine.this.mNeedToReadToc) {
					mAdapter.getNavInfo();
					mNeedToReadToc = false;
				}
				// Returning the view here lets the launcher hand it to the next waiting item.
				launcher.freeCompleteViewManager(viewManager);
			}
		}

		@Override
		public void handleJsError(int viewManagerIndex, WebView view,
				EpubResourceItem item, String type, String command,
				JSONObject param, int errorCode, String errorMessage) {
			ResourceViewManager viewManager = EpubEngine.this.mWorkerResourceViewManagerList
					.get(viewManagerIndex);
			launcher.freeCompleteViewManager(viewManager);
		}

		/**
		 * computeRendition returns the book rendition, so the layout test applies to the whole
		 * book. Fixed-layout items are never loaded here; the navigation info is read when the
		 * loop reaches the last item. For reflowable books every item is loaded.
		 */
		@Override
		public boolean onNewItem(PaginatedItem item) {
			Rendition bookRendition = mAdapter.getRendition();
			Rendition itemRendition = item.getResourceItem().getRendition();
			computeRendition(bookRendition, itemRendition);
			if (bookRendition.getLayout() == Rendition.Layout.PRE_PAGINATED) {
				if (item.getIndex() == mAdapter.getCount() - 1) {
					mAdapter.getNavInfo();
				}
				return false;
			} else {
				if (item.getIndex() == mAdapter.getCount() - 1) {
					mNeedToReadToc = true;
				}
				return true;
			}
		}

		@Override
		public void onPreWork(BackgroundTaskLaucher launcher) {
			this.launcher = launcher;
			if (mEngineClient != null) {
				mEngineClient.onPaginationStarted();
			}

			// the first item starts at page 1 if no starting page is set yet.
			PaginatedItem firstItem = mAdapter.getItem(0);
			// Leaves a starting page that is already set, e.g. 5, unchanged, and turns 0 into 1.
			int startPage = firstItem.getStartingPageNo();
			firstItem.setStartingPageNo(startPage == 0 ? 1 : startPage);
		}

		/**
		 * Only the task that is still current reports completion; an older task cancelled by
		 * paginate() finds mCurrPaginateTask replaced and stays silent.
		 */
		@Override
		public void onWorkComplete(BackgroundTaskLaucher launcher,
				boolean cancelled) {
			if (mCurrPaginateTask == launcher) {
				mCurrPaginateTask = null;
				if (mEngineClient != null)
					mEngineClient.onPaginationComplete();
			}
		}
	}

	/**
	 * Collects media tags per item: items whose tags the adapter already holds are reported from
	 * that and skipped, others are loaded in a worker view and searched with
	 * IN3_CMD_SEARCH_MULTIMEDIA.
	 */
	private class MediaSearchWorker implements Worker {

		public BackgroundTaskLaucher launcher;
		
		@Override
		public void handleJsCallback(int viewManagerIndex, WebView view,
				EpubResourceItem item, String type, String command,
				JSONObject param) {
			ResourceViewManager viewManager = mWorkerResourceViewManagerList
					.get(viewManagerIndex);
			if ("IN3_PAGE_LOAD".equals(command)) {
				viewManager.isResourceLoaded = true;
				initiatePage(view, viewManager.rendition);
			} else if ("IN3_CMD_COMPLETE_FILE_INIT".equals(command)) {
				// set item status.
				updatePageInfo(viewManager, param);
				// The search command is sent only after file init, when the page is fully set up
				// in the worker view.
				viewManager.isPageInit = true;
				viewManager.pageOffset = 0;

				// query and get result.
				EpubEngine.this.postJsCmd(viewManager.view,
						"IN3_CMD_SEARCH_MULTIMEDIA", "");
			} else if ("IN3_CMD_SEARCH_MULTIMEDIA".equals(command)) {
				// If FIND_RESULT is absent or not an array, nothing is reported for this item but
				// the view is still returned below.
				JSONArray param_result = null;
				try {
					param_result = param.getJSONArray("FIND_RESULT");
				} catch (Exception e) {
					StringUtils.log("MediaSearchWorker] ", e, TAG);
				}
				if (param_result != null) {
					List<EpubTagItem> tagList = EpubEngine.this.makeTagResult(viewManager,
							param_result);
					postCallback(new OnEpubTagsFound(
							viewManager.item.getEpubResourceIdentifier(),
							tagList));
				}
		
				launcher.freeCompleteViewManager(viewManager);
			}
		}

		@Override
		public void handleJsError(int viewManagerIndex, WebView view,
				EpubResourceItem item, String type, String command,
				JSONObject param, int errorCode, String errorMessage) {
			ResourceViewManager viewManager = EpubEngine.this.mWorkerResourceViewManagerList
					.get(viewManagerIndex);
			launcher.freeCompleteViewManager(viewManager);
		}

		@Override
		public boolean onNewItem(PaginatedItem item) {
			// A null result means the tags for this item are unknown, so the item is loaded and
			// searched.
			MediaTagsOnItem tagsOnItem = mAdapter.getEpubTags(item);
			if (tagsOnItem == null)
				return true;
			
			List<EpubTagItem> tagList = tagsOnItem.tagItems;
			if (tagList != null && tagList.size() > 0)
				postCallback(new OnEpubTagsFound(
						item.getEpubResourceIdentifier(),
						tagsOnItem.tagItems));
			// Known tags are posted only when non-empty, and the item is skipped either way.
			return false;
		}

		@Override
		public void onPreWork(BackgroundTaskLaucher launcher) {
			this.launcher = launcher;
		}

		@Override
		public void onWorkComplete(BackgroundTaskLaucher launcher,
				boolean cancelled) {
			if (mCurrMediaSearchTask == launcher) {
				mCurrMediaSearchTask = null;
				if (mEngineClient != null)
					mEngineClient.onEpubTagSearchComplete();
			}
		}
	}

	/**
	 * Runs an all-matches text search over every spine item, one worker view per item, and posts
	 * each item's matches as they arrive.
	 */
	private class TextSearchWorker implements Worker {
		public BackgroundTaskLaucher launcher;

		/**
		 * Set by findAll before the task starts; getTextSearchWorker reuses one instance, so
		 * callbacks read whatever keyword the latest findAll stored.
		 */
		public String keyword;

		@Override
		public void handleJsCallback(int viewManagerIndex, WebView view,
				EpubResourceItem item, String type, String command,
				JSONObject param) {
			ResourceViewManager viewManager = mWorkerResourceViewManagerList
					.get(viewManagerIndex);
			if ("IN3_PAGE_LOAD".equals(command)) {
				viewManager.isResourceLoaded = true;
				initiatePage(view, viewManager.rendition);
			} else if ("IN3_CMD_COMPLETE_FILE_INIT".equals(command)) {
				// set item status.
				updatePageInfo(viewManager, param);
				viewManager.isPageInit = true;
				viewManager.pageOffset = 0;

				// query and get result.
				JSONObject cmdParam = new JSONObject();
				// If the keyword cannot be put into the JSON, the view is returned at once so the
				// launcher can still finish.
				try {
					cmdParam.put("KEYWORD", keyword);
				} catch (Exception e) {
					StringUtils.log("TextSearchWorker] ", e, TAG);
					launcher.freeCompleteViewManager(viewManager);
					return;
				}
				EpubEngine.this.postJsCmd(viewManager.view,
						"IN3_CMD_ACTION_FIND_TEXT_ALL", cmdParam.toString());
			} else if ("IN3_CMD_ACTION_FIND_TEXT_ALL".equals(command)) {
				// Results arrive as a separate command reply after the find request sent on file
				// init.
				JSONArray param_result = null;
				try {
					param_result = param.getJSONArray("FIND_RESULT");
				} catch (Exception e) {
					StringUtils.log("TextSearchWorker] ", e, TAG);
				}
				if (param_result != null) {
					List<MatchItem> matches = EpubEngine.this.makeSearchResult(viewManager,
							keyword, param_result);
					postCallback(new OnMatchesFound(keyword,
							viewManager.item.getEpubResourceIdentifier(),
							matches));
				}
				// The view is returned whether or not matches were parsed, so the search keeps
				// progressing past a bad reply.
				launcher.freeCompleteViewManager(viewManager);
			}
		}

		@Override
		public void handleJsError(int viewManagerIndex, WebView view,
				EpubResourceItem item, String type, String command,
				JSONObject param, int errorCode, String errorMessage) {
			ResourceViewManager viewManager = EpubEngine.this.mWorkerResourceViewManagerList
					.get(viewManagerIndex);
			launcher.freeCompleteViewManager(viewManager);
		}

		@Override
		public boolean onNewItem(PaginatedItem item) {
			return true;
		}

		@Override
		public void onPreWork(BackgroundTaskLaucher launcher) {
			this.launcher = launcher;
		}

		@Override
		public void onWorkComplete(BackgroundTaskLaucher launcher,
				boolean cancelled) {
			if (mCurrTextSearchTask == launcher) {
				mCurrTextSearchTask = null;
				if (mEngineClient != null) {
					mEngineClient.onSearchComplete(keyword);
				}
			}
		}
	}

	/**
	 * Cached media tags of one item, handed out by the adapter; a null tagItems list counts as
	 * empty.
	 */
	public static class MediaTagsOnItem {
		public List<EpubTagItem> tagItems;
	}

	private boolean handleDTextUrl(int viewIndex, String url) {
		int idx = url.indexOf(DTEXT_SCHEME);
		if (idx == -1)
			return false;

		// Skips the scheme itself so the handlers see only the action and its argument.
		idx += DTEXT_SCHEME.length();
		String dtextUrl = url.substring(idx);
		if (handleDTextGoToPage(viewIndex, dtextUrl))
			return true;
		if (handleDTextOpenDText(viewIndex, dtextUrl))
			return true;
		if (handleDTextOpenAttachment(viewIndex, dtextUrl))
			return true;
		return false;
	}

	private boolean handleDTextGoToPage(int viewIndex, String dtextUrl) {
		if (dtextUrl.startsWith(DTEXT_ACTION_GO_TO)) {
			try {
				int pageNo = Integer.parseInt(dtextUrl.substring(DTEXT_ACTION_GO_TO.length()));
				if (mEngineClient != null)
					mEngineClient.onGoToPage(pageNo);
			} catch (Exception e) {
				Log.d(TAG, e + " dtexturl=" + dtextUrl);
			}
			// The link counts as handled even when the page number cannot be parsed, so the
			// WebView never tries to load it.
			return true;
		}
		return false;
	}

	private boolean handleDTextOpenDText(int viewIndex, String dtextUrl) {
		if (dtextUrl.startsWith(DTEXT_ACTION_MOVE_TO_BOOK)) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves a relative attachment path against the directory of the current resource: with
	 * resource URI "OEBPS/text/ch1.xhtml" and argument "a.pdf" the client is asked to open
	 * "OEBPS/text/a.pdf".
	 */
	private boolean handleDTextOpenAttachment(int viewIndex, String dtextUrl) {
		if (dtextUrl.startsWith(DTEXT_ACTION_OPEN_FILE)) {
			String url = dtextUrl.substring(DTEXT_ACTION_OPEN_FILE.length());
			ResourceViewManager vm = mResourceViewManagerList.get(viewIndex);
			EpubResourceIdentifier idt = vm.item.getEpubResourceIdentifier();
			String uri = idt.getUri();
			// When the URI has no slash, or only a leading one (idx 0), the argument is passed on
			// unchanged.
			int idx = uri.lastIndexOf('/');
			if (idx > 0) {
				url = uri.substring(0, idx + 1) + url;
			}
			if (mEngineClient != null)
				mEngineClient.onOpenAttachement(url);
			return true;
		}
		return false;
	}

	/**
	 * A tap on plain content is passed to the client in layout coordinates; a tap on a link is
	 * routed as a URL load; other interactive hits are left to the view.
	 */
	private boolean handleSingleTap(int viewIndex, int reqX, int reqY,
			EpubResourceView.ContentHitTestResult res) {
		StringUtils.log("onSingleTap] ", res, TAG);
		// res.hasLink is never read when res is null because this branch catches that case first.
		if (res == null || !res.isInteractive()) {
			Rect pageRect = mLayout.getPageRect(viewIndex);
			mEngineClient.onSingleTap(pageRect.left + reqX, pageRect.top + reqY);
		} else if (res.hasLink) {
			// The return value tells the view whether the link was consumed.
			return handleUrlLoading(viewIndex, res.href);
		}
		return false;
	}

	/**
	 * Decides whether the engine takes over a link: dtext links go to the dtext handlers, other
	 * links go to the client, and in-page fragment links beginning with "#" are left to the
	 * WebView.
	 */
	private boolean handleUrlLoading(int viewIndex, String url) {
		if (url == null)
			return false;
		if (handleDTextUrl(viewIndex, url))
			return true;

		// Returning false lets the WebView follow the link itself, which is what in-page fragment
		// jumps need.
		if (mEngineClient != null && !url.startsWith("#")) {
			mEngineClient.onOpenUrl(url);
			return true;
		}
		return false;
	}

	/**
	 * Number of viewing WebViews; set by loadEngineProperties before generateResourceViews sizes
	 * the lists from it.
	 */
	public int mResourceViewCount;

	/**
	 * Number of worker WebViews; also the permit count of mAvailable and the length of mOccupied.
	 */
	public int mWorkerResourceViewCount;

	/**
	 * Chooses the native drawing layer of EpubResourceView (true) over the script drawing API of
	 * EpubWebViewInterface (false) for every drawing call.
	 */
	public boolean mUseDrawingController = true;

	public boolean mUseDtextInputData = true;

	/**
	 * URL scheme for in-book actions; handleDTextUrl strips it and the action prefixes below
	 * select the handler.
	 */
	public static final String DTEXT_SCHEME = "dtext://";

	public static final String DTEXT_ACTION_GO_TO = "action.moveto.page/";

	public static final String DTEXT_ACTION_MOVE_TO_BOOK = "action.moveto.book/";

	public static final String DTEXT_ACTION_OPEN_FILE = "action.open.file/";

	public static final int FILE_BUFFER = 4096;

	public static final int JPG_QUALITY = 80;
	
	public FrameLayout mCustomViewContainer;

	public View mCustomView;

	public WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * Index of the viewing view whose fullscreen video is shown, or -1 when none is.
	 */
	public int mFullScreenViewIndex = -1;

	/**
	 * When false, initDrawing sets up no drawing layer at all.
	 */
	public boolean mInternalDrawing = true;

	/**
	 * True from the moment load starts a foreground load until that view reports file init.
	 */
	public boolean mIsLoading;

	/**
	 * Index of the viewing view that holds the current text selection, or -1; createAnnotation
	 * works on this view.
	 */
	public int mViewIndexOnSelection = -1;

	/**
	 * Tears fullscreen video down in this order: listeners are told first, the custom view is
	 * hidden and detached, the container hidden, and only then is the WebChromeClient told the
	 * view is gone.
	 */
	private void hideFullScreenVideo(int viewIndex) {
		if (mCustomViewContainer == null)
			return;

		if (mCustomView == null)
			return;

		// Cleared before the teardown so a tap on the container during it does not start a second
		// hide.
		mFullScreenViewIndex = -1;
		mResourceViewingModel.onHideFullScreenVideo();
		mCustomView.setVisibility(View.GONE);
		mCustomViewContainer.removeView(mCustomView);
		mCustomView = null;
		mCustomViewContainer.setVisibility(View.GONE);
		// Informs the WebView that the custom view is gone so playback returns to inline mode.
		mCustomViewCallback.onCustomViewHidden();
	}

	/**
	 * Keeps at most one view selecting: when a selection starts in a view other than the one
	 * holding it, selections in all other views are cleared.
	 */
	private void handleOnSelectionStarted(int viewIndex) {
		// Nothing is cleared when no view held a selection or the same view starts a new one.
		if (mViewIndexOnSelection >= 0 && mViewIndexOnSelection != viewIndex) {
			for (int i = 0; i < mResourceViewManagerList.size(); i++) {
				if (i == viewIndex)
					continue;
				ResourceViewManager vm = mResourceViewManagerList.get(i);
				vm.view.clearSelection();
			}
		}
		mViewIndexOnSelection = viewIndex;
	}

	/**
	 * Any view clearing its selection resets the engine to no selection.
	 */
	private void handleOnSelectionClear(int viewIndex) {
		mViewIndexOnSelection = -1;
	}
	
	/**
	 * Passes selection geometry to the client after shifting every point by the view's page
	 * rectangle, e.g. rootX 30 in a view whose rect starts at left 400 becomes 430.
	 */
	private void handleOnSelectionUpdated(int viewIndex, int rootX, int rootY,
			int startBaseX, int startBaseY, int endBaseX, int endBaseY,
			String selectedText) {
		// Updates arriving when no selection is registered are dropped.
		if (mViewIndexOnSelection < 0)
			return;
		
		Rect r = mLayout.getPageRect(viewIndex);
		mEngineClient.onSelectionUpdated(r.left + rootX, r.top + rootY, 
				r.left + startBaseX, r.top + startBaseY, r.left + endBaseX, r.top + endBaseY, 
				selectedText);
	}

	/**
	 * Prepares drawing on a freshly initialised view in transparent mode, either on the native
	 * layer directly or through the script API posted to the UI thread.
	 */
	private void initDrawing(final ResourceViewManager viewManager) {
		if (!mInternalDrawing)
			return;

		// Does nothing beyond returning when internal drawing is off.
		if (mUseDrawingController) {
			viewManager.view.initDrawingMode();
			viewManager.view.setDrawingMode(EpubWebViewInterface.DrawingMode.TRANS_MODE);
		} else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					viewManager.epubInterface.IN3_initDrawing();
					viewManager.epubInterface
							.IN3_setDrawingMode(EpubWebViewInterface.DrawingMode.TRANS_MODE);
				}
			});
		}
	}

	/**
	 * Pushes stored annotations into a freshly initialised view: bookmarks and other annotations
	 * of the resource go to the script as two lists, the drawing layer is cleared, and then
	 * drawings and input data stored for the item's page are imported.
	 */
	private void initAnnotations(ResourceViewManager viewManager) {
		PaginatedItem item = viewManager != null ? viewManager.item : null;
		if (item == null)
			return;

		// get annotations to show.
		EpubResourceIdentifier resId = item.getEpubResourceIdentifier();
		// Without an annotation provider nothing is pushed, not even the cleared drawing layer.
		if (mEngineClient.getAnnotationProvider() == null)
			return;
		
		List<EBookAnnotation> annoList = mEngineClient
				.getAnnotationProvider().getAnnotationList(resId);
		if (annoList == null)
			return;

		// Bookmarks and other marks go to the script in separate lists under separate commands.
		JSONArray jarrMemo = new JSONArray();
		JSONArray jarrBookmark = new JSONArray();
		for (EBookAnnotation anno : annoList) {
			JSONObject jobjAnno;
			if (anno.getType() == EBookAnnotation.Type.BOOKMARK) {
				// readBookmark returns null for bookmarks without a text selector, and those are
				// left out of the list.
				jobjAnno = readBookmark(anno, viewManager);
				if (jobjAnno != null)
					jarrBookmark.put(jobjAnno);
			} else {
				jobjAnno = readAnnotation(anno, viewManager);
				jarrMemo.put(jobjAnno);
			}
		}
		// The two init commands are posted independently; a failure building one does not stop the
		// other.
		JSONObject initParamBookmark = new JSONObject();
		try {
			initParamBookmark.put("BOOKMARK_LIST", jarrBookmark);
			postJsCmd(viewManager.view,
					"IN3_CMD_ACTION_INIT_BOOKMARK_LIST", 
					initParamBookmark.toString());

		} catch (Exception e) {
			Log.d(TAG, e + " target=" + viewManager.item.getResourceItem().getResourcePath());
		}

		// LAYOUT_MODE lets the script place annotation icons for the current layout; see
		// getIconLayout.
		JSONObject initParamMemo = new JSONObject();
		try {
			initParamMemo.put("ANNOTATION_LIST", jarrMemo);
			initParamMemo.put("LAYOUT_MODE", getIconLayout(viewManager));
			postJsCmd(
					viewManager.view,
					"IN3_CMD_ACTION_INIT_ANNOTATION_LIST",
					initParamMemo.toString());

		} catch (Exception e) {
			Log.d(TAG, e + " target=" + viewManager.item.getResourceItem().getResourcePath());
		}
		
		// Clearing happens before import so drawings of the item the view showed earlier do not
		// linger.
		if (mUseDrawingController) {
			viewManager.view.clearDrawings();
		} else {
			mUiHandler
					.post(new EpubEngine.DrawingClearRunnable(viewManager.epubInterface));
		}

		// import drawings.
		EBookPageInfo pageInfo = getPageInfo(viewManager.item.getIndex());
		// getPageInfo returns null while the book is not paginated, so drawings and input data are
		// imported only once page numbers exist.
		if (pageInfo == null)
			return;
		int pageNo = pageInfo.getPageNo();
		// Drawings and input data are stored per page number, not per resource, unlike the
		// annotations above.
		annoList = mEngineClient.getAnnotationProvider()
				.getAnnotationList(pageNo);
		if (annoList == null)
			return;

		// Tracks whether any input-data annotation was imported for this page.
		boolean hasInputData = false;
		for (EBookAnnotation anno : annoList) {
			if (anno.getType() == EBookAnnotation.Type.DRAWING) {
				if (mUseDrawingController) {
					viewManager.view.importDrawings(anno.getSelectionText());
				} else {
					mUiHandler
							.post(new EpubEngine.DrawingImportRunnable(
									viewManager.epubInterface, anno
											.getSelectionText()));
				}
			} else if (anno.getType() == EBookAnnotation.Type.INPUTDATA) {
				hasInputData = true;
				mUiHandler
						.post(new EpubEngine.InputDataImportRunnable(
								viewManager.epubInterface, anno
										.getSelectionText()));
			}
		}
		// Without stored input data an import of null is still posted, so the page receives an
		// import call either way.
		if (!hasInputData) {
			mUiHandler
					.post(new EpubEngine.InputDataImportRunnable(
							viewManager.epubInterface, null));
		}
	}

	public static final String TAG = EpubEngine.class.getSimpleName();

	public static final boolean GLOBAL_RENDITION_ONLY = true;

	public static final boolean INTERNAL_DRAWING = true;

	public Context mContext;

	/**
	 * Binds to the looper of the thread that builds the engine; every posted WebView command and
	 * CallbackDoer runs there.
	 */
	public Handler mUiHandler;

	public EpubResourceAdapter mAdapter;

	public AnnotationProvider mAnnoProvider;

	public EBookEngineClient mEngineClient;
	
	/**
	 * The manager at index i owns the view at index i of mResourceViewList, and decideManagerIndex
	 * maps spine indexes onto these indexes.
	 */
	public List<ResourceViewManager> mResourceViewManagerList;
		
	/**
	 * Worker managers, lent out through mAvailable and mOccupied; their index is the one
	 * InterfaceListenerWorker reports.
	 */
	public List<ResourceViewManager> mWorkerResourceViewManagerList;

	public List<EpubResourceView> mResourceViewList;

	public List<EpubResourceView> mWorkerResourceViewList;

	public EpubLayout mLayout;

	/**
	 * Index of the viewing manager showing the current item, or -1 before the first load.
	 */
	public int mCurrViewingIndex = -1;

	public ResourceViewingModelImpl mResourceViewingModel;

	public ExecutorService mThreadPoolExecutor;

	public EngineLayoutStateImpl mEngineLayoutState;

	public DefaultLoader mDefaultLoader;

	/**
	 * Set by PaginateWorker when the last spine item of a reflowable book is accepted, cleared
	 * once navigation info is read.
	 */
	public boolean mNeedToReadToc = false;

	public PaginateWorker mPaginateWorker;
	
	/**
	 * The pagination task in progress; set to null by PaginateWorker.onWorkComplete only while it
	 * still matches the finishing task.
	 */
	public BackgroundTaskLaucher mCurrPaginateTask;

	public TextSearchWorker mTextSearchWorker;

	public BackgroundTaskLaucher mCurrTextSearchTask;

	public MediaSearchWorker mMediaSearchWorker;

	public BackgroundTaskLaucher mCurrMediaSearchTask;

	/**
	 * Declared for annotation colours; the code here does not fill or read it.
	 */
	public SparseArray<String> mColorTable;

	/**
	 * Counts free worker views; a fair semaphore so threads waiting for a view get one in arrival
	 * order.
	 */
	public Semaphore mAvailable;

	/**
	 * Marks which worker views are lent out; read and written only under the engine's monitor
	 * together with mAvailable.
	 */
	public boolean[] mOccupied;

	public static final boolean DEBUG_JS = false;

	public static final boolean DEBUG_PRCS = false;

	/**
	 * Volatile so the double-checked locking in getPreferenceSettings publishes a fully built
	 * object to other threads.
	 */
	public volatile PreferenceSettingsImpl mPrefSettings;

	public static final boolean FAST_FOREGROUND_RENDERING = true;

	public static final boolean FLAG_USE_DRAWING_CONTROLLER = true;

	/**
	 * Four viewing views: with the preload window in load, the current item, two following items
	 * and one preceding item.
	 */
	public static final int DEFAULT_RESOURCE_VIEW_COUNT = 4;

	/**
	 * Two worker views, so at most two background loads run at once across all tasks and
	 * thumbnails.
	 */
	public static final int DEFAULT_WORKER_RESOURCE_VIEW_COUNT = 2;

	public static final boolean DTEXT_INPUT_DATA = true;

	/**
	 * Builds the whole view pool up front; layout state must exist before initEngineState, and the
	 * counts must be set before generateResourceViews sizes its lists from them.
	 */
	public EpubEngine(Context context, EpubLayout layout) {
		super();
		if (context == null)
			throw new IllegalArgumentException("Context must not be null.");

		this.mContext = context;
		// Created on the constructing thread, so that thread's looper runs all posted WebView
		// work.
		mUiHandler = new Handler();
		mLayout = layout;

		// Created before initEngineState, which writes its zoom mode and orientation.
		mEngineLayoutState = new EngineLayoutStateImpl();

		// Order matters: counts first, then the views that depend on them, then the initial layout
		// state.
		loadEngineProperties();
		generateResourceViews();
		initEngineState();
	}

	/**
	 * Synchronous round trip to the page script with a timeout in milliseconds; callers treat a
	 * null result as failure.
	 */
	private JSONObject callJsCmd(ResourceViewManager viewManager,
			String cmdName, String cmdParam, long timeout) {
		return viewManager.epubInterface.IN3_CallJsCmdSync(cmdName,
				cmdParam, timeout);
	}

	/**
	 * Returns the book rendition unchanged, so every item shares the book's layout and spread
	 * settings.
	 */
	private Rendition computeRendition(Rendition bookRendition,
			Rendition itemRendition) {
		return bookRendition;
	}

	/**
	 * Adds the "urn:uuid:" prefix to ids from the script, e.g. "abc" becomes "urn:uuid:abc".
	 */
	private String convIdFromEngine(String engineId) {
		return "urn:uuid:" + engineId;
	}

	/**
	 * Reverses convIdFromEngine: when EpubUtils.parseUrn yields exactly two parts the second is
	 * the script id, otherwise null is sent.
	 */
	private String convIdToEngine(String id) {
		String[] urnParts = EpubUtils.parseUrn(id);
		return urnParts != null && urnParts.length == 2 ? urnParts[1] : null;
	}
	
	private PendingMovement createPendingMoveByColumnNo(int columnNo) {
		PendingMovement pm = new PendingMovement(
				PendingMovement.MOVE_BY_COL_NO);
		pm.colNo = columnNo;
		return pm;
	}

	/**
	 * Only rate selectors yield a movement; any other selector type returns null, so the item
	 * opens at its first column.
	 */
	private PendingMovement createPendingMoveByFrgSel(EBookFragmentSelector frgSel) {
		if (frgSel.getSelectorType() == EBookFragmentSelector.SelectorType.RATE) {
			return createPendingMoveByRate(((EBookPageRateSelector)frgSel).getRate());
		}
		return null;
	}

	private PendingMovement createPendingMoveByObjectId(String objId) {
		PendingMovement pm = new PendingMovement(
				PendingMovement.MOVE_BY_OBJECT_ID);
		pm.objectId = objId;
		return pm;
	}

	private PendingMovement createPendingMoveByRate(float rate) {
		PendingMovement pm = new PendingMovement(
				PendingMovement.MOVE_BY_RATE);
		pm.rate = rate;
		return pm;
	}

	/**
	 * Carries the keyword and sequence so the script can jump to the exact match, plus the column
	 * to show.
	 */
	private PendingMovement createPendingMoveBySearchResult(String keyword, int sequence,
			int columnNo) {
		PendingMovement pm = new PendingMovement(
				PendingMovement.MOVE_BY_SEARCH_RESULT);
		pm.searchKeyword = keyword;
		pm.searchSequence = sequence;
		pm.colNo = columnNo;
		return pm;
	}
	
	/**
	 * Starts a new-annotation object for the script with the type flags and the icon layout; at
	 * most one flag is true, and highlight has none.
	 */
	private JSONObject createBaseAnnotation(EBookAnnotation.Type type,
			ResourceViewManager viewManager) {
		boolean hasMemo = type == EBookAnnotation.Type.MEMO;
		boolean hasRecord = type == EBookAnnotation.Type.RECORD;
		boolean hasLink = type == EBookAnnotation.Type.HYPERLINK;

		JSONObject jobjAnno = new JSONObject();
		try {
			jobjAnno.put("HAS_MEMO", hasMemo);
			jobjAnno.put("HAS_RECORD", hasRecord);
			jobjAnno.put("HAS_LINK", hasLink);
			String layoutMode = getIconLayout(viewManager);
			jobjAnno.put("LAYOUT_MODE", layoutMode);
			return jobjAnno;
		} catch (JSONException e) {
			StringUtils.log("createBaseAnnotation] ", e, TAG);
		}
		return jobjAnno;
	}

	/**
	 * Icon layout codes sent to the script: "0" for reflowable, "1" for fixed layout without
	 * spread, "2" for the left page of a spread and "3" for the right.
	 */
	private String getIconLayout(ResourceViewManager viewManager) {
		Rendition rendition = viewManager.rendition;
		if (rendition.getLayout() == Rendition.Layout.PRE_PAGINATED) {
			return shouldSpread(rendition) ? 
					viewManager.item.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT ? 
					"2" : "3" : "1";
		} else {
			return "0";
		}
	}

	/**
	 * Translates a pending movement into one script command on the viewing view. A rate becomes a
	 * column: 10 columns at rate 0.35 gives round(3.5) = 4; rate 0.01 gives round(0.1) = 0, which
	 * keeps the default column 1.
	 */
	private void doPendingMovement(int viewManagerIndex,
			PendingMovement pendingMovement) {
		// determine command and argument.
		String command = null;
		// An unknown mode leaves command null, and JsCommandRunnable then sends nothing.
		String arg = null;
		switch (pendingMovement.mode) {
		case PendingMovement.MOVE_BY_COL_NO:
			command = "IN3_CMD_ACTION_PAGE_MOVE";
			arg = String.valueOf(pendingMovement.colNo);
			break;
		// Rates of 0 or below, or 1 or above, keep column 1; a column count of 0 also keeps it.
		case PendingMovement.MOVE_BY_RATE:
			command = "IN3_CMD_ACTION_PAGE_MOVE";
			arg = "1";
			int columnCount = mResourceViewManagerList
					.get(viewManagerIndex).item.getColumnCount();
			if (columnCount > 0) {
				int colNo = 1;
				float rate = pendingMovement.rate;
				if (rate > 0 && rate < 1)
					colNo = Math.round(columnCount * rate);
				if (colNo > 0)
					arg = String.valueOf(colNo);
			}
			break;
		case PendingMovement.MOVE_BY_OBJECT_ID:
			command = "IN3_CMD_ACTION_MOVE_TO_OBJECT_ID";
			arg = pendingMovement.objectId;
			break;
		// The search jump sends keyword, sequence and target column as one JSON string.
		case PendingMovement.MOVE_BY_SEARCH_RESULT:
			command = "IN3_CMD_ACTION_MOVE_TO_SEARCH_RESULT";
			JSONObject param = new JSONObject();
			try {
				param.put("KEYWORD", pendingMovement.searchKeyword);
				param.put("SEQUENCE", pendingMovement.searchSequence);
				param.put("PAGE", pendingMovement.colNo);
				arg = param.toString();
			} catch (JSONException e) {
				StringUtils.log("fail to create pending movement (by search result). ", e, TAG);
				// With a null argument the command is still sent, but without parameters.
				arg = null;
			}
			break;
		}
		// fire command.
		postJsCmd(
				mResourceViewManagerList.get(viewManagerIndex).view,
				command, arg);
	}

	/**
	 * Draws a view's current content into the bitmap, scaled so the view fills rect or, without
	 * rect, the whole bitmap.
	 */
	private boolean drawPage(
			ResourceViewManager viewManager,
			int pageIndex, 
			Bitmap bitmap,
			Rect rect) {
		EpubResourceView webView = viewManager.view;
		Canvas canvas = new Canvas(bitmap);

		// The target size comes from rect when given, otherwise from the bitmap itself.
		int bitmapWidth = rect != null ? rect.width() : bitmap.getWidth();
		int bitmapHeight = rect != null ? rect.height() : bitmap.getHeight();
		int viewWidth = webView.getWidth();
		int viewHeight = webView.getHeight();
		// For fixed layout the height is derived from the viewport aspect ratio: view width 800
		// and viewport 1000x1400 give ratio 0.8 and height 1120; a 200x280 rect then scales both
		// axes by 0.25.
		if (viewManager.viewport != null && 
				viewManager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED) {
			float ratio = (float) viewWidth / viewManager.viewport.width;
			viewHeight = 
					Math.round(viewManager.viewport.height * ratio);
		}

		// Scaling the canvas rather than the view lets the WebView draw at its own size into a
		// smaller bitmap.
		canvas.scale((float) bitmapWidth / viewWidth, 
				(float) bitmapHeight / viewHeight);
		webView.draw(canvas);
		return true;
	}

	/**
	 * Returns a worker view to the pool under the same monitor getWorkerViewManager uses,
	 * releasing one permit for the matching slot.
	 */
	private void freeWorkerViewManager(ResourceViewManager viewManager) {
		synchronized (this) {
			int index;
			for (index = 0; index < mWorkerResourceViewManagerList.size(); index++) {
				if (viewManager == mWorkerResourceViewManagerList.get(index)) {
					mOccupied[index] = false;
					// Clearing the worker makes InterfaceListenerWorker ignore late script replies
					// from this view.
					viewManager.worker = null;
					mAvailable.release();
				}
			}
		}
	}
	
	/**
	 * Maps a spine index onto a viewing view: with four views, spine 9 uses view 1. Items within a
	 * window no wider than the pool never share a view.
	 */
	private int decideManagerIndex(int spineIndex) {
		return spineIndex % mResourceViewCount;
	}

	/**
	 * Creates the viewing views with touch, selection and script listeners that know their index,
	 * then the worker views with worker listeners, then the pool bookkeeping.
	 */
	private void generateResourceViews() {
		mResourceViewList = new ArrayList<EpubResourceView>(mResourceViewCount);
		mWorkerResourceViewList = new ArrayList<EpubResourceView>(
				mWorkerResourceViewCount);
		mResourceViewManagerList = new ArrayList<ResourceViewManager>(
				mResourceViewCount);
		mWorkerResourceViewManagerList = new ArrayList<ResourceViewManager>(
				mWorkerResourceViewCount);

		EpubResourceView view;
		ResourceViewManager mgr;
		EpubWebViewInterface epubInterface;

		// The selection handle bitmaps are loaded once from assets and shared by every viewing
		// view; a failed load gives null.
		Bitmap leftHandler = loadBitmap(RES_PATH + "icon/icon_text_select_left.png");
		Bitmap rightHandler = loadBitmap(RES_PATH + "icon/icon_text_select_right.png");

		// List index, listener index and manager index are the same i, which is how callbacks find
		// their manager.
		for (int i = 0; i < mResourceViewCount; i++) {
			view = new EpubResourceView(mContext);
			setupResourceView(view);
			view.setHandlerBitmap(leftHandler, rightHandler);
			view.setTouchActionEnabled(true);
			view.setOnTouchActionListener(new TouchActionHandler(i));
			view.setSelectionEventListener(new SelEventHandler(i));
			mResourceViewList.add(i, view);
			mgr = new ResourceViewManager(view);
			mResourceViewManagerList.add(i, mgr);
			epubInterface = new EpubWebViewInterface(view);
			epubInterface.setInterfaceListener(new EpubEngine.InterfaceListenerViewing(i));
			mgr.epubInterface = epubInterface;
		}
		// Worker views get no touch or selection listeners because they are never shown.
		for (int i = 0; i < mWorkerResourceViewCount; i++) {
			view = new EpubResourceView(mContext);
			setupResourceView(view);
			mWorkerResourceViewList.add(i, view);
			mgr = new ResourceViewManager(view);
			// WORKER state keeps these views apart from the PREPARING/FOREGROUND cycle of viewing
			// views.
			mgr.state = ResourceViewInfo.State.WORKER;
			mWorkerResourceViewManagerList.add(i, mgr);
			epubInterface = new EpubWebViewInterface(view);
			epubInterface.setInterfaceListener(new EpubEngine.InterfaceListenerWorker(i));
			mgr.epubInterface = epubInterface;
		}

		mResourceViewingModel = new ResourceViewingModelImpl();
		
		// One permit per worker view, and all slots start free.
		mAvailable = new Semaphore(mWorkerResourceViewCount, true);
		mOccupied = new boolean[mWorkerResourceViewCount];
		for (int i = 0; i < mOccupied.length; i++) {
			mOccupied[i] = false;
		}
	}

	/**
	 * Reads the action the user chose on a selected annotation; a missing or unknown
	 * SUB_ACTION_TYPE falls back to MODIFY.
	 */
	private EBookAnnotation.Action getAnnoAction(JSONObject jobj) {
		String subActionType = null;
		if (jobj.has("SUB_ACTION_TYPE")) {
			try {
				subActionType = jobj.getString("SUB_ACTION_TYPE");
			} catch (Exception e) {
				StringUtils.log("getAnnoAction] ", e, TAG);
			}
		}

		// MODIFY is also what an unreadable SUB_ACTION_TYPE yields.
		EBookAnnotation.Action action = EBookAnnotation.Action.MODIFY;
		if ("open".equals(subActionType)) {
			action = EBookAnnotation.Action.OPEN;
		} else if ("modify".equals(subActionType)) {
			action = EBookAnnotation.Action.MODIFY;
		} else if ("delete".equals(subActionType)) {
			action = EBookAnnotation.Action.DELETE;
		}
		return action;
	}

	/**
	 * Derives the annotation type from the script's flags with priority memo, record, link; with
	 * none set it stays HIGHLIGHT. A flag that cannot be read ends the checks, keeping the type
	 * found so far.
	 */
	private EBookAnnotation.Type getAnnoType(JSONObject jobjAnno) {
		EBookAnnotation.Type type = EBookAnnotation.Type.HIGHLIGHT;
		try {
			if (jobjAnno.getBoolean("HAS_MEMO"))
				type = EBookAnnotation.Type.MEMO;
			else if (jobjAnno.getBoolean("HAS_RECORD"))
				type = EBookAnnotation.Type.RECORD;
			else if (jobjAnno.getBoolean("HAS_LINK"))
				type = EBookAnnotation.Type.HYPERLINK;
		} catch (Exception e) {
			StringUtils.log("getAnnoType] ", e, TAG);
		}
		return type;
	}

	/**
	 * Maps hyperlink types to the numeric LINK_TYPE codes the script expects; null and any type
	 * not listed, ETC among them, map to 1.
	 */
	private int getLinkTypeValue(EBookAnnotation.HyperlinkType linkType) {
		if (linkType == null)
			return 1;

		switch (linkType) {
		case AUDIO:
			return 0;
		case EXCEL:
			return 2;
		case HWP:
			return 3;
		case IMAGE:
			return 4;
		case VIDEO:
			return 6;
		case PDF:
			return 7;
		case PPT:
			return 8;
		case WEB:
			return 10;
		case WORD:
			return 11;
		}
		return 1;
	}

	/**
	 * Lazily created single instances; each worker is reused by every task of its kind.
	 */
	private MediaSearchWorker getMediaSearchWorker() {
		if (mMediaSearchWorker == null) {
			mMediaSearchWorker = new MediaSearchWorker();
		}
		return mMediaSearchWorker;
	}

	private Worker getPaginateWorker() {
		if (mPaginateWorker == null)
			mPaginateWorker = new PaginateWorker();
		return mPaginateWorker;
	}

	private TextSearchWorker getTextSearchWorker() {
		if (mTextSearchWorker == null) {
			mTextSearchWorker = new TextSearchWorker();
		}
		return mTextSearchWorker;
	}

	private ExecutorService getThreadPoolExecutor() {
		if (mThreadPoolExecutor == null) {
			// Five pool threads run ThumbnailWorker.run; since each blocks for one of the two
			// worker views, at most two thumbnails load at a time.
			mThreadPoolExecutor = Executors.newFixedThreadPool(5);
		}
		return mThreadPoolExecutor;
	}

	/**
	 * Returns the viewing manager the item maps to, or null for items without a resource or with a
	 * negative index. The manager may currently hold a different item.
	 */
	private ResourceViewManager getManager(PaginatedItem item) {
		if(item == null || !item.hasResource())
			return null;
		// A negative index would give a negative modulo and an invalid list index.
		if (item.getIndex() < 0) {
			Log.d(TAG, "getManager] wrong item index. "
					+ (item.getResourceItem() != null ? item.getResourceItem().getResourcePath() : ""));
			return null;
		}
		return mResourceViewManagerList.get(decideManagerIndex(item.getIndex()));
	}

	/**
	 * Maps the script's MEDIA_TYPE to a tag type; "CHART" becomes TABLE. Unknown or unreadable
	 * types give null, and makeTagResult skips those entries.
	 */
	private EpubTagItem.TagType getTagType(JSONObject jobj) {
		String mediaType = null;
		EpubTagItem.TagType type = null;
		try {
			mediaType = jobj.getString("MEDIA_TYPE");
		} catch (Exception e) {
			StringUtils.log("getTagType] ", e, TAG);
		}
		if ("CHART".equals(mediaType))
			return EpubTagItem.TagType.TABLE;
		else if ("IMAGE".equals(mediaType))
			return EpubTagItem.TagType.IMAGE;
		else if ("AUDIO".equals(mediaType))
			return EpubTagItem.TagType.AUDIO;
		else if ("VIDEO".equals(mediaType))
			return EpubTagItem.TagType.VIDEO;
		return type;
	}
	
	/**
	 * Blocks until a worker view is free and claims the first unoccupied slot; returns null if the
	 * thread is interrupted while waiting.
	 */
	private ResourceViewManager getWorkerViewManager() {
		try {
			mAvailable.acquire();
			synchronized (this) {
				int index;
				// Each held permit matches a free slot, so after acquire this loop finds one.
				for (index = 0; index < mOccupied.length; index++) {
					if (!mOccupied[index]) {
						mOccupied[index] = true;
						return mWorkerResourceViewManagerList.get(index);
					}
				}
			}
		} catch (InterruptedException e) {
			StringUtils.log("getView] ", e, TAG);
		}
		Log.d(TAG, "getWorkerViewManager] unreachable line reached.");
		mAvailable.release();
		return null;
	}

	/**
	 * Errors during page init, file init or an uncaught script exception still send onLoadComplete
	 * so the client's loading state ends; resId is null when the view has no item.
	 */
	private void handleViewingCallbackError(int viewManagerIndex, WebView view,
			EpubResourceItem item, String command, JSONObject param,
			int errorCode) {
		EpubResourceIdentifier resId = null;
		if (mResourceViewManagerList.get(viewManagerIndex) != null
				&& mResourceViewManagerList.get(viewManagerIndex).item != null)
			resId = mResourceViewManagerList.get(viewManagerIndex).item.getEpubResourceIdentifier();
		if ("IN3_CMD_PAGE_INIT".equals(command)) {
			postCallback(new OnLoadCompleteCallback(resId));
		} else if ("IN3_CMD_COMPLETE_FILE_INIT".equals(command)) {
			postCallback(new OnLoadCompleteCallback(resId));
		} else if ("IN3_UNCAUGHT_EXCEPTION".equals(command)) {
			postCallback(new OnLoadCompleteCallback(resId));
		}
	}

	/**
	 * Reacts to script events of a viewing view. Page load triggers initiatePage. File init
	 * records columns and viewport, sets up drawing and annotations, ends the load and then
	 * applies a pending movement or reports the page. Page moves update the column and report the
	 * page, and annotation taps are forwarded to the client.
	 */
	private void handleViewingCallback(int viewManagerIndex, WebView view,
			EpubResourceItem item, String type, String command,
			JSONObject param) {
		ResourceViewManager viewManager = mResourceViewManagerList.get(viewManagerIndex);
		PaginatedItem pItem = viewManager.item;
		
		// The page has loaded, so it can now receive the settings through IN3_CMD_PAGE_INIT.
		if ("IN3_PAGE_LOAD".equals(command)) {
			viewManager.isResourceLoaded = true;
			initiatePage(view, viewManager.rendition);
		} else if ("IN3_CMD_COMPLETE_FILE_INIT".equals(command)) {
			// Only a foreground view that is also the current one reports loading and page numbers
			// to the client; preloaded views initialise silently.
			boolean doNotBlock = viewManager.state == ResourceViewInfo.State.FOREGROUND;
			Rendition.Layout layout = viewManager.rendition.getLayout();
			
			// set item status.
			updatePageInfo(viewManager, param);
			// Set before the notifications below so listeners already see the view as initialised.
			viewManager.isPageInit = true;
			
			// Passes the viewport size to the view only for fixed-layout pages that declared one.
			if (viewManager.viewport != null) {
				viewManager.view.setPageInitiated(true, viewManager.viewport.width, viewManager.viewport.height);
			}
			// A freshly initialised page sits at its first column.
			viewManager.pageOffset = 0;
			
			// update status.
			if (doNotBlock &&
					viewManagerIndex == mCurrViewingIndex) {
				// Posted rather than synchronous, so listeners run after this handler has finished
				// its remaining steps.
				mResourceViewingModel.updateView(true);
			}
	
			// Drawing is set up before annotations, which clear and import drawings into the layer
			// prepared here.
			initDrawing(viewManager);
			initAnnotations(viewManager);

			// The removal command is posted after the init commands above, so it runs after them
			// on the UI thread.
			final EpubResourceView testView = viewManager.view;
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					testView.loadUrl(
							"javascript:IN3_removeInputEvent();");
				}
			});
				
			// Ends the loading state and posts load complete only for the current foreground view.
			if (doNotBlock &&
					viewManagerIndex == mCurrViewingIndex) {
				mIsLoading = false;
				OnLoadCompleteCallback callback = new OnLoadCompleteCallback(
						pItem.getEpubResourceIdentifier());
				mUiHandler.post(callback);
			}
			// A pending movement replaces the page-ready report here; the script's page-move reply
			// then reports the page.
			PendingMovement pendingMovement = viewManager.pendingMovement;
			if (pendingMovement != null) {
				doPendingMovement(viewManagerIndex, pendingMovement);
				viewManager.pendingMovement = null;
			} else {
				// Without a movement the item shows column 1, so the reported page is its starting
				// page.
				if (doNotBlock &&
						viewManagerIndex == mCurrViewingIndex) {
					// While pagination is unfinished both page number and count are reported as 0.
					boolean isCurrPaginated = mAdapter.isPaginated();
					int pageNo = 
							isCurrPaginated ? 
							pItem.getStartingPageNo() : 0;
					int pageCount = isCurrPaginated ? mAdapter.getPageCount() : 0;
					OnPageReadyCallback callback = new OnPageReadyCallback(
							pItem.getEpubResourceIdentifier(),
							pageNo,
							pageCount);
					mUiHandler.post(callback);
				}
			}
		} else if ("IN3_CMD_ACTION_PAGE_MOVE".equals(command)) {
			// Fixed-layout items always count as column 1; only reflowable items report
			// CURRENT_PAGE.
			int colNo = 1;
			if (viewManager.rendition.getLayout() == Rendition.Layout.REFLOWABLE) {
				try {
					colNo = param.getInt("CURRENT_PAGE");
				} catch (JSONException e) {
					StringUtils.log("fail to get CURRENT_PAGE value. error=", e, TAG);
				}
			}
			// CURRENT_PAGE is one-based: 3 gives pageOffset 2, and with starting page 15 the
			// client hears page 17. Zero or a negative value gives offset 0.
			viewManager.pageOffset = colNo > 0 ? colNo - 1 : 0;
			boolean doNotBlock = viewManager.state == ResourceViewInfo.State.FOREGROUND;
			if (doNotBlock &&
					viewManagerIndex == mCurrViewingIndex) {
				boolean isCurrPaginated = mAdapter.isPaginated();
				int pageNo = 
						isCurrPaginated ? 
								pItem.getStartingPageNo() + viewManager.pageOffset : 0;
				int pageCount = isCurrPaginated ? mAdapter.getPageCount() : 0;
				OnPageReadyCallback callback = new OnPageReadyCallback(
						pItem.getEpubResourceIdentifier(),
						pageNo,
						pageCount);
				mUiHandler.post(callback);
			}
		} else if ("IN3_CMD_EVENT_ON_SELECT_ANNOTATION".equals(command)) {
			// Replies that cannot be parsed into an annotation are ignored.
			EBookAnnotationImpl anno = parseToAnnotation(param);
			if (anno == null)
				return;

			anno.resId = viewManager.item.getEpubResourceIdentifier();
			// If any bound cannot be read, the rectangle keeps the values read so far and is not
			// shifted to layout coordinates.
			Rect selRect = new Rect(0, 0, 0, 0);
			try {
				selRect.left = param.getInt("SELECTION_LEFT");
				selRect.top = param.getInt("SELECTION_TOP");
				selRect.right = param.getInt("SELECTION_RIGHT");
				selRect.bottom = param.getInt("SELECTION_BOTTOM");
				// The script's rectangle is view-local; offsetting by the page rect gives layout
				// coordinates for the client.
				Rect pageRect = mLayout.getPageRect(viewManagerIndex);
				selRect.offset(pageRect.left, pageRect.top);
			} catch (Exception e) {
				StringUtils.log("fail to read selection rect. e=", e, TAG);
			}
			EBookAnnotation.Action action = getAnnoAction(param);
			OnAnnotationSelected callback = new OnAnnotationSelected(
					anno, selRect, action);
			mUiHandler.post(callback);
		} else if ("IN3_CMD_EVENT_ON_SELECT_MEMO_ICON".equals(command)) {
		} else if ("IN3_CMD_EVENT_ON_SELECT_RECORD_ICON".equals(command)) {
		}
	}

	/**
	 * Every CallbackDoer ends here, so a notification is dropped when no client is set.
	 */
	private void iterateCallback(CallbackDoer doer) {
		if (mEngineClient != null) {
			doer.doCallback();
		}
	}

	/**
	 * Resets the current view and picks the zoom mode from the present orientation: OVERVIEW in
	 * portrait, FIT_WIDTH in landscape.
	 */
	private void initEngineState() {
		mCurrViewingIndex = -1;
		if (isScreenPortrait()) {
			initLayoutStateForPortrait();
		} else {
			initLayoutStateForLandscape();
		}
	}

	/**
	 * Sends the preference settings plus a column count to a freshly loaded page, posted to the UI
	 * thread.
	 */
	private void initiatePage(WebView view, Rendition rendition) {
		// INITIALIZE SETTINGS.
		JSONObject prefSettings = ((PreferenceSettingsImpl) getPreferenceSettings())
				.toJSONObject();

		// Two columns only for reflowable content shown as a spread, otherwise one.
		int columnCount;
		if (rendition.getLayout() == Rendition.Layout.REFLOWABLE
				&& shouldSpread(rendition)) {
			columnCount = 2;
		} else {
			columnCount = 1;
		}
		try {
			prefSettings.put("COLUMN_COUNT", columnCount);
		} catch (Exception e) {
			StringUtils.log("fail to set COLUMN_COUNT. error msg: ", e, TAG);
		}

		// The script answers this command with IN3_CMD_COMPLETE_FILE_INIT, which carries the page
		// count and viewport.
		String command = "IN3_CMD_PAGE_INIT";
		String param = prefSettings.toString();
		Runnable doer = new EpubEngine.JsCommandRunnable(command, param,
				view);
		mUiHandler.post(doer);
	}

	/**
	 * A view counts as ready only when loaded, initialised, holding an item, and that item has at
	 * least one column; updatePageInfo sets 0 columns when the page count cannot be read.
	 */
	public static boolean isPageInitiated(ResourceViewManager viewManager) {
		return viewManager.isResourceLoaded 
				&& viewManager.isPageInit 
				&& viewManager.item != null 
				&& viewManager.item.getColumnCount() > 0;
	}

	private boolean isScreenPortrait() {
		return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Makes item the foreground item. It leaves the old foreground, resets all views to PREPARING,
	 * marks the target view (and a spread partner) FOREGROUND, and reuses the loaded page unless
	 * forced. It then preloads neighbours: with four views, two following items (one when the item
	 * is a right spread page) and the rest preceding, the preceding ones positioned at their last
	 * column.
	 */
	private void load(PaginatedItem item, PendingMovement pm, boolean forceLoad) {
		if (item == null || !item.hasResource())
			return;

		if (item.getIndex() < 0) {
			Log.d(TAG, "load] wrong item index. item : "
							+ item.getResourceItem().getResourcePath());
			return;
		}

		String message = "load] res=" + item.getResourceItem().getResourcePath();

		// Leave handling happens only when another item was showing before.
		if (mCurrViewingIndex != -1) {
			ResourceViewManager currManager = mResourceViewManagerList
					.get(mCurrViewingIndex);
			// Staying on the same item (e.g. a column move) sends no leave notification and keeps
			// media playing.
			if (currManager.item != item) {
				Iterator<ResourceViewManager> it = mResourceViewManagerList
						.iterator();
				ResourceViewManager manager;
				while (it.hasNext()) {
					manager = it.next();
					if (manager.state == ResourceViewInfo.State.FOREGROUND) {
						onLeaveForegroundViewState(manager);
					}
				}

				// The old page is its starting page plus the column offset; while unpaginated both
				// values are 0.
				boolean isPaginated = mAdapter.isPaginated();
				int oldPageNo = isPaginated ? currManager.item.getStartingPageNo()
						+ currManager.pageOffset : 0;
				int oldPageCount = isPaginated ? mAdapter.getCount() : 0;
				OnLeavePageCallback callback = new OnLeavePageCallback(
						currManager.item.getEpubResourceIdentifier(), oldPageNo,
						oldPageCount);
				iterateCallback(callback);
			}
		}

		// Every view drops to PREPARING before the target and spread partner are marked, so no
		// stale FOREGROUND survives.
		Iterator<ResourceViewManager> it = mResourceViewManagerList.iterator();
		while (it.hasNext()) {
			it.next().state = ResourceViewInfo.State.PREPARING;
		}

		// get managers.
		int targetManagerIndex = decideManagerIndex(item.getIndex());
		// mCurrViewingIndex is set before loading so the file-init handler recognises this view as
		// current.
		ResourceViewManager targetManager = mResourceViewManagerList.get(targetManagerIndex);
		mCurrViewingIndex = targetManagerIndex;
		targetManager.state = ResourceViewInfo.State.FOREGROUND;

		// check itemManager and load.
		if (!forceLoad && item.equals(targetManager.item)) {
			// The item is already in its view, so the movement runs immediately instead of waiting
			// for a file init that will not come.
			if (pm != null) {
				doPendingMovement(targetManagerIndex, pm);
			} else {
				// Without a movement a reused item is rewound to column 1 before its page is
				// reported.
				if (targetManager.pageOffset != 0)
					setColumnNo(targetManagerIndex, 1);
				boolean isPaginated = mAdapter.isPaginated();
				int oldPageCount = isPaginated ? mAdapter.getPageCount() : 0;
				OnPageReadyCallback callback = new OnPageReadyCallback(
						item.getEpubResourceIdentifier(), item.getStartingPageNo(),
						oldPageCount);
				postCallback(callback);
			}
		} else {
			// Loading state is raised and the client told synchronously, before the view starts
			// loading.
			mIsLoading = true;
			if (mEngineClient != null) {
				mEngineClient.onLoadStarted(item.getEpubResourceIdentifier());
			}
			
			// Runs directly rather than posted, so the target starts loading before the preloads
			// queued below.
			loadItem(targetManager, item, pm);
		}

		// preload the spread item and the neighbouring items.
		if (shouldSpread(targetManager.rendition) &&
				targetManager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED) {
			// preload spread item.
			int offset = item.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT ? 1 : -1;
			// The spread partner is the next item for a left page and the previous one for a right
			// page; it joins the foreground state and is left to the preloads to load.
			PaginatedItem spreadItem = mAdapter.getItemByOffset(item,
					offset);
			if (spreadItem != null) {
				ResourceViewManager spreadManager = getManager(spreadItem);
				spreadManager.state = ResourceViewInfo.State.FOREGROUND;
			}
		}
		// With four views forward is 2; a right spread page lowers it to 1 so the preceding side
		// gets the extra view.
		int forward = (int) Math.floor(
					mResourceViewCount / 2.0f);
		if (item.getSpreadPlace() == PaginatedItem.SpreadPlace.RIGHT) {
			forward--;
		}
		// Skips neighbours without a resource; they do not shift the window.
		for (int i = 1; i <= forward; i++) {
			int offset = i;
			PaginatedItem nextItem = mAdapter.getItemByOffset(item, offset);
			if (nextItem == null || !nextItem.hasResource())
				continue;
			
			ResourceViewManager manager = getManager(nextItem);
			// Following items already loaded are only rewound to column 1, so moving forward lands
			// at their start.
			if (forceLoad || !nextItem.equals(manager.item)) {
				mUiHandler.post(new ItemLoader(manager, nextItem, null));
			} else {
				// update page offset if required.
				if (manager.pageOffset != 0) {
					// setColumnNo takes a one-based column.
					setColumnNo(
							decideManagerIndex(nextItem.getIndex()),
							1);
				}
			}
		}

		// The remaining views go to preceding items: with four views and forward 2, one preceding
		// item.
		int prevForward = mResourceViewCount - 1 - forward;
		for (int i = 1; i <= prevForward; i++) {
			int offset = i * -1;
			PaginatedItem prevItem = mAdapter.getItemByOffset(item,
					offset);
			if (prevItem == null || !prevItem.hasResource())
				continue;

			ResourceViewManager manager = getManager(prevItem);
			// Preceding items load at their last column so moving back lands at their end.
			if (forceLoad || !prevItem.equals(manager.item)) {
				Rendition bookRendition = mAdapter.getRendition();
				Rendition itemRendition = prevItem.getResourceItem().getRendition();
				Rendition rendition = computeRendition(bookRendition, itemRendition);
				PendingMovement pendingMovement = null;
				// Column counts are one-based in the command: an item with 6 columns is moved to
				// column 6, unless this view already sits at offset 5.
				if (rendition.getLayout() == Rendition.Layout.REFLOWABLE
						&& manager.pageOffset != prevItem.getColumnCount() - 1) {
					pendingMovement = createPendingMoveByColumnNo(prevItem.getColumnCount());
				}
				// Loads are posted so they run after the current message, behind the target view's
				// load.
				mUiHandler.post(new ItemLoader(manager, prevItem, pendingMovement));
			} else {
				// update page offset if required.
				if (manager.rendition.getLayout() == Rendition.Layout.REFLOWABLE
						&& manager.pageOffset != prevItem.getColumnCount() - 1) {
					// A preceding item that is already loaded is moved to its last column instead
					// of reloaded.
					setColumnNo(
							decideManagerIndex(prevItem.getIndex()),
							prevItem.getColumnCount());
				}
			}
		}

		// Posted so listeners see the final states of all views.
		mResourceViewingModel.updateView(true);
	}

	/**
	 * Starts loading item in the view and resets its per-item state, so until the script answers
	 * the view counts as not ready and navigation refuses to move.
	 */
	private void loadItem(final ResourceViewManager manager, PaginatedItem item,
			PendingMovement pm) {
		// item is assigned first so script callbacks for this load find the new item.
		manager.item = item;
		manager.isResourceLoaded = false;
		manager.isPageInit = false;
		manager.view.setPageInitiated(false, 0, 0);
		Rendition bookRendition = mAdapter.getRendition();
		Rendition itemRendition = item.getResourceItem().getRendition();
		manager.rendition = computeRendition(bookRendition, itemRendition);
		manager.viewport = null;
		// -1 marks "position unknown" until the script reports file init or a page move.
		manager.pageOffset = -1;
		manager.pendingMovement = pm;
		// Fixed-layout pages use a wide viewport with overview mode so the whole page fits the
		// view.
		setOverviewMode(manager.view, manager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED);
		manager.epubInterface.loadEpubResource(item.getResourceItem(),
				manager.rendition);
	}

	/**
	 * Reads an image from the app assets; returns null when the file is absent or cannot be
	 * decoded, and closes the stream either way.
	 */
	private Bitmap loadBitmap(String filePath) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = mContext.getAssets().open(filePath);
			bitmap = BitmapFactory
					.decodeStream(is);
		} catch (Exception e) {
			Log.d(TAG, e + " href=" + filePath);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Fixes the pool sizes from the defaults before any view is created.
	 */
	private void loadEngineProperties() {
		mResourceViewCount = DEFAULT_RESOURCE_VIEW_COUNT;
		mWorkerResourceViewCount = DEFAULT_WORKER_RESOURCE_VIEW_COUNT;
	}
	
	/**
	 * Exports the page's input data through a synchronous call with a 3 second timeout and wraps
	 * it as an INPUTDATA annotation on the item's page. A null script reply or a read error
	 * returns null; a reply without INPUT_DATA still yields an annotation with null data.
	 */
	private EBookAnnotation buildDtextInputDataAnno(
			ResourceViewManager viewManager) {
		JSONObject result = callJsCmd(viewManager,
				"IN3_CMD_EXPORT_DTEXT_INPUT_DATA", "", 3000L);
		if (result == null)
			return null;

		// Stays null when the reply has no INPUT_DATA key.
		String data = null;
		try {
			if (result.has("INPUT_DATA")) {
				JSONObject jobjInputData = result
						.getJSONObject("INPUT_DATA");
				if (jobjInputData == null)
					return null;
				data = jobjInputData.toString();
			}

		} catch (Exception e) {
			Log.i(TAG, "error occurs while retrieving input data. " + e);
			Log.d(TAG, "res=" + viewManager.item);
			return null;
		}

		// Input data is attached to the page number, matching how initAnnotations reads it back.
		EBookAnnotationImpl anno = new EBookAnnotationImpl();
		anno.type = EBookAnnotation.Type.INPUTDATA;
		EBookPageInfo pageInfo = getPageInfo(viewManager.item.getIndex());
		anno.pageNo = pageInfo.getPageNo();
		anno.sectionTitle = pageInfo.getSectionTitle();
		anno.resId = viewManager.item.getEpubResourceIdentifier();
		PageNoFrgSelImpl pageSelector = new PageNoFrgSelImpl();
		pageSelector.pageNo = pageInfo.getPageNo();
		anno.frgSel = pageSelector;
		anno.selectionText = data;

		return anno;
	}

	/**
	 * Converts the script's match array into match items, skipping entries that fail to parse.
	 */
	private List<MatchItem> makeSearchResult(ResourceViewManager viewManager, 
			String keyword, JSONArray jsonResult) {
		List<MatchItem> matches = new ArrayList<MatchItem>(jsonResult.length());
		for (int i = 0; i < jsonResult.length(); i++) {
			try {
				JSONObject jobj = jsonResult.getJSONObject(i);
				MatchItemImpl matchItem = new MatchItemImpl();
				matchItem.keyword = keyword;
				matchItem.seq = jobj.getInt("SEQ");
				matchItem.resId = viewManager.item.getEpubResourceIdentifier();
				TextFrgSelImpl textFrgSel = new TextFrgSelImpl();
				textFrgSel.startInd = jobj.getInt("START_INDEX");
				textFrgSel.endInd = jobj.getInt("END_INDEX");
				matchItem.frgSel = textFrgSel;
				// PAGE is one-based within the item: PAGE 3 with starting page 15 gives book page
				// 17.
				matchItem.pageNo = jobj.getInt("PAGE")
						+ viewManager.item.getStartingPageNo() - 1;
				matchItem.sentence = jobj.getString("SENTENCE");
				// Each match takes the section title of its item's page info.
				matchItem.sectionTitle = mAdapter
						.getPageInfo(viewManager.item.getIndex()).getSectionTitle();
				matches.add(matchItem);
			} catch (Exception e) {
				StringUtils.log("error occurs while making search results. ", e, TAG);
			}
		}
		return matches;
	}

	/**
	 * Converts the media search array into tag items, skipping entries of unknown type or with
	 * unreadable fields.
	 */
	private List<EpubTagItem> makeTagResult(ResourceViewManager viewManager,
			JSONArray jsonResult) {
		List<EpubTagItem> tagList = new ArrayList<EpubTagItem>(
				jsonResult.length());
		for (int i = 0; i < jsonResult.length(); i++) {
			try {
				JSONObject jobj = jsonResult.getJSONObject(i);
				// getTagType returns null for media types it does not map.
				EpubTagItem.TagType type = getTagType(jobj);
				if (type == null)
					continue;

				EpubTagItemImpl tagItem = new EpubTagItemImpl();
				tagItem.type = type;
				tagItem.name = jobj.getString("ITEM_TITLE");
				tagItem.seq = jobj.getInt("SEQ");
				tagItem.resId = viewManager.item.getEpubResourceIdentifier();
				// Tags are placed on the item's starting page; the script reply gives no page.
				tagItem.pageNo = viewManager.item.getStartingPageNo();
				tagList.add(tagItem);
			} catch (Exception e) {
				StringUtils.log("error occurs while making media search results. ", e, TAG);
			}
		}
		return tagList;
	}

	/**
	 * Pauses media of a view leaving the foreground; views that never finished init have nothing
	 * to pause.
	 */
	private void onLeaveForegroundViewState(ResourceViewManager manager) {
		if (!manager.isPageInit)
			return;

		manager.epubInterface.IN3_pauseAllMedia();
	}

	/**
	 * Reads id, type, text and colour from a script annotation object; if any required key cannot
	 * be read the whole result is null.
	 */
	private EBookAnnotationImpl parseToAnnotation(JSONObject jobjAnno) {
		EBookAnnotationImpl anno = new EBookAnnotationImpl();
		try {
			anno.id = convIdFromEngine(jobjAnno.getString("MARKER_ID"));
			anno.type = getAnnoType(jobjAnno);
			anno.selectionText = jobjAnno.getString("SELECTION_TEXT");
			anno.color = jobjAnno.getString("BG_COLOR");

		} catch (Exception e) {
			StringUtils.log("parseToAnnotation] ", e, TAG);
			anno = null;
		}
		return anno;
	}

	/**
	 * Starts a new pagination pass, cancelling any earlier one; cancel(false) does not interrupt
	 * the running loop, so its loaded views still finish.
	 */
	private void paginate() {
		if (mAdapter == null)
			return;

		// The replaced task stays silent on completion because the worker checks
		// mCurrPaginateTask.
		if (mCurrPaginateTask != null) {
			mCurrPaginateTask.cancel(false);
		}
		mCurrPaginateTask = new BackgroundTaskLaucher(getPaginateWorker());
		mCurrPaginateTask.execute();
	}

	/**
	 * Posts the notification so it runs on the UI thread after the current message.
	 */
	private void postCallback(CallbackDoer callback) {
		mUiHandler.post(callback);
	}

	/**
	 * Posts a script command to the UI thread; unlike callJsCmd it returns no reply, and results
	 * come back as callbacks.
	 */
	private void postJsCmd(WebView view, String command,
			String param) {
		Runnable doer = new EpubEngine.JsCommandRunnable(
				command, param, view);
		mUiHandler.post(doer);
	}

	/**
	 * Asks the page whether it shows a bookmark; a failed call or unreadable reply counts as no
	 * bookmark.
	 */
	private boolean queryBookmarkStatus(ResourceViewManager viewManager) {
		JSONObject result = callJsCmd(viewManager,
				"IN3_CMD_ACTION_QUERY_BOOKMARK_STATUS", null, 3000);
		if (result == null) {
			Log.i(TAG, "fail to call IN3_CMD_ACTION_QUERY_BOOKMARK_STATUS");
			return false;
		}

		boolean hasBookmark = false;
		try {
			hasBookmark = result.getBoolean("HAS_BOOKMARK");
		} catch (JSONException e) {
			Log.d(TAG, e + " target=" + viewManager.item.getResourceItem().getResourcePath());
		}
		return hasBookmark;
	}

	/**
	 * Builds the script form of a stored annotation. The marker id is converted to the script
	 * form, BG_COLOR is left out when the annotation has no colour, the character range is added
	 * only for text selectors, and LINK_TYPE is added only for hyperlinks.
	 */
	private JSONObject readAnnotation(EBookAnnotation anno,
			ResourceViewManager viewManager) {
		boolean hasMemo = anno.getType() == EBookAnnotation.Type.MEMO;
		boolean hasRecord = anno.getType() == EBookAnnotation.Type.RECORD;
		boolean hasLink = anno.getType() == EBookAnnotation.Type.HYPERLINK;

		JSONObject jobjAnno = new JSONObject();
		try {
			jobjAnno.put("MARKER_ID",
					convIdToEngine(anno.getId()));
			// The colour key is omitted rather than sent as null.
			if (anno.getAnnotationColor() != null)
				jobjAnno.put("BG_COLOR",
						anno.getAnnotationColor());
			jobjAnno.put("HAS_MEMO", hasMemo);
			jobjAnno.put("HAS_RECORD", hasRecord);
			jobjAnno.put("HAS_LINK", hasLink);
			String layoutMode = getIconLayout(viewManager);
			jobjAnno.put("LAYOUT_MODE", layoutMode);

			EBookFragmentSelector frgSel = anno
					.getFragmentSelector();
			// Non-text selectors give no range; the script then gets only the id and flags.
			if (frgSel != null
					&& frgSel.getSelectorType() == EBookFragmentSelector.SelectorType.TEXT) {
				EBookTextFrgSelector textFrgSel = (EBookTextFrgSelector) frgSel;
				jobjAnno.put("START_INDEX", textFrgSel.getStartIndex());
				jobjAnno.put("END_INDEX", textFrgSel.getEndIndex());
			}

			// LINK_TYPE uses the numeric codes of getLinkTypeValue.
			if (hasLink) {
				jobjAnno.put("LINK_TYPE", getLinkTypeValue(anno
						.getHyperlinkType()));
			}
		} catch (JSONException e) {
			StringUtils.log("readAnnotation] ", e, TAG);
		}
		return jobjAnno;
	}

	/**
	 * Builds the script form of a bookmark; bookmarks without a text selector give null and are
	 * not sent.
	 */
	private JSONObject readBookmark(EBookAnnotation anno,
			ResourceViewManager viewManager) {
		JSONObject jobjAnno = new JSONObject();
		try {
			jobjAnno.put("MARKER_ID",
					convIdToEngine(anno.getId()));
			EBookFragmentSelector frgSel = anno.getFragmentSelector();
			// The start index alone locates the bookmark; endInd is not used.
			if (frgSel == null
					|| frgSel.getSelectorType() != EBookFragmentSelector.SelectorType.TEXT)
				return null;
			
			EBookTextFrgSelector textFrgSel = (EBookTextFrgSelector) frgSel;
			jobjAnno.put("MARKER_INDEX", textFrgSel.getStartIndex());
		} catch (Exception e) {
			StringUtils.log("readBookmark] ", e, TAG);
		}
		return jobjAnno;
	}

	/**
	 * Builds a DRAWING annotation for a view's current page. With the native controller the export
	 * is used as is, and null becomes ""; through the script, a failed call or an empty drawing
	 * array gives null, so no annotation is built.
	 */
	private EBookAnnotation buildDrawingAnnotation(
			ResourceViewManager viewManager) {
		
		// get drawings.
		String data;
		// The controller branch always yields an annotation, even with nothing drawn.
		if (mUseDrawingController) {
			data = viewManager.view.exportDrawings();
		} else {
			JSONObject result = callJsCmd(viewManager,
					"IN3_CMD_EXPORT_DRAWING", "", 3000L);
			if (result == null)
				return null;
			
			try {
				JSONArray jarrDrawing = result.getJSONArray("DRAWINGS");
				if (jarrDrawing == null || jarrDrawing.length() == 0)
					return null;
				
				data = jarrDrawing.toString();
				
			} catch (Exception e) {
				Log.i(TAG, "error occurs while retrieving drawing data. " + e);
				Log.d(TAG, "res=" + viewManager.item);
				return null;
			}
		}
		// An empty string rather than null is stored as selectionText.
		if (data == null)
			data = "";
		
		EBookAnnotationImpl anno = new EBookAnnotationImpl();
		anno.type = EBookAnnotation.Type.DRAWING;
		EBookPageInfo pageInfo = getPageInfo(viewManager.item.getIndex());
		anno.pageNo = pageInfo.getPageNo();
		anno.sectionTitle = pageInfo.getSectionTitle();
		anno.resId = viewManager.item.getEpubResourceIdentifier();
		PageNoFrgSelImpl pageSelector = new PageNoFrgSelImpl();
		pageSelector.pageNo = pageInfo.getPageNo();
		anno.frgSel = pageSelector;
		anno.selectionText = data;
		
		return anno;
	}

	// Clears the bookmarks of the view and returns the IDs of the cleared bookmarks.
	private String[] clearBookmark(ResourceViewManager viewManager) {
		// Synchronous call with a 3 second timeout; a null reply or an unreadable MARKER_ID_LIST
		// gives null, and ids come back with the "urn:uuid:" prefix.
		JSONObject result = callJsCmd(viewManager,
				"IN3_CMD_ACTION_CLEAR_BOOKMARK", null, 3000L);
		if (result == null) {
			Log.i(TAG, "fail to call IN3_CMD_ACTION_CLEAR_BOOKMARK");
			return null;
		}

		try {
			JSONArray jarrMarkIdList = result.getJSONArray("MARKER_ID_LIST");
			// An empty list gives an empty array, which differs from the null failure result.
			String[] markIdList = new String[jarrMarkIdList.length()];
			for (int i = 0; i < markIdList.length; i++) {
				markIdList[i] = convIdFromEngine(jarrMarkIdList.getString(i));
			}
			return markIdList;
		} catch (Exception e) {
			Log.i(TAG, "error occurs while clearing book marks.");
			Log.d(TAG, e + " target=" + viewManager.item.getResourceItem().getResourcePath());
		}
		return null;
	}

	/**
	 * Deletes one bookmark through a synchronous script call; success means the first id in the
	 * reply equals the annotation's id.
	 */
	private boolean removeBookmark(
			ResourceViewManager viewManager,
			EBookAnnotation anno) {
		JSONObject param = null;
		try {
			JSONArray jarrMarkerId = new JSONArray();
			jarrMarkerId.put(convIdToEngine(anno
					.getId()));
			param = new JSONObject();
			param.put("BOOKMARK_LIST", jarrMarkerId);
		} catch (Exception e) {
			StringUtils.log("Error occurs while building parameters. ", e, TAG);
		}

		// A reply that cannot be read, or that names a different marker, is treated as failure.
		JSONObject result = callJsCmd(viewManager,
				"IN3_CMD_ACTION_DELETE_BOOKMARKS",
				param.toString(), 3000L);
		try {
			// Only the first id is compared because a single id was sent.
			JSONArray jarrMarkIdList = result.getJSONArray("MARKER_ID_LIST");
			String id = convIdFromEngine(jarrMarkIdList.getString(0));
			return anno.getId().equals(id);
		} catch (Exception e) {
			StringUtils.log("Error occurs while validating return parameters. ", e, TAG);
		}
		return false;
	}

	// Creates an annotation on the current text selection.
	// For hyperlinks, extra carries the hyperlink type.
	@Override
	public void createAnnotation(EBookAnnotation.Type type, String color,
			Object extra,
			EBookEngine.AnnotationListener listener) {
		// Requires an active selection; every failure path reports null and false to the listener,
		// which may be null.
		if (mViewIndexOnSelection < 0) {
			Log.i(TAG, "no selection.");
			if (listener != null)
				listener.onAnnotationComplete(null, false);
			return;
		}

		// The annotation is made in the view that holds the selection, not necessarily the current
		// one.
		ResourceViewManager manager = mResourceViewManagerList.get(mViewIndexOnSelection);
		JSONObject jobjAnno = createBaseAnnotation(type, manager);
		try {
			jobjAnno.put("BG_COLOR", color);
			if (type == EBookAnnotation.Type.HYPERLINK) {
				jobjAnno.put("LINK_TYPE",
						getLinkTypeValue((EBookAnnotation.HyperlinkType) extra));
			}
		} catch (JSONException e) {
			Log.i(TAG, "error occurs while creating annotation " + type);
			Log.d(TAG, "target=" + manager.item.getResourceItem().getResourcePath()
					+ " / error=" + e);
		}

		// The script marks the selection and returns the new annotation's data, or null on
		// timeout.
		JSONObject result = callJsCmd(manager, "IN3_CMD_ACTION_MARK_ANNOTATION",
				jobjAnno.toString(), 3000L);
		if (result == null) {
			if (listener != null)
				listener.onAnnotationComplete(null, false);
			return;
		}

		// Id, type, text and colour come from the script's reply rather than from the arguments.
		EBookAnnotationImpl anno = parseToAnnotation(result);
		if (anno == null) {
			if (listener != null)
				listener.onAnnotationComplete(null, false);
			return;
		}

		try {
			// PAGE is one-based within the item: PAGE 2 with starting page 40 gives book page 41.
			int pageNoInSpine = result.getInt("PAGE")
					+ manager.item.getStartingPageNo() - 1;
			anno.pageNo = pageNoInSpine;
			anno.sectionTitle = mAdapter
					.getPageInfo(manager.item.getIndex()).getSectionTitle();
			anno.resId = manager.item.getEpubResourceIdentifier();
			TextFrgSelImpl textFrgSel = new TextFrgSelImpl();
			// The indices arrive here as strings and are parsed, unlike the integer reads
			// elsewhere.
			textFrgSel.startInd = Integer.parseInt(result
					.getString("START_INDEX"));
			textFrgSel.endInd = Integer.parseInt(result.getString("END_INDEX"));
			anno.frgSel = textFrgSel;

			// Hyperlinks keep the type passed in extra; without one the type becomes ETC.
			if (anno.type == EBookAnnotation.Type.HYPERLINK) {
				if (extra != null)
					anno.hyperlinkType = (EBookAnnotation.HyperlinkType) extra;
				else
					anno.hyperlinkType = EBookAnnotation.HyperlinkType.ETC;
			}
		} catch (Exception e) {
			Log.i(TAG, "error occurs while creating annotation " + type);
			Log.d(TAG, e + " target=" + manager.item.getResourceItem().getResourcePath());
			if (listener != null)
				listener.onAnnotationComplete(null, false);
			return;
		}

		// Selection is cleared only after success, so a failed mark leaves the selection in place.
		clearSelection();

		if (listener != null)
			listener.onAnnotationComplete(anno, true);
	}

	/**
	 * Removes an annotation from the page when its item is loaded. Drawings are cleared through
	 * the script and input data needs no removal; both report success. Other types go through a
	 * synchronous delete.
	 */
	@Override
	public void deleteAnnotation(EBookAnnotation anno,
			EBookEngine.AnnotationListener listener) {

		// Only EPUB resource identifiers can be matched to a spine item.
		if (!(anno.getResourceIdentifier() instanceof EpubResourceIdentifier)) {
			if (listener != null) {
				listener.onAnnotationComplete(anno, false);
			}
			return;
		}

		PaginatedItem item = mAdapter.getItemByResource((EpubResourceIdentifier) anno.getResourceIdentifier());
		if (item ==  null || !item.hasResource()) {
			if (listener != null) {
				listener.onAnnotationComplete(anno, false);
			}
			return;
		}

		ResourceViewManager manager = getManager(item);
		// When the item's view holds another item, nothing is rendered there, so success is
		// reported without any script call.
		if (!item.equals(manager.item)) {
			if (listener != null) {
				listener.onAnnotationComplete(anno, true);
			}
			return;
		}

		// A drawing delete clears the whole drawing layer of that view.
		if (EBookAnnotation.Type.DRAWING == anno.getType()) {
			mUiHandler
					.post(new EpubEngine.DrawingClearRunnable(manager.epubInterface));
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

		// The listener gets whatever the script confirmed.
		boolean result = removeAnnotation(manager, anno);
		if (listener != null) {
			listener.onAnnotationComplete(anno, result);
		}
	}

	/**
	 * Deletes an annotation through a synchronous script call; success means the reply's
	 * MARKER_ID, prefixed, equals the annotation id.
	 */
	private boolean removeAnnotation(
			ResourceViewManager viewManager, EBookAnnotation anno) {
		// The full annotation object is sent so the script can find the mark by id and range.
		JSONObject jobjAnno = readAnnotation(anno, viewManager);

		JSONObject result = callJsCmd(viewManager,
				"IN3_CMD_ACTION_DELETE_ANNOTATION", jobjAnno.toString(),
				3000L);
		if (result == null) {
			Log.i(TAG, "fail to call IN3_CMD_ACTION_DELETE_ANNOTATION with "
					+ jobjAnno);
			return false;
		}

		String markerId;
		boolean ok = false;
		try {
			markerId = convIdFromEngine(result.getString("MARKER_ID"));
			String srcId = anno.getId();
			ok = srcId.equals(markerId);
		} catch (Exception e) {
			Log.i(TAG, "error occurs while deleting annotation " + anno.getId());
			StringUtils.log("deleteAnnotation] ", e, TAG);
		}
		return ok;
	}

	// Deletes all bookmarks of the currently shown pages (both pages of a spread).
	@Override
	public String[] clearBookmark() {
		// Operates on the current view; on a fixed-layout spread the partner page's ids are
		// appended after the current page's ids.
		ResourceViewManager viewManager = mResourceViewManagerList.get(mCurrViewingIndex);
		String[] result1 = clearBookmark(viewManager);
		// Despite its name, paginated holds whether the rendition is shown as a spread.
		boolean paginated = shouldSpread(viewManager.rendition);
		String[] result2 = null;
		if (paginated && viewManager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED) {
			PaginatedItem spreadItem = null;
			if (viewManager.item.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT) {
				spreadItem = mAdapter.getItemByOffset(viewManager.item, 1);
			} else if (viewManager.item.getSpreadPlace() == PaginatedItem.SpreadPlace.RIGHT) {
				spreadItem = mAdapter.getItemByOffset(viewManager.item, -1);
			}
			
			if (spreadItem != null) {
				viewManager = getManager(spreadItem);
				result2 = clearBookmark(viewManager);
				
				// Arrays are merged only when at least one id was cleared; otherwise result1,
				// possibly null, is returned as is.
				int totalLength = (result1 != null ? result1.length : 0)
						+ (result2 != null ? result2.length : 0);
				if (totalLength != 0) {
					String[] total = new String[totalLength];
					int startIndex = 0;
					if (result1 != null) {
						System.arraycopy(result1, 0, total, 0, result1.length);
						startIndex = result1.length;
					}
					if (result2 != null) {
						System.arraycopy(result2, 0, total, startIndex,
								result2.length);
					}
					result1 = total;
				}
			}
		}
		return result1;
	}

	/**
	 * Clears drawings only on foreground views, i.e. the current page and its spread partner.
	 */
	@Override
	public void clearDrawings() {
		for (ResourceViewManager viewManager : mResourceViewManagerList) {
			if (viewManager.state == ResourceViewInfo.State.FOREGROUND) {
				if (mUseDrawingController) {
					viewManager.view.clearDrawings();
				} else {
					viewManager.epubInterface.IN3_clearDrawings();
				}
			}
		}
	}
	
	/**
	 * Clears the selection in the view that holds it and resets the engine to no selection.
	 */
	@Override
	public void clearSelection() {
		if (mViewIndexOnSelection < 0)
			return;
		
		mResourceViewManagerList.get(mViewIndexOnSelection).view.clearSelection();
		mViewIndexOnSelection = -1;
	}

	/**
	 * Starts a fresh all-items text search; an earlier search task is cancelled, and its views
	 * still in flight finish with this worker's current keyword.
	 */
	@Override
	public void findAll(String keyword) {
		if (mCurrTextSearchTask != null) {
			mCurrTextSearchTask.cancel(false);
		}
		// Surrounding whitespace is trimmed before the keyword goes to the script.
		keyword = keyword.trim();
		TextSearchWorker worker = getTextSearchWorker();
		worker.keyword = keyword;
		mCurrTextSearchTask = new BackgroundTaskLaucher(worker);
		mCurrTextSearchTask.execute();
	}

	/**
	 * Media-tag search runs only for digital textbooks; other book types return at once.
	 */
	@Override
	public void findMultiMediaTag() {
		if (mAdapter == null
				|| mAdapter.getEBookType() != EBook.EBookType.DIGITAL_TEXTBOOK)
			return;

		// As with pagination, the older task is cancelled without interrupting it.
		if (mCurrMediaSearchTask != null) {
			mCurrMediaSearchTask.cancel(false);
		}
		mCurrMediaSearchTask = new BackgroundTaskLaucher(getMediaSearchWorker());
		mCurrMediaSearchTask.execute();
	}

	@Override
	public void findNext(String keyword) {
	}

	@Override
	public void findPrev(String keyword) {
	}

	@Override
	public EpubWebViewInterface.DrawingMode getDrawingMode() {
		// Not supported.
		return null;
	}

	/**
	 * Reads the current view's item, so it needs a load to have happened once an adapter is set.
	 */
	@Override
	public int getCurrentItemIndex() {
		return mAdapter != null ? 
				mResourceViewManagerList.get(mCurrViewingIndex).item.getIndex() : -1;
	}
	
	/**
	 * Returns drawing annotations of the foreground views, or null when none were built.
	 */
	@Override
	public List<EBookAnnotation> getDrawing() {
		List<EBookAnnotation> annoList = null;
		for (ResourceViewManager viewManager : mResourceViewManagerList) {
			if (viewManager.state == ResourceViewInfo.State.FOREGROUND) {
				EBookAnnotation anno = buildDrawingAnnotation(viewManager);
				if (anno == null)
					continue;
				
				if (annoList == null)
					annoList = new ArrayList<EBookAnnotation>(2);
				annoList.add(anno);
			}
		}
		return annoList;
	}

	/**
	 * Returns input-data annotations of the foreground views, or null when none were built.
	 */
	public List<EBookAnnotation> getDtextInputData() {
		List<EBookAnnotation> annoList = null;
		for (ResourceViewManager viewManager : mResourceViewManagerList) {
			if (viewManager.state == ResourceViewInfo.State.FOREGROUND) {
				EBookAnnotation anno = buildDtextInputDataAnno(viewManager);
				if (anno == null)
					continue;
				
				if (annoList == null)
					annoList = new ArrayList<EBookAnnotation>(2);
				annoList.add(anno);
			}
		}
		return annoList;
	}
	
	/**
	 * Null while unpaginated; otherwise the adapter gives the selector for pageNo inside its item.
	 */
	@Override
	public EBookFragmentSelector getFrgSelByPage(int pageNo) {
		if (!isPaginated())
			return null;
		
		PaginatedItem item = mAdapter.getItemByPage(pageNo);
		return mAdapter.getFragmentSelector(item, pageNo);
	}

	@Override
	public int getIntroPageCount() {
		return mAdapter != null ? mAdapter.getIntroPageCount()
				: 0;
	}

	/**
	 * -1 means no adapter, as opposed to a book with no items.
	 */
	@Override
	public int getItemCount() {
		return mAdapter != null ? mAdapter.getCount() : -1;
	}

	@Override
	public NavInfo getNavInfo() {
		return mAdapter != null ? mAdapter.getNavInfo() : null;
	}

	/**
	 * Available-item navigation applies to digital textbooks only; -1 means none or not
	 * applicable.
	 */
	public int getNextAvailableItem(int index) {
		if (mAdapter == null)
			return -1;

		if (mAdapter.getEBookType() != EBook.EBookType.DIGITAL_TEXTBOOK)
			return -1;

		PaginatedItem nextItem = mAdapter.getNextAvailableItem(index);
		if (nextItem == null)
			return -1;
		return nextItem.getIndex();
	}

	/**
	 * A null resId means the current item.
	 */
	@Override
	public String getPackagePath(EBookResourceIdentifier resId) {
		if (mAdapter == null)
			return null;

		// Needs a current view when resId is null.
		EBookResourceIdentifier targetResId = resId == null
				? mAdapter.getResourceIdentifier(mResourceViewManagerList.get(mCurrViewingIndex).item.getIndex())
				: resId;
		return mAdapter.getPackagePath((EpubResourceIdentifier) targetResId);
	}

	/**
	 * -1 while unpaginated or without adapter.
	 */
	@Override
	public int getPageCount() {
		return isPaginated() ? mAdapter.getPageCount() : -1;
	}

	/**
	 * Null while unpaginated; initAnnotations relies on this to postpone drawing import.
	 */
	@Override
	public EBookPageInfo getPageInfo(int spineIndex) {
		return isPaginated() ? mAdapter.getPageInfo(spineIndex) : null;
	}

	@Override
	public EBookPageInfo getPageInfo(
			EBookResourceIdentifier uri,
			EBookFragmentSelector frgSel) {
		return (isPaginated() && (uri instanceof EpubResourceIdentifier)) ? 
				mAdapter.getPageInfo((EpubResourceIdentifier)uri, frgSel) : null;
	}

	/**
	 * Page numbers are 0 while unpaginated.
	 */
	@Override
	public int getPageNo(int spineIndex) {
		return isPaginated() ? 
				mAdapter.getItem(spineIndex).getStartingPageNo() : 0;
	}

	/**
	 * Creates the settings on first use under the engine lock; the volatile field lets later
	 * callers skip locking.
	 */
	public PreferenceSettings getPreferenceSettings() {
		if (mPrefSettings == null) {
			// Uses the same monitor as the worker pool and saveThumbnail, so creation can wait
			// briefly behind those.
			synchronized (this) {
				if (mPrefSettings == null) {
					mPrefSettings = new PreferenceSettingsImpl();
				}
			}
		}
		return mPrefSettings;
	}

	public int getPrevAvailableItem(int index) {
		if (mAdapter == null)
			return -1;

		if (mAdapter.getEBookType() != EBook.EBookType.DIGITAL_TEXTBOOK)
			return -1;

		PaginatedItem prevItem = mAdapter.getPrevAvailableItem(index);
		if (prevItem == null)
			return -1;
		return prevItem.getIndex();
	}

	/**
	 * Null while unpaginated.
	 */
	@Override
	public EBookResourceIdentifier getResIdByPage(int pageNo) {
		return isPaginated() ? 
				mAdapter.getResourceIdentifierByPage(pageNo) : null;
	}

	public List<EpubResourceView> getResourceViewList() {
		return mResourceViewList;
	}

	public EpubEngine.ResourceViewingModelImpl getResourceViewingState() {
		return mResourceViewingModel;
	}

	@Override
	public int getStartPageNumber() {
		return mAdapter != null ? mAdapter.getStartPageNumber() 
				: 0;
	}

	public List<EpubResourceView> getWorkerResourceViewList() {
		return mWorkerResourceViewList;
	}

	/**
	 * Hides only when a fullscreen video is showing.
	 */
	@Override
	public void hideFullScreenVideo() {
		if (mFullScreenViewIndex != -1)
			hideFullScreenVideo(mFullScreenViewIndex);
	}

	@Override
	public boolean isExistMediaOverlay() {
		return mAdapter != null ? mAdapter.isExistMediaOverlay()
				: false;
	}

	@Override
	public boolean isPaginated() {
		return mAdapter != null ? mAdapter.isPaginated() 
				: false;
	}

	/**
	 * Pauses media in every initialised viewing view; views that never finished init are skipped.
	 */
	@Override
	public void onCloseEngine() {
		if (mResourceViewManagerList == null)
			return;

		for (ResourceViewManager viewManager : mResourceViewManagerList) {
			if (viewManager == null)
				continue;

			if (viewManager.isPageInit) {
				viewManager.epubInterface.IN3_pauseAllMedia();
			}
		}
	}

	/**
	 * Switches zoom mode only when orientation really flips, recomputes foreground views, tells
	 * listeners synchronously, forwards the change to the adapter and re-paginates if the adapter
	 * reports the book as unpaginated.
	 */
	public void onConfigurationChanged(Configuration newConfig) {

		boolean prevOrientation = mEngineLayoutState.isPortrait;
		boolean currOrientation = newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
		// Portrait gets OVERVIEW and landscape FIT_WIDTH, matching initEngineState.
		if (!prevOrientation && currOrientation)
			initLayoutStateForPortrait();
		else if (prevOrientation && !currOrientation)
			initLayoutStateForLandscape();

		// Without an adapter nothing is loaded yet, so only the layout state changes.
		if (mAdapter != null) {
			updateResourceViewInfo();
			mResourceViewingModel.updateView(false);
			mAdapter.onConfigurationChanged(newConfig);
			// Pagination is posted so the adapter and views settle on the new configuration first.
			if (!mAdapter.isPaginated()) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						paginate();
					}
				});
			}
		}
	}

	/**
	 * The pool is shut down and dropped; getThreadPoolExecutor would create a new one on the next
	 * thumbnail request.
	 */
	@Override
	public void onDestroy() {
		if (mThreadPoolExecutor != null) {
			mThreadPoolExecutor.shutdown();
			mThreadPoolExecutor = null;
		}
	}

	/**
	 * Pushes annotations again into every viewing view, loaded or not; views without an item are
	 * skipped by initAnnotations.
	 */
	@Override
	public void reloadAnnotations() {
		for (ResourceViewManager viewManager : mResourceViewManagerList) {
			initAnnotations(viewManager);
		}
	}

	/**
	 * Shows a spine item from its first column, reusing it if already loaded; a missing resource
	 * is reported to the client and gives false.
	 */
	@Override
	public boolean goTo(int spineIndex) {
		if (mAdapter ==  null) {
			return false;
		}
		
		PaginatedItem item = mAdapter.getItem(
				spineIndex); 
		// The unavailable notice carries the adapter's identifier for the index even though the
		// item has no resource.
		if (item == null || !item.hasResource()) {
			Log.i(TAG, "fail to get item at " + spineIndex);
			OnResourceUnavailableCallback callback = new OnResourceUnavailableCallback(
					mAdapter.getResourceIdentifier(spineIndex));
			mUiHandler.post(callback);
			return false;
		}

		load(item, null, false);
		return true;
	}

	/**
	 * Opens the resource; a rate selector becomes a pending movement and any other selector opens
	 * the item at its start.
	 */
	@Override
	public boolean goTo(
			EBookResourceIdentifier resId,
			EBookFragmentSelector frgSel) {
		if (resId == null || !(resId instanceof EpubResourceIdentifier))
			return false;
		
		EpubResourceIdentifier epubResId = (EpubResourceIdentifier) resId;
		if (epubResId.getSpineIndex() < 0)
			return false;
		
		if (mAdapter == null)
			return false;

		// The item comes from the adapter's lookup; the spine index on the identifier is only
		// checked to be non-negative.
		PaginatedItem item = mAdapter.getItemByResource(epubResId);
		if (item == null || !item.hasResource()) {
			Log.i(TAG, "fail to get resource " + resId.getUri());
			OnResourceUnavailableCallback callback = new OnResourceUnavailableCallback(
					epubResId);
			mUiHandler.post(callback);
			return false;
		}
	
		load(item, frgSel != null
				&& frgSel.getSelectorType() == EBookFragmentSelector.SelectorType.RATE ? 
						createPendingMoveByFrgSel(frgSel) : null, false);
		return true;
	}
	
	/**
	 * Opens the item containing the match and jumps to it by keyword and sequence; the column is
	 * one-based: page 17 in an item starting at 15 gives column 3.
	 */
	@Override
	public boolean goToMatchItem(MatchItem matchItem) {
		if (!isPaginated())
			return false;

		if (matchItem == null)
			return false;

		PaginatedItem item = mAdapter.getItemByPage(matchItem.getPageNo());
		if (item == null || !item.hasResource()) {
			Log.i(TAG, "fail to get resource for page " + matchItem.getPageNo());
			OnResourceUnavailableCallback callback = new OnResourceUnavailableCallback(
					mAdapter.getResourceIdentifierByPage(matchItem.getPageNo()));
			mUiHandler.post(callback);
			return false;
		}
		// Column from page: page minus starting page plus one.
		int column = matchItem.getPageNo()
				- item.getStartingPageNo() + 1;
		load(item,
				createPendingMoveBySearchResult(matchItem.getKeyword(),
						matchItem.getSequence(), column), false);
		return true;
	}

	/**
	 * Advances one screen, walking into following items as needed. In a landscape spread the step
	 * is 2 from a left page or left column, otherwise 1. E.g. 5 columns at offset 3 with step 2:
	 * step becomes 1 at the item end, the next item starts at offset 0 and the step drops to 0,
	 * landing on its column 1.
	 */
	@Override
	public boolean goToNext() {
		if (mAdapter == null)
			return false;

		int offset = 0;
		int targetColumn = 0;
		ResourceViewManager viewManager = mResourceViewManagerList.get(mCurrViewingIndex);
		PaginatedItem item = viewManager.item;
		// Spread stepping applies only in landscape: fixed layout steps two from a left page,
		// reflowable from an even offset, which is the left column.
		if (!isScreenPortrait() 
				&& viewManager.shouldSpread()
				&& (viewManager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED
				&& item.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT
				|| viewManager.rendition.getLayout() == Rendition.Layout.REFLOWABLE
				&& viewManager.pageOffset % 2 == 0)) {
			offset = 2;
		} else {
			offset = 1;
		}

		int pageOffset = viewManager.pageOffset;
		// Navigation waits until the current view has loaded and knows its column.
		if (!viewManager.isResourceLoaded || pageOffset < 0) {
			Log.d(TAG, "resource aren't loaded yet.");
			return false;
		}

		// Each pass consumes the columns left in the current item, then one more step to enter the
		// next item's first column.
		while (pageOffset + offset >= item.getColumnCount()) {
			int columnCount = item.getColumnCount();

			// Subtracts the columns still ahead in this item: at offset 4 of 5 nothing is
			// subtracted.
			offset -= columnCount - pageOffset - 1;
			
			PaginatedItem nextItem = mAdapter.getItemByOffset(item, 1);
			// At the end of the book the step is clamped to the item's last column and the client
			// hears either last page or cannot go further.
			if (nextItem == null || !nextItem.hasResource()) {
				offset = columnCount - 1 - pageOffset;
				if (mEngineClient != null) {
					if (item.getIndex() == mAdapter.getCount() - 1) {
						mEngineClient.onLastPageHit();
					} else {
						mEngineClient.onCantGoToNext();
					}
				}
				break;
			}
			// Moving into an item whose view has not finished init is refused, since its column
			// count is unknown.
			if (!getManager(nextItem).isPageInit
					|| nextItem.getColumnCount() < 1) {
				Log.d(TAG, "page aren't initiated.");
				return false;
			}
			item = nextItem;
			pageOffset = 0;
			offset--;
		}
		// One-based target column; column 1 needs no movement because a fresh load starts there.
		targetColumn = pageOffset + offset + 1;
		load(item,
				targetColumn == 1 ? null : createPendingMoveByColumnNo(targetColumn),
				false);

		return true;
	}

	/**
	 * Opens the item containing pageNo at the matching column: page 17 in an item starting at 15
	 * gives column 3.
	 */
	@Override
	public boolean goToPage(int pageNo) {
		if (!isPaginated())
			return false;

		PaginatedItem item = mAdapter.getItemByPage(pageNo);
		if (item == null || !item.hasResource()) {
			Log.i(TAG, "fail to get resource for page " + pageNo);
			OnResourceUnavailableCallback callback = new OnResourceUnavailableCallback(
					mAdapter.getResourceIdentifierByPage(pageNo));
			mUiHandler.post(callback);
			return false;
		}

		// Despite its name, this is a one-based column, not an offset.
		int pageOffset = pageNo
				- item.getStartingPageNo() + 1;
		load(
				item,
				createPendingMoveByColumnNo(pageOffset), false);

		return true;
	}

	/**
	 * Goes back one screen, walking into preceding items. With fixed-layout spreads the step is 2
	 * from a left page and 3 from a right page, landing on the previous spread's left page.
	 * Reflowable spreads use 2 or 3 the same way by column parity.
	 */
	@Override
	public boolean goToPrev() {
		if (mAdapter == null)
			return false;
		
		int offset;
		int targetColumn;
		ResourceViewManager viewManager = mResourceViewManagerList.get(mCurrViewingIndex);
		PaginatedItem item = viewManager.item;
		// Portrait or no spread means a one-column step.
		if (isScreenPortrait() || !viewManager.shouldSpread()) {
			offset = 1;
		} else {
			// Fixed spreads hold one item per page, so from a right page three items back is the
			// previous left page.
			if (viewManager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED) {
				offset = item.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT ? 
						1 + 1 : 2 + 1;
			} else if (viewManager.rendition.getLayout() == Rendition.Layout.REFLOWABLE) {
				// An even offset is a left column: step 2 reaches the previous pair's left column;
				// from a right column step 3 does.
				offset = viewManager.pageOffset % 2 == 0 ? 1 + 1 : 2 + 1;
			} else {
				offset = 1;
			}
		}

		int pageOffset = viewManager.pageOffset;
		if (!viewManager.isResourceLoaded || pageOffset < 0) {
			Log.d(TAG, "resource aren't loaded yet.");
			return false; 
		}

		int minusColumns;
		// Each pass enters the previous item at its last column and consumes one step for the
		// crossing: offset 0 with step 2 in a 4-column item gives offset 3 and step 1, landing on
		// column 3.
		while (pageOffset - offset < 0) {
			minusColumns = offset - pageOffset;

			PaginatedItem prevItem = mAdapter.getItemByOffset(item, -1);
			// At the start of the book the step shrinks so the target is the current item's first
			// column, and the client hears first page or cannot go back.
			if (prevItem == null || !prevItem.hasResource()) {
				offset = pageOffset;
				if (mEngineClient != null) {
					if (item.getIndex() == 0) {
						mEngineClient.onFirstPageHit();
					} else {
						mEngineClient.onCantGoToPrev();
					}
				}
				break;
			}
			ResourceViewManager itemJobPool = getManager(prevItem);
			// Like goToNext, crossing into an item whose view has not finished init is refused.
			if (!itemJobPool.isPageInit || prevItem.getColumnCount() < 1) {
				Log.d(TAG, "page aren't initiated.");
				return false;
			}
			item = prevItem;
			// Positions at the last column of the item just entered.
			pageOffset = item.getColumnCount() - 1;
			offset = minusColumns - 1;
		}
		// One-based target column, e.g. offset 3 with step 1 gives column 3.
		targetColumn = pageOffset - offset + 1;
		load(item,
				targetColumn == 1 ? null : createPendingMoveByColumnNo(targetColumn),
				false);

		return true;
	}

	/**
	 * Sends an annotation's new state to its page when loaded and takes back type and colour
	 * confirmed by the script; an unloaded item reports success without any script call.
	 */
	@Override
	public void updateAnnotation(EBookAnnotation anno,
			EBookEngine.AnnotationListener listener) {

		if (!(anno.getResourceIdentifier() instanceof EpubResourceIdentifier)) {
			if (listener != null) {
				listener.onAnnotationComplete(anno, false);
			}
			return;
		}

		PaginatedItem item = mAdapter.getItemByResource((EpubResourceIdentifier) anno.getResourceIdentifier());
		if (item == null || !item.hasResource()) {
			if (listener != null) {
				listener.onAnnotationComplete(anno, false);
			}
			return;
		}

		// The view must hold the annotation's own item; otherwise nothing is rendered to modify.
		ResourceViewManager manager = getManager(item);
		if (!item.equals(manager.item)) {
			if (listener != null) {
				listener.onAnnotationComplete(anno, true);
			}
			return;
		}

		// request modification.
		boolean ok = false;
		// The request carries the annotation's current fields as read by readAnnotation.
		JSONObject jobjAnno = readAnnotation(anno, manager);

		JSONObject result = callJsCmd(manager,
				"IN3_CMD_ACTION_MODIFY_ANNOTATION", jobjAnno.toString(),
				3000L);
		if (result == null) {
			Log.i(TAG,
					"fail to call IN3_CMD_ACTION_MODIFY_ANNOTATION with "
							+ jobjAnno);
			if (listener != null)
				listener.onAnnotationComplete(anno, false);
			return;
		}

		String markId;
		try {
			markId = convIdFromEngine(result.getString("MARKER_ID"));
			String srcId = anno.getId();
			// Type and colour are updated on the annotation only when the reply names the same
			// marker.
			if (srcId.equals(markId)) {
				EBookAnnotation.Type type = getAnnoType(result);
				anno.setType(type);
				String color = result.getString("BG_COLOR");
				anno.setAnnoationColor(color);
				ok = true;
			}
		} catch (Exception e) {
			Log.i(TAG, "error occurs while updating annotation " + anno.getId());
			StringUtils.log("updateAnnotation] ", e, TAG);
		}

		if (listener != null)
			listener.onAnnotationComplete(anno, ok);
	}

	/**
	 * Places a bookmark on the current page; for a fixed-layout spread shown from its left page
	 * the bookmark goes to the right page's view. Returns null when the call or its reply fails.
	 */
	@Override
	public EBookAnnotation setBookmark() {
		ResourceViewManager manager = mResourceViewManagerList.get(mCurrViewingIndex);
		ResourceViewManager viewManager = manager;
		boolean paginated = shouldSpread(manager.rendition);
		// The right partner is used only when the current view is the left page of a shown spread.
		if (paginated && manager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED
				&& manager.item.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT) {
			PaginatedItem next = mAdapter.getItemByOffset(
					manager.item, 1);
			if (next != null)
				viewManager = getManager(next);
		}

		JSONObject result = callJsCmd(viewManager,
				"IN3_CMD_ACTION_SET_BOOKMARK", null, 3000L);
		if (result == null) {
			Log.i(TAG, "fail to call IN3_CMD_ACTION_SET_BOOKMARK");
			return null;
		}

		EBookAnnotationImpl anno = new EBookAnnotationImpl();
		try {
			anno.type = EBookAnnotation.Type.BOOKMARK;
			String id = result.getString("MARKER_ID");
			anno.id = (convIdFromEngine(id));
			// MARKER_PAGE is one-based within the item: 1 with starting page 8 gives page 8.
			int pageNoInSpine = result.getInt("MARKER_PAGE")
					+ viewManager.item.getStartingPageNo() - 1;
			anno.pageNo = pageNoInSpine;
			anno.sectionTitle = mAdapter
					.getPageInfo(viewManager.item.getIndex()).getSectionTitle();
			TextFrgSelImpl textFrgSel = new TextFrgSelImpl();
			textFrgSel.startInd = result.getInt("MARKER_INDEX");
			// A bookmark is a point, so start and end index match.
			textFrgSel.endInd = textFrgSel.startInd;
			anno.frgSel = textFrgSel;
		} catch (Exception e) {
			Log.i(TAG, "error occurs while creating bookmark.");
			Log.d(TAG, e + " target=" + viewManager.item.getResourceItem().getResourcePath());
			return null;
		}
		anno.resId = viewManager.item.getEpubResourceIdentifier();
		return anno;
	}

	/**
	 * Removes a bookmark from its loaded page; false for identifiers that are not EPUB or items
	 * without a resource, true without any script call when the item's view holds another item.
	 */
	@Override
	public boolean deleteBookmark(EBookAnnotation anno) {
		if (!(anno.getResourceIdentifier() instanceof EpubResourceIdentifier)) {
			return false;
		}

		PaginatedItem item = mAdapter.getItemByResource((EpubResourceIdentifier) anno.getResourceIdentifier());
		if (item ==  null || !item.hasResource()) {
			return false;
		}

		ResourceViewManager manager = getManager(item);
		// Nothing is rendered for this item, so there is nothing to remove.
		if (!item.equals(manager.item)) {
			return true;
		}

		return removeBookmark(manager, anno);
	}
	
	/**
	 * Checks the current page and, for a fixed-layout spread shown from its left page, the right
	 * page too.
	 */
	@Override
	public boolean isBookmarkSet() {
		ResourceViewManager manager = mResourceViewManagerList.get(mCurrViewingIndex);
		if (queryBookmarkStatus(manager))
			return true;

		boolean paginated = shouldSpread(manager.rendition);
		// Right pages check only themselves.
		if (paginated && manager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED
				&& manager.item.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT) {
			PaginatedItem next = mAdapter.getItemByOffset(
					manager.item, 1);
			if (next != null)
				return queryBookmarkStatus(getManager(next));
		}
		return false;
	}
	
	/**
	 * When drawing is enabled the touch filter is turned off so strokes reach the views.
	 */
	@Override
	public void setDrawable(boolean drawable) {
		// The first argument is always true here and the second is the inverse of drawable.
		mLayout.setTouchFilterOption(true, !drawable);
	}

	/**
	 * Applies the mode to the current view and, on a fixed-layout spread, to its partner page.
	 */
	@Override
	public void setDrawingMode(EpubWebViewInterface.DrawingMode drawingMode) {
		ResourceViewManager viewManager = mResourceViewManagerList.get(mCurrViewingIndex);
		if (mUseDrawingController) {
			viewManager.view.setDrawingMode(drawingMode);
		} else {
			viewManager.epubInterface.IN3_setDrawingMode(drawingMode);
		}
		boolean paginated = shouldSpread(viewManager.rendition);
		// Reflowable spreads are two columns in one view, so only fixed layout has a partner view.
		if (paginated && viewManager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED) {
			int offset = viewManager.item.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT ? 1 : -1;
			PaginatedItem spreadItem = mAdapter.getItemByOffset(viewManager.item, offset);
			
			if (spreadItem != null) {
				if (mUseDrawingController) {
					getManager(spreadItem).view.setDrawingMode(drawingMode);
				} else {
					getManager(spreadItem).epubInterface
							.IN3_setDrawingMode(drawingMode);
				}
			}
		}
	}

	/**
	 * Sets pen colour on foreground views; the script path takes the colour converted by
	 * DrawingController.getRgb.
	 */
	@Override
	public void setDrawingStrokeColor(int color) {
		for (ResourceViewManager viewManager : mResourceViewManagerList) {
			if (viewManager.state == ResourceViewInfo.State.FOREGROUND) {
				if (mUseDrawingController) {
					viewManager.view.setDrawingPenColor(color);
				} else {
					viewManager.epubInterface
							.IN3_setDrawingPendColor(DrawingController
									.getRgb(color));
				}
			}
		}
	}

	/**
	 * Sets pen width on foreground views.
	 */
	@Override
	public void setDrawingStrokeWidth(int strokeWidth) {
		for (ResourceViewManager viewManager : mResourceViewManagerList) {
			if (viewManager.state == ResourceViewInfo.State.FOREGROUND) {
				if (mUseDrawingController) {
					viewManager.view.setDrawingPenWidth(strokeWidth);
				} else {
					viewManager.epubInterface.IN3_setDrawingPendWidth(strokeWidth);
				}
			}
		}
	}

	@Override
	public void setSupplySpread(boolean supplySpread) {
	}

	/**
	 * Registers the container for fullscreen video; tapping it closes a video that is showing.
	 * Null is ignored.
	 */
	public void setVideoContainer(FrameLayout container) {
		if (container == null)
			return;

		mCustomViewContainer = container;
		// The click listener checks both fields because the container can be tapped when no video
		// is up.
		mCustomViewContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCustomView != null && mFullScreenViewIndex != -1) {
					hideFullScreenVideo(mFullScreenViewIndex);
				}
			}
		});
	}

	/**
	 * Queues thumbnail extraction of a spine item and returns true; the listener gets the path or
	 * null later on the UI thread. An item without a resource is reported as null right away.
	 */
	@Override
	public boolean extractThumbnail(int index, String path, Rect rect, 
			EBookEngine.ThumbnailListener listener) {
		if (mAdapter ==  null) {
			return false;
		}
		
		PaginatedItem item = mAdapter.getItem(index); 
		if (item == null || !item.hasResource()) {
			listener.onExtractComplete(index, null);
			return false;
		}

		// Each call builds its own worker; the shared pool runs it.
		ThumbnailWorker worker = new ThumbnailWorker(index, item, path, rect, listener);
		getThreadPoolExecutor().execute(worker);
		return true;
	}
	
	/**
	 * Writes a white-backed RGB_565 rendering of the view as JPEG at quality 80; synchronized on
	 * the engine, the same monitor as the worker pool.
	 */
	private synchronized boolean saveThumbnail(ResourceViewManager viewManager, int pageIndex, String path, Rect rect) {
		
		// The bitmap size comes from rect, which gives the thumbnail dimensions.
		Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.WHITE);
		drawPage(viewManager, pageIndex, bitmap, rect);
		FilterOutputStream fos = null;
		try {
			File file = new File(path);
			// Parent directories are created as needed before writing.
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			fos = new BufferedOutputStream(new FileOutputStream(file), FILE_BUFFER);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPG_QUALITY, fos);
			// Returns true once compress has run; the stream is closed in finally and a close
			// failure is ignored.
			return true;
		} catch (Exception e) {
			Log.i(TAG, "fail to save thumbnail file " + path);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignore) {
				}
			}
			// The bitmap is recycled in every case, so it must not be used after this method.
			bitmap.recycle();
		}
		return false;
	}

	/**
	 * Switches fixed-layout pages between FIT_WIDTH and OVERVIEW and tells listeners
	 * synchronously; reflowable items ignore it.
	 */
	@Override
	public void toggleZoomMode() {
		ResourceViewManager manager = mResourceViewManagerList.get(mCurrViewingIndex);
		if (manager.rendition.getLayout() == Rendition.Layout.REFLOWABLE)
			return;

		// Anything other than FIT_WIDTH, ORIGINAL included, becomes FIT_WIDTH; FIT_WIDTH becomes
		// OVERVIEW.
		mEngineLayoutState.zoomMode = 
				mEngineLayoutState.zoomMode == EpubEngine.EngineLayoutState.ZoomMode.FIT_WIDTH ? 
				(EpubEngine.EngineLayoutState.ZoomMode.OVERVIEW) :
				(EpubEngine.EngineLayoutState.ZoomMode.FIT_WIDTH);
		// The zoom mode affects shouldSpread, so the foreground set is recomputed before
		// notifying.
		updateResourceViewInfo();
		mResourceViewingModel.updateView(false);
	}

	/**
	 * Moves a viewing view to a one-based column; the script's page-move reply updates pageOffset
	 * later.
	 */
	private void setColumnNo(int managerIndex, int columnNo) {
		postJsCmd(
				mResourceViewManagerList.get(managerIndex).view,
				"IN3_CMD_ACTION_PAGE_MOVE",
				String.valueOf(columnNo));
	}

	/**
	 * Turns wide viewport and overview loading on for fixed layout and off for reflowable.
	 */
	private void setOverviewMode(WebView webView, boolean overview) {
		webView.getSettings().setUseWideViewPort(overview);
		webView.getSettings().setLoadWithOverviewMode(overview);

		if (overview) {
			float density = webView.getResources().getDisplayMetrics().density;
			int densityDpi = webView.getResources().getDisplayMetrics().densityDpi;
			Log.d(TAG, "density=" + density + ", dpi=" + densityDpi);
		}
	}

	/**
	 * Updates the view's viewport from a file-init reply. When HAS_VIEWPORT_META is false or
	 * unreadable, viewport becomes null and drawPage uses the view height as is.
	 */
	private void setViewportMeta(ResourceViewManager viewManager,
			JSONObject param) {
		boolean result = false;
		try {
			result = param.getBoolean("HAS_VIEWPORT_META");
		} catch (Exception e) {
			StringUtils.log("setViewportMeta] ", e, TAG);
		}
		// An unreadable flag counts as no viewport.
		if (!result) {
			viewManager.viewport = null;
		} else {
			// create viewport meta if not created yet.
			if (viewManager.viewport == null) {
				// An existing viewport object is reused and overwritten.
				viewManager.viewport = new ViewportMetaImpl();
			}

			// set viewport size from viewport meta info.
			try {
				// If WIDTH or HEIGHT cannot be read, the previous values, or -1 for a new object,
				// remain.
				viewManager.viewport.width = param.getInt("WIDTH");
				viewManager.viewport.height = param.getInt("HEIGHT");
			} catch (Exception e) {
				Log.i(TAG, "fail to get viewport values from "
						+ viewManager.item.getResourceItem().getResourcePath());
				Log.d(TAG, "error msg: " + e + " / param: " + param);
			}
		}
	}

	/**
	 * Common WebView setup for viewing and worker views: script enabled, scrollbars and zoom off,
	 * content and file access on, file-URL cross access off.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void setupResourceView(WebView view) {
		view.setVerticalScrollBarEnabled(false);
		view.setHorizontalScrollBarEnabled(false);
		view.setScrollContainer(false);

		WebSettings s = view.getSettings();
		s.setJavaScriptEnabled(true);
		s.setAllowFileAccess(true);
		s.setAllowContentAccess(true);
		try {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			// Kept inside the try so a failure here is logged without aborting the rest of the
			// setup.
			s.setAllowFileAccessFromFileURLs(false);
			s.setAllowUniversalAccessFromFileURLs(false);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		s.setPluginState(WebSettings.PluginState.ON);
		s.setBuiltInZoomControls(false);
		s.setSupportZoom(false);
		s.setDisplayZoomControls(false);
		s.setLoadsImagesAutomatically(true);
		s.setDefaultTextEncodingName("UTF-8");
	}

	public static void clearResourceViewManager(ResourceViewManager manager) {
	}

	/**
	 * Replaces each literal backslash-n pair with backslash-backslash-n, so the text "a\nb"
	 * arrives as "a\\nb"; real newline characters are untouched. Null stays null.
	 */
	public static String escapeJsonString(String src) {
		return src != null ? src.replace("\\n", "\\\\n") : null;
	}

	/**
	 * Escapes text for a single-quoted script string literal. Backslashes are doubled first,
	 * because escaping quotes first would have their new backslashes doubled too: it's becomes
	 * it\'s, and a\b becomes a\\b.
	 */
	private static String escapeJsString(String src) {
		return src != null ? src.replace("\\", "\\\\").replace("'", "\\'") : null;
	}

	/**
	 * Decides whether the rendition is shown as a two-page spread from its spread setting,
	 * orientation and layout; FIT_WIDTH zoom turns spreads off in every case.
	 */
	private boolean shouldSpread(Rendition rendition) {
		if (rendition == null)
			return false;

		boolean shouldSpread;
		switch (rendition.getSpread()) {
		// BOTH spreads everywhere except reflowable content in portrait.
		case BOTH:
			shouldSpread = isScreenPortrait()
					&& rendition.getLayout() != Rendition.Layout.PRE_PAGINATED ?
					false : true;
			break;
		// PORTRAIT spreads only fixed-layout content in portrait.
		case PORTRAIT:
			shouldSpread = isScreenPortrait()
					&& rendition.getLayout() == Rendition.Layout.PRE_PAGINATED ?
					true : false;
			break;
		// LANDSCAPE spreads in landscape only.
		case LANDSCAPE:
			shouldSpread = isScreenPortrait() ? 
					false : true;
			break;
		// NONE never spreads.
		case NONE:
			shouldSpread = false;
			break;
		// AUTO behaves like LANDSCAPE.
		case AUTO:
			shouldSpread = isScreenPortrait() ? 
					false : true; 
			break;
		default:
			shouldSpread = false;
		}
		// Landscape starts in FIT_WIDTH, so there spreads appear only after toggleZoomMode
		// switches to OVERVIEW.
		return shouldSpread && mEngineLayoutState.zoomMode != EngineLayoutState.ZoomMode.FIT_WIDTH;
	}

	private void setStartingPage(PaginatedItem item) {
	}

	/**
	 * Stores the item's column count from a file-init reply. Reflowable items take
	 * FILE_PAGE_COUNT, or 0 when unreadable, which keeps the view not ready. Fixed-layout items
	 * count one column and get their viewport read.
	 */
	private void updatePageInfo(ResourceViewManager viewManager,
			JSONObject param) {
		boolean isReflowable = viewManager.rendition.getLayout() == Rendition.Layout.REFLOWABLE;
		int pageCount = 1;
		// Only reflowable pages split into columns.
		if (isReflowable) {
			try {
				pageCount = param.getInt("FILE_PAGE_COUNT");
			} catch (Exception e) {
				Log.d(TAG, "fail to get FILE_PAGE_COUNT value. error msg: "
						+ e + " URI="
						+ viewManager.item.getEpubResourceIdentifier().getUri());
				// Zero columns make isPageInitiated false and stop navigation into this item.
				pageCount = 0;
			}
		} else {
			viewManager.epubInterface.getScale();
		}
		// The count is stored on the shared item, so viewing views and pagination both see it.
		viewManager.item.setColumnCount(pageCount);

		// set viewport meta info.
		if (!isReflowable) {
			setViewportMeta(viewManager, param);
		}
	}

	/**
	 * Recomputes which viewing views are FOREGROUND after a layout change: the current one, plus
	 * its spread partner for fixed layout.
	 */
	private void updateResourceViewInfo() {
		Iterator<ResourceViewManager> it = mResourceViewManagerList.iterator();
		while (it.hasNext()) {
			it.next().state = ResourceViewInfo.State.PREPARING;
		}
		// Assumes a current view exists; callers run this only after a load.
		ResourceViewManager manager = mResourceViewManagerList.get(mCurrViewingIndex);
		manager.state = ResourceViewInfo.State.FOREGROUND;
		// The partner is the next item for a left page and the previous one for a right page.
		if (shouldSpread(manager.rendition) && manager.rendition.getLayout() == Rendition.Layout.PRE_PAGINATED) {
			int offset = manager.item.getSpreadPlace() == PaginatedItem.SpreadPlace.LEFT ? 1 : -1;
			PaginatedItem item = mAdapter.getItemByOffset(manager.item,
					offset);
			if (item != null) {
				manager = getManager(item);
				manager.state = ResourceViewInfo.State.FOREGROUND;
			}
		}
	}

	/**
	 * Landscape starts in FIT_WIDTH, which disables spreads until zoom is toggled.
	 */
	private void initLayoutStateForLandscape() {
		mEngineLayoutState.zoomMode = EngineLayoutState.ZoomMode.FIT_WIDTH;
		mEngineLayoutState.isPortrait = false;
	}

	/**
	 * Portrait starts in OVERVIEW.
	 */
	private void initLayoutStateForPortrait() {
		mEngineLayoutState.zoomMode = EngineLayoutState.ZoomMode.OVERVIEW;
		mEngineLayoutState.isPortrait = true;
	}
	
	/**
	 * Attaches the book and schedules the first load and pagination through DefaultLoader on the
	 * UI handler.
	 */
	public void setAdapter(EpubResourceAdapter adapter) {
		if (adapter == null)
			throw new IllegalArgumentException("EpubResourceAdapter must not be null.");
		
		mAdapter = adapter;
		// Posted rather than run directly, so setup finishes before the first load.
		mUiHandler.post(new DefaultLoader());
	}

	@Override
	public void setAnnotationProvider(AnnotationProvider provider) {
		mAnnoProvider = provider;
	}

	@Override
	public void setClient(EBookEngineClient callback) {
		this.mEngineClient = callback;
	}

	/**
	 * Shows a WebView's fullscreen custom view in the registered container; without a container
	 * the request is ignored. While one is showing, a second request is dismissed at once through
	 * its callback.
	 */
	private void showFullScreenVideo(int viewIndex, View customView,
			WebChromeClient.CustomViewCallback callback) {
		if (mCustomViewContainer == null)
			return;

		// Only one fullscreen video at a time.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}

		// The index is stored so hideFullScreenVideo and container taps can close it later.
		mFullScreenViewIndex = viewIndex;

		mResourceViewingModel.onShowFullScreenVideo();

		mCustomViewContainer.addView(customView);
		mCustomView = customView;
		mCustomViewCallback = callback;
		mCustomViewContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Lets the host forward a tap straight to the client, bypassing hit testing.
	 */
	public void dispatchSingleTap(int x, int y) {
		if (mEngineClient != null) {
			mEngineClient.onSingleTap(x, y);
		}
	}

	/**
	 * Asset folder of the web library; the selection handle images are loaded from its icon
	 * subfolder.
	 */
	private static final String RES_PATH = "in3_web_lib/";
	
	/**
	 * Runs one script command by loading a javascript: URL; it must run on the UI thread, which is
	 * why callers post it. Command X with parameter {"A":"b'c"} becomes
	 * javascript:X('{"A":"b\'c"}');void 0; .
	 */
	private static class JsCommandRunnable implements Runnable {

		private String command;

		private String param;

		private WebView mTargetView;

		private JsCommandRunnable(String command, String param,
				WebView targetView) {
			this.command = command;
			this.param = param;
			this.mTargetView = targetView;
		}

		@Override
		public void run() {
			// A null command sends nothing, which is how an unknown pending-movement mode ends.
			if (command == null)
				return;

			// The initial capacity only sizes the buffer; longer commands still fit.
			StringBuffer jsCommand = new StringBuffer(1024 * 5);
			// start.
			jsCommand.append("javascript:");
			jsCommand.append(command);
			// param.
			if (param != null) {
				// The parameter becomes one single-quoted string argument, escaped by
				// escapeJsString.
				jsCommand.append("('");
				jsCommand.append(escapeJsString(param));
				jsCommand.append("');");
			} else {
				// Without a parameter the function is called with no arguments; the trailing void
				// 0 appended next keeps the URL from replacing the page with a result value.
				jsCommand.append("();");
			}

			// end.
			jsCommand.append("void 0; ");

			// run.
			mTargetView.loadUrl(jsCommand.toString());
		}
	}

	public static void logJs(String jsCmd) {
	}

	public static void logPrcs(String message) {
	}
	
	/**
	 * Zoom mode and orientation the UI reads to lay views out; FIT_WIDTH also switches spreads off
	 * in shouldSpread.
	 */
	public static interface EngineLayoutState {

		public static enum ZoomMode {
			ORIGINAL, OVERVIEW, FIT_WIDTH, USER_SCALABLE
		}

		EngineLayoutState.ZoomMode getZoomMode();

		boolean isPortrait();
	}

	/**
	 * What the UI needs per view to place it: rendition, spread side, state, viewport and
	 * readiness.
	 */
	public static interface ResourceViewInfo {

		public static enum State {
			PREPARING, FOREGROUND, WORKER
		}

		Rendition getRendition();

		PaginatedItem.SpreadPlace getSpreadPlace();

		State getState();

		ViewportMeta getViewportMeta();

		boolean isReady();

		boolean shouldSpread();
	}

	/**
	 * UI-facing model over viewing and worker views; indexes match the engine's manager lists.
	 */
	public static interface ResourceViewingModel {

		public abstract void addStateUpdateListener(
				EpubEngine.ResourceViewingModelListener listener);

		boolean arePagesReady();

		public abstract int getCurrentViewingIndex();

		public abstract EpubEngine.EngineLayoutState getEngineLayoutState();

		public abstract EpubEngine.ResourceViewInfo getResourceViewInfo(int idx);

		public abstract int getViewingCount();

		public abstract int getWorkerCount();

		public abstract EpubEngine.ResourceViewInfo getWorkerResourceViewInfo(int idx);

		public abstract boolean isInSelectionMode();

		public abstract void removeStateUpdateListener(
				EpubEngine.ResourceViewingModelListener listener);
	}

	/**
	 * Notified of view-state changes and fullscreen video transitions; onViewingModelUpdated may
	 * arrive directly or posted, depending on the caller.
	 */
	public static interface ResourceViewingModelListener {

		void onHideFullScreenVideo();

		void onShowFullScreenVideo();

		void onViewingModelUpdated();
	}

	/**
	 * Size declared by a fixed-layout page's viewport meta tag, used to scale the page to the
	 * view.
	 */
	public static interface ViewportMeta {

		public int getHeight();

		public int getWidth();
	}
}
