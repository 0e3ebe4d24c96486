/*
 * Read-only access to an element's id and src strings.
 */
package com.rensalor.android.ebook.epub.spec;

public interface Text {

	String getId();

	String getSrc();
}
