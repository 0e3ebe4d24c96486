/*
 * Builds the manifest and spine of an OPF 2.0 package into a ResourceInfo as the base handler
 * reports elements. Each manifest item becomes a ManifestItem built from its attributes. Each
 * spine itemref is resolved to an href through the manifest by its idref, and the spine's toc
 * attribute is resolved the same way to give the NCX path. Both lookups rely on the manifest being
 * read first. An unresolved id is only logged.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import com.rensalor.android.util.IN3Log;

import org.xmlpull.v1.XmlPullParser;

public class Opf20ResourceHandler extends ResourceHandler {
	public static final String TAG = "Opf20ResourceHandler";
	
	public Opf20ResourceHandler(XmlPullParser xpp, ResourceInfo info) {
		super(xpp, info);
	}
	
	private ManifestItem getItem() {
		ManifestItem item = new ManifestItem();
		XmlPullParser xpp = getXPP();
		String name;
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			name = xpp.getAttributeName(i);
			if("id".equalsIgnoreCase(name)) {
				item.setId(xpp.getAttributeValue(i));
			}
			else if("href".equalsIgnoreCase(name)) {
				item.setHref(xpp.getAttributeValue(i));
			}
			else if("media-type".equalsIgnoreCase(name)) {
				item.setMediaType(xpp.getAttributeValue(i));
			}
			else if("fallback".equalsIgnoreCase(name)) {
				item.setFallback(xpp.getAttributeValue(i));
			}
			else if("fallback-style".equalsIgnoreCase(name)) {
				item.setFallbackStyle(xpp.getAttributeValue(i));
			}
			else if("required-namespace".equalsIgnoreCase(name)) {
				item.setRequiredNamespace(xpp.getAttributeValue(i));
			}
			else if("required-modules".equalsIgnoreCase(name)) {
				item.setRequiredModules(xpp.getAttributeValue(i));
			}
		}			
		return item;
	}
		
	private SpineItemref getItemref() {
		SpineItemref itemref = new SpineItemref();
		XmlPullParser xpp = getXPP();
		String name;
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			name = xpp.getAttributeName(i);
			if("idref".equalsIgnoreCase(name)) {
				itemref.setIdref(xpp.getAttributeValue(i));
			}
			else if("linear".equalsIgnoreCase(name)) {
				// Only "yes", in any case, gives true; "no" or any other value gives false, and
				// when the attribute is absent setLinear is not called.
				itemref.setLinear("yes".equalsIgnoreCase(xpp.getAttributeValue(i)));
			}
		}
		return itemref;
	}
		
	@Override
	public void onFinish() {
		
	}

	@Override
	public void onItem() {
		ManifestItem item = getItem();
		getResourceInfo().getManifest().addItem(item);
	}

	@Override
	public void onItemref() {
		SpineItemref itemref = getItemref();
		String id = itemref.getIdref();
		if(id != null) {
			String href = getResourceInfo().getManifest().getItemHref(id);
			if(href != null) {
				itemref.setItemHref(href);
			}
			else {
				IN3Log.i(TAG, "No item with given id " + id);
			}
		}
		else {
			IN3Log.i(TAG, "No 'idref' attribute in 'itemref' element.");
		}
		// Added even when idref is missing or matches no manifest item, so the spine keeps every
		// itemref in document order, some without an href.
		getResourceInfo().getSpine().addItemref(itemref);
	}

	@Override
	public void onManifest() {
		String id = getXPP().getAttributeValue(null, "id");
		// A manifest element with no id attribute leaves any stored id unchanged.
		if(id != null) {
			getResourceInfo().getManifest().setId(id);
		}
	}

	@Override
	public void onSpine() {
		String tocId = getXPP().getAttributeValue(null, "toc");
		if(tocId == null) {
			IN3Log.i(TAG, "No 'toc' attribute in 'spine' element.");
		}
		else {
			String ncx = getResourceInfo().getManifest().getItemHref(tocId);
			if(ncx != null) {
				getResourceInfo().setNcx(ncx);
			}
			else {
				IN3Log.i(TAG, "No NCX item in 'manifest' element. id=" + tocId);
			}
		}
		
	}

}
