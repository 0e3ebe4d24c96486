/*
 * Base for manifest and spine handlers. It holds the parser and the ResourceInfo that subclasses
 * fill, and its callbacks do nothing until a subclass overrides them.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import org.xmlpull.v1.XmlPullParser;

public class ResourceHandler implements OpfHandlerIF {
	public final ResourceInfo resource;
	public final XmlPullParser xpp;

	public ResourceHandler(XmlPullParser xpp, ResourceInfo resource) {
		this.xpp = xpp;
		this.resource = resource;
	}

	public ResourceInfo getResourceInfo() {
		return resource;
	}

	public XmlPullParser getXPP() {
		return xpp;
	}

	public void onFinish() {
	}

	public void onItem() {
	}

	public void onItemref() {
	}

	public void onManifest() {
	}

	public void onSpine() {
	}
}
