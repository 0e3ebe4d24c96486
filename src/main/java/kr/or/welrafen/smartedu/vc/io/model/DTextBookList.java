/*
 * Maps an XML list of digital textbooks, rooted at digitalTextbookList, onto nested plain objects
 * with the Simple XML library. The tree has the same shape as DTextBookDownloadList: a root with a
 * version and inline items, where each item has metadata, download locations and sections. All
 * mappings are lenient, so unknown nodes are ignored and missing ones become null. load parses a
 * file or stream in one call and returns null on any failure.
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

@Namespace(reference="http://rensalor.com/smartedumessages/1.0/")
@Root(name="digitalTextbookList", strict=false)
public class DTextBookList {
	/**
	 * Optional root attribute, kept as text; null when missing.
	 */
	@Attribute(required=false)
	public String version;

	/**
	 * Entries appear directly under the root. An empty document can leave this null, so null-check
	 * it before iterating.
	 */
	@ElementList(entry="digitalTextbookItem", type = DTextBookItem.class, inline=true, required=false)
	public List<DTextBookItem> dTextBookItems = null;

	/**
	 * Parses the file into a new instance. Any exception is logged under a fixed message, the
	 * cause is not logged, and null is returned.
	 */
	public static DTextBookList load(File file) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			return serializer.read(DTextBookList.class, file);
		} catch (Exception e) {
			Log.e("DTextBookList", "load(File) : Exception");
		}

		return null;
	}

	/**
	 * Stream version of load(File), with the same null result when parsing fails.
	 */
	public static DTextBookList load(InputStream is) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			return serializer.read(DTextBookList.class, is);
		} catch (Exception e) {
			Log.e("DTextBookList", "load(InputStream) : Exception");
		}

		return null;
	}

	public List<DTextBookItem> getDTextBookItems() {
		return dTextBookItems;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Attributes supply id and updated; metadata, downloadUrls and sectionList are child elements,
	 * each null when absent.
	 */
	@Root(name="digitalTextbookItem", strict=false)
	public static class DTextBookItem {
	
		@Element(required=false)
		public DownloadUrls downloadUrls;
	
		@Attribute(required=false)
		public String id;
	
		@Element(required=false)
		public Metadata metadata;
	
		@Element(required=false)
		public SectionList sectionList;
	
		@Attribute(required=false)
		public String updated;
	
		public DTextBookItem() {}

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
	
	/**
	 * Fields match child element names; description is flagged as character data, which makes
	 * Simple write it as CDATA.
	 */
	@Root(name="metadata", strict=false)
	public static class Metadata {
	
		@Element(required=false)
		public String author;
	
		@Element(required=false)
		public String created;
	
		@Element(required=false)
		public String curriculum;
	
		@Element(data=true, required=false)
		public String description;
	
		@Element(required=false)
		public String producer;
		
	
		@Element(required=false)
		public String publisher;
		
		
		@Element(required=false)
		public String rightsHolder;
		
		@Element(required=false)
		public String subjectCategory;
		
		@Element(required=false)
		public String title;
		
		public Metadata(){}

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
	
	/**
	 * coverImage is read as text, while dtext and commonFiles map to their own classes so their
	 * filesize attributes are read too.
	 */
	@Root(name="downloadUrls", strict=false)
	public static class DownloadUrls {
	
		@Element(required=false)
		public CommonFiles commonFiles;
	
		@Element(required=false)
		public String coverImage;
	
		@Element(required=false)
		public Dtext dtext;
	
		public DownloadUrls() {}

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
	 * Element text goes to value and the filesize attribute to filesize; both stay strings.
	 */
	@Root(name="dtext", strict=false)
	public static class Dtext {
	
		@Attribute(required=false)
		public String filesize;
	
		@Text(required=false)
		public String value;
	
		public Dtext() {}
	
		public String getFilesize() {
			return filesize;
		}
	
		public String getValue() {
			return this.value;
		}
	}
	
	/**
	 * Same as Dtext, with an added updated attribute.
	 */
	@Root(name="commonFiles", strict=false)
	public static class CommonFiles {
	
		@Attribute(required=false)
		public String filesize;
	
		@Attribute(required=false)
		public String updated;
	
		@Text(required=false)
		public String value;
	
		public CommonFiles() {}
	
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
	 * Wraps inline sectionItem entries; sectionItems is null if there are none.
	 */
	@Root(name="sectionList", strict=false)
	public static class SectionList {
		
		@ElementList(entry="sectionItem", type = SectionItem.class, inline=true, required=false)
		public List<SectionItem> sectionItems;

		public List<SectionItem> getSectionItems() {
			return sectionItems;
		}

	}
	
	/**
	 * Five attributes and three child elements. downloadUrls here is plain text, not the
	 * DownloadUrls class used at item level.
	 */
	@Root(name="sectionItem", strict=false)
	public static class SectionItem {	
		
		@Attribute(required=false)
		public String bookid;
	
		@Element(required=false)
		public String coverImage;
	
		@Element(required=false)
		public String downloadUrls;
	
		@Attribute(required=false)
		public String filesize;
	
		@Attribute(required=false)
		public String href;
	
		@Attribute(required=false)
		public String id;
	
		@Element(data=true, required=false)
		public String title;
	
		@Attribute(required=false)
		public String updated;
	
		public SectionItem(){}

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
