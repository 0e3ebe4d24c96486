/*
 * Defines the XML form of a user activity log and reads it back: a versioned root with a flat list
 * of activity items, each with an action code attribute and four required text elements. The
 * public constructors build a list for writing, while the private no-argument ones let the
 * serializer create objects when reading. Both load methods use the shared serializer and return
 * null on any failure, logging the exception.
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

/**
 * Unlike the item class, the root is strict, so an unexpected element or attribute under it makes
 * a read fail.
 */
@Namespace(reference = "http://rensalor.com/ebook/annotation/1.0/")
@Root(name="userActivityList")
public class UserActivityList {
	
	/**
	 * Required attribute: written as 1.0 unless changed, and a read fails if the document lacks
	 * it.
	 */
	@Attribute
	public String version="1.0";

	@ElementList(entry="userActivityItem", inline=true, required=false, type=UserActivityItem.class)
	public List<UserActivityItem> userActivityList;
	
	@SuppressWarnings("unused")
	private UserActivityList() {
	}

	public UserActivityList(List<UserActivityItem> userActivityList) {
		this.userActivityList = userActivityList;
	}

	public static UserActivityList load(File sourceXmlFile) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		UserActivityList userActivityList = null;
		try {
			userActivityList = serializer.read(UserActivityList.class, sourceXmlFile);
		} catch (Exception e) {
			Log.e("TAG","load(File) : Exception / UserActivityList", e);
			return null;
		}
		return userActivityList;
	}
	
	public static UserActivityList load(InputStream inputStream) {
		Serializer serializer = SimpleXmlSerializer.getInstance();
		UserActivityList userActivityList = null;
		try {
			userActivityList = serializer.read(UserActivityList.class, inputStream);
		} catch (Exception e) {
			Log.e("TAG","load(InputStream) : Exception / UserActivityList", e);
			return null;
		}
		return userActivityList;
	}
	
	public List<UserActivityItem> getUserActivityList() {
		return userActivityList;
	}

	public String getVersion() {
		return version;
	}

	@Root(name="userActivityItem", strict=false)
	public static class UserActivityItem {
		/**
		 * The XML attribute actionCode is bound to the field actioinCode.
		 */
		@Attribute(name="actionCode")
		public String actioinCode;
		
		/**
		 * Each element here is required, so writing an item with a null field fails; the public
		 * constructor replaces nulls with empty strings to avoid that.
		 */
		@Element
		public String bookfullId;
		
		@Element
		public String bookChapterId;
		
		@Element
		public String timeStamp;
		
		@Element
		public String info;
		
		@SuppressWarnings("unused")
		private UserActivityItem() {
		}

		@SuppressWarnings("unused")
		public UserActivityItem(String actioinCode, String bookfullId, 
				String bookChapterId, String timeStamp, String info) {
	    	this.actioinCode = getNullChk(actioinCode);
	    	this.bookfullId = getNullChk(bookfullId);
	    	this.bookChapterId = getNullChk(bookChapterId);
	    	this.timeStamp = getNullChk(timeStamp);
	    	this.info = getNullChk(info);
		}
		
		/**
		 * Maps null to an empty string and returns any other value unchanged: getNullChk(null)
		 * gives "", getNullChk("a") gives "a".
		 */
		private String getNullChk(String text){
			if ( text == null ) {
				return "";
			}
			if ( text.isEmpty() == true ) 
				return "";
			
			return text;
		}
		
		public String getActioinCode() {
			return actioinCode;
		}

		public String getBookChapterId() {
			return bookChapterId;
		}

		public String getBookfullId() {
			return bookfullId;
		}

		public String getInfo() {
			return info;
		}

		public String getTimeStamp() {
			return timeStamp;
		}
	}

	
}
