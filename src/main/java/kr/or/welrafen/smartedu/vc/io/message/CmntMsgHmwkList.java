package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 과제 정보 를 읽어 오는 메시지
 * @see #loadData(HttpURLConnection, boolean)
 */
public class CmntMsgHmwkList extends CmntMsg {

	/**
	 * strict=false makes the parser skip child elements of <hmwk> that have no field here instead
	 * of failing. Fields whose tags are missing stay null.
	 */
	@Root(name="hmwk", strict=false)
	public static class Hmwk {
		@Element(required=false)
		public String classid;
		@Element(required=false)
		public String hmwkseq;
		@Element(required=false)
		public String hmwkttl;		
		@Element(required=false)
		public String groupname;		
		@Element(required=false)
		public String modumname;		
		@Element(required=false)
		public String hmwktype;		
		/** @ref getter method */
		public String getClassid() {return classid;}
		/** @ref getter method */
		public String getHmwkseq() {return hmwkseq;}
		/** @ref getter method */
		public String getHmwkttl() {return hmwkttl;}
		/** @ref getter method */
		public String getGroupname(){return groupname;}
		/** @ref getter method */
		public String getModumname() {return modumname;}
		/** @ref getter method */
		public String getHmwktype(){return hmwktype;}
		
	}
	
	/**
	 * {@link CmntMsgBaseData} 로 보내야되는 CmntMsgBaseData 가 확장되었지만, 이것이 BaseData 역할을 함.
	 */
	public static class CmntMsgDataHmwkList extends CmntMsgBaseData {
		/**
		 * If the response has no hmwklist element, this stays null rather than becoming an empty
		 * list, so getHmwkList() callers must handle null.
		 */
		@ElementList(name="hmwklist", required=false)
		public List<Hmwk> hmwklist; // 과제정보 리스트		
		public List<Hmwk> getHmwkList() {return hmwklist;}
	}
		
	/** 생성자 */
	public CmntMsgHmwkList() {
		super("/api/xml/hmwk/myHmwkList.do");
	}
	
	/** @ref getter method */
	public CmntMsgDataHmwkList getData() {
		return data;
	}
	
	/** 벡엔드 서버로부터 읽어들인 데이터를 저장 할 객체 */
	public CmntMsgDataHmwkList data;
	/** @ref CmntMsg#isMultipart() */
	@Override
	public boolean isMultipart() {
		return false;
	}
	/** @ref CmntMsg#loadData(HttpURLConnection, boolean) */
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection conn, boolean isSuccess) {
		// On failure the body is never read and null is returned, leaving data untouched.
		if(isSuccess) {
			return loadData(conn);
		}
		return null;
	}

	/** 성공시 응답 XML 을 읽어 {@link #data}를 채운다. */
	private CmntMsgDataHmwkList loadData(HttpURLConnection conn) {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(conn.getInputStream(), 4096);
			// Any exception leaves data at its previous value, which is null on first use.
			data = SimpleXmlSerializer.getInstance().read(CmntMsgDataHmwkList.class, in);
		} catch (IOException e) {
			AppLog.logError(e.toString());
		} catch (Exception e) {
			AppLog.logError(e.toString());
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("CmntMsgHmwkList", "loadData : IOException");
				} catch (Exception e) {
					Log.e("CmntMsgHmwkList", "loadData : Exception");
				}
			}
		}
		// This returns the field, not a fresh result, so a failed parse on a reused message
		// returns the earlier data.
		return data;
	}
}
