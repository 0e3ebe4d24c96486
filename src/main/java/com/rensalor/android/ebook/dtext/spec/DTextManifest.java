package com.rensalor.android.ebook.dtext.spec;

import java.util.List;

/**
 * Holds the EPUB books and the table of contents. In SimpleDTextManifest either may be null.
 */
public interface DTextManifest {
	
	String ELEMENT_NAME = "manifest";
	
	List<EpubItem> getEpubItems(); // epubItem where epubItem may have an introbook
	Toc getToc();

}
