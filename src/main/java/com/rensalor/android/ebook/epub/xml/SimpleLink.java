/*
 * Maps a metadata link element. href and rel are required, so a link missing either makes the read
 * fail, while id, media-type and refines are optional and may be null.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.Link;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleLink implements Link {

	@Attribute()
	public String href;

	@Attribute(required=false)
	public String id;

	@Attribute(required=false, name="media-type")
	public String mediaType;

	@Attribute(required=false)
	public String refines;

	@Attribute()
	public String rel;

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

	@Override
	public String getRefines() {
		return refines;
	}

	@Override
	public String getRel() {
		return rel;
	}

}
