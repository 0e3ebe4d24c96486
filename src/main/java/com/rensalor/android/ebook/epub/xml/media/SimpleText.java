/*
 * Binds a text element of a par: a required src and an optional id.
 */
package com.rensalor.android.ebook.epub.xml.media;

import com.rensalor.android.ebook.epub.spec.Text;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "text", strict = false)
public class SimpleText implements Text {

    @Attribute(required = false)
    public String id;

    /**
     * Required; a text element with no src makes the read fail.
     */
    @Attribute(required = true)
    public String src;


    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getSrc() {
        return src;
    }
}
