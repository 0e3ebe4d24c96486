/*
 * Read-only view of one rootfile: its full path and media type.
 */
package com.rensalor.android.ebook.epub.spec;

public interface Rootfile {

	String getFullPath();

	String getMediaType();
}
