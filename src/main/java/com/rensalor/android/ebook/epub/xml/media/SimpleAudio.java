/*
 * Binds one audio element of a media overlay: a required src plus optional clipBegin, clipEnd and
 * id, all kept as raw strings with no time parsing.
 */
package com.rensalor.android.ebook.epub.xml.media;

import com.rensalor.android.ebook.epub.spec.Audio;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "audio", strict = false)
public class SimpleAudio implements Audio {

    @Attribute(required = false)
    public String clipBegin;

    @Attribute(required = false)
    public String clipEnd;

    @Attribute(required = false)
    public String id;

    /**
     * Required, so an audio element without src makes the read fail.
     */
    @Attribute(required = true)
    public String src;


    @Override
    public String getClipBegin() {
        return clipBegin;
    }

    @Override
    public String getClipEnd() {
        return clipEnd;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getSrc() {
        return src;
    }
}
