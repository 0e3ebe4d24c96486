/*
 * Declares how an EPUB's resources are exposed as paginated items, which callers can walk with an
 * iterator or fetch by index, resource identifier, page, or offset from another item. Alongside
 * lookup it reports counts, start and intro page numbers, page info, rendition, media, navigation
 * info and whether a media overlay exists, and it takes configuration changes.
 */
package com.rensalor.android.ebook.epub;

import android.content.res.Configuration;

import com.rensalor.android.ebook.EBook;
import com.rensalor.android.ebook.EBookFragmentSelector;
import com.rensalor.android.ebook.EBookPageInfo;
import com.rensalor.android.ebook.EBookPageRateSelector;
import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.model.Media;
import com.rensalor.android.ebook.epub.model.Rendition;

import java.util.Iterator;

/**
 * <p>
 *     Interface for the Epub Resource Adapter
 * </p>
 *
 * @see EpubEngine
 */
public interface EpubResourceAdapter
{

	Iterator<PaginatedItem> iterator();

	PaginatedItem getItem(int index);

	PaginatedItem getItemByResource(EpubResourceIdentifier resourceIdentifier);

	PaginatedItem getNextAvailableItem(int index);

	PaginatedItem getItemByOffset(PaginatedItem item, int offset);

	PaginatedItem getPrevAvailableItem(int index);

	EpubResourceIdentifier getResourceIdentifierByPage(int page);

	EpubResourceIdentifier getResourceIdentifier(int offset);

	int getStartPageNumber();

	int getIntroPageCount();


	boolean isPaginated();

	int getPageCount();

	EBook.EBookType getEBookType();

	EBookPageInfo getPageInfo(int pageNumber);

	/**
	 * Overload of getPageInfo that works from a resource identifier and fragment selector instead
	 * of a page number.
	 */
	EBookPageInfo getPageInfo(EpubResourceIdentifier resourceIdentifier, EBookFragmentSelector fragmentSelector);

	EpubEngine.MediaTagsOnItem getEpubTags(PaginatedItem paginatedItem);

	EBookPageRateSelector getFragmentSelector(PaginatedItem paginatedItem, int targetPage);


	int getCount();

	Rendition getRendition();

	PaginatedItem getItemByPage(int pageIndex);

	/**
	 * Receives Android configuration changes; what changes in response is left to implementations.
	 */
	void onConfigurationChanged(Configuration configuration);

	String getPackagePath(EpubResourceIdentifier resourceIdentifier);

	Media getMedia(EpubResourceIdentifier resourceIdentifier);

	NavInfo getNavInfo();

	boolean isExistMediaOverlay();
}
