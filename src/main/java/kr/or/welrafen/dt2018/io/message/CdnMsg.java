/*
 * Base for POST requests to the CDN server. The URL is the CDN domain plus the path, and the
 * parameter list starts with userid and passwd. The result starts out as a connection failure.
 * send passes this object to a new HttpMsgClient; subclasses override the callbacks to parse the
 * reply into result.
 */
package kr.or.welrafen.dt2018.io.message;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.url.LogUtil;

public abstract class CdnMsg implements HttpMsgClient.RequestMsg, DTextServer {
	
	
	public static class CdnMsgResult {
		public boolean isSuccess;
		public String errorNo;
		public String errorMessage;
	}
	
	/**
	 * Initial errorNo; it stays in result whenever no response is parsed, which separates a
	 * transport failure from a server reply.
	 */
	public static final String RES_CONNECTION_FAIL = "XX";
	
	
	public String path = "";
	public List<HttpMsgClient.KeyValuePair> params;
	public CdnMsgResult result;
	
	/**
	 * Returns result as it stands once client.send returns; if nothing was parsed it still holds
	 * the constructor's failure values.
	 */
	public CdnMsgResult send() {
		HttpMsgClient client = new HttpMsgClient();
		client.send(this);
		return result;
	}

	public CdnMsg(String path) {
		this.path = path;
		this.params = new ArrayList<HttpMsgClient.KeyValuePair>();
		
		// The credential pairs are added first, so they lead the list ahead of any addParam
		// entries and come first in any query built from it.
		this.params.add(new HttpMsgClient.KeyValuePair("userid", "YOUR_CDN_USER_ID"));
		this.params.add(new HttpMsgClient.KeyValuePair("passwd", "YOUR_CDN_PASSWORD"));
		
		this.result = new CdnMsgResult();
		this.result.errorNo = RES_CONNECTION_FAIL;
		this.result.errorMessage = "connection fail.";
		this.result.isSuccess = false;
	}
	
	public void addParam(String key, String value) {
		this.params.add(new HttpMsgClient.KeyValuePair(key, value));;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public URL getUrl() {
		try {
			String domain = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.CDN);
			return new URL(domain + this.path);
		} catch (Exception e) {
			LogUtil.logDebug("getUrl] " + e);
		}
		throw new IllegalArgumentException("given path is wrong. path=" + path);
	}
	
	@Override
	public List<HttpMsgClient.KeyValuePair> getParams() {
		return params;
	}
	
	@Override
	public List<HttpMsgClient.KeyValuePair> getHeaders() {
		return null;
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
	public void onPreConnect(HttpURLConnection connection) {
	}
	
	@Override
	public void onConnected(HttpURLConnection connection) {
	}
	
	@Override
	public void onFailToConnect(int resCode) {
	}

	@Override
	public void uploadFilePart(OutputStream os) throws IOException {
		Log.e("CmntMsg", "uploadFilePart : IOException");
	}

}
