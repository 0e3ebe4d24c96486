/*
 * Turns OPF 3.0 manifest item and spine itemref elements into ManifestItem and SpineItemref
 * objects stored in the shared ResourceInfo. Each itemref is resolved through the manifest by its
 * idref and given that item's href, so an item must be handled before any itemref that names it.
 * Itemrefs that cannot be resolved are logged and dropped. An item with the nav property is
 * recorded as the navigation document when no NCX is set.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import com.rensalor.android.util.IN3Log;

import org.xmlpull.v1.XmlPullParser;

public class Opf30ResourceHandler extends ResourceHandler {
	public static final String TAG = "Opf30ResourceHandler";

	public Opf30ResourceHandler(XmlPullParser xpp, ResourceInfo resource) {
		super(xpp, resource);
	}

	private ManifestItem getItem() {
		ManifestItem item = new ManifestItem();

		XmlPullParser xpp = getXPP();

		for (int i = 0; i < xpp.getAttributeCount(); i++) {
			String localName = xpp.getAttributeName(i);

			if (OpfHandlerIF.ATTR_ID.equalsIgnoreCase(localName)) {
				String id = xpp.getAttributeValue(i);
				item.setId(id);
			} else if (OpfHandlerIF.ATTR_HREF.equalsIgnoreCase(localName)) {
				String href = xpp.getAttributeValue(i);
				item.setHref(href);
			} else if (OpfHandlerIF.ATTR_MEDIA_TYPE.equalsIgnoreCase(localName)) {
				String mediaType = xpp.getAttributeValue(i);
				item.setMediaType(mediaType);
			} else if (OpfHandlerIF.ATTR_FALLBACK.equalsIgnoreCase(localName)) {
				String fallback = xpp.getAttributeValue(i);
				item.setFallback(fallback);
			} else if (OpfHandlerIF.ATTR_PROPERTIES.equalsIgnoreCase(localName)) {
				String propertiesString = xpp.getAttributeValue(i);
				// The attribute is split on single spaces, e.g. "nav scripted" gives ["nav",
				// "scripted"].
				String[] properties = propertiesString.split(" ");
				item.setProperties(properties);
			} else if (OpfHandlerIF.ATTR_MEDIA_OVERLAY.equalsIgnoreCase(localName)) {
				String mediaOverlay = xpp.getAttributeValue(i);
				item.setMediaOverlay(mediaOverlay);
			}
		}

		return item;
	}

	private SpineItemref getItemref() {
		SpineItemref itemref = new SpineItemref();

		XmlPullParser xpp = getXPP();

		for (int i = 0; i < xpp.getAttributeCount(); i++) {
			String localName = xpp.getAttributeName(i);

			if (OpfHandlerIF.ATTR_IDREF.equalsIgnoreCase(localName)) {
				String idref = xpp.getAttributeValue(i);
				itemref.setIdref(idref);
			} else if (OpfHandlerIF.ATTR_LINEAR.equalsIgnoreCase(localName)) {
				String value = xpp.getAttributeValue(i);
				// Only "yes", ignoring case, gives true; any other value, such as "no", gives
				// false.
				boolean isLinear = "yes".equalsIgnoreCase(value);
				itemref.setLinear(isLinear);
			} else if (OpfHandlerIF.ATTR_ID.equalsIgnoreCase(localName)) {
				String id = xpp.getAttributeValue(i);
				itemref.setId(id);
			} else if (OpfHandlerIF.ATTR_PROPERTIES.equalsIgnoreCase(localName)) {
				String propertiesString = xpp.getAttributeValue(i);
				String[] properties = propertiesString.split(" ");
				itemref.setProperties(properties);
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

		// The item is added before the nav check, so it is stored whether or not it is the nav
		// document.
		getResourceInfo().getManifest().addItem(item);

		// The nav href is recorded only while no NCX is set; the loop stops at the first nav
		// token.
		if (getResourceInfo().getNcx() == null) {
			String[] properties = item.getProperties();
			if (properties != null) {
				for (String p : properties) {
					if (OpfHandlerIF.ITEM_PROP_NAV.equalsIgnoreCase(p)) {
						getResourceInfo().setNav(item.getHref());
						break;
					}
				}
			}
		}
	}

	@Override
	public void onItemref() {
		SpineItemref itemref = getItemref();
		String idref = itemref.getIdref();
		// Without an idref there is nothing to resolve, so the itemref never reaches the spine.
		if (idref == null) {
			IN3Log.i(TAG, "No 'idref' attribute in 'itemref' element. Skip this itemref.");
			return;
		}
		String href = getResourceInfo().getManifest().getItemHref(idref);
		if (href == null) {
			IN3Log.i(TAG, "No item with given id " + idref + ". Skip this itemref.");
			return;
		}
		// Stores the resolved href on the itemref, which lets OpfSpine return hrefs without going
		// back to the manifest.
		itemref.setItemHref(href);

		getResourceInfo().getSpine().addItemref(itemref);
	}
}
