package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 마이정보 조회
 * 
 * <strong> API 경로 </strong>
 * <pre class="prettyprint">
 * /api/xml/my/info.do
 * 
 * 파라메터
 * 입력 받는 파라메터가 없습니다.
 * </pre>
 *
 * @see #loadData(HttpURLConnection, boolean)
 * 
 */
public class CmntMsgMyInfo extends CmntMsg {
	
	/**
	 * strict=false lets unknown children of <myinfo> be skipped. Every field is optional and stays
	 * null when absent.
	 */
	@Root(name="myinfo", strict=false)
	public static class MyInfo {
		@Element(name="noteUrl", required=false) // 전자 쪽지 Url
		public String noteUrl;
		
		/**
		 * Counts are kept as strings as sent. Callers converting them to numbers must handle null
		 * and non-numeric text.
		 */
		@Element(name="newNoteCount", required=false) // 전자 쪽지 카운트
		public String newNoteCount;
		
		@Element(name="notifyUrl", required=false) // 알림장 Url
		public String notifyUrl;
		
		@Element(name="notifyCount", required=false) // 알림장 카운트
		public String notifyCount;
		
		@Element(name="myClassUrl", required=false) // 마이클래스 Url
		public String myClassUrl;
		
		/** @ref getter method */
		public String getNoteUrl() {return noteUrl;}
		/** @ref getter method */
		public String getNewNoteCount() {return newNoteCount;}
		/** @ref getter method */
		public String getNotifyUrl() {return notifyUrl;}
		/** @ref getter method */
		public String getNotifyCount() {return notifyCount;}
		/** @ref getter method */
		public String getMyClassUrl() {return myClassUrl;}
	}

	/**
	 * {@link CmntMsgBaseData} 로 보내야되는 CmntMsgBaseData 가 확장되었지만, 이것이 BaseData 역할을 함.
	 */
	public static class CmntMsgDataMyInfo extends CmntMsgBaseData {
		/**
		 * A response without <myinfo> parses successfully but leaves myInfo null, so check
		 * getMyInfo() for null.
		 */
		@Element(name="myinfo", required=false)
		public MyInfo myInfo; // 마이공부 정보
		
		public MyInfo getMyInfo() {return myInfo;}
	}
		
	/** 생성자 */
	public CmntMsgMyInfo() {
		super("/api/xml/my/info.do");
	}
	
	/** @ref getter method */
	public CmntMsgDataMyInfo getData() {
		return data;
	}
	
	/** 벡엔드 서버로부터 읽어들인 데이터를 저장 할 객체 */
	public CmntMsgDataMyInfo data;
	/** @ref CmntMsg#isMultipart() */
	@Override
	public boolean isMultipart() {
		return false;
	}
	/** @ref CmntMsg#loadData(HttpURLConnection, boolean) */
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection conn, boolean isSuccess) {
		// Failure returns null without touching the stream or data.
		if(isSuccess) {
			return loadData(conn);
		}
		return null;
	}

	/** 성공시 응답 XML 을 읽어 {@link #data}를 채운다. */
	private CmntMsgDataMyInfo loadData(HttpURLConnection conn) {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(conn.getInputStream(), 4096);
			// Both exception branches only log, so data keeps whatever it held before, null on
			// first use.
			data = SimpleXmlSerializer.getInstance().read(CmntMsgDataMyInfo.class, in);
		} catch (IOException e) {
			AppLog.logError(e.toString());
		} catch (Exception e) {
			AppLog.logError(e.toString());
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("CmntMsgMyInfo", "loadData : IOException");
				} catch (Exception e) {
					Log.e("CmntMsgMyInfo", "loadData : Exception");
				}
			}
		}
		return data;
	}
}
