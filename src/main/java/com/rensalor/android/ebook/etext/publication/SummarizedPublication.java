package com.rensalor.android.ebook.etext.publication;

import com.rensalor.android.ebook.epub.spec.DcIdentifier;
import com.rensalor.android.ebook.epub.spec.DcTitle;
import com.rensalor.android.ebook.epub.spec.DcmesElement;
import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

/**
 * This class represents an '**.opf' file which is in XML format with an '.opf' extension.
 * An '**.opf' file contains a lot of metadata information of a publication. This class contains
 * precedingly defined limited meta-data items which are in '**.opf' file.
 *
 */

@NamespaceList({ @Namespace(reference = "http://www.idpf.org/2007/opf"),
        @Namespace(reference = "http://purl.org/dc/elements/1.1/", prefix = "dc"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi") })
@Root(name = "package", strict = false)
public class SummarizedPublication implements SummarizedPublicationInfo {

    // metadata, unique-identifier and version are all required; a package missing any of them
    // makes skim return null.
    @Element()
    public SummarizedMetadata metadata;

    @Attribute(name = "unique-identifier")
    public String uniqueIdentifier;

    @Attribute
    public String version;

    // Only the summary fields are read; strict = false lets the manifest, spine and everything
    // else be skipped.
    public static SummarizedPublication skim(File opfFile) {
        SummarizedPublication publication = null;
        Serializer serializer = SimpleXmlSerializer.getInstance();

        try {
            publication = serializer.read(SummarizedPublication.class, opfFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return publication;
    }

    // Behaves like the File overload: any failure is only printed and null is returned.
    public static SummarizedPublication skim(InputStream stream) {
        SummarizedPublication publication = null;
        Serializer serializer = SimpleXmlSerializer.getInstance();

        try {
            publication = serializer.read(SummarizedPublication.class, stream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return publication;
    }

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

    // The unique-identifier value is matched against each identifier's id. For example, with
    // unique-identifier="bookid" and identifiers with ids "isbn" and "bookid", the second one's
    // text is returned.
    @Override
    public String getUniqueId() {
        if (metadata != null) {
            List<DcIdentifier> identifiers = metadata.getIdentifiers();
            if (identifiers != null && identifiers.size() != 0) {
                //^INFO: The 'unique-identifier' attribute refers to the 'dc:identifier' element
                //       that specifies the primary ID.
                if (uniqueIdentifier != null) {
                    for (DcIdentifier identifier : identifiers) {
                        if (uniqueIdentifier.equals(identifier.getId())) {
                            return identifier.getText();
                        }
                    }
                } else {
                    // The first identifier is used only when uniqueIdentifier is null. A
                    // successful read always sets it, because the attribute is required.
                    return identifiers.get(0).getText();
                }
            }
        }

        return null;
    }
}
