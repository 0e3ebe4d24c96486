/*
 * Maps a dc:identifier element: its text content plus optional id, scheme, prefer and type
 * attributes, each left null when absent.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.DcIdentifier;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict=false)
@NamespaceList({
		@Namespace(prefix="xsi",
				reference="http://www.w3.org/2001/XMLSchema-instance")
})
public class SimpleDcIdentifier implements DcIdentifier {

	@Attribute(required=false)
	public String id;

	// Optional, so an empty identifier element still reads and leaves text null.
	@Text(required=false)
	public String text;

	@Attribute(required=false)
	public String scheme;

	@Attribute(required=false)
	public String prefer;

	@Attribute(required=false)
	public String type;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getScheme() {
		return scheme;
	}

	@Override
	public String getText() {
		return text;
	}

	public String getPrefer() {
		return prefer;
	}

	public String getType() {
		return type;
	}
}
