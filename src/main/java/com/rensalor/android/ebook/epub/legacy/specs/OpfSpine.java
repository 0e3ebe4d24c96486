/*
 * Holds the spine's itemrefs in document order, together with its id, toc id and page progression
 * direction, and looks entries up by position. Every accessor called with linearOnly true first
 * builds a new list of only the linear itemrefs, so its index counts positions among linear
 * entries only. Manifest items are fetched through the ResourceInfo's manifest by idref, while
 * hrefs come from the value stored on each itemref.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * OPF 파일의 Spine 객체
 */
public class OpfSpine {
	/**
	 * 왼쪽에서 오른쪽으로 진행
	 */
	public static final String LEFT_TO_RIGHT = "ltr";
	/**
	 * 오른쪽에서 왼쪽으로 진행
	 */
	public static final String RIGHT_TO_LEFT = "rtl";
	/**
	 * 진행 방향 지정 없음
	 */
	public static final String DEFAULT = "default";

	public ResourceInfo mResourceInfo;

	public List<SpineItemref> mItemrefs;

	public String id;

	public String page_progression_direction;

	public String tocId;

	public OpfSpine(ResourceInfo resource) {
		this.mResourceInfo = resource;
		// The default direction is the same string as DEFAULT.
		page_progression_direction = "default";
		mItemrefs = new ArrayList<SpineItemref>();
	}

	/**
	 * Keeps order and returns a new list, e.g. [A linear, B non-linear, C linear] gives [A, C].
	 */
	public static List<SpineItemref> getFilteredItemrefs(List<SpineItemref> itemrefs) {
		List<SpineItemref> filtered = new ArrayList<SpineItemref>(itemrefs.size());
		Iterator<SpineItemref> iter = itemrefs.iterator();
		while (iter.hasNext()) {
			SpineItemref itemref = iter.next();
			if (itemref.isLinear()) {
				filtered.add(itemref);
			}
		}

		return filtered;
	}

	public void addItemref(SpineItemref itemref) {
		mItemrefs.add(itemref);
	}

	public String getId() {
		return id;
	}

	public ManifestItem getItem(int index) {
		// The index counts all itemrefs; an index outside 0 to size-1 makes List.get throw
		// IndexOutOfBoundsException.
		return mResourceInfo.getManifest().getItem(mItemrefs.get(index).getIdref());
	}

	public ManifestItem getItem(int index, boolean linearOnly) {
		List<SpineItemref> itemrefs = linearOnly ? getFilteredItemrefs(mItemrefs) : mItemrefs;
		// With linearOnly, index 1 in the example [A, B non-linear, C] gives C's item, whereas
		// getItem(1) gives B's.
		return mResourceInfo.getManifest().getItem(itemrefs.get(index).getIdref());
	}

	public String getItemHref(int index) {
		return mItemrefs.get(index).getItemHref();
	}

	public String getItemHref(int index, boolean linearOnly) {
		List<SpineItemref> itemrefs = linearOnly ? getFilteredItemrefs(mItemrefs) : mItemrefs;
		return itemrefs.get(index).getItemHref();
	}

	public List<String> getItemHrefs() {
		return getItemHrefs(false);
	}

	public List<String> getItemHrefs(boolean linearOnly) {
		List<String> hrefs = new ArrayList<String>(mItemrefs.size());
		if (linearOnly) {
			Iterator<SpineItemref> iter = mItemrefs.iterator();
			while (iter.hasNext()) {
				SpineItemref itemref = iter.next();
				if (itemref.isLinear()) {
					hrefs.add(itemref.getItemHref());
				}
			}
		} else {
			Iterator<SpineItemref> iter = mItemrefs.iterator();
			while (iter.hasNext()) {
				SpineItemref itemref = iter.next();
				hrefs.add(itemref.getItemHref());
			}
		}

		return hrefs;
	}

	public SpineItemref getItemref(int index) {
		return mItemrefs.get(index);
	}

	public SpineItemref getItemref(int index, boolean linearOnly) {
		List<SpineItemref> itemrefs = linearOnly ? getFilteredItemrefs(mItemrefs) : mItemrefs;
		return itemrefs.get(index);
	}

	public List<SpineItemref> getItemrefs() {
		return getItemrefs(false);
	}

	/**
	 * When linearOnly is false, the internal list itself is returned, so changes to it alter the
	 * spine.
	 */
	public List<SpineItemref> getItemrefs(boolean linearOnly) {
		return linearOnly ? getFilteredItemrefs(mItemrefs) : mItemrefs;
	}

	public String getPageProgressDir() {
		return page_progression_direction;
	}

	public String getTocId() {
		return tocId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPageProgressDir(String dir) {
		page_progression_direction = dir;
	}

	public void setTocId(String tocId) {
		this.tocId = tocId;
	}
}
