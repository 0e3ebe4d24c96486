/*
 * Uploads one file into a class's group data area and parses the uri and url that come back. The
 * constructor gives the base message the group upload path and the classId parameter. The request
 * is multipart: getFilePart names the part "fileInfo", and uploadFilePart streams the bytes
 * through simplyUpload. The public loadData parses the reply only on success and stores it in
 * data.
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

public class CmntMsgUploadGroup extends CmntMsg {

	  /**
	   * This nested type is separate from CmntMsgUpload's type of the same name but has the same
	   * mapping: uri and url are read from inside the reply's data element.
	   */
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

	public CmntMsgUploadGroup(String classId, File file) {
		super("/api/xml/group/dataUpload.do");
		addParam("classId", classId);

		this.file = file;
	}

	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		// The multipart field is named "fileInfo", and the file's name is given with it.
		return new HttpMsgClient.KeyValuePair("fileInfo", file.getName());
	}

	@Override
	public boolean isMultipart() {
		return true;
	}

	@Override
	public CmntMsgBaseData loadData(HttpURLConnection connection, boolean isSuccess) {
		// The body is parsed only when the request succeeded. Otherwise null is returned without
		// reading it.
		if (isSuccess) {
			return loadData(connection);
		}
		return null;
	}

	/**
	 * Every exception is caught and logged, so a failed parse returns the data stored before, or
	 * null if nothing was parsed yet.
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
					Log.e("CmntMsgUploadGroup", "loadData : IOException");
				} catch (Exception e) {
					Log.e("CmntMsgUploadGroup", "loadData : Exception");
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
		// If the file is missing, the upload returns after a debug log, without writing to os or
		// throwing.
		if (!file.exists()) {
			AppLog.logDebug(StringUtils.builderOf("file doesn't exist. ").append(file.getAbsolutePath()).toString());
			return;
		}

		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			// Copies in 4096-byte chunks; read returns -1 at end of file, and only readCount bytes
			// of the last chunk are written.
			byte[] buf = new byte[4096];
			int readCount;
			while ((readCount = is.read(buf)) != -1) {
				os.write(buf, 0, readCount);
			}
			os.flush();
		} finally {
			// Closes only the file input; the output stream is left open for the caller.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("CmntMsgUploadGroup", "simplyUpload : IOException");
				} catch (Exception e) {
					Log.e("CmntMsgUploadGroup", "simplyUpload : Exception");
				}
			}
		}
	}

}
