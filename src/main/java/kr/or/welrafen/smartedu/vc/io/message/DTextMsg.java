/*
 * Base for POST requests to the DText server. The constructor fills the fixed header list and a
 * result preset with the message code. Subclasses add parameters, then call send, which may first
 * check the SSO login and attach token headers before handing the message to the shared
 * HttpMsgClient. onConnected or onFailToConnect then sets the result's success and code, and
 * passes it to the subclass's handleConnection. send returns that same result object.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.util.Log;

import app.util.AppLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.sso.SsoManager;

public abstract class DTextMsg implements HttpMsgClient.RequestMsg, DTextServer {
	public static interface ProgressCallback {
		public void onProgressUpdate(int total, int current);
	}

	/**
	 * resCode is either one of the RES_ constants below or the server's responseCode header.
	 */
	public static class DTextMsgResult {
		public String msgCode;
		public String prtcVr;
		public String resCode;
		public boolean isSuccess;
		public Object object;
	}


	public static final String RES_SUCCESS				= "00"; 
	public static final String RES_SESSION_EXPIRED 		= "SE";
	public static final String RES_SSO_FAIL 			= "62";
	public static final String RES_CONNECTION_FAIL		= "XX";

	
	/**
	 * One shared instance is placed at the head of every message's header list.
	 */
	public static final HttpMsgClient.KeyValuePair HEADER_PROTOCOL = new HttpMsgClient.KeyValuePair("protocolVersion", "2.0");
	

	public String path;
	public boolean logOnSso;
	
	/**
	 * Each SSO send appends accessToken and ssoAppId, so sending one message twice adds a second
	 * pair of each.
	 */
	public List<HttpMsgClient.KeyValuePair> headers;
	/**
	 * Null until the first addParam, so getParams returns null for a message with no parameters.
	 */
	public List<HttpMsgClient.KeyValuePair> params;
	
	public DTextMsgResult result;


	public DTextMsg(boolean logOnSso, String messageCode, String path) {
		this.logOnSso = logOnSso;
		this.path = path;
		headers = new ArrayList<HttpMsgClient.KeyValuePair>();
		headers.add(HEADER_PROTOCOL);
		headers.add(new HttpMsgClient.KeyValuePair("messageCode", messageCode));
		headers.add(new HttpMsgClient.KeyValuePair("deviceUUID", AppManager.getAppUid()));
		headers.add(new HttpMsgClient.KeyValuePair("applicationID", "VIEWER"));
		headers.add(new HttpMsgClient.KeyValuePair("platform", "ANDROID_PHONE"));
		result = new DTextMsgResult();
		result.msgCode = messageCode;
		result.prtcVr = "2.0";
	}
	

	public void setHeader(String key, String value) {
		headers.add(new HttpMsgClient.KeyValuePair(key, value));
	}

	public void addParam(String key, String value) {
		// Created on first use with room for five pairs.
		if(params == null)
			params = new ArrayList<HttpMsgClient.KeyValuePair>(5);
		
		params.add(new HttpMsgClient.KeyValuePair(key, value));
	}


	@Override
	public HttpMsgClient.KeyValuePair getFilePart() {
		return null;
	}


	@Override
	public final List<HttpMsgClient.KeyValuePair> getHeaders() {
		return headers;
	}


	@Override
	public final List<HttpMsgClient.KeyValuePair> getParams() {
		return params;
	}


	@Override
	public String getMethod() {
		return "POST";
	}


	@Override
	public URL getUrl() {
		try {
			URL url;
			// 랑클라우드 전송 서버
			if(path.contains("www.portal.example") || path.contains("://")){
				url = new URL(kr.or.welrafen.dt2018.url.ServerUrls.get(path));
			} else {
				// 기존 서버
				url = new URL(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.DTEXT_VC + path));
			}
			AppLog.logDebugWithTag("jdoe", "getUrl === : " + path);
			return url;

		}catch(MalformedURLException e) {
			AppLog.logDebug("getUrl] " + e);
			// Every failure becomes an unchecked IllegalArgumentException that names the path, so
			// callers need no checked-exception handling.
			throw new IllegalArgumentException("given path is wrong. path=" + path);
		
		}catch(Exception e){
			AppLog.logDebug("getUrl] " + e);
			throw new IllegalArgumentException("given path is wrong. path=" + path);
		}
		
	}
	
	private void debugHeader(HttpURLConnection connect){
		AppLog.logError("path : " + path);
		// Logs every value of every response header, one line each, at error level.
		for (Map.Entry<String, List<String>> entry : connect.getHeaderFields().entrySet()) {
		    String key = entry.getKey();
		    for(String value : entry.getValue()){
		    	AppLog.logError(key + "=" + value);
		    }
		}
	}
	
	@Override 
	public void onPreConnect(HttpURLConnection connect) {
		AppLog.logError("onPreConnect : IOException");
	}
	
	@Override 
	public void uploadFilePart(OutputStream out) throws IOException {
		Log.e("DTextMsg", "uploadFilePart : IOException");
	}
	
	
	
	@Override
	public final void onConnected(HttpURLConnection connect) throws IOException {
		// Overwrites the constructor values and becomes null if the server omits these headers.
		result.msgCode = connect.getHeaderField("messageCode");
		result.prtcVr = connect.getHeaderField("protocolVersion");
		// HTTP 200 or 206 marks success first; a non-empty responseCode header then overrides it.
		// For example, HTTP 200 with responseCode "30" ends with resCode "30" and isSuccess false.
		// HTTP 500 without that header leaves resCode null and isSuccess at its default of false.
		if(connect.getResponseCode() == HttpURLConnection.HTTP_OK || connect.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ) {
			result.resCode = RES_SUCCESS;
			result.isSuccess = true;
		}
		
		// 리턴값 처리
		if(connect.getHeaderField("responseCode") != null && !connect.getHeaderField("responseCode").isEmpty()){
			result.resCode = connect.getHeaderField("responseCode");
			
			if(RES_SUCCESS.equals(result.resCode)){
				result.isSuccess = true;
			}else{
				result.isSuccess = false;
			}
		}
		
		
		debugHeader(connect);
		
    	// Runs after the result is final, so subclasses can rely on isSuccess and resCode.
    	handleConnection(connect, result);
	}
	
	@Override 
	public final void onFailToConnect(int errorCode) {
		result.resCode = RES_CONNECTION_FAIL;
		result.isSuccess = false;
		
    	try{
    		// The connection is null here, so every handleConnection must handle a null connect;
    		// exceptions it throws are logged and dropped.
    		handleConnection(null, result);
		}catch(IOException e){
			Log.e("DTextMsg", "onFailToConnect : IOException");
		}catch(Exception e){
			Log.e("DTextMsg", "onFailToConnect : Exception");
		}
	}
	
	public abstract void handleConnection(HttpURLConnection connect, DTextMsgResult result) throws IOException;
	
	
	
	
	public DTextMsgResult send() {
		// The SSO check runs only when logOnSso is true and getCipherHelper returns a helper; with
		// no helper, the request goes out without token headers.
		if (logOnSso) {
			SsoManager cipher = AppManager.getCipherHelper();
			
			
			if (cipher != null) {
				// A failed logon check returns before any network use, with "SE" for an expired
				// live token and "62" for any other SSO error.
				if(cipher.checkLogonStatus(false) == false) {
					result.isSuccess = false;
					if(AppErrorCode.ExpiredLiveToken.toString().equals(cipher.getErrorCode())) {
						result.resCode = RES_SESSION_EXPIRED;
					} else {
						result.resCode = RES_SSO_FAIL;
					}
					return result;
				}
				
				headers.add(new HttpMsgClient.KeyValuePair("accessToken", cipher.getAuthToken()));
				headers.add(new HttpMsgClient.KeyValuePair("ssoAppId", cipher.getAppId()));
			}
		}
		// The returned result holds whatever the connection callbacks wrote into it by the time
		// HttpMsgClient.send returns.
		HttpMsgClient.getInstance().send(this);
		return result;
	}
	
	public void disconnect() {
		// Acts on the shared HttpMsgClient instance, not on anything this message holds.
		HttpMsgClient.getInstance().disconnect();
	}

	public String getPath() {
		return path;
	}
}
