/*
 * Fetches a CDN file's metadata reply by sending a GET to /download with the credentials and the
 * file path in the query string. The JSON reply is read from the normal stream, or from the error
 * stream on failure, and parsed into data. Its result code and message then go into the inherited
 * result, and isSuccess is set only for "200". Unlike the list request, the path is sent as given,
 * without a 9999 folder prefix.
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CdnDownloadResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CdnMsgDownload extends CdnMsg {
	
	public static final String TAG = "CdnMsgDownload";
	
	public CdnDownloadResponse data;
	public String fileName;
	
	/**
	 * @param file_path path of the file on the cdn
	 */
	public CdnMsgDownload(String file_path) {
		super("/download");
		// All "pdf:uuid:" occurrences are stripped; a null path throws NullPointerException.
		if ( file_path.contains("pdf:uuid:") )	file_path = file_path.replace("pdf:uuid:", "");
		addParam("path", file_path);
		fileName = fileName;
	}

	public CdnDownloadResponse getData() { 
		return data;
	}
	
	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		return null;
	}
	
	@Override
	public long getFileSize() {
		return 0;
	}
	
	@Override
	public boolean isMultipart() {
		return false;
	}
	
	@Override
	public void onConnected(HttpURLConnection connection) {
		CdnDownloadResponse response = this.loadData(connection, true);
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
	public CdnDownloadResponse loadData(HttpURLConnection connection, boolean doFinal) {
		if (doFinal) {
			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(connection.getInputStream(), 4096);
				String json = IOUtils.toString(bis, "UTF-8");
				LogUtil.logInfoTagged(TAG, json);

				JSONObject jsonObj = new JSONObject(json);
				data = GsonData.fromJson(jsonObj, CdnDownloadResponse.class);
			} catch (Exception e) {
				try {
					LogUtil.logError(e.toString());
					// The input stream is closed before bis is reassigned to the error stream, so
					// only the second stream is left for the finally block.
					IOUtils.closeQuietly(bis);
					bis = new BufferedInputStream(connection.getErrorStream(), 4096);
					String json = IOUtils.toString(bis, "UTF-8");
					LogUtil.logInfoTagged(TAG, json);

					JSONObject jsonObj = new JSONObject(json);
					data = GsonData.fromJson(jsonObj, CdnDownloadResponse.class);
				} catch (Exception e2) {
					LogUtil.logError(e2.toString());
				}
			} finally {
				// Closes whichever stream bis last held; a close failure is logged and not
				// rethrown, so data is still returned.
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
	public void uploadFilePart(OutputStream os) {
		// do nothing
	}
	
	@Override
	public String getMethod() {
		return "GET";
	}
	
	@Override
	public URL getUrl() {
		try {
			String domain = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.CDN);
			// The endpoint is fixed here, so the path field only appears in the exception message
			// below, where it reads "/download".
			StringBuilder url = new StringBuilder(domain + "/download");
			
			url.append("?");
			// Pairs are appended in list order: userid, passwd, then path. Only path is
			// URL-encoded, so "a b/c.pdf" becomes "path=a+b%2Fc.pdf", while the other values are
			// appended raw. An "&" is placed between pairs but not after the last.
			for (int i =0 ; i < getParams().size() ; i++) {
				HttpMsgClient.KeyValuePair p = getParams().get(i);
				if ("path".equals(p.key))	url.append(p.key + "=" + URLEncoder.encode(p.value,"UTF-8")); // 특수기호 핸들링
				else 						url.append(p.key + "=" + p.value);
				if (i!= getParams().size()-1 )   url.append("&");
			}
			return new URL( url.toString() );
		} catch (Exception e) {
			LogUtil.logDebug("getUrl] " + e);
		}
		throw new IllegalArgumentException("given path is wrong. path=" + path);
	}
	
}
