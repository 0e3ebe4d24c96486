/*
 * Read-only view of one audio clip: its id, source, and clip begin and end, all as strings.
 */
package com.rensalor.android.ebook.epub.spec;

public interface Audio {

	String getClipBegin();

	String getClipEnd();

	String getId();

	String getSrc();
}
