/*
 * Uploads a profile photo file as a multipart message and parses the XML reply into the reply type
 * that CmntMsgGetPhoto defines. The file part is named "photo" and carries the file's own name.
 * uploadFilePart streams the file's bytes, and loadData reads the answer only when the caller
 * reports success.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import app.util.StringUtils;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 서비스 명   : 프로파일 사진 설정 API<br>
 * 서비스 설명 : 애플리케이션에서 사진을 서버로 전송하는 경우 사용<br>
 * 입력       : <br>
 * <pre class="prettyprint">
 - 필요한 입력값 : 파일
 * </pre>
 * 출력  :<br>
 * <pre class="prettyprint">
 *  * 이미지 url 맴버 : data
 * </pre>
 * 
 * 
 */
public class CmntMsgSetPhoto extends CmntMsg{
	public CmntMsgGetPhoto.CmntMsgDataData data;
	public File file;
	
	public CmntMsgSetPhoto(File file) {
		super("/api/xml/my/setPhoto.do?viewer=ANDROID_PHONE&menu=BOOKSHELF");
		this.file = file;
	}

	@Override
	public boolean isMultipart() {
		return true;
	}
	
	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		return new HttpMsgClient.KeyValuePair("photo", file.getName());
	}
	
	@Override
	public void uploadFilePart(OutputStream out) throws IOException {
		simplyUpload(out);
	}
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection conn, boolean isSuccess) {
		if(isSuccess) {
			return loadData(conn);
		}
		return null;
	}

	/**
	 * Any read or parse error is only logged, and the method then returns the previous data, which
	 * is null before any success.
	 */
	private CmntMsgGetPhoto.CmntMsgDataData loadData(HttpURLConnection conn) {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(conn.getInputStream(), 4096);
			data = SimpleXmlSerializer.getInstance().read(CmntMsgGetPhoto.CmntMsgDataData.class, in);
		} catch (Exception e) {
			AppLog.logError(e.toString());
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}
	
	

	private void simplyUpload(OutputStream out) throws IOException {
		// A missing file writes no bytes and throws nothing; it is only logged at debug level.
		if(!file.exists()) {
			AppLog.logDebug(StringUtils.newStringBuilder("file doesn't exist. ").append(file.getAbsolutePath()).toString());
			return;
		}
		
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int readCount = 0;
			// Only the readCount bytes of the latest read are valid to write.
			while((readCount = in.read(buffer)) != -1) {
				out.write(buffer, 0, readCount);
			}
			// Flushes so every copied byte reaches the caller's stream before returning; that
			// stream is not closed here, only the file input is.
			out.flush();
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.e("TAG", "simplyUpload : Exception / CmntMsgSetPhoto");
				}
			}
		}
	}
}
