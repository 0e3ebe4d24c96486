/*
 * Mutable holder for one refining entry: its text plus target, property, scheme and language, all
 * as strings that start null and stay public alongside their setters and getters.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

public class DcmesRefineInfo {
	public String text;
	public String target;
	public String property;
	public String scheme;
	public String lang;
	
	public DcmesRefineInfo() {
		
	}
	
	public void setLang(String value) {
		lang = value;
	}
	
	public void setProperty(String value) {
		property = value;
	}
	
	public void setScheme(String value) {
		scheme = value;
	}
	
	public void setTarget(String value) {
		target = value;
	}
	
	public void setText(String value) {
		text = value;
	}
	
	public String getLang() {
		return lang;
	}
	
	public String getProperty() {
		return property;
	}
	
	public String getScheme() {
		return scheme;
	}
	
	public String getTarget() {
		return target;
	}
	
	public String getText() {
		return text;
	}
}
