/*
 * One mapping shared by every Dublin Core element that SimpleMetadata reads as a generic list,
 * from contributor to type: text content plus optional id, lang, dir, role, file-as and event
 * attributes, each null when absent.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.DcmesElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict=false)
public class SimpleDcmesElement implements DcmesElement {

	@Attribute(required=false)
	public String id;

	@Attribute(required=false)
	public String lang;

	@Attribute(required=false)
	public String dir;

	@Text(required=false)
	public String text;

	@Attribute(required=false)
	public String role;

	/**
	 * Bound to the hyphenated attribute name, which cannot be a Java identifier.
	 */
	@Attribute(name="file-as", required=false)
	public String fileAs;

	@Attribute(required=false)
	public String event;

	@Override
	public String getDir() {
		return dir;
	}

	@Override
	public String getEvent() {
		return event;
	}

	@Override
	public String getFileAs() {
		return fileAs;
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
	public String getRole() {
		return role;
	}

	@Override
	public String getText() {
		return text;
	}
}
