/*
 * Parses an XML textbook list into objects with the Simple XML framework. The root
 * digitalTextbookList carries a version attribute and inline digitalTextbookItem entries, each
 * with metadata, download URLs and sections. Apart from the root element name, it maps the same
 * layout as DTextBookDownloadList through a separate set of matching nested classes. load(File)
 * and load(InputStream) read through the Serializer from SimpleXmlSerializer.getInstance() and
 * return null when parsing fails.
 */
package kr.or.welrafen.dt2018.io.model;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;

/**
 * The root name must be digitalTextbookList. strict=false makes the parser skip any node not
 * declared in this class.
 */
@Root(name = "digitalTextbookList", strict=false)
@Namespace(reference = "http://publisher.example/smartedumessages/1.0/" )
public class DTextBookList {

    @Attribute(required = false)
    public String version;

    /**
     * The entries appear directly under the root with no wrapper element. If there are none the
     * field stays null, so check it before iterating.
     */
    @ElementList(inline = true, entry = "digitalTextbookItem", required = false, type = DTextBookItem.class)
    public List<DTextBookItem> dTextBookItems = null;

    /**
     * Any exception, whether from a missing or unreadable file or from XML that does not fit, is
     * caught and logged, and the method returns null in place of a partial object.
     */
    public static DTextBookList load(File file){
        final Serializer serializer = SimpleXmlSerializer.getInstance();
        try {
            return serializer.read(DTextBookList.class, file);
        } catch (Exception e) {
            Log.e("DTextBookList", "load(File) : Exception");
        }
        return null;
    }

    /**
     * Reads the same structure from a stream and returns null when the read throws.
     */
    public static DTextBookList load(InputStream inputStream){
        final Serializer serializer = SimpleXmlSerializer.getInstance();
        try {
            return serializer.read(DTextBookList.class, inputStream);
        } catch (Exception e) {
            Log.e("DTextBookList", "load(InputStream) : Exception");
        }
        return null;
    }

    public List<DTextBookItem> getDTextBookItems(){
        return dTextBookItems;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Both attributes and all three child elements are optional, so any of the getters below can
     * return null.
     */
    @Root(name = "digitalTextbookItem", strict=false)
    public static class DTextBookItem{
        @Attribute(required = false)
        public String id;
        @Attribute(required = false)
        public String updated;

        @Element(required = false)
        public Metadata metadata;
        @Element(required = false)
        public DownloadUrls downloadUrls;
        @Element(required = false)
        public SectionList sectionList;


        public String getId() {
            return id;
        }

        public String getUpdated() {
            return updated;
        }

        public Metadata getMetadata(){
            return metadata;
        }
        public DownloadUrls getDownloadUrls(){
            return downloadUrls;
        }

        public SectionList getSectionList(){
            return sectionList;
        }
    }

    /**
     * Every metadata child element is optional text, and one that is absent leaves its field null.
     */
    @Root(name ="metadata", strict = false)
    public static class Metadata {
        @Element(required = false)
        public String title;
        @Element(required = false)
        public String created;
        /**
         * data=true marks this text as CDATA when it is written; when read, the text is kept as it
         * appears.
         */
        @Element(data=true, required = false)
        public String description;
        @Element(required = false)
        public String author;
        @Element(required = false)
        public String subjectCategory;
        @Element(required = false)
        public String curriculum;
        @Element(required = false)
        public String publisher;
        @Element(required = false)
        public String rightsHolder;
        @Element(required = false)
        public String producer;

        public String getTitle() {
            return title;
        }
        public String getCreated() {
            return created;
        }
        public String getDescription() {
            return description;
        }
        public String getAuthor() {
            return author;
        }
        public String getSubjectCategory() {
            return subjectCategory;
        }
        public String getCurriculum() {
            return curriculum;
        }
        public String getPublisher() {
            return publisher;
        }
        /**
         * The getter name differs from the field, but it returns the value of the rightsHolder
         * element.
         */
        public String getRightHolder() {
            return rightsHolder;
        }
        public String getProducer() {
            return producer;
        }
    }

    /**
     * coverImage is plain text, while dtext and commonFiles are nested elements that each carry a
     * filesize attribute.
     */
    @Root(name = "downloadUrls", strict=false)
    public static class DownloadUrls {
        @Element(required = false)
        public String coverImage;
        @Element(required = false)
        public Dtext dtext;
        @Element(required = false)
        public CommonFiles commonFiles;

        public String getCoverImage() {
            return coverImage;
        }
        public Dtext getDtext() {
            return dtext;
        }

        public CommonFiles getCommonFiles() {
            return commonFiles;
        }
    }

    @Root(name = "dtext", strict=false)
    public static class Dtext {
        @Attribute(required = false)
        public String filesize;
        /**
         * The element's text content fills value, and filesize stays an unparsed string from the
         * attribute.
         */
        @Text(required = false)
        public String value;

        public String getFilesize() {
            return filesize;
        }
        public String getValue() {
            return value;
        }
    }

    /**
     * Reads filesize and updated from attributes and the body text into value.
     */
    @Root(name = "commonFiles", strict=false)
    public static class CommonFiles {
        @Attribute(required = false)
        public String filesize;
        @Attribute(required = false)
        public String updated;
        @Text(required = false)
        public String value;

        public String getFilesize() {
            return filesize;
        }
        public String getUpdated() {
            return updated;
        }
        public String getValue() {
            return value;
        }
    }

    /**
     * Holds the inline sectionItem children, and the list is null when none are present.
     */
    @Root(name = "sectionList", strict=false)
    public static class SectionList {

        @ElementList(required = false , inline = true, entry = "sectionItem", type = SectionItem.class)
        public List<SectionItem> sectionItems;

        public List<SectionItem> getSectionItems() {
            return sectionItems;
        }
    }

    /**
     * Reads bookid, id, href, updated and filesize as attributes, and title, coverImage and
     * downloadUrls as child elements.
     */
    @Root(name = "sectionItem", strict=false)
    public static class SectionItem {
        @Attribute(required = false)
        public String bookid;
        @Attribute(required = false)
        public String id;
        @Attribute(required = false)
        public String href;
        @Attribute(required = false)
        public String updated;
        @Attribute(required = false)
        public String filesize;

        @Element(required = false, data=true)
        public String title;
        @Element(required = false)
        public String coverImage;
        /**
         * In a section this is a single text element, not the nested DownloadUrls structure used
         * by DTextBookItem.
         */
        @Element(required = false)
        public String downloadUrls;

        public String getBookId() {
            return bookid;
        }
        public String getId() {
            return id;
        }
        public String getHref() {
            return href;
        }
        public String getUpdated() {
            return updated;
        }
        public String getFilesize() {
            return filesize;
        }
        public String getTitle() {
            return title;
        }
        public String getCoverImage() {
            return coverImage;
        }
        public String getDownloadUrls() {
            return downloadUrls;
        }
    }

}
