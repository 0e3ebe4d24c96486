/*
 * Reads an OPF package document into a BookInfo. The package start tag stores its
 * unique-identifier and version in an OpfPackage and picks a version-specific metadata handler
 * built on the same parser and BookInfo. Each later recognised start tag is forwarded to that
 * handler by name, compared without case. Parsing ends when the manifest closes, and onFinish
 * forwards to the metadata handler when one exists.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import com.rensalor.android.util.IN3Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Packaging Information Handler
 *
 *
 */

public class BookInfoHandler implements XPPHandlerIF, OpfHandlerIF {

	public static final String TAG = "BookInfoHandler";
	public XPPReader mReader;
	public BookInfo mBookInfo;
	public MetadataHandler mMetadataHandler;

	public BookInfoHandler(XPPReader reader) {
		mReader = reader;
		mBookInfo = new BookInfo();
	}

	@Override
	public void onStartDocument() {
	}

	@Override
	public void onStartTag(String nodeName, XmlPullParser parser) throws IOException, XmlPullParserException {
		if("package".equalsIgnoreCase(nodeName)) {
			String uniqueIdentifier = parser.getAttributeValue(null, "unique-identifier");
			// A missing attribute is only logged; the OpfPackage is still built with null for it.
			if(uniqueIdentifier == null) {
				IN3Log.e(TAG, "No 'unique-identifier' attribute in 'package' element.");
			}
			String version = parser.getAttributeValue(null, "version");
			if(version == null) {
				IN3Log.e(TAG, "No 'versuib' attribute in 'package' element.");
			}
			OpfPackage opfSpec = new OpfPackage(uniqueIdentifier, version);
			mBookInfo.setPackage(opfSpec);

			// Version is compared exactly, so "3.0.1", "2.0 " or a missing version all take the
			// stop branch and leave mMetadataHandler null.
			if("2.0".equals(version)) {
				mMetadataHandler = new Opf20MetadataHandler(parser, mBookInfo);
			} else if("3.0".equals(version)) {
				mMetadataHandler = new Opf30MetadataHandler(parser, mBookInfo);
			} else {
				// Stop Parsing Process
				IN3Log.e(TAG, "Wrong version information. Stop parsing process.");
				mReader.done();
			}

		} else if("identifier".equalsIgnoreCase(nodeName)) {
			// These branches rely on a package element having come first and set mMetadataHandler.
			mMetadataHandler.onIdentifier();
		} else if("title".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onTitle();
		} else if("language".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onLanguage();
		} else if("creator".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onCreator();
		} else if("publisher".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onPublisher();
		} else if("contributor".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onContributor();
		} else if("coverage".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onCoverage();	
		} else if("date".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onDate();	
		} else if("description".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onDescription();
		} else if("format".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onFormat();
		} else if("relation".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onRelation();
		} else if("rights".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onRights();
		} else if("source".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onSource();	
		} else if("subject".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onSubject();
		} else if("type".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onType();	
		} else if("meta".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onMeta();	
		} else if("item".equalsIgnoreCase(nodeName)) {
			mMetadataHandler.onItem();
		}
	}

	@Override
	public void onEndTag(String nodeName, XmlPullParser parser) {
		// Items are read only inside the manifest; elements after it are never reached.
		if("manifest".equalsIgnoreCase(nodeName)) {
			mReader.done();
		}
	}

	@Override
	public void onFinish() {
		// The handler is null if no package tag was seen or its version was unsupported.
		if(mMetadataHandler != null) {
			mMetadataHandler.onFinish();
		}
	}

	public BookInfo getBookInfo() {
		return mBookInfo;
	}

}
