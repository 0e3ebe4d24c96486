/*
 * Builds an etext-type NavInfo tree from a navMap element. Each navPoint start tag creates a
 * NavItem whose level is its parser depth minus the navMap's depth. The item is attached to the
 * innermost still-open navPoint, or to the top list, and pushed on a stack that navPoint end tags
 * pop. Text, pagenumber and content tags fill in the most recently created item.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EtextNavMapHandler implements EtextHandlerIF, XPPHandlerIF {

    public static final String TAG = "EtextNavMapHandler";
    private interface tags {
        public static final String navMap = "navMap";
        public static final String navPoint = "navPoint";
        public static final String navLabel = "navLabel";
        public static final String text = "text";
        public static final String pageNumber = "pagenumber";
        public static final String content = "content";
    }

    private interface attrs {
        public static final String itemref = "itemref";
        public static final String pageref = "pageref";
    }

    public XPPReader mReader;
    public NavInfo mNavMap;
    /**
     * Parser depth of the navMap element; navPoint levels are measured from it, so a navPoint
     * directly inside navMap is level 1.
     */
    public int mNavMapDepth;
    /**
     * The item that text, pagenumber and content tags write into; it is not reset when a navPoint
     * closes, so it keeps pointing at the last one opened.
     */
    public NavItem mCurrNavPoint;
    /**
     * Stack of navPoints whose end tag has not been seen yet; its last element is the parent for
     * the next navPoint.
     */
    private final ArrayList<NavItem> mOpenNavPoints = new ArrayList<NavItem>();

    public EtextNavMapHandler(XPPReader reader) {
        mReader = reader;
    }

    public NavInfo getNavMap() {
        return mNavMap;
    }

    @Override
    public void onStartDocument() {
        // nothing to do.
    }

    @Override
    public void onFinish() {
        // nothing to do.
    }

    @Override
    public void onStartTag(String name, XmlPullParser xpp)
        throws IOException, XmlPullParserException {

        if (tags.navMap.equalsIgnoreCase(name)) {
            // create a navigation map
            mNavMap = new NavInfo(NavInfo.TYPE_ETEXT);
            mNavMapDepth = xpp.getDepth();
            // Clearing the stack lets a second navMap start a fresh tree with no leftover parents.
            mOpenNavPoints.clear();
        } else if (null != mNavMap) {
            if (tags.navPoint.equalsIgnoreCase(name)) {
                onNavPoint(xpp);
            } else if (tags.navLabel.equalsIgnoreCase(name)) {
                onNavLabel(xpp);
            } else if (tags.text.equalsIgnoreCase(name)) {
                mCurrNavPoint.text = xpp.nextText();
            } else if (tags.pageNumber.equalsIgnoreCase(name)) {
                onNavPageNumber(xpp);
            } else if (tags.content.equalsIgnoreCase(name)) {
                onNavContent(xpp);
            }
        }
    }

    @Override
    public void onEndTag(String name, XmlPullParser xpp) {
        // The empty check keeps an unmatched navPoint end tag from trying to remove index -1.
        if (null != mNavMap && tags.navPoint.equalsIgnoreCase(name) && !mOpenNavPoints.isEmpty()) {
            mOpenNavPoints.remove(mOpenNavPoints.size() - 1);
        }
    }

    private void onNavPoint(XmlPullParser xpp) {
        int depth = xpp.getDepth();
        // Example: a navMap at depth 3 and a navPoint at depth 4 give level 1; a navPoint nested
        // inside it at depth 5 gives level 2.
        depth = depth - mNavMapDepth;

        NavItem navItem = new NavItem(depth, null);
        // Level-1 points go into the map's top list. Deeper points are attached under their
        // enclosing nav point.
        NavItem parent = mOpenNavPoints.isEmpty() ? null : mOpenNavPoints.get(mOpenNavPoints.size() - 1);
        // A deeper point with no open parent is placed in the top list rather than dropped.
        if (1 == depth || null == parent) {
            mNavMap.addNavItem(navItem);
        } else {
            parent.addNavItem(navItem);
        }
        mOpenNavPoints.add(navItem);
        mCurrNavPoint = navItem;
    }

    private void onNavLabel(XmlPullParser xpp) {
    }

    private void onNavText(XmlPullParser xpp)
        throws IOException, XmlPullParserException {
        mCurrNavPoint.text = xpp.nextText();
    }

    private void onNavPageNumber(XmlPullParser xpp)
        throws IOException, XmlPullParserException {
        try {
            // nextText reads the element's text and moves to its end tag; a non-numeric value such
            // as "iv" stores -1 as the page number.
            int pageno = Integer.parseInt(xpp.nextText());
            mCurrNavPoint.setPageNo(pageno);
        } catch (NumberFormatException nfe) {
            mCurrNavPoint.setPageNo(-1);
        }
    }

    private void onNavContent(XmlPullParser xpp) {
        // Stored before the parse, so the itemref is kept even when pageref is unusable.
        mCurrNavPoint.itemref = xpp.getAttributeValue(null, attrs.itemref);
        try {
            // A missing pageref attribute hands parseInt a null, which throws
            // NumberFormatException, so missing and non-numeric values both store -1.
            int pageref = Integer.parseInt(
                xpp.getAttributeValue(null, attrs.pageref));
            mCurrNavPoint.pageref = pageref;
        } catch (NumberFormatException nfe) {
            mCurrNavPoint.pageref = -1;
        }
    }
}
