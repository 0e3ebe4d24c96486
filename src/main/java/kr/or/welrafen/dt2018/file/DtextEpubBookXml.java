/*
 * Maps an EPUB-style package XML document with root element package onto Java objects using the
 * Simple XML framework. It reads attributes of the root, Dublin Core fields and meta entries from
 * metadata, and items from manifest. Because the mapped classes are not strict, unknown elements
 * and attributes are ignored. The same fields also carry Gson names, so a parsed package can be
 * written as JSON. Both readFromFile overloads return null instead of throwing when parsing fails,
 * and the lookup helpers return "" or null when a value is absent.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

@Root(name = "package", strict = false)
@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
public class DtextEpubBookXml {
    @Attribute(name = "version", required = false)
    @SerializedName("version")
    public String version;

    @Attribute(name = "lang", required = false)
    @SerializedName("lang")
    public String lang;

    /**
     * The Gson name uses an underscore where the XML attribute uses a hyphen.
     */
    @Attribute(name = "unique-identifier", required = false)
    @SerializedName("unique_identifier")
    public String unique_identifier;

    @Element(name = "metadata", required = false)
    @SerializedName("metadata")
    public Metadata metadata;

    @Element(name = "manifest", required = false)
    @SerializedName("manifest")
    public Manifest manifest;

    @Namespace(reference = "http://purl.org/dc/elements/1.1/")
    @Root(name = "metadata", strict = false)
    public static class Metadata {

        @Element(name = "title", required = false)
        @Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
        @SerializedName("title")
        public String title;
        @Element(name = "date", required = false)
        @Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
        @SerializedName("date")
        public String date;
        /**
         * The dc:identifier element is exposed under the Gson name bookid.
         */
        @Element(name = "identifier", required = false)
        @Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
        @SerializedName("bookid")
        public String bookid;
        @Element(name = "subject", required = false)
        @Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
        @SerializedName("subject")
        public String subject;
        @Element(name = "language", required = false)
        @Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
        @SerializedName("language")
        public String language;
        @Element(name = "publisher", required = false)
        @Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
        @SerializedName("publisher")
        public String publisher;
        @Element(name = "description", required = false)
        @Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
        @SerializedName("description")
        public String description;
        @Element(name = "lesson", required = false)
        @Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
        @SerializedName("lesson")
        public String lesson;

        /**
         * Unlike the other members, this list is declared without required=false.
         */
        @ElementList(inline = true)
        @SerializedName("meta")
        public List<Meta> meta;

        /**
         * True if any meta has the name generator, in any case, and content starting with Jik-Ji;
         * otherwise false.
         */
        public boolean IsNote() {
            for (Meta m : meta) {
                if (m.name != null && m.name.equalsIgnoreCase("generator") && m.content.startsWith("Jik-Ji"))
                    return true;
            }
            return false;
        }

        /**
         * Looks up a meta by property, ignoring case, and returns the first match; a null text
         * value gives "". A meta without a property attribute is skipped. An exception in the
         * search is caught, so the search stops there and returns "".
         */
        public String get(String propertyName)
        {
            try {
                for (Meta m : meta) {
                    if (m.property != null && m.property.equalsIgnoreCase(propertyName))
                        return m.value == null ? "" : m.value;
                }
            } catch(Exception e){
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Looks up the meta whose property is dtplus:packagingDate and gives "" when it is absent.
         */
        public String getPackagingDate(){
            return get("dtplus:packagingDate");
        }

        @Root(name = "meta", strict = false)
        public static class Meta {
            @Attribute(name = "name", required = false)
            @SerializedName("name")
            public String name;
            @Attribute(name = "content", required = false)
            @SerializedName("content")
            public String content;
            @Attribute(name = "property", required = false)
            @SerializedName("property")
            public String property;

            /**
             * Element text of the meta; get returns it as the meta's value.
             */
            @Text(required = false)
            @SerializedName("value")
            public String value;
        }
    }

    @Root(name = "manifest", strict = false)
    public static class Manifest {

        @ElementList(inline = true, required = false)
        public List<ManifestItem> items;

        /**
         * The first item whose properties equal cover-image, ignoring case, gives its href. Null
         * items are skipped, and a match without an href yields the text "null" because of the ""
         * prefix. Returns null when no item matches.
         */
        public String getCoverImage() {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    ManifestItem item = items.get(i);
                    if (item != null) {
                        if (item.properties != null && item.properties.equalsIgnoreCase("cover-image"))
                            return "" + item.href;
                    }
                }
            }
            return null;
        }
    }

    @Root(name = "item", strict = false)
    public static class ManifestItem {

        @Attribute(name = "id", required = false)
        public String id;
        @Attribute(name = "href", required = false)
        public String href;
        @Attribute(name = "media-type", required = false)
        public String media_type;
        @Attribute(name = "properties", required = false)
        public String properties;

    }

    /**
     * Same search as Manifest.getCoverImage, but it also handles a missing manifest element by
     * returning null.
     */
    public String getCoverImage() {
        String result = null;
        List<ManifestItem> items = manifest != null ? manifest.items : null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ManifestItem item = items.get(i);
                if (item != null) {
                    if (item.properties != null && item.properties.equalsIgnoreCase("cover-image"))
                        return "" + item.href;
                }
            }
        }
        return result;
    }

    /**
     * Parse errors are printed and give null; the stream is not closed here and stays with the
     * caller.
     */
    public static DtextEpubBookXml readFromFile(InputStream input) {
        Serializer serializer = new Persister();
        DtextEpubBookXml dtextbook = null;

        try {
            dtextbook = serializer.read(DtextEpubBookXml.class, input);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dtextbook;
    }

    /**
     * Opens the file itself and closes it through try-with-resources; a missing file or unreadable
     * XML gives null.
     */
    public static DtextEpubBookXml readFromFile(String xmlPath) {
        Serializer serializer = new Persister();
        DtextEpubBookXml dtextbook = null;

        try (InputStream in = new FileInputStream(new File(xmlPath))) {
            dtextbook = serializer.read(DtextEpubBookXml.class, in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dtextbook;
    }
}
