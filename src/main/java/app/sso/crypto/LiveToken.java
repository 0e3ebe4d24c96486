/*
 * Holds the decoded fields of a live token and converts them to and from the token string. That
 * string is encrypted plaintext with a 24-character signature appended: parse and parseWithKey
 * strip the signature, decrypt, split on '|' and fill the fields by the static index positions,
 * while toEncryptedString joins the fields in the same position order with the configured
 * separator, encrypts them and reattaches the stored signature. The remaining methods compare the
 * stored times with the current clock.
 */
package app.sso.crypto;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.AppException;
import kr.co.quamera.sso.appagent.android.EncType;
import kr.co.quamera.sso.appagent.android.SSOConfig;

/**
 * 사용자의 라이브 토큰을 제어하고 관리하는 클래스
 * 
 */
public class LiveToken {
	/**
	 * Positions in the split plaintext: logon time 0, user ID 1, device ID 2, last check 3, expiry
	 * 4, app ID 5, nonce 6.
	 */
	public static int USER_ID_INDEX, DEVICE_ID_INDEX, LOGON_TIME_INDEX, LAST_CHECK_INDEX, EXPIRY_INDEX, APP_ID_INDEX, NONCE_INDEX;
	public String userId = "";
	public String deviceId = "";
	public String appId = "";
	public String nonce = "";
	
	public Date logonTime;
	public Date lastCheckTime;
	public Date expiryTime;
	
	public String signature = "";

	static {
		USER_ID_INDEX = 1;
		DEVICE_ID_INDEX = 2;
		APP_ID_INDEX = 5;
		NONCE_INDEX = 6;
		
		EXPIRY_INDEX = 4;
		LAST_CHECK_INDEX = 3;
		LOGON_TIME_INDEX = 0;	
	}
	
	/**
	 * 요청 메시지에서 이용할 수 있도록 암호화된 토큰 정보를 리턴하는 함수
	 * @return String
	 */
	public String toEncryptedString() {
		String result = "";
		
		SSOConfig config = SSOConfig.getInstance();
		
		// All three dates must be set; formatting a null Date throws.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		result += sdf.format(logonTime) + config.separator;
		result += userId + config.separator;
		result += deviceId + config.separator;
		result += sdf.format(lastCheckTime) + config.separator;
		result += sdf.format(expiryTime) + config.separator;
		result += appId + config.separator;
		result += nonce;
	
		CryptoHelper ch = CryptoHelper.getInstance();
		result = ch.encrypt(config.getTokenEncType(), config.getTokenEncKey(), result);
		// The signature is appended after encryption, as plain text, which is why parse takes it
		// from the last 24 characters.
		result += signature;
		
		return result;
	}
	/**
	 * 암호화된 라이브 토큰 문자열을 복호화하여 토큰 정보를 설정하는 함수
	 * @param encryped
	 * @throws AppException
	 */
	public void parse(String encryped) throws AppException
	{
		SSOConfig config = SSOConfig.getInstance();
		
		// For a 100-character input, characters 76 to 99 become the signature and 0 to 75 the
		// ciphertext; an input shorter than 24 characters throws StringIndexOutOfBoundsException
		// here, outside the AppException handling.
		String signature = encryped.substring(encryped.length() - 24);
		setSignature(signature);
		
		encryped = encryped.substring(0, encryped.length() - 24);
		
		CryptoHelper ch = CryptoHelper.getInstance();
		
		String plain = "";
		try {
			plain = ch.decryptByType(config.getTokenEncType(), config.getTokenEncKey(), encryped);
		} catch (Exception e) {
			throw new AppException(AppErrorCode.DecryptError);
		}
				
		try {
			// Fewer than seven pieces cause ArrayIndexOutOfBoundsException and a bad date a
			// ParseException, both reported as InvalidLiveToken; extra pieces are ignored.
			String[] tokens = plain.split("\\|");
			userId = tokens[USER_ID_INDEX];
			deviceId = tokens[DEVICE_ID_INDEX];
			appId = tokens[APP_ID_INDEX];
			nonce = tokens[NONCE_INDEX];
			logonTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokens[LOGON_TIME_INDEX]);
			lastCheckTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokens[LAST_CHECK_INDEX]);
			expiryTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokens[EXPIRY_INDEX]);
		} catch(Exception e) {
			throw new AppException(AppErrorCode.InvalidLiveToken);
		}
		
	}
	/**
	 * 지정한 암호화 방식과 키로 라이브 토큰 문자열을 복호화하여 토큰 정보를 설정하는 함수
	 * @param encryped
	 * @param encType
	 * @param encKey
	 * @throws AppException
	 */
	public void parseWithKey(String encryped, EncType encType, String encKey) throws AppException
	{
		// Same layout and failures as parse, but the encryption type and key come from the caller
		// instead of SSOConfig.
		String signature = encryped.substring(encryped.length() - 24);
		setSignature(signature);
		
		encryped = encryped.substring(0, encryped.length() - 24);
		
		String plain = "";
		try {
			plain = CryptoHelper.getInstance().decryptByType(encType, encKey, encryped);
		} catch (Exception e) {
			throw new AppException(AppErrorCode.DecryptError);
		}
		
		try {
			String[] tokens = plain.split("\\|");
			userId = tokens[USER_ID_INDEX];
			deviceId = tokens[DEVICE_ID_INDEX];
			appId = tokens[APP_ID_INDEX];
			nonce = tokens[NONCE_INDEX];
			logonTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokens[LOGON_TIME_INDEX]);
			lastCheckTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokens[LAST_CHECK_INDEX]);
			expiryTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokens[EXPIRY_INDEX]);
		} catch(Exception e) {
			throw new AppException(AppErrorCode.InvalidLiveToken);
		}
	}

	public void setLastCheckTime(Date lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	public boolean isNotExpiringSoon() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// True only while expiry is more than 60 seconds away: with expiry 90 seconds ahead, now
		// plus 60 is still earlier, so the result is true; with 30 seconds left it is false.
		c.add(Calendar.SECOND, 60);
		Date d1 = c.getTime();
		return d1.getTime() < expiryTime.getTime();
	}

	public boolean isLastCheckTimedOut(int configTimeoutMin) {
		// A zero timeout means the check never reports a timeout.
		if (configTimeoutMin == 0) return false;
		
		Calendar c = Calendar.getInstance();
		if (configTimeoutMin == 0) {
			c.setTime(logonTime);
			c.add(Calendar.MINUTE, 60);
			Date d1 = c.getTime();
			Date d2 = new Date();
			return d1.getTime() < d2.getTime();
		} else {
			// Counts from logonTime and uses half the configured minutes: 30 gives 30*60/2 = 900
			// seconds, so a timeout is reported once 15 minutes have passed since logon.
			int configTimeoutSec = configTimeoutMin * 60 / 2;
			
			c.setTime(logonTime);
			c.add(Calendar.SECOND, configTimeoutSec);
			Date d1 = c.getTime();
			Date d2 = new Date();
			return d1.getTime() < d2.getTime();	
		}		
	}

	public boolean isExpired(int configTimeoutMin) {
		if (configTimeoutMin == 0) return false;
		
		Calendar c = Calendar.getInstance();
		c.setTime(expiryTime);
		// The configured value is added as hours past expiryTime: with 2 the token counts as
		// expired only once 2 hours have passed after expiryTime.
		c.add(Calendar.HOUR, configTimeoutMin);
		Date d1 = c.getTime();
		Date d2 = new Date();
		return d1.getTime() < d2.getTime();
	}

	public Date getLastCheckTime() {
		return lastCheckTime;
	}

	public void resetLogonTime() {
		// Moving logonTime to now restarts the window that isLastCheckTimedOut measures.
		logonTime = new Date();
	}

	public void setExpiryTime(Date expiryTime) {
		this.expiryTime = expiryTime;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Date getLogonTime() {
		return logonTime;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public Date getExpiryTime() {
		return expiryTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppId() {
		return appId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSignature() {
		return signature;
	}

	public String getNonce() {
		return nonce;
	}

	public String getUserId() {
		return userId;
	}

	public String getDeviceId() {
		return deviceId;
	}	

	public void setLogonTime(Date logonTime) {
		this.logonTime = logonTime;
	}
}
