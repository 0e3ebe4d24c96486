/*
 * Manifest entry for the table of contents file: id, href and media type.
 */
package com.rensalor.android.ebook.dtext.spec;

public interface Toc {
	
	String ELEMENT_NAME = "toc";
	String ATTR_ID = "id";
	String ATTR_HREF = "href";
	String ATTR_MEDIA_TYPE = "media-type";

	
	String getHref();
	String getId();
	String getMediaType();
}
