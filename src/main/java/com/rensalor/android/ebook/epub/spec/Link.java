/*
 * Read-only view of one link element: href, rel, media type, id and refines, all strings.
 */
package com.rensalor.android.ebook.epub.spec;

public interface Link {

	String getHref();

	String getId();

	String getMediaType();

	String getRefines();

	String getRel();
}
