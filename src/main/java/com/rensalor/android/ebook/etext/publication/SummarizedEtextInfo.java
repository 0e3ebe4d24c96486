/*
 * Reads only the summary fields of an .etext file, whose root is etext, without loading a full
 * EtextInfo. The metadata, manifest and lang parts are all required, so reading fails if any is
 * absent. The getters pick the primary creator, title and identifier from the list in
 * SummarizedMetadata, and each returns null when the metadata or the list it needs is missing.
 */
package com.rensalor.android.ebook.etext.publication;

import com.rensalor.android.ebook.epub.spec.DcIdentifier;
import com.rensalor.android.ebook.epub.spec.DcTitle;
import com.rensalor.android.ebook.epub.spec.DcmesElement;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({ @Namespace(reference = "http://publisher.example/etext/1.1/"),
        @Namespace(reference = "http://purl.org/dc/elements/1.1/", prefix = "dc"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.idpf.org/2007/opf", prefix = "opf") })
@Root(name = "etext", strict = false)
public class SummarizedEtextInfo implements SummarizedPublicationInfo {

    @Element
    public SummarizedMetadata metadata;

    @Attribute
    public String lang;

    @Element
    public EtextInfo.Manifest manifest;

    // Returns the text of the first creator. Since creators are optional in SummarizedMetadata, a
    // file without dc:creator gives a null list, and this returns null.
    @Override
    public String getCreator() {
        if (metadata != null) {
            List<DcmesElement> creators = metadata.getCreators();
            if (creators != null && creators.size() != 0) {
                //^TODO: There could be several cretors.
                DcmesElement primaryCreator = creators.get(0);
                return primaryCreator.getText();
            }
        }

        return null;
    }

    public EtextInfo.Manifest getManifest() {
        return manifest;
    }

    // Returns the text of the first title, or null when metadata is absent or the title list is
    // null or empty.
    @Override
    public String getTitle() {
        if (metadata != null) {
            List<DcTitle> titles = metadata.getTitles();
            if (titles != null && titles.size() != 0) {
                //^NOTE: It is predefined that the first element of 'dc:title' is the primary title.
                DcTitle primaryTitle = titles.get(0);
                return primaryTitle.getText();
            }
        }

        return null;
    }

    // This class has no unique-identifier attribute, so the choice rests only on order. For
    // example, with identifiers [null, B], the null is skipped and B's text is returned. If every
    // entry is null, the loop ends and null is returned.
    @Override
    public String getUniqueId() {
        if (metadata != null) {
            List<DcIdentifier> identifiers = metadata.getIdentifiers();
            if (identifiers != null && identifiers.size() != 0) {
                // The first non-null identifier is taken as the primary ID.
                for (DcIdentifier identifier : identifiers) {
                    if (identifier != null) {
                        return identifier.getText();
                    }
                }
            }
        }

        return null;
    }
}
