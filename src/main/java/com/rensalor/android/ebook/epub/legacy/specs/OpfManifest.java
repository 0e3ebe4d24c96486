/*
 * Stores manifest items keyed by their id. Adding an item whose id is already present replaces the
 * earlier one, and the lookups return null for an unknown id instead of failing.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.util.HashMap;
import java.util.Map;

/**
 * OPF 파일의 Manifest 객체
 */
public class OpfManifest {
	public String id;
	public Map<String, ManifestItem> mItemsMap = new HashMap<String, ManifestItem>();

	public void addItem(ManifestItem item) {
		mItemsMap.put(item.getId(), item);
	}

	public String getId() {
		return id;
	}

	public ManifestItem getItem(String id) {
		return mItemsMap.get(id);
	}

	public String getItemHref(String id) {
		ManifestItem item = mItemsMap.get(id);
		return item != null ? item.getHref() : null;
	}

	public String getItemMediaType(String id) {
		ManifestItem item = mItemsMap.get(id);
		return item != null ? item.getMediaType() : null;
	}

	public Map<String, ManifestItem> getItems() {
		return mItemsMap;
	}

	public void setId(String id) {
		this.id = id;
	}
}
