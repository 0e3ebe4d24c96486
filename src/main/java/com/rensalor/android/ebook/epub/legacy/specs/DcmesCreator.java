/*
 * Mutable holder for one creator entry: its text plus id, role, role scheme and attributes for
 * alternate script and language, display sequence, file-as, language and direction. All are kept
 * as unparsed strings. Every field starts null and is public, so the setters and getters are not
 * the only way to reach them.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

public class DcmesCreator {

	/**
	 * Role code to compare with getRole to find authors; BookInfo.getAuthor does not check roles
	 * and takes the first creator.
	 */
	public static final String ROLE_AUTHOR = "aut";

	public String id;
	public String text;
	public String role;
	public String role_scheme;

	public String alternate;
	public String alternate_lang;
	public String display_seq;
	public String file_as;
	public String lang;
	public String dir;

	public DcmesCreator() {
	}

	public void setAlternateScript(String value) {
		alternate = value;
	}

	public void setAlternateLang(String value) {
		alternate_lang = value;
	}

	public void setDisplaySeq(String value) {
		display_seq = value;
	}

	public void setFileAs(String value) {
		file_as = value;
	}

	public void setId(String value) {
		id = value;
	}

	public void setLang(String value) {
		lang = value;
	}

	public void setDir(String value) {
		dir = value;
	}

	public void setText(String value) {
		text = value;
	}

	public void setRole(String value) {
		role = value;
	}

	public void setRoleScheme(String value) {
		role_scheme = value;
	}


	public String getAlternateScript() {
		return alternate;
	}

	public String getAlternateLang() {
		return alternate_lang;
	}

	public String getDisplaySeq() {
		return display_seq;
	}

	public String getFileAs() {
		return file_as;
	}

	public String getId() {
		return id;
	}

	public String getLang() {
		return lang;
	}

	public String getDir() {
		return dir;
	}

	public String getText() {
		return text;
	}

	public String getRole() {
		return role;
	}

	public String getRoleScheme() {
		return role_scheme;
	}
}
