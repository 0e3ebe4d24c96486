/*
 * Builds a NavInfo from an NCX document during a pull parse. Start tags set the language and the
 * depth meta, and record which of docTitle, docAuthor or navLabel owns the next text element.
 * navPoints form a tree through the currNavItem cursor, which moves to a new child on each
 * navPoint start and back to its parent on each end. The reader is stopped when navMap closes, so
 * anything after it is ignored.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Document Text NCX Handler
 *
 *
 */

public class DTextNcxHandler implements NavInfoHandlerIF {

	public XPPReader mReader;
	public NavInfo mNavInfo;

	public NavItem currNavItem;
	/**
	 * Never cleared on end tags, so a text element outside these containers goes to the last one
	 * seen.
	 */
	public String parentTagName;
	public int navMapDepth;

	private interface tags {
		String ncx = "ncx";
		String meta = "meta";
		String docTitle = "docTitle";
		String docAuthor = "docAuthor";
		String navMap = "navMap";
		String navPoint = "navPoint";
		String navLabel = "navLabel";
		String content = "content";
		String text = "text";
	}

	private interface attrs {
		String lang = "lang";
		String name = "name";
		String content = "content";
		String id = "id";
		String palyOrder = "playOrder";
		String src = "src";
		String section = "section";
	}

	private interface values {
		String depth = "dtb:depth";
	}

	public DTextNcxHandler(XPPReader reader) {
		mReader = reader;
		mNavInfo = new NavInfo(1);
	}

	@Override
	public void onStartDocument() {
	}

	@Override
	public void onStartTag(String nodeName, XmlPullParser parser) throws IOException, XmlPullParserException {
		if(tags.ncx.equalsIgnoreCase(nodeName)) {
			onNcx(parser);
		} else if(tags.meta.equalsIgnoreCase(nodeName)) {
			onMeta(parser);
		} else if(tags.docTitle.equalsIgnoreCase(nodeName)
				|| tags.docAuthor.equalsIgnoreCase(nodeName)
				|| tags.navLabel.equalsIgnoreCase(nodeName)) {
			// Store the canonical tag name, since onText compares case-sensitively
			parentTagName = tags.docTitle.equalsIgnoreCase(nodeName) ? tags.docTitle
					: tags.docAuthor.equalsIgnoreCase(nodeName) ? tags.docAuthor : tags.navLabel;
		} else if(tags.navMap.equalsIgnoreCase(nodeName)) {
			navMapDepth = parser.getDepth();
		} else if(tags.navPoint.equalsIgnoreCase(nodeName)) {
			onNavPoint(parser);
		} else if(tags.content.equalsIgnoreCase(nodeName)) {
			onContent(parser);
		} else if(tags.text.equalsIgnoreCase(nodeName)) {
			String text = parser.nextText();
			onText(text);
		}
	}

	@Override
	public void onEndTag(String nodeName, XmlPullParser parser) {
		if(tags.navMap.equalsIgnoreCase(nodeName)) {
			// Finish parsing
			mReader.done();
		} else if(tags.navPoint.equalsIgnoreCase(nodeName)) {
			// Restores the cursor to the item that was current when this navPoint began.
			currNavItem = currNavItem.getParent();
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	public NavInfo getNavInfo() {
		return mNavInfo;
	}

	private void onNcx(XmlPullParser parser) {
		mNavInfo.setLang(parser.getAttributeValue(null, attrs.lang));
	}

	private void onMeta(XmlPullParser parser) {
		String name = parser.getAttributeValue(null, attrs.name);
		if(values.depth.equalsIgnoreCase(name)) {
			String content = parser.getAttributeValue(null, attrs.content);
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric value,
			// and the depth is then left unchanged.
			try {
				mNavInfo.setDepth(Integer.parseInt(content));
			} catch (NumberFormatException e) {}
		}
	}

	private void onText(String text) {
		if(tags.docTitle.equals(parentTagName)) {
			mNavInfo.setTitle(text);
		} else if(tags.docAuthor.equals(parentTagName)) {
			mNavInfo.addAuthor(text);
		} else if(tags.navLabel.equals(parentTagName)) {
			currNavItem.setText(text);
		}
	}

	private void onNavPoint(XmlPullParser parser) {
		// Depth is relative to navMap: with navMap at parser depth 2, a navPoint directly inside
		// it is at 3 and gets 1, and one nested inside that gets 2.
		int depth = parser.getDepth() - navMapDepth;
		NavItem navItem = new NavItem(depth, currNavItem);
		// A top-level navPoint, or one with no open parent, joins NavInfo's list; deeper ones
		// become children of the cursor.
		if(depth == 1 || currNavItem == null) {
			mNavInfo.addNavItem(navItem);
		} else {
			if(currNavItem != null) {
				currNavItem.addNavItem(navItem);
			}
		}
		navItem.setId(parser.getAttributeValue(null, attrs.id));
		navItem.setPlayOrder(parser.getAttributeValue(null, attrs.palyOrder));
		currNavItem = navItem;
	}

	private void onContent(XmlPullParser parser) {
		String src = parser.getAttributeValue(null, attrs.src);
		String section = parser.getAttributeValue(null, attrs.section);
		// Writes to the cursor, so the content element is expected inside a navPoint.
		currNavItem.setHref(src);
		currNavItem.setSection(section);
	}

}
