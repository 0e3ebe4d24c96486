/*
 * Mutable holder for one title: each setter stores one value in a public field, getters exist only
 * for id and text, and every value stays a String.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

/**
 * One title entry; type, display_seq and group_position come from refining metas.
 */
public class DcmesTitle {

	public String id;
	public String text;
	public String lang;
	public String dir;
	public String type;
	public String display_seq;
	public String group_position;

	public DcmesTitle() {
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

	public void setType(String value) {
		type = value;
	}

	/**
	 * No parsing happens here, so an empty or non-numeric sequence value is stored unchanged and
	 * any ordering by it is left to the reader.
	 */
	public void setDisplaySeq(String value) {
		display_seq = value;
	}

	public void setGroupPosition(String value) {
		group_position = value;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
