/*
 * Base for request messages sent through HttpMsgClient. The constructor seeds both the header list
 * and the parameter list with protocol version, message code, device UUID and platform. Callers
 * then add their own entries with setHeader or addParam before calling send. send may first attach
 * SSO credentials, then hands this object to HttpMsgClient, which reads getUrl, getMethod,
 * getHeaders and getParams and answers through onConnected or onFailToConnect. Both callbacks fill
 * the shared result and then call the subclass's handleConnection. send returns that same result
 * object.
 */
package kr.or.welrafen.dt2018.io.message;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import app.util.AppLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.io.message.HttpMsgClient.KeyValuePair;
import kr.or.welrafen.dt2018.sso.SsoManager;

public abstract class DTextMsg implements HttpMsgClient.RequestMsg, DTextServer {
    /**
     * Result codes this class writes itself into result.resCode; servers can also return other
     * codes through the responseCode header.
     */
    public static final String RES_CONNECTION_FAIL = "XX";
    public static final String RES_SUCCESS = "00";
    public static final String RES_SESSION_EXPIRED = "SE";
    public static final String RES_SSO_FAIL = "62";

    /**
     * One shared pair placed in both lists of every message.
     */
    public static final KeyValuePair HEADER_PROTOCOL = new KeyValuePair("protocolVersion", "1.0");

    public interface ProgressCallback {
        void onProgressUpdate(int downloaded, int total);

        void onCompleted();

    }

    /**
     * Logs every response header, one line per value, at error level so it shows in normal log
     * output.
     */
    private void debugHeader(HttpURLConnection connection) {
        AppLog.logError("path : " + path);
        for (String key : connection.getHeaderFields().keySet()) {
            for (String val : connection.getHeaderFields().get(key)) {
                AppLog.logError(key + "=" + val);
            }
        }
    }

    public static class DTextMsgResult {
        @SerializedName("msgCode")
        public String msgCode;

        @SerializedName("prtcVr")
        public String prtcVr;

        @SerializedName("isSuccess")
        public boolean isSuccess;

        @SerializedName("resCode")
        public String resCode; // 00 : 성공, XX : 서버 접속 실패, SE : 솔루션 인증 오류 그 이외의 값은 실패 코드

        @SerializedName("data")
        public String data;


    }

    @SerializedName("headers")
    public List<KeyValuePair> headers;

    @SerializedName("result")
    public DTextMsgResult result;

    @SerializedName("path")
    public String path;

    @SerializedName("params")
    public List<KeyValuePair> params;

    @SerializedName("logOnSso")
    public boolean logOnSso;

    public void disconnect() {
        new StringBuilder("===").append(System.currentTimeMillis()).append("===").toString();
    }

    /**
     * When logOnSso is set and an SSO manager exists, the logon status is checked first. On
     * success the token and app id are appended to both headers and params. With no manager the
     * request still goes out without them.
     */
    public DTextMsgResult send() {
        AppLog.debugTagged("", " --- send()");
        if (logOnSso) {
            SsoManager sso = AppManager.getCipherHelper();

            if (sso != null) {
                AppLog.errorTagged("DTextMsg", "send!");
                if (sso.checkLogonStatus(false)) {
                    AppLog.errorTagged("DTextMsg", "checkSession true!");
                    headers.add(new KeyValuePair("accessToken", sso.getAuthToken()));
                    headers.add(new KeyValuePair("ssoAppId", sso.getAppId()));

                    params.add(new KeyValuePair("accessToken", sso.getAuthToken()));
                    params.add(new KeyValuePair("ssoAppId", sso.getAppId()));
                } else {
                    AppLog.errorTagged("DTextMsg", "checkSession false!");
                    Log.e("SSO", "-------- checkSession() : false");

                    // Maps the SSO error to a result code: NoExistDeviceID keeps its own string,
                    // ExpiredLiveToken becomes "SE", and anything else becomes "62".
                    if(ServerErrorCode.NoExistDeviceID.toString().equals(sso.getErrorCode()))
                        result.resCode = ServerErrorCode.NoExistDeviceID.toString();
                    else if(AppErrorCode.ExpiredLiveToken.toString().equals(sso.getErrorCode()))
                        result.resCode = RES_SESSION_EXPIRED;

                    else
                        result.resCode = RES_SSO_FAIL;

                    // Returns with no network call, so handleConnection never runs and isSuccess
                    // keeps its previous value, false on a new message.
                    return result;
                }

            } else {
                Log.e("SSO", "-------- nsso manager is null");
            }
        } else {
            Log.e("SSO", "not log-on sso");
        }

        HttpMsgClient client = new HttpMsgClient();
        client.send(this);

        return result;
    }

    /**
     * Same as send but skips checkLogonStatus: whatever token the manager currently holds is
     * attached without validation.
     */
    public DTextMsgResult sendWithoutCheckSession() {
        AppLog.debugTagged("", " --- send()");
        if (logOnSso) {
            SsoManager sso = AppManager.getCipherHelper();
            if (sso != null) {
                AppLog.errorTagged("LogoutTest", "without checkSession!");
                headers.add(new KeyValuePair("accessToken", sso.getAuthToken()));
                headers.add(new KeyValuePair("ssoAppId", sso.getAppId()));

                params.add(new KeyValuePair("accessToken", sso.getAuthToken()));
                params.add(new KeyValuePair("ssoAppId", sso.getAppId()));
            } else {
                Log.e("SSO", "-------- nsso manager is null");
            }
        } else {
            Log.e("SSO", "not log-on sso");
        }

        HttpMsgClient client = new HttpMsgClient();
        client.send(this);

        return result;
    }

    public void setHeader(String key, String val) {
        headers.add(new KeyValuePair(key, val));
    }

    /**
     * path may be a relative path or a full address; getUrl decides which. result starts with the
     * request's own message code and version, and onConnected overwrites both from the response
     * headers.
     */
    public DTextMsg(boolean logOnSso, String msgCode, String path) {
        this.logOnSso = logOnSso;
        this.path = path;

        headers = new ArrayList<>();
        headers.add(HEADER_PROTOCOL);
        headers.add(new KeyValuePair("messageCode", msgCode));
        headers.add(new KeyValuePair("deviceUUID", AppManager.getAppUid()));
        headers.add(new KeyValuePair("platform", "ANDROID"));

        result = new DTextMsgResult();
        result.msgCode = msgCode;
        result.prtcVr = "1.0";

        params = new ArrayList<>();
        params.add(HEADER_PROTOCOL);
        params.add(new KeyValuePair("messageCode", msgCode));
        params.add(new KeyValuePair("deviceUUID", AppManager.getAppUid()));
        params.add(new KeyValuePair("platform", "ANDROID"));
    }

    /**
     * Recreates the list if the public params field was set to null.
     */
    public void addParam(String key, String val) {
        if (params == null) {
            params = new ArrayList<>(5);
        }
        params.add(new KeyValuePair(key, val));
    }

    @Override
    public final List<KeyValuePair> getHeaders() {
        return headers;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    /**
     * A path containing the portal host text is looked up in ServerUrls on its own; any other path
     * is appended to the DTEXT key first. For example "/dtp/api/userProgressSyncReset" resolves
     * through ServerUrls.get(DTEXT + "/dtp/api/userProgressSyncReset"). Any failure becomes an
     * IllegalArgumentException naming the path.
     */
    @Override
    public URL getUrl() {
        try {
            URL url = null;
            if (path.contains("www.portal.example")) {
                url = new URL(kr.or.welrafen.dt2018.url.ServerUrls.get(path));
            } else {
                url = new URL(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.DTEXT + path));
            }
            AppLog.debugTagged("netlog", "getUrl === : " + path);
            return url;
        } catch (MalformedURLException me) {
            AppLog.logDebug("getUrl] " + me);
            throw new IllegalArgumentException("given path is wrong. path=" + path);
        } catch (Exception e) {
            AppLog.logDebug("getUrl] " + e);
            throw new IllegalArgumentException("given path is wrong. path=" + path);
        }
    }

    @Override
    public void onPreConnect(HttpURLConnection conn) {

    }

    @Override
    public final List<KeyValuePair> getParams() {
        return params;
    }

    public String getPath() {
        return path;
    }

    /**
     * Defaults for a non-file request: no file part, no upload bytes and zero size. Multipart
     * subclasses override these.
     */
    @Override
    public KeyValuePair getFilePart() {
        return null;
    }

    @Override
    public void uploadFilePart(OutputStream os) throws IOException {
        // do nothing
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    /**
     * Called after the common fields of result are set. conn is null when the connection failed,
     * so implementations must not use it unless result.isSuccess is true.
     */
    abstract public void handleConnection(HttpURLConnection conn, DTextMsgResult result) throws IOException;

    /**
     * HTTP 200 or 206 first sets "00" and success. A non-empty responseCode header then overrides
     * this, counting as success only for "00" or "40". For example, HTTP 200 with responseCode
     * "30" gives resCode "30" and isSuccess false. Any other status with no header leaves resCode
     * unchanged and isSuccess false.
     */
    @Override
    public final void onConnected(HttpURLConnection conn) throws IOException {
        try {
            result.msgCode = conn.getHeaderField("messageCode");
            result.prtcVr = conn.getHeaderField("protocolVersion");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
            {
                result.resCode = "00";
                result.isSuccess = true;
            }
            if (conn.getHeaderField("responseCode") != null && !conn.getHeaderField("responseCode").isEmpty()) {
                result.resCode = conn.getHeaderField("responseCode");
                result.isSuccess = "00".equals(result.resCode) || "40".equals(result.resCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the status or headers is reported as a connection
            // failure, but handleConnection still runs below.
            result.resCode = RES_CONNECTION_FAIL;
            result.isSuccess = false;
        }
        debugHeader(conn);
        handleConnection(conn, result);
    }


    /**
     * respCode is not used; every failure is reported as "XX". Exceptions from the subclass are
     * logged and swallowed, so the caller only sees result.
     */
    @Override
    public final void onFailToConnect(int respCode) {
        result.resCode = RES_CONNECTION_FAIL;
        result.isSuccess = false;
        try {
            handleConnection(null, result);
        } catch (IOException e) {
            Log.e("DTextMsg", "onFailToConnect : IOException");
        } catch (Exception e) {
            Log.e("DTextMsg", "onFailToConnect : Exception");
        }
    }
}
