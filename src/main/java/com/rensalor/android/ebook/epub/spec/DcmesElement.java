/*
 * Read-only view shared by the generic metadata elements: text with id, lang, dir, role, event and
 * file-as.
 */
package com.rensalor.android.ebook.epub.spec;

public interface DcmesElement {

	String getDir();

	String getEvent();

	String getFileAs();

	String getId();

	String getLang();

	String getRole();

	String getText();
}
