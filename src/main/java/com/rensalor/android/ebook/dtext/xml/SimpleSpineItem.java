/*
 * Binds a spineItem element through four optional attributes named by the SpineItem constants; any
 * absent attribute leaves its field null, and unknown attributes are ignored because the root is
 * not strict. Values, including the SMIL duration, are returned exactly as written.
 */
package com.rensalor.android.ebook.dtext.xml;

import com.rensalor.android.ebook.dtext.spec.SpineItem;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleSpineItem implements SpineItem {
	
	@Attribute(required=false, name=ATTR_HREF)
	public String href;
	@Attribute(required=false, name=ATTR_MATHML)
	public String mathml;
	@Attribute(required=false, name=ATTR_SMIL)
	public String smil;
	@Attribute(required=false, name=ATTR_SMIL_DURATION)
	public String smilDuration;
	
	@Override
	public String getHref() {
		return href;
	}

	@Override
	public String getMathML() {
		return mathml;
	}

	@Override
	public String getSmil() {
		return smil;
	}

	@Override
	public String getSmilDuration() {
		return smilDuration;
	}

}
