/*
 * Declares the callbacks a client receives: annotation selection, search matches and completion,
 * EPUB tag results, limits on previous and next navigation, page spread changes, link and
 * attachment requests, resource loading, pagination and page transitions, text selection and taps.
 * The client also supplies the annotation provider.
 */
package com.rensalor.android.ebook;

import android.graphics.Rect;

import com.rensalor.android.ebook.epub.EpubTagItem;
import com.rensalor.android.ebook.epub.MatchItem;

import java.util.List;

/**
 * Callback client for {@link EBookEngine}.
 *
 */
public interface EBookEngineClient{

	/**
	 * Get the annotation provider.
	 */
	public AnnotationProvider getAnnotationProvider();
	
	public void onAnnotationSelected(EBookAnnotation annotation, Rect rect, EBookAnnotation.Action action);

	/**
	 * Matches come grouped by resource identifier, while the end of a search is signalled
	 * separately through onSearchComplete with the query string.
	 */
	public void onMatchesFound(String query, EBookResourceIdentifier resourceId, List<MatchItem> matchItems);

	public void onSearchComplete(String query);

	public void onEpubTagsFound(EBookResourceIdentifier resourceId, List<EpubTagItem> tagItems);

	public void onEpubTagSearchComplete();

	public void onCantGoToPrev();

	public void onCantGoToNext();

	public void onPageSpreadStateChange(boolean pageSpread);

	public void onOpenUrl(String url);

	public void onGoToPage(int pageNo);

	public void onOpenAttachement(String url);

	public void onPostWedorang(String url);

	public void onLoadComplete(EBookResourceIdentifier resourceId);

	public void onLoadStarted(EBookResourceIdentifier resourceId);

	public void onLoadFailed(EBookResourceIdentifier resourceId);

	public void onResourceUnavailable(EBookResourceIdentifier resourceId);

	public void onStartDrawing();

	public void onStartNote();

	/**
	 * Reports the selection's range and positions together with the screen's top offset, width and
	 * the selected text.
	 */
	public void onSelectionUpdated(int min, int max,int sPos,int ePos,int screenTopOffset,int screenWidth,String string);

	public void onMediaOverlayStateChanged(boolean active);

	public void onOpenDText(String resourceHref, int historyNo);

	public void onPageReady(EBookResourceIdentifier resourceId, int pageNo, int pageCount);

	public void onLeavePage(EBookResourceIdentifier resourceId, int pageNo, int pageCount);

	public void onAnnotationRectReceived();

	public void onSingleTap(int x, int y);

	public void onPaginationStarted();

	public void onPaginationComplete();

	public void onFirstPageHit();

	public void onLastPageHit();

}
