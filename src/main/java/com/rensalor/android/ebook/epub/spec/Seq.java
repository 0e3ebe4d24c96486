/*
 * Read-only view of a seq, which nests further par and seq lists the same way Body does.
 */
package com.rensalor.android.ebook.epub.spec;

import java.util.List;

public interface Seq {

	String getId();

	List<Par> getPar();

	List<Seq> getSeq();

	String getTextref();

	String getType();
}
