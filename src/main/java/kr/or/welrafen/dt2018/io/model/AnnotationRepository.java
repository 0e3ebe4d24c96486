/*
 * Maps an annotation XML document onto a tree of plain objects using Simple XML annotations, and
 * reads that tree back through the two static load methods. Data runs from the repository root to
 * one AnnotationList, which holds book attributes, AnnotationGroups and a last-accessed page. Each
 * group holds Annotations, and each Annotation pairs a Target, saying where in the book it points,
 * with a Body holding its content. The nested types are public-field holders with getters, plus
 * constructors for building a tree in code. A failed load yields null rather than an exception.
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
 * The root is strict by default in Simple XML, so an unknown child element or attribute directly
 * under AnnotationRepository makes the read fail, and load then returns null.
 */
@Root(name = "AnnotationRepository")
public class AnnotationRepository {

    /**
     * Required by default, so a document without an AnnotationList element fails to load as a
     * whole.
     */
    @Element(name = "AnnotationList")
    public AnnotationList annotationList;

    /**
     * Also required by default; a root element missing the version attribute fails the read.
     */
    @Attribute
    public String version;

    // Constructor
    public AnnotationRepository() {
    }

    /**
     * Reads the whole file through the serializer from SimpleXmlSerializer.getInstance(). Any
     * exception is caught and logged with a fixed message that leaves out the exception's details:
     * a missing file, malformed XML or a missing required element or attribute. The method then
     * returns null, so callers must null-check the result.
     */
    public static AnnotationRepository load(File file) {
        Serializer serializer = SimpleXmlSerializer.getInstance();
        AnnotationRepository annotationRepository = null;
        try {
            annotationRepository = serializer.read(kr.or.welrafen.dt2018.io.model.AnnotationRepository.class, file);
        } catch (Exception e) {
            Log.e("AnnotationRepository", "load(File) : Exception");
        }
        return annotationRepository;
    }

    /**
     * Same flow as the File overload but reads from a stream; this method does not close the
     * stream, so the caller keeps ownership of it and must close it.
     */
    public static AnnotationRepository load(InputStream is) {
        Serializer serializer = SimpleXmlSerializer.getInstance();
        AnnotationRepository annotationRepository = null;
        try {
            annotationRepository = serializer.read(kr.or.welrafen.dt2018.io.model.AnnotationRepository.class, is);
        } catch (Exception e) {
            Log.e("AnnotationRepository", "load(InputStream) : Exception");
        }
        return annotationRepository;
    }


    /**
     * Every attribute and child is optional and unknown content is ignored, so a partial
     * Annotation element still loads with the absent fields left null. Values such as annotated
     * and modified stay raw strings and are never parsed here.
     */
    @Root(name = "Annotation", strict = false)
    public static class Annotation {
        @Attribute(required = false)
        public String annotationId;

        @Attribute(required = false)
        public String annotated;

        @Attribute(required = false)
        public String modified;

        @Attribute(required = false)
        public String type;

        @Attribute(required = false)
        public String state;

        @Attribute(required = false)
        public String action;

        @Element(name = "Target", required = false)
        public Target target;

        @Element(name = "Body", required = false)
        public Body body;

        public Annotation() {}

        /**
         * Takes action last although it is written as an attribute alongside the others; argument
         * order matters because seven of the eight parameters are Strings and a swap would compile
         * silently.
         */
        public Annotation(String annotationId, String annotated, String modified, String type, String state, Target target, Body body, String action) {
            this.annotationId = annotationId;
            this.annotated = annotated;
            this.modified = modified;
            this.type = type;
            this.state = state;
            this.target = target;
            this.body = body;
            this.action = action;
        }

        public String getAnnotationId() {
            return annotationId;
        }
        public String getAnnotated() {
            return annotated;
        }
        public String getModified() {
            return modified;
        }
        public String getType() {
            return type;
        }
        public String getState() {
            return state;
        }
        public Target getTarget() {
            return target;
        }
        public Body getBody() {
            return body;
        }
        public String getAction() {
            return action;
        }
    }

    /**
     * The type attribute is required, so a group without it makes the whole document fail to load.
     */
    @Root(name = "AnnotationGroup", strict = false)
    public static class AnnotationGroup {
        @Attribute
        public String type;

        /**
         * Inline means each Annotation appears directly under AnnotationGroup with no wrapping
         * list element. The field starts null, and callers iterating it should allow for null as
         * well as an empty list.
         */
        @ElementList(entry = "Annotation", inline = true, type = Annotation.class, required=false)
        public List<Annotation> annotations = null;

        public AnnotationGroup() { }

        public AnnotationGroup(String type, List<Annotation> annotations) {
            this.type = type;
            this.annotations = annotations;
        }

        public String getType() {
            return type;
        }

        public List<Annotation> getAnnotations() {
            return annotations;
        }
    }

    /**
     * The namespace reference is declared on the AnnotationList element when it is written. Its
     * bookType and targetBookId attributes are both required on read.
     */
    @Namespace(reference="http://rensalor.com/ebook/annotation/1.0/")
    @Root(name = "AnnotationList", strict = false)
    public static class AnnotationList {
        @Attribute
        public String bookType;

        @Attribute
        public String targetBookId;

        @ElementList(entry = "AnnotationGroup", inline = true, type = AnnotationGroup.class, required=false)
        public List<AnnotationGroup> annotationGroups;

        @Element(name = "LastestAccessPage", required = false)
        public LastestAccessPage lastestAccessPage;

        public AnnotationList() { }

        /**
         * Always wraps pageNumber in a new LastestAccessPage, even when it is null. The element is
         * then still written, with its optional pagenumber attribute left out.
         */
        public AnnotationList(String bookType, String targetBookId, List<AnnotationGroup> annotationGroups, String pageNumber) {
            this.bookType = bookType;
            this.targetBookId = targetBookId;
            this.annotationGroups = annotationGroups;
            this.lastestAccessPage = new LastestAccessPage(pageNumber);
        }

        public String getBookType() {
            return bookType;
        }

        public String getTargetBookId() {
            return targetBookId;
        }

        public List<AnnotationGroup> getAnnotationGroups() {
            return annotationGroups;
        }

        public LastestAccessPage getLastestAccessPage() {
            return lastestAccessPage;
        }
    }

    @Root(name = "LatestAccessPage", strict = false)
    public static class LastestAccessPage {
        @Attribute(required = false)
        public String pagenumber;

        public LastestAccessPage() { }

        public LastestAccessPage(String pageNumber) {
            this.pagenumber = pageNumber;
        }

        public String getPageNumber() {
            return pagenumber;
        }
    }

    /**
     * Describes the spot in the book an annotation points at. One constructor builds a page-based
     * target with a PageSelector; another builds a range-based one with a RangeSelector and
     * SelectionText. Both also carry SectionTitle and PageNumber. The one-argument constructor
     * leaves every child null, so only the type attribute is written.
     */
    @Root(name = "Target", strict = false)
    public static class Target {
        @Attribute(required = false)
        public String type;

        @Element(name = "PageSelector", required = false)
        public PageSelector pageSelector;

        @Element(name = "SectionTitle", required = false)
        public SectionTitle sectionTitle;

        @Element(name = "PageNumber", required = false)
        public PageNumber pageNumber;

        @Element(name = "RangeSelector", required = false)
        public RangeSelector rangeSelector;

        @Element(name = "SelectionText", required = false)
        public SelectionText selectionText;

        public Target() {  }

        public Target(String type) {
            this.type = type;
        }

        public Target(String type, PageSelector pageSelector, SectionTitle sectionTitle, PageNumber pageNumber) {
            this.type = type;
            this.pageSelector = pageSelector;
            this.sectionTitle = sectionTitle;
            this.pageNumber = pageNumber;
        }

        public Target(String type, RangeSelector rangeSelector, SelectionText selectionText, SectionTitle sectionTitle, PageNumber pageNumber) {
            this.type = type;
            this.rangeSelector = rangeSelector;
            this.selectionText = selectionText;
            this.sectionTitle = sectionTitle;
            this.pageNumber = pageNumber;
        }

        public String getType() {
            return type;
        }
        public PageSelector getPageSelector() {
            return pageSelector;
        }
        public SectionTitle getSectionTitle() {
            return sectionTitle;
        }
        public PageNumber getPageNumber() {
            return pageNumber;
        }
        public RangeSelector getRangeSelector() {
            return rangeSelector;
        }
        public SelectionText getSelectionText() {
            return selectionText;
        }
    }

    /**
     * Holds the page number as the element's text content, not as an attribute.
     */
    @Root(name = "PageNumber", strict = false)
    public static class PageNumber {
        @Text(required = false)
        public String pageNumber;

        /**
         * Starts with an empty string rather than null, so getPageNumber on an instance built this
         * way returns "".
         */
        public PageNumber() {
            this.pageNumber = "";
        }

        public PageNumber(String pageNumber) {
            this.pageNumber = pageNumber;
        }

        public String getPageNumber() {
            return pageNumber;
        }
    }

    @Root(name = "PageSelector", strict = false)
    public static class PageSelector {
        @Attribute(required = false)
        public String type;

        @Text(required = false)
        public String pageNumber;

        public PageSelector() { }

        /**
         * Fixes the selector type to "pagenumber"; the no-arg constructor used on read leaves type
         * to whatever attribute the document holds.
         */
        public PageSelector(String pageNumber) {
            this.type = "pagenumber";
            this.pageNumber = pageNumber;
        }

        public String getPageNumber() {
            return pageNumber;
        }

        public String getType() {
            return type;
        }
    }

    @Root(name = "RangeSelector", strict = false)
    public static class RangeSelector {
        @Attribute(required = false)
        public String type;

        /**
         * Resource, Start and End are child elements whose text is kept as a String. For example,
         * <Start>12</Start> reads as "12", and no numeric range check is made between start and
         * end.
         */
        @Element(name = "Resource", required = false)
        public String resource;

        @Element(name = "Start", required = false)
        public String start;

        @Element(name = "End", required = false)
        public String end;

        public RangeSelector() { }

        /**
         * Defaults the type to "characterindex"; use the four-argument constructor to give a
         * different type.
         */
        public RangeSelector(String resource, String start, String end) {
            this.type = "characterindex";
            this.resource = resource;
            this.start = start;
            this.end = end;
        }

        public RangeSelector(String type, String resource, String start, String end) {
            this.type = type;
            this.resource = resource;
            this.start = start;
            this.end = end;
        }

        public String getType() {
            return type;
        }

        public String getResource() {
            return resource;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }

    @Root(name = "SelectionText", strict = false)
    public static class SelectionText {
        /**
         * data = true writes the text as a CDATA section, so markup characters in the selected
         * passage go out unescaped.
         */
        @Text(data = true, required = false)
        public String selectionText;

        public SelectionText() {
        }

        public SelectionText(String selectionText) {
            this.selectionText = selectionText;
        }

        public String getSelectionText() {
            return selectionText;
        }
    }

    @Root(name = "SectionTitle", strict = false)
    public static class SectionTitle {
        /**
         * Also written as CDATA, like SelectionText.
         */
        @Text(data = true, required = false)
        public String sectionTitle;

        public SectionTitle() {
        }

        public SectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }
    }

    /**
     * Holds an annotation's content. Each constructor fills a different subset of fields; the rest
     * stay null and, being optional, are left out of the written XML.
     */
    @Root(name = "Body", strict = false)
    public static class Body {
        /**
         * Title and text are written as CDATA, while color and bookmark are plain element text.
         */
        @Element(data = true, name = "AnnotationTitle", required = false)
        public String annotationTitle;

        @Element(name = "AnnotationColor", required = false)
        public String annotationColor;

        @Element(data = true, name = "AnnotationText", required = false)
        public String annotationText;

        @Element(name = "AnnotationBookmark", required = false)
        public String annotationBookmark;

        @Element(name = "AnnotationFile", required = false)
        public AnnotationFile annotationFile;

        @Element(name = "AnnotationUrl", required = false)
        public AnnotationUrl annotationUrl;

        @Element(name = "AttachedFiles", required = false)
        public AttachedFiles attachedFiles;

        public Body() { }

        public Body(String annotationTitle) {
            this.annotationTitle = annotationTitle;
        }

        public Body(String annotationTitle, String annotationColor) {
            this.annotationTitle = annotationTitle;
            this.annotationColor = annotationColor;
        }

        /**
         * Only this overload defaults the bookmark flag to "N"; the other constructors that omit
         * it leave it null, so no AnnotationBookmark element is written.
         */
        public Body(String annotationTitle, String annotationColor, String annotationText) {
            this.annotationTitle = annotationTitle;
            this.annotationColor = annotationColor;
            this.annotationText = annotationText;
            this.annotationBookmark = "N";
        }

        public Body(String annotationTitle, String annotationColor, String annotationText, String annotationBookmark) {
            this.annotationTitle = annotationTitle;
            this.annotationColor = annotationColor;
            this.annotationText = annotationText;
            this.annotationBookmark = annotationBookmark;
        }

        /**
         * Three overloads take two Strings plus one differently typed third argument (String,
         * AnnotationUrl, AnnotationFile). A literal null third argument is ambiguous at compile
         * time and needs a cast.
         */
        public Body(String annotationTitle, String annotationColor, AnnotationUrl annotationUrl) {
            this.annotationTitle = annotationTitle;
            this.annotationColor = annotationColor;
            this.annotationUrl = annotationUrl;
        }

        public Body(String annotationTitle, String annotationColor, AnnotationUrl annotationUrl, AnnotationFile annotationFile) {
            this.annotationTitle = annotationTitle;
            this.annotationColor = annotationColor;
            this.annotationUrl = annotationUrl;
            this.annotationFile = annotationFile;
        }

        public Body(String annotationTitle, String annotationColor, AnnotationFile annotationFile) {
            this.annotationTitle = annotationTitle;
            this.annotationColor = annotationColor;
            this.annotationFile = annotationFile;
        }

        public Body(AnnotationFile annotationFile) {
            this.annotationFile = annotationFile;
        }

        /**
         * Here the second String is the annotation text, not a color, so annotationColor stays
         * null; this differs from the (title, color, url, file) overload above.
         */
        public Body(String annotationTitle, String annotationText, AnnotationFile annotationFile, AttachedFiles attachedFiles) {
            this.annotationTitle = annotationTitle;
            this.annotationText = annotationText;
            this.annotationFile = annotationFile;
            this.attachedFiles = attachedFiles;
        }

        public Body(String annotationTitle, String annotationText, AnnotationFile annotationFile, AnnotationUrl annotationUrl, AttachedFiles attachedFiles) {
            this.annotationTitle = annotationTitle;
            this.annotationText = annotationText;
            this.annotationFile = annotationFile;
            this.annotationUrl = annotationUrl;
            this.attachedFiles = attachedFiles;
        }

        public String getAnnotationTitle() {
            return annotationTitle;
        }

        public String getAnnotationColor() {
            return annotationColor;
        }

        public String getAnnotationText() {
            return annotationText;
        }

        public AttachedFiles getAttachedFiles() {
            return attachedFiles;
        }

        public AnnotationUrl getAnnotationUrl() {
            return annotationUrl;
        }

        public AnnotationFile getAnnotationFile() {
            return annotationFile;
        }

        public String getAnnotationBookmark() {
            return annotationBookmark;
        }
    }

    /**
     * Wraps the attachment list in one AttachedFiles element; inside it each AttachedFile entry
     * sits directly, with no further wrapper.
     */
    @Root(name = "AttachedFiles", strict = false)
    public static class AttachedFiles {
        @ElementList(entry = "AttachedFile", inline = true, type = AttachedFile.class, required=false)
        public List<AttachedFile> attachedFiles = null;

        public AttachedFiles() { }

        public AttachedFiles(List<AttachedFile> attachedFiles) {
            this.attachedFiles = attachedFiles;
        }

        public List<AttachedFile> getAttachedFiles() {
            return attachedFiles;
        }

        /**
         * Counts entries without exposing a null list: a null list gives 0, and a list of three
         * AttachedFile entries gives 3.
         */
        public int getCount() {
            if (attachedFiles != null) {
                return attachedFiles.size();
            }

            return 0;
        }
    }

    @Root(name = "AttachedFile", strict = false)
    public static class AttachedFile {
        /**
         * The attachment value is the element's CDATA text; no attribute is read or written.
         */
        @Text(data = true, required=false)
        public String value;

        public AttachedFile() { }

        public AttachedFile(String value) {
            this.value = value;
        }

        public String getAttachedFile() {
            return value;
        }
    }

    @Root(name = "AnnotationUrl", strict = false)
    public static class AnnotationUrl {
        /**
         * Stores the link as CDATA text, so characters such as & are written without escaping.
         */
        @Text(data = true, required=false)
        public String value;

        public AnnotationUrl() { }

        public AnnotationUrl(String value) {
            this.value = value;
        }

        public String getAnnotationUrl() {
            return value;
        }
    }

    @Root(name = "AnnotationFile", strict = false)
    public static class AnnotationFile {
        /**
         * Stores the file value as CDATA text of the AnnotationFile element.
         */
        @Text(data = true, required=false)
        public String value;

        public AnnotationFile() { }

        public AnnotationFile(String value) {
            this.value = value;
        }

        public String getAnnotationFile() {
            return value;
        }
    }

    public AnnotationList getAnnotationList() {
        return annotationList;
    }

    public String getVersion() {
        return version;
    }
}
