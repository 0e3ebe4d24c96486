/*
 * Read-only view of one identifier element: its id, scheme and text.
 */
package com.rensalor.android.ebook.epub.spec;

public interface DcIdentifier {

	String getId();

	String getScheme();

	String getText();
}
