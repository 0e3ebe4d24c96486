/*
 * Runs the client side of a single sign-on exchange. Each server call builds an XML request body
 * whose field values are each encrypted with the configured crypto type and key, posts it as a
 * SOAP call, takes the text of one named result element, decrypts it, and hands the plain XML to
 * processAuthResult or processAuthResponse. Those parsers read the AuthResult element's statusCode
 * and serverErrorCode attributes and pick a result subclass that parses the same text into the
 * shared result field, which callers read through getResult. The public entry points add local
 * token storage: logon and logonWithCredential save after success, refreshSession and verifyLogon
 * load, refresh, check expiry and rewrite or delete, and logoff deletes. The server-call paths
 * replace result before returning a status, so read a status together with the result of the same
 * call.
 */
package app.sso.crypto;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.AppException;
import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.co.quamera.sso.appagent.android.SSOStatus;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.co.quamera.sso.appagent.android.UserCredentialType;

import net.calnetra.http.NetUtils;
import net.calnetra.http.SoapClient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SsoAgent extends Activity {
	/**
	 * Resolved once in the constructor and sent, encrypted, as deviceIP by the web-token and
	 * credential logons.
	 */
	public String deviceIp = "";
	/**
	 * Only setUserMessage and getUserMessage touch this value; no server call reads it.
	 */
	public String userMessage = "";
	/**
	 * Holds the outcome of the latest call; each handler replaces it with a new subclass instance,
	 * so its runtime type shows which branch ran.
	 */
	public AuthResponse result = null; // 인증 결과
    
	public SsoAgent() {
		// The address is read at construction time, not per request, so a network change after
		// construction is not reflected in later requests.
		deviceIp = NetUtils.getLocalIpAddress();
	}
 
	
	/** 로그인 성공시 결과 데이터를 세팅한다. AppTokenResponse Class에 처리함. **/
	private AppTokenResponse buildResult(SessionInfo record) {
		// Only the live token and user info are copied from the stored record; nothing else from
		// it is carried into the result.
		AppTokenResponse result = new AppTokenResponse();
		
		result.setLiveToken((record.getLiveToken()));
		result.setUserInfo(record.getUserInfo());
		
		return result;
	}
	
	
	/**
	 * Called when statusCode parses as false. Three codes get dedicated result types and any other
	 * code falls to SsoErrorResult. When called from processAuthResponse, code can be null;
	 * code.equals then throws, and that caller's catch turns it into InternalError.
	 */
	private void handleServerError(ServerErrorCode code, String strBuf) {
		if (code.equals(ServerErrorCode.UserLocked)) {
			handleUserLocked(strBuf);
		} else if (code.equals(ServerErrorCode.UserPwdExpired)) {
			handlePasswordExpired(strBuf);
		} else if (code.equals(ServerErrorCode.AlreadyLogonSession)) {
			handleSessionConflict(strBuf);
		} else {
			handleGenericError(strBuf);
		}
	}
	
	/**
	 * The outer try covers building the encrypted request, and its plain-exception catch reports
	 * EncryptError. The inner try covers the post, parse and decrypt: AppException keeps its own
	 * codes, and any other exception becomes NetworkOffLine or SSOLIveCheckFail depending on the
	 * network check. Success is decided by result.isAuthenticated after processAuthResult has
	 * chosen the result type.
	 */
	private SSOStatus logonFromWebToken(String _domain, String _token) {

		try {
			StringBuffer strBuf = new StringBuffer();

			// Every field below is encrypted separately with the same crypto type and key from the
			// configuration singleton, and the server response is decrypted with the same pair.
			SSOConfig sso = SSOConfig.getInstance();
			strBuf.append("<LogonUserFromWebAppToken xmlns='http://ws.sso.quamera.co.kr/'>");

			strBuf.append("<appID>"
							 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getAppId())
							 + "</appID>");
			strBuf.append("<deviceID>"
							 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getDeviceId())
							 + "</deviceID>");
			strBuf.append("<ssoDomain>"
							 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), _domain)
							 + "</ssoDomain>");
			strBuf.append("<deviceIP>"
							 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), deviceIp)
							 + "</deviceIP>");
			strBuf.append("<webAppToken>"
							 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), _token)
							 + "</webAppToken>");
			strBuf.append("</LogonUserFromWebAppToken>");

			try {
				String methodName = "RequestSSOLogon";
				String strReturn = null;
				String serviceUrl = SSOConfig.getInstance().getAppServiceUrl();
				// Uses the same SOAP method name as requestLogon; only the body element and its
				// fields differ.
				String response = SoapClient.postSoapSecure(strBuf.toString(), methodName, serviceUrl, sso.getServiceTimeOut());
				// Response XML 파싱
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// The resolver from AuthResponse is installed before parse, so any external entity
				// reference in the response goes through it.
				db.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(response));

				Document doc = db.parse(is);
				NodeList nodes = doc.getElementsByTagName("LogonUserFromWebAppTokenResult");
				// Reads the first child text of the first result element. If the element or its
				// text is absent, item(0) is null and the NullPointerException falls to the
				// generic catch below, which reports a network or server failure.
				strReturn = (nodes.item(0).getChildNodes().item(0).getNodeValue());

				String plain_data = CryptoHelper.getInstance().decryptByType(sso.getCryptoType(), sso.getCryptoKey(), strReturn);
				processAuthResult(plain_data);
				// A parsed failure returns normally with result already filled, so SSOFail here
				// still carries the server's error details.
				return result.isAuthenticated() ? SSOStatus.SSOSuccess : SSOStatus.SSOFail;

			} catch (AppException ex) {
				// AppException arises here mainly from processAuthResult, which wraps any parse
				// problem as InternalError; its codes are copied unchanged.
				result = new SsoErrorResult();
				result.appErrorCode = ex.getErrorCode();
				result.serverErrorCode = ex.getServerErrorCode();
				result.success = false;
			} catch (Exception e) {
				// Network 문제인 경우 확인하기 정적인 에러 처리하기 위함
				if (NetUtils.isNetworkUnavailable(sso.getContext())) {
					result = new SsoErrorResult();
					result.appErrorCode = AppErrorCode.NetworkOffLine;
					result.serverErrorCode = ServerErrorCode.NoError;
					result.success = false;
				} else {
					result = new SsoErrorResult();
					result.appErrorCode = AppErrorCode.SSOLIveCheckFail; // 감지한 서버 오류
					result.serverErrorCode = ServerErrorCode.NoError;
					result.success = false;
				}
			}
			// Reached only after one of the inner catches has filled result.
			return SSOStatus.SSOFail;

		} catch (AppException ex) {
			// An AppException thrown while building the request keeps its codes; any other
			// exception in that stage is reported as EncryptError.
			result = new SsoErrorResult();
			result.appErrorCode = ex.getErrorCode();
			result.serverErrorCode = ex.getServerErrorCode();
			result.success = false;
		} 
		catch (Exception e) {
			result = new SsoErrorResult();
			result.appErrorCode = AppErrorCode.EncryptError;
			result.serverErrorCode = ServerErrorCode.NoError;
			result.success = false;
		}

		return SSOStatus.SSOFail;
	}

	
		/**
		 * Called when statusCode parses as true. UserPwdExpired maps here to
		 * PasswordExpiredResult, while the failure path maps the same code to
		 * PasswordExpiryResult. A code not listed here leaves result as it was before this call.
		 */
		private void handleNoticeCode(ServerErrorCode code, String strBuf) {
			if (code.equals(ServerErrorCode.NoError)) {
				handleNoError(strBuf);
			} else if (code.equals(ServerErrorCode.UserPwdExpiredNotify)) {
				handlePasswordNotify(strBuf);
			} else if (code.equals(ServerErrorCode.NotifyLogonSession)) {
				handleNotifyLogon(strBuf);
			} else if (code.equals(ServerErrorCode.LongTimeLocked)) {
				handleLongTimeLocked(strBuf);
			} else if (code.equals(ServerErrorCode.UserPwdExpired)) {
				handlePasswordNotify(strBuf);
			} else if (code.equals(ServerErrorCode.ReAgreement)) {
				handleReAgreement(strBuf);
			}			
		}

		private void handleReAgreement(String strBuf) {
			result = new ReAgreementResult();
			result.parse(strBuf);
		}

		/**
		 * Parses like processAuthResult, except that a true status always builds a plain
		 * AuthResponse, and errorCode starts as null instead of NoError. Any exception inside,
		 * including a missing AuthResult element, becomes AppException with InternalError. Used by
		 * logoff.
		 */
		private void processAuthResponse(String strBuf) throws AppException {
			try {
				Document doc = null;
				
				// DOM 파서에 파싱된 문서 생성
				// DocumentBuilderFactory 클래스는 XML을 이용하여 파싱된 문서에서 객체를
				// 생성하는데 사용되는
				// class로 이 class는 추상화된 class이고 JAXP에서는 XML로 부터 문서객체를 얻기 위해
				// parameter로
				// parsing객체와 Document 객체 정보를 설정한다.

				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					db.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);

					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(strBuf));

					doc = db.parse(is);
					NodeList nodes = doc.getElementsByTagName("AuthResult");
					Element line = (Element) nodes.item(0);

					SSOConfig ssoCfg = SSOConfig.getInstance();
					// statusCode is interpreted through the configuration's parseBoolean, not
					// Boolean.parseBoolean.
					boolean bResult = ssoCfg.parseBoolean(line.getAttribute("statusCode"));

					ServerErrorCode errorCode = null;
					// Matches the attribute against each enum constant's toString; no match leaves
					// errorCode null.
					for (ServerErrorCode serverErrCode : ServerErrorCode.values()) {
						if (line.getAttribute("serverErrorCode").equals(serverErrCode.toString())) {
							errorCode = serverErrCode;
							break;
						}
					}

					// 성공과 실패 처리를 수행함
					if (bResult) {
						handleLogonSuccess(strBuf);
					} else
						handleServerError(errorCode, strBuf);

				} catch (Exception ex) {
					// Wrapping here means callers only ever see AppException from this method.
					throw new AppException(AppErrorCode.InternalError);
				}

			} catch (AppException ae) {
				throw ae;
			}
		}

		private void handleLogonSuccess(String strBuf) {
			result = new AuthResponse();
			result.parse(strBuf);
		}

		/**
		 * Asks the server whether this app and device already hold a session, sending app ID,
		 * device ID and provider domain but no user credentials. Error handling mirrors
		 * logonFromWebToken. refreshSession and verifyLogon call it and save result as the new
		 * local token when it succeeds.
		 */
		private SSOStatus checkLogon() {

			SSOStatus status = SSOStatus.SSOFail;

			try {
				StringBuffer strBuf = new StringBuffer();

				SSOConfig sso = SSOConfig.getInstance();
				strBuf.append("<CheckLogon xmlns='http://ws.sso.quamera.co.kr/'>");

				strBuf.append("<appID>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getAppId()) + "</appID>");
				strBuf.append("<deviceID>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getDeviceId()) + "</deviceID>");
				strBuf.append("<ssoProvider>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getProviderDomain()) + "</ssoProvider>");
				strBuf.append("</CheckLogon>");

				try {

					String methodName = "RequestSSOCheckLogon";
					String strReturn = null;
					String serviceUrl = SSOConfig.getInstance().getAppServiceUrl();
					String response = SoapClient.postSoapSecure(strBuf.toString(), methodName, serviceUrl, sso.getServiceTimeOut());
					// Response XML 파싱
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					db.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(response));

					Document doc = db.parse(is);
					NodeList nodes = doc.getElementsByTagName("CheckLogonResult");
					strReturn = (nodes.item(0).getChildNodes().item(0).getNodeValue());

					String plain_data = CryptoHelper.getInstance().decryptByType(sso.getCryptoType(), sso.getCryptoKey(), strReturn);
					processAuthResult(plain_data);

					return result.isAuthenticated() ? SSOStatus.SSOSuccess : SSOStatus.SSOFail;

				} catch (AppException ex) {
					result = new SsoErrorResult();
					result.appErrorCode = ex.getErrorCode();
					result.serverErrorCode = ex.getServerErrorCode();
					result.success = false;
				} catch (Exception e) {
					// Network 문제인 경우 확인하기 정적인 에러 처리하기 위함
					if (NetUtils.isNetworkUnavailable(sso.getContext())) {
						result = new SsoErrorResult();
						result.appErrorCode = AppErrorCode.NetworkOffLine;
						result.serverErrorCode = ServerErrorCode.NoError;
						result.success = false;
					} else {
						result = new SsoErrorResult();
						result.appErrorCode = AppErrorCode.SSOLIveCheckFail; // 감지한 서버 오류
						result.serverErrorCode = ServerErrorCode.NoError;
						result.success = false;
					}
				}

				return SSOStatus.SSOFail;

			} catch (AppException ex) {
				result = new SsoErrorResult();
				result.appErrorCode = ex.getErrorCode();
				result.serverErrorCode = ex.getServerErrorCode();
				result.success = false;
			} catch (Exception e) {
				result = new SsoErrorResult();
				result.appErrorCode = AppErrorCode.EncryptError;
				result.serverErrorCode = ServerErrorCode.NoError;
				result.success = false;
			}

			return SSOStatus.SSOFail;
		}

		/**
		 * Each handle method replaces result with a fresh subtype and lets it parse the full
		 * decrypted XML, so the chosen type decides which fields are read.
		 */
		private void handleSessionConflict(String strBuf) {
			result = new DuplicateCheckResult();
			result.parse(strBuf);
		}

		private void handleNotifyLogon(String strBuf) {
			result = new DuplicateLogonResult();
			result.parse(strBuf);
		}

		private void handleGenericError(String strBuf) {
			result = new SsoErrorResult();
			result.parse(strBuf);
		}

		private void handleNoError(String strBuf) {
			result = new AppTokenResponse();
			result.parse(strBuf);
		}

		/**
		 * Failure path for an expired password; the notice path uses PasswordExpiredResult
		 * instead.
		 */
		private void handlePasswordExpired(String strBuf) {
			result = new PasswordExpiryResult();
			result.parse(strBuf);
		}

		private void handlePasswordNotify(String strBuf) {
			result = new PasswordExpiredResult();
			result.parse(strBuf);
		}

		private void handleLongTimeLocked(String strBuf) {
			result = new LongTimeLockedResult();
			result.parse(strBuf);
		}

		private void handleUserLocked(String strBuf) {
			result = new UserLockResult();
			result.parse(strBuf);
		}

		/**
		 * The token passed in is already in its encrypted string form and is encrypted again with
		 * the crypto helper like every other field. Error handling mirrors logonFromWebToken; on
		 * failure both refreshSession and verifyLogon delete the stored token.
		 */
		private SSOStatus updateToken(String encryptedToken) {

			SSOStatus status = SSOStatus.SSOFail;

			try {
				StringBuffer strBuf = new StringBuffer();

				SSOConfig sso = SSOConfig.getInstance();
				strBuf.append("<UpdateToken xmlns='http://ws.sso.quamera.co.kr/'>");

				strBuf.append("<appID>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getAppId()) + "</appID>");
				strBuf.append("<deviceID>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getDeviceId()) + "</deviceID>");
				strBuf.append("<ssoProvider>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getProviderDomain()) + "</ssoProvider>");
				strBuf.append("<token>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), encryptedToken) + "</token>");
				strBuf.append("</UpdateToken>");

				try {
			  
					// Unlike the other calls, the method name here has no RequestSSO prefix.
					String methodName = "UpdateToken";
					String strReturn = null;
					String serviceUrl = SSOConfig.getInstance().getAppServiceUrl();
					String response = SoapClient.postSoapSecure(strBuf.toString(), methodName, serviceUrl, sso.getServiceTimeOut());
					// Response XML 파싱
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					db.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(response));

					Document doc = db.parse(is);
					NodeList nodes = doc.getElementsByTagName("UpdateTokenResult");
					strReturn = (nodes.item(0).getChildNodes().item(0).getNodeValue());

					String plain_data = CryptoHelper.getInstance().decryptByType(sso.getCryptoType(), sso.getCryptoKey(), strReturn);
					processAuthResult(plain_data);

					return result.isAuthenticated() ? SSOStatus.SSOSuccess : SSOStatus.SSOFail;

				} catch (AppException ex) {
					result = new SsoErrorResult();
					result.appErrorCode = ex.getErrorCode();
					result.serverErrorCode = ex.getServerErrorCode();
					result.success = false;
				} catch (Exception e) {
					// Network 문제인 경우 확인하기 정적인 에러 처리하기 위함
					if (NetUtils.isNetworkUnavailable(sso.getContext())) {
						result = new SsoErrorResult();
						result.appErrorCode = AppErrorCode.NetworkOffLine;
						result.serverErrorCode = ServerErrorCode.NoError;
						result.success = false;
					} else {
						result = new SsoErrorResult();
						result.appErrorCode = AppErrorCode.SSOLIveCheckFail; // 감지한 서버 오류
						result.serverErrorCode = ServerErrorCode.NoError;
						result.success = false;
					}
				}

				return SSOStatus.SSOFail;

			} catch (AppException ex) {
				result = new SsoErrorResult();
				result.appErrorCode = ex.getErrorCode();
				result.serverErrorCode = ex.getServerErrorCode();
				result.success = false;
			} catch (Exception e) {
				result = new SsoErrorResult();
				result.appErrorCode = AppErrorCode.EncryptError;
				result.serverErrorCode = ServerErrorCode.NoError;
				result.success = false;
			}

			return SSOStatus.SSOFail;
		}

		/**
		 * Loads the stored record first, because the logoff request must carry its live token.
		 * With no stored record, getLiveToken throws, the outer catch reports InternalError, and
		 * the token file is deleted anyway. Except for an AppException raised while handling the
		 * response, each failure branch also deletes the stored token.
		 */
		public SSOStatus logoff() {
			SSOStatus status = SSOStatus.SSOFail;

			try {
				StringBuffer strBuf = new StringBuffer();
				String basePath = null;
				SSOConfig sso = SSOConfig.getInstance();
				SessionInfo record = TokenStore.loadToken(sso.getBasePath());

				strBuf.append("<LogoffUser xmlns='http://ws.sso.quamera.co.kr/'>");

				strBuf.append("<appID>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getAppId()) + "</appID>");
				strBuf.append("<deviceID>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getDeviceId()) + "</deviceID>");
				strBuf.append("<ssoProvider>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getProviderDomain()) + "</ssoProvider>");
				strBuf.append("<token>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(),
																	  record.getLiveToken().toEncryptedString()) + "</token>");
				strBuf.append("</LogoffUser>");

				try {
					String methodName = "RequestSSOLogoff";
					String strReturn = null;
					String serviceUrl = SSOConfig.getInstance().getAppServiceUrl();
					String response = SoapClient.postSoapSecure(strBuf.toString(), methodName, serviceUrl, sso.getServiceTimeOut());
					// Response XML 파싱
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					db.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(response));

					Document doc = db.parse(is);
					NodeList nodes = doc.getElementsByTagName("LogoffUserResult");
					strReturn = (nodes.item(0).getChildNodes().item(0).getNodeValue());

					String plain_data = CryptoHelper.getInstance().decryptByType(sso.getCryptoType(), sso.getCryptoKey(), strReturn);
					// Uses processAuthResponse, and the token file below is deleted once parsing
					// returns, whatever status the server reported.
					processAuthResponse(plain_data);
					basePath = this.result.isAuthenticated() ? sso.getBasePath() : sso.getBasePath();

					// 로그아웃을 성공할경우 로컬 파일을 삭제함
					TokenStore.deleteToken(basePath);
					status = SSOStatus.SSOSuccess;

					// After deletion, result is reset to an SsoErrorResult with NoError for both
					// codes, so the returned status carries the logoff outcome.
					result = new SsoErrorResult();
					result.setAppErrorCode(AppErrorCode.NoError);
					result.setServerErrorCode(ServerErrorCode.NoError);
					result.setSuccess(false);

					return status;

				} catch (AppException ex) {
					result = new SsoErrorResult();
					result.appErrorCode = ex.getErrorCode();
					result.serverErrorCode = ex.getServerErrorCode();
					result.success = false;
				} catch (Exception e) {
					// Network 문제인 경우 확인하기 정적인 에러 처리하기 위함
					if (NetUtils.isNetworkUnavailable(sso.getContext())) {
						result = new SsoErrorResult();
						result.appErrorCode = AppErrorCode.NetworkOffLine;
						result.serverErrorCode = ServerErrorCode.NoError;
						result.success = false;

						// Offline logoff still clears local state, so the device is logged off
						// locally even when the server was not reached.
						TokenStore.deleteToken(sso.getBasePath());
					} else {
						result = new SsoErrorResult();
						result.appErrorCode = AppErrorCode.SSOLIveCheckFail; // 감지한 서버 오류
						result.serverErrorCode = ServerErrorCode.NoError;
						result.success = false;

						TokenStore.deleteToken(sso.getBasePath());
					}
				}

				return SSOStatus.SSOFail;

			} catch (AppException ex) {
				SSOConfig sso = SSOConfig.getInstance();
				result = new SsoErrorResult();
				result.appErrorCode = ex.getErrorCode();
				result.serverErrorCode = ex.getServerErrorCode();
				result.success = false;

				TokenStore.deleteToken(sso.getBasePath());
			} catch (Exception e) {
				SSOConfig sso = SSOConfig.getInstance();
				result = new SsoErrorResult();
				result.appErrorCode = AppErrorCode.InternalError;
				result.serverErrorCode = ServerErrorCode.NoError;
				result.success = false;

				TokenStore.deleteToken(sso.getBasePath());
			}
			status = SSOStatus.SSOFail;
			return status;
		}

		// The below methods are public methods. ===============================

		/**
		 * Start to logon from Web
		 */
		public SSOStatus logon(String domain, String token) {
			// The token is saved only after a successful web-token logon. A save failure turns
			// success into SSOFail with FailedToSaveToken, replacing the authenticated result.
			SSOStatus status = logonFromWebToken(domain, token);
			if (status == SSOStatus.SSOSuccess) {
				// Save the user token to local storage.
				try {
					TokenStore.saveToken(this.result, SSOConfig.getInstance().getBasePath());
				} catch (Exception ex) {
					status = SSOStatus.SSOFail;
					this.result = new SsoErrorResult(AppErrorCode.FailedToSaveToken);
				}
			} else {
				status = SSOStatus.SSOFail;
			}

			return status;
		}

		/**
		 * Start to logon with User Credentials
		 */
		public SSOStatus logonWithCredential(UserCredentialType type, String userId, String password) {
			// On success the user ID and password go to saveUserToken together with result. A save
			// failure is reported like in logon.
			SSOStatus status = requestLogon(type, userId, password);
			if (status == SSOStatus.SSOSuccess) {
				try {
					SSOConfig sso = SSOConfig.getInstance();
					TokenStore.saveUserToken(this.result, userId, password, sso.getBasePath());
				} catch (Exception ex) {
					status = SSOStatus.SSOFail;
					this.result = new SsoErrorResult(AppErrorCode.FailedToSaveToken);
				}
			} else {
				status = SSOStatus.SSOFail;
			}

			return status;
		}

		/**
		 * errorCode defaults to NoError, so a true status with an unknown or missing code goes to
		 * handleNoError and yields an AppTokenResponse. A false status with an unknown code
		 * reaches the generic SsoErrorResult. For example, statusCode true with ReAgreement gives
		 * ReAgreementResult, and false with NotSamePwd gives an SsoErrorResult whose parse sets
		 * InvalidUserCredential.
		 */
		public void processAuthResult(String strBuf) throws AppException {
			try {
				Document doc = null;

				// DOM 파서에 파싱된 문서 생성
				// DocumentBuilderFactory 클래스는 XML을 이용하여 파싱된 문서에서 객체를 생성하는데 사용되는
				// class로 이 class는 추상화된 class이고 JAXP에서는 XML로 부터 문서객체를 얻기 위해 parameter로
				// parsing객체와 Document 객체 정보를 설정한다.

				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					db.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);

					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(strBuf));

					doc = db.parse(is);
					NodeList nodes = doc.getElementsByTagName("AuthResult");
					Element line = (Element) nodes.item(0);

					ServerErrorCode errorCode = ServerErrorCode.NoError;
					SSOConfig ssoCfg = SSOConfig.getInstance();
					boolean bResult = ssoCfg.parseBoolean(line.getAttribute("statusCode"));

					for (ServerErrorCode serverErrCode : ServerErrorCode.values()) {

						if (line.getAttribute("serverErrorCode").equals(serverErrCode.toString())) {
							errorCode = serverErrCode;
							break;
						}
					}

					// 성공과 실패 처리를 수행함
					if (bResult) {
						// Success still depends on the code: notice codes pick result types that
						// may carry extra information for the caller.
						handleNoticeCode(errorCode, strBuf);
					} else
						handleServerError(errorCode, strBuf);

				} catch (Exception ex) {
					throw new AppException(AppErrorCode.InternalError);
				}
			} catch (AppException ae) {
				throw ae;
			}

		}

		/**
		 * Chooses an asset by mode, matched case-insensitively, with null or empty selecting the
		 * default file. A mode that matches none leaves fis null, so available() throws and the
		 * method returns null. It also returns null on an open or read failure, or when
		 * available() reports zero bytes.
		 */
		public String readConfigFile(String strMode) {
			String extstargePath = null;
			InputStream fis = null;
			int nFileSize = 0;
			String strLoadConfig = null;

			try {
				SSOConfig sso = SSOConfig.getInstance();
				AssetManager assetManager = sso.getContext().getResources().getAssets();

				// config 파일을 인식함
				if (strMode == null || strMode.equals("")) {
					extstargePath = "nssoconfig.dat";
					fis = assetManager.open(extstargePath);
				} else if (strMode.equalsIgnoreCase("Development")) {
					extstargePath = "Development/nssoconfigDEV.dat";
					fis = assetManager.open(extstargePath);
				} else if (strMode.equalsIgnoreCase("Verification")) {
					extstargePath = "Verification/nssoconfigVER.dat";
					fis = assetManager.open(extstargePath);
				} else if (strMode.equalsIgnoreCase("Operations")) {
					extstargePath = "Operations/nssoconfigOP.dat";
					fis = assetManager.open(extstargePath);
				}

				// The whole content is assumed to be available in one read; available() sizes the
				// buffer.
				nFileSize = fis.available();
		
				if (nFileSize > 0) {
					byte[] bDatas = new byte[nFileSize];
					// 읽은 결과를 모두 채우는 것은 아니다.
					// 실제 읽힌 byte만큼 리턴한다.
					int nReadSize = fis.read(bDatas);
					// Decoded with the platform default charset.
					strLoadConfig = new String(bDatas);
					return strLoadConfig;
				}

			} catch (Exception ex) {

				ex.getMessage();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}

			return null;
		}

		/**
		 * Without a stored record or live token, it first calls checkLogon once and stores its
		 * result. If idleTimeOut has passed since the last check, it calls updateToken and saves
		 * the refreshed record, or deletes it on failure. Finally it rejects an expired token or
		 * one that fails isNotExpiringSoon. Each failure deletes the stored token.
		 */
		public SSOStatus refreshSession() {
			SSOStatus oStatus = SSOStatus.SSOFail;
			SSOConfig sso = null;

			try {
				sso = SSOConfig.getInstance();
				SessionInfo record = TokenStore.loadToken(sso.getBasePath());
				//파일이 없거나, Live Token 정보가 없는 경우 로그온 체크 API를 1회 수행하고, 파일로부터 다시 Token을 읽는다.
				if ((record == null) || (record.getLiveToken() == null)) {

					oStatus = checkLogon();
					if (oStatus == SSOStatus.SSOFail)
						return oStatus;
					else {
						// Saving and then reloading means the rest of the method works from the
						// stored record form, not from the server result object.
						TokenStore.saveToken(result, sso.getBasePath());
						record = TokenStore.loadToken(sso.getBasePath());
					}
				}

				// This token object is used for all checks below, including after refreshLiveToken
				// updates the record.
				LiveToken token = record.getLiveToken();

				// 마지막 인증 이후 idleTimeOut이 경과했으면 토큰 갱신 API를 1회 수행한다. 
				if (token.isLastCheckTimedOut(sso.getIdleTimeOut())) {
					
					oStatus = updateToken(token.toEncryptedString());
					 
					if (oStatus == SSOStatus.SSOFail) {
						TokenStore.deleteToken(sso.getBasePath());
						return oStatus;
					}
					else {
						//update Live Token to Session Info(Refresh)
						record.refreshLiveToken();
						// The refreshed record is written back so the next call sees the new
						// last-check state.
						TokenStore.saveTokenRecord(record, sso.getBasePath());
					}
				} 
				
			
				// Expiry is checked after any refresh, using the configured token timeout.
				if (token.isExpired(sso.getTokenTimeOut())) {
					TokenStore.deleteToken(sso.getBasePath());
					this.result = new SsoErrorResult(AppErrorCode.ExpiredLiveToken);
					return SSOStatus.SSOFail;
				}

				if (!token.isNotExpiringSoon()) {
					TokenStore.deleteToken(sso.getBasePath());
					this.result = new SsoErrorResult(AppErrorCode.TimeSyncError);
					return SSOStatus.SSOFail;
				}

				this.result = buildResult(record);
				return SSOStatus.SSOSuccess;

			} catch (Exception e) {
				// Exceptions are rethrown unchanged, so result may still hold whatever an earlier
				// step in this call set.
				throw e;
			}
		}

		/** [M] Request login from App Server. */
		public SSOStatus requestLogon(UserCredentialType type, String userId, String password) {
			// Unlike the other logon paths, success is judged by result.success instead of
			// isAuthenticated. The inner catches return SSOFail directly, and the outer catches
			// fall through to the initial SSOFail status. Encryption failures while building the
			// request are reported as EncryptError.
			String strReturn = null;
			SSOStatus status = SSOStatus.SSOFail;

			try {
				StringBuffer strBuf = new StringBuffer();

				SSOConfig sso = SSOConfig.getInstance();
				// The credential type's enum name is sent encrypted, like the other fields.
				String credType = type.toString(); // UserCredentialType

				// Request SOAP XML Envolope 생성
				strBuf.append("<LogonUser xmlns='http://ws.sso.quamera.co.kr/'>");

				strBuf.append("<appID>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getAppId()) + "</appID>");
				strBuf.append("<deviceID>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getDeviceId()) + "</deviceID>");
				strBuf.append("<ssoProvider>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), sso.getProviderDomain()) + "</ssoProvider>");
				strBuf.append("<deviceIP>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), this.deviceIp) + "</deviceIP>");
				strBuf.append("<credType>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), credType) + "</credType>");
				strBuf.append("<userID>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), userId) + "</userID>");
				strBuf.append("<pwd>"
								 + CryptoHelper.getInstance().encrypt(sso.getCryptoType(), sso.getCryptoKey(), password) + "</pwd>");
				strBuf.append("</LogonUser>");

				try {
					String methodName = "RequestSSOLogon";
					String serviceUrl = SSOConfig.getInstance().getAppServiceUrl();
					String response = SoapClient.postSoapSecure(strBuf.toString(), methodName, serviceUrl, sso.getServiceTimeOut());
					// Response XML 파싱
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					db.setEntityResolver(AuthResponse.NO_EXTERNAL_ENTITIES);
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(response));

					Document doc = db.parse(is);
					NodeList nodes = doc.getElementsByTagName("LogonUserResult");
					strReturn = (nodes.item(0).getChildNodes().item(0).getNodeValue());

					// 인증성공과 실패 확인
					String plain_data = CryptoHelper.getInstance().decryptByType(sso.getCryptoType(), sso.getCryptoKey(), strReturn);
					processAuthResult(plain_data);

					return (result.success) ? SSOStatus.SSOSuccess : SSOStatus.SSOFail;

				} catch (AppException ex) {
					result = new SsoErrorResult();
					result.appErrorCode = ex.getErrorCode();
					result.serverErrorCode = ex.getServerErrorCode();
					result.success = false;
					return SSOStatus.SSOFail;
				} catch (Exception e) {
					// Network 문제인 경우 확인하기 정적인 에러 처리하기 위함
					if (NetUtils.isNetworkUnavailable(sso.getContext())) {
						result = new SsoErrorResult();
						result.appErrorCode = AppErrorCode.NetworkOffLine;
						result.serverErrorCode = ServerErrorCode.NoError;
						result.success = false;
						return SSOStatus.SSOFail;
					} else {
						result = new SsoErrorResult();
						result.appErrorCode = AppErrorCode.SSOLIveCheckFail; // 감지한 서버 오류
						result.serverErrorCode = ServerErrorCode.NoError;
						result.success = false;
						return SSOStatus.SSOFail;
					}
				}
			} catch (AppException ex) {
				result = new SsoErrorResult();
				result.appErrorCode = ex.getErrorCode();
				result.serverErrorCode = ex.getServerErrorCode();
				result.success = false;

			} catch (Exception e) {
				result = new SsoErrorResult();
				result.appErrorCode = AppErrorCode.EncryptError;
				result.serverErrorCode = ServerErrorCode.NoError;
				result.success = false;
			}
			return status;
		}

		
		/** [M] Start CheckLogon behavior. */
		public SSOStatus verifyLogon() throws AppException {

			// Unlike refreshSession, this always runs checkLogon, saves the result, then calls
			// updateToken regardless of idle time, and only then applies the expiry checks. Only
			// AppException is caught, and it is rethrown unchanged.
			SSOStatus status;

			SSOConfig sso;
			try {

				status = SSOStatus.SSOFail;
				sso = SSOConfig.getInstance();
				// 1. checkLogon
				status = checkLogon();
				if (status == SSOStatus.SSOFail)
					return status;
				else {
					// 2. Local File save
					TokenStore.saveToken(this.result, sso.getBasePath());
					// 3. Update token
					SessionInfo record = TokenStore.loadToken(sso.getBasePath());
					// If saveToken stored nothing usable, record or its token may be null and the
					// resulting exception propagates to the caller.
					LiveToken token = record.getLiveToken();

					status = updateToken(token.toEncryptedString());
					if (status == SSOStatus.SSOFail) {
						TokenStore.deleteToken(sso.getBasePath());
						return status;
					} else {
						// update Live Token to Session Info(Refresh)
						record.refreshLiveToken();
						TokenStore.saveTokenRecord(record, sso.getBasePath());
					}

					// These checks and their error codes match refreshSession.
					if (token.isExpired(sso.getTokenTimeOut())) {
						TokenStore.deleteToken(sso.getBasePath());
						this.result = new SsoErrorResult(AppErrorCode.ExpiredLiveToken);
						return SSOStatus.SSOFail;
					}

					if (!token.isNotExpiringSoon()) {
						TokenStore.deleteToken(sso.getBasePath());
						this.result = new SsoErrorResult(AppErrorCode.TimeSyncError);
						return SSOStatus.SSOFail;
					}

					this.result = buildResult(record);
					return SSOStatus.SSOSuccess;
				}

			} catch (AppException ae) {
				throw ae;
			}
		}

		public void setUserMessage(String message) {
			userMessage = message;
		}

		/** [M] read user saved token. nssotoken.dat. */
		public String readSavedToken() {
			try {
				SSOConfig sso = SSOConfig.getInstance();
				// The file is looked up in a folder named after the app ID under the base path;
				// any exception returns null.
				String savedFolder = sso.getBasePath() + "/" + sso.getAppId() + "/";

				return NetUtils.readFile(savedFolder, "nssotoken.dat");

			} catch (Exception ex) {
				ex.getMessage();
				return null;
			}
		}

		// Result getter
		public AuthResponse getResult() {
			return result;
		}

		public String getUserMessage() {
			return userMessage;
		}
	}
