/*
 * Maps a dc:title element to its text plus optional id, dir and lang attributes; strict=false
 * ignores anything else, and missing values stay null.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.DcTitle;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict=false)
public class SimpleDcTitle implements DcTitle {

	@Attribute(required=false)
	public String id;

	@Attribute(required=false)
	public String dir;

	@Attribute(required=false)
	public String lang;

	/**
	 * Optional, so an empty title element still reads.
	 */
	@Text(required=false)
	public String text;

	@Override
	public String getDir() {
		return dir;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLang() {
		return lang;
	}

	@Override
	public String getText() {
		return text;
	}

}
