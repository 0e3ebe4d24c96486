/*
 * Maps a learning-material list XML document onto plain objects with the Simple XML framework and
 * loads it from a file or a stream. The root holds an optional version attribute and a flat run of
 * item elements. Each item carries optional metadata, a section list and download locations, and
 * each section list holds flat section entries. All mappings are lenient: every root here is
 * non-strict, so unknown elements and attributes are skipped, and every field is optional, so
 * absent parts stay null. Both load methods share one serializer instance and turn any parse
 * failure into a null result, so callers check for null before using a getter.
 */
package kr.or.welrafen.smartedu.vc.io.model;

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
 * Because the root is non-strict, elements and attributes with no matching field are skipped
 * instead of making the read fail.
 */
@Root(name="learningMaterialsList", strict = false)
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class LearningMaterialList {

    /**
     * Stays null when the document has no version attribute, since it is optional and has no
     * default value.
     */
    @Attribute(required = false)
    public String version;

    /**
     * Inline list: item elements sit directly under the root with no wrapper element. When the
     * document has no items, the field can keep its null initializer instead of becoming an empty
     * list, so callers should handle both null and empty.
     */
    @ElementList(entry = "learningMaterialsItem", inline = true, required = false, type = LearningMateriaIsItem.class)
    public List<LearningMateriaIsItem> learningMaterialsItem = null;

    /**
     * Reads the whole document from a file through the shared serializer. Any exception, whether a
     * missing file or malformed XML, is logged and mapped to a null return, so a null result does
     * not tell which failure happened.
     */
    public static LearningMaterialList load(File sourceXmlFile) {
        Serializer serializer = SimpleXmlSerializer.getInstance();
        LearningMaterialList materialList = null;
        try {
            materialList = serializer.read(LearningMaterialList.class,  sourceXmlFile);
        } catch (Exception e) {
            Log.e("TAG","LearningMaterialList File : Exception on DTextBookList");
            return null;
        }
        return materialList;
    }

    /**
     * Same as the file variant but reads from a stream; this method does not close the stream
     * itself, so the caller keeps ownership of it.
     */
    public static LearningMaterialList load(InputStream inputStream) {
        Serializer serializer = SimpleXmlSerializer.getInstance();
        LearningMaterialList materialList = null;
        try {
            materialList = serializer.read(LearningMaterialList.class,  inputStream);
        } catch (Exception e) {
            Log.e("TAG","DTextBookList InpustStream : Exception on DTextBookList");
            return null;
        }
        return materialList;
    }

    /**
     * Returns the list held by this object itself, or null when no items were parsed; changes made
     * through the returned list affect this instance.
     */
    public List<LearningMateriaIsItem> getLearningMateriaIsItems() {
        return learningMaterialsItem;
    }

    public String getVersion() {return version;}

    //<learningMaterialsItem id="" updated="">
    //** 학습교재 목록에서 학습교재 정보 정의
    @Root(name="learningMaterialsItem", strict = false)
    public static class LearningMateriaIsItem {
        //가상교재 학습교재 목록 학습교재 1개
        //학습교재 이름
        @Attribute(required = false)
        public String id;

        //날짜 정보
        @Attribute(required = false)
        public String updated;

        //학습교재 메타데이터(목차이미지, 제목, 설명)
        @Element(required = false)
        public Metadata metadata;

        //학습교제 섹션 정보
        @Element(required = false)
        public SectionList sectionList;

        //다운로드정보
        @Element(required = false)
        public DownloadUrls downloadUrls;

        /**
         * Null when the item has no downloadUrls element, as are the metadata and section list
         * getters below when their elements are absent.
         */
        public DownloadUrls getDownloadUrls() {
            return downloadUrls;
        }

        public String getId() {
            return id;
        }

        public Metadata getMetadata() {
            return metadata;
        }

        public SectionList getSectionList() {
            return sectionList;
        }

        public String getUpdated() {
            return updated;
        }
    }

    //학습교재 다운로드정보
    //<downloadUrls>
    @Root(name="downloadUrls", strict = false)
    public static class DownloadUrls {
        //<coverImage>4443575743/f.jpg</coverImage>
        @Element(required = false)
        public String coverImage;

        //<commonFiles filesize="123123">zipFile/zip_test.zip</commonFiles>
        @Element(required = false)
        public CommonFiles commonFiles;

        //<dtext filesize="123123">zipFile/zip_test.zip</dtext>
        @Element(required = false)
        public Dtext dtext;

        /**
         * Null when the downloadUrls element has no commonFiles child; the same holds for
         * coverImage and dtext.
         */
        public CommonFiles getCommonFiles() {
            return commonFiles;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public Dtext getDtext() {
            return dtext;
        }
    }

    /**
     * Maps an element whose size comes as a string attribute and whose text content is the value;
     * both stay null when absent, and callers parse filesize themselves since it is never
     * converted here.
     */
    @Root(name="dtext", strict = false)
    public static class Dtext {
        @Attribute(required = false)
        public String filesize;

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
     * Same text-plus-attribute shape as Dtext, with an extra optional updated attribute kept as an
     * unparsed string.
     */
    @Root(name="commonFiles", strict = false)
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


    //학습교재 목차 및 미디어파일 목록 disoverdSectionList
    //<sectionList>
    @Root(name="sectionList", strict = false)
    public static class SectionList {
        /**
         * Inline again: section entries are direct children of the section list element, so a
         * section list with no entries can leave this null.
         */
        @ElementList(entry = "sectionItem", inline = true, required = false, type = SectionItem.class)
        public List<SectionItem> sectionItems;

        /**
         * Returns the list held by this object itself, or null when no sections were parsed.
         */
        public List<SectionItem> getSectionItems() {
            return sectionItems;
        }
    }

    //목차, 미디어파일 목록 항목
    //<sectionItem id="" bookid="" />
    @Root(name="sectionItem", strict = false)
    public static class SectionItem {

        //<sectionItem id="0000000001" updated="2015-12-07T01:02:47" bookid="2131495639043" href="2131495639043/media/AB0192BE.jpg" filesize="24251535" />
        @Attribute(required = false)
        public String id;

        /**
         * Timestamps, ids and sizes are kept as the raw attribute strings; nothing is parsed or
         * validated on read.
         */
        @Attribute(required = false)
        public String updated;

        @Attribute(required = false)
        public String bookid;

        @Attribute(required = false)
        public String filesize;

        @Attribute(required = false)
        public String href;


        //<downloadUrls>
        @Element(required = false)
        public String downloadUrls;

        //<coverImage>
        @Element(required = false)
        public String coverImage;

        /**
         * data = true makes the serializer write the title as a CDATA section, so markup
         * characters in a title survive a write; on read, plain or CDATA text is accepted alike.
         */
        @Element(data = true, required = false)
        public String title;

        /**
         * The getter name differs in case from the bookid field and attribute it returns.
         */
        public String getBookId() {
            return bookid;
        }

        public String getDownloadUrls() {
            return downloadUrls;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getFilesize() {
            return filesize;
        }

        public String getHref() {
            return href;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdated() {
            return updated;
        }
    }

    //교재 메타데이터
    //<metadata>
    @Root(name="metadata", strict = false)
    public static class Metadata {

        //<title>
        @Element(required = false)
        public String title;

        //<description>
        @Element(data = true, required = false)
        public String description;

        //<author> 저작자
        @Element(required = false)
        public String author;

        //rightsHolder
        @Element(required = false)
        public String rightsHolder;

        //<publisher>
        @Element(required = false)
        public String publisher;

        //작성일
        @Element(required = false)
        public String created;

        //해당 교재에 해당하는 과목
        @Element(required = false)
        public String subjectCategory;

        //해당 교재에 해당하는 교육과정
        @Element(required = false)
        public String curriculum;

        //저작물 제작자 정보
        @Element(required = false)
        public String producer;

        public String getAuthor() {
            return author;
        }

        public String getCreated() {
            return created;
        }

        public String getCurriculum() {
            return curriculum;
        }

        /**
         * Like SectionItem.title, the description is written as CDATA because of data = true.
         */
        public String getDescription() {
            return description;
        }

        public String getProducer() {
            return producer;
        }

        public String getPublisher() {
            return publisher;
        }

        /**
         * Returns the rightsHolder element; the getter name differs from the field name.
         */
        public String getRightHolder() {return rightsHolder;}

        public String getTitle() {
            return title;
        }

        public String getSubjectCategory() {
            return subjectCategory;
        }
    }
}
