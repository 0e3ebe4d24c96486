/*
 * Binds a seq element of a media overlay. It has optional id, textref and type attributes, plus
 * par and seq children in separate lists.
 */
package com.rensalor.android.ebook.epub.xml.media;

import com.rensalor.android.ebook.epub.spec.Par;
import com.rensalor.android.ebook.epub.spec.Seq;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.idpf.org/2007/ops", prefix = "epub")
@Root(name = "seq", strict = false)
public class SimpleSeq implements Seq {

    @Attribute(required = false)
    public String id;

    @ElementList(entry = "par", type = SimplePar.class, inline = true, required = false)
    public List<Par> pars;

    /**
     * The entry type is this same class, so seq elements nest to any depth. A caller that walks
     * the tree must recurse through getSeq as well as getPar.
     */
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
