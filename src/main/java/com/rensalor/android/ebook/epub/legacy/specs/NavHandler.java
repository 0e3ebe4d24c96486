/*
 * Builds a nav-type NavInfo from an XHTML navigation document. In the head it records the meta
 * charset. Inside the nav element whose epub:type is toc, it takes the first h1 to h6 directly
 * under nav as the title and counts ol nesting as the current level. Each li becomes a NavItem
 * filled from its a, or from a span that is a direct child. currNavItem moves down on each li and
 * back to its parent at each li end, so new items attach under the open one. When the toc nav
 * closes, the deepest ol level becomes the NavInfo depth and the reader is told it is done.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import com.rensalor.android.util.IN3Log;

import java.io.IOException;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NavHandler implements NavInfoHandlerIF {

    public static final String TAG = "NavHandler";

    /**
     * Pattern.matches needs the whole name to match and is case-sensitive, so h1 to h6 match but
     * h7, header or H1 do not.
     */
    public static final String regext = "h[1-6]";

    public XPPReader mReader;
    public NavInfo mNavInfo;

    public NavHandler(XPPReader reader) {
        mReader = reader;
        mNavInfo = new NavInfo(NavInfo.TYPE_NAV);
    }

    // fields to process TOC nav
    public boolean isInHead;
    public boolean isTypeToc;
    public boolean isInHgroup;
    public boolean setTitle;
    /**
     * Current ol nesting level inside the toc; 1 is the outermost list.
     */
    public int depth;
    /**
     * Parser depth of the last li opened, used to accept only spans that are direct children of an
     * li.
     */
    public int liDepth;
    /**
     * The li item now open; following getParent from it gives the path of open items.
     */
    public NavItem currNavItem;
    /**
     * Parser depth of the toc nav; a title heading must sit exactly one level below it.
     */
    public int navDepth;
    /**
     * Raised as each ol opens, so it holds the deepest list level seen.
     */
    public int totalDepth;

    @Override
    public void onStartDocument() {
        depth = 0;
    }

    @Override
    public void onStartTag(String name, XmlPullParser xpp)
            throws IOException, XmlPullParserException {

        if (tags.head.equalsIgnoreCase(name)) {
            isInHead = true;
        } else if (isInHead && tags.meta.equalsIgnoreCase(name)) {
            onMeta(xpp);
        } else if (tags.nav.equalsIgnoreCase(name)) {
            // epub:type is read in the EPUB OPS namespace, so a plain type attribute without that
            // namespace does not select the toc nav.
            String type = xpp.getAttributeValue(ns.epub, attrs.type);
            if (values.type_toc.equalsIgnoreCase(type)) {
                isTypeToc = true;
                navDepth = xpp.getDepth();
            }
        } else if (isTypeToc && !setTitle && xpp.getDepth() - navDepth == 1
                && Pattern.matches(regext, name)) { // TAGs : h1~h6
            // setTitle keeps a later heading from replacing the first, e.g. an h1 then an h2 under
            // nav keeps the h1 text.
            mNavInfo.setTitle(xpp.nextText());
            setTitle = true;
        } else if (isTypeToc && !setTitle && xpp.getDepth() - navDepth == 1
                && "hgroup".equalsIgnoreCase(name)) {
            // a title <hgroup> is skipped
        } else if (isTypeToc && tags.ol.equalsIgnoreCase(name)) {
            // Example: nav > ol > li > ol makes depth 2 for the inner list, and totalDepth stays 2
            // after both lists close.
            depth = ++depth;
            totalDepth = Math.max(totalDepth, depth);
        } else if (isTypeToc && tags.li.equalsIgnoreCase(name)) {
            onTocLi(xpp);
            // Recorded after onTocLi, so the span check compares against this li's depth.
            liDepth = xpp.getDepth();
        } else if (isTypeToc && tags.a.equalsIgnoreCase(name)) {
            onTocA(xpp);
        } else if (isTypeToc && tags.span.equalsIgnoreCase(name)
                   && xpp.getDepth() - liDepth == 1) {
            onTocSpan(xpp);
        }
    }

    @Override
    public void onFinish() {
        // nothing
    }

    @Override
    public void onEndTag(String name, XmlPullParser xpp) {
        if (tags.head.equalsIgnoreCase(name)) {
            isInHead = false;
        } else if (isTypeToc && tags.nav.equalsIgnoreCase(name)) {
            isTypeToc = false;
            // Stores the deepest list level, replacing the -1 that NavInfo starts with.
            mNavInfo.setDepth(totalDepth);
            mReader.done();
        } else if (isTypeToc && tags.ol.equalsIgnoreCase(name)) {
            depth--;
        } else if (isTypeToc && tags.li.equalsIgnoreCase(name)) {
            // Steps back to the enclosing item, so the next sibling li attaches to the same
            // parent.
            currNavItem = currNavItem.getParent();
        } else if (isTypeToc && tags.a.equalsIgnoreCase(name)) {
        }
    }

    @Override
    public NavInfo getNavInfo() {
        return mNavInfo;
    }

    private void onMeta(XmlPullParser xpp) {
        String charset = xpp.getAttributeValue(null, attrs.charset);
        mNavInfo.setCharset(charset);
    }

    // onTocSpan - get subject str of nav item from <span>
    private void onTocSpan(XmlPullParser xpp) throws IOException,
            XmlPullParserException {
        // The span's text is stored through setTitleOfSub, not setText.
        String title = xpp.nextText();
        currNavItem.setTitleOfSub(title);
    }

    // onTocA - get subject str of nav item from <a>, or get html file info
    private void onTocA(XmlPullParser xpp) throws IOException {
        String href = xpp.getAttributeValue(null, attrs.href);
        if (null == href) {
            // A missing href is only logged; the item still gets a null href.
            IN3Log.e(TAG, "No 'href' value in <a>. depth : " + depth);
        }

        currNavItem.setHref(href);
        String text = null;
        try {
            // nextText fails when the a element holds child elements, such as a nested span; the
            // error is logged and the item's text is left null.
            text = xpp.nextText();
        } catch (XmlPullParserException xppe) {
            IN3Log.e(TAG, "onTocA] fail to get text.", xppe);
        }

        currNavItem.setText(text);
    }

    // onTocLi - get information of nav item from <li>
    private void onTocLi(XmlPullParser xpp) {
        NavItem navItem = new NavItem(depth, currNavItem);
        // Level-1 items, and items with no open parent, go to the top list; deeper ones are added
        // under the open li item.
        if (1 != depth && null != currNavItem) {
            if (null != currNavItem) {
                currNavItem.addNavItem(navItem);
            }
        } else {
            mNavInfo.addNavItem(navItem);
        }

        // A missing id attribute stores null.
        String id = xpp.getAttributeValue(null, attrs.id);
        navItem.setId(id);

        currNavItem = navItem;
    }

    private interface ns {
        public static final String epub = "http://www.idpf.org/2007/ops";
    }

    private interface tags {
        public static final String nav = "nav";
        public static final String head = "head";
        public static final String ol = "ol";
        public static final String li = "li";
        public static final String a = "a";
        public static final String span = "span";
        public static final String meta = "meta";
    }

    private interface attrs {
        public static final String href = "href";
        public static final String id = "id";
        public static final String type = "type";
        public static final String hidden = "hidden";
        public static final String charset = "charset";
    }

    private interface values {
        public static final String type_toc = "toc";
    }
}
