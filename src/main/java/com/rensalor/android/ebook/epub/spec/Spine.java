/*
 * Read-only access to a spine's id, itemrefs, page-progression direction and toc.
 */
package com.rensalor.android.ebook.epub.spec;

import java.util.List;

public interface Spine {

	String getId();

	List<Itemref> getItemrefs();

	String getPageProgressionDirection();

	String getToc();
}
