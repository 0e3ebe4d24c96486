/*
 * Binds an epubRef element of the spine: the idref attribute names a manifest epubItem, and inline
 * spineItem children become SimpleSpineItem objects.
 */
package com.rensalor.android.ebook.dtext.xml;

import com.rensalor.android.ebook.dtext.spec.EpubRef;
import com.rensalor.android.ebook.dtext.spec.SpineItem;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleEpubRef implements EpubRef {
	
	@Attribute(name=ATTR_IDREF, required=false)
	public String idref;
	@ElementList(required=false, inline=true, entry="spineItem", type=SimpleSpineItem.class)
	public List<SpineItem> spineItems;
	/**
	 * Kept as text; converting it to a page number, and handling a missing value, is left to
	 * callers.
	 */
	@Attribute(name=ATTR_STARTPAGENUMBER, required=false)
	public String startPageNumber;
	
	@Override
	public String getIdref() {
		return idref;
	}
	
	@Override
	public List<SpineItem> getSpineItems() {
		return spineItems;
	}

	@Override
	public String getStartPageNumber() {
		return startPageNumber;
	}
}
