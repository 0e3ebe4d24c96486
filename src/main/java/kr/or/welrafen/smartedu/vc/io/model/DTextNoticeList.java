/*
 * Reads a notice-list document: a root with an optional version and any number of inline
 * noticeItem entries, each holding optional text fields kept as strings. Root and items are
 * non-strict, so unknown tags are skipped. Each load call builds a fresh instance with the shared
 * serializer and returns null after logging if the read throws.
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

@Root(name = "noticeList", strict = false)
@Namespace(reference = "http://rensalor.com/smartedumessages/1.0/")
public class DTextNoticeList {
	
	private static final String TAG = "TAG";
	
	@Attribute(required = false)
	public String version;
	
	/**
	 * Optional, so a document with no noticeItem entries leaves this null rather than empty, and
	 * getNoticeList then returns null.
	 */
	@ElementList(entry = "noticeItem", inline = true, type = DTextNoticeItem.class, required = false)
	public List<DTextNoticeItem> noticeItem = null;
	
	public List<DTextNoticeItem> getNoticeList() {
		return noticeItem;
	}
	
	public String getVersion() {
		return version;
	}
	
	
	/**
	 * The serializer builds a new instance from the class; any exception is logged as a fixed
	 * message and turned into null.
	 */
	public static DTextNoticeList load(File file) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			return serializer.read(
					DTextNoticeList.class, file);
		} catch (Exception e) {
			Log.e(TAG, "load(File) : Exception / DTextNoticeList");
			return null;
		}
	}
	
	public static DTextNoticeList load(InputStream inputStream) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		try {
			return serializer.read(
					DTextNoticeList.class, inputStream);
		} catch (Exception e) {
			Log.e(TAG, "load(InputStream) : Exception / DTextNoticeList");
			return null;
		}
	}

	

	@Root(name = "noticeItem", strict = false)
	public static class DTextNoticeItem {
				
		@Element(required = false)
		public String seq;
		
		@Element(required = false)
		public String sch_grade;

		@Element(required = false)
		public String platform;
		
		@Element(required = false)
		public String title;
		
		@Element(required = false)
		public String content;

		@Element(required = false)
		public String expose_status;
		
		@Element(required = false)
		public String expose_start_date;
		
		@Element(required = false)
		public String expose_end_date;
		
		@Element(required = false)
		public String create_date;

		public String getContent() {
			// turn "&nbsp;" into a space and drop raw non-breaking spaces
			if (content == null) {
				return "";
			}
			return content.replace("&nbsp;", " ").replace("\u00A0", "");
		}

		public String getCreate_date() {
			return create_date;
		}

		public String getExpose_end_date() {
			return expose_end_date;
		}

		public String getExpose_start_date() {
			return expose_start_date;
		}

		public String getExpose_status() {
			return expose_status;
		}

		public String getPlatform() {
			return platform;
		}

		public String getSch_grade() {
			return sch_grade;
		}

		public String getSeq() {
			return seq;
		}

		public String getTitle() {
			// Like getContent, a null title maps to an empty string, while the other getters
			// return null for absent elements.
			return title == null ? "" : title;
		}

	}
}
