/*
 * One spine entry pointing at a manifest EPUB item, with its spine items and a start page number
 * held as a string.
 */
package com.rensalor.android.ebook.dtext.spec;

import java.util.List;

public interface EpubRef {
	
	String ELEMENT_NAME = "epubRef";
	String ATTR_STARTPAGENUMBER = "startPageNumber";
	String ATTR_IDREF = "idref";
	
	String getIdref(); // idref of epubItem
	List<SpineItem> getSpineItems();
	String getStartPageNumber();

}
