/*
 * Drives one WebView page of an EPUB book. It loads an XHTML resource by file URL, starts a
 * JavaScript layer through EpubSinglePageJsInterface, and passes that layer's events to an
 * XhtmlViewClient and a CustomSelectionClient on the view's UI queue. Loading runs in a fixed
 * order: loadUrl, page finished, jsReqInit, then onJsInited posting OnLoadedRunnable to set
 * mLoaded; separately, loadJsLib leads to onJsLibLoaded setting mJsLibLoaded, and the page
 * visibility commands need both flags. Annotations, media overlays, input data and hit tests go to
 * the engine as JSON commands, with ids converted between the urn:uuid form and the engine's bare
 * form. The scale state is shared by the zoom callbacks and the selection code, which divides
 * touch points by mViewScaleFactor to get content coordinates.
 */
package com.rensalor.android.ebook.epub;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensalor.android.ebook.EBookAnnotation;
import com.rensalor.android.ebook.EBookEngine;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookTextFrgSelector;
import com.rensalor.android.ebook.SelectionInfo;
import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XhtmlSinglePageViewController {
	
	public static final String TAG = XhtmlSinglePageViewController.class.getSimpleName();
	
	public static final String FILE_SCHEME = "file://";
	/**
	 * Wait values passed to the blocking callJsCommand and jsHitTest calls. WAIT_SHORT is used for
	 * hit tests and input values, and WAIT_MEDIUM for annotation edits and input export.
	 */
	public static final int WAIT_SHORT = 1000;
	public static final int WAIT_MEDIUM = 1500;
	public static final int WAIT_LONG = 3000;
	
	public XhtmlSinglePageView mView;
	public EpubSinglePageJsInterface mJsInterface;
	public EpubResourceItem mResItem;
	/**
	 * Ratio of view pixels to content pixels. The value 1.0 doubles as "not yet computed", which
	 * onJsInited checks before deriving it from the content width; onScaleChanged overwrites it
	 * with each new WebView scale.
	 */
	public float mViewScaleFactor = 1.0f;
	/**
	 * Captured once per load in OnLoadedRunnable; zoom-in scales are compared against it to decide
	 * whether the page has left its initial scale.
	 */
	public float mInitialViewScaleFactor;
	/**
	 * True after onJsInited and after a debounced zoom-out; false once a zoom-in lands on a scale
	 * different from mInitialViewScaleFactor.
	 */
	public boolean isInitialScale;
	public ViewportMeta mViewportMeta;
	/**
	 * Set by markNeedSetViewportScale and consumed by the next onSizeChanged.
	 */
	public boolean mNeedSetViewportScale;
	/**
	 * True from the first selection update until onSelectionClear. initState does not touch it, so
	 * it carries over across resource loads.
	 */
	public boolean mInSelection;
	
	/**
	 * mLoaded is set by OnLoadedRunnable, mJsLibLoaded by OnJsLibLoadedRunnable and mAnnoLoaded by
	 * loadAnnotationList; initState clears all three for each new resource.
	 */
	public boolean mLoaded;
	public boolean mJsLibLoaded;
	public boolean mAnnoLoaded;
	
	/**
	 * The page's single bookmark, held only on the Java side; loadAnnotationList keeps bookmarks
	 * out of the list sent to the JS layer.
	 */
	public EBookAnnoItemImpl mBookmarkAnno;
	
	public XhtmlViewClient mClient;
	public CustomSelectionClient mSelClient;
	public boolean mPopupControl;
	
	/**
	 * Debounces zoom-out reports from onScaleChanged with message 0.
	 */
	public Handler mScaleHandler;
	
	/**
	 * setupView runs before anything is loaded, so the WebView clients and the JS bridge are in
	 * place for the first page.
	 */
	public XhtmlSinglePageViewController(XhtmlSinglePageView view) {
		mView = view;
		
		setupView();
		initState();
	}
	
	/**
	 * Resets the state of one resource. Putting the scale back to 1.0 makes onJsInited recompute
	 * it for the next page.
	 */
	private void initState() {
		mLoaded = false;
		mJsLibLoaded = false;
		mAnnoLoaded = false;
		mViewScaleFactor = 1.0f;
		mViewportMeta = null;
		mBookmarkAnno = null;
	}
	
	/**
	 * Adds the urn prefix to an engine id; for example "abc" becomes "urn:uuid:abc".
	 */
	public static String convIdFromEngine(String sourceId) {
		return "urn:uuid:" + sourceId;
	}
	
	/**
	 * Reverse of convIdFromEngine. It keeps the second element from EpubUtils.parseUrn and returns
	 * null unless the parse gives exactly two parts.
	 */
	public static String convIdToEngine(String sourceUuid) {
		String[] parts = EpubUtils.parseUrn(sourceUuid);
		return parts == null || parts.length != 2 ? null : parts[1];
	}
	
	/**
	 * Sets at most one of the three flags. BOOKMARK and HIGHLIGHT leave all of them false, and the
	 * layout mode is sent as a string. A JSONException is only logged, so the caller gets whatever
	 * fields were stored before it.
	 */
	public static JSONObject createBaseAnnotation(EBookAnnotation.Type type, int layoutMode) {
		boolean hasMemo = false;
		boolean hasRecord = false;
		boolean hasLink = false;
		
		switch (type) {
		case MEMO:
			hasMemo = true;
			break;
		case RECORD:
			hasRecord = true;
			break;
		case HYPERLINK:
			hasLink = true;
			break;
		case BOOKMARK:
		case HIGHLIGHT:
			break;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("HAS_MEMO", hasMemo);
			json.put("HAS_RECORD", hasRecord);
			json.put("HAS_LINK", hasLink);
			json.put("LAYOUT_MODE", String.valueOf(layoutMode));
		} catch (JSONException e) {
			Log.d(TAG, "createBaseAnnotation] " + e);
		}
		return json;
	}
	
	/**
	 * With a null argument it makes a new bookmark with a fresh uuid and an empty text selector;
	 * otherwise it reuses the given annotation's id and selector.
	 */
	private EBookAnnoItemImpl createBookmarkAnno(EBookAnnotation anno) {
		EBookAnnoItemImpl bookmark = new EBookAnnoItemImpl();
		bookmark.type = EBookAnnotation.Type.BOOKMARK;
		bookmark.id = anno != null ? anno.getId() : EpubUtils.generateUuid();
		bookmark.frgSel = anno != null ? anno.getFragmentSelector() : new EBookTextFrgSelectorImpl();
		return bookmark;
	}
	
	/**
	 * A missing or unrecognised SUB_ACTION_TYPE falls back to MODIFY. For example, "delete" maps
	 * to DELETE and "close" maps to MODIFY.
	 */
	public static EBookAnnotation.Action getAnnoAction(JSONObject json) {
		String subAction = null;
		if (json.has("SUB_ACTION_TYPE")) {
			try {
				subAction = json.getString("SUB_ACTION_TYPE");
			} catch (Exception e) {
				Log.d(TAG, "getAnnoAction] " + e);
			}
		}
		
		EBookAnnotation.Action action = EBookAnnotation.Action.MODIFY;
		if ("open".equals(subAction)) {
			action = EBookAnnotation.Action.OPEN;
		} else if ("modify".equals(subAction)) {
			action = EBookAnnotation.Action.MODIFY;
		} else if ("delete".equals(subAction)) {
			action = EBookAnnotation.Action.DELETE;
		}
		return action;
	}
	
	/**
	 * Precedence is memo, then record, then link, and HIGHLIGHT when none is set. A missing flag
	 * throws and keeps the type chosen so far, so a JSON object without HAS_MEMO always yields
	 * HIGHLIGHT.
	 */
	public static EBookAnnotation.Type getAnnoType(JSONObject json) {
		EBookAnnotation.Type type = EBookAnnotation.Type.HIGHLIGHT;
		try {
			if (json.getBoolean("HAS_MEMO")) {
				type = EBookAnnotation.Type.MEMO;
			} else if (json.getBoolean("HAS_RECORD")) {
				type = EBookAnnotation.Type.RECORD;
			} else if (json.getBoolean("HAS_LINK")) {
				type = EBookAnnotation.Type.HYPERLINK;
			}
		} catch (Exception e) {
			Log.d(TAG, "getAnnoType] " + e);
		}
		return type;
	}
	
	/**
	 * All four keys are required. If any is missing, getString throws and the method returns null
	 * instead of a half-filled item. The engine id is given the urn prefix.
	 */
	public static EBookAnnoItemImpl parseToAnnotation(JSONObject json) {
		EBookAnnoItemImpl anno = new EBookAnnoItemImpl();
		try {
			anno.id = convIdFromEngine(json.getString("MARKER_ID"));
			anno.type = getAnnoType(json);
			anno.selectionText = json.getString("SELECTION_TEXT");
			anno.color = json.getString("BG_COLOR");
			return anno;
		} catch (Exception e) {
			Log.d(TAG, "parseToAnnotation] " + e);
			return null;
		}
	}
	
	/**
	 * Builds the same flags as createBaseAnnotation, plus the engine id, the colour if it has one,
	 * the text range and, for hyperlinks, the link type; this is the input for the delete and
	 * modify commands.
	 */
	private JSONObject readAnnotation(EBookAnnotation anno, int layoutMode) {
		boolean hasMemo = false;
		boolean hasRecord = false;
		boolean hasLink = false;
		
		switch (anno.getType()) {
		case MEMO:
			hasMemo = true;
			break;
		case RECORD:
			hasRecord = true;
			break;
		case HYPERLINK:
			hasLink = true;
			break;
		case BOOKMARK:
		case HIGHLIGHT:
			break;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("MARKER_ID", convIdToEngine(anno.getId()));
			if (anno.getAnnotationColor() != null) {
				json.put("BG_COLOR", anno.getAnnotationColor());
			}
			json.put("HAS_MEMO", hasMemo);
			json.put("HAS_RECORD", hasRecord);
			json.put("HAS_LINK", hasLink);
			json.put("LAYOUT_MODE", String.valueOf(layoutMode));
			
			EBookFragmentSelector sel = anno.getFragmentSelector();
			// The cast is valid only for TEXT selectors, so other selector kinds send no range.
			if (sel != null && sel.getSelectorType() == EBookFragmentSelector.SelectorType.TEXT) {
				json.put("START_INDEX", ((EBookTextFrgSelector)sel).getStartIndex());
				json.put("END_INDEX", ((EBookTextFrgSelector)sel).getEndIndex());
			}
			
			if (hasLink) {
				json.put("LINK_TYPE", EBookAnnoItemImpl.convToValue(anno.getHyperlinkType()));
			}
		} catch (JSONException e) {
			Log.d(TAG, "readAnnotation] " + e);
		}
		return json;
	}
	
	/**
	 * Both settings are switched together so the page uses its wide viewport and starts zoomed out
	 * to fit.
	 */
	private void setOverviewMode(boolean on) {
		mView.getSettings().setUseWideViewPort(on);
		mView.getSettings().setLoadWithOverviewMode(on);
	}
	
	private void setupView() {
		// Handler() binds to the looper of the constructing thread, so scale messages are handled
		// on that thread.
		mScaleHandler = new ScaleHandler();
		mView.setWebViewClient(new WebViewClientImpl());
		mView.setWebChromeClient(new WebChromeClientImpl());
		
		mJsInterface = new EpubSinglePageJsInterface();
		// Every callback from the JS layer arrives in EpubJsClientImpl.
		mJsInterface.bindJsInterface(mView, new EpubJsClientImpl());
		setOverviewMode(true);
	}
	
	public void setCustomSelectionClient(CustomSelectionClient cli) {
		mSelClient = cli;
	}
	
	public void setClient(XhtmlViewClient client) {
		mClient = client;
	}
	
	public XhtmlSinglePageView getView() {
		return mView;
	}
	
	public XhtmlViewClient getClient() {
		return mClient;
	}
	
	public boolean isLoaded() {
		return mLoaded;
	}
	
	public boolean isInSelection() {
		return mInSelection;
	}
	
	public boolean isJsLibLoaded() {
		return mJsLibLoaded;
	}
	
	public boolean isAnnotationLoaded() {
		return mAnnoLoaded;
	}
	
	public ViewportMeta getViewportMeta() {
		return mViewportMeta;
	}
	
	public float getViewScaleFactor() {
		return mViewScaleFactor;
	}
	
	public float getInitialScaleFactor() {
		return mInitialViewScaleFactor;
	}
	
	public void setViewScaleFactor(float scaleFactor) {
		mViewScaleFactor = scaleFactor;
	}
	
	public void setInitialScaleFactor(boolean isInitialScale) {
		this.isInitialScale = isInitialScale;
	}

	public boolean isInitialScaleFactor() {
		return isInitialScale;
	}



	public void loadResource(EpubResourceItem item) {
		// Resets the flags and drawings before the load so that callbacks from the new page start
		// from a clean state.
		initState();
		clearDrawing();
		mResItem = item;
		String resPath = mResItem.getResourcePath();
		mView.loadUrl(resPath.startsWith(FILE_SCHEME) ? resPath : FILE_SCHEME + resPath);
	}
	
	public void unloadResource() {
		mResItem = null;
		initState();
		// onPageFinished ignores about:blank, so unloading never starts JS initialisation.
		mView.loadUrl("about:blank");
	}
	
	public void loadJsLib() {
		EpubSinglePageJsInterface.jsReqLoadLib(mView);
	}

	/**
	 * Sends the current view width to the JS layer. Before OnLoadedRunnable has run it does
	 * nothing.
	 */
	public void reqSetViewportScale() {
		if (!mLoaded) {
			return;
		}
		EpubSinglePageJsInterface.jsReqSetViewportScale(mView, mView.getWidth());
	}
	
	/**
	 * Only marks the request; it is sent on the next size change, once the view width is real.
	 */
	public void markNeedSetViewportScale() {
		mNeedSetViewportScale = true;
		mView.initScaleType();
	}
	
	/**
	 * The flag is cleared as the request is posted, so each mark yields at most one request. The
	 * posted call still checks mLoaded.
	 */
	public void onSizeChanged() {
		if (mNeedSetViewportScale) {
			mView.post(new Runnable() {
				@Override
				public void run() {
					reqSetViewportScale();
				}
			});
			mNeedSetViewportScale = false;
		}
	}
	
	/**
	 * Runs on the UI thread after onJsInited. It publishes the content size and announces the
	 * finished load to the client.
	 */
	private class OnLoadedRunnable implements Runnable {
		public int w;
		public int h;
		
		public OnLoadedRunnable(int w, int h) {
			this.w = w;
			this.h = h;
		}
		
		@Override
		public void run() {
			// Takes the larger of the computed factor and the WebView's scale. For example, a
			// factor of 2.0 and a scale of 1.5 give an initial factor of 2.0.
			mInitialViewScaleFactor = Math.max(mViewScaleFactor, mView.getScale());
			
			mLoaded = true;
			mViewportMeta = new ViewportMeta();
			mViewportMeta.width = w;
			mViewportMeta.height = h;
			if (mClient != null) {
				mClient.onResourceLoaded(mView, XhtmlSinglePageViewController.this);
			}
		}
	}
	
	/**
	 * Sends every non-bookmark annotation to the engine in one IN3_CMD_ACTION_INIT_ANNOTATION_LIST
	 * command; a null list sends an empty one.
	 */
	public void loadAnnotationList(List<EBookAnnotation> annoList, int layoutMode) {
		mAnnoLoaded = false;
		if (annoList == null) {
			annoList = new ArrayList<EBookAnnotation>(1);	// none
		}
		
		// Cleared first so that a list without a bookmark drops the old one. If the list holds
		// several bookmarks, the last one wins.
		mBookmarkAnno = null;
		
		JSONArray jsonList = new JSONArray(); 
		for (EBookAnnotation anno : annoList) {
			if (anno.getType() == EBookAnnotation.Type.BOOKMARK) {
				mBookmarkAnno = createBookmarkAnno(anno);
			} else {
				jsonList.put(readAnnotation(anno, layoutMode));
			}
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("ANNOTATION_LIST", jsonList);
			json.put("LAYOUT_MODE", String.valueOf(layoutMode));
			
			EpubSinglePageJsInterface.requestJsCommand(mView, "IN3_CMD_ACTION_INIT_ANNOTATION_LIST", json.toString());
			// Reached only when the command was issued without an exception.
			mAnnoLoaded = true;
		} catch (Exception e) {
			Log.d(TAG, "error occurs while loading annotation list. e=" + e + " @" + mResItem);
		}
	}
	
	/**
	 * The ids are sent as a plain JSON array of strings; a null list sends "[]".
	 */
	public void initMediaOverlay(List<String> list) {
		JSONArray jsonList = new JSONArray();
		
		if (list == null) {
			list = new ArrayList<String>(1);	// none
		}
		
		for (String string : list) {
			jsonList.put(string);	
		}
		
		try {
			EpubSinglePageJsInterface.requestJsCommand(mView, "IN3_CMD_ACTION_INIT_MEDIA_OVERLAY_ID_LIST", jsonList.toString());
		} catch (Exception e) {
			Log.d(TAG, "error occurs while loading annotation list. e=" + e + " @" + mResItem);
		}
	}
	
	public void markMediaOverlay(String markerId, String className) {
		// An empty or null marker id sends nothing.
		if (markerId == null || markerId.length() <= 0) {
			return;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("MARKER_ID", markerId);
			json.put("CLASS_NAME", className);
			
			EpubSinglePageJsInterface.requestJsCommand(mView, "IN3_CMD_ACTION_MARK_MEDIA_OVERLAY", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "error occurs while loading annotation list. e=" + e + " @" + mResItem);
		}
	}
	
	/**
	 * Clears the overlay marks that carry the given class name.
	 */
	public void removeMediaOverlay(String className) {
		JSONObject json = new JSONObject();
		try {
			json.put("CLASS_NAME", className);
			
			EpubSinglePageJsInterface.requestJsCommand(mView, "IN3_CMD_ACTION_DELETE_MEDIA_OVERLAY", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "error occurs while loading annotation list. e=" + e + " @" + mResItem);
		}
	}
	
	/**
	 * Blocking delete. It succeeds only when the engine echoes back a MARKER_ID that, after the
	 * urn prefix is added, equals the annotation's id; a null reply, a missing key or a different
	 * id gives false.
	 */
	public boolean removeAnnotation(EBookAnnotation anno, int layoutMode) {
		JSONObject jsonInput = readAnnotation(anno, layoutMode);
		JSONObject jsonOutput = mJsInterface.callJsCommand(mView, "IN3_CMD_ACTION_DELETE_ANNOTATION", jsonInput.toString(), WAIT_MEDIUM);
		if (jsonOutput == null) {
			Log.i(TAG, "fail to call IN3_CMD_ACTION_DELETE_ANNOTATION with " + jsonInput);
			return false;
		}
		
		try {
			String removedId = convIdFromEngine(jsonOutput.getString("MARKER_ID"));
			if (!anno.getId().equals(removedId)) {
				return false;
			}
		} catch (Exception e) {
			Log.i(TAG, "error occurs while deleting annotation " + anno.getId() + " @" + mResItem);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Asynchronous delete with the same rule as the blocking version. A null response falls into
	 * the try block, where the lookup throws, so the listener gets false.
	 */
	public void removeAnnotation(final EBookAnnotation anno, int layoutMode, final EBookEngine.AnnotationListener l) {
		final JSONObject json = readAnnotation(anno, layoutMode);
		mJsInterface.callJsCommand(mView, "IN3_CMD_ACTION_DELETE_ANNOTATION", json.toString(),
				new EpubSinglePageJsInterface.JsCommandListener() {
					@Override
					public void onCallJsCommand(String cmd, JSONObject response) {
						if (response == null) {
							Log.i(TAG, "fail to call IN3_CMD_ACTION_DELETE_ANNOTATION with " + json);
						}
						
						boolean success;
						try {
							String removedId = convIdFromEngine(response.getString("MARKER_ID"));
							success = anno.getId().equals(removedId);
						} catch (Exception e) {
							Log.i(TAG, "error occurs while deleting annotation " + anno.getId() + " @" + mResItem);
							success = false;
						}
						
						if (l != null) {
							l.onAnnotationComplete(anno, success);
						}
					}
				});
	}
	
	/**
	 * Blocking modify. On a matching echoed id, the annotation takes on the type and colour the
	 * engine reports, which can differ from what was sent.
	 */
	public boolean updateAnnotation(EBookAnnotation anno, int layoutMode) {
		JSONObject jsonInput = readAnnotation(anno, layoutMode);
		JSONObject jsonOutput = mJsInterface.callJsCommand(mView, "IN3_CMD_ACTION_MODIFY_ANNOTATION", jsonInput.toString(), WAIT_MEDIUM);
		if (jsonOutput == null) {
			Log.d(TAG, "fail to call IN3_CMD_ACTION_MODIFY_ANNOTATION with " + jsonInput);
			return false;
		}
		
		try {
			String updatedId = convIdFromEngine(jsonOutput.getString("MARKER_ID"));
			if (!anno.getId().equals(updatedId)) {
				return false;
			}
			anno.setType(getAnnoType(jsonOutput));
			anno.setAnnoationColor(jsonOutput.getString("BG_COLOR"));
		} catch (Exception e) {
			Log.i(TAG, "error occurs while updating annotation " + anno.getId() + " @" + mResItem);
			return false;
		}
		return true;
	}
	
	/**
	 * Asynchronous modify. It applies the same id check and copies back the type and colour before
	 * notifying the listener, which may be null.
	 */
	public void updateAnnotation(final EBookAnnotation anno, int layoutMode, final EBookEngine.AnnotationListener l) {
		final JSONObject json = readAnnotation(anno, layoutMode);
		mJsInterface.callJsCommand(mView, "IN3_CMD_ACTION_MODIFY_ANNOTATION", json.toString(),
				new EpubSinglePageJsInterface.JsCommandListener() {
					@Override
					public void onCallJsCommand(String cmd, JSONObject response) {
						if (response == null) {
							Log.d(TAG, "fail to call IN3_CMD_ACTION_MODIFY_ANNOTATION with " + json);
						}
						
						boolean success;
						try {
							String acceptedId = convIdFromEngine(response.getString("MARKER_ID"));
							if (anno.getId().equals(acceptedId)) {
								anno.setType(getAnnoType(response));
								anno.setAnnoationColor(response.getString("BG_COLOR"));
								success = true;
							} else {
								success = false;
							}
						} catch (Exception e) {
							Log.i(TAG, "error occurs while updating annotation " + anno.getId() + " @" + mResItem);
							success = false;
						}
						
						if (l != null) {
							l.onAnnotationComplete(anno, success);
						}
					}
				});
	}
	
	/**
	 * Make an annotation with the current selection only when you have a selection.
	 */
	public void markAnnotation(final EBookAnnotation.Type type, String color, final Object markType, int layoutMode, final EBookEngine.AnnotationListener l) {
		// No range is sent; the engine marks whatever is selected in the page and returns the new
		// marker's id, text, colour and range.
		final JSONObject json = createBaseAnnotation(type, layoutMode);
		try {
			json.put("BG_COLOR", color);
			
			if (type == EBookAnnotation.Type.HYPERLINK) {
				// markType is cast to HyperlinkType only for hyperlinks, and a null markType is
				// passed through to convToValue.
				json.put("LINK_TYPE", EBookAnnoItemImpl.convToValue((EBookAnnotation.HyperlinkType) markType));
			}
		} catch (JSONException e) {
			Log.i(TAG, "error occurs while creating annotation " + type + " @" + mResItem);
		}
		
		mJsInterface.callJsCommand(mView, "IN3_CMD_ACTION_MARK_ANNOTATION", json.toString(), 
				new EpubSinglePageJsInterface.JsCommandListener() {
					@Override
					public void onCallJsCommand(String cmd, JSONObject jsonOutput) {
						Log.e(TAG, "markAnnotation]" + (jsonOutput == null));
						if (jsonOutput == null) {
							if (l != null) {
								l.onAnnotationComplete(null, false);
							}
							return;
						}
						
						EBookAnnoItemImpl anno = parseToAnnotation(jsonOutput);
						Log.e(TAG, "markAnnotation]" + (anno == null));
						
						if (anno == null) {
							if (l != null) {
								l.onAnnotationComplete(null, false);
							}
							return;
						}
						
						// Here success covers only the range and link type. If their parsing
						// fails, the parsed annotation is still passed to the listener, with
						// success false.
						boolean success = true;
						try {
							EBookTextFrgSelectorImpl sel = new EBookTextFrgSelectorImpl();
							// The engine returns the indexes as strings, so they are parsed; a
							// value that is not a number throws and is caught below.
							sel.startInd = Integer.parseInt(jsonOutput.getString("START_INDEX"));
							sel.endInd = Integer.parseInt(jsonOutput.getString("END_INDEX"));
							
							anno.frgSel = sel;
							
							if (anno.type == EBookAnnotation.Type.HYPERLINK) {
								// The link type is taken from the caller's markType, not from the
								// engine response, with ETC used when none was given.
								anno.hyperlinkType = markType != null ? (EBookAnnotation.HyperlinkType) markType : EBookAnnotation.HyperlinkType.ETC;
							}
						} catch (Exception e) {
							Log.i(TAG, "error occurs while creating annotation " + type + " @" + mResItem);
							e.printStackTrace();
							success = false;
						}
						
						if (l != null) {
							l.onAnnotationComplete(anno, success);
						}
					}
		});
	}

	/**
	 * Receives the JS layer's callbacks. Work that reaches the clients or the load flags is posted
	 * to the view, so it runs on the UI thread in arrival order.
	 */
	private class EpubJsClientImpl implements EpubSinglePageJsInterface.EpubJsClient {
		
		@Override
		public void onJsInited(int width, int height) {
			Log.v(TAG, "onJsInited] @" + mResItem);
			
			// Derives the factor only when the content reports a width and no factor is set yet.
			// For example, a 1080-pixel view showing 540-pixel content gives 2.0.
			if (width != 0 && mViewScaleFactor == 1.0f) {
				// re-calc scale factor after content is loaded.
				mViewScaleFactor = mView.getWidth() / (float) width;
			}
			
			mView.post(new OnLoadedRunnable(width, height));
			// Set at once, while the load itself is only marked when the posted runnable runs.
			isInitialScale = true;
		}

		@Override
		public void onJsError(String command, String jsEventName, JSONObject jsonOutput, int errorCode, String errorDetail) {
		}
		
		@Override	// Callback with JS API
		public void onSelectionClear() {
			// must be first line
			boolean hadSelection = mInSelection;
			mInSelection = false;
			
			// mSelClient is told on every clear, even when no selection was active.
			mView.post(new Runnable() {
				@Override
				public void run() {
					mSelClient.onSelectionFinished(mView, XhtmlSinglePageViewController.this);
				}
			});
			
			// The main client hears of a clear only if a selection was active, which is why
			// hadSelection is read before the flag is reset.
			if (hadSelection) {
				mView.post(new OnSelectionClear());
			}
		}
		
		@Override
		public void onJsCallback(String command, String jsEventName, JSONObject jsonOutput) {
			Runnable runnable;
			boolean run = true;
			if ("IN3_CMD_EVENT_ON_SELECT_ANNOTATION".equals(jsEventName)) {
				runnable = new OnAnnotationSelectedRunnable(jsonOutput);
			} else if ("IN3_CMD_EVENT_ON_SELECT_MEDIA_OVERLAY".equals(jsEventName)) {
				runnable = new OnMediaOverlaySelectedRunnable(jsonOutput);
			} else {
				runnable = null;
				run = false;
			}
			
			if (run) {
				mView.post(runnable);
			}
		}
		
		@Override
		public void onSelectionInfo(SelectionInfoImpl selInfo) {
			selInfo.scale(mViewScaleFactor);
			mView.post(new OnSelectionUpdated(selInfo));
		}
		
		@Override
		public void onSelectionUpdated(SelectionInfoImpl selInfo) {
			selInfo.scale(mViewScaleFactor);
			updateCustomSelection(selInfo);
		}
		
		@Override
		public void onSetRegion(int x1, int y1, int x2, int y2) {
			// Encodes the four coordinates into a region URL, for example one ending
			// "/10,20,30,40", and hands it to the client's URL handler on the UI thread.
			final String moveToRegionUrl = String.format("dtext://action.moveto.region/%d,%d,%d,%d", x1, y1, x2, y2);
			mView.post(new Runnable() {
				@Override
				public void run() {
					mClient.onLoadUrl(mView, XhtmlSinglePageViewController.this, moveToRegionUrl);
				}
			});
		}

		@Override
		public void onJsPopupControl(boolean on) {
			mView.setOnPopup(on);
		}

		@Override
		public void onJsLibLoaded() {
			// The MathML script is requested before the load is announced; mResItem must still be
			// set.
			if (mResItem.hasMathMl()) {
				requestLoadMathMl();
			}
			Log.v(TAG, "onJsLibLoaded] @" + mResItem);
			mView.post(new OnJsLibLoadedRunnable());
		}
	}
	
	/**
	 * Asks the page to load its MathML script.
	 */
	public void requestLoadMathMl() {
		JSONObject json = new JSONObject();
		try {
			json.put("SCRIPT_TYPE", "mathml");
			EpubSinglePageJsInterface.requestJsCommand(mView, "IN3_CMD_ACTION_PAGE_LOAD_SCRIPT", json.toString());
		} catch (Exception e) {
			Log.d(TAG, "error occurs while loading annotation list.");
		}
	}

	public void onPageVisible() {
		// Both the load and the JS library must be done, because the command needs the initialised
		// JS layer.
		if (mLoaded && mJsLibLoaded) {
			EpubSinglePageJsInterface.requestJsCommand(mView, "IN3_CMD_ACTION_ON_PAGE_VISIBLE", "");
		}
	}
	public void onPageInvisible() {
		if (mLoaded && mJsLibLoaded) {
			EpubSinglePageJsInterface.requestJsCommand(mView, "IN3_CMD_ACTION_ON_PAGE_INVISIBLE", "");
		}
	}
	
	private class OnJsLibLoadedRunnable implements Runnable {
		@Override
		public void run() {
			// Set on the UI thread, so checks made there see the flag in the same order as the
			// client callback.
			mJsLibLoaded = true;
			
			if (mClient != null) {
				mClient.onJsLibLoaded(mView, XhtmlSinglePageViewController.this);
			}
		}
	}
	
	private class OnAnnotationSelectedRunnable implements Runnable {
		public JSONObject jsonParam;
		
		public OnAnnotationSelectedRunnable(JSONObject jsonParam) {
			this.jsonParam = jsonParam;
		}
		
		@Override
		public void run() {
			// A reply that does not parse into an annotation is dropped without any callback.
			EBookAnnoItemImpl anno = parseToAnnotation(jsonParam);
			if (anno == null) {
				return;
			}
			
			SelectionInfoImpl selInfo;
			try {
				// The annotation's rectangles arrive as a string, are parsed into Rects and then
				// scaled to view pixels like the selection reports.
				String rectListString = jsonParam.getString("RECT_LIST");
				Rect[] rectList = EpubSinglePageJsInterface.parseRects(rectListString);
				selInfo = new SelectionInfoImpl(rectList, null);
				selInfo.scale(mViewScaleFactor);
			} catch (Exception e) {
				Log.d(TAG, "fail to get annotation rects. e=" + e);
				return;
			}
			
			EBookAnnotation.Action action = getAnnoAction(jsonParam);
			mClient.onAnnotationSelected(mView, XhtmlSinglePageViewController.this,	anno, selInfo, action);
		}
	}
	
	private class OnMediaOverlaySelectedRunnable implements Runnable {
		public JSONObject jsonParam;
		
		public OnMediaOverlaySelectedRunnable(JSONObject jsonParam) {
			this.jsonParam = jsonParam;
		}
		
		@Override
		public void run() {
			String markerId = null;
			try {
				// If MARKER_ID is missing, the client still gets the callback, with a null id.
				markerId = jsonParam.getString("MARKER_ID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			mClient.onMediaOverlaySelected(mView, XhtmlSinglePageViewController.this, markerId);
		}
	}
	
	private class OnSelectionUpdated implements Runnable {
		public SelectionInfoImpl selInfo;
		
		public OnSelectionUpdated(SelectionInfoImpl selInfo) {
			this.selInfo = selInfo;
		}
		
		@Override
		public void run() {
			mClient.onSelectionUpdated(mView, XhtmlSinglePageViewController.this, selInfo);			
		}
	}
	
	private class OnSelectionClear implements Runnable {
		@Override
		public void run() {
			mClient.onSelectionClear(mView, XhtmlSinglePageViewController.this);
		}
	}
	
	/**
	 * Hands URL loads to the client, starts JS initialisation when a page finishes, and tracks
	 * zoom.
	 */
	private class WebViewClientImpl extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (mClient != null) {
				// The client's return value decides whether the WebView itself loads the URL.
				return mClient.onLoadUrl(mView, XhtmlSinglePageViewController.this, url);
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (url.equals("about:blank")) {
				return;
			}
			
			// The result comes back later through onJsInited.
			EpubSinglePageJsInterface.jsReqInit(mView);
		}
		
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			Log.v(TAG, "onScaleChanged] " + oldScale + " > " + newScale 
					+ " @" + mResItem + ", initial-" + mInitialViewScaleFactor + ", isInitialScale-" + isInitialScale);
			// The WebView's scale becomes the factor used for all later selection and coordinate
			// conversions.
			mViewScaleFactor = newScale;
			super.onScaleChanged(view, oldScale, newScale);
			
			// Each zoom-out cancels a pending message and schedules another (what 0, arg1 1) 100
			// after it, so only the last of a burst of zoom-outs resets isInitialScale.
			if (newScale <= oldScale) { // zoom-out
				if (mScaleHandler.hasMessages(0)) {
					mScaleHandler.removeMessages(0);
				}
				
				mScaleHandler.sendMessageDelayed(mScaleHandler.obtainMessage(0, 1, 0), 100);
				
				mView.initScaleType();
			} else {	// zoom-in
				// Zooming in to exactly the initial factor keeps the flag as it is.
				if (newScale != mInitialViewScaleFactor) {
					isInitialScale = false;
				}
			}
			
			if (mInSelection) {
				// Passes the relative change, for example 2.0 to 3.0 gives 1.5, then asks for
				// fresh selection info because the handle positions have moved.
				final float scaleFactor = newScale / oldScale;
				mView.post(new Runnable() {
					@Override
					public void run() {
						mSelClient.onViewScaleChanged(mView, XhtmlSinglePageViewController.this, scaleFactor);
						EpubSinglePageJsInterface.jsReqGetSelectionInfo(mView);
					}
				});
			}
		}
	};
	
	/**
	 * Handles the debounced zoom-out message; arg1 carries the new isInitialScale value.
	 */
	private class ScaleHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// While the view's scale type is SCALE_END, the flag is left as it was.
				if (getView().getScaleType() != XhtmlSinglePageView.SCALE_END) {
					isInitialScale = msg.arg1 != 0;
				}
			}
		}
	}

	private class WebChromeClientImpl extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			// DEBUG, LOG, ERROR and WARNING messages are logged and consumed; TIP falls through to
			// the default handling.
			switch (cm.messageLevel()) {
			case DEBUG:
			case LOG:
				Log.d(TAG, "[JS] " + cm.message() + " at line " + cm.lineNumber() + " on " + mResItem);
				return true;
			case ERROR:
				Log.e(TAG, "[JS] " + cm.message() + " at line " + cm.lineNumber() + " on " + mResItem);
				return true;
			case WARNING:
				Log.w(TAG, "[JS] " + cm.message() + " at line " + cm.lineNumber() + " on " + mResItem);
				return true;
			case TIP:
				// not logged here
			}
			
			return super.onConsoleMessage(cm);
		}
		
		@Override
		public void onHideCustomView() {
			mClient.onHideFullScreenVideo(mView, XhtmlSinglePageViewController.this);
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mClient.onShowFullScreenVideo(mView, XhtmlSinglePageViewController.this, view, callback);
		}
	}
	
	public void setEventListener(XhtmlSinglePageView.HittestListener listener) {
		// Hit-test events from the JS bridge go straight to the given listener.
		mJsInterface.setHittestListener(listener);
	}
	
	public boolean onSingleTap(int x, int y, In3HitTestResult result) {
		return mClient.onSingleTap(mView, this, x, y, result);
	}
	
	public void reqGoToNext() {
		mClient.onGoToNextPage(mView, this);
	}
	
	public void reqGoToPrev() {
		mClient.onGoToPrevPage(mView, this);
	}
	
	public In3HitTestResult hitTest(int x, int y) {
		// Blocking hit test. The WebView's current scale is passed along with the view
		// coordinates.
		return mJsInterface.jsHitTest(mView, x, y, mView.getScale(), WAIT_SHORT);
	}
	
	public String getInputValueById(String inputId) {
		// Blocking read of a form field. It returns null when the call fails or the reply has no
		// INPUT_VALUE.
		JSONObject jsonOutput = mJsInterface.callJsCommand(mView, "IN3_CMD_ACTION_GET_INPUT_VALUE", inputId, WAIT_SHORT);
		if (jsonOutput == null) {
			return null;
		}
		
		try {
			return jsonOutput.getString("INPUT_VALUE");
		} catch (Exception e) {
			Log.i(TAG, "fail to get value from " + jsonOutput);
			return null;
		}
	}
	
	/**
	 * Asynchronous version. The listener is always called, with null on any failure.
	 */
	public void getInputValueByIdAsync(String inputId, final FixedLayoutEngine.InputValueListener listener) {
		mJsInterface.callJsCommand(mView, "IN3_CMD_ACTION_GET_INPUT_VALUE", inputId, 
				new EpubSinglePageJsInterface.JsCommandListener() {
					@Override
					public void onCallJsCommand(String cmd, JSONObject jsonOutput) {
						if (jsonOutput != null) {
							try {
								String inputValue = jsonOutput.getString("INPUT_VALUE");
								listener.onInputValue(inputValue);
								return;
							} catch (Exception e) {
								Log.i(TAG, "fail to get value from " + jsonOutput);
							}
						}
						listener.onInputValue(null);
					}
		});
	}
	
	///////////////////////////////////////////////////////////////////////
	// Custom selection
	///////////////////////////////////////////////////////////////////////
	public void notifySelectionSet() {
		// Asks the page for the current selection; the reply comes through onSelectionInfo.
		EpubSinglePageJsInterface.jsReqGetSelectionInfo(mView);
	}
	
	public void reqStartSelection(float x, float y) {
		// Converts view coordinates to content coordinates. With a factor of 2.0, a touch at (400,
		// 600) becomes (200, 300); the casts truncate toward zero.
		EpubSinglePageJsInterface.jsReqStartSelection(mView, (int) (x / mViewScaleFactor), (int) (y / mViewScaleFactor));
	}
	
	public void reqUpdateSelection(float viewX, float viewY, float currentX, float currentY) {
		// All four points are converted with the same factor, as in reqStartSelection.
		EpubSinglePageJsInterface.jsReqUpdateSelection(mView, (int) (viewX / mViewScaleFactor), (int) (viewY / mViewScaleFactor), 
				(int) (currentX / mViewScaleFactor), (int) (currentY / mViewScaleFactor));
	}
	
	public void reqClearSelection() {
		EpubSinglePageJsInterface.jsReqClearSelection(mView);
	}
	
	/**
	 * On the first update of a selection, mSelClient is told at once and the main client later on
	 * the UI queue, together with a request for full selection info; every update then posts the
	 * new rectangles to mSelClient.
	 */
	private void updateCustomSelection(final SelectionInfoImpl selInfo) {
		if (!mInSelection) {
			mInSelection = true;
			mSelClient.onSelectionStarted(mView, this);
			if (mClient != null) {
				mView.post(new Runnable() {
					@Override
					public void run() {
						mClient.onSelectionStarted(mView, XhtmlSinglePageViewController.this);
						EpubSinglePageJsInterface.jsReqGetSelectionInfo(mView);
					}
				});
			}
		}
		
		mView.post(new Runnable() {
			@Override
			public void run() {
				mSelClient.onSelectionUpdated(mView, XhtmlSinglePageViewController.this, selInfo);
			}
		});
	}

	/**
	 * Callbacks for the host. shouldOverrideUrlLoading returns onLoadUrl's result, and region
	 * moves are also routed through onLoadUrl.
	 */
	public static interface XhtmlViewClient {
		void onResourceLoaded(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl);
		boolean onSingleTap(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl, int index, int count, In3HitTestResult result);
		boolean onLoadUrl(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl, String url);
		void onAnnotationSelected(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl, EBookAnnoItemImpl anno, SelectionInfo selInfo, EBookAnnotation.Action action);
		void onSelectionStarted(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl);
		void onMediaOverlaySelected(XhtmlSinglePageView view,
				XhtmlSinglePageViewController controller, String markerId);
		void onSelectionClear(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl);
		void onSelectionUpdated(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl, SelectionInfoImpl selInfo);
		void onJsLibLoaded(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl);
		void onGoToNextPage(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl);
		void onGoToPrevPage(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl);
		void onShowFullScreenVideo(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl, View customView, WebChromeClient.CustomViewCallback cb);
		void onHideFullScreenVideo(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl);
	}
	
	/**
	 * Drives the custom selection handles: start, rectangle updates, relative zoom changes and
	 * end.
	 */
	public static interface CustomSelectionClient {
		void onSelectionStarted(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl);
		void onSelectionUpdated(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl, SelectionInfoImpl selInfo);
		void onViewScaleChanged(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl, float scaleFactor);
		void onSelectionFinished(XhtmlSinglePageView view, XhtmlSinglePageViewController ctrl);
	}
	
	/**
	 * Filled from the JS hit test; x and y stay -1 until a position is set.
	 */
	public static class In3HitTestResult {
		public boolean hasJQueryEvent;
		public boolean isMultiMediaTag;
		public boolean isAnnotation;
		public boolean isTextArea;
		public boolean isTextInput;
		public boolean isImgTag;
		public boolean hasOnClick;
		public boolean isScrollable;
		public boolean hasLink;
		public String imgSrc;
		public int x = -1;
		public int y = -1;
		public String href;
		public String markerId;
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(In3HitTestResult.class.getSimpleName()).append("[")
			.append("L:").append(hasLink).append(" | ")
			.append("OC:").append(hasOnClick).append(" | ")
			.append("JE:").append(hasJQueryEvent).append(" | ")
			.append("TI:").append(isTextInput).append(" | ")
			.append("TA:").append(isTextArea).append(" | ")
			.append("I:").append(isImgTag).append(" | ")
			.append("MM:").append(isMultiMediaTag).append(" | ")
			.append("S:").append(isScrollable).append(" | ")
			.append("A:").append(isAnnotation)
			.append(hasLink ? (" > " + href + "]") : "]");
			return sb.toString();
		}
	}
	
	/**
	 * Only width and height are filled, in OnLoadedRunnable; the scale fields keep UNDEFINED, and
	 * -1 stands for device width or height.
	 */
	public static class ViewportMeta {
		public static final int DEVICE_WIDTH = -1;
		public static final int DEVICE_HEIGHT = -1;
		public static final float UNDEFINED = -1.0f;
		public int width;
		public int height;
		public float initialScale = UNDEFINED;
		public float minScale = UNDEFINED;
		public float maxScale = UNDEFINED;
		public boolean userScalable;
	}

	///////////////////////////////////////////////////////////////////////
	// Drawing
	///////////////////////////////////////////////////////////////////////
	public void initDrawing() {
		mView.initDrawingMode();
	}
	
	public void clearDrawing() {
		mView.clearDrawings();
	}
	
	/**
	 * Wraps the drawing export in a DRAWING annotation. A null export becomes an empty string, so
	 * selectionText is never null here.
	 */
	public EBookAnnoItemImpl exportDrawingData() {
		String drawings = mView.exportDrawings();
		if (drawings == null) {
			drawings = "";
		}
		
		EBookAnnoItemImpl anno = new EBookAnnoItemImpl();
		anno.type = EBookAnnotation.Type.DRAWING;
		anno.selectionText = drawings;
		return anno;
	}
	
	public void importDrawingData(String data) {
		mView.importDrawings(data);
	}
	
	public void setDrawingMode(EpubWebViewInterface.DrawingMode mode) {
		mView.setDrawingMode(mode);
	}

	public void setDrawingStrokeWidth(int width) {
		mView.setDrawingPenWidth(width);
	}
	
	public void setDrawingStrokeColor(int color) {
		mView.setDrawingPenColor(color);
	}
	
	///////////////////////////////////////////////////////////////////////
	// Modeless Input Data
	///////////////////////////////////////////////////////////////////////
	public EBookAnnoItemImpl exportInputData() {
		// Blocking export of form input data into an INPUTDATA annotation. A failed call or an
		// INPUT_DATA that is not an object gives null, while a missing INPUT_DATA gives an
		// annotation with null text.
		JSONObject json = mJsInterface.callJsCommand(mView, "IN3_CMD_EXPORT_DTEXT_INPUT_DATA", "", WAIT_MEDIUM);
		if (json == null) {
			return null;
		}
		
		String rawData = null;
		try {
			if (json.has("INPUT_DATA")) {
				JSONObject inputDataJson = json.getJSONObject("INPUT_DATA");
				if (inputDataJson == null) {
					return null;
				}
				rawData = inputDataJson.toString();
			}
		} catch (Exception e) {
			Log.d(TAG, "error occurs while retrieving input data. e=" + e + " @" + mResItem);
			return null;
		}
		
		EBookAnnoItemImpl anno = new EBookAnnoItemImpl();
		anno.type = EBookAnnotation.Type.INPUTDATA;
		anno.selectionText = rawData;
		return anno;
	}
	
	public void exportInputDataAsync(final EBookEngine.AnnotationListener l) {
		// Asynchronous export. On a null reply or a parse error the listener is not called at all.
		mJsInterface.callJsCommand(mView, "IN3_CMD_EXPORT_DTEXT_INPUT_DATA", "", new EpubSinglePageJsInterface.JsCommandListener() {
			@Override
			public void onCallJsCommand(String cmd, JSONObject jsonOutput) {
				if (jsonOutput == null) {
					return;
				}
				
				String rawData = null;
				try {
					if (jsonOutput.has("INPUT_DATA")) {
						JSONObject inputDataJson = jsonOutput.getJSONObject("INPUT_DATA");
						if (inputDataJson == null) {
							return;
						}
						rawData = inputDataJson.toString();
					}
				} catch (Exception e) {
					Log.d(TAG, "error occurs while retrieving input data. e=" + e + " @" + mResItem);
					return;
				}
				
				EBookAnnoItemImpl anno = new EBookAnnoItemImpl();
				anno.type = EBookAnnotation.Type.INPUTDATA;
				anno.selectionText = rawData;
				
				if (l != null) {
					l.onAnnotationComplete(anno, true);
				}
			}
			
		});
	}
	
	public void importInputData(String data) {
		EpubSinglePageJsInterface.jsReqImportDtextInputData(mView, data);
	}
	
	///////////////////////////////////////////////////////////////////////
	// Bookmark
	///////////////////////////////////////////////////////////////////////
	public boolean hasBookmark() {
		// Reflects the Java-side bookmark only; it is never shown in the page.
		return mBookmarkAnno != null;
	}

	/**
	 * Idempotent: an existing bookmark is returned unchanged, and a new one gets a fresh uuid.
	 */
	public EBookAnnoItemImpl setBookmark() {
		if (mBookmarkAnno != null) {
			return mBookmarkAnno;	// re-mark not allowed
		}
		
		mBookmarkAnno = createBookmarkAnno(null);
		return mBookmarkAnno;
	}

	/**
	 * Returns the removed bookmark's id so the caller can delete it from storage, or null when
	 * there was none.
	 */
	public String clearBookmark() {
		if (mBookmarkAnno == null) {
			return null;
		}
		
		String id = mBookmarkAnno.id;
		mBookmarkAnno = null;
		return id;
	}
	
	public boolean deleteBookmark(EBookAnnotation anno) {
		// Removes the bookmark only when the ids match; TextUtils.equals also treats two null ids
		// as equal.
		if (mBookmarkAnno == null || !TextUtils.equals(mBookmarkAnno.id, anno.getId())) {
			return false;
		}
		
		mBookmarkAnno = null;
		return true;
	}
}
