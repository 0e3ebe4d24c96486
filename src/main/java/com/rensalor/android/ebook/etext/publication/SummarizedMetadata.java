/*
 * Binds a reduced dc metadata element shared by SummarizedEtextInfo and SummarizedPublication.
 * Creators, identifiers, metas and titles are each collected as an inline list of Simple XML
 * classes, and strict = false skips any other metadata child. identifiers and titles are required,
 * so metadata with no dc:identifier or no dc:title fails the whole read. creators and metas stay
 * null when absent.
 */
package com.rensalor.android.ebook.etext.publication;

import com.rensalor.android.ebook.epub.spec.DcIdentifier;
import com.rensalor.android.ebook.epub.spec.DcTitle;
import com.rensalor.android.ebook.epub.spec.DcmesElement;
import com.rensalor.android.ebook.epub.spec.Meta;
import com.rensalor.android.ebook.epub.xml.SimpleDcIdentifier;
import com.rensalor.android.ebook.epub.xml.SimpleDcTitle;
import com.rensalor.android.ebook.epub.xml.SimpleDcmesElement;
import com.rensalor.android.ebook.epub.xml.SimpleMeta;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The metadata information of a publication has many metadata items in the corresponding
 * ePub resource.
 * The metadata in an '.etext' file is limited to only the metadata that is absolutely necessary.
 *
 */

@Namespace(reference = "http://purl.org/dc/elements/1.1/", prefix = "dc")
@Root(name = "metadata", strict = false)
public class SummarizedMetadata {

    /**
     * Optional, so this is null rather than empty when the file has no creator. Readers such as
     * getCreator must check for null.
     */
    @ElementList(entry = "creator", type = SimpleDcmesElement.class, inline = true, required = false)
    public List<DcmesElement> creators;

    /**
     * Required inline list: at least one identifier entry must be present or the read throws.
     */
    @ElementList(entry = "identifier", type = SimpleDcIdentifier.class, inline = true)
    public List<DcIdentifier> identifiers;

    @ElementList(entry = "meta", type = SimpleMeta.class, inline = true, required = false)
    public List<Meta> metas;

    /**
     * Required like identifiers. Callers treat the first entry as the primary title.
     */
    @ElementList(entry = "title", type = SimpleDcTitle.class, inline = true)
    public List<DcTitle> titles;

    public List<DcmesElement> getCreators() {
        return creators;
    }

    public List<DcIdentifier> getIdentifiers() {
        return identifiers;
    }

    public List<Meta> getMetas() {
        return metas;
    }

    public List<DcTitle> getTitles() {
        return titles;
    }
}
