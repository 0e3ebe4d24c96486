/*
 * Groups the state of one SSO session around its live token, with a backup token, the request and
 * response encryption types, a session key and user attributes kept alongside. Apart from
 * verifySignature and refreshLiveToken, the members only get and set fields.
 */
package app.sso.crypto;

import java.util.HashMap;

import kr.co.quamera.sso.appagent.android.EncType;

/**
 * 세션 정보를 제어하고 관리하는 클래스
 * 
 */
public class SessionInfo {
	public LiveToken liveToken;
	public String userId;
	public EncType requestEncType;
	public EncType responseEncType;
	public String sessionKey;
	public HashMap<String, String> userInfo;
	
	public LiveToken backupToken;
	
	public EncType getRequestEncType() {
		return requestEncType;
	}

	public void setLiveToken(LiveToken liveToken) {
		this.liveToken = liveToken;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setUserInfo(HashMap<String, String> userInfo) {
		// Keeps the reference passed in rather than a copy, so changes made through either holder
		// are seen by both.
		this.userInfo = userInfo;
	}

	public void setRequestEncType(EncType requestEncType) {
		this.requestEncType = requestEncType;
	}
	/**
	 * 세션 정보에 대한 서명을 검증하는 함수
	 * @param liveToken
	 * @param timestamp
	 * @return boolean
	 */
	public boolean verifySignature(String liveToken, String timestamp) {
		String str = liveToken + timestamp;
		
		CryptoHelper ch = CryptoHelper.getInstance();
		String encryped = ch.encrypt(getRequestEncType(), "", str);
		
		if (getUserId().equalsIgnoreCase(encryped))
			return true;
		else return false;
	}

	public LiveToken getBackupToken() {
		return backupToken;
	}

	public void setBackupToken(LiveToken backupToken) {
		this.backupToken = backupToken;
	}

	public LiveToken getLiveToken() {
		return liveToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setResponseEncType(EncType responseEncType) {
		this.responseEncType = responseEncType;
	}
	/**
	 * 라이브 토큰의 로그온 시간을 현재 시간으로 갱신하는 함수
	 */
	public void refreshLiveToken() {
		// Requires a live token to be set, otherwise this throws NullPointerException; resetting
		// logonTime restarts the window that LiveToken.isLastCheckTimedOut measures.
		liveToken.resetLogonTime();
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public EncType getResponseEncType() {
		return responseEncType;
	}

	public HashMap<String, String> getUserInfo() {
		return userInfo;
	}	
}
