/*
 * Defines a strict XML mapping of a digital textbook list, rooted at digitalTextbookList, that can
 * both read a document and be built in code. The no-argument constructor fills the object with one
 * sample textbook and four sections, so a fresh instance can be written out at once. load builds
 * such an instance, swaps in an empty item list and lets Simple fill it from a file or stream,
 * returning null on any failure. Most classes here keep Simple's strict default and most fields
 * are required, so input that omits those fields or has extra nodes fails to load.
 */
package kr.or.welrafen.smartedu.vc.io.model;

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

@Namespace(reference="http://rensalor.com/smartedumessages/1.0/")
@Root(name="digitalTextbookList")
public class DTextBookListMake1 {
	/**
	 * Required and inline: items sit directly under the root, and a document with no
	 * digitalTextbookItem element fails to read.
	 */
	@ElementList(entry="digitalTextbookItem", type = DTextBookItem.class, inline=true)
	public List<DTextBookItem> dTextBookItems = null;

	/**
	 * Required attribute. A constructed instance writes the default 1.0, and a read replaces it
	 * with the document's value.
	 */
	@Attribute
	public String version = "1.0";

	// Builds a sample list with one textbook item and four sections
	public DTextBookListMake1() {
		// load() builds this sample too, and empties the list before reading into it. The
		// argument order is subjectCategory, title, created, rightsHolder, author, publisher,
		// curriculum, description, which is not field order. For example, "사회 1" becomes the
		// title and "(주)미래엔" the publisher.
		Metadata metadata = new Metadata("사회(역사 포함)/도덕", "사회 1", "2013.02.24", "교육과학기술부", "한국교원대학교 국정교과서사회편찬위원회", "(주)미래엔", "2009 개정", "중학교 2학년 사회 학습자\n구성: 이론 + 문제\n특징 ...");
		// Arguments are updated first, then the element text.
		CommonFiles commonFiles = new CommonFiles("yyyy.mm.dd hh:mm:ss.mmm", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_common.zip");
		// Arguments are dtext, coverImage and commonFiles, in that order.
		DownloadUrls downloadUrls = new DownloadUrls("http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66.zip", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_main.jpg", commonFiles);
		List<SectionItem> items = new ArrayList<SectionItem>();
		// The argument order is updated, id, bookid, href, title, downloadUrls, coverImage. So
		// book_2 becomes the id, the urn:uuid value becomes the bookid and eng_m20_01.epub becomes
		// the href.
		items.add(new SectionItem("yyyy.mm.dd hh:mm:ss.mmm", "book_2", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a01", "eng_m20_01.epub", "1단원. 단원명", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section1.epub", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section1.jpg"));
		items.add(new SectionItem("yyyy.mm.dd hh:mm:ss.mmm", "book_3", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a02", "eng_m20_02.epub", "2단원. 단원명", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section2.epub", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section2.jpg"));
		items.add(new SectionItem("yyyy.mm.dd hh:mm:ss.mmm", "book_4", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a03", "eng_m20_03.epub", "3단원. 단원명", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section3.epub", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section3.jpg"));
		items.add(new SectionItem("yyyy.mm.dd hh:mm:ss.mmm", "book_5", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a04", "eng_m20_04.epub", "4단원. 단원명", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section4.epub", "http://203.0.113.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section4.jpg"));
		// SectionList keeps this list object itself, not a copy.
		SectionList sectionList = new SectionList(items);
		List<DTextBookItem> dTextBookItems = new ArrayList<DTextBookItem>();
		// The order is updated, id, metadata, downloadUrls, sectionList, so the urn:uuid value
		// becomes the item id.
		dTextBookItems.add(new DTextBookItem("yyyy.mm.dd hh:mm:ss.mmm", "urn:uuid:dc4ac376-cfab-11e1-9b23-0800200c9a66", metadata, downloadUrls, sectionList));
		this.dTextBookItems = dTextBookItems;
	}

	/**
	 * Reads into a prepared instance rather than letting Simple construct one. Replacing the
	 * constructor's sample items first means they cannot end up mixed with the items that are
	 * read. Any exception, including a strict-mode mismatch, is logged without detail and turns
	 * into null.
	 */
	public static DTextBookListMake1 load(File file) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			DTextBookListMake1 target = new DTextBookListMake1();
			target.dTextBookItems = new ArrayList<DTextBookItem>();
			return serializer.read(target, file);
		} catch (Exception e) {
			Log.e("TAG", "load(File) : Exception / DTextBookListMake1");
		}

		return null;
	}

	/**
	 * Stream version of load(File), with the same preparation and the same null on failure.
	 */
	public static DTextBookListMake1 load(InputStream is) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			DTextBookListMake1 target = new DTextBookListMake1();
			target.dTextBookItems = new ArrayList<DTextBookItem>();
			return serializer.read(target, is);
		} catch (Exception e) {
			Log.e("TAG", "load(InputStream) : Exception / DTextBookListMake1");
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
	 * Every part is required, so an item that lacks either attribute or any of its three child
	 * elements fails the read.
	 */
	@Root(name="digitalTextbookItem")
	public static class DTextBookItem {
	
		@Element
		public DownloadUrls downloadUrls;
	
		@Attribute
		public String id;
	
		@Element
		public Metadata metadata;
	
		@Element
		public SectionList sectionList;
	
		@Attribute
		public String updated;
	
		public DTextBookItem() {}

		/**
		 * Sets each field from the parameter of the same name; the sample constructor uses it.
		 */
		public DTextBookItem(String updated, String id, Metadata metadata, DownloadUrls downloadUrls, SectionList sectionList) {
			this.updated = updated;
			this.id = id;
			this.metadata = metadata;
			this.downloadUrls = downloadUrls;
			this.sectionList = sectionList;
		}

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
	 * Strict and without a producer field, so a producer element in the input makes the read throw
	 * and load return null. created and rightsHolder are optional; the other six fields must be
	 * present.
	 */
	@Root(name="metadata")
	public static class Metadata {
	
		@Element
		public String author;
	
		@Element(required=false)
		public String created;
	
		@Element
		public String curriculum;
	
		/**
		 * Required; Simple writes it inside a CDATA section.
		 */
		@Element(data=true)
		public String description;
	
		@Element
		public String publisher;
		
		
		@Element(required=false)
		public String rightsHolder;
		
		@Element
		public String subjectCategory;
		
		@Element
		public String title;
		
		public Metadata(){}

		public Metadata(String subjectCategory, String title, String created, String rightsHolder, String author, String publisher, String curriculum, String description) {
			this.subjectCategory = subjectCategory;
			this.title = title;
			this.created = created;
			this.rightsHolder = rightsHolder;
			this.author = author;
			this.publisher = publisher;
			this.curriculum = curriculum;
			this.description = description;
		}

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
	 * The only non-strict class here, so unknown children are skipped. All three children are
	 * required, and dtext is read as plain text.
	 */
	@Root(name="downloadUrls", strict=false)
	public static class DownloadUrls {
	
		@Element
		public String dtext;
	
		@Element
		public String coverImage;
	
		@Element
		public CommonFiles commonFiles;
	
		public DownloadUrls() {}

		public DownloadUrls(String dtext, String coverImage, CommonFiles commonFiles) {
			this.dtext = dtext;
			this.coverImage = coverImage;
			this.commonFiles = commonFiles;
		}

		public CommonFiles getCommonFiles() {
			return commonFiles;
		}

		public String getCoverImage() {
			return coverImage;
		}

		public String getDtext() {
			return dtext;
		}
	
	}
	
	/**
	 * Strict and without filesize, so a filesize attribute on commonFiles fails the read; both
	 * updated and the text value are required.
	 */
	@Root(name="commonFiles")
	public static class CommonFiles {
	
		@Attribute
		public String updated;
	
		@Text
		public String value;
	
		public CommonFiles() {}
	
		public CommonFiles(String updated, String value) {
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
	
	/**
	 * Holds required inline sectionItem entries; at least one must be present for the read to
	 * succeed.
	 */
	@Root(name="sectionList")
	public static class SectionList {
		
		@ElementList(entry="sectionItem", type = SectionItem.class, inline=true)
		public List<SectionItem> sectionItems;
		
		public SectionList() {}

		/**
		 * Stores the given list reference, so later changes to that list show through here.
		 */
		public SectionList(List<SectionItem> sectionItems) {
			this.sectionItems = sectionItems;
		}

		public List<SectionItem> getSectionItems() {
			return sectionItems;
		}

	}
	
	/**
	 * Strict and without a filesize attribute, so a filesize attribute in the input fails the
	 * read. updated, coverImage, downloadUrls and title are required; bookid, id and href are
	 * optional.
	 */
	@Root(name="sectionItem")
	public static class SectionItem {	
		
		@Attribute(required=false)
		public String bookid;
	
		@Element
		public String coverImage;
	
		@Element
		public String downloadUrls;
	
		@Attribute
		public String updated;
	
		@Attribute(required=false)
		public String id;
	
		@Attribute(required=false)
		public String href;
	
		@Element(data=true)
		public String title;
	
		public SectionItem(){}

	
		/**
		 * The parameter order differs from the field order; the sample calls in the outer
		 * constructor show how the values map.
		 */
		public SectionItem(String updated, String id, String bookid, String href, String title, String downloadUrls, String coverImage) {
			this.updated = updated;
			this.id = id;
			this.bookid = bookid;
			this.href = href;
			this.title = title;
			this.downloadUrls = downloadUrls;
			this.coverImage = coverImage;
		}

		public String getBookId() {
			return bookid;
		}

		public String getCoverImage() {
			return coverImage;
		}

		public String getDownloadUrls() {
			return downloadUrls;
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
