/*
 * Maps a dtext package XML document onto nested public-field classes using Simple XML. The classes
 * cover a manifest of epub items with a toc, Dublin Core metadata plus a list of meta property
 * entries, and a spine of epubRefs holding spine items. The readFromFile overloads parse a path or
 * a stream and return null on any failure. toDtextBookItem then turns a parsed tree into a
 * DtextBook.BookItem. It joins each manifest item to the spine epubRef whose idref equals its id,
 * and fills extra metadata through Metadata.get lookups. The SerializedName annotations give the
 * same fields their names for Gson.
 */
package kr.or.welrafen.dt2018.file;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

/**
 * With strict=false, elements and attributes that have no mapped field are skipped instead of
 * failing the read. The dc prefix is declared on the root element.
 */
@Root(name = "dtext", strict = false)
@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
public class DtextFullBookXml
{
	@Attribute(required = false)
	public String version;

	@Attribute(required = false)
	public String lang;

	/**
	 * manifest, metadata and spine have no required=false, so a document missing any of them makes
	 * the read throw, and readFromFile then returns null.
	 */
	@Element
	public Manifest manifest;

	@SerializedName("metadata")
	@Element
	public Metadata metadata;

	@Element
	public Spine spine;

	@Root(name = "toc", strict = false)
	public static class Toc
	{
		@Attribute
		public String id;

		@Attribute
		public String href;

		@Attribute(name = "media-type")
		public String media_type;
	}

	@Root(name = "coverImage", strict = false)
	public static class CoverImage
	{
		@Attribute(required = false)
		public String href;
	}

	/**
	 * All four attributes and both child elements are required by default, so one entry lacking
	 * any of them fails the whole read.
	 */
	public static class EpubItem
	{
		@SerializedName("href")
		@Attribute
		public String href;

		@SerializedName("id")
		@Attribute
		public String id;

		@SerializedName("media_type")
		@Attribute(name = "media-type")
		public String media_type;

		@SerializedName("bookid")
		@Attribute
		public String bookid;

		@SerializedName("title")
		@Element
		public String title;

		/**
		 * Required, so after a successful read it is non-null; toDtextBookItem reads
		 * coverImage.href without a null check.
		 */
		@SerializedName("coverImage")
		@Element
		public CoverImage coverImage;
	}

	@Root(name = "manifest", strict = false)
	public static class Manifest
	{
		@SerializedName("toc")
		@Element(name = "toc")
		public Toc toc;

		/**
		 * The inline entries sit directly under manifest. With required=false, a manifest without
		 * entries leaves the list null, which toDtextBookItem checks for.
		 */
		@SerializedName("epubItems")
		@ElementList(inline = true, required = false)
		public List<EpubItem> epubItems;
	}

	@Root(name = "meta", strict = false)
	public static class Meta
	{
		@SerializedName("property")
		@Attribute(required = false)
		public String property;

		@SerializedName("value")
		@Text(required = false)
		public String value;
	}

	@Namespace(reference = "http://purl.org/dc/elements/1.1/")
	@Root(name = "metadata", strict = false)
	public static class Metadata
	{
		@SerializedName("title")
		@Element(name = "title")
		@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
		public String title;

		@SerializedName("bookid")
		@Element(name = "identifier")
		@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
		public String bookid;

		@SerializedName("language")
		@Element(name = "language")
		@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
		public String language;

		@SerializedName("creator")
		@Element(name = "creator", required = false)
		@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
		public String creator = "";

		@SerializedName("publisher")
		@Element(name = "publisher", required = false)
		@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
		public String publisher;

		@SerializedName("date")
		@Element(name = "date")
		@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
		public String date;

		@SerializedName("subject")
		@Element(name = "subject", required = false)
		@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
		public String subject;

		@SerializedName("description")
		@Element(name = "description", required = false)
		@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
		public String description;

		/**
		 * An inline list with no required=false, so the read expects at least one meta entry. get
		 * also catches a null list and returns "".
		 */
		@SerializedName("meta")
		@ElementList(inline = true)
		public List<Meta> meta;

		/**
		 * Returns the text of the first meta whose property matches key ignoring case. It returns
		 * "" when that text is missing or nothing matches. A meta without a property attribute is
		 * skipped. A null list throws inside the try and also ends in "".
		 */
		public String get(String key)
		{
			try
			{
				for(Meta metaInfo : meta)
				{
					if(metaInfo.property != null && metaInfo.property.equalsIgnoreCase(key))
					{
						return metaInfo.value == null ? "" : metaInfo.value;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return "";
		}

		/**
		 * Each getter passes a fixed property name to get, so each returns "" when that meta entry
		 * is absent or has no text.
		 */
		public String getSchoolGrade()
		{
			return get("dtextterms:schoolGrade");
		}

		public String getGradeGroup()
		{
			return get("dtextterms:gradeGroup");
		}

		public String getCoverImage()
		{
			return get("dtextterms:coverImage");
		}

		public String getProducer()
		{
			return get("dtextterms:producer");
		}

		public String getRightsHolder()
		{
			return get("dtextterms:rightsHolder");
		}

		public String getCourseName()
		{
			return get("dtextterms:courseName");
		}

		public String getPackagingDate()
		{
			return get("dtplus:packagingDate");
		}
	}

	@Root(name = "spineItem", strict = false)
	public static class SpineItem
	{
		@Attribute
		public String href;

		/**
		 * No name is given, so the attribute must be spelled PageNumber exactly as the field is.
		 */
		@Attribute
		public String PageNumber;
	}

	@Root(name = "epubRef", strict = false)
	public static class EpubRef
	{
		/**
		 * Kept as text and copied unchanged into the epub items built by toDtextBookItem.
		 */
		@Attribute(required = false)
		public String startPageNumber;

		@Attribute(required = false)
		public String idref;

		@ElementList(inline = true, required = false)
		public List<SpineItem> spineItems;
	}

	@Root(name = "spine", strict = false)
	public static class Spine
	{
		@Attribute
		public String intropageCount;

		@ElementList(inline = true, required = false)
		public List<EpubRef> epubRefs;
	}

	/**
	 * The stream is closed in finally whether parsing succeeds or not. A missing file, malformed
	 * XML or a missing required element is printed and yields null.
	 */
	public static DtextFullBookXml readFromFile(String filePath)
	{
		Serializer serializer = new Persister();
		FileInputStream fis = null;
		DtextFullBookXml document = null;

		try
		{
			fis = new FileInputStream(new File(filePath));
			document = serializer.read(DtextFullBookXml.class, fis);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// fis stays null when the file could not be opened, and then there is nothing to
			// close.
			if(fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return document;
	}

	/**
	 * Parses but does not close the stream; the caller keeps ownership of it.
	 */
	public static DtextFullBookXml readFromFile(InputStream inputStream)
	{
		Serializer serializer = new Persister();
		DtextFullBookXml document = null;

		try
		{
			document = serializer.read(DtextFullBookXml.class, inputStream);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return document;
	}

	/**
	 * Requires metadata, manifest and spine to be non-null, which a successful read guarantees
	 * because all three are required elements.
	 */
	public DtextBook.BookItem toDtextBookItem()
	{
		DtextBook.BookItem book = new DtextBook.BookItem();
		book.type = "DTPCONTENTS";
		book.fullBookId = metadata.bookid;

		// The null test sits in the loop condition, so a manifest without epub items yields a book
		// with no epub items.
		for(int i=0; manifest.epubItems != null && i<manifest.epubItems.size(); i++)
		{
			DtextBook.EpubItem item = new DtextBook.EpubItem();
			EpubItem _manifestItem = manifest.epubItems.get(i);
			// lesson and title both take the manifest title, just as href and extractPath below
			// both take the manifest href.
			item.lesson = item.title = _manifestItem.title;
			item.coverImage = _manifestItem.coverImage.href;
			item.epubItemId = _manifestItem.id;
			item.subBookId = _manifestItem.bookid;
			item.href = item.extractPath = _manifestItem.href;
			item.downloadUrl = "";
			item.isDownload = "no";

			// Every epubRef is scanned without a break, so when several share an idref the last
			// one wins. For example, with refs a→"1", b→"5", a→"9", item a gets "9". With no
			// match, startPageNumber keeps its DtextBook default.
			for(int j=0; spine.epubRefs != null && j<spine.epubRefs.size(); j++)
			{
				// The id attribute is required and so non-null here; an epubRef without an idref
				// never matches.
				if(_manifestItem.id.equals(spine.epubRefs.get(j).idref))
				{
					item.startPageNumber = spine.epubRefs.get(j).startPageNumber;
				}
			}

			book.epubItem.add(item);
		}

		book.isSaveSDCard = "no";
		book.isDownload = "no";
		book.downloadUrl = "";

		// The dc fields are copied as read: creator falls back to its "" initializer when absent,
		// while publisher, subject and description can be null.
		book.metadata.title = metadata.title;
		book.metadata.date = metadata.date;
		book.metadata.creator = metadata.creator;
		book.metadata.subject = metadata.subject;
		book.metadata.publisher = metadata.publisher;
		book.metadata.description = metadata.description;
		// These values come from meta entries through get, so each is "" rather than null when
		// missing.
		book.metadata.coverImage = metadata.getCoverImage();
		book.metadata.producer = metadata.getProducer();
		book.metadata.rightsHolder = metadata.getRightsHolder();
		book.metadata.gradeGroup = metadata.getGradeGroup();
		book.metadata.schoolGrade = metadata.getSchoolGrade();
		book.metadata.courseName = metadata.getCourseName();
		book.metadata.packagingDate = metadata.getPackagingDate();

		return book;		
	}
}
