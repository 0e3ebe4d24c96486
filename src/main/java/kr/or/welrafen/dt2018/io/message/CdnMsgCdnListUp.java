/*
 * Lists CDN content for a course id under the fixed folder 9999 by sending a POST to /listup. The
 * JSON reply is read from the normal stream or, failing that, the error stream. It is parsed into
 * data, and its code and message are copied into the inherited result.
 */
package kr.or.welrafen.dt2018.io.message;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.io.model.CdnListUpResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CdnMsgCdnListUp extends CdnMsg {
	
	public static final String TAG = "CdnMsgCdnListUp";
	
	public CdnListUpResponse data;
	
	public CdnMsgCdnListUp(String course_id) {
		super("/listup");
		// Every "pdf:uuid:" occurrence is removed, so "pdf:uuid:ab12" gives the path "9999/ab12";
		// a null id throws NullPointerException here.
		if ( course_id.contains("pdf:uuid:") )	course_id = course_id.replace("pdf:uuid:", "");
		addParam("path", "9999/" + course_id);
	}
	

	public CdnListUpResponse getData() { 
		return data;
	}
	
	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		return null;
	}
	
	@Override
	public boolean isMultipart() {
		return false;
	}
	
	@Override
	public void onConnected(HttpURLConnection connection) {
		CdnListUpResponse response = this.loadData(connection, true);
		if (response != null) {
			result.errorNo =  response.result_code;
			result.errorMessage = response.result_msg;
			result.isSuccess = "200".equals(result.errorNo); // 200:ok 
		}
	}
	
	@Override
	public void onFailToConnect(int resCode) {
		try {
			// With doFinal false, loadData returns null without touching the connection, so the
			// null argument is allowed and data and result stay unchanged.
			loadData(null, false);
		} catch (Exception e) {
			LogUtil.logErrorThrowable(e);
		}
	}
	
	/**
	 * Reads the response body, falling back to the error stream.
	 * @return null if doFinal is false or no response was parsed
	 */
	public CdnListUpResponse loadData(HttpURLConnection connection, boolean doFinal) {
		if (doFinal) {
			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(connection.getInputStream(), 4096);
				String json = IOUtils.toString(bis, "UTF-8");
				LogUtil.logInfoTagged(TAG, json);

				JSONObject jsonObj = new JSONObject(json);
				data = GsonData.fromJson(jsonObj, CdnListUpResponse.class);
			} catch (Exception e) {
				// HttpURLConnection throws from getInputStream on an HTTP error status, so the
				// body is read again from the error stream after the first stream is closed. If
				// this also fails, data keeps its earlier value, which is null on a first call.
				IOUtils.closeQuietly(bis);
				try {
					LogUtil.logError(e.toString());
					bis = new BufferedInputStream(connection.getErrorStream(), 4096);
					String json = IOUtils.toString(bis, "UTF-8");
					LogUtil.logInfoTagged(TAG, json);

					JSONObject jsonObj = new JSONObject(json);
					data = GsonData.fromJson(jsonObj, CdnListUpResponse.class);
				} catch (Exception e2) {
					LogUtil.logError(e2.toString());
				}
			} finally {
				IOUtils.closeQuietly(bis);
			}
			return data;
		}
		return null;
	}

	@Override
	public void uploadFilePart(OutputStream os) {
		// do nothing
	}

}
