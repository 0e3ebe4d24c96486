package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;

@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler {
	/**
	 * This layout hosts the fullscreen video surface and is shown or hidden by the
	 * ON_SHOW_FULLSCREEN_VIDEO and ON_HIDE_FULLSCREEN_VIDEO events.
	 */
	public FrameLayout mFullscreenVideoLayout;
	/**
	 * This flag is updated only when a fullscreen event is dispatched with at least one listener
	 * registered.
	 */
	public boolean mInFullscreenMode = false;
	/**
	 * run() copies this list for every event it dispatches.
	 */
	public ArrayList<IEPubEngineEventListener> mEngineEventListener;

    /**
     * Each constant maps to one argument layout in the EngineEventCallbackRunnable constructor and
     * one branch in run(). Adding a type needs both, or it is created with default fields and
     * silently dispatched to nothing.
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
    
	class BookInfoT {
		public String strFilePath;
		public String strCoverImagePath;
		public String strAuthor;
	}
	
	class ContentsListItemT {
		public String strTitle;
		public String strFilePath;
		public String strAnchorId;
		public int nPage;
	}
	
	/*
	 * Carries the data of one engine event and dispatches it to the registered listeners.
	 */
	class EngineEventCallbackRunnable implements Runnable 
	{
		/**
		 * This selects both which constructor case fills the fields and which listener method
		 * run() calls.
		 */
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
		 * The args are positional and unchecked. Each case casts args by index, so callers must
		 * pass exactly the types and order listed for that event type. A missing element throws
		 * ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException. A null
		 * passed where Integer, Float or Boolean is expected throws NullPointerException on
		 * unboxing.
		 */
		public EngineEventCallbackRunnable(EEngineCallbackEventType type, Object... args) {
			mCallbackType = type;
			
			// Event types with no case here, such as ON_CANCEL_SELECTION, ON_PRE_PAGE_CALCULATION
			// and SHOW_USER_GUIDE, ignore args entirely. Fields a type does not set keep their
			// defaults of 0, 0f, false or null.
			switch(type) {
			case ON_PAGE_LOADING_STARTED:
				mFileUrl = (String)args[0];
				break;
			case ON_PAGE_LOADING_FINISHED:
				mFileUrl = (String)args[0];
		        // args[1] must be a Boolean giving whether loading completed.
		        mIsLoadingCompleted = (Boolean)args[1];				
				break;
			case ON_UPDATE_PAGE_INFO:
				mCurrentPage = (Integer)args[0];
				mTotalPage = (Integer)args[1];
				mSpineIndex = (Integer)args[2];
				// This must be a boxed Float. A double such as 0.5 autoboxes to Double and fails
				// this cast, while 0.5f works.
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
				// mEpubIndex is set only by this event type and stays 0 for every other type.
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
				// This is the whole array of removed marker ids, passed through to listeners as
				// given.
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
                // The page is the last of the nine arguments, after the two flags.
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
                // The spine index is the eleventh argument, following the selection rectangle.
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
			// All three search events share one layout, so args[0] is the keyword for each.
			case ON_TEXT_SEARCH_START:
			case ON_TEXT_SEARCH_RESULT_UPDATE:
			case ON_TEXT_SEARCH_DONE:
				mSearchKeyword = (String)args[0];
				break;
			case ON_SHOW_FULLSCREEN_VIDEO:
				mSurfaceView = (SurfaceView)args[0];
				break;
			// Hiding takes no arguments and clears the surface reference, so run() never sees a
			// stale view for this type.
			case ON_HIDE_FULLSCREEN_VIDEO:
				mSurfaceView = null;
				break;
			case OPEN_ETEXT:
				mEtextUrl = (String)args[0];
				// pageNo is shared by OPEN_ETEXT and MOVE_TO. For MOVE_TO it is args[0], but here
				// it is args[1].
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
		
	    public void run() {
	    	// The loop walks a copy of the listener list, so a listener may register or unregister
	    	// listeners from inside its callback without breaking this iteration. Changes made
	    	// during dispatch take effect from the next event.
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
					// Annotation results are read from the file page info at dispatch time, once
					// per listener, not when the event was created. Listeners therefore see the
					// state as of run().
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
				// Fullscreen handling changes the engine's own layout rather than calling the
				// listener. Because it sits inside the listener loop, it runs once per registered
				// listener and not at all when the list is empty.
				case ON_SHOW_FULLSCREEN_VIDEO:
					mInFullscreenMode = true;
					// mFullscreenVideoLayout must be assigned before this event is dispatched. The
					// surface view added here is the one captured when this runnable was built.
					mFullscreenVideoLayout.addView(mSurfaceView);
					mFullscreenVideoLayout.setVisibility(View.VISIBLE);
					break;
				// removeAllViews also clears any other child of the layout, not only the video
				// surface.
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
}
