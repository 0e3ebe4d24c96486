/*
 * Binds the manifest element: each epubItem child becomes a SimpleEpubItem, and an optional toc
 * child becomes a SimpleToc.
 */
package com.rensalor.android.ebook.dtext.xml;

import com.rensalor.android.ebook.dtext.spec.DTextManifest;
import com.rensalor.android.ebook.dtext.spec.EpubItem;
import com.rensalor.android.ebook.dtext.spec.Toc;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleDTextManifest implements DTextManifest {
	
	/**
	 * Inline list: epubItem elements sit directly under manifest with no wrapper; if none appear,
	 * the field stays null rather than empty.
	 */
	@ElementList(required=false, inline=true, type=SimpleEpubItem.class, entry=EpubItem.ELEMENT_NAME)
	public List<EpubItem> epubItems;
	@Element(required=false, type=SimpleToc.class, name=Toc.ELEMENT_NAME)
	public Toc toc;

	@Override
	public List<EpubItem> getEpubItems() {
		return epubItems;
	}
	
	@Override
	public Toc getToc() {
		return toc;
	}

}
