/*
 * Spine of a dtext book: references to EPUB items and an intro page count kept as a string.
 */
package com.rensalor.android.ebook.dtext.spec;

import java.util.List;

public interface DTextSpine {
	
	String ELEMENT_NAME = "spine";
	String ATTR_INTROPAGE_COUNT = "intropageCount";
	
	List<EpubRef> getEpubRef();
	String getIntropageCount();
	
}
