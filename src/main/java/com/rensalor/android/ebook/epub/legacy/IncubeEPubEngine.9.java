package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceView;
import android.webkit.WebView;
import com.rensalor.android.ebook.epub.legacy.specs.ResourceInfo;
import com.rensalor.android.util.IN3Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler
{ 
	public File         mEBookDir;	
	public ResourceInfo mResourceInfo;
	public boolean      mIsReflowable;
	public eLayoutMode  mLayoutMode;

	// Annotation providers
  public IEPubAnnotationProvider mAnnotationProvider;
  /**
   * Handler whose thread runs the thumbnail WebView loads.
   */
  public Handler                 mEventCallbackHandler;

	/**
	 * Indexed by file index, the same nIdx used in the state callbacks, with one FilePageT per
	 * file.
	 */
	public ArrayList<FilePageT> mPageList;	
  

  class PageCalculatingWebViewInterfaceListener implements IncubeWebViewInterface.IIncubeWebViewInterfaceListener {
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

      // cmdCode must not be null, or this comparison throws.
      if (cmdCode.equals("IN3_PAGE_LOAD")) {
        // Document ready. Tell javascript to apply layout and viewport setting
        EngineSettings settings = IncubeEPubEngine.this.getSettings();
        JSONObject jsParams = settings.toJSONObject(mLayoutMode);
        IncubeWebViewInterface.IN3_CallJavascriptCommand("IN3_CMD_PAGE_INIT", jsParams.toString(), webView);
      }
      else if (cmdCode.equals("IN3_CMD_COMPLETE_FILE_INIT")) {
        // Receiving FILE_PAGE_COUNT is end of pagination process  
        String strFileName = "";
        // If FILE_NAME or FILE_PAGE_COUNT is missing, the name stays "" and the count stays 0
        // (then 1), and the update below still runs with those values.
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

        IncubeEPubEngine.this.updateFilePageInfo(strFileName, nFilePageCount);


        // Start initiation of annotations and bookmarks
        mWaitAnnotationList = false;
        mWaitBookmarkList = false;

        if (IncubeEPubEngine.this.mAnnotationProvider != null) {
          List<IAnnotationMarker> aryAnnotationResult = IncubeEPubEngine.this.mAnnotationProvider.getAnnotationList(strFileName);
          // An empty list counts as no list. Nothing is sent to JavaScript, and the WebView can be
          // freed right away if bookmarks are empty too.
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
        
        // Returning here keeps the background WebView in use. It is freed later by whichever of
        // the INIT_ANNOTATION_LIST or INIT_BOOKMARK_LIST callbacks clears the last pending flag.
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
        // Stays null when ANNOTATION_LIST is missing, and is passed on as null.
        JSONArray jaryAnnotations = null;
        try {
          strFileName = jsonParams.getString("FILE_NAME");
          jaryAnnotations = jsonParams.getJSONArray("ANNOTATION_LIST");
        }
        catch(JSONException e) {
          IN3Log.e("Engine", "", e);
        }

        IncubeEPubEngine.this.updateAnnotationList(strFileName, jaryAnnotations);
        // Only this flag is cleared before the check. If bookmarks are still pending, the bookmark
        // callback frees the WebView instead, so it is freed exactly once whichever reply arrives
        // last.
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

        IncubeEPubEngine.this.updateBookmarkList(strFileName, jaryBookmarks);
        // Mirror of the annotation branch. The WebView is freed here only when no annotation reply
        // is still outstanding.
        mWaitBookmarkList = false;
        if (mWaitAnnotationList || mWaitBookmarkList) {
          return;
        }
        
        
        // Release webview
        IN3Log.i("ANNO", "freebackgroundwebview 3");
        IncubeEPubEngine.this.freeBackgroundWebView(webView);
      }
    }

    @Override
    public void onCallbackError(WebView webView, String command, String cmdCode, JSONObject jsonParams, int nResCode, String strErrMessage) {
      IN3Log.e("Engine", "ENGINE.PAGING:PageCalcListener.onCallbackError:CMD=" + cmdCode + ", RES_CODE=" + nResCode + ", ERR_MSG=" + strErrMessage);
      // Frees the WebView on any error, whatever step failed, so a failed file does not keep it.
      // The wait flags stay as they are until the next COMPLETE_FILE_INIT resets them.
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
		public PageCalculationTask() {
		}

		@Override
		public void onPreExecute()
		{
			IncubeEPubEngine.this.callbackOnPrePageCalculation();
		}

		@Override
		public Integer doInBackground(String[]... arypasmFiles)
		{
			// Reflowable books are paginated per file in WebViews. Other layouts go through
			// doBackgroundJobsForPPLayout instead.
			if (IncubeEPubEngine.this.mIsReflowable) 
			{       
				for (String strAryItems: arypasmFiles[0])
				{
					// Takes one background WebView per file URL. The loop only starts the loads;
					// pagination finishes later through PageCalculatingWebViewInterfaceListener
					// callbacks.
					final WebView wv = IncubeEPubEngine.this.getFreeBackgroundWebView(true);
					IncubeEPubEngine.this.setupPageCalculatingWebView(wv);

					IN3Log.e("Engine", "PAGING:PageCalcTask " + strAryItems);

					wv.loadUrl(strAryItems);
				}

				// Logged once every load has been requested, not when page counts are known.
				IN3Log.e("Engine", "PAGING:PageCalcTask COMPLETE");
			}
			else 
			{   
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

      // The search follows this order: IN3_PAGE_LOAD sends PAGE_INIT, COMPLETE_FILE_INIT sends
      // FIND_TEXT_ALL, and the FIND_TEXT_ALL reply stores results and frees the WebView.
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

        IncubeEPubEngine.this.updateTextSearchResult(strFileName, mKeyword, jaryResult);
        IncubeEPubEngine.this.freeBackgroundWebView(webView);
      }
    }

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
	 * Extract text from Rendering WebView 
	 */
	class TextSearchTask extends AsyncTask<String[], Integer, Integer> 
	{ 
		public String mKeyword;
		
		public TextSearchTask(String strKeyword) {
			mKeyword = strKeyword;
		}

		@Override
		public void onPreExecute() { 

		}

		@Override
		public Integer doInBackground(String[]... arypasmFiles) 
		{
			for (String strAryItems: arypasmFiles[0])
			{
				final WebView wv =  IncubeEPubEngine.this.getFreeBackgroundWebView(true);
				IncubeEPubEngine.this.setupTextSearchWebView(wv, mKeyword);
				wv.loadUrl(strAryItems);
			}
			
			IN3Log.e("Engine", "PAGING:PageCalcTask COMPLETE");
			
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
	 * Supplies thumbnails from cached JPEGs and renders missing ones on demand.
	 */
	private class SimpleThumbnailProvider implements IEPubThumbnailProvider, Handler.Callback
	{
		public static final int MSG_EXTRACT = 1; 
		
		public List<ThumbnailInfo> list;
		public String cachePath;
		public Handler handler;
		
		
		public SimpleThumbnailProvider(List<ThumbnailInfo> list, String cachePath)
		{
			this.list = list;
			this.cachePath = cachePath;
			
			// Extraction requests are serialized on this thread's looper, one message at a time.
			HandlerThread thread = new HandlerThread("ThumbnailProviderHandler");
			thread.start();
			handler = new Handler(thread.getLooper(), this);
		}
		
		@Override
		public int getCounts()
		{
			return list.size();
		}
		
		
		/**
		 * Returns the cached image path if it exists, otherwise null. With a listener, a missing
		 * image is queued for extraction on the handler thread. Every call made before the file
		 * exists queues another request.
		 */
		@Override
		public String getFilePath(int index, IEPubThumbnailProvider.OnExtractListener listener)
		{
			// For example, cachePath "/cache" and index 3 give "/cache/page3.jpg".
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

		@Override
		public boolean handleMessage(Message msg) 
		{
			
			switch(msg.what)
			{
			case MSG_EXTRACT:
				final ExtractionInfo info = (ExtractionInfo)msg.obj;
				IN3Log.i("Engine", "SimpelThumbnailProvider:handleMessage:request WebView:index=" + info.index + "/url=" + info.url);
				
				// The WebView is obtained on the handler thread, but loading it is posted to
				// mEventCallbackHandler.
				final WebView wv =  IncubeEPubEngine.this.getFreeBackgroundWebView(true);
				// WebView work has to run on the event callback thread
				mEventCallbackHandler.post(new LoadRunnable(wv, info));
				
				return true; 
			}
			
			return false;
		}

	  private class LoadRunnable implements Runnable
	  {
	    public WebView webView;
	    public ExtractionInfo extractionInfo;
	    
	    public LoadRunnable(WebView webView, ExtractionInfo extractionInfo) {
	      this.webView = webView;
	      this.extractionInfo = extractionInfo;
	    }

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
	 * Carries one extraction request from getFilePath to the handler thread and on to the WebView
	 * load.
	 */
	private class ExtractionInfo
	{
		public int index;
		public String url;
		public String path;
		public IEPubThumbnailProvider.OnExtractListener listener;
		
		public ExtractionInfo(int index, String url, String path, IEPubThumbnailProvider.OnExtractListener listener)
		{
			this.index = index;
			this.url = url;
			this.path = path;
			this.listener = listener;
		}
	}


	private class TextSearchResultItem implements IEPubTextSearchResultItem
	{
		public int mSpineIndex;
		public int mSeq;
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

		@Override
		public String toString() {
			// Prints seq, page and the start-end range, but not the spine index. For example, seq
			// 2, page 5 and range 10-14 give "[2][#5][10-14]sentence".
			return String.format("[%d][#%d][%d-%d]%s", Integer.valueOf(mSeq), Integer.valueOf(mPage),
					Integer.valueOf(mStartIndex), Integer.valueOf(mEndIndex), mSentence);
		}
	}
  
  
  private class PreparingStateForReflowable extends ViewingWebViewState {
    
    public PreparingStateForReflowable(String state) {
      super(state);
    }

    @Override
    public void onFileLoaded(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      IncubeEPubEngine.this.initiatePage(webView, nIdx);
    }

    @Override
    public void onPageInitiated(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      
      // viewport meta 정보와 file total count 정보가 함께 전달됨
      int nFileTotalPageCount = -1;
      try {
        // If FILE_PAGE_COUNT is missing, the count stays -1 and is stored as -1. Only 0 is raised
        // to 1. A missing count also skips setViewportMeta, which comes after it in the same try.
        nFileTotalPageCount = jobjParams.getInt("FILE_PAGE_COUNT");
        
        if (!isReflowable()) {
          setViewportMeta(jobjParams, nIdx);
        }
      }
      catch(JSONException e) {
        IN3Log.e("Engine", "Prepareing:Engine:proceCommand:" + strCmd + " JSON Parsing error: " + jobjParams.toString(), e);
      }

      FilePageT file = mPageList.get(nIdx);
      file.nPageCounts = nFileTotalPageCount == 0 ? 1 : nFileTotalPageCount; 
        
      // Annotations and bookmarks are initialized before any pending page move is applied.
      initAnnotations(webView, nIdx);
      initBookmarks(webView, nIdx);
        
      ViewingWebViewController controller = getControllerByFileIndex(nIdx);
      PageMovePending pendingPageMovement = controller.pendingPageMovement;
      if (pendingPageMovement != null) {
        doPendingPageMovement(webView, pendingPageMovement);
        // Cleared after applying, so a pending move runs only once per page init.
        controller.pendingPageMovement = null;
      } else {
        // 페이지 지정이 없는 경우 1page 부터 시작한다
        controller.pageFromFile = 1;
      }
    }


    @Override
    public void onPageMoved(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      int nCurPageIdx = 1;
      
      FilePageT file = mPageList.get(nIdx);

      try {
        // Falls back to page 1 when CURRENT_PAGE is missing.
        nCurPageIdx = jobjParams.getInt("CURRENT_PAGE");
      }
      catch (JSONException e) {
        IN3Log.e("Engine", "Prepareing:Engine:proceCommand:" + strCmd + " JSON Parsing error: " + jobjParams.toString(), e);
      }
      
      ViewingWebViewController controller = getControllerByFileIndex(nIdx);
      controller.pageFromFile = nCurPageIdx;
      IN3Log.i("Engine", "Prepareing:Engine:proceCommand:" + strCmd + " pagesFromFile:" + controller.pageFromFile + ", File[" + nIdx + "]" + file.strFilePath);
    }

    @Override
    public int getState() {
      return 2;
    }

    
  }

  private class PreparingStateForPrePaginated extends PreparingStateForReflowable {

    public PreparingStateForPrePaginated(String state) {
      super(state);
    }

    @Override
    public void onFileLoaded(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      IncubeEPubEngine.this.initiatePage(webView, nIdx);
    }
    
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
      // A pre-paginated file always counts as one page, whatever JavaScript reports.
      file.nPageCounts = 1;
        
      ViewingWebViewController controller = getControllerByFileIndex(nIdx);
      controller.pageFromFile = 1;

      initAnnotations(webView, nIdx);
      initBookmarks(webView, nIdx);

      // Any pending move is dropped, since a one-page file can only show page 1.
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

    @Override
    public void onPageMoved(WebView webView, String strCmd, JSONObject jobjParams, int nIdx) {
      ViewingWebViewController controller = getControllerByFileIndex(nIdx);
      
      FilePageT file = mPageList.get(nIdx);
      // Always page 1 for pre-paginated files; the reply's CURRENT_PAGE is ignored.
      controller.pageFromFile = 1;
      IN3Log.i("Engine",  "Prepareing:Engine:proceCommand:" + strCmd + " pagesFromFile:" + controller.pageFromFile + ", File[" + nIdx + "]" + file.strFilePath);
    }

    /**
     * Applies the given scale to the view on its UI thread
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void scaleView(WebView webView, float scaleX, float scaleY) {
      int version = Build.VERSION.SDK_INT;

      final WebView fwebView = webView;
      // Posted to the WebView so the scale is applied on its UI thread. setScaleX and setScaleY
      // need API 11 (Honeycomb), hence the TargetApi.
      webView.post(new Runnable() {
        @Override
        public void run() {
          fwebView.setScaleX(scaleX);
          fwebView.setScaleY(scaleY);
        }
      });
    }
  }

	/**
	 * Viewport values set for pre-paginated files.
	 */
	class ViewportMeta
	{
		/**
		 * Both sizes start as VIEWPORT_UNDEFINED (-1). The two negative markers cannot be mistaken
		 * for real pixel sizes.
		 */
		public int 	 width  = VIEWPORT_UNDEFINED;
		public int 	 height = VIEWPORT_UNDEFINED;
		public float minScale;
		public float initialScale;
		public float maxScale;
		public boolean userScalable;
	  
		public static final int VIEWPORT_UNDEFINED = -1;
		public static final int VIEWPORT_DEVICE_SPEC = -2;

		public ViewportMeta() {
		}
	}
	
  class PageMovePending {
    public static final int MOVE_PAGE_BY_PAGE_NUMBER = 0;
    public static final int MOVE_PAGE_BY_OBJECT_ID = 1;
    public static final int MOVE_PAGE_BY_SEARCH_RESULT = 2;
    public static final int MOVE_PAGE_BY_PROPORTION = 3;
    
    public int mPageNumber;      // Valid for MOVE_PAGE_BY_PAGE_NUMBER
    public String mObjectId;     // Valid for MOVE_PAGE_BY_OBJECT_ID
    /**
     * One of the MOVE_PAGE_* constants, fixed at construction. Only the fields marked for that
     * mode are meaningful.
     */
    public int mPendingMode;
    public String mSearchKeyword;  // Valid for MOVE_PAGE_BY_SEARCH_RESULT
    public int mSearchSequence;    // Valid for MOVE_PAGE_BY_SEARCH_RESULT
    public float mProportion;      // Valid for MOVE_PAGE_BY_PROPORTION
    
    public PageMovePending(int pendingMode) {
      mPendingMode = pendingMode;
    }
  }

  interface INoteMarker
  {
  }

  interface IPenDrawingMarker
  {
  }
  
  interface MediaOverlayListener {
      void onSMILParTagStarted(String pagefilename);
      void onSMILParTagFinished(String pagefilename);
      void onSMILSeqTagStarted(String pagefilename);
      void onSMILSeqTagFinished(String pagefilename);
  }
  
  interface MediaOverlayPlayerListener {
      void onParStarted(String parId);
      void onParFinished(String parId);
 }
}
