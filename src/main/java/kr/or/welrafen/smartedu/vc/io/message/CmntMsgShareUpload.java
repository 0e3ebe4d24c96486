/*
 * Uploads one file as a multipart request to the path held in PATH_RANG_DATA_UPLOAD, with classId
 * as a parameter, and parses the XML reply as the base data type. getFilePart gives the part name
 * and file name, uploadFilePart copies the file bytes into the request stream, and loadData stores
 * the parsed reply in data.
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

public class CmntMsgShareUpload extends CmntMsg {

	public File file;

	public CmntMsgBaseData data;

	public CmntMsgShareUpload(String classId, String registerType, File file) {
		super(PATH_RANG_DATA_UPLOAD);

		addParam("classId", classId);

		this.file = file;
	}

	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		// The multipart field is named "fileInfo", and the file's own name is sent as the second
		// value.
		return new HttpMsgClient.KeyValuePair("fileInfo", file.getName());
	}

	@Override
	public boolean isMultipart() {
		return true;
	}

	@Override
	public CmntMsgBaseData loadData(HttpURLConnection connection, boolean isSuccess) {
		// This reads the response even when isSuccess is false. On a read or parse error, data keeps
		// its previous value.
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(connection.getInputStream(), 4096);
			// The reply is parsed only as CmntMsgBaseData, so only the fields shared by all
			// replies are read.
			data = SimpleXmlSerializer.getInstance().read(CmntMsgBaseData.class, bis);
		} catch (Exception e) {
			AppLog.logError("error occurs while loading data. " + e.getMessage());
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
		}

		return this.data;
	}

	@Override
	public void uploadFilePart(OutputStream os) throws IOException {
		// If the file is missing, the upload stops quietly with a debug log: nothing is written to
		// os and no exception reaches the caller.
		if (!file.exists()) {
			AppLog.logDebug(StringUtils.builderOf("file doesn't exist. ").append(file.getAbsolutePath()).toString());
			return;
		}

		FileInputStream is = null;

		try {
			is = new FileInputStream(file);
			// Copies in 4096-byte chunks until read returns -1; the last chunk may be shorter,
			// e.g. a 10000-byte file is written as 4096, 4096 and 1808 bytes.
			byte[] buf = new byte[4096];
			int readCount;
			while ((readCount = is.read(buf)) != -1) {
				os.write(buf, 0, readCount);
			}

			// Flushes so every file byte has been passed to the connection stream before the
			// method returns.
			os.flush();
		} finally {
			// Only the input file is closed here; os belongs to the caller and stays open.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("CmntMsgShareUpload", StringUtils.builderOf("error occurs while uploading file ").append(file.getAbsolutePath()).append(". ").append(e.getMessage())
							.toString());
				}
			}
		}
	}

}
