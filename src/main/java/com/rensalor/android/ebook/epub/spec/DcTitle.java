/*
 * Read-only view of one title element with its id, text, language and direction.
 */
package com.rensalor.android.ebook.epub.spec;

public interface DcTitle {

	String getDir();

	String getId();

	String getLang();

	String getText();
}
