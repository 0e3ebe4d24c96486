/*
 * Read-only view of a media overlay document: its body plus id, prefix and version strings.
 */
package com.rensalor.android.ebook.epub.spec;

public interface MediaOverlayDocument {

	Body getBody();

	String getId();

	String getPrefix();

	String getVersion();
}
