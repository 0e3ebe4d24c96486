/*
 * Builds a BookInfo from an etext package document as pull-parser callbacks arrive. An etext start
 * tag creates the BookInfo, marks it as etext, and creates an Opf20MetadataHandler bound to the
 * same parser and book. Later metadata start tags are matched by name, ignoring case, and
 * forwarded to that handler. A coverimage tag is read directly into the book's cover href and
 * type. The manifest end tag tells the reader it is done, and onFinish lets the metadata handler
 * complete its work.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EtextInfoHandler implements XPPHandlerIF, EtextHandlerIF {

    public static final String TAG =
        EtextResourceHandler.class.getSimpleName();

    public XPPReader mReader;
    /**
     * Null until an etext tag is seen, so getBookInfo returns null for a document without one.
     */
    public BookInfo mBookInfo;
    /**
     * Set only together with mBookInfo, so a non-null value here is the guard for all metadata
     * dispatch.
     */
    public MetadataHandler mMetadataHandler;

    public EtextInfoHandler(XPPReader reader) {
        mReader = reader;
    }

    public BookInfo getBookInfo() {
        return mBookInfo;
    }

    @Override
    public void onStartDocument() {
        // nothing to do.
    }

    @Override
    public void onFinish() {
        // Guarded because a document with no etext element never creates the handler.
        if (null != mMetadataHandler) {
            mMetadataHandler.onFinish();
        }
    }

    @Override
    public void onStartTag(String name, XmlPullParser xpp)
        throws IOException, XmlPullParserException {

        // Each etext tag starts a new BookInfo, replacing any earlier one along with its metadata
        // handler.
        if ("etext".equalsIgnoreCase(name)) {
            // create opf book info
            mBookInfo = new BookInfo();
            mBookInfo.setEtext(true);
            // The metadata handler gets the live parser, so its callbacks read from the same
            // stream position this handler sees.
            mMetadataHandler = new Opf20MetadataHandler(xpp, mBookInfo);
        } else if (null != mMetadataHandler) {
            // Tags that appear before the etext element are ignored, since no handler exists yet
            // to receive them.
            if ("identifier".equalsIgnoreCase(name)) {
                mMetadataHandler.onIdentifier();
            } else if ("title".equalsIgnoreCase(name)) {
                mMetadataHandler.onTitle();
            } else if ("language".equalsIgnoreCase(name)) {
                mMetadataHandler.onLanguage();
            } else if ("creator".equalsIgnoreCase(name)) {
                mMetadataHandler.onCreator();
            } else if ("publisher".equalsIgnoreCase(name)) {
                mMetadataHandler.onPublisher();
            } else if ("contributor".equalsIgnoreCase(name)) {
                mMetadataHandler.onContributor();
            } else if ("coverage".equalsIgnoreCase(name)) {
                mMetadataHandler.onCoverage();
            } else if ("date".equalsIgnoreCase(name)) {
                mMetadataHandler.onDate();
            } else if ("description".equalsIgnoreCase(name)) {
                mMetadataHandler.onDescription();
            } else if ("format".equalsIgnoreCase(name)) {
                mMetadataHandler.onFormat();
            } else if ("relation".equalsIgnoreCase(name)) {
                mMetadataHandler.onRelation();
            } else if ("rights".equalsIgnoreCase(name)) {
                mMetadataHandler.onRights();
            } else if ("source".equalsIgnoreCase(name)) {
                mMetadataHandler.onSource();
            } else if ("subject".equalsIgnoreCase(name)) {
                mMetadataHandler.onSubject();
            } else if ("type".equalsIgnoreCase(name)) {
                mMetadataHandler.onType();
            } else if ("meta".equalsIgnoreCase(name)) {
                mMetadataHandler.onMeta();
            } else if ("item".equalsIgnoreCase(name)) {
                mMetadataHandler.onItem();
            } else if ("coverimage".equalsIgnoreCase(name)) {
                String href = xpp.getAttributeValue(null, "href");
                String mediaType = xpp.getAttributeValue(null, "media-type");
                // Empty or absent attributes are stored as null, e.g. href="" gives a null cover
                // href rather than an empty string.
                mBookInfo.setCoverImageHref((null == href || 0 == href.length()) ? null : href);
                mBookInfo.setCoverImageType((null == mediaType || 0 == mediaType.length()) ? null : mediaType);
            }
        }
    }

    @Override
    public void onEndTag(String name, XmlPullParser xpp) {
        // The close of manifest is the stopping point for this handler.
        if ("manifest".equalsIgnoreCase(name)) {
            // finish parsing XML
            mReader.done();
        }
    }
}
