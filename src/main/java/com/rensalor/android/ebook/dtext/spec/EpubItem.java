/*
 * Describes one EPUB entry in a dtext manifest: its identifiers, location, media type and title,
 * and optional cover image and SMIL data.
 */
package com.rensalor.android.ebook.dtext.spec;

public interface EpubItem {
	
	String ELEMENT_NAME = "epubItem";
	String ELEMENT_TITLE = "title";
	
	String ATTR_ID = "id";
	String ATTR_INTROBOOK = "introbook";
	String ATTR_BOOK_ID = "bookid";
	String ATTR_HREF = "href";
	String ATTR_MEDIA_TYPE = "media-type";
	
	String VALUE_YES = "yes";
	
	String getBookId();
	CoverImage getCoverImage();
	String getHref();
	String getId();
	String getIntrobook();
	String getMediaType();
	Smil getSmil();
	String getTitle();

}
