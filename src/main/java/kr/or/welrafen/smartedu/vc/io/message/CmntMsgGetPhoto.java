/*
 * Fetches a photo thumbnail URL with a request that has no parameters and parses the XML reply.
 * When the request succeeds, loadData buffers the body and deserializes it into CmntMsgDataData,
 * whose nested data element carries photoThumbnailUrl. The result is stored in the data field that
 * getData returns.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class CmntMsgGetPhoto extends CmntMsg {

	public CmntMsgGetPhoto() {
		super("/api/xml/my/getPhoto.do");
		
	}
	
	@Override
	public boolean isMultipart() {
		return false;
	}
	
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection httpURLConnection, boolean isSuccess) {
		// On failure, nothing is read and null is returned.
		if(isSuccess) {
			return loadData(httpURLConnection);
		}
		return null;
	}
	
	/**
	 * 받아온 xml 파싱
	 */
	private CmntMsgDataData loadData(final HttpURLConnection conn) {
		BufferedInputStream bufIn = null;
		try {
			
			bufIn = new BufferedInputStream(conn.getInputStream(), 1024 * 4);
			
			SimpleXmlSerializer xml = SimpleXmlSerializer.getInstance();
			
			// If parsing throws, the error is logged and the previous data value is returned,
			// which is null on a fresh message.
			data = xml.read(CmntMsgDataData.class, bufIn);
			
		} catch (Exception e) {
			AppLog.logError(e.toString());
		} finally {
			if(bufIn != null) {
				try {
					bufIn.close();
				}catch (Exception e){
					Log.e("TAG", "CmntMsgDataData : Exception / CmntMsgGetPhoto");
				}
			}
			
		}
		
		return data;
	}
	
	/**
	 * strict = false skips unknown child tags, and a missing photoThumbnailUrl tag leaves the
	 * field null.
	 */
	@Root(name = "data", strict = false)
	public static class DataEle {
		
		@Element(required = false, name = "photoThumbnailUrl")
		public String photoThumbnailUrl;
		
		public String getPhotoThumbnailUrl() {
			return photoThumbnailUrl;
		}
		
	}
	
	public static class CmntMsgDataData extends CmntMsgBaseData {
		
		@Element(name = "data", required = false, type = DataEle.class)
		public DataEle data;
		
		public DataEle getData() {
			return data;
		}
		
	}
	
	public CmntMsgDataData data;
	
	public CmntMsgDataData getData() {
		return data;
	}
	
}
