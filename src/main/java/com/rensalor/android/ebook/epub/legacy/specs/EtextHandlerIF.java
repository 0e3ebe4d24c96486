/*
 * Extends OpfHandlerIF with string constants for etext handling: the element name, its zip media
 * type and page-range attribute names.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

/**
 * Etext Handler Interface
 *
 *
 */

public interface EtextHandlerIF extends OpfHandlerIF {
	public static final String ETEXT = "etext";
	public static final String VAL_MEDIA_TYPE_ETEXT = "application/epub+zip";   

	public static final String ATTR_FIRST_PAGE = "firstPage";   
	public static final String ATTR_LAST_PAGE = "lastPage";   
}
