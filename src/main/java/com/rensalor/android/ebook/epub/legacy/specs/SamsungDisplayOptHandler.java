/*
 * Scans an XML stream for an option element whose value attribute is orientation-lock, and turns
 * that element's text into a display option number. XPPReader drives the callbacks, and the first
 * such option stops the reader, so any later one is ignored. If the stream has no such option, the
 * number stays 1.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SamsungDisplayOptHandler implements XPPHandlerIF {
	
	public XPPReader mReader;
	public int mDispOpt;
	
	public SamsungDisplayOptHandler(XPPReader reader){
		mReader = reader;
		// default display option when no orientation lock is given
		mDispOpt = 1;
	}
	
	public int getDisplayOption(){
		return mDispOpt;
	}
	
	@Override
	public void onEndTag(String tag, XmlPullParser field) {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onStartDocument() {
	}

	@Override
	public void onStartTag(String tag, XmlPullParser field) throws IOException, XmlPullParserException {
		if(tags.option.equalsIgnoreCase(tag)){
			String orientation = field.getAttributeValue(null, attrs.value);
			
			if(values.orientation_lock.equalsIgnoreCase(orientation)){
				// nextText returns the element's text and moves the parser to its end tag, so
				// "portrait-only" also matches because the checks ignore case.
				orientation = field.nextText();
				
				if(values.orient_lock_port.equalsIgnoreCase(orientation)){
					// Unrecognised text leaves mDispOpt unchanged, but parsing still stops below.
					mDispOpt = 3;
				} else if(values.orient_lock_land.equalsIgnoreCase(orientation)){
					mDispOpt = 4;
				} else if(values.orient_lock_none.equalsIgnoreCase(orientation)){
					mDispOpt = 5;
				}
				
				mReader.done();
			}
		}
		
	}
	
	/**
	 * The nested interfaces only group the string constants used in the checks above.
	 */
	interface tags {
		String option = "option";
	}
	
	interface attrs {
		String value = "value";
	}
	
	interface values {
		String orientation_lock = "orientation-lock";
		
		String orient_lock_port = "Portrait-only";
		String orient_lock_land = "Landscape-only";
		String orient_lock_none = "None";
	}
}
