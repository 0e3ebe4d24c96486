/*
 * Requests a class list from the group API and turns the XML reply into a CmntMsgDataClassList.
 * The public loadData reads the body only when the caller reports success. The private overload
 * then buffers the response stream, deserializes it with the shared SimpleXmlSerializer and stores
 * the result in the data field, which getData returns. Each class entry becomes a ClassEle, whose
 * selected flag has no XML mapping and starts false.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 학급 리스트를 가져오기 위한 클래스
 */
public class CmntMsgClassList extends CmntMsg {

	public CmntMsgClassList() {
		super("/api/xml/group/myClassList.do");
	}
	
	@Override
	public boolean isMultipart() {
		return false;
	}

	/**
	 * When isSuccess is false, this returns null without opening the response stream. Otherwise it
	 * returns the parsed list, which is also kept in data.
	 */
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection httpURLConnection, boolean isSuccess) {
		
		if(isSuccess) {
			return loadData(httpURLConnection);
		}
		
		return null;
	}
	
	/**
	 * 서버에서 받은 xml데이터를 객체로 파싱한다.
	 */
	private CmntMsgDataClassList loadData(final HttpURLConnection conn) {
		BufferedInputStream bufIn = null;
		try {
			
			// A 4 KB buffer wraps the connection stream, and closing it in the finally block also
			// closes the underlying stream.
			bufIn = new BufferedInputStream(conn.getInputStream(), 1024 * 4);
			
			SimpleXmlSerializer xml = SimpleXmlSerializer.getInstance();
			
			// Assigning the field here makes getData return the same object this method returns.
			// If read throws, data keeps its earlier value (null on a fresh message), and that
			// value is returned.
			data = xml.read(CmntMsgDataClassList.class, bufIn);
		
			
		} catch (Exception e) {
			AppLog.logError(e.toString());
		} finally {
			
			if(bufIn != null) {
				try {
					bufIn.close();
				} catch (IOException e) {
					Log.e("TAG", "CmntMsgDataClassList loadData : IOException on CmntMsgClasslist");
				} catch (Exception e){
					Log.e("TAG", "CmntMsgDataClassList loadData : Exception on CmntMsgClasslist");
				}
			}
		}
		
		return data;
		
	}
	
	/**
	 * strict = false lets the parser skip unknown child tags of a class entry; every field is
	 * optional, so a missing tag leaves that field null.
	 */
	@Root(name = "class", strict = false)
	public static class ClassEle {
		
		@Element(required = false) 
		public String classId;      //학급 ID	
		
		@Element(required = false) 
		public String year;       //년도	
		
		@Element(required = false) 
		public String schoolName;   //학교명
		
		@Element(required = false) 
		public String groupName;    //학급명	
		
		@Element(required = false) 
		public String photoThumbnailUrl; //학급 대표이미지 썸네일 URL
		
		/**
		 * Not annotated, so parsing never sets it; it starts false and only setSelected changes
		 * it.
		 */
		public boolean selected;
		
		public String getClassId() {
			return classId;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getPhotoThumbnailUrl() {
			return photoThumbnailUrl;
		}

		public void setPhotoTumbnailUrl(String photoTumbnailUrl) {
			this.photoThumbnailUrl = photoTumbnailUrl;
		}

		public String getSchoolName() {
			return schoolName;
		}

		public void setSchoolName(String schoolName) {
			this.schoolName = schoolName;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}


		public void setClassId(String classId) {
			this.classId = classId;
		}

		/**
		 * Builds a one-line summary such as
		 * classId:7,year:null,schoolName:...,groupName:...,photoThumbnailUrl:... where null fields
		 * print as "null".
		 */
		public String toLog() {
			
			StringBuilder sb = new StringBuilder();
			sb.append("classId:").append(getClassId());
			sb.append(",year:").append(getYear());
			sb.append(",schoolName:").append(getSchoolName());
			sb.append(",groupName:").append(getGroupName());
			sb.append(",photoThumbnailUrl:").append(getPhotoThumbnailUrl());
			return sb.toString();
			
		}

	}
	
	public static class CmntMsgDataClassList extends CmntMsgBaseData {

		/**
		 * With required = false, a reply without a classlist element leaves this list null.
		 */
		@ElementList(name = "classlist", required = false )
		public List<ClassEle> classlist;
		
		public List<ClassEle> getClassList() {
			return classlist;
		}
		
		/**
		 * Prepends rather than replaces: the new element goes first, followed by the existing
		 * entries, in a fresh ArrayList, so [A,B] with X gives [X,A,B]. classlist must be
		 * non-null, or the loop throws NullPointerException.
		 */
		public void setClassList(ClassEle classEle) {
			List<ClassEle> tempList = new ArrayList<ClassEle>();
			tempList.add(classEle);
			
			for (ClassEle nextEle : classlist) {
				tempList.add(nextEle);
			}
			
			this.classlist = tempList;
		}
		
		/**
		 * Appends by copying into a new list, so a list obtained earlier from getClassList is left
		 * unchanged; [A,B] with X gives [A,B,X]. The same non-null precondition applies.
		 */
		public void addClassList(ClassEle classEle) {
			
			List<ClassEle> tempList = new ArrayList<ClassEle>();
			
			for (ClassEle nextEle : classlist) {
				tempList.add(nextEle);
			}
			tempList.add(classEle);
			
			this.classlist = tempList;
			
		}
			
		
	}
	
	/**
	 * Set by loadData; stays null until a successful response has been parsed.
	 */
	public CmntMsgDataClassList data;
	public CmntMsgDataClassList getData() {
		return data;
	}
	
	
	public void setAreaCode(String areaCode) {
		addParam("areaCode", areaCode);
	}
}
