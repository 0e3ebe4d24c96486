/*
 * Base implementation of OpfMetadataHandlerIF in which every callback does nothing, so a subclass
 * overrides only the elements it handles. It keeps the parser and BookInfo passed at construction.
 * Both fields are final, so an instance stays bound to one parser and one book for its whole life.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MetadataHandler implements OpfMetadataHandlerIF {

    /**
     * The same parser the caller is walking; reading from it in a callback moves that shared
     * stream forward.
     */
    public final XmlPullParser xpp;
    /**
     * The book that callbacks fill in, returned by getBookInof.
     */
    public final BookInfo book;

    public MetadataHandler(XmlPullParser xpp, BookInfo book) {
        super();
        this.xpp = xpp;
        this.book = book;
    }

    public BookInfo getBookInof() {
        return book;
    }

    public XmlPullParser getXPP() {
        return xpp;
    }

    @Override
    public void onContributor() {

    }

    @Override
    public void onCoverage() {

    }

    @Override
    public void onCreator() throws IOException, XmlPullParserException {

    }

    @Override
    public void onDate() {

    }

    @Override
    public void onDescription() {

    }

    /**
     * Invoked once parsing ends, as EtextInfoHandler.onFinish does; the base version does nothing.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onFormat() {

    }

    /**
     * The callbacks that declare IOException and XmlPullParserException leave room for subclasses
     * to read element text from the parser.
     */
    @Override
    public void onIdentifier() throws IOException, XmlPullParserException {

    }

    @Override
    public void onItem() {

    }

    @Override
    public void onItemref() {

    }

    @Override
    public void onLanguage() throws IOException, XmlPullParserException {

    }

    @Override
    public void onManifest() {

    }

    @Override
    public void onMeta() throws IOException, XmlPullParserException {

    }

    @Override
    public void onMetadata() {

    }

    @Override
    public void onPublisher() throws IOException, XmlPullParserException {

    }

    @Override
    public void onRelation() {

    }

    @Override
    public void onRights() {

    }

    @Override
    public void onSource() {

    }

    @Override
    public void onSpine() {

    }

    @Override
    public void onSubject() {

    }

    @Override
    public void onTitle() throws IOException, XmlPullParserException {

    }

    @Override
    public void onType() {

    }

}
