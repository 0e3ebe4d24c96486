/*
 * Read-only view of one par entry, which pairs an Audio with a Text and adds an id and type.
 */
package com.rensalor.android.ebook.epub.spec;

public interface Par {

	Audio getAudio();

	String getId();

	Text getText();

	String getType();
}
