package com.rensalor.android.ebook.etext.publication;

import com.rensalor.android.ebook.epub.spec.Metadata;
import com.rensalor.android.ebook.epub.xml.SimpleMetadata;
import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.File;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

/**
 * This class represents an '**.etext' file which is in XML format with an '.etext' extension.
 * It is read using the Simple framework.
 *
 */

@NamespaceList({ @Namespace(reference = "http://publisher.example/etext/1.1/"),
        @Namespace(reference = "http://purl.org/dc/elements/1.1/", prefix = "dc"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.idpf.org/2007/opf", prefix = "opf") })
@Root(name = "etext", strict = false)
public class EtextInfo {

    // metadata and manifest are required, so an .etext file without either one fails to load.
    @Element(type = SimpleMetadata.class)
    public Metadata metadata;

    @Attribute(required = false)
    public String lang;

    @Element
    public Manifest manifest;

    @Attribute(required = false)
    public String version;

    // Not mapped from XML; it holds the absolute path given at construction.
    public String etextPath;

    // There is no no-arg constructor, so load builds an instance first and the serializer fills
    // that instance.
    public EtextInfo(String etextPath) {
        super();
        this.etextPath = etextPath;
    }

    /**
     * Creates and initializes an {@code EtextInfo} object with the specified '**.etext' file.
     *
     * @param etextFile the '**.etext' file to be loaded
     * @return an {@code EtextInfo} object, if loading the specified '**.etext' file succeeds.
     *            {@code null} otherwise.
     */
    public static EtextInfo load(File etextFile) {
        EtextInfo etextInfo = null;
        // Reading into an existing object keeps etextPath, which the file itself does not carry.
        EtextInfo tmpEtextInfo = new EtextInfo(etextFile.getAbsolutePath());
        Serializer serializer = SimpleXmlSerializer.getInstance();

        try {
            // On any failure the exception is only printed and null is returned; the partly filled
            // object is never handed out.
            etextInfo = serializer.read(tmpEtextInfo, etextFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return etextInfo;
    }

    /**
     * Creates and initializes a {@code SummarizedEtextInfo} object with the specified
     * '**.etext' file.
     *
     * @param etextFile the '**.etext' file to be loaded
     * @return a {@code SummarizedEtextInfo} object, if loading the specified '**.etext' file
     *            succeeds;<br>
     *         {@code null} otherwise.
     */
    public static SummarizedEtextInfo skim(File etextFile) {
        SummarizedEtextInfo etextInfo = null;
        Serializer serializer = SimpleXmlSerializer.getInstance();

        try {
            // Read as a separate, lighter class. SummarizedEtextInfo requires lang, so a file
            // without lang skims as null but can still load.
            etextInfo = serializer.read(SummarizedEtextInfo.class, etextFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return etextInfo;
    }

    public String getEtextPath() {
        return etextPath;
    }

    public String getLang() {
        return lang;
    }

    public Manifest getManifest() {
        return manifest;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getVersion() {
        return version;
    }

    // strict defaults to true here, so any undeclared attribute or child on coverimage fails the
    // read. href and media-type are both required.
    @Root
    public static class CoverImage {

        @Attribute
        public String href;

        @Attribute(name = "media-type")
        public String mediaType;

        public String getHref() {
            return href;
        }

        public String getMediaType() {
            return mediaType;
        }
    }

    @Root(strict = false)
    public static class Item {

        @Attribute
        public String id;

        @Attribute
        public String href;

        /**
         * firstPage and lastPage are required ints, so a missing or non-numeric value fails the
         * read. Their order is not checked.
         */
        @Attribute(name = "firstPage")
        public int firstPage;

        @Attribute(name = "lastPage")
        public int lastPage;

        @Attribute(name = "media-type", required = false)
        public String mediaType;

        public int getFirstPage() {
            return firstPage;
        }

        public String getHref() {
            return href;
        }

        public String getId() {
            return id;
        }

        public int getLastPage() {
            return lastPage;
        }

        public String getMediaType() {
            return mediaType;
        }
    }

    @Root(strict = false)
    public static class Manifest {

        /**
         * coverImage is optional and stays null when absent; items is required.
         */
        @Element(name = "coverimage", required = false)
        public CoverImage coverImage;

        @ElementList(inline = true)
        public List<Item> items;

        public CoverImage getCoverImage() {
            return coverImage;
        }

        public List<Item> getItems() {
            return items;
        }
    }
}
