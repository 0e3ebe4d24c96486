/*
 * Holds a navigation tree along with the document's title, charset, language, authors and maximum
 * depth; type is one of the three TYPE constants. Top-level items sit in a list that is created
 * lazily, and each item can hold children. One search finds the item covering a page number. The
 * other collects the items whose href points at a given resource, ignoring any fragment.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.util.ArrayList;
import java.util.List;

public class NavInfo {

    public static final int TYPE_NCX = 1;
    public static final int TYPE_NAV = 2;
    public static final int TYPE_ETEXT = 3;

    public int type, depth;
    public List<String> authors;

    public String charset;
    public String lang;
    public String title;
    public List<NavItem> top;

    public NavInfo(int type) {
        super();
        this.type = type;
        // -1 marks a depth that has not been set yet.
        depth = -1;
    }

    public void addAuthor(String author) {
        if (authors == null) {
            authors = new ArrayList<String>();
        }
        authors.add(author);
    }

    public void addNavItem(NavItem item) {
        // Created on first use, so getTopNavItems returns null for a tree with no items.
        if (top == null) {
            top = new ArrayList<NavItem>();
        }
        top.add(item);
    }

    /**
     * This function is just for etext
     * 
     * @param pageNo:
     *            pageNo to find
     * @return: navItem or null
     */
    public NavItem findNavItem(int pageNo) {
        return (findNavItem(top, pageNo));
    }

    /**
     * Expects page numbers to rise along each list: it keeps the last item whose page is not above
     * pageNo, then searches that item's children and prefers a child match. Example: top items at
     * pages 1, 10 and 20 with pageNo 15 pick the page-10 item; if its children are at 11 and 14,
     * the page-14 child is returned.
     */
    public NavItem findNavItem(List<NavItem> navItems, int pageNo) {
        if (null == navItems || 0 == navItems.size()) {
            return null;
        }

        NavItem foundNavItem = null;
        NavItem navItem;

        for (int i = 0; i < navItems.size(); i++) {
            try {
                navItem = navItems.get(i);
                if (navItem.getPageNo() > pageNo) {
                    break;
                }
                foundNavItem = navItem;
            } catch (NumberFormatException nfe) {
                continue;
            }
        }

        if (null != foundNavItem && foundNavItem.hasChild()) {
            NavItem foundChildNavItem = findNavItem(
                foundNavItem.getNavItems(), pageNo);
            if (null != foundChildNavItem) {
                return foundChildNavItem;
            }
        }

        return foundNavItem;
    }

    /**
     * This function finds a NavItem referring the given resHref.
     * 
     * @param resHref
     *            : resource href name
     * @return List of NavItem
     */
    public List<NavItem> findNaviItems(String resHref) {
        List<NavItem> ret = new ArrayList<NavItem>();

        findNavItems(top, resHref, ret);

        return ret;
    }

    public void findNavItems(List<NavItem> items, String resHref,
                              List<NavItem> ret) {
        if (null == resHref || resHref.isEmpty() || null == items
            || 0 == items.size()) {
            return;
        }

        NavItem item = null;

        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            // An item without an href is not matched, but its children are still searched.
            String href = item.getHref();

            // Only the part before # is compared, so "ch1.xhtml#sec2" matches resHref "ch1.xhtml";
            // the comparison is exact and case-sensitive.
            if (null != href && resHref.equals(href.split("#")[0])) {
                ret.add(item);
            }

            // Each item is checked before its children, so matches come back in document order.
            if (item.hasChild()) {
                findNavItems(item.getNavItems(), resHref, ret);
            }
        }
    }

    public String getAuthor() {
        if (authors == null || authors.size() == 0) {
            return null;
        }
        // Returns the first author added, or null when there are none.
        return authors.get(0);
    }

    public List<String> getAuthors() {
        return authors;
    }

    public String getCharset() {
        return charset;
    }

    public int getDepth() {
        return depth;
    }

    public NavItem getItem(int pos) {
        if (top != null) {
            // Once the list exists, an out-of-range pos throws IndexOutOfBoundsException; null is
            // returned only when no item was ever added.
            return top.get(pos);
        }
        return null;
    }

    public String getLang() {
        return lang;
    }

    public String getTitle() {
        return title;
    }

    public List<NavItem> getTopNavItems() {
        return top;
    }

    public int getType() {
        return type;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
