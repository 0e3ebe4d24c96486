/*
 * Maps a spine itemref; idref is required and the other attributes are optional.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.Itemref;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false, name="itemref")
public class SimpleItemref implements Itemref {

	@Attribute(required=false)
	public String id;

	@Attribute()
	public String idref;

	/**
	 * Keeps "yes" when the attribute is absent, since Simple XML only sets fields for attributes
	 * that are present.
	 */
	@Attribute(required=false)
	public String linear = "yes";

	@Attribute(required=false)
	public String properties;


	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getIdref() {
		return idref;
	}

	@Override
	public String getLinear() {
		return linear;
	}

	@Override
	public String getProperties() {
		return properties;
	}

	public boolean isLinear() {
		// Only "no", in any letter case, counts as non-linear; "yes", other text and null all give
		// true.
		return !"no".equalsIgnoreCase(linear);
	}

}
