/*
 * Simple XML binding for a coverImage element; unknown content is ignored, and a missing href
 * attribute leaves the field null.
 */
package com.rensalor.android.ebook.dtext.xml;

import com.rensalor.android.ebook.dtext.spec.CoverImage;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleCoverImage implements CoverImage {
	
	@Attribute(required=false)
	public String href;

	@Override
	public String getHref() {
		return href;
	}

}
