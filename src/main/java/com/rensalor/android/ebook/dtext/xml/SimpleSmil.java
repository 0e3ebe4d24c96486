/*
 * Binds a smil element's activeClass and duration attributes; either may be absent, leaving null,
 * and duration is not converted to a number.
 */
package com.rensalor.android.ebook.dtext.xml;

import com.rensalor.android.ebook.dtext.spec.Smil;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleSmil implements Smil {

	@Attribute(required=false)
	public String activeClass;
	@Attribute(required=false)
	public String duration;

	@Override
	public String getActiveClass() {
		return activeClass;
	}

	@Override
	public String getDuration() {
		return duration;
	}

}
