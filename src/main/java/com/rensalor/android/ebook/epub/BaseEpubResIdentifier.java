/*
 * Holds a resource's URI, item id and spine index as plain mutable fields and returns them
 * unchanged through the identifier interface.
 */
package com.rensalor.android.ebook.epub;

public class BaseEpubResIdentifier implements EpubResourceIdentifier {

    public String uri;
    public String id;
    public int index;

    public BaseEpubResIdentifier() {
        // -1 marks an unknown spine index; the no-argument, one- and two-argument constructors all
        // set it, and absent strings stay null.
        this(null,null,-1);
    }

    public BaseEpubResIdentifier(String alternateHref) {
        this.uri = alternateHref;
        this.id = null;
        this.index = -1;
    }

    public BaseEpubResIdentifier(String alternateHref, String id) {
        this.uri = alternateHref;
        this.id = id;
        this.index = -1;
    }

    public BaseEpubResIdentifier(String alternateHref, String id, int index) {
        this.uri = alternateHref;
        this.id = id;
        this.index = index;
    }

    @Override
    public String getItemId() {
        return id;
    }

    @Override
    public int getSpineIndex() {
        return index;
    }

    @Override
    public String getUri() {
        return uri;
    }
}
