/*
 * Uploads one file with a class ID and a tag ID as a multipart request, then reads an XML status
 * reply. The file part is named fileInfo, and simplyUpload streams its bytes from m_file in 4 KB
 * chunks. On success, the whole body is read as UTF-8 text into resultJson, and resultParse scans
 * it with a pull parser. The texts of the errorno and errormessage elements go into m_errNo and
 * m_errMsg for getErrCode and getErrMsg. Both start as empty strings and stay empty when the reply
 * lacks those tags.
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
import java.io.StringReader;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 학습자료, 공유자료 업로드에 사용
 */
public class CmntMsgDataUpload extends CmntMsg {

	public CmntMsgDataUpload(String classId, File upLoadFile, String dataTagsId) {
		super("/api/xml/group/dataUpload.do");
		
		addParam("classId", classId);
		// The dataTagsId argument is sent under the parameter name areaCode.
		addParam("areaCode", dataTagsId);

		m_file = upLoadFile;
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
		// Pairs the form field name with the file's base name, without its directory path.
		return new HttpMsgClient.KeyValuePair("fileInfo", m_file.getName());
	}
	
	@Override
	public CmntMsgBaseData loadData(HttpURLConnection httpURLConnection, boolean isSuccess) {
		if(isSuccess) {
			return loadData(httpURLConnection);
		}
		return null;
	}
	
	private CmntMsgDataUploadResult loadData(HttpURLConnection conn) {
		InputStream is = null;
		
		try {
			
			is = conn.getInputStream();
			
			StringBuilder builder = new StringBuilder();
			// readLine strips line breaks, so lines are joined with nothing between them: a body
			// of "<a>" and "<b>" on two lines becomes "<a><b>".
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			// Closes on the normal path; the finally block closes is again, which covers the path
			// where reading throws.
			reader.close();
			is.close();
			
			resultJson = builder.toString();
			
			// Runs only after the full body has been read. If reading throws, this call is skipped
			// and the error fields keep their earlier values.
			resultParse();
			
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
		
		// Returns the data field as it stands; this method sets only resultJson and the error
		// fields.
		return data;
	}
	
	private static class CmntMsgDataUploadResult extends CmntMsgBaseData {
		public CmntMsgDataUploadResult() {
		}
	}
	
	public CmntMsgDataUploadResult data;
	public String resultJson;
	public String m_errNo = "";
	public String m_errMsg = "";
	
	/**
	 * 받은 데이터를 반환한다.
	 */
	public CmntMsgDataUploadResult getData() {
		return data;
	}

	// 업로드할 파일 객체
	public File m_file;
	
	private void simplyUpload(OutputStream out) throws IOException {
		// If the file is missing, nothing is written and the method returns without an exception.
		if(!m_file.exists()) {
			AppLog.logDebug("file doesn't exist. " + m_file.getAbsolutePath());
			return;
		}
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(m_file);
			final byte[] buffer = new byte[1024 * 4];
			int n = 0;
			// Copies until read returns -1. n can be smaller than the buffer, so only the first n
			// bytes of each read are written.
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
			// The OutOfMemoryError is rethrown wrapped in an IOException, so it leaves
			// uploadFilePart through its declared throws clause.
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
	
	private void resultParse() {
		try {
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			
			xpp.setInput(new StringReader(resultJson));
			
			String tag;
			int eventType = xpp.getEventType();
			String text = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null on text events, but the name is only compared at END_TAG, where
				// the pull parser supplies it.
				tag = xpp.getName();
				
				switch (eventType) {
					case XmlPullParser.START_TAG :
						text = "";
						break;
						
					case XmlPullParser.TEXT :
						text = xpp.getText();
						break;
						
					// text holds the last text event seen since the latest start tag, so the value
					// taken is the text inside this element, or empty when there is none.
					case XmlPullParser.END_TAG :
						if (tag.equals("errorno")) {
							m_errNo = text;
						} else if (tag.equals("errormessage")) {
							m_errMsg = text;
						}
						
				}
				eventType = xpp.next();
			}
			
			AppLog.debugTagged("devlog", "errno : " + m_errNo + " / errmsg : " + m_errMsg);
		} catch (Exception e) {
			// Any parse error is logged, and the error values already stored are kept.
			AppLog.logErrorException("devlog", e.getMessage(), e);
		}
	}
	
	public String getErrCode() {
		return m_errNo;
	}
	
	public String getErrMsg() {
		return m_errMsg;
	}
}
