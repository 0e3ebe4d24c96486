/*
 * Maps one manifest item element. Only id is required; every other attribute is optional and stays
 * null when missing, and all values, including the space-separated properties list, are kept as
 * raw text.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.Item;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false, name="item")
public class SimpleItem implements Item {

	/**
	 * Required: an item without id fails the read of the whole package document.
	 */
	@Attribute()
	public String id;

	@Attribute(required=false)
	public String href;

	/**
	 * Hyphenated attribute names are mapped explicitly through name=.
	 */
	@Attribute(required=false, name="media-type")
	public String mediaType;

	@Attribute(required=false)
	public String fallback;

	/**
	 * Not split here; EpubUtils.splitProperties can turn such a string into tokens.
	 */
	@Attribute(required=false)
	public String properties;

	@Attribute(required=false, name="media-overlay")
	public String mediaOverlay;

	@Attribute(required=false, name="fallback-style")
	public String fallbackStyle;

	@Attribute(required=false, name="required-namespace")
	public String requiredNamespace;

	@Attribute(required=false, name="required-modules")
	public String requiredModules;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getHref() {
		return href;
	}

	@Override
	public String getMediaType() {
		return mediaType;
	}

	@Override
	public String getFallback() {
		return fallback;
	}

	@Override
	public String getProperties() {
		return properties;
	}

	@Override
	public String getMediaOverlay() {
		return mediaOverlay;
	}

	@Override
	public String getFallbackStyle() {
		return fallbackStyle;
	}

	@Override
	public String getRequiredNamespace() {
		return requiredNamespace;
	}

	@Override
	public String getRequiredModules() {
		return requiredModules;
	}

}
