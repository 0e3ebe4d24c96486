/*
 * Binds the spine element: epubRef children become SimpleEpubRef objects in document order, and
 * intropageCount is kept as text.
 */
package com.rensalor.android.ebook.dtext.xml;

import com.rensalor.android.ebook.dtext.spec.DTextSpine;
import com.rensalor.android.ebook.dtext.spec.EpubRef;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleDTextSpine implements DTextSpine {
	
	/**
	 * Inline, so epubRef elements appear directly under spine; with none present the list stays
	 * null.
	 */
	@ElementList(required=false, inline=true, entry="epubRef", type=SimpleEpubRef.class)
	public List<EpubRef> epubRefs;
	@Attribute(name=DTextSpine.ATTR_INTROPAGE_COUNT, required=false)
	public String intropageCount;

	@Override
	public List<EpubRef> getEpubRef() {
		return epubRefs;
	}

	@Override
	public String getIntropageCount() {
		return intropageCount;
	}
}
