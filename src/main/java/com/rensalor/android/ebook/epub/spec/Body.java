/*
 * Read-only view of an overlay body that holds nested par and seq lists, plus id, textref and
 * type.
 */
package com.rensalor.android.ebook.epub.spec;

import java.util.List;

public interface Body {

	String getId();

	List<Par> getPar();

	List<Seq> getSeq();

	String getTextref();

	String getType();
}
