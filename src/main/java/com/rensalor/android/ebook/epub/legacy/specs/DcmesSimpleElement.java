package com.rensalor.android.ebook.epub.legacy.specs;

/**
 * A Dublin Core element with only id, lang, dir and text, named by its element name.
 */
public class DcmesSimpleElement {

	public String name;
	public String id;
	public String text;
	public String lang;
	public String dir;

	public DcmesSimpleElement(String name) {
		this.name = name;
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
