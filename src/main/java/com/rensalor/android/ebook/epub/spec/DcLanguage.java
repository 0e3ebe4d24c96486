/*
 * Read-only view of a language element that exposes only its text.
 */
package com.rensalor.android.ebook.epub.spec;

public interface DcLanguage {

	String getText();
}
