package com.rensalor.android.ebook.dtext.spec;

/**
 * Cover image reference for one epubItem, read from its coverImage element.
 */
public interface CoverImage {
	
	String ELEMENT_NAME = "coverImage";
	String ATTR_HREF = "href";
	
	/**
	 * @return Path to a cover image.
	 */
	String getHref();

}
