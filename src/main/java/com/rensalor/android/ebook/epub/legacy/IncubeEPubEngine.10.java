package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceView;
import android.webkit.WebView;
import com.rensalor.android.util.IN3Log;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler
{
	enum eLayoutMode { Port, LandSingle, LandDouble };
	enum eMarkerType { Bookmark, Underline, Highlight, Memo };

	enum eTargetOS { Android, iOS, MSWindows, MSWindowsPhone };
	enum eDeviceLayout { };

	public ArrayList<FilePageT> mPageList;

	public Handler mEventCallbackHandler;

	/**
	 * Width and height use VIEWPORT_UNDEFINED (-1) when not given and VIEWPORT_DEVICE_SPEC (-2)
	 * for the device size. Real sizes are non-negative.
	 */
	class ViewportMeta {
		public static final int VIEWPORT_UNDEFINED = -1;
		public static final int VIEWPORT_DEVICE_SPEC = -2;
		public int width = VIEWPORT_UNDEFINED, height = VIEWPORT_UNDEFINED;
		public float minScale, maxScale, initialScale;
		public boolean userScalable;
	}

	private class ExtractionInfo {
		public int index;
		public String url;
		public String path;
		public IEPubThumbnailProvider.OnExtractListener listener;
		
		public ExtractionInfo(int i, String u, String p, IEPubThumbnailProvider.OnExtractListener el) {
			this.index = i;
			this.url = u;
			this.path = p;
			this.listener = el;
		}
	}
	
	/**
	 * Fields keep their defaults (position -1,-1, all flags false, empty strings) until setResult
	 * is called.
	 */
	final class WebViewHittestResult {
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
		 * An image tag alone does not count as interactive. It needs a link, handler, scroll,
		 * media, jQuery events or an annotation.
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
		
		/**
		 * URL, image source and marker id are left out of the log text.
		 */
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
	 * The constructor records only the mode. The caller fills in the fields that mode uses, and
	 * the rest stay at their defaults.
	 */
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

		public PageMovePending(int mode) {
			mPendingMode = mode;
		}
	}

	private class ThumbnailsExtractor implements IncubeWebViewInterface.IIncubeWebViewInterfaceListener {
		public WebView webView;
		public ExtractionInfo extractionInfo;

		public ThumbnailsExtractor(WebView webView, ExtractionInfo ei) {
			this.webView = webView;
			this.extractionInfo = ei;
		}
		
		@Override
		public void onCallbackCommand(final WebView freedWebView, String strCName, String strCmdCode, JSONObject jsonParam) {
			if(freedWebView == null) {
				IN3Log.e("Engine", "THUMB:ThumbnailExtractor.onCallbackCommand ==> WEBVIEW IS NULL cmdcode:" + strCmdCode + ", param:" + jsonParam);
				return;
			}

			IN3Log.i("Engine", "THUMB:ThumbnailExtractor.onCallbackCommand ==> cmdcode:" + strCmdCode + ", param:" + jsonParam + ", url:" + freedWebView.getUrl());

			// Work runs on the event handler's thread. The capture has to happen before
			// freeBackgroundWebView, because it reads the page still drawn in the view. The
			// listener is posted again so it runs only after the view has been freed.
			mEventCallbackHandler.post(new Runnable() {
				@Override
				public void run() {
					boolean success = capture();
					freeBackgroundWebView(freedWebView);
					// The listener is told only on success. A failed capture frees the view and
					// reports nothing, so callers get no completion for that index.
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

		@Override
		public void onCallbackError(WebView freedWebView, String strCName, String strCmdCode, JSONObject json, int nResCode, String strErrMsg) {
			IN3Log.e("Engine", "THUMB:ThumbnailExtractor.onCallbackError:CMD=" + strCmdCode + ", RES_CODE=" + nResCode + ", ERR_MSG=" + strErrMsg);
			// On error the background view is still freed, but the extraction listener is never
			// called.
			freeBackgroundWebView(freedWebView);
		}

		@Override
		public void onShowFullScreenVideo(SurfaceView videoView){
		}

		@Override
		public void onHideFullScreenVideo(){
		}

		/**
		 * Reads the web view given at construction, not the one passed to the callback. Returns
		 * false if the view has no drawing cache or the file cannot be written.
		 */
		private boolean capture() {
			IN3Log.i("Engine", "ThumbnailsExtractor:capture:index=" + extractionInfo.index + "/url=" + extractionInfo.url);
			int width = webView.getWidth();
			int height = webView.getHeight();
			
			webView.buildDrawingCache();
			Bitmap source = webView.getDrawingCache();
			// The drawing cache is destroyed on this path too, so a null result leaves no cache
			// behind.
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
				stream = new BufferedOutputStream(new FileOutputStream(extractionInfo.path), 4096);
				try {
					// JPEG at quality 50, written to extractionInfo.path, replacing any file
					// already there.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					IN3Log.d("Engine", "ThumbnailsExtractor:compress success:index=" + extractionInfo.index + "/path=" + extractionInfo.path);
				} finally{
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
	
	
	private class ViewingWebViewController
	{
		public ViewportMeta viewportMeta;
		public IncubeWebView webView;
		public IncubeWebViewInterface webViewInterface;
		public ViewingWebViewState state;
		public int fileIndex;
		public int pageFromFile;
		public PageMovePending pendingPageMovement;

		public ViewingWebViewController(IncubeWebView webView)
		{
			this.webView = webView;
			viewportMeta = new ViewportMeta();
			initiateController();
		}

		private void initiateController()
		{
			// -1 marks "no file loaded", and the page within a file starts at 1.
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
		 * Precondition: state must already be set through setState, and fileIndex must be a valid
		 * index into mPageList.
		 */
		public void loadFile(int fileIndex, PageMovePending pending)
		{
			// Sets up the interface first, then resets the controller. Any viewport data or
			// pending move from the previous file is cleared before the new one is recorded.
			webViewInterface = setupViewingWebView(this);
			initiateController();

			this.fileIndex = fileIndex;
			// Kept so the move can be applied after the new file reports back. The move is not
			// sent here.
			pendingPageMovement = pending;
			FilePageT file = mPageList.get(fileIndex);
			String html = file.strFilePath;
			webView.loadUrl(html);

			// Only a foreground view reports the start of loading. A preparing view loads without
			// notifying.
			if(state.getState() == ViewingWebViewState.STATE_FOREGROUND) {
				callbackPageLoadingStarted(html);
			}
		}

		/**
		 * Page numbers above the current file's page count are ignored. There is no lower-bound
		 * check here, and fileIndex must refer to a loaded file, not -1.
		 */
		public void moveTo(int pageNumber)
		{
			if(pageNumber > mPageList.get(fileIndex).nPageCounts)
				return;

			IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_ACTION_PAGE_MOVE", String.valueOf(pageNumber), webView);
		}

		public void procCallback(WebView webView, String strCmdCode, JSONObject jsonParam)
		{
			state.onCallbackCommand(webView, strCmdCode, jsonParam, fileIndex);
		}

		public void procCallbackError(WebView webView, String strCmdCode, JSONObject jsonParam, int nResCode, String strErrMsg)
		{
			state.onCallbackError(webView, strCmdCode, jsonParam, nResCode, strErrMsg, nResCode);
		}

		public void setState(boolean prepared)
		{
			// true selects the foreground state, false the preparing state. The choice decides
			// whether loading is reported through callbackPageLoadingStarted.
			state = prepared? getForegroundState() : getPreparingState();
		}
	}

	abstract class ViewingWebViewState
	{
		public String mName;
		public abstract int getState();

		public static final int STATE_FOREGROUND = 1;
		public static final int STATE_PREPARING = 2;

		public ViewingWebViewState(String name)
		{
			mName = name;
		}

		/**
		 * strCmdCode must be non-null. Unknown codes fall through and are ignored without logging.
		 * Document-size and page-total results are received but deliberately dropped.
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
		 * Every hook defaults to a no-op, so a state overrides only the events it reacts to.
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

	private class ViewingWebViewInterfaceListener implements IncubeWebViewInterface.IIncubeWebViewInterfaceListener
	{
		public ViewingWebViewController mController;

		public ViewingWebViewInterfaceListener(ViewingWebViewController controller)
		{
			mController = controller;
		}

		/**
		 * The caller name is dropped. Every command goes to the controller's current state.
		 */
		@Override
		public void onCallbackCommand(WebView webView, String strCName, String strCmdCode, JSONObject jsonParam)
		{
			mController.procCallback(webView, strCmdCode, jsonParam);
		}

		@Override
		public void onCallbackError(WebView webView, String strCName, String strCmdCode, JSONObject jsonParam, int nResCode, String strErrMsg)
		{
			IN3Log.e("Engine", "ENGINE.ViewingWebViewInterfaceListener.onCallbackError:CMD=" + strCmdCode + ", RES_CODE=" + nResCode + ", ERR_MSG=" + strErrMsg);
			// Errors are logged here before they are forwarded, so a state's error hook does not
			// need to log them again.
			mController.procCallbackError(webView, strCmdCode, jsonParam, nResCode, strErrMsg);
		}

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
