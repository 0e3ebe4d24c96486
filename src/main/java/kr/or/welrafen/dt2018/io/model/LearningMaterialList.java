/*
 * Binds a learning-materials XML catalogue with Simple XML. A versioned root holds
 * learningMaterialsItem entries, and each is mapped to a LearningMateriaIsItem with id and updated
 * attributes, metadata, a sectionList of sectionItem entries and a downloadUrls block. That
 * block's commonFiles and dtext children pair size attributes with their own element text. The two
 * load overloads parse from a file or a stream and return null when anything fails. Every binding
 * is optional and non-strict, so missing parts read as null and extra parts are ignored.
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

@Root(name = "learningMaterialsList", strict = false)
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class LearningMaterialList {

        /**
         * 파일 버전
         */
        @Attribute(required = false)
        public String version;

        /**
         * Entries appear directly under the root without a wrapper; if none are present the list
         * stays null.
         */
        @ElementList(entry = "learningMaterialsItem", inline = true, required = false, type = LearningMateriaIsItem.class)
        public List<LearningMateriaIsItem> learningMaterialsItem = null;

        public static LearningMaterialList load(File source){
                Serializer mSerial = SimpleXmlSerializer.getInstance();
                LearningMaterialList learningMaterialList = null;
                try {
                        // Any exception during the read is caught, whether the file is missing,
                        // I/O fails or the XML does not fit these classes, and null is returned
                        // after logging.
                        learningMaterialList = mSerial.read(LearningMaterialList.class, source);
                }catch (Exception e){
                        Log.e("TAG", "LearningMaterialList File : Exception on DTextBookList");
                        learningMaterialList = null;
                }

                return learningMaterialList;
        }

        /**
         * Same parsing as load(File) but from a stream, with the same null result on failure.
         */
        public static LearningMaterialList load(InputStream source){
                Serializer mSerial = SimpleXmlSerializer.getInstance();
                LearningMaterialList learningMaterialList = null;
                try {
                        learningMaterialList = mSerial.read(LearningMaterialList.class, source);
                }catch (Exception e){
                        Log.e("TAG" , "DTextBookList InpustStream : Exception on DTextBookList");
                        learningMaterialList = null;
                }

                return learningMaterialList;
        }


        /**
         * Returns the field itself, which may be null; edits through the list change this object.
         */
        public List<LearningMateriaIsItem> getLearningMateriaIsItems(){
                return learningMaterialsItem;
        }

        public String getVersion(){
                return version;
        }


        @Root(name = "learningMaterialsItem", strict = false)
        public static class LearningMateriaIsItem{

                /**
                 * id and updated are read from attributes of the item element; the remaining
                 * fields come from child elements.
                 */
                @Attribute(required = false)
                public String id;

                @Attribute(required = false)
                public String updated;

                /**
                 * Element names are taken from the field names, so renaming metadata, sectionList
                 * or downloadUrls changes which XML element binds.
                 */
                @Element(required = false)
                public Metadata metadata;

                @Element(required = false)
                public SectionList sectionList;

                @Element(required = false)
                public DownloadUrls downloadUrls;

                public DownloadUrls getDownloadUrls(){
                        return downloadUrls;
                }

                public String getId(){
                        return id;
                }

                public Metadata getMetadata(){
                        return metadata;
                }

                public SectionList getSectionList(){
                        return sectionList;
                }

                public String getUpdated(){
                        return updated;
                }
        }

        @Root(name = "metadata", strict = false)
        public static class Metadata{

                /**
                 * Every metadata value is optional text; created is not parsed into a date.
                 */
                @Element(required = false)
                public String author;

                @Element(required = false)
                public String created;

                @Element(required = false)
                public String curriculum;

                /**
                 * data = true means this value is written out as CDATA when serialising; when
                 * reading, the element's text becomes the value either way.
                 */
                @Element(required = false, data = true)
                public String description;

                @Element(required = false)
                public String producer;

                @Element(required = false)
                public String publisher;

                @Element(required = false)
                public String rightsHolder;

                @Element(required = false)
                public String subjectCategory;

                @Element(required = false)
                public String title;


                public String getAuthor(){
                        return author;
                }

                public String getCreated(){
                        return created;
                }

                public String getCurriculum(){
                        return curriculum;
                }

                public String getDescription(){
                        return description;
                }

                public String getProducer(){
                        return producer;
                }

                public String getPublisher(){
                        return publisher;
                }

                /**
                 * The getter is named getRightHolder, but the XML element read is rightsHolder.
                 */
                public String getRightHolder(){
                        return rightsHolder;
                }

                public String getSubjectCategory(){
                        return subjectCategory;
                }

                public String getTitle(){
                        return title;
                }

        }

        @Root(name = "sectionList", strict = false)
        public static class SectionList{

                /**
                 * sectionItem elements sit directly inside sectionList; with none, sectionItems
                 * remains null.
                 */
                @ElementList(entry = "sectionItem", inline = true, required = false, type = SectionItem.class)
                public List<SectionItem> sectionItems;

                public List<SectionItem> getSectionItems(){
                        return sectionItems;
                }
        }

        @Root(name = "sectionItem", strict = false)
        public static class SectionItem{
                /**
                 * bookid, filesize, href, id and updated are attributes of sectionItem; title,
                 * coverImage and downloadUrls are child elements.
                 */
                @Attribute(required = false)
                public String bookid;

                @Attribute(required = false)
                public String filesize;

                @Attribute(required = false)
                public String href;

                @Attribute(required = false)
                public String id;

                /**
                 * The section title may arrive as CDATA and is written back as CDATA.
                 */
                @Element(required = false, data = true)
                public String title;

                @Attribute(required = false)
                public String updated;

                @Element(required = false)
                public String coverImage;

                /**
                 * At section level, downloadUrls is a single text value, unlike the structured
                 * DownloadUrls element on the item.
                 */
                @Element(required = false)
                public String downloadUrls;

                public String getBookId(){
                        return bookid;
                }

                public String getCoverImage(){
                        return coverImage;
                }

                public String getDownloadUrls(){
                        return downloadUrls;
                }

                /**
                 * The size stays text; parsing it, and handling null, is left to callers.
                 */
                public String getFilesize(){
                        return filesize;
                }

                public String getHref(){
                        return href;
                }

                public String getId(){
                        return id;
                }

                public String getTitle(){
                        return title;
                }

                public String getUpdated(){
                        return updated;
                }
        }

        @Root(name = "downloadUrls", strict = false)
        public static class DownloadUrls{

                /**
                 * coverImage is plain child text, while commonFiles and dtext are structured
                 * elements with attributes.
                 */
                @Element(required = false)
                public String coverImage;

                @Element(required = false)
                public CommonFiles commonFiles;

                @Element(required = false)
                public Dtext dtext;

                public CommonFiles getCommonFiles(){
                        return commonFiles;
                }

                public String getCoverImage(){
                        return coverImage;
                }

                public Dtext getDtext(){
                        return dtext;
                }

        }

        @Root(name = "dtext", strict = false)
        public static class Dtext{

                @Attribute(required = false)
                public String filesize;

                @Text(required = false)
                public String value;

                public String getFilesize(){
                        return filesize;
                }

                public String getValue(){
                        return value;
                }
        }

        @Root(name = "commonFiles", strict = false)
        public static class CommonFiles{

                /**
                 * commonFiles carries filesize and updated attributes, while dtext carries only
                 * filesize.
                 */
                @Attribute(required = false)
                public String filesize;

                @Attribute(required = false)
                public String updated;

                /**
                 * This is the text inside commonFiles, and it is null when the element is empty or
                 * missing.
                 */
                @Text(required = false)
                public String value;

                public String getFilesize(){
                        return filesize;
                }

                public String getUpdated(){
                        return updated;
                }

                public String getValue(){
                        return value;
                }
        }
}
