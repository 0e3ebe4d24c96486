/*
 * Maps the manifest element: an optional id and the item children as SimpleItem objects.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.Item;
import com.rensalor.android.ebook.epub.spec.Manifest;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SimpleManifest implements Manifest {

	@Attribute(required=false)
	public String id;

	/**
	 * inline=true reads item elements directly under manifest with no wrapper; with none present
	 * the list stays null rather than empty.
	 */
	@ElementList(required=false, inline=true, type=SimpleItem.class, name="item")
	public List<Item> items;

	public String getId() {
		return id;
	}

	@Override
	public List<Item> getItems() {
		return items;
	}

}
