/*
 * Describes a textbook list XML document with nested classes annotated for Simple XML: a root of
 * inline textbook items, each with download URLs, metadata and a section list of inline section
 * items. load parses a stream or a file through the shared SimpleXmlSerializer into a newly built
 * root. If anything throws, it logs and yields null. Each construction runs the instance
 * initializer at the end, which seeds one sample English textbook with four sections. load then
 * sets the list to null before reading, where DTextBookListMake1 swaps in an empty list.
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

/**
 * The root element here is dTextBookList, while the entry element for items is still named
 * digitalTextbookItem.
 */
@Root(name = "dTextBookList")
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class DTextBookListMake2 {
    /**
     * Items are read inline. The declared null is replaced by the sample list in the initializer
     * block, which runs after this field initializer.
     */
    @ElementList(inline = true, entry = DTextBookItem.ROOT_NAME, type=DTextBookItem.class)
    public List<DTextBookItem> dTextBookItems = null;

    /**
     * Required, so input missing version makes read throw, and load then returns null.
     */
    @Attribute
    public String version = "1.0";

    @Root(name=DTextBookItem.ROOT_NAME)
    public static class DTextBookItem {
        public static final String ROOT_NAME = "digitalTextbookItem";

        /**
         * All five members of an item are required: these two attributes and the three child
         * elements.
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
         * The parameter order is updated, id, metadata, downloadUrls, sectionList, and the sample
         * at the end relies on it.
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

    @Root(name="metadata")
    public static class Metadata {
        /**
         * subjectCategory, title, author, publisher and curriculum are required. created and
         * rightsHolder may be missing and then remain null.
         */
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
         * Written as CDATA, so the long sample description with its punctuation is emitted
         * verbatim.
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
     * Because strict is false, unknown children inside this element are ignored when reading. The
     * three mapped children are still required.
     */
    @Root(name="downloadUrlsooo", strict=false)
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
     * Mapped from an element that carries an updated attribute and has the URL as its text.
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
         * Of the section's members, only the three attributes id, bookid and href are optional.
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
         * A plain URL string, not the DownloadUrls class used on textbook items.
         */
        @Element
        public String downloadUrls;
        @Element
        public String coverImage; // 커버이미지 url   ex) section01.jpg

        public SectionItem() {}
        /**
         * The epub argument ends up in href, and the other arguments map one to one onto the
         * fields of the same name.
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

    public DTextBookListMake2() { }

    /**
     * Builds a target, which seeds sample data, clears its list, and then lets the serializer
     * populate it. Failures are not rethrown: a fixed message is logged under tag TAG, the
     * exception itself is dropped, and null comes back.
     */
    public static DTextBookListMake2 load(InputStream input) {
        Serializer serializer = SimpleXmlSerializer.getInstance();
        DTextBookListMake2 dTextBookList = null;

        try {
            DTextBookListMake2 target = new DTextBookListMake2();
            // Setting the list to null discards the sample list, so only items from the input end
            // up in the result.
            target.dTextBookItems = null;
            dTextBookList = serializer.read(target, input);
        } catch (Exception e) {
            Log.e("TAG", "load(InputStream) : Exception / " + DTextBookListMake2.class.getSimpleName());
        }
        return dTextBookList;
    }

    /**
     * File variant of the stream load, with identical error handling.
     */
    public static DTextBookListMake2 load(File file) {
        Serializer serializer = SimpleXmlSerializer.getInstance();
        DTextBookListMake2 dTextBookList = null;

        try {
            DTextBookListMake2 target = new DTextBookListMake2();
            target.dTextBookItems = null;
            dTextBookList = serializer.read(target, file);
        } catch (Exception e) {
            Log.e("TAG", "load(File) : Exception / " + DTextBookListMake2.class.getSimpleName());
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
        // Runs for every instance, after the field initializers. Unlike DTextBookListMake1, this
        // sample carries concrete timestamps.
        Metadata metadata = new Metadata("영어", "중1 영어", "2013.02.24",
                "교육과학기술부", "(주)비상이다교육 영어교과서 출판부",
                "(주)비상이다", "2009 개정 교육과정",
                "주식회사 비상이다교육에서 만든 중1용 영어 교과서 통권 테스트를 위한 첫번째 샘플 컨텐츠입니다. 설명이 잘 보이면 Ok!!! 설명이 잘 안보이면.. OTL 아우 힘들다!");
        DownloadUrls urls = null;
        CommonFiles files = null;
        ArrayList<SectionItem> sections = null;

        // The common files timestamp differs from the section timestamps and the item timestamp
        // below, because each level keeps its own updated value.
        files = new CommonFiles("2011.01.01 00:00:00.012",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_common.zip");
        urls = new DownloadUrls("http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66.zip",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_main.jpg",
                files);
        // Four sections are added in order: book_1 to book_4. Their hrefs are eng_m10.epub and
        // then eng_m10_01 to eng_m10_03. The first cover image is maincover.jpg and the rest are
        // section01 to section03.
        sections = new ArrayList<SectionItem>();
        sections.add(new SectionItem("2013.01.01 00:00:00.012", "book_1", "urn:uuid:75a95b03-0a19-4929-8ef6-73538f04daa1",
                "eng_m10.epub", "1단원. 단원명",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section1.epub",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/maincover.jpg"));
        sections.add(new SectionItem("2013.02.01 00:00:00.012", "book_2", "urn:uuid:76fa3eca-13b1-4c97-a38f-fb3b71b1f0e6",
                "eng_m10_01.epub", "2단원. 단원명",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section2.epub",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section01.jpg"));
        sections.add(new SectionItem("2013.02.11 00:00:00.012", "book_3", "urn:uuid:878d8cbd-f86c-44c1-9313-3f27deed0737",
                "eng_m10_02.epub", "3단원. 단원명",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section3.epub",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section02.jpg"));
        sections.add(new SectionItem("2013.02.22 00:00:00.012", "book_4", "urn:uuid:13c8baed-7bf2-4c38-9d5a-a1f20cef89db",
                "eng_m10_03.epub", "4단원. 단원명",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section4.epub",
                "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section03.jpg"));

        DTextBookListMake2.SectionList sectionList = new DTextBookListMake2.SectionList(sections);
        ArrayList<DTextBookItem> items = new ArrayList<DTextBookListMake2.DTextBookItem>();
        // The updated value 2012.01.01 00:00:00.012 goes first, then the urn:uuid id.
        items.add(new DTextBookItem("2012.01.01 00:00:00.012", "urn:uuid:dc4ac375-cfab-11e1-9b23-0800200c9a66", metadata, urls, sectionList));
        // Replaces the null from the field declaration with the one-item list.
        dTextBookItems = items;
    }
}
