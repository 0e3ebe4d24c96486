/*
 * Reads an OCF container document and stores the full-path attribute of its rootfile element as
 * the OPF path in an OcfContainer. The reader is stopped right after, so only the first rootfile
 * is used.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import org.xmlpull.v1.XmlPullParser;

/**
 * The ContainerHandler - EPUB OCF Container Handler
 *
 *
 */

public class ContainerHandler implements XPPHandlerIF {
	public static final String ELEMENT_ROOTFILE = "rootfile";
	public static final String ATTR_FULL_PATH = "full-path";   
	
	public XPPReader mReader;
	public OcfContainer mContainer;
	
	public ContainerHandler(XPPReader reader) {
		mReader = reader;
		mContainer = new OcfContainer();
	}
		
	@Override
	public void onStartDocument() {
		
	}

	@Override
	public void onStartTag(String nodeName, XmlPullParser parser) {
		if(ELEMENT_ROOTFILE.equalsIgnoreCase(nodeName)) {
			// A missing attribute stores null as is.
			String opfPath = parser.getAttributeValue(null, ATTR_FULL_PATH);
			mContainer.setOpfPath(opfPath);
				
			mReader.done();
		}
		
	}
	
	@Override
	public void onEndTag(String nodeName, XmlPullParser parser) {
		
	}

	@Override
	public void onFinish() {
		
	}
	
	public OcfContainer getContainer() {
		return mContainer;
	}
}
