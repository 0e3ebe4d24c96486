/*
 * Reads one display setting, an orientation lock, from an options document. The first option
 * element whose value attribute is orientation-lock has its text mapped to a numeric code, and the
 * reader is then told it is done. getDisplayOption reports that code, which stays at its default
 * when no matching option appears.
 */
package com.rensalor.android.ebook.epub.legacy.specs;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IncubeDisplayOptHandler implements XPPHandlerIF {

    interface values {
        public static final String orientation_lock = "orientation-lock";
        public static final String orient_lock_port = "Portrait-only";
        public static final String orient_lock_land = "Landscape-only";
        public static final String orient_lock_none = "None";
    }

    interface tags {
        public static final String option = "option";
    }

    interface attrs {
        public static final String value = "value";
    }

    public XPPReader mReader;
    public int mDispOpt;

    public IncubeDisplayOptHandler(XPPReader reader) {
        mReader = reader;
        // Default code kept when there is no orientation-lock option or its text is not
        // recognized.
        mDispOpt = 1;
    }

    public int getDisplayOption() {
        return mDispOpt;
    }

    @Override
    public void onStartDocument() {
        // nothing to do
    }

    @Override
    public void onFinish() {
        // nothing to do
    }

    @Override
    public void onStartTag(String name, XmlPullParser xpp)
        throws IOException, XmlPullParserException {

        if (tags.option.equalsIgnoreCase(name)) {
            String orient_lock = xpp.getAttributeValue(null, attrs.value);
            if (values.orientation_lock.equalsIgnoreCase(orient_lock)) {
                // nextText takes the element's text; comparisons ignore case, so "portrait-only"
                // gives 3, "landscape-only" 4 and "none" 5.
                String text = xpp.nextText();
                if (values.orient_lock_port.equalsIgnoreCase(text)) {
                    mDispOpt = 3;
                } else if (values.orient_lock_land.equalsIgnoreCase(text)) {
                    mDispOpt = 4;
                } else if (values.orient_lock_none.equalsIgnoreCase(text)) {
                    mDispOpt = 5;
                }
                // Called even for unrecognized text, so the reader is stopped after the first
                // orientation-lock option even when it leaves the default of 1.
                mReader.done();
            }
        }
    }

    @Override
    public void onEndTag(String name, XmlPullParser xpp) {
        // nothing to do
    }

}
