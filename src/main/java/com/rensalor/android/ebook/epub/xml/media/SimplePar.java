/*
 * Binds a par element, which pairs one required text reference with an optional audio clip. It
 * also has optional id and type attributes.
 */
package com.rensalor.android.ebook.epub.xml.media;

import com.rensalor.android.ebook.epub.spec.Audio;
import com.rensalor.android.ebook.epub.spec.Par;
import com.rensalor.android.ebook.epub.spec.Text;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.idpf.org/2007/ops", prefix = "epub")
@Root(name = "par", strict = false)
public class SimplePar implements Par {

    /**
     * Optional: a par with no audio child leaves this null, so callers must check it before
     * reading clip times.
     */
    @Element(name = "audio", type = SimpleAudio.class, required = false)
    public Audio audio;

    @Attribute(required = false)
    public String id;

    /**
     * Required, so a par without a text child makes the whole overlay read fail.
     */
    @Element(name = "text", type = SimpleText.class, required = true)
    public Text text;

    @Attribute(required = false)
    public String type;


    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Text getText() {
        return text;
    }

    @Override
    public String getType() {
        return type;
    }
}
