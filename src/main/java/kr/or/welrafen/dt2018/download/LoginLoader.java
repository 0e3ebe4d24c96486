/*
 * Performs a login on a loader background thread, either with an id and password or with a social
 * domain and web token, and returns the outcome packed into a ContentItem. Network availability is
 * checked first. The SSO manager then attempts the login, and its error code is mapped to one of
 * the result constants. On success the credentials are encrypted and carried in the url,
 * thumbnail, path and category fields, together with the user's name.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.util.Log;

import android.support.v4.content.AsyncTaskLoader;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.model.ContentItem;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.NetworkUtil;

public class LoginLoader extends AsyncTaskLoader<ContentItem> {

	/**
	 * These are the result codes set on the returned item. A completed login can still carry
	 * ERROR_REAGREEMENT or ERROR_LONG_TIME_LOCKED, taken from the manager's error code.
	 */
	public static final int RESULT_FAILURE = -1;
	public static final int RESULT_SUCCESS = 1;
	public static final int PROGRESS_START = 2;
	public static final int ERROR_NO_USER_ID = -2;
	public static final int ERROR_WRONG_PASSWORD = -3;
	public static final int ERROR_CODE_MINUS_4 = -4;

	public static final int ERROR_NETWORK_OFFLINE = -5;
	public static final int ERROR_CODE_MINUS_6 = -6;

	public static final int ERROR_CODE_MINUS_7 = -7;
	public static final int ERROR_CODE_MINUS_8 = -8;

	public static final int ERROR_SERVER_11050004 = -9;

	public static final int ERROR_REAGREEMENT = -10;

	public static final int ERROR_LONG_TIME_LOCKED = -11;

	public static final int ERROR_SERVER_11050009 = -13;

	public static final String KEY_PREFIX = "a";

	public static final String KEY_ID = KEY_PREFIX + ":Key:Id";
	public static final String KEY_PASSWORD = KEY_PREFIX + ":Key:Password";
	public static final String KEY_SOCIAL_DOMAIN = KEY_PREFIX + ":Key:SocialDomain";
	public static final String KEY_SOCIAL_WEB_TOKEN = KEY_PREFIX + ":Key:SocialWebToken";

	/**
	 * Plain credentials for an id and password login; after a social login, loginId holds the live
	 * token and password is empty.
	 */
	public String loginId;
	public String password;
	public String socialDomain;
	public String socialWebToken;
	public boolean isSocialLogin;

	public LoginLoader(Context context, String loginId, String password) {
		super(context);
		this.loginId = loginId;
		this.password = password;
		this.isSocialLogin = false;
	}

	/**
	 * isSocialLogin chooses the branch in loadInBackground; loginId and password stay null with
	 * this constructor.
	 */
	public LoginLoader(Context context, String socialDomain, String socialWebToken, boolean isSocialLogin) {
		super(context);
		this.socialDomain = socialDomain;
		this.socialWebToken = socialWebToken;
		this.isSocialLogin = isSocialLogin;
	}

	@Override
	public void onStartLoading() {
		super.onStartLoading();
		// forceLoad starts a fresh login every time loading starts, because no earlier result is
		// kept to deliver.
		this.forceLoad();
	}

	@Override
	public ContentItem loadInBackground() {

		SsoManager ssoManager = SsoManager.getInstance(getContext());
		boolean loginResult = false;

		ContentItem result = new ContentItem();

		try {
			if (isSocialLogin) {
				// Both branches check connectivity first, returning ERROR_NETWORK_OFFLINE with an
				// empty name and making no login attempt.
				if (NetworkUtil.isConnected(getContext()) == false) {
					result.setCodeAndName(ERROR_NETWORK_OFFLINE, "");
					return result;
				}
				loginResult = ssoManager.validateCredential(socialDomain, socialWebToken);
			} else {
				if (NetworkUtil.isConnected(getContext()) == false) {
					result.setCodeAndName(ERROR_NETWORK_OFFLINE, "");
					return result;
				}
				loginResult = ssoManager.doLogin(loginId, password);
			}
		} catch (Exception e) {
			// Any exception from the manager is reported as a plain RESULT_FAILURE, without the
			// manager's error code.
			Log.i("LoaderRequestLogin", "error occurs while login process. " + e);
			result.setCodeAndName(RESULT_FAILURE, "");
			return result;
		}
		if (loginResult) {
			// These locals shadow the fields: they receive the encrypted copies that go into the
			// result, while the fields keep the plain values.
			String loginId = null;
			String password = null;
			String socialDomain = null;
			String socialWebToken = null;

			try {
				if (isSocialLogin) {
					// After a social login the live token is stored as the login id
					this.loginId = ssoManager.getLiveToken();
					this.password = "";
					loginId = SsoManager.encrypt(this.loginId);
					password = SsoManager.encrypt(this.password);
					socialDomain = SsoManager.encrypt(this.socialDomain);
					socialWebToken = SsoManager.encrypt(this.socialWebToken);
				} else {
					loginId = SsoManager.encrypt(this.loginId);
					password = SsoManager.encrypt(this.password);
				}
			} catch (Exception e) {
				// If encryption fails, the result is RESULT_FAILURE even though the manager
				// accepted the login.
				e.printStackTrace();
				result.setCodeAndName(RESULT_FAILURE, "");
				return result;
			}
			String username = ssoManager.getUserInfo("name");
			String errorCode = SsoManager.getInstance(getContext()).getErrorCode();

			Log.d(KEY_PREFIX, "NSSO logon success. error code=" + errorCode);

			// After a successful login, only the re-agreement and long-time-lock codes change the
			// result; any other error code still yields RESULT_SUCCESS.
			int loginResultCode = RESULT_SUCCESS;

			if (ServerErrorCode.ReAgreement.toString().equals(errorCode)) {
				loginResultCode = ERROR_REAGREEMENT;
			} else if (ServerErrorCode.LongTimeLocked.toString().equals(errorCode)) {
				loginResultCode = ERROR_LONG_TIME_LOCKED;
			}


			result.setCodeAndName(loginResultCode, "");
			// For an id and password login, socialDomain and socialWebToken stay null, so path and
			// category are null in the result.
			result.setUrl(loginId);
			result.setThumbnail(password);
			result.setPath(socialDomain);
			result.setCategory(socialWebToken);
			result.setName(username);
			return result;
		}


		String errorCode = SsoManager.getInstance(getContext()).getErrorCode();
		Log.d(KEY_PREFIX, "NSSO logon faile. error code=" + errorCode);

		// An offline code from the manager skips this mapping and falls through to
		// ERROR_NETWORK_OFFLINE at the end.
		if (AppErrorCode.NetworkOffLine.toString().equals(errorCode) == false) {
			if (ServerErrorCode.NotExistUserID.toString().equals(errorCode)) {
				result.setCodeAndName(ERROR_NO_USER_ID, errorCode);
				return result;
			} else if (ServerErrorCode.NotSamePwd.toString().equals(errorCode)) {
				result.setCodeAndName(ERROR_WRONG_PASSWORD, errorCode);
				return result;
			} else if (AppErrorCode.SSOLIveCheckFail.toString().equals(errorCode)) {
				// A failed live check is reported the same way as being offline.
				result.setCodeAndName(ERROR_NETWORK_OFFLINE, errorCode);
				return result;
			}   else if("11050004".equals(errorCode)) {
				result.setCodeAndName(ERROR_SERVER_11050004, errorCode);
				return result;
			}   else if("11050009".equals(errorCode)) {
				result.setCodeAndName(ERROR_SERVER_11050009, errorCode);
				return result;
			} else {
				result.setCodeAndName(RESULT_FAILURE, errorCode);
				return result;
			}
		}

		result.setCodeAndName(ERROR_NETWORK_OFFLINE, errorCode);
		return result;
	}
}
