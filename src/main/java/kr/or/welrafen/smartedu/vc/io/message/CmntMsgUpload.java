/*
 * Uploads one file to the data upload endpoint and reads back the uri and url the server gives the
 * stored data. The request is multipart: getFilePart names the part "dataInfo", and uploadFilePart
 * passes the stream to simplyUpload, which copies the file bytes. The public loadData calls the
 * private overload only when the request succeeded, and that overload stores the parsed
 * CmntMsgDataUpload in data for getData.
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

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;

public class CmntMsgUpload extends CmntMsg {

	public static class CmntMsgDataUpload extends CmntMsgBaseData {

		@Element(required = false)
		@Path("data")
		public String uri;

		@Element(required = false)
		@Path("data")
		public String url;

		public String getUri() {
			return uri;
		}

		public String getUrl() {
			return url;
		}
	}

	public File file;

	public CmntMsgDataUpload data;

	public CmntMsgUpload(File file) {
		// viewer and menu are fixed in the path's query string, not added through addParam.
		super("/api/xml/data/upload.do?viewer=ANDROID_PHONE&menu=READING");
		this.file = file;
	}

	public CmntMsgDataUpload getData() {
		return data;
	}

	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		// The part name here is "dataInfo", while the two other upload messages use "fileInfo".
		return new HttpMsgClient.KeyValuePair("dataInfo", file.getName());
	}

	@Override
	public boolean isMultipart() {
		return true;
	}

	@Override
	public CmntMsgBaseData loadData(HttpURLConnection connection, boolean isSuccess) {
		// The response is parsed only when the request succeeded. Otherwise null is returned without
		// reading the body.
		if (isSuccess) {
			return loadData(connection);
		}
		return null;
	}

	/**
	 * Catches every exception, so a read or parse failure leaves data unchanged and returns the
	 * previous value, which is null on the first call.
	 */
	private CmntMsgDataUpload loadData(HttpURLConnection con) {
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(con.getInputStream(), 4096);
			data = SimpleXmlSerializer.getInstance().read(CmntMsgDataUpload.class, bis);
		} catch (IOException e) {
			AppLog.logError(e.toString());
		} catch (Exception e) {
			AppLog.logError(e.toString());
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Log.e("CmntMsgDataUpload", "loadData : IOException");
				} catch (Exception e) {
					Log.e("CmntMsgDataUpload", "loadData : Exception");
				}
			}
		}

		return this.data;
	}

	@Override
	public void uploadFilePart(OutputStream os) throws IOException {
		simplyUpload(os);
	}


	private void simplyUpload(OutputStream os) throws IOException {
		// A missing file ends the upload with only a debug log, and nothing is written to os.
		if (!file.exists()) {
			AppLog.logDebug(StringUtils.builderOf("file doesn't exist. ").append(file.getAbsolutePath()).toString());
			return;
		}

	      FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			// Copies in 4096-byte chunks until read returns -1, then flushes so every byte reaches
			// the connection stream.
			byte[] buf = new byte[4096];
			int readCount;
			while ((readCount = is.read(buf)) != -1) {
				os.write(buf, 0, readCount);
			}
			os.flush();
		} catch(OutOfMemoryError e){
            AppLog.logErrorThrowable(e);
            if(is != null)
            {
               is.close();
            }
            throw new IOException("simplyUpload : OutOfMemoryError", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("CmntMsgUpload", "simplyUpload : IOException");
				} catch (Exception e) {
					Log.e("CmntMsgUpload", "simplyUpload : Exception");
				}
			}
		}
	}
}
