/*
 * Looks for the display option that marks a book as fixed-layout. The first option element named
 * fixed-layout decides the result: FIXED_APPLE when its text is true in any case, otherwise the
 * default REFLOWABLE. The reader is stopped at that element, and getDisplayOption reports the
 * outcome.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Display Option Handler
 *
 *
 */

public class AppleDisplayOptHandler implements XPPHandlerIF {

	public XPPReader mReader;
	public int mDispOpt;

	interface tags {
		String option = "option";
	}

	interface attrs {
		String name = "name";
	}

	interface values {
		String fixed_layout = "fixed-layout";
		String fixed_layout_true = "true";
	}

	public AppleDisplayOptHandler(XPPReader reader) {
		mReader = reader;
		mDispOpt = DisplayOption.REFLOWABLE;// Default option
	}

	@Override
	public void onStartDocument() {
	}

	@Override
	public void onStartTag(String nodeName, XmlPullParser parser) throws IOException, XmlPullParserException {
		if(tags.option.equalsIgnoreCase(nodeName)) {
			String name = parser.getAttributeValue(null, attrs.name);
			if(values.fixed_layout.equalsIgnoreCase(name)) {
				// nextText reads the element's text and leaves the parser on its end tag.
				String value = parser.nextText();
				if(values.fixed_layout_true.equalsIgnoreCase(value)) {
					mDispOpt = DisplayOption.FIXED_APPLE;
				}

				mReader.done();
			}
		}
	}

	@Override
	public void onEndTag(String nodeName, XmlPullParser parser) {}

	@Override
	public void onFinish() {}

	public int getDisplayOption() {
		return mDispOpt;
	}

}
