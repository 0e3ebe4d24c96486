/*
 * Mutable holder for one identifier: setters fill id, text, scheme and type one at a time, and
 * only id and text have getters, so scheme and type are read through the public fields.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

/**
 * One identifier entry; the type comes from a refining meta.
 */
public class DcmesIdentifier {

	public String id;
	public String text;
	public String scheme;
	public String type;

	public DcmesIdentifier() {
	}

	public void setId(String value) {
		id = value;
	}

	public void setText(String value) {
		text = value;
	}

	public void setScheme(String value) {
		scheme = value;
	}

	public void setType(String value) {
		type = value;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
