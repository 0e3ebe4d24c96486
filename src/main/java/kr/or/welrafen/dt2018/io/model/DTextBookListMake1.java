/*
 * Maps a digital textbook list XML document onto nested classes annotated for Simple XML. The root
 * holds inline textbook items, and each item has download URLs, metadata and a section list of
 * inline section items. The two load methods parse a stream or a file through the shared
 * SimpleXmlSerializer instance into a newly built root object. If anything throws, they log and
 * return null. Every construction runs the instance initializer at the end of the class, which
 * fills the root with one sample textbook of four sections, so load swaps in an empty list before
 * reading.
 */
package kr.or.welrafen.dt2018.io.model;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;

@Root(name = "digitalTextbookList")
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class DTextBookListMake1 {
    /**
     * Inline means each digitalTextbookItem element sits directly under the root with no wrapper
     * element. The null here is overwritten by the initializer block at the end, because field
     * initializers and initializer blocks run in textual order, so a plain new instance always
     * starts with the sample list.
     */
    @ElementList(inline = true, entry = DTextBookItem.ROOT_NAME, type=DTextBookItem.class)
    public List<DTextBookItem> dTextBookItems = null;

    /**
     * This is a required attribute, the Simple XML default, so input without a version makes read
     * throw and load return null. New objects start at 1.0.
     */
    @Attribute
    public String version = "1.0";

    /**
     * ROOT_NAME is shared with the list annotation on dTextBookItems, so the entry element name is
     * defined in one place.
     */
    @Root(name=DTextBookItem.ROOT_NAME)
    public static class DTextBookItem {
        public static final String ROOT_NAME = "digitalTextbookItem";

        /**
         * The id and updated attributes and all three child elements below are required, so an
         * item missing any of them fails the whole load.
         */
        @Attribute
        public String id;
        @Attribute
        public String updated;
        @Element
        public DownloadUrls downloadUrls;
        @Element
        public Metadata metadata;
        @Element
        public SectionList sectionList;

        public DTextBookItem(){
        }

        /**
         * The constructor takes updated before id, the reverse of the field order. The sample in
         * the initializer passes the timestamp text first and the urn:uuid id second.
         */
        public DTextBookItem(String updated, String id, Metadata metadata,DownloadUrls downloadUrls, SectionList sectionList) {
            this.updated = updated;
            this.downloadUrls = downloadUrls;
            this.metadata = metadata;
            this.sectionList = sectionList;
            this.id = id;
        }

        public String getId() {
            return id;
        }
        public DownloadUrls getDownloadUrls() {
            return downloadUrls;
        }
        public String getUpdated() {
            return updated;
        }
        public Metadata getMetadata() {
            return metadata;
        }
        public SectionList getSectionList() {
            return sectionList;
        }
    }

    /**
     * Only created and rightsHolder may be absent, and they stay null in parsed objects when they
     * are. The other six elements are required.
     */
    @Root(name="metadata")
    public static class Metadata {
        @Element(name="subjectCategory")
        public String subjectCategory;
        @Element(name="title")
        public String title;
        @Element(name="created", required=false)
        public String created;
        @Element(name="rightsHolder", required=false)
        public String rightsHolder;
        @Element(name="author")
        public String author;
        @Element(name="publisher")
        public String publisher;
        @Element(name="curriculum")
        public String curriculum;
        /**
         * The description is written inside a CDATA section, so characters such as < and & need no
         * escaping and the sample's embedded newline is kept as text.
         */
        @Element(name="description", data=true)
        public String description;
        public Metadata(){}
        public Metadata(String subjectCategory, String title, String created,
                        String rightsHolder, String author, String publisher, String curriculum, String description) {
            this.subjectCategory = subjectCategory;
            this.title = title;
            this.created = created;
            this.rightsHolder = rightsHolder;
            this.author = author;
            this.publisher = publisher;
            this.curriculum = curriculum;
            this.description = description;
        }
        public String getSubjectCategory() {
            return subjectCategory;
        }
        public String getTitle() {
            return title;
        }
        public String getCreated() {
            return created;
        }
        public String getRightHolder() {
            return rightsHolder;
        }
        public String getAuthor() {
            return author;
        }
        public String getPublisher() {
            return publisher;
        }
        public String getCurriculum() {
            return curriculum;
        }
        public String getDescription() {
            return description;
        }
    }

    /**
     * strict=false lets reading skip children or attributes of this element that have no matching
     * field. dtext, coverImage and commonFiles are still required.
     */
    @Root(name="downloadUrls", strict=false)
    public static class DownloadUrls {
        @Element(name="dtext")
        public String dtext;
        @Element(name="coverImage")
        public String coverImage;
        @Element(name="commonFiles")
        public CommonFiles commonFiles;
        public DownloadUrls(){}
        public DownloadUrls(String dtext, String coverImage, CommonFiles commonfile) {
            this.dtext = dtext;
            this.coverImage = coverImage;
            this.commonFiles = commonfile;
        }
        public String getDtext() {
            return dtext;
        }
        public String getCoverImage() {
            return coverImage;
        }
        public CommonFiles getCommonFiles() {
            return commonFiles;
        }
    }

    /**
     * The updated attribute sits on the commonFiles element, and the element's text content
     * becomes value; in the sample that text is the common zip URL.
     */
    @Root(name="commonFiles")
    public static class CommonFiles {
        @Attribute
        public String updated;
        @Text
        public String value;
        public CommonFiles(){}
        public CommonFiles(String updated, String value){
            this.updated = updated;
            this.value = value;
        }
        public String getUpdated() {
            return updated;
        }
        public String getValue() {
            return value;
        }
    }

    @Root(name=SectionList.ROOT_NAME)
    public static class SectionList {
        public static final String ROOT_NAME = "sectionList";

        /**
         * The sectionItem entries are inline, so they appear directly inside the sectionList
         * element.
         */
        @ElementList(inline = true, entry = SectionItem.ROOT_NAME, type=SectionItem.class)
        public List<SectionItem> sectionItems;

        public SectionList(){}
        public SectionList(List<SectionItem> items){
            this.sectionItems = items;
        }
        public List<SectionItem> getSectionItems() {
            return sectionItems;
        }
    }

    @Root(name=SectionItem.ROOT_NAME)
    public static class SectionItem {
        public static final String ROOT_NAME = "sectionItem";

        /**
         * Only id, bookid and href are optional attributes and stay null when missing. The updated
         * attribute and the title, downloadUrls and coverImage elements are required, so a section
         * lacking one fails the load.
         */
        @Attribute(required = false)
        public String id;
        @Attribute(required = false)
        public String bookid;
        @Attribute(required = false)
        public String href;      // epub 파일 이름
        @Attribute
        public String updated;
        @Element(data=true)
        public String title;     // 단원 타이틀
        /**
         * This is a single URL string, unlike the DownloadUrls class used on textbook items.
         */
        @Element
        public String downloadUrls;
        @Element
        public String coverImage; // 커버이미지 url   ex) section1.jpg

        public SectionItem() {}
        /**
         * The epub argument is stored in href. The argument order is updated, id, bookid, epub,
         * title, downloadUrls, coverImage, and the sample calls follow it.
         */
        public SectionItem(String updated, String id, String bookid, String epub, String title, String downloadUrls, String coverImage) {
            this.updated = updated;
            this.id = id;
            this.bookid = bookid;
            this.title = title;
            this.downloadUrls = downloadUrls;
            this.coverImage = coverImage;
            this.href = epub;              // epub 파일 이름
        }

        public String getUpdated() {
            return updated;
        }
        public String getId() {
            return id;
        }
        public String getBookId() {
            return bookid;
        }
        public String getHref() {
            return href;
        }
        public String getTitle() {
            return title;
        }
        public String getDownloadUrls() {
            return downloadUrls;
        }
        public String getCoverImage() {
            return coverImage;
        }
    }

    public DTextBookListMake1() { }

    /**
     * Reading into an existing target makes the serializer fill that instance. Any exception is
     * swallowed, including malformed XML, a missing required value or an I/O failure. Only a fixed
     * message, without the exception, is logged under tag TAG, and null is returned, so callers
     * must check for null.
     */
    public static DTextBookListMake1 load(InputStream input) {
        Serializer serializer = SimpleXmlSerializer.getInstance();
        DTextBookListMake1 dTextBookList = null;

        try {
            DTextBookListMake1 target = new DTextBookListMake1();
            // Constructing target already ran the sample initializer. Replacing its list with an
            // empty one before read keeps the four sample sections out of the parsed result.
            target.dTextBookItems = new ArrayList<DTextBookItem>();
            dTextBookList = serializer.read(target, input);
        } catch (Exception e) {
            Log.e("TAG", "load(InputStream) : Exception / " + DTextBookListMake1.class.getSimpleName());
        }
        return dTextBookList;
    }

    /**
     * Same flow and error handling as the stream overload, except that the serializer opens the
     * file itself.
     */
    public static DTextBookListMake1 load(File file) {
        Serializer serializer = SimpleXmlSerializer.getInstance();
        DTextBookListMake1 dTextBookList = null;

        try {
            DTextBookListMake1 target = new DTextBookListMake1();
            target.dTextBookItems = new ArrayList<DTextBookItem>();
            dTextBookList = serializer.read(target, file);
        } catch (Exception e) {
            Log.e("TAG", "load(File) : Exception / " + DTextBookListMake1.class.getSimpleName());
        }
        return dTextBookList;
    }

    public List<DTextBookItem> getDTextBookItems() {
        return dTextBookItems;
    }
    public String getVersion() {
        return version;
    }

    // 샘플 데이터로 목록을 채운다.
    {
        // Runs on every construction, including each target built by load, after the list and
        // version field initializers. It yields one textbook whose id is the urn:uuid ending 9a66,
        // with this metadata and four sections.
        Metadata metadata = new Metadata("사회(역사 포함)/도덕", "사회 1","2013.02.24",
                "교육과학기술부","한국교원대학교 국정교과서사회편찬위원회",
                "(주)미래엔", "2009 개정", "중학교 2학년 사회 학습자\n구성: 이론 + 문제\n특징 ...");
        DownloadUrls urls = null;
        CommonFiles files = null;
        ArrayList<SectionItem> sections = null;

        // The common files entry gets the literal updated text and the common zip URL, and is
        // nested in the DownloadUrls built next.
        files = new CommonFiles("yyyy.mm.dd hh:mm:ss.mmm",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_common.zip");
        urls = new DownloadUrls("http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66.zip",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_main.jpg",
                files);
        // Four sections are added in order. Their ids run from book_2 to book_5 and their hrefs
        // from eng_m20_01.epub to eng_m20_04.epub, each pointing at a numbered section epub and
        // cover image.
        sections = new ArrayList<SectionItem>();
        sections.add(new SectionItem("yyyy.mm.dd hh:mm:ss.mmm", "book_2", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a01",
                "eng_m20_01.epub",
                "1단원. 단원명",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section1.epub",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section1.jpg"));

        sections.add(new SectionItem("yyyy.mm.dd hh:mm:ss.mmm", "book_3", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a02",
                "eng_m20_02.epub",
                "2단원. 단원명",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section2.epub",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section2.jpg"));

        sections.add(new SectionItem("yyyy.mm.dd hh:mm:ss.mmm", "book_4", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a03",
                "eng_m20_03.epub",
                "3단원. 단원명",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section3.epub",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section3.jpg"));

        sections.add(new SectionItem("yyyy.mm.dd hh:mm:ss.mmm", "book_5", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a04",
                "eng_m20_04.epub", "4단원. 단원명",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section4.epub",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section4.jpg"));

        DTextBookListMake1.SectionList sectionList = new DTextBookListMake1.SectionList(sections);
        ArrayList<DTextBookItem> items = new ArrayList<DTextBookListMake1.DTextBookItem>();
        // DTextBookItem takes updated first, so the pattern text lands in updated and the urn:uuid
        // string in id.
        items.add(new DTextBookItem("yyyy.mm.dd hh:mm:ss.mmm", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a66",  metadata, urls, sectionList));
        // Replaces the null from the field declaration, so getDTextBookItems on a plain new
        // instance returns a one-item list.
        dTextBookItems = items;
    }
}
