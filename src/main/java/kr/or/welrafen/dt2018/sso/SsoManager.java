/*
 * Wraps the SSO agent as one shared manager built on the application context. It sets up the
 * agent, logs on and off, checks the session, reads token and user info, builds SSO logon URLs and
 * runs an inactivity logout timer. The agent is created at construction only with storage
 * permission; login, check and credential calls retry setup while it is null. Token, user-id and
 * user-info getters read client.getResult() cast to AppTokenResponse, so they depend on what the
 * preceding agent call left there. lastActivity and timer are shared with AutoLogoutTask.
 */
package kr.or.welrafen.dt2018.sso;

import Nets.Crypt.TripleDES;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import app.sso.crypto.ActivityGround;
import app.sso.crypto.AppTokenResponse;
import app.sso.crypto.SsoAgent;
import app.util.AppLog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.AppException;
import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.co.quamera.sso.appagent.android.SSOStatus;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.co.quamera.sso.appagent.android.UserCredentialType;
import kr.or.welrafen.dt2018.WebFragment2;
import kr.or.welrafen.dt2018.core.PermissionUtils;

public class SsoManager {
    public SsoAgent client;
    public Context context;
    public Date lastActivity;
    public Timer timer;

    public static final String CODE_01 = "01";
    public static final String CODE_02 = "02";
    public static final String CODE_08 = "08";

    public static final String KEY_NAME = "name";
    public static final String KEY_SCHOOL_NAME = "ex_schname";
    public static final String KEY_GRADE = "ex_grade";
    public static final String KEY_PWD_CHANGE_DATE = "lastpwdchange_date";
    public static final String KEY_TYPE = "ex_type";

    /**
     * 7,200,000 ms (two hours); the int product fits before widening to long.
     */
    public static final long LOGOUT_TIMEOUT_MS = 1000 * 60 * 60 * 2;
    /**
     * 600,000 ms (ten minutes), used as both the delay and the period of the logout check.
     */
    public static final long CHECK_INTERVAL_MS = 1000 * 60 * 10;
    /**
     * Only set and read through the accessors; logoff() does not change it.
     */
    public boolean loggedOut;
    public static SsoManager instance;

    public WebFragment2 webFragment = null;
    public void setWebFragment(WebFragment2 webFragment){
        this.webFragment = webFragment;
    }
    /**
     * Only the first call's context is used, reduced to the application context so the shared
     * manager does not hold an activity.
     */
    public static SsoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SsoManager(context.getApplicationContext());
        }
        return instance;
    }
    public SsoManager(Context context) {
        this.context = context;
        init();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Without storage permission, client stays null and setup is retried by the first call that
     * needs it.
     */
    private void init() {
        if (PermissionUtils.hasStoragePermissions(context)) {
            initAuth();
        }
    }

    /**
     * Returns true once SSOConfig is set up with the app files directory and a new agent is
     * created. Any failure is logged and returns false, leaving client as it was.
     */
    private boolean initAuth() {
        String log = "";
        Exception error;

        try {
            // Looper.prepare() throws if the thread already has a looper, so it runs only when
            // there is none.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SSOConfig.initInstance(context, context.getFilesDir().getAbsolutePath());
            client = new SsoAgent();
            return true;
        } catch (AppException ae) {
            log = "initAuth : AppException";
            error = ae;
        } catch (Exception e) {
            log = "initAuth : Exception";
            error = e;
        }

        Log.e("NSSOManager", log);
        error.printStackTrace();

        return false;
    }

    /**
     * If the current session is valid and its user id equals id, returns true without sending the
     * password. A valid session for another user, or one whose user id can't be read, is logged
     * off first. For example, a session for "a" with doLogin("b", pw) logs off and then logs on as
     * "b". Any exception gives false.
     */
    public boolean doLogin(String id, String password) {
        String log = "";

        if (client == null) {
            if (!initAuth()) {
                return false;
            }
        }

        try {
            SSOStatus status = checkLogon2();

            if (status == SSOStatus.SSOSuccess) {
                String userId = null;
                AppTokenResponse response = (AppTokenResponse) this.client.getResult();
                try {
                    userId = response.getLiveToken().getUserId();
                } catch (Exception e1) {
                    Log.e("NSSOManager", "doLogin : Exception");
                }

                if (userId != null && id.equals(userId)) {
                    return true;
                } else {
                    client.logoff();
                }
            }

            SSOStatus ssoStatus = client.logonWithCredential(UserCredentialType.BasicCredential, id, password);

            return (ssoStatus == SSOStatus.SSOSuccess);
        } catch (Exception e) {
            log = "doLogin : Exception";
        }

        Log.e("NSSOManager", log);

        return false;
    }

    /**
     * Synchronized with logoff and getAuthToken on this manager. With an activity visible it
     * verifies the logon, otherwise it refreshes the session. An exception maps to SSOFail;
     * otherwise the agent's status is returned as is.
     */
    public synchronized SSOStatus checkLogon2() {
        SSOStatus status = null;
        String log = "";
        if (client == null) {
            if (!initAuth()) {
                return SSOStatus.SSOFail;
            }
        }

        try {
            AppLog.debugTagged("AuthCheck", "ActivityGround.getisActivityVisible() : " + ActivityGround.isActivityVisible);
            if (ActivityGround.isActivityVisible) {
                AppLog.debugTagged("AuthCheck", "try checkLogon()");
                status = client.verifyLogon();
            } else {
                AppLog.debugTagged("AuthCheck", "try checkLoginForegrund()");
                status = client.refreshSession();
            }
        } catch (Exception e) {
            log = "checkLogon : Exception";
            status = SSOStatus.SSOFail;
        }

        if ("".equals(log)) {
            return status;
        }

        Log.e("NSSOManager", log);

        return SSOStatus.SSOFail;
    }

    /**
     * Returns true only when the check gives SSOSuccess. With checkErrorCode the error code is
     * read, which logs it, but every branch keeps false. The check's elapsed time is logged either
     * way.
     */
    public boolean checkLogonStatus(boolean checkErrorCode) {
        long startTime = System.currentTimeMillis();
        SSOStatus status = checkLogon2();
        AppLog.debugTagged("nsso", "check status : " +
                (status.toString().equals("1") ? "SSOStatus.SSOSuccess!" : "SSOStatus.SSOFail!"));

        boolean result = false;
        if (SSOStatus.SSOSuccess == status) {
            result = true;
            long endTime = System.currentTimeMillis();
            AppLog.errorTagged("nsso", "check time : " + (endTime - startTime) + "ms");
        } else {
            long endTime = System.currentTimeMillis();
            AppLog.errorTagged("nsso", "check time : " + (endTime - startTime) + "ms");
            if (checkErrorCode) {
                String code = getErrorCode();
                if (AppErrorCode.ExpiredLiveToken.toString().equals(code)) {
                } else if (ServerErrorCode.AlreadyLogonSession.toString().equals(code)) {
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Logs on directly with the agent's logon call, without the session check that doLogin does
     * first.
     */
    public boolean validateCredential(String userId, String userPw) {
        if (client == null && !initAuth()) {
            return false;
        }
        SSOStatus ssoStatus = client.logon(userId, userPw);

        return (ssoStatus == SSOStatus.SSOSuccess);
    }

    /**
     * Clears the web view's session storage and stops the logout timer before looking at the
     * agent, so both happen even when client is null and false is returned.
     */
    public synchronized boolean logoff() {
        if (webFragment != null) {
            webFragment.clearSessionStorage();
        }

        stopAutoLogout();

        String log = "";
        boolean result = false;

        try {
            if (client == null) {
                return false;
            }
            if(client.logoff() == SSOStatus.SSOSuccess){
                result = true;
                AppLog.errorTagged("LogoutTest", "Logff done!!");
            }
            return result;
        } catch (Exception e) {
            log = "logoff : Exception";
        }

        Log.e("NSSOManager", log);

        return false;
    }

    /**
     * Three outcomes: "" with no agent, the user id, or null if reading the token failed.
     */
    public String getSsoUserId() {
        String userId = "";

        if (client != null) {
            userId = getLiveToken();
        }

        return userId;
    }

    public String getServerErrorCode() {
        return client == null ? "" : String.valueOf(client.getResult().getServerErrorCode());
    }

    public String getAppErrorCode() {
        return client == null ? "" : String.valueOf(client.getResult().getAppErrorCode());
    }

    /**
     * Returns "" when there is no agent.
     */
    public String getErrorCode() {
        if (client != null) {
            String serverCode = getServerErrorCode();
            String appCode = getAppErrorCode();
            AppLog.errorTagged("NSSOManager", "Server Error Code:" + serverCode + ", App Error Code:" + appCode);
            // the server code wins unless it is blank
            return serverCode.trim().length() <= 0 ? appCode : serverCode;
        }

        return "";
    }

    /**
     * The live token's encrypted form, used as the apptoken URL parameter. Returns null on any
     * failure, including a null client, since the catch takes every exception.
     */
    public synchronized String getAuthToken() {
        String log = "";
        try {
            AppTokenResponse response = (AppTokenResponse) this.client.getResult();
            return response.getLiveToken().toEncryptedString();
        } catch (Exception e) {
            e.printStackTrace();

            log = "getAuthToken : Exception";
        }

        Log.e("NSSOManager", log);
        return null;
    }

    /**
     * Despite the name, returns the live token's user id; null on failure.
     */
    public String getLiveToken() {
        String log = "";
        try {
            AppTokenResponse response = (AppTokenResponse) this.client.getResult();
            return response.getLiveToken().getUserId();
        } catch (Exception e) {
            e.printStackTrace();

            log = "getAuthToken : Exception";
        }

        Log.e("NSSOManager", log);

        return null;
    }

    /**
     * Gives 14-digit year-to-second text in the default time zone. Nothing is caught, so a null
     * client or missing token throws to the caller.
     */
    public String getLiveTokenExpiry() {
        AppTokenResponse response = (AppTokenResponse) this.client.getResult();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(response.getLiveToken().getExpiryTime());
    }

    /**
     * Returns null when SSOConfig fails.
     */
    public String getAppId() {
        String log = "";

        try {
            return SSOConfig.getInstance().getAppId();
        } catch (Exception e) {
            log = "getAppId : AppException";
        }

        Log.e("NSSOManager", log);

        return null;
    }

    public String getDeviceId() {
        String log = "";

        try {
            return SSOConfig.getInstance().getDeviceId();
        } catch (AppException ae) {
            log = "getDeviceId : AppException";
        }

        Log.e("NSSOManager", log);

        return null;
    }

    /**
     * Base64 of the default-site query, encoded from the platform default charset. The DEFAULT
     * flag wraps lines and ends with a newline. Returns null when the URL can't be built.
     */
    public byte[] getLoginUrlBytes(String returnUrl) {
        String urlStr = buildLoginUrl(returnUrl, "portal.example");
        if (urlStr == null) {
            return null;
        }

        return android.util.Base64.encode(urlStr.getBytes(), android.util.Base64.DEFAULT);
    }

    public String buildDefaultLoginUrl(String returnUrl) {
        return buildLoginUrl(returnUrl, "portal.example");
    }

    /**
     * Builds only the query string, with no host: appid, ssosite, the UTF-8 URL-encoded returnURL,
     * apptoken and credType in that order. A null returnUrl makes the encoder throw, and null is
     * returned.
     */
    public String buildLoginUrl(String returnUrl, String site) {
        String loginUrl = null;
        String encodedUrl = "";

        try {
            encodedUrl = URLEncoder.encode(returnUrl, "UTF-8");
        } catch (Exception e) {
            return null;
        }

        loginUrl = new StringBuilder()
                .append("appid=").append(getAppId())
                .append("&ssosite=").append(site)
                .append("&returnURL=").append(encodedUrl)
                .append("&apptoken=").append(getAuthToken())
                .append("&credType=APPTOKEN")
                .toString();


        return loginUrl;
    }

    public String getUserInfo(String key) {
        String log = "";

        try {
            AppTokenResponse response = (AppTokenResponse) this.client.getResult();
            Map<String, String> userInfo = response.getUserInfo();
            if (userInfo != null) {
                return userInfo.get(key);
            }
            return "";
        } catch (ClassCastException ce) {
            log = "getUserInfo : ClassCastException";
        } catch (Exception e) {
            log = "getUserInfo : Exception";
        }

        Log.e("NSSOManager", log);

        return "";
    }

    /**
     * Does nothing if a timer is already running, so a second listener is ignored. Otherwise
     * resets lastActivity to now and schedules a check after ten minutes and every ten minutes
     * after that. A fresh Timer is needed because a cancelled one can't be reused.
     */
    public void startAutoLogout(AutoLogoutListener listener) {
        if (timer == null) {
            lastActivity = new Date();

            AutoLogoutTask start = new AutoLogoutTask(this, listener);
            timer = new Timer();
            timer.schedule(start, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
        }
    }

    /**
     * Updates the shared Date in place, so holders from getLastActivity see the change. Before the
     * first start it does nothing.
     */
    public void resetLastActivity() {
        if (lastActivity != null) {
            lastActivity.setTime(new Date().getTime());
        }
    }

    /**
     * cancel() stops future checks; clearing the field lets startAutoLogout create a new timer.
     */
    public void stopAutoLogout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * When the session check passes, opens the SSO logon page carrying the app token, with
     * returnUrl URL-encoded as the target. Otherwise, or if the manager is missing, opens
     * returnUrl itself. The URL goes to whatever app handles ACTION_VIEW.
     */
    public static void openSsoPage(Activity activity, String returnUrl) {
        SsoManager manager = SsoManager.getInstance(activity);
        String decodedUrl = returnUrl;

        if (manager != null && manager.checkLogonStatus(false)) {
            String encodedReturnUrl;
            try {
                encodedReturnUrl = URLEncoder.encode(returnUrl, "UTF-8");
            } catch (Exception e) {
                // If encoding fails, the raw URL is used.
                encodedReturnUrl = returnUrl;
            }
            decodedUrl = new StringBuilder(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.SSO + "/nsso-authweb/logon.do?"))
                    .append("appid=").append(manager.getAppId())
                    .append("&apptoken=" + manager.getAuthToken())
                    .append("&credType=APPTOKEN")
                    .append("&ssosite=portal.example")
                    .append("&returnURL=").append(encodedReturnUrl)
                    .toString();


        }

        Uri uri = Uri.parse(decodedUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * On any exception the input comes back unchanged.
     */
    public static String encrypt(String src) {
        String encText = null;

        try {
            encText = TripleDES.getInstance().Encrypt(src);
        } catch (Exception e) {
            encText = src;
        }

        return encText;
    }

    /**
     * Same fallback as encrypt: the input is returned when decryption throws.
     */
    public static String decrypt(String src) {
        String decText = null;

        try {
            decText = TripleDES.getInstance().Decrypt(src);
        } catch (Exception e) {
            decText = src;
        }

        return decText;
    }

    /**
     * Called by AutoLogoutTask on the timer's background thread, not the main thread.
     */
    public interface AutoLogoutListener {
        void onAutoLogout();
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    /**
     * Returns the live Date object, which resetLastActivity changes in place.
     */
    public static Date getLastActivity(SsoManager sm) {
        return sm.lastActivity;
    }
}
