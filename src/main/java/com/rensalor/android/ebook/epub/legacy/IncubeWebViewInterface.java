/*
 * Connects a WebView that shows EPUB pages to the app. It installs a WebViewClient that injects
 * the layout stylesheet and in3.init.js after each page loads. It also installs a WebChromeClient
 * that hands fullscreen video surfaces and page console errors to an
 * IIncubeWebViewInterfaceListener. Commands go into the page as javascript: URLs built by the
 * static helpers, and results come back through IN3_JavascriptCallback as JSON, which is routed to
 * the listener by source and result code. Hit-testing is a blocking round trip: IN3_Hittest stores
 * a shared result object, asks the page, and waits on that object until IN3_HittestCallback fills
 * it and notifies, or a second passes.
 */
package com.rensalor.android.ebook.epub.legacy;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.rensalor.android.util.IN3Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class IncubeWebViewInterface {
	public static final String TAG = "JSBridge";
	
	public interface JsCommandHandler {
		public static final String CMD_USER_AUDIO_EVENT = "IN3_CMD_USER_AUDIO_EVENT";
		public static final String CMD_INVOKE_AUDIO_EVENT = "IN3_CMD_INVOKE_AUDIO_EVENT";
	}
	
	/**
	 * These are the keys and values of the JSON messages read by IN3_JavascriptCallback; a SOURCE
	 * equal to CALLBACK_HEADER marks an engine result.
	 */
	public static final String JSON_KEY_SOURCE = "SOURCE";
	public static final String CALLBACK_HEADER = "#SEND_ENGINE#";
	public static final String CALL_APP_HEADER = "#RECV_APP#";
	
	public static final String JSON_KEY_CMD_TYPE = "CMD_TYPE";
	public static final String CMD_TYPE_ENGINE = "CMD_ENGINE";
	public static final String CMD_TYPE_VIEWER = "CMD_VIEWER";
	
	public static final String JSON_KEY_CMD_CODE = "CMD_CODE";
	public static final String JSON_KEY_PARAM = "PARAM";
	public static final String JSON_KEY_RESULT_CODE = "RESULT_CODE";
	public static final String JSON_KEY_ERROR_MSG = "ERROR_MSG";
	
	/**
	 * Set when onShowCustomView captures a fullscreen video; onHideCustomView clears the frame
	 * layout again.
	 */
	public SurfaceView mVideoSurfaceView = null;
	public FrameLayout mVideoFrameLayout = null;
	
	public IncubeWebViewClient mWebViewClient = null;
	public IncubeWebChromeClient mWebChromeClient = null;
	public IIncubeWebViewInterfaceListener mWebViewInterfaceListener = null;
	
	public WebView mWebView = null;
	/**
	 * Chooses between the fixed-layout and reflowable stylesheets. Its value is copied into the
	 * WebViewClient when that client is first created, so changing it later does not change which
	 * stylesheet is injected.
	 */
	public boolean mIsFixedLayout = false;
	
	public IncubeWebViewInterface() {
		super();
		mIsFixedLayout = false;
	}
	
	public IncubeWebViewInterface(boolean isFixedLayout) {
		super();
		mIsFixedLayout = isFixedLayout;
	}
	
	class IncubeWebViewClient extends WebViewClient {
		public boolean mIsFixedLayout = false;
		public IncubeWebViewClient(boolean isFixedLayout) {
			super();
			mIsFixedLayout = isFixedLayout;
		}
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url ) {
			// Only the literal URL "tttt" is consumed; every other URL returns false and the
			// WebView loads it itself.
			if(url.equals("tttt"))
				return true;

			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		/**
		 * Injects the layout stylesheet and the init script into every loaded page except about:blank.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			IN3Log.e(TAG, "PAGING:WebViewClient.onPageFinished ==> url:"+url);

			// The about:blank page is skipped, so it gets no stylesheet or script.
			if(url.equals("about:blank"))
				return;
			// Both commands are joined and run in one javascript: URL. Their var names stay local
			// to its wrapping function, so repeated page loads do not redeclare page globals.
			String cssCommnd = IncubeWebViewInterface.makeAddCSSLinkCommand(mIsFixedLayout ?
					"file:///android_asset/in3_web_lib/IN3_EPUB_FIXEDLAYOUT_STYLES.css" : "file:///android_asset/in3_web_lib/IN3_EPUB_REFLOWABLE_STYLES.css",
					"newCSS");
			String jsCommand = IncubeWebViewInterface.makeAddJavascriptCommand(
					"file:///android_asset/in3_web_lib/in3.init.js", "in3Node");
			IncubeWebViewInterface.addExtraCSSAndJS(view, cssCommnd+jsCommand);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			IN3Log.e(TAG, "ErrorCode:" + errorCode + ", Desc: " + description + ", FailingUrl:" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		};
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
		
		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
		}
	};
	
	public WebViewClient getWebViewClient() {
		if (mWebViewClient == null) {
			mWebViewClient = new IncubeWebViewClient(mIsFixedLayout);
		}
		return mWebViewClient;
	}
	
	class IncubeWebChromeClient extends WebChromeClient {
		public IncubeWebViewInterface mWebViewInterface = null;
		public WebChromeClient.CustomViewCallback mCustomViewCallback = null;
		
		/**
		 * webViewInterface is the outer instance passed in by getWebChromeClient. The
		 * mVideoFrameLayout and mVideoSurfaceView fields used below also belong to that outer
		 * instance.
		 */
		public IncubeWebChromeClient(IncubeWebViewInterface webViewInterface) {
			super();
			mWebViewInterface = webViewInterface;
		}
		
		/**
		 * callback when full screen popup is hidden  
		 */
		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			
			// A null frame means no video surface was captured, so the listener is only told about
			// hides that match a captured show.
			if(mVideoFrameLayout != null) {
				mWebViewInterface.onHideFullscreenVideo();
				mVideoFrameLayout = null;
			}
		}
		
		/**
		 * callback when full screen popup is shown
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
			super.onShowCustomView(view, customViewCallback);
			
			// Only a FrameLayout whose focused child is a SurfaceView is treated as a video; any
			// other custom view gets only the super call.
			if(view instanceof FrameLayout) {
				FrameLayout frame = (FrameLayout)view;
				
				if(frame.getFocusedChild() instanceof SurfaceView) {
					mCustomViewCallback = customViewCallback;
					
					mVideoFrameLayout = frame;
					mVideoSurfaceView = (SurfaceView) frame.getFocusedChild();
					// The surface is detached from the frame because an Android view can have only
					// one parent, and this lets the listener attach it elsewhere.
					frame.removeView(mVideoSurfaceView);
					mWebViewInterface.onShowFullscreenVideo(mVideoSurfaceView);
				}
			}
		}
		
		public void hideCustomView() {
			// Does nothing until a video has been shown. The stored callback is not cleared, so a
			// later call signals it again.
			if(mCustomViewCallback != null) {
				mCustomViewCallback.onCustomViewHidden();
			}
		}
		
		public void onSelectionStart(WebView webview) {
		}
		
		public void onSelectionDone(WebView webview) {
		}
		
		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			// Reads the outer mWebView, so setWebView must have run before the page logs anything.
			IN3Log.i(TAG, cm.message() + " [" + cm.sourceId() + ":" + cm.lineNumber()+ "]"
					+" in " + mWebView.getUrl());
			
			// uncaught exception은 app으로 전달
			if (ConsoleMessage.MessageLevel.ERROR == cm.messageLevel() && mWebViewInterfaceListener != null) {
				mWebViewInterfaceListener.onCallbackError(mWebView, "ERROR", "IN3_UNCAUGHT_EXCEPTION", null, -1, cm.message());
			}
			
			return true;
		}
	};
	
	public WebChromeClient getWebChromeClient() {
		if (mWebChromeClient == null) {
			mWebChromeClient = new IncubeWebChromeClient(this);
		}
		return mWebChromeClient;
	}
	
	public void setWebView(WebView webView) {
		mWebView = webView;
		// Both clients are installed on every call. The link back to IncubeWebView is what lets
		// its hittest reach IN3_Hittest.
		mWebView.setWebViewClient(getWebViewClient());
		mWebView.setWebChromeClient(getWebChromeClient());
		
		if(mWebView instanceof IncubeWebView) {
			((IncubeWebView)mWebView).setIncubeWebViewInterface(this);
		}
	}
	
	public void executeScript(final String script, WebView webView) {
		// The script runs inside an anonymous function, so it must be a list of statements and its
		// var declarations stay out of the page's global scope.
		webView.loadUrl("javascript:(function() { " + script + "} )()");
	}
	
	public static void addExtraCSSAndJS(WebView webView, final String extraCommands) {
		webView.loadUrl("javascript:(function() { " + extraCommands + "} )()");
	}
	
	public static void addJavascript(WebView webView, final String js) {
		// The URL is placed inside single quotes in the generated script, and the script runs at
		// once rather than being returned.
		final String script = "var head = document.getElementsByTagName('head')[0];var newjs = document.createElement('script'); newjs.src='" + js + "'; newjs.type='text/javascript'; head.appendChild(newjs); ";
		webView.loadUrl("javascript:(function() { " + script + "} )()");
	}
	
	public static void addCSSLink(WebView webView, final String css) {
		final String script = "var headID = document.getElementsByTagName('head')[0];  var cssNode = document.createElement('link'); cssNode.type = 'text/css'; cssNode.rel = 'stylesheet'; cssNode.href = '" + css + "'; headID.appendChild(cssNode);";
		webView.loadUrl("javascript:(function() { " + script + "} )()");
	}
	
	public static String makeAddJavascriptCommand(final String url, final String varStr) {
		// Every placeholder takes varStr. For example, with "in3Node" the text starts var in3Node
		// = document.createElement('script'); in3Node.src=... and ends by appending in3Node to the
		// head.
		String str = "var %s = document.createElement('script'); %s.src='" + url + "'; %s.charset = 'UTF-8'; %s.type='text/javascript'; document.getElementsByTagName('head')[0].appendChild(%s); ";
		return String.format(str, varStr, varStr, varStr, varStr, varStr);
	}
	
	public static String makeGlobalVariablesCommand(final String jqueryLibSrc, final String apiLibSrc) {
		// Values are inserted without quotes, so callers must pass JavaScript literals; for
		// example, passing 'a.js' with its quotes yields var g_in3_jquery_lib_src = 'a.js';.
		String str = "var g_in3_jquery_lib_src = %s;";
		str += "var g_in3_js_api_lib_src = %s;";
		
		return String.format(str, jqueryLibSrc, apiLibSrc);
	}
	
	public static String makeAddCSSLinkCommand(final String url, final String varStr) {
		String str = "var %s = document.createElement('link'); %s.type = 'text/css'; %s.rel = 'stylesheet'; %s.charset = 'UTF-8'; %s.href = '"+url+"'; document.getElementsByTagName('head')[0].appendChild(%s);";
		return String.format(str, varStr, varStr, varStr, varStr, varStr, varStr);
	}
	
	public void setIIncubeWebViewInterfaceListener(IIncubeWebViewInterfaceListener listener) {
		mWebViewInterfaceListener = listener;
	}
	
	/**
	 * Relies on the chrome client and the listener both being set, because it calls both of them
	 * directly.
	 */
	public void hideFullscreenVideo() {
		mWebChromeClient.hideCustomView();
		mWebViewInterfaceListener.onHideFullScreenVideo();
	}
	
	public void onHideFullscreenVideo() {
		mWebViewInterfaceListener.onHideFullScreenVideo();
	}
	
	public void onShowFullscreenVideo(SurfaceView surfaceView) {
		mWebViewInterfaceListener.onShowFullScreenVideo(surfaceView);
	}
	
	public static void IN3_CallJavascriptCommand(final String cmdCode, final String param, WebView webView) {
		// With cmdCode X and param {} this loads javascript:procCmd('CMD_VIEWER', 'X', '{}'); so
		// param ends up inside single quotes.
		String command = "javascript:procCmd('%s', '%s', '%s');";
		command = String.format(command, CMD_TYPE_VIEWER, cmdCode, param);
		webView.loadUrl(command);
	}

	/**
	 * Shared between IN3_Hittest, which stores the caller's object here, and IN3_HittestCallback,
	 * which fills it and notifies; both lock on this object.
	 */
	public IncubeEPubEngine.WebViewHittestResult mHittestResult = null;
	/**
	 * Asks the page for a hit-test and waits up to one second for the result from {@link #IN3_HittestCallback}.
	 */
	public synchronized IncubeEPubEngine.WebViewHittestResult IN3_Hittest(final int posX, final int posY, IncubeEPubEngine.WebViewHittestResult hittestResult, WebView webView) {
		// A null holder gives nothing to wait on, so the call returns null before asking the page.
		if (hittestResult == null) {
			return null;
		}
		
		mHittestResult = hittestResult;
		
		// The method-level lock allows only one hit-test at a time per interface. This inner lock
		// on the result object is the one that wait and notify use.
		synchronized (mHittestResult) {
			String command = "javascript:hittest('%d', '%d');";
			webView.loadUrl(String.format(Locale.US, command, posX, posY));
			// Sets a deadline one second ahead; a call made at t=5000 ms keeps checking until
			// about t=6000 ms.
			long timestamp = System.currentTimeMillis() + 1000;
			
			do {
				// Matching coordinates are the only completion test, so a result for other
				// coordinates keeps the loop waiting.
				if (mHittestResult.getPosX() == posX && mHittestResult.getPosY() == posY) {
					return mHittestResult;
				}
				
				try {
					// Waiting releases the result object's lock so the callback can enter its
					// block. A notify ends the wait early; otherwise the loop rechecks every 100
					// ms.
					mHittestResult.wait(100);
				} catch (InterruptedException e) {
					IN3Log.e("HITTEST", "error occurs while waiting.", e);
					return null;
				}
			} while (System.currentTimeMillis() <= timestamp);
			
			IN3Log.e("HITTEST", "timeout. returns null.");
			return null;
		}
	}
	
	public void IN3_HittestCallback(final String posx, final String posy, final boolean scrollable, final boolean link, final boolean onClick, 
			final boolean editable, final boolean jqueryEvents, final String imgSrc, final boolean isImg, final String annotationId, final boolean isAnnotation, final String annotationText) {
		IN3Log.i(TAG, "IN3_HittestCallback: POS: (" + posx + ", " + posy + "), Scroll: " + Boolean.toString(scrollable) + 
						", Link: " + Boolean.toString(link) +
						", OnClick: " + Boolean.toString(onClick) + 
						", Multimedia: " + Boolean.toString(editable) +
						", jQuery events: " + Boolean.toString(jqueryEvents) + 
						", img: " + Boolean.toString(isImg) +
						", annotation: " + Boolean.toString(isAnnotation)
						);
		
		// Coordinates arrive from the page as strings, and a non-numeric value throws
		// NumberFormatException before anything is stored.
		int x = Integer.parseInt(posx);
		int y = Integer.parseInt(posy);
		
		// Locks the object stored by IN3_Hittest, so a hit-test must have set mHittestResult
		// before this runs.
		synchronized (mHittestResult) {
			mHittestResult.setResult(x, y, scrollable, link, onClick, editable, jqueryEvents,
					imgSrc, isImg, annotationId, isAnnotation, annotationText);
			// The notify wakes the waiting IN3_Hittest, which then compares these coordinates with
			// the ones it requested.
			mHittestResult.notify();
		}
	}
	
	public void IN3_JavascriptCallback(final String json) {
		IN3Log.i(TAG, "IN3_JavascriptCallback: " + json);
		
		try {
			// SOURCE, CMD_TYPE and CMD_CODE must be present, and PARAM must be an object. A
			// missing key throws JSONException, which is printed and ends the call with nothing
			// dispatched.
			JSONObject object = new JSONObject(json);
			String source = (String)object.get(JSON_KEY_SOURCE);
			String cmdType = (String)object.get(JSON_KEY_CMD_TYPE);
			String cmdCode = (String)object.get(JSON_KEY_CMD_CODE);
			JSONObject param = object.getJSONObject(JSON_KEY_PARAM);
			
			// Engine results are routed only when a listener is set, and messages with any other
			// source reach no listener.
			if (CALLBACK_HEADER.equals(source)) {
				if (null != mWebViewInterfaceListener) {
					// A RESULT_CODE of 0 means success. For example, PARAM
					// {"RESULT_CODE":2,"ERROR_MSG":"m"} reaches onCallbackError with 2 and "m",
					// while a failure without ERROR_MSG throws JSONException.
					final int resultCode = param.getInt(JSON_KEY_RESULT_CODE);
					
					if (0 == resultCode) {
						mWebViewInterfaceListener.onCallbackCommand(mWebView, cmdType, cmdCode, param);
					} else {
						final String errMsg = param.getString(JSON_KEY_ERROR_MSG);
						mWebViewInterfaceListener.onCallbackError(mWebView, cmdType, cmdCode, param, resultCode, errMsg);
					}
				}
			}
			else if (CALL_APP_HEADER.equals(source)) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The app implements this to receive fullscreen video surfaces, along with engine results and
	 * errors, from this interface.
	 */
	public static interface IIncubeWebViewInterfaceListener {
		public void onShowFullScreenVideo(SurfaceView view);
		public void onHideFullScreenVideo();
		public void onCallbackCommand(WebView webView, String cmdType, String cmdCode, JSONObject param);
		
		/**
		 * Receives errors from the engine (Javascript).
		 * Engine-defined errors carry "RESULT_CODE" and "ERROR_MSG" in the result json, passed as resultCode and errMsg.
		 * Uncaught exceptions reported on the console arrive with cmdType "ERROR", cmdCode "IN3_UNCAUGHT_EXCEPTION",
		 * resultCode -1 and the console message as errMsg.
		 * @param webView
		 * @param cmdType given from engine.
		 * @param cmdCode given from engine.
		 * @param param CALLBACK result depending on each command. it can be null.
		 * @param resultCode given from engine, or -1 for an uncaught exception.
		 * @param errMsg error message assigned in engine, or the message of the uncaught exception.
		 */
		public void onCallbackError(WebView webView, String cmdType, String cmdCode, JSONObject param, final int resultCode, final String errMsg);
	}
}
