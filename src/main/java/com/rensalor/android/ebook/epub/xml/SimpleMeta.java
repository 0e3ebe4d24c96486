/*
 * Maps a metadata meta element, holding both the property, refines and text form and the name and
 * content form as optional fields that stay null when absent.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.Meta;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Commit;

@Root(strict=false)
public class SimpleMeta implements Meta {

	@Attribute(required=false)
	public String id;

	@Attribute(required=false)
	public String property;

	@Attribute(required=false)
	public String refines;

	@Attribute(required=false)
	public String content;

	@Attribute(required=false)
	public String scheme;

	@Attribute(required=false)
	public String name;

	@Text(required=false)
	public String text;

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getProperty() {
		return property;
	}

	@Override
	public String getRefines() {
		return refines;
	}

	@Override
	public String getScheme() {
		return scheme;
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * Simple XML calls this once the element's fields are filled; the body is empty, so it changes
	 * nothing.
	 */
	@Commit
	public void commit(Map session) {
	}
}
