/*
 * Maps a textbook-list XML document onto nested Simple XML annotated objects. The root holds a
 * version attribute and inline digitalTextbookItem entries, and each entry holds metadata,
 * download URLs (including a common-files element whose text is a URL and whose attribute is a
 * timestamp) and a list of sections. The no-argument constructor fills the list with one built-in
 * sample book. The two static load methods start from such an instance, empty its item list and
 * let the shared serializer from SimpleXmlSerializer fill it from a file or stream. Failed reads
 * come back as null, so callers check the result before use.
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

/**
 * With no strict=false here, and none on most nested types, unknown elements or attributes make
 * the read fail, which load turns into null.
 */
@Root(name = "dTextBookList")
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class DTextBookListMake2 {

	private static final String TAG = "TAG";

	@Attribute
	public String version = "1.0";	
	
	/**
	 * Inline list, so each digitalTextbookItem sits directly under the root with no wrapper
	 * element.
	 */
	@ElementList(entry = "digitalTextbookItem" , inline = true, type = DTextBookItem.class)
	public List<DTextBookItem> dTextBookItems = null;

	/**
	 * Builds one fixed sample textbook with four sections. load builds one too, and drops the
	 * sample list before reading into it.
	 */
	public DTextBookListMake2() {
		
		//dummy DTextBookList
		final String makedDate = "2013.02.24";
		final String rightHolder = "교육과학기술부";
		final String publister = "(주)비상이다교육 영어교과서 출판부";
		final String author = "(주)비상이다";
		final String curriculum = "2009 개정 교육과정";
		final String description = "주식회사 비상이다교육에서 만든 중1용 영어 교과서 통권 테스트를 위한 첫번째 샘플 컨텐츠입니다. 설명이 잘 보이면 Ok!!! 설명이 잘 안보이면.. OTL 아우 힘들다!";
		final String subject = "영어";
		final String title = "중1 영어";
		
		// Metadata's constructor stores its arguments by position in the order subject, title,
		// created, rights holder, author, publisher, curriculum, description, so the fifth and
		// sixth values passed here go into author and publisher in that order.
		Metadata metadata = new Metadata(subject, title, makedDate, rightHolder, publister, author, curriculum, description);
		
		final String common_files = "2011.01.01 00:00:00.012";
		final String common_file_url = "http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_common.zip";
		final String dtext_zipfile = "http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66.zip";
		final String coverImage = "http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_main.jpg";
		
		// The common-files record pairs a timestamp, held as an attribute, with the shared zip
		// URL, held as the element's text.
		DownloadUrls downloadUrls = new DownloadUrls(dtext_zipfile, coverImage, new CommonFiles(common_files, common_file_url));
				
		List<SectionItem> sectionItemList = new ArrayList<SectionItem>();
		
		sectionItemList.add(new SectionItem("2013.01.01 00:00:00.012", "book_1", "urn:uuid:75a95b03-0a19-4929-8ef6-73538f04daa1", "eng_m10.epub", "1단원. 단원명", 
				"http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section1.epub", "http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/maincover.jpg"));
		
		sectionItemList.add(new SectionItem("2013.02.01 00:00:00.012", "book_2", "urn:uuid:76fa3eca-13b1-4c97-a38f-fb3b71b1f0e6", "eng_m10_01.epub", "2단원. 단원명", 
				"http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section2.epub", "http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section01.jpg"));

		sectionItemList.add(new SectionItem("2013.02.11 00:00:00.012", "book_3", "urn:uuid:878d8cbd-f86c-44c1-9313-3f27deed0737", "eng_m10_02.epub", "3단원. 단원명", 
				"http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section3.epub", "http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section02.jpg"));
		
		sectionItemList.add(new SectionItem("2013.02.22 00:00:00.012", "book_4", "urn:uuid:13c8baed-7bf2-4c38-9d5a-a1f20cef89db", "eng_m10_03.epub", "4단원. 단원명", 
				"http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66_section4.epub", "http://11.22.33.44/dtext/dc4ac376-cfab-11e1-9b23-0800200c9a66/coverimages/section03.jpg"));
		
		SectionList sectionList = new SectionList(sectionItemList);
		
		List<DTextBookItem> dTextBookItemList = new ArrayList<DTextBookListMake2.DTextBookItem>();
		
		dTextBookItemList.add(new DTextBookItem("2012.01.01 00:00:00.012", "urn:uuid:dc4ac375-cfab-11e1-9b23-0800200c9a66", metadata, downloadUrls, sectionList));
		
		this.dTextBookItems = dTextBookItemList;
	}

	public List<DTextBookItem> getDTextBookItems() {
		return dTextBookItems;
	}

	public String getVersion() {
		return version;
	}

	public static DTextBookListMake2 load(File file) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			DTextBookListMake2 dTextBookList = new DTextBookListMake2();
			dTextBookList.dTextBookItems = null;
			// Passing an instance as the first argument makes read fill that instance, so its
			// fields start from whatever the constructor and the previous line left there; any
			// parse or validation error jumps to the catch.
			dTextBookList = serializer.read(dTextBookList, file);			
			return dTextBookList;
		} catch (Exception e) {
			// Only a fixed message is logged, without the exception itself, and the null return is
			// the caller's only sign that the load failed.
			Log.e(TAG, "load(File) : Exception / DTextBookListMake2");
			return null;
		}
	}
	
	public static DTextBookListMake2 load(InputStream inputStream) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			DTextBookListMake2 dTextBookList = new DTextBookListMake2();
			dTextBookList.dTextBookItems = null;
			// Same steps as the File overload, reading from the stream instead.
			dTextBookList = serializer.read(dTextBookList, inputStream);
			return dTextBookList;
		} catch (Exception e) {
			Log.e(TAG, "load(InputStream) : Exception / DTextBookListMake2");
			return null;
		}
	}
	
	/**
	 * One book. The updated and id attributes are required, and so are its three child elements.
	 * The serializer creates an item with the empty constructor before filling its fields.
	 */
	@Root(name = "digitalTextbookItem")
	public static class DTextBookItem {
		
		@Attribute
		public String updated;
		
		@Attribute
		public String id;		
		
		@Element
		public Metadata metadata;
		
		@Element
		public DownloadUrls downloadUrls;
		
		@Element
		public SectionList sectionList;

		public DTextBookItem() {
			
		}
		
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
	 * subjectCategory, title, author, publisher, curriculum and description are required, while
	 * created and rightsHolder may be absent and then stay null.
	 */
	@Root(name = "metadata")
	public static class Metadata {			
		
		public Metadata() {
			
		}
		
		public Metadata(String subjectCategory, String title, 
				String created, String rightsHolder, String author, 
				String publisher, String curriculum, String description) {
			
			this.subjectCategory = subjectCategory;
			this.title = title;
			this.created = created;
			this.rightsHolder = rightsHolder;
			this.author = author;
			this.publisher = publisher;
			this.curriculum = curriculum;
			this.description = description;
		}
		
		@Element
		public String subjectCategory;
		
		@Element
		public String title;

		@Element(required = false)
		public String created;
		
		@Element(required = false)
		public String rightsHolder;
		
		@Element
		public String author;
		
		@Element
		public String publisher;
		
		@Element
		public String curriculum;
						
		/**
		 * data=true writes the description as a CDATA section, so its text may hold markup
		 * characters without escaping.
		 */
		@Element(data = true)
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

		public String getPublisher() {
			return publisher;
		}

		/**
		 * Returns rightsHolder; the getter name is spelled differently from the field.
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

	/**
	 * strict=false lets unknown children inside this element be skipped. Inside DTextBookItem the
	 * element name comes from the field, downloadUrls, rather than from this root name.
	 */
	@Root(name = "downloadUrlsooo", strict = false)
	public static class DownloadUrls {
		
		@Element
		public String dtext;
		
		@Element
		public String coverImage;
		
		@Element
		public CommonFiles commonFiles;
		
		public DownloadUrls() {
			
		}
		
		/**
		 * The first argument is stored in dtext, the zip URL of the whole book.
		 */
		public DownloadUrls(String dtext_zipfile, String coverImage, CommonFiles commonFiles) {
			
			this.dtext = dtext_zipfile;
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

	@Root(name = "commonFiles")
	public static class CommonFiles {		
		
		public CommonFiles() {
			
		}
		
		public CommonFiles(String updated, String value) {
			
			this.updated = updated;
			this.value = value;
		}
		
		@Attribute
		public String updated;
		
		@Text
		public String value;

		public String getUpdated() {
			return updated;
		}

		public String getValue() {
			return value;
		}
	}

	@Root(name = "sectionList")
	public static class SectionList {
		
		/**
		 * Inline entries, so sectionItem elements sit directly inside sectionList.
		 */
		@ElementList(entry = "sectionItem" , inline = true, type = SectionItem.class)
		public List<SectionItem> sectionItems;	
		
		public SectionList() {
			
		}
		
		public SectionList(List<SectionItem> sectionItems) {
			
			this.sectionItems = sectionItems;
		}

		public List<SectionItem> getSectionItems() {
			return sectionItems;
		}				
	}

	/**
	 * updated is a required attribute, while id, bookid and href are optional attributes. title
	 * (CDATA), downloadUrls and coverImage are required child elements. Here downloadUrls is a
	 * plain URL string, unlike the nested DownloadUrls type.
	 */
	@Root(name = "sectionItem")
	public static class SectionItem {
		
		public SectionItem() {
			
		}
		
		/**
		 * Arguments map by position to updated, id, bookid, href, title, downloadUrls and
		 * coverImage; in the sample, the urn value goes into bookid and the epub file name goes
		 * into href.
		 */
		public SectionItem(String updated, String id, String bookid, String href, 
				String title, String downloadUrls, String coverImage) {
			
			this.updated = updated;
			this.id = id;
			this.bookid = bookid;
			this.href = href;
			this.title = title;
			this.downloadUrls = downloadUrls;
			this.coverImage = coverImage;			
		}
		
		@Attribute
		public String updated;		
		
		@Attribute(required = false)
		public String id;
		
		@Attribute(required = false)
		public String bookid;
		
		@Attribute(required = false)
		public String href;

		@Element(data = true)
		public String title;
		
		@Element
		public String downloadUrls;
		
		@Element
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
