/*
 * Mutable holder for one publisher: setters fill id, text, lang and dir, and only text has a
 * getter, so the other values are read from the public fields.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

/**
 * One publisher entry.
 */
public class DcmesPublisher {

	public String id;
	public String text;
	public String lang;
	public String dir;

	public DcmesPublisher() {
	}

	public void setId(String value) {
		id = value;
	}

	public void setText(String value) {
		text = value;
	}

	public void setLang(String value) {
		lang = value;
	}

	public void setDir(String value) {
		dir = value;
	}

	public String getText() {
		return text;
	}
}
