/*
 * Declares the callbacks the EPUB engine uses to tell the hosting app about page layout and
 * position, text selection, annotations, bookmarks, audio, text search, and link or etext
 * navigation. Implementations receive plain values and ids rather than engine objects.
 */
package com.rensalor.android.ebook.epub.legacy;

import java.util.List;

public interface IEPubEngineEventListener {
    /**
     * Total page value used while the page count is not known yet.
     */
    public static final int TOTAL_PAGE_UNKNOWN = Integer.MAX_VALUE;

    /**
     * Gives the selected record icon's bounds as left, top, right and bottom, together with its
     * page and the etext path it belongs to.
     */
    public void onRecordIconSelected(final String etextPath, String annotationId,
                                     int left, int top, int right, int bottom, int page);
    
    public void onCancelSelection();
    
    /**
     * Called before the page calculation starts.
     */
    public void onPrePageCalculation();
    
    /**
     * Sends the current location info.
     */
    public void onUpdatePage(int spineIndex, int page, int total, float percentInSection,String bookId);
    
    /**
     * Besides the annotation's text, memo and color, the listener gets the icon position and the
     * text toolbar's top and height.
     */
    public void onAnnotationSelected(String bookId, String seq, String annotation, String memo, boolean bookmark, boolean memoIcon,
			int annotationIconX,int annotationIconY, int texttoolbarTop,int texttoolbarHeight, int color);
    /**
     * Each end of the selection is given as an index plus an offset, and handleY gives a vertical
     * position.
     */
    public void onUpdateSelection(int startIndex, int startOffset, int endIndex,int endOffset, int handleY);
    
    public void onAnnotationAdded(String bookId, String annotationId, int spineIndex, int page,
			String percent, String pageUrl, boolean memoIcon, boolean shareIcon, int texttoolbarTop);
    public void onMemoIconSelected(String bookId, String annotationId, int annotationIconX, int annotationIconY,
			int iconWidth, int iconHeight, int texttoolbarTop);
    public void onBookmarkAdded(final String bookId, String bookmarkId, int spineIndex, int page);
    public void onAnnotationDeleted(String bookId, String id);
    /**
     * Removal is reported in bulk, as an array of bookmark ids for one book.
     */
    public void onBookmarksRemoved(String bookId, String[] ids);
    /**
     * Unlike the added and removed callbacks, this passes a list of bookmark markers rather than a
     * single id.
     */
    public void onBookmarkUpdated(String bookId, List<IBookmarkMarker> bookmarks);
    public void notifyAnnotationToolbarPosition(boolean show, int l, int t, int r, int b, String className, int color);
    public void onAnnotationUpdated(String bookId, List<IAnnotationMarker> annotations);
    public void onAnnotationModified(String bookId, String annotationId, String contentData, boolean bookmark, boolean memoIcon);
    
    public void handleResource(String bookId);
    
    /**
     * Sends the page counts and percent after the page calculation.
     */
    public void onPostPageCalculation(int originalItemSize, int animationItemSize, int totalItemSize, float percent);
    
    public void moveTo(int mIndex);

	public void onFirstPageHit(String bookId);
	
	public void onLastPageHit(String bookId);
	
	public void onPageLoadingStarted(String msg);
	
	public void onPageLoadingFinished(String msg, boolean isStartHitTest);
	
	public void onAudioEventOccured(String bookId, int audioEventId);

	public void onAudioActionHandled(String bookId, int action);

	public void showVoca(int mSearchCriteria, int mEndTextIndex);

	public void onTextSearchStart(String bookId);

	public void onTextSearchDone(String bookId);

	public void onTextSearchResultUpdate(String text);

	public void openEtext(final String text, int pageNo);
	
	public void onEtextClicked(String link,  int pageNo);

	public void showUserGuide();

	public void showBookmark(boolean b);
	
	
}
