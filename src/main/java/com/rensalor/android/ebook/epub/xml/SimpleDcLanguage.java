package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.DcLanguage;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A dc:language; the id is optional and the text may be null.
 */
@Root(strict=false)
public class SimpleDcLanguage implements DcLanguage {

	@Attribute(required=false)
	public String id;

	@Text(required=false)
	public String text;

	@Override
	public String getText() {
		return text;
	}

}
