package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles events (start document, start tag, end tag, finish) from the given XML stream.
 */
public interface XPPHandlerIF {
	
	/**
	 * Called when XmlPullParser meets a {@link XmlPullParser#END_TAG END_TAG} event.
	 * 
	 * @param tag the name of tag.
	 * @param field whole information of current END_TAG event.
	 */
	void onEndTag(String tag, XmlPullParser field);
	
	/**
	 * Called when parsing process is finished, either by reaching
	 * {@link XmlPullParser#END_DOCUMENT} or by {@link XPPReader#done()}.
	 */
	void onFinish();
	
	/**
	 * Called when XmlPullParser meets a {@link XmlPullParser#START_DOCUMENT START_DOCUMENT} event.
	 */
	void onStartDocument();
		
	/**
	 * Called when XmlPullParser meets a {@link XmlPullParser#START_TAG START_TAG} event.
	 * 
	 * @param tag the name of tag.
	 * @param field whole information of current START_TAG event.
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	void onStartTag(String tag, XmlPullParser field) throws IOException, XmlPullParserException;
}
