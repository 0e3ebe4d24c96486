/*
 * Binds the manifest's toc element: id is required, so a toc without it fails to parse, while href
 * and media-type stay null when absent.
 */
package com.rensalor.android.ebook.dtext.xml;

import com.rensalor.android.ebook.dtext.spec.Toc;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleToc implements Toc {
	
	@Attribute
	public String id;
	@Attribute(required=false)
	public String href;
	@Attribute(name=ATTR_MEDIA_TYPE, required=false)
	public String mediaType;

	@Override
	public String getHref() {
		return href;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getMediaType() {
		return mediaType;
	}

}
