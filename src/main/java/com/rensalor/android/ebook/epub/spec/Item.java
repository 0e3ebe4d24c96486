/*
 * Read-only view of one manifest item: its id, href and media type, plus its fallback, properties,
 * overlay and requirement strings.
 */
package com.rensalor.android.ebook.epub.spec;

public interface Item {

	String getId();

	String getHref();

	String getMediaType();

	String getFallback();

	String getProperties();

	String getMediaOverlay();

	String getFallbackStyle();

	String getRequiredNamespace();

	String getRequiredModules();
}
