/*
 * Binds the top element of a media overlay body, with the same layout as SimpleSeq: optional id,
 * textref and type attributes plus par and nested seq children. When used as the body field of
 * SimpleMediaOverlayDocument, Simple takes the element name from that field, not from the root
 * name given here.
 */
package com.rensalor.android.ebook.epub.xml.media;

import com.rensalor.android.ebook.epub.spec.Body;
import com.rensalor.android.ebook.epub.spec.Par;
import com.rensalor.android.ebook.epub.spec.Seq;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.idpf.org/2007/ops", prefix = "epub")
@Root(name = "seq", strict = false)
public class SimpleBody implements Body {

    @Attribute(required = false)
    public String id;

    /**
     * par and seq children fill two separate lists, so the order in which par and seq siblings
     * were interleaved in the file is lost. Either list stays null when no such child exists.
     */
    @ElementList(entry = "par", type = SimplePar.class, inline = true, required = false)
    public List<Par> pars;

    @ElementList(entry = "seq", type = SimpleSeq.class, inline = true, required = false)
    public List<Seq> seqs;

    @Attribute(required = false)
    public String textref;

    @Attribute(required = false)
    public String type;


    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<Par> getPar() {
        return pars;
    }

    @Override
    public List<Seq> getSeq() {
        return seqs;
    }

    @Override
    public String getTextref() {
        return textref;
    }

    @Override
    public String getType() {
        return type;
    }
}
