/*
 * Logs a user in through SsoManager on a loader thread and reduces the outcome to one RESULT_
 * code. The network is checked first, and socialLogin chooses between id and password login and
 * login with a social domain and web token. On success, server data and cached server books are
 * cleared, and the encrypted id and password plus the user name are saved to preferences and the
 * database. On failure, the SSO error code selects the result.
 */
package app.async;

import android.content.Context;
import android.util.Log;

import app.util.AppLog;
import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.sso.SsoManager;
import app.util.NetworkUtil;

public class UserInfoLoader extends android.support.v4.content.AsyncTaskLoader<Integer> {

	/**
	 * 로그
	 */
	public static final String LOG_TAG = "d";

	/**
	 * 로그인 가능
	 */
	public static final int RESULT_SUCCESS = 1;

	public static final int RESULT_SUCCESS_SOCIAL = 2;

	/**
	 * 진행중 에러
	 */
	public static final int RESULT_ERROR = - 1;

	/**
	 * ID 없음
	 */
	public static final int RESULT_NOT_EXIST_USER = - 2;

	/**
	 * 비밀번호 틀림
	 */
	public static final int RESULT_WRONG_PASSWORD = - 3;

	public static final int RESULT_ERROR_B = - 4;

	/**
	 * 오프라인, 네트워크 상태 없음
	 */
	public static final int RESULT_NETWORK_OFFLINE = - 5;

	public static final int RESULT_ERROR_D = - 6;

	public static final int RESULT_ERROR_E = - 7;

	public static final int RESULT_ERROR_F = - 8;

	/**
	 * 이중 로그인, 코드값 : 11050004
	 */
	public static final int RESULT_DUPLICATE_LOGIN = - 9;

	/**
	 * 재동의
	 */
	public static final int RESULT_RE_AGREEMENT = - 10;
	/**
	 * 장기간 미접속 안내
	 */
	public static final int RESULT_LONG_LOCKED = - 11;

	public  static final int RESULT_SSO_ERROR = -13;


	public static final String KEY_ID = LOG_TAG + ":Key:Id";
	public static final String KEY_PASSWORD = LOG_TAG + ":Key:Password";

	public String loginId;
	public String password;

	public static final String KEY_SOCIAL_DOMAIN = LOG_TAG + ":Key:SocialDomain";
	public static final String KEY_SOCIAL_WEB_TOKEN = LOG_TAG + ":Key:SocialWebToken";

	public String socialDomain;
	public String socialWebToken;
	public boolean socialLogin = false;

	/**
	 * Password login; the social fields stay null.
	 */
	public UserInfoLoader(Context context,
						  String id, String password) {
		super(context);
		loginId = id;
		this.password = password;
		socialLogin = false;
	}

	/**
	 * Social login; loginId and password stay null until a successful login fills them.
	 */
	public UserInfoLoader(Context context, String domain, String webToken, boolean isSocialLogin) {
		super(context);
		socialDomain = domain;
		socialWebToken = webToken;
		socialLogin = isSocialLogin;
	}

	@Override
	public void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}
	
	@Override
	public Integer loadInBackground() {
		AppManager appManager = AppManager.getInstance(getContext());
		ViewerDatabaseAdapter databaseAdapter = ViewerDatabaseAdapter.obtain(getContext());
		SsoManager ssoManager;
		boolean isSuccess;
		// Any exception while obtaining or calling the SSO manager yields RESULT_ERROR, and an
		// offline device returns before any request is sent.
		try {
			ssoManager = SsoManager.getInstance(getContext());

			if (socialLogin) {
				if(NetworkUtil.isNetworkAvailable(getContext())) {
					isSuccess = ssoManager.validateCredential(socialDomain, socialWebToken);
				} else {
					// 네트워크 오프라인
					return RESULT_NETWORK_OFFLINE;
				}
			} else {
				if (NetworkUtil.isNetworkAvailable(getContext())) {
					isSuccess = ssoManager.doLogin(loginId, password);
				} else {
					// 네트워크 오프라인
					return RESULT_NETWORK_OFFLINE;
				}
			}
		} catch ( Exception pError ) {
			Log.i("LoaderRequestLogin", "error occurs while login process. "+pError);
			return RESULT_ERROR;
		}

		if ( isSuccess ) {
			// login id, password 저장
			// DB 사용자 정보 초기화
			String resultCode = SsoManager.getInstance(getContext()).getErrorCode();
			Log.d(LOG_TAG, "NSSO logon success. error code="+resultCode);

			// 재 동의 처리
			if ( ServerErrorCode.ReAgreement.toString().equals(resultCode) ) {
				return RESULT_RE_AGREEMENT;
			}

			// 장기간 미접속
			if ( ServerErrorCode.LongTimeLocked.toString().equals(resultCode) ) {
				return RESULT_LONG_LOCKED;
			}

			// Server data is cleared before the credentials are saved, so a later exception in the
			// try block returns RESULT_ERROR with that data already gone.
			databaseAdapter.deleteServerData();
			appManager.setServerBooks(null);

			appManager.getPreferences().putBoolean2("SmartEduViewer:Pref:IsUserUpdated", true);

			try {
				AppPreferences preferences = appManager.getPreferences();

				String userName;
				String id;
				String password;
				// For social login the id comes from the SSO session and the password is empty.
				// Both fields are updated before encryption, and the encrypted domain and token
				// are stored as well.
				if ( socialLogin ) {
					id = SsoManager.getInstance(getContext()).getSsoUserId();
					loginId = id;
					password = "";
					this.password = password;

					id = SsoManager.encrypt(id);
					password = SsoManager.encrypt(password);

					String encDomain = SsoManager.encrypt(socialDomain);
					String encWebToken = SsoManager.encrypt(socialWebToken);
					preferences.putString2("SmartEduViewer:Pref:SocialDomain", encDomain);
					preferences.putString2("SmartEduViewer:Pref:WebToken", encWebToken);
				} else {
					id = SsoManager.encrypt(this.loginId);
					password = SsoManager.encrypt(this.password);
				}
				userName = ssoManager.getUserInfo("name");
				StringBuilder buffLog = new StringBuilder();

				buffLog.append("name").append("-").append(userName)
						.append(", ").append("ex_grade").append("-").append(ssoManager.getUserInfo("ex_grade"))
						.append(", ").append("ex_schname").append("-").append(ssoManager.getUserInfo("ex_schname"))
						.append(", ").append("ex_type").append("-").append(ssoManager.getUserInfo("ex_type"));

				AppLog.logError("LoaderRequestLogin]"+buffLog.toString());

				// The id and password are stored encrypted; the user name is stored as returned.
				preferences.putString2("SmartEduViewer:Pref:UserId", id);
				preferences.putString2("SmartEduViewer:Pref:UserPassword", password);
				preferences.putString2("SmartEduViewer:Pref:UserName", userName);

				databaseAdapter.saveUserLogin(id, password, userName);
			} catch ( Exception pError ) {
				pError.printStackTrace();
				return RESULT_ERROR;
			}

			return RESULT_SUCCESS;
		} else {
			// Codes are checked in this order, SSOLIveCheckFail is treated as offline, and any
			// code not listed falls through to RESULT_ERROR.
			String resultCode = SsoManager.getInstance(getContext()).getErrorCode();
			Log.d(LOG_TAG, "NSSO logon faile. error code="+resultCode);

			if ( AppErrorCode.NetworkOffLine.toString().equals(resultCode) ) {
				// 네트워크 오프라인
				return RESULT_NETWORK_OFFLINE;
			}

			if ( ServerErrorCode.NotExistUserID.toString().equals(resultCode) ) {
				// ID 없음
				return RESULT_NOT_EXIST_USER;
			}

			if ( ServerErrorCode.NotSamePwd.toString().equals(resultCode) ) {
				// ID 있으나, Password 틀림
				return RESULT_WRONG_PASSWORD;
			}

			if ( AppErrorCode.SSOLIveCheckFail.toString().equals(resultCode) ) {
				return RESULT_NETWORK_OFFLINE;
			}

			if ( "11050004".equals(resultCode) ) {
				// 이중 로그인
				return RESULT_DUPLICATE_LOGIN;
			}

			if ( "11050009".equals(resultCode) ) {
				return RESULT_SSO_ERROR;
			}
		}

		return RESULT_ERROR;
	}

}
