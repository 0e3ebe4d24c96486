/*
 * Connects an Android WebView that shows one EPUB resource to a JavaScript engine injected into
 * each loaded page. Java drives the page by loading javascript: URLs that call engine functions
 * such as procCmd, hittest and the selection and drawing functions. The engine answers through the
 * methods exposed under the name IN3JSBridge. Asynchronous replies go to the listener, while
 * synchronous ones are stored in volatile fields that the blocking caller polls until a timeout.
 * The zoom scale recorded by the WebView client converts between view pixels and page coordinates,
 * and the expected order is construct, setInterfaceListener, then loadEpubResource.
 */
package com.rensalor.android.ebook.epub;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.epub.model.Rendition;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class EpubWebViewInterface {
	
	public static final String TAG = EpubWebViewInterface.class.getSimpleName();
	
	public WebView mWebView = null;
	public EpubWebViewClient mWebViewClient = null;
	public EpubWebChromeClient mWebChromeClient = null;
	
	public EpubWebViewInterfaceListener mListener = null;
	
	public static final String FILE_SCHEME = "file://";
	
	/**
	 * Name under which this object is visible to page scripts; setInterfaceListener registers it
	 * and getName returns it.
	 */
	public static final String JS_INTERFACE_NAME = "IN3JSBridge";
	
	public EpubResourceItem mResourceItem = null;
	public Rendition mRendition = null;
	
	// JS Callback 처리
	public static final String CMD_TYPE_VIEWER = "CMD_VIEWER";
	public static final String CMD_TYPE_ENGINE = "CMD_ENGINE";
	
	public static final String IN3_PAGE_LOAD = "IN3_PAGE_LOAD";
	public static final String IN3_UNCAUGHT_EXCEPTION = "IN3_UNCAUGHT_EXCEPTION";
	public static final String IN3_CMD_PAGE_INIT = "IN3_CMD_PAGE_INIT";
	public static final String IN3_CMD_COMPLETE_FILE_INIT = "IN3_CMD_COMPLETE_FILE_INIT";
	
	/**
	 * Value of the SOURCE key that marks a message sent by the engine; only such messages are
	 * acted on in IN3_JavascriptCallback.
	 */
	public static final String CALLBACK_HEADER = "#SEND_ENGINE#";
	/**
	 * Messages with this SOURCE are parsed but then ignored.
	 */
	public static final String CALL_APP_HEADER = "#RECV_APP#";
	
	public static final String JSON_KEY_SOURCE = "SOURCE";
	public static final String JSON_KEY_CMD_TYPE = "CMD_TYPE";
	public static final String JSON_KEY_CMD_CODE = "CMD_CODE";
	public static final String JSON_KEY_PARAM = "PARAM";
	public static final String JSON_KEY_CMD_ID = "CMD_ID";
	/**
	 * Also used as the CMD_ID value itself: a reply carrying it goes to the listener instead of a
	 * waiting synchronous caller.
	 */
	public static final String JSON_KEY_NO_SYNC_ID = "NO_SYNC_ID";	// as ASYNC
	public static final String JSON_KEY_RESULT_CODE = "RESULT_CODE";
	public static final String JSON_KEY_ERROR_MSG = "ERROR_MSG";
	
	
	/**
	 * Reply id and parameters written by the bridge callback and read by the thread waiting in
	 * IN3_CallJsCmdSync; volatile so the waiting thread sees the writes.
	 */
	public volatile String mSyncCmdId = null;
	public volatile JSONObject mRetParams = null;
	/**
	 * Suffix that keeps command ids distinct when two synchronous calls start in the same
	 * millisecond.
	 */
	private int mSyncCmdSeq;
	
	public SurfaceView mVideoSurfaceView = null;
	public FrameLayout mVideoFrameLayout = null;
	
	/**
	 * Shared between IN3_Hittest, which waits on it, and IN3_HittestCallback, which fills it and
	 * calls notify.
	 */
	public volatile EpubResourceView.ContentHitTestResult mHittestResult = null;
	public volatile String mSelectionText = null;
	
	/**
	 * Current WebView zoom, kept up to date by onScaleChanged; dividing by it maps view pixels to
	 * page coordinates and multiplying maps back.
	 */
	public float mScale = 1.0f;
	public float mOldScale;
	
	public static final String IN3_CMD_GET_COUNT_PAGE_TOTAL = "IN3_CMD_GET_COUNT_PAGE_TOTAL";
	
	public static final String IN3_CMD_EXPORT_DRAWING = "IN3_CMD_EXPORT_DRAWING";
	public static final String IN3_CMD_EXPORT_DTEXT_INPUT_DATA = "IN3_CMD_EXPORT_DTEXT_INPUT_DATA";
	
	public static final String IN3_CMD_USER_AUDIO_EVENT = "IN3_CMD_USER_AUDIO_EVENT";
	public static final String IN3_CMD_INVOKE_AUDIO_EVENT = "IN3_CMD_INVOKE_AUDIO_EVENT";
	
	public static final String IN3_CMD_ACTION_MARK_ANNOTATION = "IN3_CMD_ACTION_MARK_ANNOTATION";
	public static final String IN3_CMD_ACTION_INIT_ANNOTATION_LIST = "IN3_CMD_ACTION_INIT_ANNOTATION_LIST";
	public static final String IN3_CMD_ACTION_DELETE_ANNOTATION = "IN3_CMD_ACTION_DELETE_ANNOTATION";
	public static final String IN3_CMD_ACTION_MODIFY_ANNOTATION = "IN3_CMD_ACTION_MODIFY_ANNOTATION";
	public static final String IN3_CMD_ACTION_SET_SELECTION = "IN3_CMD_ACTION_SET_SELECTION";
	public static final String IN3_CMD_ACTION_CANCEL_SELECTION = "IN3_CMD_ACTION_CANCEL_SELECTION";
	public static final String IN3_CMD_ACTION_QUERY_SELECTION_POSITION = "IN3_CMD_ACTION_QUERY_SELECTION_POSITION";
	
	public static final String IN3_CMD_EVENT_ON_SELECT_ANNOTATION = "IN3_CMD_EVENT_ON_SELECT_ANNOTATION";
	public static final String IN3_CMD_EVENT_ON_SELECT_MEMO_ICON = "IN3_CMD_EVENT_ON_SELECT_MEMO_ICON";
	public static final String IN3_CMD_EVENT_ON_SELECT_RECORD_ICON = "IN3_CMD_EVENT_ON_SELECT_RECORD_ICON";
	
	public static final String IN3_CMD_ACTION_FIND_TEXT_ALL = "IN3_CMD_ACTION_FIND_TEXT_ALL";
	public static final String IN3_CMD_ACTION_MOVE_TO_SEARCH_RESULT = "IN3_CMD_ACTION_MOVE_TO_SEARCH_RESULT";
	public static final String IN3_CMD_SEARCH_MULTIMEDIA = "IN3_CMD_SEARCH_MULTIMEDIA";
		
	public static final String IN3_CMD_ACTION_MOVE_TO_OBJECT_ID = "IN3_CMD_ACTION_MOVE_TO_OBJECT_ID";
	public static final String IN3_CMD_ACTION_PAGE_MOVE = "IN3_CMD_ACTION_PAGE_MOVE";
	public static final String IN3_CMD_ACTION_PAUSE_ALL_MEDIA = "IN3_CMD_ACTION_PAUSE_ALL_MEDIA";
	
	public static final String IN3_CMD_ACTION_INIT_BOOKMARK_LIST = "IN3_CMD_ACTION_INIT_BOOKMARK_LIST";
	public static final String IN3_CMD_ACTION_SET_BOOKMARK = "IN3_CMD_ACTION_SET_BOOKMARK";
	public static final String IN3_CMD_ACTION_QUERY_BOOKMARK_STATUS = "IN3_CMD_ACTION_QUERY_BOOKMARK_STATUS";
	public static final String IN3_CMD_ACTION_DELETE_BOOKMARKS = "IN3_CMD_ACTION_DELETE_BOOKMARKS";
	public static final String IN3_CMD_ACTION_CLEAR_BOOKMARK = "IN3_CMD_ACTION_CLEAR_BOOKMARK";
	
	public static final String IN3_CMD_EVENT_BOOKMARK_STATUS = "IN3_CMD_EVENT_BOOKMARK_STATUS";
	
	public static final String IN3_CMD_GET_DOCUMENT_SIZE = "IN3_CMD_GET_DOCUMENT_SIZE";
	
	
	/**
	 * Hands URL decisions to the listener, injects the engine into each page and tracks zoom
	 * changes.
	 */
	private class EpubWebViewClient extends WebViewClient {

		/**
		 * Lets the listener decide whether it handles the url itself.
		 * 
		 * @param view       The WebView that is initiating the callback.
		 * @param url        The url to be loaded.
		 * @return           True if the listener handles the url,
		 *                   otherwise false.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(mListener != null) {
				return mListener.shouldOverrideUrlLoading(url);
			}else {
				return false;
			}
		}

		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			// The blank page gets no injection, so the engine and stylesheet exist only in real
			// content pages.
			if(url.equals("about:blank")) {
				return;
			}
			
			String newCSSCMD = makeAddCSSLinkCommand("file:///android_asset/in3_web_lib/IN3_EPUB_FIXEDLAYOUT_STYLES.css", "newCSS");
			String in3NodeCMD = makeAddJavascriptCommand("file:///android_asset/in3_web_lib/in3.init.js", "in3Node");
			
			// The stylesheet link and the script tag are sent in one javascript: URL; wrapped by
			// addExtraCSSAndJS in a function, newCSS and in3Node stay local to it rather than
			// becoming page globals.
			String scripts = newCSSCMD + in3NodeCMD;
			
			addExtraCSSAndJS(mWebView, scripts);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.e(TAG, "ErrorCode:" + errorCode + ", Desc: " + description + ", FailingUrl:" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			// The cast below requires the WebView passed to the constructor to be an
			// EpubResourceView, otherwise every zoom change throws ClassCastException.
			Log.d(TAG, "onScaleChanged] from " + oldScale + " to " + newScale);
			super.onScaleChanged(view, oldScale, newScale);
			// Stored before notifying the view so that coordinate conversions made from that
			// notification already use the new scale.
			mScale = newScale;
			mOldScale = oldScale;
			
			((EpubResourceView) mWebView).onScaleChanged(oldScale, newScale);
		}
		
	};
	
	/**
	 * Forwards fullscreen video show and hide and page console errors to the listener.
	 */
	@SuppressWarnings("unused")
	private class EpubWebChromeClient extends WebChromeClient {

	    public CustomViewCallback mCustomViewCallback = null;
		
		@Override
		public void onShowCustomView(View view,
				CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			
			Log.d(TAG, "onShowCustomView");
			
			if(mListener != null) {
				mListener.onShowFullScreenVideo(view, callback);
			}
			
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			
			Log.d(TAG, "hideCustomView");
			
			if(mListener != null) {
				mListener.onHideFullScreenVideo();
			}
			
		}
		
		public void hideCustomView() {
			Log.d(TAG, "hideCustomView");
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d(TAG, consoleMessage.message() + " [" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + "]" + " in " + mWebView.getUrl());
			
			// Only ERROR-level messages reach the listener, reported as IN3_UNCAUGHT_EXCEPTION
			// with result code -1, no parameters and the console text; returning true marks every
			// message as handled.
			if(ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {
				if(mListener != null) {
					mListener.onCallbackError(mWebView, mResourceItem, "ERROR", IN3_UNCAUGHT_EXCEPTION, null, -1, consoleMessage.message());
				}
			}
			
			return true;
		}
		
	};
	
	/**
	 * Receiver for everything the page reports: URL routing, fullscreen video, and engine replies
	 * split by result code into commands and errors.
	 */
	public interface EpubWebViewInterfaceListener {
		boolean shouldOverrideUrlLoading(String url);
		void onReleaseResource();
		void onShowFullScreenVideo(View view, WebChromeClient.CustomViewCallback customViewCallback);
		void onHideFullScreenVideo();
		void onCallbackCommand(WebView webView, EpubResourceItem resourceItem, String cmdType, String cmdCode, JSONObject paramObj);
		void onCallbackError(WebView webView, EpubResourceItem resourceItem, String cmdType, String cmdCode, JSONObject paramObj, int resultCode, String errMsg);
	}
	
	/**
	 * Installs both clients at once, so the WebView's earlier clients are replaced.
	 */
	public EpubWebViewInterface(WebView webView) {
		mWebView = webView;
		mWebViewClient = new EpubWebViewClient();
		mWebChromeClient = new EpubWebChromeClient();
		
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		
		mScale = 1.0f;
	}
	
	/**
	 * A JavaScript interface added with addJavascriptInterface appears to scripts only after the
	 * next page load, so this must run before loadEpubResource for the engine to reach the bridge.
	 */
	public void setInterfaceListener(EpubWebViewInterfaceListener listener) {
		mWebView.addJavascriptInterface(this, JS_INTERFACE_NAME);
		this.mListener = listener;
	}
	
	public EpubWebViewInterfaceListener getInterfaceListener() {
		return mListener;
	}
	
	public String getName() {
		return JS_INTERFACE_NAME;
	}
	
	/**
	 * A null item is ignored and the previous item and rendition stay current.
	 */
	public void loadEpubResource(EpubResourceItem epubItem, Rendition repr) {
		if(epubItem == null) {
			return;
		}
		
		mResourceItem = epubItem;
		mRendition = repr;
		
		// if local file, add "file://"
		String resPath = mResourceItem.getResourcePath();
		if(!resPath.startsWith(FILE_SCHEME)) {
			resPath = FILE_SCHEME + resPath;
		}
		mWebView.loadUrl(resPath);
	}
	
	/**
	 * Asks the page what lies under a view point and blocks up to one second for the answer,
	 * waking when IN3_HittestCallback notifies or every 100 ms. The point is converted to page
	 * coordinates: x = 301 at scale 2.0 gives 150.5, rounded to 151. A result counts only when its
	 * coordinates equal the requested ones; they are then scaled back, 151 becoming 302. Returns
	 * null on timeout or interruption.
	 */
	public synchronized EpubResourceView.ContentHitTestResult IN3_Hittest(int x, int y) {
		// A fresh object per call, so a result left by an earlier hit test is never returned for
		// this one.
		mHittestResult = new EpubResourceView.ContentHitTestResult();
		
		synchronized (mHittestResult) {
			int realX = Math.round(x/mScale);
			int realY = Math.round(y/mScale);
			
			String command = "javascript:hittest('%d', '%d');";
			command = String.format(Locale.US, command, realX, realY);
			mWebView.loadUrl(command);
			long timeServedControl = System.currentTimeMillis() + 1000L;
			do{
				if(mHittestResult.x == realX && mHittestResult.y == realY) {
					
					mHittestResult.x = Math.round(mHittestResult.x * mScale);
					mHittestResult.y = Math.round(mHittestResult.y * mScale);
					
					return mHittestResult;
				}
				try {
					mHittestResult.wait(100L);
		        } catch(Exception e) {
		        	Log.e(TAG, "error occurs while waiting hittest result. " + e);
		        	return null;
		        }
			}while(System.currentTimeMillis() <= timeServedControl);
			
			Log.d(TAG, "fail to get hittest. time out.");
		}
		return null;
	}
	
	/**
	 * Entry point for engine replies, called from page script with a JSON string holding SOURCE,
	 * CMD_TYPE, CMD_CODE, PARAM and CMD_ID. A missing key or malformed text raises JSONException,
	 * which is logged and the message dropped.
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void IN3_JavascriptCallback(final String cmdObjStr) {
		
		try {
			JSONObject cmdObj = new JSONObject(cmdObjStr);
			String source = (String) cmdObj.get(JSON_KEY_SOURCE);
			String cmdType = (String) cmdObj.get(JSON_KEY_CMD_TYPE);
			String cmdCode = (String) cmdObj.get(JSON_KEY_CMD_CODE);
			JSONObject paramObj = cmdObj.getJSONObject(JSON_KEY_PARAM);
			String syncCmdId = (String) cmdObj.get(JSON_KEY_CMD_ID);
			
			if(CALLBACK_HEADER.equals(source)) {
				// Any id other than NO_SYNC_ID answers IN3_CallJsCmdSync: the id and parameters
				// are stored for the waiting thread and the listener is not told.
				if(!JSON_KEY_NO_SYNC_ID.equals(syncCmdId)) {	// for synchronized API
					mSyncCmdId = syncCmdId;
					mRetParams = paramObj;
					return;
				}
				
				// NORMAL CALLBACK
				if(mListener != null) {
					// RESULT_CODE is read only on this asynchronous path; 0 means success and
					// anything else makes ERROR_MSG required.
					int resultCode = paramObj.getInt(JSON_KEY_RESULT_CODE);
					if(resultCode == 0) {	// ok
						mListener.onCallbackCommand(mWebView, mResourceItem, cmdType, cmdCode, paramObj);
					}else {					// error
						String errMsg = paramObj.getString(JSON_KEY_ERROR_MSG);
						mListener.onCallbackError(mWebView, mResourceItem, cmdType, cmdCode, paramObj, resultCode, errMsg);
					}
				}
				
			}else if(CALL_APP_HEADER.equals(source)) {
				// not handled
			}
			
		}catch(JSONException e) {
			Log.i(TAG, "error occurs while JS callback: " + e);
		}
		
	}
	
	/**
	 * Wrapping in an immediately called function keeps variables declared by the commands local to
	 * that call.
	 */
	public void executeScript(String jsCommnads, WebView webView) {
		String cmd = "javascript:(function() { " + jsCommnads + "} )()";
		webView.loadUrl(cmd);
	}
	
	/**
	 * Fire-and-forget: NO_SYNC_ID as the command id sends the engine's reply to the listener
	 * through IN3_JavascriptCallback.
	 */
	public static void IN3_CallJavascriptCommand(String cmd, String param, WebView webView) {
		String jsCommand = String.format("javascript:procCmd('%s', '%s', '%s', '%s');", CMD_TYPE_VIEWER, cmd, param, JSON_KEY_NO_SYNC_ID);
		webView.loadUrl(jsCommand);
	}
	
	/**
	 * Sends a command and blocks up to waitingTimeInMill for the reply carrying its own id,
	 * polling in 100 ms steps; returns the reply's PARAM object, or null on timeout.
	 */
	public JSONObject IN3_CallJsCmdSync(String cmd, String param, long waitingTimeInMill) {
		// The class-wide lock lets only one synchronous command be outstanding at a time across
		// all instances, since the reply fields hold one answer.
		synchronized (EpubWebViewInterface.class) {
			// Resetting first keeps an id or parameters left by an earlier call from matching this
			// one.
			mSyncCmdId = JSON_KEY_NO_SYNC_ID;
			mRetParams = null;
			
			// For example the third call in a process yields IN3_CMD_ID_ followed by the current
			// milliseconds and _3.
			String cmdId = "IN3_CMD_ID_" + System.currentTimeMillis() + "_" + (++mSyncCmdSeq);
			String jsCommand = String.format("javascript:procCmd('%s', '%s', '%s', '%s');", CMD_TYPE_VIEWER, cmd, param, cmdId);
			mWebView.loadUrl(jsCommand);
			
			long timeServedControl = System.currentTimeMillis() + waitingTimeInMill;
			do{
				if(cmdId.equals(mSyncCmdId)) {
					try {
						return mRetParams;
					}catch(Exception e) {
						break;
					}
				}
				try {
		            wait(100L);
		        } catch(Exception e) {
		        	continue;
		        }
			}while(System.currentTimeMillis() <= timeServedControl);
		}
		Log.e(TAG, "fail to invoke JS function synchronously. " + cmd + " with " + param);
		return null;
	}
	
	/**
	 * Scaling is done by the page script; mScale changes only when the WebView reports a zoom
	 * change.
	 */
	public void IN3_setScale(float scale) {
		String command = "javascript:IN3_scaleBody(" + scale + ");";
		mWebView.loadUrl(command);
	}
	
	public float getScale() {
		return mScale;
	}
	
	public float getOldScale() {
		return mOldScale;
	}
	
	public void onShowFullscreenVideo(SurfaceView videoSurfaceView) {
		
	}
	
	public void onHideFullscreenVideo() {
		
	}
	
	public void hideFullscreenVideo() {
		
	}
	
	public void IN3_setViewportScale(float scale, WebView webView) {
		String command = "javascript:IN3_setViewportScale(" + scale + ");";
		webView.loadUrl(command);
	}
	
	public void IN3_unsetViewportScale(WebView webView) {
		String command = "javascript:" + "IN3_unsetViewportScale();";
		webView.loadUrl(command);
	}
	
	/**
	 * Appends a script tag at runtime, so the script loads asynchronously after this call returns.
	 */
	public static void addJavascript(WebView mwebview, String variable) {
        String jscript = "var head = document.getElementsByTagName('head')[0];"
            + "var newjs = document.createElement('script'); "
            + "newjs.src='" + variable + "'; "
            + "newjs.type='text/javascript'; "
            + "head.appendChild(newjs); ";
                       
        String cmd = "javascript:(function() { " + jscript + "} )()";
        mwebview.loadUrl(cmd);
    }
	
	/**
	 * Builds, without running, a statement list that appends a UTF-8 script tag; variableName is
	 * reused for each statement, so it must be a valid JavaScript identifier.
	 */
	public static String makeAddJavascriptCommand(String srcUrl, String variableName) {
		String format = "var %s = document.createElement('script'); %s.src='%s'; %s.charset = 'UTF-8'; %s.type='text/javascript'; document.getElementsByTagName('head')[0].appendChild(%s); ";
		return String.format(format, variableName, variableName, srcUrl, variableName, variableName, variableName);
	}
	
	public static void addCSSLink(WebView mwebview, String variable) {
		String jscript = "var headID = document.getElementsByTagName('head')[0]; " 
			+ " var cssNode = document.createElement('link');"
           	+ " cssNode.type = 'text/css';"
           	+ " cssNode.rel = 'stylesheet';"
           	+ " cssNode.href = '" + variable + "';"
           	+ " headID.appendChild(cssNode);";
		String cmd = "javascript:(function() { " + jscript + "} )()";
		mwebview.loadUrl(cmd);
    }
	
	/**
	 * Builds, without running, statements that append a stylesheet link; combine with other
	 * commands and run through addExtraCSSAndJS.
	 */
	public static String makeAddCSSLinkCommand(String cssUrl, String variableName) {
		String format = "var %s = document.createElement('link'); %s.type = 'text/css'; %s.rel = 'stylesheet'; %s.charset = 'UTF-8'; %s.href = '%s'; document.getElementsByTagName('head')[0].appendChild(%s);";
		return String.format(format, variableName, variableName, variableName, variableName, variableName, cssUrl, variableName);
	}
	
	/**
	 * Values are inserted without quotes, so callers pass JavaScript expressions, such as a quoted
	 * string literal, not raw text.
	 */
	public static String makeGlobalVariablesCommand(String jquery, String inp) {
		String format = "var g_in3_jquery_lib_src = %s;var g_in3_js_api_lib_src = %s;";
		return String.format(format, jquery, inp);
	}
	
	public static void addExtraCSSAndJS(WebView mwebview, String extraCommand) {
		String cmd = "javascript:(function() { " + extraCommand + "} )()";
		mwebview.loadUrl(cmd);
	}
	
	
	public void IN3_initDrawing() {
		mWebView.loadUrl("javascript:IN3_initDrawing();");
	}
	
	/**
	 * TRANS_MODE is sent to the page as view, meaning normal reading with no drawing.
	 */
	public enum DrawingMode {
		PEN_MODE, ERASER_MODE, TRANS_MODE
	}
	
	public void IN3_setDrawingMode(DrawingMode mode) {
		String modeStr = null;
		// A null mode throws NullPointerException at this switch.
		switch(mode) {
		case PEN_MODE:
			modeStr = "pen";
			break;
		case ERASER_MODE:
			modeStr = "eraser";
			break;
		case TRANS_MODE:	// normal mode
		default:
			modeStr = "view";
		}
		String cmd = "javascript:IN3_setDrawingMode('" + modeStr + "');";
		mWebView.loadUrl(cmd);
	}
	
	public void IN3_setDrawingPendColor(String hexCode) {
		String cmd = "javascript:DrawingAPI_SetDrawingLineColor('" + hexCode + "')";
		mWebView.loadUrl(cmd);
	}
	
	public void IN3_setDrawingPendWidth(int size) {
		String cmd = "javascript:DrawingAPI_SetDrawingLineWidth(" + size + ");";
		mWebView.loadUrl(cmd);
	}
	
	/**
	 * Page coordinates come from compound division, which truncates: an offset of 301 at scale 2.0
	 * becomes 150, not 151 as in IN3_Hittest.
	 */
	public void IN3_startSelection(int acrossOffsetX, int acrossOffsetY) {
		
		Log.d(TAG, "IN3_startSelection] (" + acrossOffsetX + ", " + acrossOffsetY +  ") / " + mScale);
		
		boolean afterKitKat = false;
		
		// KITKAT is API 19, so the flag is true from API 20 up; String.format writes it as true or
		// false.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			afterKitKat = true;
		}
		
		acrossOffsetX /= mScale;
		acrossOffsetY /= mScale;
		
		String cmdAPI = "IN3_startSelection('%d', '%d', '%b');";
		String command = String.format(Locale.US, cmdAPI, acrossOffsetX, acrossOffsetY, afterKitKat);
		String cmd = "javascript:" + command;
		mWebView.loadUrl(cmd);
	}
	
	public void IN3_updateSelection(int acrossOffsetX, int acrossOffsetY, int touchX, int touchY) {
		
		boolean afterKitKat = false;
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			afterKitKat = true;
		}
		
		// All four values are divided by the same scale, so the anchor and the touch point stay in
		// one coordinate space.
		acrossOffsetX /= mScale;
		acrossOffsetY /= mScale;
		touchX /= mScale;
		touchY /= mScale;
		
		String cmdAPI = "IN3_updateSelection('%d', '%d', '%d', '%d', '%b');";
		String command = String.format(Locale.US, cmdAPI, acrossOffsetX, acrossOffsetY, touchX, touchY, afterKitKat);
		String cmd = "javascript:" + command;
		
		mWebView.loadUrl(cmd);
	}
	
	public void IN3_clearSelection() {
		mWebView.loadUrl("javascript:IN3_clearSelection();");
	}
	
	public void IN3_clearDrawings() {
		mWebView.loadUrl("javascript:DrawingAPI_EraseAllDrawing();");
	}
	
	public void IN3_importDrawing(String data) {
		String cmdAPI = "DrawingAPI_SetDrawingData('%s');";
		String command = String.format(cmdAPI, data);
		String cmd = "javascript:" + command;
		mWebView.loadUrl(cmd);
	}
	
	public void IN3_importDtextInputData(String data) {
		String cmd = null;
		// A null argument sends the JavaScript null literal rather than the string null.
		if(data == null) {
			cmd = "javascript:" + "InputdataAPI_SetInputData(null);";
		}else {
			String cmdAPI = "InputdataAPI_SetInputData('%s');";
			String command = String.format(cmdAPI, data);
			cmd = "javascript:" + command;
		}
		mWebView.loadUrl(cmd);
	}
	
	/**
	 * Requests the selected text and polls every 100 ms for up to two seconds until
	 * IN3_onTextRetrieved stores it; returns null on timeout.
	 */
	public String IN3_getSelectionText() {
		synchronized (this) {
			// Cleared before the request so a previous call's text is not mistaken for this
			// answer.
			mSelectionText = null;
			mWebView.loadUrl("javascript:IN3_getSelectionText();");
			long timeServedControl = System.currentTimeMillis() + 2000L;
			do{
				if(mSelectionText != null) {
					return mSelectionText;
				}
				try {
					wait(100L);
		        } catch(Exception e) {
		        	continue;
		        }
			}while(System.currentTimeMillis() <= timeServedControl);
		}
		return null;
	}
	
	/**
	 * Only stores the text; the waiting IN3_getSelectionText notices it on its next 100 ms poll.
	 */
	@JavascriptInterface
	public void IN3_onTextRetrieved(String text) {
		mSelectionText = text;
	}
	
	
	@JavascriptInterface
	public void IN3_HittestCallback(String xStr, String yStr, boolean img, 
			boolean link, boolean media, boolean form, boolean text, boolean pageBreak, 
			boolean isPageLink, boolean isLinkPopup, boolean isVisibleText, 
			String src, String href, String linkTitle) {
		
		// Locks the object IN3_Hittest is waiting on, so notify wakes that call at once instead of
		// after its 100 ms wait.
		synchronized (mHittestResult) {
			mHittestResult.setResult(Integer.parseInt(xStr), Integer.parseInt(yStr), img, link, media, form, text, pageBreak, isPageLink, isLinkPopup, isVisibleText, src, href, linkTitle);
			mHittestResult.notify();
		}
	}
	
	/**
	 * Converts selection handle positions from page coordinates back to view pixels, truncating,
	 * so 101 at scale 1.5 becomes 151, then hands them to the view; this also requires the WebView
	 * to be an EpubResourceView.
	 */
	@JavascriptInterface
	public void IN3_onSelectionUpdated(int startTopX, int startTopY, int startBottomX, int startBottomY, 
			int endTopX, int endTopY) {
		
		Log.d(TAG, "IN3_onSelectionUpdated] " + startTopX + ", " + startTopY + " - " + startBottomY + ", " + endTopY + " * " + mScale);
		
		((EpubResourceView) mWebView).onSelectionUpdated(
				(int)(startTopX*mScale), (int)(startTopY*mScale), 
				(int)(startBottomX*mScale), (int)(startBottomY*mScale), 
				(int)(endTopX*mScale), (int)(endTopY*mScale));
	}
	
	public void IN3_retrieveSelection() {
		boolean afterKitKat = false;
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			afterKitKat = true;
		}
		
		// Unlike the start and update calls, this sends only the API-level flag and no
		// coordinates.
		String cmdAPI = "IN3_retrieveSelection('%b');";
		String command = String.format(cmdAPI, afterKitKat);
		String cmd = "javascript:" + command;
		mWebView.loadUrl(cmd);
	}
	
	public void IN3_pauseAllMedia() {
		mWebView.loadUrl("javascript:pauseAllMedia();");
	}
	
}
