package com.rensalor.android.ebook.epub.legacy;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import com.rensalor.android.util.IN3Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class IncubeEPubEngine implements IncubeWebViewInterface.JsCommandHandler {
	public int mCurrentPage = 1;
	public int mTotalPageCount = 0;

	public int mCurrentFileIndex = -1;
	public int mPageWidth = 0;
	public ArrayList<FilePageT> mPageList;

	/** A page movement that is carried out once its file has been initiated. */
	class PageMovePending {
		public static final int MOVE_PAGE_BY_PAGE_NUMBER = 0;
		public static final int MOVE_PAGE_BY_OBJECT_ID = 1;
		public static final int MOVE_PAGE_BY_SEARCH_RESULT = 2;
		public static final int MOVE_PAGE_BY_PROPORTION = 3;

		public int mPendingMode;
		public String mObjectId;
		public int mPageNumber;
		public String mSearchKeyword;
		public int mSearchSequence;
		public float mProportion;

		public PageMovePending(int pendingMode) {
			mPendingMode = pendingMode;
		}
	}

	/** Foreground state for reflowable content; turns web view commands into engine callbacks. */
	private class ForegroundStateForReflowable extends ViewingWebViewState {
		public ForegroundStateForReflowable(String cmd) {
			super(cmd);
		}

		@Override
		public int getState() {
			return 1;
		}

		@Override
		public void onCallbackError(WebView wv, String command, JSONObject json, int fileIndex,
			String message, int totalPages) {
			String filePath = "";
			IN3Log.e("Engine", "ForegroundStateForReflowable:onCallbackError] cmdCode=" + command);

			if (command.equals("IN3_CMD_COMPLETE_FILE_INIT") == true) {
				try {
					filePath = json.getString("FILE_NAME");
				} catch (JSONException e) {
					IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);

					// If FILE_NAME is missing, totalPages is used as an index into mPageList to
					// find the path. The range check keeps an out-of-range value from throwing;
					// the path then stays empty.
					if (0 <= totalPages && totalPages < mPageList.size()) {
						FilePageT page = mPageList.get(totalPages);
						filePath = page.strFilePath;
					}
				}
				// A failed file initiation is always reported as a loading failure, even when no
				// path could be found.
				callbackPageLoadingFinished(filePath, false);
			}
			else if (command.equals("IN3_UNCAUGHT_EXCEPTION") == true) {
				// For an uncaught script exception, the web view's current URL stands in for the
				// file path.
				callbackPageLoadingFinished(wv.getUrl(), false);
			}
		}

		@Override
		public void onFileLoaded(WebView view, String command, JSONObject json, int fileIndex) {
			IN3Log.e("Engine", "onFileLoaded: cmd=" + command + ": file=" + fileIndex);
			initiatePage(view, fileIndex);
		}

		@Override
		public void onPageInitiated(WebView wv, String command, JSONObject json, int fileIndex) {
			String fileName = "";
			int fileNCounts = -1;

			// The getters run in order, so a failure on one key leaves it and every later value at
			// its default. mPageWidth keeps its previous value in that case.
			try {
				fileName = json.getString("FILE_NAME");
				fileNCounts = json.getInt("FILE_PAGE_COUNT");
				mPageWidth = json.getInt("FILE_PAGE_WIDTH");
				// Viewport metadata is applied only when the book is not reflowable.
				if (IncubeEPubEngine.this.isReflowable() == false) {
					setViewportMeta(json, fileIndex);
				}
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}

			IN3Log.e("Engine", "onPageInitiated: cmd=" + command + ": file=" + fileIndex);
			FilePageT pageItem = mPageList.get(fileIndex);
			// A file reporting zero pages is still counted as one page, so it keeps a place in the
			// book. If FILE_PAGE_COUNT could not be read, the -1 default is stored unchanged.
			pageItem.nPageCounts = (fileNCounts == 0) ? 1 : fileNCounts;

			initAnnotations(wv, fileIndex);
			initBookmarks(wv, fileIndex);
			// Loading is reported finished before any pending movement is applied. Listeners
			// therefore see the completion first and the page change second.
			callbackPageLoadingFinished(fileName, true);
			ViewingWebViewController ctrl = getControllerByFileIndex(fileIndex);
			// A movement requested before this file finished initiating runs now. It is cleared
			// afterwards so it runs only once. Without one, the view goes to the file's first
			// page.
			PageMovePending pendingPM = ctrl.pendingPageMovement;
			if (pendingPM != null) {
				doPendingPageMovement(wv, pendingPM);
				ctrl.pendingPageMovement = null;
			}
			else {
				IN3Log.i("Engine", "Engine:proceCommand:" + command + " CurrentPage:" + mCurrentPage
					+ ", File[" + mCurrentFileIndex + "]" + pageItem.strFilePath);

				mCurrentPage = pageItem.nStartPage;
				// Resets the in-file position to the first page, matching mCurrentPage set to the
				// file's start page above.
				ctrl.pageFromFile = 1;
				// The update reports mCurrentFileIndex, which need not equal fileIndex, the file
				// that just initiated.
				callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, fileName);
				queryBookmarkOnCurrentPage();
			}
		}

		@Override
		public void onPageMoved(WebView wv, String command, JSONObject json, int nCurrentPage) {
			int newPageNo = 0;

			IN3Log.e("Engine", "onPageMoved] pageNo=" + mCurrentPage);
			// The page is resolved against mCurrentFileIndex, not against the nCurrentPage
			// argument.
			FilePageT page = mPageList.get(mCurrentFileIndex);

			IN3Log.i("Engine", "Engine:proceCommand:" + command + " CurrentPage:" + mCurrentPage
				+ ", File[" + mCurrentFileIndex + "]" + page.strFilePath);

			try {
				newPageNo = json.getInt("CURRENT_PAGE");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
				newPageNo = 1;
			}

			// Converts the in-file page to a book-wide page number. For example, a file starting
			// at book page 11 that reports CURRENT_PAGE 3 gives 11 + 3 - 1 = 13. If CURRENT_PAGE
			// cannot be read, newPageNo is 1, which lands on the file's first page.
			mCurrentPage = page.nStartPage + newPageNo - 1;
			ViewingWebViewController ctrl = getControllerByFileIndex(mCurrentFileIndex);
			ctrl.pageFromFile = newPageNo;
			callbackPageInfoUpdated(mCurrentPage, mTotalPageCount, mCurrentFileIndex, page.strFilePath);
			queryBookmarkOnCurrentPage();
		}

		@Override
		public void onRecordIconSelected(WebView view, String command, JSONObject json, int fileIndex) {
			String markerId = "";
			String fileName = "";
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;

			// As in the other handlers, a parse failure is logged and the callback still fires
			// with whatever was read plus defaults for the rest.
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

			FilePageT pageItem = getFilePageInfo(fileName);
			if (pageItem == null) {
				pageItem = mPageList.get(mCurrentFileIndex);
			}

			// PAGE is relative to the file, so it is shifted by the file's start page. For
			// example, start page 11 and PAGE 2 give 12. If FILE_NAME matches no entry, the
			// current file's start page is used instead.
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
			// Same file-to-book conversion as for annotations. For example, start page 5 and
			// MARKER_PAGE 1 give book page 5.
			markerPage = filePageInfo.nStartPage - 1 + markerPage;

			callbackBookmarkAdded(fileName, markerId, markerPage, markerIndex);
			// The current page's bookmark state is refreshed after every bookmark change.
			queryBookmarkOnCurrentPage();
		}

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

			// fileBookmarks is null when FILE_NAME or MARKER_ID_LIST cannot be read. It is an
			// empty array when the list has no entries.
			callbackBookmarksRemoved(fileName, fileBookmarks);
			queryBookmarkOnCurrentPage();
		}

		@Override
		public void onBookmarkStatusUpdated(WebView view, String command, JSONObject json, int fileIndex) {
			boolean hasBookmark = false;

			try {
				hasBookmark = json.getBoolean("HAS_BOOKMARK");
			} catch (JSONException e) {
				IN3Log.e("Engine", "Engine:proceCommand:" + command + " JSON Parsing error: " + json.toString(), e);
			}

			// If HAS_BOOKMARK cannot be read, the bookmark is reported as not present.
			callbackShowBookmark(hasBookmark);
		}

		@Override
		public void onAudioActionHandled(WebView view, String command, JSONObject json, int nCurPage) {
			// Unlike the other handlers, a parse failure here skips the callback entirely.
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
}
