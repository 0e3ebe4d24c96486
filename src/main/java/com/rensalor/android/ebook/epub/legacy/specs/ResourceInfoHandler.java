/*
 * Reads an OPF package document through an XPPReader and builds a ResourceInfo from it. The
 * package start tag records the identifier and version and picks a version-specific
 * ResourceHandler for 2.0 or 3.0. Later item, spine and itemref start tags are forwarded to that
 * handler. The spine end tag stops the reader, and onFinish then passes the finish on to the
 * chosen handler.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import com.rensalor.android.util.IN3Log;

import org.xmlpull.v1.XmlPullParser;

public class ResourceInfoHandler implements XPPHandlerIF, OpfHandlerIF {

	public static final String TAG = "ResourceInfoHandler";
	
	public XPPReader mReader;
	public ResourceInfo mResourceInfo;
	public ResourceHandler mResourceHandler;
	
	public ResourceInfoHandler(XPPReader reader){
		mReader = reader;
		mResourceInfo = new ResourceInfo();
	}
	
	public ResourceInfo getResourceInfo(){
		return mResourceInfo;
	}
	
	@Override
	public void onEndTag(String tag, XmlPullParser field) {
		// Stopping here means nothing after the spine element is read.
		if("spine".equalsIgnoreCase(tag)){
			mReader.done();
		}
	}

	@Override
	public void onFinish() {
		if(mResourceHandler != null) mResourceHandler.onFinish();
	}

	@Override
	public void onStartDocument() {
		// nothing to do...
	}

	@Override
	public void onStartTag(String tag, XmlPullParser field) {
		if("package".equalsIgnoreCase(tag)){
			
			String uid = field.getAttributeValue(null, "unique-identifier");
			// Missing attributes are only logged; the package is still built with null values.
			if(uid == null) IN3Log.e(TAG, "No 'unique-identifier' attribute in 'package' element.");
			String version = field.getAttributeValue(null, "version");
			if(version == null) IN3Log.e(TAG, "No 'versuib' attribute in 'package' element.");
			
			OpfPackage pkg = new OpfPackage(uid, version);
			mResourceInfo.setPackage(pkg);
			
			// The match is exact, so a version such as "3" or a null version falls to the else
			// branch and stops parsing.
			if("2.0".equals(version)){
				mResourceHandler = new Opf20ResourceHandler(field, mResourceInfo);
			} else if("3.0".equals(version)){
				mResourceHandler = new Opf30ResourceHandler(field, mResourceInfo);
			} else {
				IN3Log.e(TAG, "Wrong version information. Stop parsing process.");
				
				mReader.done();
			}
			
		} else if("item".equalsIgnoreCase(tag)){
			// These branches rely on a package tag with a known version having set
			// mResourceHandler first.
			mResourceHandler.onItem();
		} else if("spine".equalsIgnoreCase(tag)){
			mResourceHandler.onSpine();
		} else if("itemref".equalsIgnoreCase(tag)){
			mResourceHandler.onItemref();
		}
		
	}
	
}
