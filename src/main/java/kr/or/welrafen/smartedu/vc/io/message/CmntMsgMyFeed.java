/*
 * Posts feed text to the feed add endpoint as a non-multipart request, sending the text as the
 * content parameter, and parses the XML reply into a plain CmntMsgBaseData kept in the public data
 * field. When the request failed, loadData reads nothing and returns null.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 마이피드 등록하기
 * 
 * <strong> API 경로 </strong>
 * <pre class="prettyprint">
 * /api/xml/feed/add.do
 * 
 * 파라메터
 * - content : 피드 등록 내용
 * </pre>
 *
 * @see #loadData(HttpURLConnection, boolean)
 * 
 */
public class CmntMsgMyFeed extends CmntMsg {
	/**
	 * Holds the last parsed reply; if parsing throws, it keeps its earlier value, so loadData
	 * returns that value (null before any success).
	 */
	public CmntMsgBaseData data;
	
	/** 생성자 */
	public CmntMsgMyFeed(String content) {
		super("/api/xml/feed/add.do?viewer=ANDROID_PHONE&menu=READING");
		addParam("content", content);
	}

	/** @ref CmntMsg#isMultipart() */
	@Override
	public boolean isMultipart() {
		return false;
	}
	/** @ref CmntMsg#loadData(HttpURLConnection, boolean) */
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection conn, boolean isSuccess) {
		if(isSuccess) {
			return loadData(conn);
		}
		return null;
	}
	
	private CmntMsgBaseData loadData(HttpURLConnection conn) {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(conn.getInputStream(), 4096);
			data = SimpleXmlSerializer.getInstance().read(CmntMsgBaseData.class, in);
		} catch (IOException e) {
			AppLog.logError(e.toString());
		} catch (Exception e) {
			AppLog.logError(e.toString());
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("CmntMsgMyFeed", "loadData : IOException");
				} catch (Exception e) {
					Log.e("CmntMsgMyFeed", "loadData : Exception");
				}
			}
		}
		return data;
	}
}
