/*
 * Holds one node of a navigation tree: its depth, a parent link, a child list created on first
 * use, label text, link target and page data. addNavItem attaches a child and also points that
 * child's parent back at this node. pageNo is a stored copy that setPaginatedItem refreshes from
 * the item's starting page, while getPageNoV2 reads that page live on every call.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import com.rensalor.android.ebook.epub.PaginatedItem;

import java.util.ArrayList;
import java.util.List;

public class NavItem {
	public int depth;
	public NavItem parent;
	/**
	 * Stays null until the first addNavItem call, so getNavItems can return null; hasChild covers
	 * both the null and the empty case.
	 */
	public List<NavItem> children;
	// attributes
	public String id;
	public String playOrder;
	// elements
	public String text;
	public String href;
	public int pageref;
	public String itemref;
	public String section;
	public String index;
	public String titleOfSub;
	public PaginatedItem paginatedItem;
	public int pageNo;
	
	public NavItem(int depth, NavItem parent) {
		this.depth = depth;
		this.parent = parent;
		this.pageNo = 0;
	}
	
	public void addNavItem(NavItem nav) {
		if(children == null) {
			children = new ArrayList<NavItem>();
		}
		children.add(nav);
		// Overwrites whatever parent the child was constructed with, so the tree links always
		// follow the attach calls.
		nav.parent = this;
	}
	
	public int getDepth() {
		return depth;
	}
	
	public String getHref() {
		return href;
	}
	
	/**
	 * Splits href at '#': "ch1.xhtml#sec2" gives "sec2", while "ch1.xhtml" with no fragment gives
	 * null.
	 */
	public String getHrefId() {
		String[] tokens = href.split("#");
		if(tokens.length < 2)
			return null;
		return tokens[1];
	}
	
	/**
	 * Returns the text before the first '#', so "ch1.xhtml#sec2" gives "ch1.xhtml", and an href
	 * with no '#' comes back whole.
	 */
	public String getHrefPath() {
		String[] tokens = href.split("#");
		return tokens[0];
	}
	
	public String getId() {
		return id;
	}
	
	public String getIndex() {
		return index;
	}
	
	public String getItemref() {
		return itemref;
	}
	
	public List<NavItem> getNavItems() {
		return children;
	}
	
	public int getPageNo() {
		return pageNo;
	}
	
	public int getPageNoV2() {
		return paginatedItem != null ? this.paginatedItem.getStartingPageNo() : 0;
	}
	
	public int getPageref() {
		return pageref;
	}
	
	public PaginatedItem getPaginatedItem() {
		return paginatedItem;
	}
	
	public NavItem getParent() {
		return parent;
	}
	
	public String getPlayOrder() {
		return playOrder;
	}
	
	public String getSection() {
		return section;
	}
	
	public String getText() {
		return text;
	}
	
	public String getTitleOfSub() {
		return titleOfSub;
	}
	
	public boolean hasChild() {
		return children != null && children.size() != 0;
	}
	
	public boolean hasResource() {
		return paginatedItem != null && paginatedItem.hasResource();
	}
	
	public void setHref(String href) {
		this.href = href;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setIndex(String index) {
		this.index = index;
	}
	
	public void setItemref(String itemref) {
		this.itemref = itemref;
	}
	
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
	public void setPageref(int pageref) {
		this.pageref = pageref;
	}
	
	public void setPaginatedItem(PaginatedItem paginatedItem) {
		this.paginatedItem = paginatedItem;
		// Copies the new item's starting page into pageNo, or 0 when the item is null, replacing
		// any earlier setPageNo value.
		this.pageNo = getPageNoV2();
	}
	
	public void setPlayOrder(String playOrder) {
		this.playOrder = playOrder;
	}
	
	public void setSection(String section) {
		this.section = section;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setTitleOfSub(String titleOfSub) {
		this.titleOfSub = titleOfSub;
	}

}
