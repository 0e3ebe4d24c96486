/*
 * Base for POST requests to the community server. Each request carries the decrypted user id, plus
 * an SSO auth key and app id when an SSO helper exists. send runs the SSO logon check first and
 * returns early with an error code if it fails; otherwise it sends through HttpMsgClient. In
 * onConnected, the subclass's loadData parses the reply, and the reply's own result block decides
 * errorNo, errorMessage and isSuccess.
 */
package kr.or.welrafen.dt2018.io.message;

import android.util.Log;

import app.util.AppLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.sso.SsoManager;

public abstract class CmntMsg implements HttpMsgClient.RequestMsg, CmntServer {
	
	
	public static class CmntMsgResult {
		public boolean isSuccess;
		public String errorNo;
		public String errorMessage;
	}
	
	/**
	 * Result codes: "XX" means no reply was parsed, "00" is success, "30" is an expired SSO token
	 * and "99" is any other SSO check failure.
	 */
	public static final String RES_CONNECTION_FAIL = "XX";
	public static final String RES_SUCCESS = "00";
	public static final String RES_SESSION_EXPIRED = "30";
	public static final String RES_ETC_ERR = "99"; 
	
	public String path = "";
	public List<HttpMsgClient.KeyValuePair> params;
	public CmntMsgResult result;
	
	/**
	 * onFailToConnect calls this with a null connection and doFinal false, so implementations must
	 * accept that pair; onConnected uses the returned object's result block.
	 */
	public abstract CmntMsgBaseData loadData(HttpURLConnection connection, boolean doFinal);
	
	public CmntMsgResult send() {
		SsoManager cipherHelper = AppManager.getCipherHelper();
		if (cipherHelper != null) {
			// A failed check returns without any network call. errorNo is "30" only when the
			// helper's error code string equals ExpiredLiveToken, otherwise "99", and errorMessage
			// keeps "connection fail.". With no helper at all, the request is sent without the
			// authKey and appId pairs.
			boolean isSsoCheckPass = cipherHelper.checkLogonStatus(false); // do "sso valid check"
			if (isSsoCheckPass == false) {
				result.isSuccess = false;
				result.errorNo = AppErrorCode.ExpiredLiveToken.toString().equals(cipherHelper.getErrorCode()) ? RES_SESSION_EXPIRED : RES_ETC_ERR;
				return result;
			} else {
				// Each successful check appends another authKey and appId pair, so calling send
				// twice on one object leaves duplicate pairs in params.
				this.params.add(new HttpMsgClient.KeyValuePair("authKey", cipherHelper.getAuthToken()));
				this.params.add(new HttpMsgClient.KeyValuePair("appId", cipherHelper.getAppId()));
			}
		}
		// send
		HttpMsgClient client = new HttpMsgClient();
		client.send(this);
		return result;
	}

	public CmntMsg(String path) {
		this.path = path;
		this.params = new ArrayList<HttpMsgClient.KeyValuePair>();
		
		// userId is added first for every request, before any subclass parameters.
		this.params.add(new HttpMsgClient.KeyValuePair("userId", AppManager.getDecryptedUserId()));
		
		this.result = new CmntMsgResult();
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
			String domain = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.COMMUNITY);
			return new URL(domain + this.path);
		} catch (Exception e) {
			AppLog.logDebug("getUrl] " + e);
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
		AppLog.logError("onPreConnect : IOException / CmntMsg");
	}
	
	@Override
	public void onConnected(HttpURLConnection connection) {
		CmntMsgBaseData cmntMsgBaseData = loadData(connection, true);
		// Both the parsed object and its result block must be present; otherwise result keeps its
		// "XX" values. Success means the exact code "00".
		if (cmntMsgBaseData != null && cmntMsgBaseData.getResult() != null) {
			result.errorNo =  cmntMsgBaseData.getResult().getErrorNo();
			result.errorMessage = cmntMsgBaseData.getResult().getErrorMessage();
			result.isSuccess = RES_SUCCESS.equals(result.errorNo);
		}
	}
	
	@Override
	public void onFailToConnect(int resCode) {
		try {
			loadData(null, false);
		} catch (Exception e) {
			// Any exception from loadData is swallowed, and only its type (IOException or other)
			// is logged.
			Log.e("CmntMsg", e instanceof IOException ? "onFailToConnect: IOException" : "onFailToConnect: Exception");
		}
	}

	@Override
	public void uploadFilePart(OutputStream os) {
		Log.e("CmntMsg", "uploadFilePart : IOException");
	}

}
