/*
 * Read-only view of one meta element, with getters for name and content as well as property,
 * refines, scheme and text.
 */
package com.rensalor.android.ebook.epub.spec;

public interface Meta {

	String getContent();

	String getId();

	String getName();

	String getProperty();

	String getRefines();

	String getScheme();

	String getText();
}
