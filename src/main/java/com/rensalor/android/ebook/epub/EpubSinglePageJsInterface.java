/*
 * Bridges a WebView page and the app in both directions. Outbound, the static jsReq* helpers and
 * requestJsCommand build javascript: URLs and load them into the view, using escapeJsonString for
 * embedded text. JS_INIT is the script that sizes the viewport and then reports back through the
 * bridge name. Inbound, the @JavascriptInterface methods are called by page script and forward to
 * the EpubJsClient set in bindJsInterface. callJsCommand and jsHitTest pair a request with a later
 * callback through shared fields: a command id and reply guarded by this object's monitor, and one
 * pending hit-test result object.
 */
package com.rensalor.android.ebook.epub;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * String.format calls here that take no Locale use only %b and %s.
 */
@SuppressLint("DefaultLocale")
public class EpubSinglePageJsInterface {
	
	public static final String TAG = "EpubSinglePageJsInterface";

	public static final String CALL_APP_HEADER = "#RECV_APP#";
	/**
	 * IN3_JavascriptCallback dispatches only messages whose SOURCE equals this value.
	 */
	public static final String CALLBACK_HEADER = "#SEND_ENGINE#";

	public static final String CMD_TYPE_VIEWER = "CMD_VIEWER";
	public static final String CMD_TYPE_ENGINE = "CMD_ENGINE";

	/**
	 * Must match the object name JS_INIT calls (IN3JSBridge.jsOnInited), since bindJsInterface
	 * registers this instance under it.
	 */
	public static final String JS_INTERFACE_NAME = "IN3JSBridge";
	
	public static String getJsInterfaceName() {
		return JS_INTERFACE_NAME;
	}

	/**
	 * A no-sync reply with RESULT_CODE 0 goes to onJsCallback; any other value goes to onJsError.
	 */
	public static final int IN3_VAL_RESULT_OK = 0x00000000;

	public static final String JSON_KEY_SOURCE = "SOURCE";
	public static final String JSON_KEY_CMD_TYPE = "CMD_TYPE";
	public static final String JSON_KEY_CMD_CODE = "CMD_CODE";
	public static final String JSON_KEY_PARAM = "PARAM";
	public static final String JSON_KEY_CMD_ID = "CMD_ID";

	public static final String JSON_KEY_RESULT_CODE = "RESULT_CODE";
	public static final String JSON_KEY_ERROR_MSG = "ERROR_MSG";

	/**
	 * Sent as CMD_ID for fire-and-forget commands, and the idle value of mSyncCmdId; replies
	 * carrying it go to mClient, not to a waiting caller.
	 */
	public static final String JSON_KEY_NO_SYNC_ID = "NO_SYNC_ID";

	public static final String IN3_PAGE_LOAD_COMPLETED = "IN3_PAGE_LOAD_COMPLETED";

	public static final String IN3_UNCAUGHT_EXCEPTION = "IN3_UNCAUGHT_EXCEPTION";

	/**
	 * The string ends on the bare init function expression, and jsReqInit appends the arguments,
	 * so the URL reads (function init(a,b,c){...}(false, viewWidth, isPortrait)); with a false,
	 * init takes width and height from the page's viewport meta tag. IN3_setViewport sets
	 * initial-scale to viewWidth / metaWidth / devicePixelRatio and maximum-scale to 2.5 times
	 * that in portrait, 1.5 otherwise: a 1080 px view, a 540 meta width and ratio 2 give initial
	 * 1.0 and portrait maximum 2.5.
	 */
	public static final String JS_INIT = "javascript:gRegNum=/^\\d+/;gRegPx=/px$/i;"
			+ "function addCSSRule(a,b){var c=document.styleSheets[0];if(c==null){var d=document.createElement('style');d.type='text/css';var e=a+' {'+b+';}';if(d.styleSheet){d.styleSheet.cssText=e}else{d.appendChild(document.createTextNode(e))}document.getElementsByTagName('head')[0].appendChild(d)}else if(c.addRule){c.addRule(a,b)}else{var f=c.cssRules.length;c.insertRule(a+' {'+b+';}',f)}}"
			+ "function parseNumeric(a){if(typeof a=='number')return a;if(!gRegNum.test(a))return null;if(gRegPx.test(a)){return parseInt(a.substr(0,a.length-2),10)}else{return parseInt(a,10)}}"
			+ "function getViewportMeta(){var a=document.querySelector('meta[name=\"viewport\"]');if(a==null){console.log('no viewport meta element.');return null}var b=a.content;if(b==null||b.length==0){console.log('no viewport content.');return null}var c=/width/i;var d=/height/i;var e=b.split(',');var f=[];for(var i=0;i<e.length;i++){var g=e[i].split('=');if(g.length<2)continue;var h=g[0].trim();var j=g[1].trim();if(c.test(h)||d.test(h)){numVal=parseNumeric(j);if(numVal==null)numVal=-1;f[h]=numVal}}return f}"
			+ "function IN3_setViewport(a,b){if(typeof g_n_viewport_width=='undefined')return;var c=(a/g_n_viewport_width)/window.devicePixelRatio;var d=(((b?2.5:1.5)*a)/g_n_viewport_width)/window.devicePixelRatio;var e=document.querySelector('meta[name=\"viewport\"]');if (e == null) {e = document.createElement('meta');e.name = 'viewport';document.getElementsByTagName('head')[0].appendChild(e);};e.content = 'width=' + (g_n_viewport_width + 1) + ', height=' + g_n_viewport_height + ', maximum-scale=' + d + ', initial-scale=' + c;e.content='width='+g_n_viewport_width+', height='+g_n_viewport_height+', maximum-scale='+d+', initial-scale='+c;}"
			+ "function IN3_unsetViewport(){if(typeof g_n_viewport_width=='undefined')return;var a=document.querySelector('meta[name=\"viewport\"]');a.content='width='+g_n_viewport_width+', height='+g_n_viewport_height}"
			+ "function setOverflowHidden(){addCSSRule('html','overflow:hidden !important;');addCSSRule('body','overflow:hidden !important;');addCSSRule('*', 'vertical-align:top;')}"
			+ "function getBodyDimensions(){}"
			+ "function loadDtextLib(){var a=document.createElement('script');a.type='text/javascript';a.src='file:///android_asset/in3_web_lib/in3.dtext.lib.js';a.charset='UTF-8';document.getElementsByTagName('body')[0].appendChild(a)}"
			+ "(function init(a,b,c){var w=0,h=0;if(a){}else{var d=getViewportMeta();if(d!=null){w=d['width'];h=d['height']}}g_n_viewport_width=w;g_n_viewport_height=h;console.log('g_n_viewport_width-'+g_n_viewport_width+', window.devicePixelRatio-'+window.devicePixelRatio+',b-'+b);IN3_setViewport(b,c);setOverflowHidden();IN3JSBridge.jsOnInited(w,h)}";

	/**
	 * Receives the code and PARAM of every reply that carries a real command id, before the
	 * blocking caller can see it.
	 */
	public static interface JsCommandListener {
		public void onCallJsCommand(String cmdCode, JSONObject jsonParam);
	}
	
	/**
	 * Receiver for page-to-app events; the bridge methods dereference mClient, so bindJsInterface
	 * must run before the page calls back.
	 */
	public static interface EpubJsClient {
		public void onJsInited(int pageWidth, int pageHeight);
		public void onJsLibLoaded();
		public void onJsError(String cmdType, String cmdCode, JSONObject jsonParam, int errorCode, String errorMsg);
		public void onJsCallback(String cmdType, String cmdCode, JSONObject jsonParam);
		public void onJsPopupControl(boolean isBlocked);
		public void onSetRegion(int l, int t, int r, int b);
		public void onSelectionInfo(SelectionInfoImpl selectInfo);
		public void onSelectionUpdated(SelectionInfoImpl selectInfo);
		public void onSelectionClear();
	}

	/**
	 * Expects a JSON array of objects with integer keys l, t, r and b:
	 * [{"l":0,"t":10,"r":50,"b":30}] yields one Rect(0, 10, 50, 30). Any exception, such as a
	 * missing key, is logged and gives null; an empty array gives a zero-length array.
	 */
	public static Rect[] parseRects(String rectsJson) {
		try {
			JSONArray jsonRects = new JSONArray(rectsJson);
			Rect[] rects = new Rect[jsonRects.length()];
			for (int i = 0; i < rects.length; i++) {
				JSONObject rectJson = jsonRects.getJSONObject(i);
				rects[i] = new Rect(rectJson.getInt("l"), rectJson.getInt("t"), rectJson.getInt("r"),
						rectJson.getInt("b"));
			}
			return rects;
		} catch (Exception e) {
			Log.i(TAG, "error occurs while parsing selection rects. e=" + e);
			return null;
		}
	}

	public EpubJsClient mClient;
	public JsCommandListener mCallJsListener;

	/**
	 * Written under this object's lock by IN3_JavascriptCallback and polled by the blocking
	 * callJsCommand; mSyncCmdId holds JSON_KEY_NO_SYNC_ID until a reply is stored.
	 */
	public String mSyncCmdId;
	public JSONObject mSyncRetParams;
	/**
	 * Appended to blocking command ids so two calls in the same millisecond still get distinct
	 * ids.
	 */
	private int mSyncCmdSeq;

	public XhtmlSinglePageView.HittestListener mHittestListener;

	/**
	 * Replaced by each jsHitTest and filled in place by jsOnHittestCallback; volatile so the
	 * bridge thread sees the newest object.
	 */
	public volatile XhtmlSinglePageViewController.In3HitTestResult mTmpHitTestResult;

	/**
	 * Set by jsHitTest and cleared only by jsOnHittestCallback, so while a hit test is unanswered
	 * every further jsHitTest returns null.
	 */
	public boolean mIsCallHitTest = false;
	public boolean mIsCallJsCmd = false;

	/**
	 * Called from page script on a WebView bridge thread, not the UI thread. SOURCE, CMD_TYPE,
	 * CMD_CODE, PARAM and CMD_ID must all be present, or the JSONException is logged and the
	 * message dropped.
	 */
	@JavascriptInterface
	public void IN3_JavascriptCallback(String jsonCallback) {
		try {
			JSONObject jobj = new JSONObject(jsonCallback);
			String callSource = jobj.getString(JSON_KEY_SOURCE);
			String cmdType = jobj.getString(JSON_KEY_CMD_TYPE);
			String cmdCode = jobj.getString(JSON_KEY_CMD_CODE);
			JSONObject jsonParam = jobj.getJSONObject(JSON_KEY_PARAM);
			String syncCmdId = jobj.getString(JSON_KEY_CMD_ID);
			if (CALLBACK_HEADER.equals(callSource)) {
				// A real command id marks a reply to callJsCommand: the listener runs first, then
				// id and params are stored together under the lock so the polling caller sees both
				// on its next check.
				if (!JSON_KEY_NO_SYNC_ID.equals(syncCmdId)) {
					if(null!=mCallJsListener)mCallJsListener.onCallJsCommand(cmdCode, jsonParam);
					synchronized (this) {
						mSyncRetParams = jsonParam;
						mSyncCmdId = syncCmdId;
					}
				} else {
					// No-sync replies must carry RESULT_CODE in PARAM, and error replies also
					// ERROR_MSG, or the message is dropped by the catch below.
					int resultCode = jsonParam.getInt(JSON_KEY_RESULT_CODE);
					if (resultCode == IN3_VAL_RESULT_OK) {
						
						mClient.onJsCallback(cmdType, cmdCode, jsonParam);
					} else {
						String errorMsg = jsonParam.getString(JSON_KEY_ERROR_MSG);
						mClient.onJsError(cmdType, cmdCode, jsonParam, resultCode, errorMsg);
					}
				}
			} else if (CALL_APP_HEADER.equals(callSource)) {
				// messages addressed to the app are ignored
			}
		} catch (JSONException e) {
			Log.i(TAG, "error occurs while parsing return value. " + e + ". callback json " + jsonCallback);
		}
	}

	@JavascriptInterface
	public void jsOnHittestCallback(String x, String y, boolean hasLink, boolean hasOnClick, boolean hasJQueryEvent,
			boolean isTextInput, boolean isTextArea, boolean isImgTag, boolean isMultiMediaTag, boolean isScrollable,
			boolean isAnnotation, String href, String imgSrc, String markerId) {
		// Locks the object jsHitTest handed out, so a thread waiting on it is woken by notify only
		// after every field is written.
		synchronized (mTmpHitTestResult) {
			mTmpHitTestResult.x = Integer.parseInt(x);
			mTmpHitTestResult.y = Integer.parseInt(y);
			mTmpHitTestResult.hasLink = hasLink;
			mTmpHitTestResult.hasOnClick = hasOnClick;
			mTmpHitTestResult.hasJQueryEvent = hasJQueryEvent;
			mTmpHitTestResult.isTextInput = isTextInput;
			mTmpHitTestResult.isTextArea = isTextArea;
			mTmpHitTestResult.isImgTag = isImgTag;
			mTmpHitTestResult.isMultiMediaTag = isMultiMediaTag;
			mTmpHitTestResult.isScrollable = isScrollable;
			mTmpHitTestResult.isAnnotation = isAnnotation;
			mTmpHitTestResult.href = href;
			mTmpHitTestResult.imgSrc = imgSrc;
			mTmpHitTestResult.markerId = markerId;
			mTmpHitTestResult.notify();

			// The listener runs before mIsCallHitTest is cleared, so a jsHitTest issued from
			// inside it still returns null.
			mHittestListener.onHitTestResult(mTmpHitTestResult);
			mIsCallHitTest = false;
		}
	}

	/**
	 * Prepares text for a single-quoted JavaScript string inside a javascript: URL: backslash,
	 * both quotes, CR, LF and U+2028/U+2029, which end a line in JavaScript, get backslash
	 * escapes, so it's becomes it\'s. Null in gives null out.
	 */
	public static String escapeJsonString(final String json) {
		String escaped = null;
		if (json != null) {
			StringBuilder sb = new StringBuilder(json.length() + 16);
			for (int i = 0; i < json.length(); i++) {
				char c = json.charAt(i);
				if (c == '\\') {
					sb.append("\\\\");
				} else if (c == '\'') {
					sb.append("\\'");
				} else if (c == '"') {
					sb.append("\\\"");
				} else if (c == '\n') {
					sb.append("\\n");
				} else if (c == '\r') {
					sb.append("\\r");
				} else if (c == (char) 0x2028) {
					sb.append("\\u2028");
				} else if (c == (char) 0x2029) {
					sb.append("\\u2029");
				} else {
					sb.append(c);
				}
			}
			escaped = sb.toString();
		}

		return escaped;
	}

	public void bindJsInterface(WebView view, EpubJsClient client) {
		view.addJavascriptInterface(this, JS_INTERFACE_NAME);
		mClient = client;
	}

	public static void jsReqClearSelection(WebView view) {
		view.loadUrl("javascript:IN3_clearSelection();");
	}

	/**
	 * isValid is true only above KitKat; %b sits inside quotes, so the script receives the string
	 * 'true' or 'false', not a boolean.
	 */
	public static void jsReqGetSelectionInfo(WebView view) {
		boolean isValid = (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
		view.loadUrl(String.format("javascript:IN3_retrieveSelection('%b');", isValid));
	}

	public static void jsReqImportDtextInputData(WebView view, String rwData) {
		StringBuilder sb = new StringBuilder("javascript:");
		// Null is sent as a JavaScript null; passing it through escapeJsonString and append would
		// put the text null between the quotes.
		if (rwData != null) {
			sb.append("InputdataAPI_SetInputData('");
			sb.append(escapeJsonString(rwData));
			sb.append("');");
		} else {
			sb.append("InputdataAPI_SetInputData(null);");
		}
		view.loadUrl(sb.toString());
	}

	public static void jsReqInit(WebView view) {
		// Portrait picks the larger 2.5 maximum-scale factor in IN3_setViewport; the view's
		// current width in pixels becomes its width argument.
		boolean isPaging = (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		StringBuilder sb = new StringBuilder(JS_INIT);
		sb.append("(false,");
		sb.append(view.getWidth()).append(", ");
		sb.append(isPaging);
		sb.append("));");

		view.loadUrl(sb.toString());
	}

	public static void jsReqLoadLib(WebView view) {
		view.loadUrl("javascript:loadDtextLib()");
	}

	/**
	 * iscale takes the view width's place in IN3_setViewport, so initial-scale becomes iscale /
	 * metaWidth / devicePixelRatio; the script returns early if init has not set the viewport
	 * globals.
	 */
	public static void jsReqSetViewportScale(WebView view, int iscale) {
		StringBuilder sb = new StringBuilder("javascript:");
		sb.append("IN3_setViewport(");
		sb.append(iscale);
		sb.append(", ");
		sb.append(view.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				.append(");");
		view.loadUrl(sb.toString());
	}

	public static void jsReqStartSelection(WebView view, int x, int y) {
		boolean isValid = (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
		view.loadUrl(String.format(Locale.US, "javascript:IN3_startSelection('%d', '%d', '%b');", x, y, isValid));
	}

	public static void jsReqUpdateSelection(WebView view, int ns, int ne, int ox, int oy) {
		boolean isValid = (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
		view.loadUrl(String.format(Locale.US, "javascript:IN3_updateSelection('%d', '%d', '%d', '%d', '%b');", ns, ne, ox, oy,
				isValid));
	}
	
	/**
	 * Fire-and-forget: NO_SYNC_ID as the command id routes the reply to mClient.onJsCallback or
	 * onJsError.
	 */
	public static void requestJsCommand(WebView view, String strCmdCode, String paramJson) {
		view.loadUrl(String.format("javascript:procCmd('%s', '%s', '%s', '%s');", CMD_TYPE_VIEWER,
				escapeJsonString(strCmdCode), escapeJsonString(paramJson), JSON_KEY_NO_SYNC_ID));
	}
	
	/**
	 * Blocks up to timeout ms for a reply with this call's id and returns its PARAM, or null on
	 * timeout. The lock is held throughout except inside wait, which is what lets
	 * IN3_JavascriptCallback store the reply; that callback does not notify, so checks come about
	 * 100 ms apart and a 500 ms timeout gives about six.
	 */
	public JSONObject callJsCommand(WebView view, String cmdCode, String jsonParam, long timeout) {
		Log.d(TAG, "callJsCommand] " + cmdCode + " : " + jsonParam);
		synchronized (this) {
			// Clears the previous reply so only an answer stored after this point can be returned.
			mSyncCmdId = JSON_KEY_NO_SYNC_ID;
			mSyncRetParams = null;
			String tmpSyncCmdId = "IN3_CMD_ID_" + System.currentTimeMillis() + "_" + (++mSyncCmdSeq);
			view.loadUrl(String.format("javascript:procCmd('%s', '%s', '%s', '%s');", CMD_TYPE_VIEWER,
					escapeJsonString(cmdCode), escapeJsonString(jsonParam), tmpSyncCmdId));
			long start = System.currentTimeMillis();

			do {
				if (tmpSyncCmdId.equals(mSyncCmdId)) {
					return mSyncRetParams;
				}
				try {
					wait(100);
				} catch (Exception e) {
					Log.i(TAG, "error occurs while waiting for JS callback. " + e);
				}
			} while (System.currentTimeMillis() <= (start + timeout));
		}
		Log.d(TAG, "fail to invoke JS function synchronously. " + cmdCode + " with " + jsonParam + " @"
				+ view.getUrl());
		return null;
	}

	/**
	 * Non-blocking: the listener stays set and is called for every later reply that carries a
	 * command id, including replies to the blocking variant. Its id has no sequence suffix.
	 */
	public void callJsCommand(WebView view, String cmdCode, String jsonParam, JsCommandListener listener) {
		synchronized (this) {
			mCallJsListener = listener;
			mSyncCmdId = JSON_KEY_NO_SYNC_ID;
			mSyncRetParams = null;
			String tmpSyncCmdId = "IN3_CMD_ID_" + System.currentTimeMillis();
			view.loadUrl(String.format("javascript:procCmd('%s', '%s', '%s', '%s');", CMD_TYPE_VIEWER,
					escapeJsonString(cmdCode), escapeJsonString(jsonParam), tmpSyncCmdId));

		}
	}

	
	/**
	 * if hit test is already called and not finished, it returns null.
	 * otherwise the returned result is filled in later by the JS callback,
	 * with x, y divided by the given density.
	 */
	public synchronized XhtmlSinglePageViewController.In3HitTestResult jsHitTest(WebView view, int x, int y,
			float density, long timeout) {
		if (mIsCallHitTest) {
			return null;
		}
		mIsCallHitTest = true;

		// A fresh object each call, so a result handed out earlier is not overwritten by a later
		// hit test.
		mTmpHitTestResult = new XhtmlSinglePageViewController.In3HitTestResult();
		synchronized (mTmpHitTestResult) {
			// Converts to CSS pixels by dividing by density and rounding: x 301 at density 2.0 is
			// 150.5, sent as 151.
			int formattedX = Math.round(x / density);
			int formattedY = Math.round(y / density);
			view.loadUrl(String.format(Locale.US, "javascript:IN3_hittest('%d', '%d');", formattedX, formattedY));
			return mTmpHitTestResult;
		}

	}

	@JavascriptInterface
	public void jsOnLibLoaded() {
		mClient.onJsLibLoaded();
	}
	
	@JavascriptInterface
	public void jsOnInited(int w, int h) {
		mClient.onJsInited(w, h);
	}

	@JavascriptInterface
	public void jsOnPopupControl(boolean blocked) {
		mClient.onJsPopupControl(blocked);
	}

	@JavascriptInterface
	public void jsOnSelectionInfo(String rectsStr, String strText) {
		Rect[] rects = parseRects(rectsStr);
		// Unparseable rects drop the event; an empty array still reaches onSelectionInfo.
		if (rects == null) {
			return;
		}
		SelectionInfoImpl si = new SelectionInfoImpl(rects, strText);
		mClient.onSelectionInfo(si);
	}

	@JavascriptInterface
	public void jsOnSelectionUpdated(String rectsStr) {
		Rect[] rects = parseRects(rectsStr);
		if (rects == null) {
			return;
		}
		// Updates carry only rects, so the selected text is null.
		SelectionInfoImpl si = new SelectionInfoImpl(rects, null);
		mClient.onSelectionUpdated(si);
	}

	@JavascriptInterface
	public void jsOnSelectionCancelled() {
		mClient.onSelectionClear();
	}

	@JavascriptInterface
	public void jsOnReqSetRegion(int l, int t, int r, int b) {
		mClient.onSetRegion(l, t, r, b);
	}

	/**
	 * Set this before a hit-test reply arrives, since jsOnHittestCallback calls the listener
	 * without a null check.
	 */
	public void setHittestListener(XhtmlSinglePageView.HittestListener listener) {
		mHittestListener = listener;
	}

}
