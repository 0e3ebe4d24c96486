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
 * This root is strict by default, unlike the nested classes. An unknown child or attribute at this
 * level makes reading throw, and load then returns null.
 */
@Root(name="AnnotationRepository")
public class AnnotationRepository {

	private static final String TAG = "AnnotationRepository";
	/**
	 * This attribute is required, so a root without a version attribute fails to read and load
	 * returns null.
	 */
	@Attribute
	public String version;	// 버전
	
	/**
	 * This element is required as well, so a missing AnnotationList also makes the whole load
	 * return null.
	 */
	@Element(name="AnnotationList")
	public AnnotationList annotationList;
	
	public AnnotationList getAnnotationList() {
		return this.annotationList;
	}
	public String getVersion() {
		return this.version;
	}
	
	/**
	 * Written documents declare this namespace on the AnnotationList element.
	 */
	@Namespace(reference="http://rensalor.com/ebook/annotation/1.0/")
	@Root(name="AnnotationList", strict=false)
	public static class AnnotationList {
		/**
		 * bookType and targetBookId are both required attributes. If either is missing, the read
		 * fails.
		 */
		@Attribute
		public String bookType;	// 원본 책의 형식
		@Attribute
		public String targetBookId;	// 주석 정보와 연결된 원본 책의 식별자
		
		@Element(name="LastestAccessPage", required=false)
		public LastestAccessPage lastestAccessPage;
		
		/**
		 * This list is inline, so each AnnotationGroup sits directly under AnnotationList with no
		 * wrapper element. Because the list is optional, a document with no groups loads it as
		 * null rather than as an empty list, and callers of getAnnotationGroups must check for
		 * null.
		 */
		@ElementList(inline=true, entry="AnnotationGroup", type=AnnotationGroup.class, required=false)
		public List<AnnotationGroup> annotationGroups;
		
		/**
		 * Constructs a AnnotationList with data.
		 * @param bookType The bookType.
		 * @param targetBookId The targetBookId.
		 * @param annotationGroups The annotationGroups.
		 * @param pageNumber The page_number.
		 */
		public AnnotationList(String bookType, String targetBookId,
				List<AnnotationGroup> annotationGroups, String pageNumber) {
			this.bookType = bookType;
			this.targetBookId = targetBookId;
			// The caller's list is stored as is, not copied, so later changes to that list show up
			// in this object and in anything written from it.
			this.annotationGroups = annotationGroups;
			// A LastestAccessPage is always created, even for a null pageNumber. In that case it
			// is written as an element without its attribute, since the attribute is optional.
			this.lastestAccessPage = new LastestAccessPage(pageNumber);
		}
		public AnnotationList() {
		
		}
		
		/**
		 * Returns a AnnotationGroup list.
		 * @return The annotationGroups.
		 * */
		public List<AnnotationGroup> getAnnotationGroups() {
			return this.annotationGroups;
		}
		/**
		 * Returns a book type.
		 * @return The book_type.
		 * */
		public String getBookType() {
			return this.bookType;
		}
		/**
		 * Returns a lastest access page.
		 * @return The pagenumber.
		 * */
		public LastestAccessPage getLastestAccessPage() {
			return this.lastestAccessPage;
		}
		/**
		 * Returns a target book id.
		 * @return The target_book_id.
		 * */
		public String getTargetBookId() {
			return this.targetBookId;
		}
	}
	
	/**
	 * Root Element : AnnotationGroup
	 * Child Element : Annotation
	 * */
	@Root(name="AnnotationGroup", strict=false)
	public static class AnnotationGroup {
		/**
		 * The group type is a required attribute, so one AnnotationGroup without it makes the
		 * whole document fail to load.
		 */
		@Attribute
		public String type;
		/**
		 * The same rule applies as for groups: with no Annotation children this stays null, not
		 * empty.
		 */
		@ElementList(inline=true, entry="Annotation", type=Annotation.class, required=false)
		public List<Annotation> annotations = null;
		
		/**
		 * Constructs a AnnotationGroup with data.
		 * @param type The type.
		 * @param annotations The annotations.
		 */
		public AnnotationGroup(String type,
				List<Annotation> annotations) {
			this.type = type;
			this.annotations = annotations;
		}
		public AnnotationGroup() {
			
		}
		
		/**
		 * Returns a list of Annotations.
		 * @return The annotations.
		 * */
		public List<Annotation> getAnnotations() {
			return this.annotations;
		}
		/**
		 * Returns a type.
		 * @return The type.
		 * */
		public String getType() {
			return this.type;
		}
	}
	
	/**
	 * Root Element : Annotation
	 * Child Element : Target, Body
	 * */
	@Root(name="Annotation", strict=false)
	public static class Annotation {
		/**
		 * Every attribute and child of Annotation is optional, so any getter here may return null
		 * for a loaded document.
		 */
		@Attribute(required=false)
		public String annotationId;
		@Attribute(required=false)
		public String annotated;
		@Attribute(required=false)
		public String modified;
		@Attribute(required=false)
		public String type;
		@Attribute(required=false)
		public String state;
		@Element(name="Target", required=false)
		public Target target;
		@Element(name="Body", required=false)
		public Body body;	// 주석 body
		@Attribute(required=false)
		public String action;
		
		/**
		 * Constructs a Annotation with data.
		 * @param annotationId The annotationId.
		 * @param annotated The annotated.
		 * @param modified The modified.
		 * @param type The type.
		 * @param state The state.
		 * @param target The target.
		 * @param body The body.
		 * @param action The action.
		 */
		public Annotation(String annotationId, String annotated,
					String modified, String type, String state, Target target,
					Body body, String action) {
			this.annotationId = annotationId;
			this.annotated = annotated;
			this.modified = modified;
			this.type = type;
			this.state = state;
			this.target = target;
			this.body = body;
			this.action = action;
		}

		public Annotation() {
			
		}
		
		/**
		 * Returns a action.
		 * @return The action.
		 * */
		public String getAction() {
			return this.action;
		}
		/**
		 * Returns a annotated.
		 * @return The annotated.
		 * */
		public String getAnnotated() {
			return this.annotated;
		}
		/**
		 * Returns a annotation id.
		 * @return The annotation_id.
		 * */
		public String getAnnotationId() {
			return this.annotationId;
		}
		/**
		 * Returns a Body.
		 * @return The body.
		 * */
		public Body getBody() {
			return this.body;
		}
		/**
		 * Returns a modified.
		 * @return The modified.
		 * */
		public String getModified() {
			return this.modified;
		}
		/**
		 * Returns a state.
		 * @return The state.
		 * */
		public String getState() {
			return this.state;
		}
		/**
		 * Returns a Target.
		 * @return The target.
		 * */
		public Target getTarget() {
			return this.target;
		}
		/**
		 * Returns a type.
		 * @return The type.
		 * */
		public String getType() {
			return this.type;
		}
	}

	/**
	 * Root Element : Body
	 * Child Element : AnnotationTitle, AnnotationText, AnnotationColor, AnnotationBookmark,
	 * AnnotationFile, AnnotationUrl, AttachedFiles
	 * */
	@Root(name = "Body", strict=false)
	public static class Body {
		/**
		 * data=true writes the value as a CDATA section, so markup characters in titles and text
		 * are kept verbatim. Color and bookmark below are written as ordinary escaped text.
		 */
		@Element(name="AnnotationTitle", data=true, required=false)
		public String annotationTitle;
		@Element(name="AnnotationText", data=true, required=false)
		public String annotationText;
		@Element(name="AnnotationColor", required=false)
		public String annotationColor;
		@Element(name="AnnotationBookmark", required=false)
		public String annotationBookmark;
		@Element(name="AnnotationFile", required=false)
		public AnnotationFile annotationFile;
		@Element(name="AnnotationUrl", required=false)
		public AnnotationUrl annotationUrl;
		@Element(name="AttachedFiles", required=false)
		public AttachedFiles attachedFiles;
		
		/**
		 * Constructs a Body with data.
		 * @param annotationTitle The annotationTitle.
		 * @param annotationColor The annotationColor.
		 * @param annotationFile The annotationFile.
		 */
		public Body(String annotationTitle,
				String annotationColor, AnnotationFile annotationFile) {
			// Body(String, String, String), Body(String, String, AnnotationUrl) and Body(String,
			// String, AnnotationFile) differ only in the type of their third parameter, so a bare
			// null there does not compile without a cast. The same holds for Body(String) and
			// Body(AnnotationFile).
			this.annotationTitle = annotationTitle;
			this.annotationColor = annotationColor;
			this.annotationFile = annotationFile;
		}
		/**
		 * Constructs a Body with data.
		 * @param annotationTitle The annotationTitle.
		 * @param annotationColor The annotationColor.
		 * @param annotationText The annotationText.
		 */
		public Body(String annotationTitle, String annotationColor, String annotationText) {
			this.annotationTitle = annotationTitle;
			this.annotationColor = annotationColor;
			this.annotationText = annotationText;
			// Only this overload fixes the bookmark to "N". The four-argument String overload lets
			// the caller choose the value, and all other overloads leave it null, so it is omitted
			// when written.
			this.annotationBookmark = "N";
		}
		/**
		 * Constructs a Body with data.
		 * @param annotationTitle The annotationTitle.
		 * @param annotationText The annotationText.
		 * @param annotationFile The annotationFile.
		 * @param attachedFiles The attachedFiles.
		 */
		public Body(String annotationTitle, String annotationText,
				AnnotationFile annotationFile, AttachedFiles attachedFiles) {
			this.annotationTitle = annotationTitle;
			this.annotationText = annotationText;
			this.annotationFile = annotationFile;
			this.attachedFiles = attachedFiles;
		}
		/**
		 * Constructs a Body with data.
		 * @param annotationTitle The annotationTitle.
		 * @param annotationText The annotationText.
		 * @param annotationFile The annotationFile.
		 * @param annotationUrl The annotationUrl.
		 * @param attachedFiles The attachedFiles.
		 */
		public Body(String annotationTitle,
				String annotationText, AnnotationFile annotationFile,
				AnnotationUrl annotationUrl, AttachedFiles attachedFiles) {
			this.annotationTitle = annotationTitle;
			this.annotationText = annotationText;
			this.annotationFile = annotationFile;
			this.annotationUrl = annotationUrl;
			this.attachedFiles = attachedFiles;
		}
		/**
		 * Constructs a Body with data.
		 * @param annotationTitle The annotationTitle.
		 * @param annotationColor The annotationColor.
		 * @param annotationUrl The annotationUrl.
		 */
		public Body(String annotationTitle, String annotationColor,
				AnnotationUrl annotationUrl) {
			this.annotationTitle = annotationTitle;
			this.annotationColor = annotationColor;
			this.annotationUrl = annotationUrl;
		}
		/**
		 * Constructs a Body with data.
		 * @param annotationTitle The annotationTitle.
		 * @param annotationColor The annotationColor.
		 * @param annotationUrl The annotationUrl.
		 * @param annotationFile The annotationFile.
		 */
		public Body(String annotationTitle, String annotationColor,
				AnnotationUrl annotationUrl, AnnotationFile annotationFile) {
			this.annotationTitle = annotationTitle;
			this.annotationColor = annotationColor;
			this.annotationUrl = annotationUrl;
			this.annotationFile = annotationFile;
		}
		/**
		 * Constructs a Body with data.
		 * @param annotationTitle The annotationTitle.
		 */
		public Body(String annotationTitle) {
			this.annotationTitle = annotationTitle;
		}
		/**
		 * Constructs a Body with data.
		 * @param annotationTitle The annotationTitle.
		 * @param annotationColor The annotationColor.
		 */
		public Body(String annotationTitle, String annotationColor) {
			this.annotationTitle = annotationTitle;
			this.annotationColor = annotationColor;
		}
		/**
		 * Constructs a Body with data.
		 * @param annotationTitle The annotationTitle.
		 * @param annotationColor The annotationColor.
		 * @param annotationText The annotationText.
		 * @param annotationBookmark The annotationBookmark.
		 */
		public Body(String annotationTitle, String annotationColor,
				String annotationText, String annotationBookmark) {
			this.annotationTitle = annotationTitle;
			this.annotationColor = annotationColor;
			this.annotationText = annotationText;
			this.annotationBookmark = annotationBookmark;
		}
		/**
		 * Constructs a Body with data.
		 * @param annotationFile The annotationFile.
		 */
		public Body(AnnotationFile annotationFile) {
			this.annotationFile = annotationFile;
		}
		public Body() {
			
		}
		
		/**
		 * Returns a String value of AnnotationBookmark.
		 * @return The bookmark.
		 * */
		public String getAnnotationBookmark() {
			return this.annotationBookmark;
		}
		/**
		 * Returns a String value of AnnotationColor.
		 * @return The annotationColor.
		 * */
		public String getAnnotationColor() {
			return this.annotationColor;
		}
		/**
		 * Returns a AnnotationFile object.
		 * @return The annotationFile.
		 * */
		public AnnotationFile getAnnotationFile() {
			return this.annotationFile;
		}
		/**
		 * Returns a String value of AnnotationText.
		 * @return The annotationText.
		 * */
		public String getAnnotationText() {
			return this.annotationText;
		}
		/**
		 * Returns a String value of AnnotationTitle.
		 * @return The annotationTitle.
		 * */
		public String getAnnotationTitle() {
			return this.annotationTitle;
		}
		/**
		 * Returns a AnnotationUrl object.
		 * @return The annotationUrl.
		 * */
		public AnnotationUrl getAnnotationUrl() {
			return this.annotationUrl;
		}
		/**
		 * Returns a AttachedFiles object.
		 * @return The attachedFiles.
		 * */
		public AttachedFiles getAttachedFiles() {
			return this.attachedFiles;
		}
	}
	
	/**
	 * Root Element : AnnotationFile
	 * Child Element : String
	 * */
	@Root(name = "AnnotationFile", strict=false)
	public static class AnnotationFile {
		/**
		 * The value is the element's own text, written as CDATA.
		 */
		@Text(data=true, required=false)
		public String value;
		
		/**
		 * Constructs a AnnotationFile with data.
		 * @param value The value.
		 */
		public AnnotationFile(String value) {
			this.value = value;
		}
		public AnnotationFile() {
			
		}
		
		/**
		 * Returns a value.
		 * @return The value.
		 * */
		public String getAnnotationFile() {
			return this.value;
		}
	}
	
	/**
	 * Root Element : AnnotationUrl
	 * Child Element : String
	 * */
	@Root(name = "AnnotationUrl", strict=false)
	public static class AnnotationUrl {
		@Text(data=true, required=false)
		public String value;
		
		/**
		 * Constructs a AnnotationUrl with data.
		 * @param value The value.
		 */
		public AnnotationUrl(String value) {
			this.value = value;
		}
		public AnnotationUrl() {
			
		}
		
		/**
		 * Returns a value.
		 * @return The value.
		 * */
		public String getAnnotationUrl() {
			return this.value;
		}
	}
	
	/**
	 * Root Element : AttachedFiles
	 * Child Element : AttachedFile
	 * */
	@Root(name = "AttachedFiles", strict=false)
	public static class AttachedFiles {
		/**
		 * The same rule applies here. getCount below treats that null as zero entries.
		 */
		@ElementList(inline=true, entry="AttachedFile", type=AttachedFile.class, required=false)
		public List<AttachedFile> attachedFiles = null;
		
		/**
		 * Constructs a AttachedFiles with data.
		 * @param attachedFiles The attachedFiles.
		 */
		public AttachedFiles(List<AttachedFile> attachedFiles) {
			this.attachedFiles = attachedFiles;
		}
		public AttachedFiles() {
			
		}
		
		/**
		 * Returns a AttachedFile objects.
		 * @return The attachedFiles.
		 * */
		public List<AttachedFile> getAttachedFiles() {
			return this.attachedFiles;
		}
		
		/**
		 * Returns a attachedFiles size.
		 * @return The attachedFiles size.
		 * */
		public int getCount() {
			// Returns 0 both when the list is null and when it is empty.
			int nCount = 0;
			if (attachedFiles != null) {
				nCount = attachedFiles.size();
			}
			
			return nCount;
		}
	}
	
	/**
	 * Root Element : AttachedFile
	 * Child Element : String
	 * */
	@Root(name = "AttachedFile", strict=false)
	public static class AttachedFile {
		@Text(data=true, required=false)
		public String value;
		
		/**
		 * Constructs a AttachedFile with data.
		 * @param value The value.
		 */
		public AttachedFile(String value) {
			this.value = value;
		}
		public AttachedFile() {
			
		}
		
		/**
		 * Returns a value.
		 * @return The value.
		 * */
		public String getAttachedFile() {
			return this.value;
		}
	}
	
	/**
	 * Root Element : Target
	 * Child Element : PageSelector, RangeSelector, SelectionText, SectionTitle, PageNumber
	 * */
	@Root(name="Target", strict = false)
	public static class Target {
		/**
		 * The type is optional and is not checked against which selector is present, so any
		 * combination of the five children may load.
		 */
		@Attribute(required=false)
		public String type;
		
		@Element(name="PageSelector", required=false)
		public PageSelector pageSelector;

		@Element(name="RangeSelector", required=false)
		public RangeSelector rangeSelector;
		
		@Element(name="SelectionText", required=false)
		public SelectionText selectionText;
		
		@Element(name="SectionTitle", required=false)
		public SectionTitle sectionTitle;
		
		@Element(name="PageNumber", required=false)
		public PageNumber pageNumber;
		
		/**
		 * Constructs a Target with data.
		 * @param type The type.
		 * @param pageSelector The pageSelector.
		 * @param sectionTitle The sectionTitle.
		 * @param pageNumber The pageNumber.
		 */
		public Target(String type, PageSelector pageSelector,
				SectionTitle sectionTitle, PageNumber pageNumber) {
			this.type = type;
			this.pageSelector = pageSelector;
			this.sectionTitle = sectionTitle;
			this.pageNumber = pageNumber;
		}
		/**
		 * Constructs a Target with data.
		 * @param type The type.
		 * @param rangeSelector The rangeSelector.
		 * @param selectionText The selectionText.
		 * @param sectionTitle The sectionTitle.
		 * @param pageNumber The pageNumber.
		 */
		public Target(String type, RangeSelector rangeSelector, SelectionText selectionText,
				SectionTitle sectionTitle, PageNumber pageNumber) {
			this.type = type;
			this.rangeSelector = rangeSelector;
			this.selectionText = selectionText;
			this.sectionTitle = sectionTitle;
			this.pageNumber = pageNumber;
		}
		/**
		 * Constructs a Target with data.
		 * @param type The type.
		 */
		public Target(String type) {
			this.type = type;
		}
		public Target() {
			
		}
		
		/**
		 * Returns a PageNumber.
		 * @return The pageNumber.
		 * */
		public PageNumber getPageNumber() {
			return this.pageNumber;
		}
		/**
		 * Returns a PageSelector.
		 * @return The pageSelector.
		 * */
		public PageSelector getPageSelector() {
			return this.pageSelector;
		}
		/**
		 * Returns a RangeSelector.
		 * @return The rangeSelector.
		 * */
		public RangeSelector getRangeSelector() {
			return this.rangeSelector;
		}
		/**
		 * Returns a SectionTitle.
		 * @return The sectionTitle.
		 * */
		public SectionTitle getSectionTitle() {
			return this.sectionTitle;
		}
		/**
		 * Returns a SelectionText.
		 * @return The selectionText.
		 * */
		public SelectionText getSelectionText() {
			return this.selectionText;
		}
		/**
		 * Returns a type.
		 * @return The type.
		 * */
		public String getType() {
			return this.type;
		}
	}
	
	/**
	 * Root Element : PageSelector
	 * Child Element : String
	 * */
	@Root(name="PageSelector", strict = false)
	public static class PageSelector {
		@Attribute(required=false)
		public String type;
		
		/**
		 * The page number is the element's text, written without CDATA, unlike SelectionText and
		 * SectionTitle.
		 */
		@Text(required=false)
		public String pageNumber;
		
		/**
		 * Constructs a PageSelector with data.
		 * @param pageNumber The pageNumber.
		 */
		public PageSelector(String pageNumber) {
			// This constructor always sets the type to "pagenumber". The no-argument constructor
			// leaves the type null, which is also what a PageSelector read without that attribute
			// holds.
			this.type = "pagenumber";
			this.pageNumber = pageNumber;
		}
		public PageSelector() {
			
		}
		
		/**
		 * Returns a pagenumber.
		 * @return The pageNumber.
		 * */
		public String getPageNumber() {
			return this.pageNumber;
		}
		/**
		 * Returns a type.
		 * @return The type.
		 * */
		public String getType() {
			return this.type;
		}
	}
	
	/**
	 * Root Element : RangeSelector
	 * Child Element : Resource, Start, End
	 * */
	@Root(name="RangeSelector", strict=false)
	public static class RangeSelector {
		@Attribute(required=false)
		public String type;
		
		@Element(name="Resource", required=false)
		public String resource;
		
		@Element(name="Start", required=false)
		public String start;
		
		@Element(name="End", required=false)
		public String end;

		/**
		 * Constructs a RangeSelector with data.
		 * @param resource The resource.
		 * @param start The start.
		 * @param end The end.
		 */
		public RangeSelector(String resource, String start, String end) {
			// The three-argument constructor fixes the type to "characterindex", while the
			// four-argument one takes it from the caller. Resource, Start and End are kept as
			// strings and never parsed here.
			this.type = "characterindex"; 
			this.resource = resource;
			this.start = start;
			this.end = end;
		}
		
		/**
		 * Constructs a RangeSelector with data.
		 * @param type The type.
		 * @param resource The resource.
		 * @param start The start.
		 * @param end The end.
		 */
		public RangeSelector(String type, String resource, String start, String end) {
			this.type = type;
			this.resource = resource;
			this.start = start;
			this.end = end;
		}
		public RangeSelector() {
			
		}
		
		/**
		 * Returns a end.
		 * @return The end.
		 * */
		public String getEnd() {
			return this.end;
		}
		/**
		 * Returns a resource.
		 * @return The resource.
		 * */
		public String getResource() {
			return this.resource;
		}
		/**
		 * Returns a start.
		 * @return The start.
		 * */
		public String getStart() {
			return this.start;
		}
		/**
		 * Returns a type.
		 * @return The type.
		 * */
		public String getType() {
			return this.type;
		}
	}
	
	/**
	 * Root Element : SelectionText
	 * Child Element : String
	 * */
	@Root(name="SelectionText", strict = false)
	public static class SelectionText {
		@Text(data=true, required=false)
		public String selectionText;
		
		/**
		 * Constructs a SelectionText with data.
		 * @param selectionText The selectionText.
		 */
		public SelectionText(String selectionText) {
			this.selectionText = selectionText;
		}
		public SelectionText() {
			
		}
		
		/**
		 * Returns a selectionText.
		 * @return The selectionText.
		 * */
		public String getSelectionText() {
			return this.selectionText;
		}
	}
	
	/**
	 * Root Element : SectionTitle
	 * Child Element : String
	 * */
	@Root(name="SectionTitle", strict = false)
	public static class SectionTitle {
		@Text(data=true, required=false)
		public String sectionTitle;
		
		/**
		 * Constructs a SectionTitle with data.
		 * @param sectionTitle The sectionTitle.
		 */
		public SectionTitle(String sectionTitle) {
			this.sectionTitle = sectionTitle;
		}
		public SectionTitle() {
			
		}
		
		/**
		 * Returns a sectionTitle.
		 * @return The sectionTitle.
		 * */
		public String getSectionTitle() {
			return this.sectionTitle;
		}
	}
	
	/**
	 * Root Element : PageNumber
	 * Child Element : String
	 * */
	@Root(name="PageNumber", strict = false)
	public static class PageNumber {
		/**
		 * The value starts as an empty string only with the no-argument constructor. The
		 * one-argument constructor stores whatever it is given, null included.
		 */
		@Text(required=false)
		public String pageNumber = "";
		
		/**
		 * Constructs a PageNumber with data.
		 * @param pageNumber The pageNumber.
		 */
		public PageNumber(String pageNumber) {
			this.pageNumber = pageNumber;
		}
		public PageNumber() {
			
		}
		
		/**
		 * Returns a pageNumber.
		 * @return The pageNumber.
		 * */
		public String getPageNumber() {
			return this.pageNumber;
		}
	}

	/**
	 * Root Element : LatestAccessPage
	 * Attribute : pagenumber
	 * */
	@Root(name="LatestAccessPage", strict = false)
	public static class LastestAccessPage {
		/**
		 * The page number is held as an attribute named "pagenumber", not as element text, unlike
		 * PageNumber and PageSelector.
		 */
		@Attribute(required=false)
		public String pagenumber;
		
		/**
		 * Constructs a pagenumber with data.
		 * @param pagenumber The pagenumber.
		 */
		public LastestAccessPage(String pagenumber) {
			this.pagenumber = pagenumber;
		}
		public LastestAccessPage() {
			
		}
		
		/**
		 * Returns a pagenumber.
		 * @return The pagenumber.
		 * */
		public String getPageNumber() {
			return this.pagenumber;
		}
	}
	
	/**
	 * Returns null when the file cannot be read or parsed, or when a required attribute or element
	 * is missing. Only the overload name is logged, not the exception.
	 */
	public static AnnotationRepository load(File file) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			// Simple builds every class here through its no-argument constructor and then fills
			// the public fields, so each nested class must keep such a constructor.
			return serializer.read(AnnotationRepository.class, file);
		} catch (Exception e) {
			Log.e(TAG, "load(File) : Exception");
		}
		return null;
	}
	
	/**
	 * This overload follows the same contract as load(File): it returns null on any failure.
	 */
	public static AnnotationRepository load(InputStream is) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			return serializer.read(AnnotationRepository.class, is);
		} catch (Exception e) {
			Log.e(TAG, "load(InputStream) : Exception");
		}
		return null;
	}
}
