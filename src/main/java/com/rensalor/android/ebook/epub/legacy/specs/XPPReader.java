package com.rensalor.android.ebook.epub.legacy.specs;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Drives one handler over a pull-parser event stream until the document ends or done() is called.
 */
public class XPPReader {
	public XmlPullParser mXpp;
	public XPPHandlerIF mHandler;
	public boolean mDone;
	
	public void done(){
		mDone = true;
	}
	
	/**
	 * Parses the given XML document.<br><br>
	 * 
	 * This method can't be executed concurrently with same object.
	 * 
	 * @param target the target document to be parsed.
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public void parse(InputStream target) throws IOException, XmlPullParserException{
		// The parser is created once and reused for later parse calls.
		if(mXpp == null) mXpp = Xml.newPullParser();
		
		mXpp.setInput(target, "UTF-8");
		
		int event = mXpp.getEventType();
		
		// done() set inside a callback takes effect before the next event is read.
		while(!mDone && event != XmlPullParser.END_DOCUMENT){
			switch(event){
			case XmlPullParser.START_DOCUMENT:
				mHandler.onStartDocument();
				break;
			case XmlPullParser.START_TAG:
				mHandler.onStartTag(mXpp.getName(), mXpp);
				break;
			case XmlPullParser.END_TAG:
				mHandler.onEndTag(mXpp.getName(), mXpp);
				break;
			}
			
			event = mXpp.next();
		}
		
		// Runs after either way of stopping, but not when an exception escapes.
		mHandler.onFinish();
	}
	
	public void setHandler(XPPHandlerIF handler){
		mHandler = handler;
		// mDone is cleared only here, so setHandler must run again before another parse.
		mDone = false;
	}
	
}
