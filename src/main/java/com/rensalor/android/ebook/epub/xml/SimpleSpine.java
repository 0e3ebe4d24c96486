/*
 * Binds an OPF spine element: its optional id, page-progression-direction and toc attributes, and
 * its itemref children, which are collected in document order into one list of SimpleItemref
 * objects.
 */
package com.rensalor.android.ebook.epub.xml;

import com.rensalor.android.ebook.epub.spec.Itemref;
import com.rensalor.android.ebook.epub.spec.Spine;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "spine", strict = false)
public class SimpleSpine implements Spine {

    @Attribute(required = false)
    public String id;

    /**
     * Inline means the itemref elements sit directly under spine with no wrapper. Because the list
     * is optional, a spine with no itemref leaves this field null rather than empty.
     */
    @ElementList(entry = "itemref", type = SimpleItemref.class, inline = true, required = false)
    public List<Itemref> itemrefs;

    @Attribute(name = "page-progression-direction", required = false)
    public String pageProgressionDirection;

    @Attribute(required = false)
    public String toc;


    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<Itemref> getItemrefs() {
        return itemrefs;
    }

    @Override
    public String getPageProgressionDirection() {
        return pageProgressionDirection;
    }

    @Override
    public String getToc() {
        return toc;
    }

}
