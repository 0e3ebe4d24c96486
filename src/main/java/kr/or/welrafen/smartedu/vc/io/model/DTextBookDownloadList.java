/*
 * Maps an XML textbook download list, rooted at digitalTextbookDownloadList, onto nested plain
 * objects with the Simple XML library. load parses the whole document into this class, which holds
 * inline textbook items. Each item nests metadata, download locations and a section list, each
 * mapped by its own static nested class. Every mapping is non-strict and every field optional, so
 * unknown nodes are skipped and absent ones leave fields null. load returns null when parsing
 * fails, so callers must check the result before walking the tree.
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
@Root(name="digitalTextbookDownloadList", strict=false)
public class DTextBookDownloadList {
	/**
	 * Taken from the root's version attribute as text; stays null when the attribute is absent.
	 */
	@Attribute(required=false)
	public String version;

	/**
	 * Inline, so each digitalTextbookItem sits directly under the root with no wrapper element.
	 * With no such elements the null initializer can remain, so getDTextBookItems may return null
	 * rather than an empty list.
	 */
	@ElementList(entry="digitalTextbookItem", type = DTextBookItem.class, inline=true, required=false)
	public List<DTextBookItem> dTextBookItems = null;

	/**
	 * Any exception, such as a missing file or malformed XML, is caught and logged without its
	 * details, and null is returned instead.
	 */
	public static DTextBookDownloadList load(File file) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			return serializer.read(DTextBookDownloadList.class, file);
		} catch (Exception e) {
			Log.e("DTextBookList", "load(File) : Exception");
		}

		return null;
	}

	/**
	 * Same parse as load(File) but reads from a stream, and it also returns null on any failure.
	 */
	public static DTextBookDownloadList load(InputStream is) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			return serializer.read(DTextBookDownloadList.class, is);
		} catch (Exception e) {
			Log.e("dev01", "load(InputStream) : Exception");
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
	 * id and updated come from attributes and the other three parts from child elements; any of
	 * them is null when its node is missing.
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
	 * Each field is read from the child element with the same name; description is marked as
	 * character data, so Simple writes it inside a CDATA section.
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
	 * coverImage is read as plain text, while dtext and commonFiles are nested elements that also
	 * carry a filesize attribute.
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
	 * The element's text goes to value and its filesize attribute to filesize, both kept as
	 * strings, so callers must parse any number themselves.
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
	 * Read like Dtext, plus an updated attribute.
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
	 * Wrapper around inline sectionItem entries; sectionItems stays null when there are none.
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
	 * bookid, filesize, href, id and updated are attributes; coverImage, downloadUrls and title
	 * are child elements. Here downloadUrls is a single text element, not the nested DownloadUrls
	 * type.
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
