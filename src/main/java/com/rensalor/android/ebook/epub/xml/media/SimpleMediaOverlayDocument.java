/*
 * Binds the root smil element of an EPUB media overlay, with SMIL as the default namespace and
 * epub as a prefix. Reading descends from the required body into SimpleBody, then into nested
 * SimpleSeq and SimplePar objects, and each SimplePar holds a SimpleText and an optional
 * SimpleAudio.
 */
package com.rensalor.android.ebook.epub.xml.media;

import com.rensalor.android.ebook.epub.spec.Body;
import com.rensalor.android.ebook.epub.spec.MediaOverlayDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "smil", strict = false)
@NamespaceList({@Namespace(reference = "http://www.w3.org/ns/SMIL"),
                    @Namespace(reference = "http://www.idpf.org/2007/ops", prefix = "epub")})
public class SimpleMediaOverlayDocument implements MediaOverlayDocument {

    // Both body and version are required, so a smil document lacking either fails the read. id and
    // prefix may be null.
    @Element(required = true, type = SimpleBody.class)
    public Body body;

    @Attribute(required = false)
    public String id;

    @Attribute(required = false)
    public String prefix;

    @Attribute(required = true)
    public String version;


    @Override
    public Body getBody() {
        return body;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public String getVersion() {
        return version;
    }

}
