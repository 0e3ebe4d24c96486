/*
 * Uploads a local file to the CDN as a raw PUT body to /uploadput. The target folder and filename
 * are query parameters, and every value is percent-encoded. Before the body is written,
 * getFilePart and getFileSize describe the upload by name and byte length. The JSON reply is
 * parsed into data, and its code and message go into the inherited result; the request counts as a
 * success only for "200".
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CdnUploadPutResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CdnMsgUploadPut extends CdnMsg {
	
	public static final String TAG = "CdnMsgUploadPut";
	
	public CdnUploadPutResponse data;
	public File attachFile;
	public String fileName;
	
	/**
	 * @param oriFileName 파일이름
	 */
	public CdnMsgUploadPut(String oriFileName, File attachedFile) {
		super("/uploadput");
		// Parameter order is userid, passwd, subpath, then filename, and getUrl writes the query
		// in this order.
		addParam("subpath", "9999");
		// Every "pdf:uuid:" occurrence is stripped, and the stripped name is used both as the
		// query filename and as the name reported by getFilePart.
		if (oriFileName.contains("pdf:uuid:") )	oriFileName = oriFileName.replace("pdf:uuid:", "");
		addParam("filename", oriFileName);
		this.attachFile = attachedFile;
		this.fileName = oriFileName;
	}

	public CdnUploadPutResponse getData() { 
		return data;
	}
	
	@Override
	public boolean isMultipart() {
		return false;
	}
	
	@Override
	public void onConnected(HttpURLConnection connection) {
		CdnUploadPutResponse response = this.loadData(connection, true);
		if (response != null) {
			result.errorNo =  response.result_code;
			result.errorMessage = response.result_msg;
			result.isSuccess = "200".equals(result.errorNo); // 200:ok 
		}
	}
	
	@Override
	public void onFailToConnect(int resCode) {
		try {
			loadData(null, false);
		} catch (Exception e) {
			LogUtil.logErrorThrowable(e);
		}
	}
	
	/**
	 * Reads the response body, falling back to the error stream.
	 * @return null if doFinal is false or no response was parsed
	 */
	public CdnUploadPutResponse loadData(HttpURLConnection connection, boolean doFinal) {
		if (doFinal) {
			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(connection.getInputStream(), 4096);
				String json = IOUtils.toString(bis, "UTF-8");
				LogUtil.logInfoTagged(TAG, json);

				JSONObject jsonObj = new JSONObject(json);
				data = GsonData.fromJson(jsonObj, CdnUploadPutResponse.class);
			} catch (Exception e) {
				try {
					LogUtil.logError(e.toString());
					// Closes the failed input stream before switching to the error stream; if
					// parsing that also fails, data keeps its earlier value.
					IOUtils.closeQuietly(bis);
					bis = new BufferedInputStream(connection.getErrorStream(), 4096);
					String json = IOUtils.toString(bis, "UTF-8");
					LogUtil.logInfoTagged(TAG, json);

					JSONObject jsonObj = new JSONObject(json);
					data = GsonData.fromJson(jsonObj, CdnUploadPutResponse.class);
				} catch (Exception e2) {
					LogUtil.logError(e2.toString());
				}
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						LogUtil.logErrorThrowable(e);
					}
				}
			}
			return data;
		}
		return null;
	}
	

	@Override
	public void uploadFilePart(OutputStream out) throws IOException {
		simplyUpload(out);
	}
	/**
	 * Copies the file into the stream in 4096-byte chunks and then flushes. A missing file is only
	 * logged, so the request goes out with an empty body even though getFileSize reported 0 for
	 * it.
	 */
	private void simplyUpload(OutputStream out) throws IOException {
		if (attachFile.exists() == false) {
			LogUtil.logDebug("file doesn't exist. " + attachFile.getAbsolutePath());
			return;
		}
		
		byte[] bytes  = new byte[4096];
		int len;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(attachFile);
			while((len = fis.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			out.flush();
		} catch (OutOfMemoryError oom) {
			if (fis != null) {
				fis.close();
				LogUtil.logErrorThrowable(oom);
			}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LogUtil.logErrorThrowable(e);
				}
			}
		}
	}
	
	@Override
	public String getMethod() {
		return "PUT";
	}
	
	@Override
	public URL getUrl() {
		try {
			String domain = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.CDN);
			StringBuilder url = new StringBuilder(domain + "/uploadput");
			
			url.append("?");
			for (int i =0 ; i < getParams().size() ; i++) {
				HttpMsgClient.KeyValuePair p = getParams().get(i);
				// Every value is encoded, and then "+" is replaced with "%20", so "my file.pdf"
				// becomes "my%20file.pdf". A literal plus was already encoded as "%2B", so the
				// replace does not touch it. A null value is sent as the text "null".
				url.append(p.key + "=" + URLEncoder.encode(String.valueOf(p.value), "UTF-8").replace("+", "%20"));
				if (i!= getParams().size()-1 )   url.append("&");
			}
			return new URL( url.toString() );
		} catch (Exception e) {
			LogUtil.logDebug("getUrl] " + e);
		}
		throw new IllegalArgumentException("given path is wrong. path=" + path);
	}
	
	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		// Only the file name is reported here; the bytes themselves are written by uploadFilePart.
		return new HttpMsgClient.KeyValuePair("attachFile", fileName);
	}
	
	@Override
	public long getFileSize() {
		// File.length returns 0 when the file does not exist, which matches the empty body
		// simplyUpload writes in that case.
		return attachFile.length();
	}
	
}
