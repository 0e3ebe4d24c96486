/*
 * Read-only view of one spine entry that points at a manifest item by idref, with linear and
 * properties strings.
 */
package com.rensalor.android.ebook.epub.spec;

public interface Itemref {

	String getId();

	String getIdref();

	String getLinear();

	String getProperties();
}
