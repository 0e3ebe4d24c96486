/*
 * Maps a notice-list XML document onto Java objects with the Simple XML framework. The root
 * element carries an optional version attribute and a flat run of noticeItem elements, and each of
 * those is bound to a DTextNoticeItem. The two static load overloads read from a file or a stream
 * and return null instead of throwing when parsing fails, so callers must check the result before
 * calling getNoticeList or getVersion. Item getters pass most fields through unchanged, but title
 * and content are normalised so that they never return null.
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

/**
 * With strict set to false, elements and attributes that have no matching field are skipped rather
 * than failing the read.
 */
@Root(name = "noticeList", strict = false)
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class DTextNoticeList {

        /**
         * 파일 버전
         */
        @Attribute(required = false)
        public String version;

        /**
         * Inline means the noticeItem elements sit directly under the root with no wrapping list
         * element; when none are present the field keeps its null initial value rather than
         * becoming an empty list.
         */
        @ElementList(entry = "noticeItem", inline = true, required = false, type = DTextNoticeItem.class)
        public List<DTextNoticeItem> noticeItem = null;

        public static DTextNoticeList load(File source){
                Serializer mSerial = SimpleXmlSerializer.getInstance();
                DTextNoticeList booklist = null;
                // Any exception from the read, whether a missing file or XML that does not fit
                // these classes, is caught and logged, and null is returned.
                try {
                        booklist = mSerial.read(DTextNoticeList.class, source);
                }catch (Exception e){
                        Log.e("TAG", "load(File) : Exception / DTextNoticeList");
                        booklist = null;
                }

                return booklist;
        }

        /**
         * Stream variant of load(File), with the same null result on any failure.
         */
        public static DTextNoticeList load(InputStream source){
                Serializer mSerial = SimpleXmlSerializer.getInstance();
                DTextNoticeList booklist = null;
                try {
                        booklist = mSerial.read(DTextNoticeList.class, source);
                }catch (Exception e){
                        Log.e("TAG" , "load(InputStream) : Exception / DTextNoticeList");
                        booklist = null;
                }

                return booklist;
        }

        /**
         * Returns the field itself, which is null when the document had no noticeItem elements.
         */
        public List<DTextNoticeItem> getNoticeList(){
                return noticeItem;
        }

        public String getVersion(){
                return version;
        }


        @Root(name = "noticeItem", strict = false)
        public static class DTextNoticeItem{

                /**
                 * Every child element of an item is optional and absent ones leave the field null.
                 * Dates and seq are kept as unparsed text.
                 */
                @Element(required = false)
                public String seq;

                @Element(required = false)
                public String title;

                @Element(required = false)
                public String content;

                @Element(required = false)
                public String sch_grade;

                @Element(required = false)
                public String create_date;

                @Element(required = false)
                public String expose_start_date;

                @Element(required = false)
                public String expose_end_date;

                @Element(required = false)
                public String expose_status;

                @Element(required = false)
                public String platform;

                public String getSeq() {
                        return seq;
                }

                public String getTitle() {
                        // A missing title becomes an empty string, so callers can display it
                        // without a null check.
                        return title == null ? "" : title;
                }

                public String getContent() {
                         return content == null ? "" : content.replace("&nbsp;", " ").replace("\u00A0", "");
                }

                public String getSch_grade() {
                        return sch_grade;
                }

                public String getCreate_date() {
                        return create_date;
                }

                public String getExpose_start_date() {
                        return expose_start_date;
                }

                public String getExpose_end_date() {
                        return expose_end_date;
                }

                public String getExpose_status() {
                        return expose_status;
                }

                public String getPlatform() {
                        return platform;
                }

        }
}
