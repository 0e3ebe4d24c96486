/*
 * Uploads one file to the file endpoint as a multipart request, with a group number, an attach
 * category and, in the four-argument constructor, a content ID. The file goes out as the
 * attachFile part, and simplyUpload copies its bytes from the file field in 4 KB chunks. After a
 * successful request, loadData reads the whole reply as UTF-8 into resultJson without parsing it,
 * so callers read that field for the server's answer.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import app.util.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 파일 업로드할 때 사용한다.
 */
public class CmntMsgFileUpload extends CmntMsg {
	
	public CmntMsgFileUpload(File upLoadFile, String groupNo, String attachCategory) {
		super("/api/fileUpload.do");
		
		addParam("groupNo", groupNo);
		addParam("attachCategory", attachCategory);
		
		file = upLoadFile;
	}
	
	public CmntMsgFileUpload(File upLoadFile, String groupNo, String attachCategory, String contentId) {
		super("/api/fileUpload.do");
		
		addParam("groupNo", groupNo);
		addParam("attachCategory", attachCategory);
		// Sent under the name contentID, with that capitalization; the three-argument constructor
		// does not send this parameter.
		addParam("contentID", contentId);
		
		file = upLoadFile;
	}
	
	@Override
	public boolean isMultipart() {
		return true;
	}
	
	@Override
	public void uploadFilePart(OutputStream out) throws IOException {
		simplyUpload(out);
	}
	
	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		// Uses only the file's base name as the part's file name.
		return new HttpMsgClient.KeyValuePair("attachFile", file.getName());
	}
	
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection httpURLConnection, boolean isSuccess) {
		if(isSuccess) {
			return loadData(httpURLConnection);
		}
		return null;
	}
	
	/**
	 * 응답 본문을 읽어 resultJson에 저장하고 data를 리턴한다.
	 */
	private CmntMsgDataUpload loadData(final HttpURLConnection conn) {
		InputStream is = null;
		
		try {
			
			is = conn.getInputStream();
			
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			
			String line;
			// Lines are joined without line breaks, so a two-line body "a" and "b" is stored as
			// "ab".
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			is.close();
			
			resultJson = builder.toString();
			
		} catch (Exception e) {
			AppLog.logErrorThrowable(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLog.logErrorThrowable(e);
				}
			}
		}
		
		// Returns the data field unchanged, since this method fills only resultJson. If reading
		// fails, resultJson keeps its previous value.
		return data;
	}
	
	/**
	 * 업로드 파일 데이터 클래스
	 */
	public static class CmntMsgDataUpload extends CmntMsgBaseData {
	}
	
	public CmntMsgDataUpload data;
	public String resultJson;

	// 업로드할 파일 객체
	public File file;
	
	private void simplyUpload(OutputStream out) throws IOException {
		// A missing file is logged and skipped, and no exception reaches the caller.
		if(!file.exists()) {
			AppLog.logDebug("file doesn't exist. " + file.getAbsolutePath());
			return;
		}
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			final byte[] buffer = new byte[1024 * 4];
			int n = 0;
			while(-1 != (n = fis.read(buffer))) {
				out.write(buffer, 0, n);
			}
			out.flush();
			
		}
		catch (OutOfMemoryError e) {
			if(fis != null) {
				fis.close();
				AppLog.logErrorThrowable(e);
			}
			// The OutOfMemoryError is turned into an IOException so it leaves uploadFilePart
			// through its declared throws clause.
			throw new IOException("simplyUpload : OutOfMemoryError", e);
		} finally	{
			if(fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					AppLog.logErrorThrowable(e);
				}
			}
		}
	}
	
}
