/*
 * Builds a NavInfo from an NCX document as a pull reader passes it start and end tags. Start tags
 * record the navMap's parser depth and create a NavItem for each navPoint at its depth below
 * navMap. Text is routed by the last container opened (docTitle, docAuthor or navLabel), and
 * content tags set the current item's href. currNavItem is a cursor: onNavPoint moves it down to
 * the new item, and each navPoint end tag moves it back to the parent. The navMap end tag calls
 * done on the reader.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NcxHandler implements NavInfoHandlerIF {
	public NavInfo mNavInfo;
	public XPPReader mReader;
	public NavItem currNavItem;
	/**
	 * Parser depth of the navMap element; navPoint depths are measured from it, so a direct child
	 * of navMap gets depth 1.
	 */
	public int navMapDepth;
	/**
	 * Set when docTitle, docAuthor or navLabel opens and never cleared on end tags, so each text
	 * element goes to whichever of these opened most recently.
	 */
	public String parentTagName;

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
	}
	
	private interface values {
		String depth = "dtb:depth";
	}
	
	@Override
	public void onEndTag(String tag, XmlPullParser xpp) {
		if(tags.navMap.equalsIgnoreCase(tag)) {
			mReader.done();
		}
		else if(tags.navPoint.equalsIgnoreCase(tag)) {
			currNavItem = currNavItem.getParent();
		}
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onStartDocument() {
		
	}

	@Override
	public void onStartTag(String tag, XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(tags.ncx.equalsIgnoreCase(tag)) {
			onNcx(xpp);
		}
		else if(tags.meta.equalsIgnoreCase(tag)) {
			onMeta(xpp);
		}
		else if(tags.docTitle.equalsIgnoreCase(tag)) {
			parentTagName = tags.docTitle;
		}
		else if(tags.docAuthor.equalsIgnoreCase(tag)) {
			parentTagName = tags.docAuthor;
		}
		else if(tags.navLabel.equalsIgnoreCase(tag)) {
			parentTagName = tags.navLabel;
		}
		else if(tags.navMap.equalsIgnoreCase(tag)) {
			navMapDepth = xpp.getDepth();
		}
		else if(tags.navPoint.equalsIgnoreCase(tag)) {
			onNavPoint(xpp);
		}
		else if(tags.content.equalsIgnoreCase(tag)) {
			onContent(xpp);
		}
		else if(tags.text.equalsIgnoreCase(tag)) {
			// nextText reads the element's text content and leaves the parser on the text
			// element's end tag.
			String text = xpp.nextText();
			onText(text);
		}
	}
	
	public NcxHandler(XPPReader reader) {
		mReader = reader;
		mNavInfo = new NavInfo(1);
	}
	
	private void onContent(XmlPullParser xpp) {
		String src = xpp.getAttributeValue(null, attrs.src);
		currNavItem.setHref(src);
	}

	private void onMeta(XmlPullParser xpp) {
		String name = xpp.getAttributeValue(null, attrs.name);
		if(values.depth.equalsIgnoreCase(name)) {
			String depth = xpp.getAttributeValue(null, attrs.content);
			// A missing content attribute also makes parseInt throw NumberFormatException, so that
			// case leaves the depth unchanged as well.
			try {
				mNavInfo.setDepth(Integer.parseInt(depth));
			}
			catch(NumberFormatException nfe) {
				// an invalid depth value is ignored
			}
		}
	}
	
	private void onNavPoint(XmlPullParser xpp) {
		int depth = xpp.getDepth();
		// Example: with navMap at parser depth 3, its child navPoint sits at depth 4 and gets 1,
		// and a navPoint nested inside that one sits at depth 5 and gets 2.
		NavItem nav = new NavItem(depth - navMapDepth, currNavItem);
		// Level-1 items, and any item met while no item is open, go to the NavInfo's top level;
		// deeper items attach to the item currently open.
		if(nav.getDepth() != 1 && currNavItem != null) { // Not 1st level
			if(currNavItem != null) {
				currNavItem.addNavItem(nav);
			}
		}
		else {
			mNavInfo.addNavItem(nav);
		}
		String id = xpp.getAttributeValue(null, attrs.id);
		nav.setId(id);
		String playOrder = xpp.getAttributeValue(null, attrs.palyOrder);
		nav.setPlayOrder(playOrder);
		currNavItem = nav;
	}

	private void onNcx(XmlPullParser xpp) {
		String lang = xpp.getAttributeValue(null, attrs.lang);
		mNavInfo.setLang(lang);
	}
	
	private void onText(String text) {
		if(tags.docTitle.equals(parentTagName)) {
			mNavInfo.setTitle(text);
		}
		else if(tags.docAuthor.equals(parentTagName)) {
			mNavInfo.addAuthor(text);
		}
		else if(tags.navLabel.equals(parentTagName)) {
			// navLabel text is applied to the navPoint currently open, which the cursor tracks.
			currNavItem.setText(text);
		}
	}

	@Override
	public NavInfo getNavInfo() {
		return mNavInfo;
	}

}
