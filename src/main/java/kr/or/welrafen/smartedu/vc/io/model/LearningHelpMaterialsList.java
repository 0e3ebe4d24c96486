/*
 * Reads a learning-help-materials document shaped like the textbook list, with inline
 * learningHelpMaterialsItem entries holding metadata, download URLs and sections. Unlike that
 * model, every field is optional and every level is non-strict, so partial or extended documents
 * still load with missing parts left null. It also adds size attributes to the book zip, the
 * common files and the sections. The nested types are separate classes from the same-named ones in
 * DTextBookListMake2 and cannot stand in for them. Both load overloads build a new instance from
 * the class with the shared serializer and return null after logging on any exception.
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

@Root(name = "learningHelpMaterialsList", strict = false)
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class LearningHelpMaterialsList {
	
	@Attribute(required = false)
	public String version;
	
	/**
	 * Null, not empty, when the document holds no items.
	 */
	@ElementList(entry = "learningHelpMaterialsItem", type = LearningHelpMaterialsItem.class, inline = true, required = false)
	public List<LearningHelpMaterialsItem> learningHelpMaterialsItem = null;
	
	public List<LearningHelpMaterialsItem> getLearningHelpMaterialsItems() {
		return learningHelpMaterialsItem;
	}

	public String getVersion() {
		return version;
	}

	public LearningHelpMaterialsList() {
			
	}
		
	/**
	 * Any exception from the read, including I/O errors on the file, is logged with a fixed
	 * message and turned into null.
	 */
	public static LearningHelpMaterialsList load(File file) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			return serializer.read(
					LearningHelpMaterialsList.class, file);			
		} catch (Exception e) {
			Log.e("TAG", "LearningMaterialList File : Exception on DTextBookList");
			return null;
		}
	}
	
	/**
	 * Same as the File overload, reading from the stream instead.
	 */
	public static LearningHelpMaterialsList load(InputStream inputStream) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			return serializer.read(
					LearningHelpMaterialsList.class, inputStream);
		} catch (Exception e) {
			Log.e("TAG", "DTextBookList InpustStream : Exception on DTextBookList");
			return null;
		}
	}
	
	@Root(name = "learningHelpMaterialsItem", strict = false)
	public static class LearningHelpMaterialsItem {
		
		@Attribute(required = false)
		public String updated;
		
		@Attribute(required = false)
		public String id;		
		
		/**
		 * Each of the three children may be missing, so getMetadata, getDownloadUrls and
		 * getSectionList can return null, and callers check them before going deeper.
		 */
		@Element(required = false)
		public Metadata metadata;
		
		@Element(required = false)
		public DownloadUrls downloadUrls;
		
		@Element(required = false)
		public SectionList sectionList;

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
	
	@Root(name = "metadata", strict = false)
	public static class Metadata {			
		
		@Element(required = false)
		public String subjectCategory;
		
		@Element(required = false)
		public String title;

		@Element(required = false)
		public String created;
		
		@Element(required = false)
		public String rightsHolder;
		
		@Element(required = false)
		public String author;
		
		@Element(required = false)
		public String publisher;
		
		/**
		 * producer has no counterpart in DTextBookListMake2's Metadata.
		 */
		@Element(required = false)
		public String producer;
		
		@Element(required = false)
		public String curriculum;
						
		@Element(data = true, required = false)
		public String description;

		public String getAuthor() {
			return author;
		}

		public String getCreated() {
			return created;
		}

		public String getCurriculum() {
			return curriculum;
		}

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
		 * Returns rightsHolder under a getter name spelled differently from the field.
		 */
		public String getRightHolder() {
			return rightsHolder;
		}

		public String getSubjectCategory() {
			return subjectCategory;
		}

		public String getTitle() {
			return title;
		}		
		
	}

	@Root(name = "downloadUrls", strict = false)
	public static class DownloadUrls {
		
		/**
		 * Here dtext is an element object, not a string: its text holds the URL and a filesize
		 * attribute sits beside it, so the URL is reached through getDtext().getValue().
		 */
		@Element(required = false)
		public Dtext dtext;
		
		@Element(required = false)
		public String coverImage;
		
		@Element(required = false)
		public CommonFiles commonFiles;
		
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
	
	@Root(name="dtext", strict = false)
	public static class Dtext {

		/**
		 * filesize keeps the attribute's text as is, and nothing here parses it into a number.
		 */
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
	 * Same text-plus-attribute shape as Dtext, with an updated attribute added.
	 */
	@Root(name = "commonFiles", strict = false)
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

	@Root(name = "sectionList", strict = false)
	public static class SectionList {
		
		/**
		 * Null when the sectionList element has no sectionItem children.
		 */
		@ElementList(entry = "sectionItem" , inline = true, type = SectionItem.class, required = false)
		public List<SectionItem> sectionItems;	
		
		public List<SectionItem> getSectionItems() {
			return sectionItems;
		}			
	}

	/**
	 * updated, filesize, id, bookid and href are optional attributes, and title (written as
	 * CDATA), downloadUrls and coverImage are optional children. downloadUrls is a plain string
	 * here, unlike the item-level DownloadUrls object.
	 */
	@Root(name = "sectionItem", strict = false)
	public static class SectionItem {
		
		@Attribute(required = false)
		public String updated;
		
		@Attribute(required = false)
		public String filesize;
		
		@Attribute(required = false)
		public String id;
		
		@Attribute(required = false)
		public String bookid;
		
		@Attribute(required = false)
		public String href;

		@Element(data = true, required = false)
		public String title;
		
		@Element(required = false)
		public String downloadUrls;
		
		@Element(required = false)
		public String coverImage;

		public String getBookId() {
			return bookid;
		}

		public String getCoverImage() {
			return coverImage;
		}

		public String getDownloadUrls() {
			return downloadUrls;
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
}
