/*
 * Base class for the community v3 POST requests that are passed to HttpMsgClient. The constructor
 * puts the decrypted user id first in the parameter list and presets the result to a connection
 * failure. Subclass constructors then append their own parameters. send() checks the SSO logon,
 * appends the auth token and app id, and hands this object to HttpMsgClient. The caller gets back
 * the shared result object, which the subclass callbacks fill in when a response arrives.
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

public abstract class CmntMsgV3 implements HttpMsgClient.RequestMsg, CmntServer {
    public String path;
    public List<HttpMsgClient.KeyValuePair> params;
    public CmntMsgResult result;

    public CmntMsgV3(String path) {
        this.path = path;
        this.params = new ArrayList<>();
        this.params.add(new HttpMsgClient.KeyValuePair("userId", AppManager.getDecryptedUserId()));

        // The result starts as the "XX" failure, so if no callback ever replaces it, send()
        // reports a connection failure.
        this.result = new CmntMsgResult();
        this.result.errorNo = RES_CONNECTION_FAIL;
        this.result.errorMessage = "connection fail.";
        this.result.isSuccess = false;
    }

    /**
     * @return CmntMsgResult
     */
    public CmntMsgResult send() {

        SsoManager ssoManager = AppManager.getCipherHelper();
        // When there is no SSO manager, the request is sent with only userId and the subclass
        // parameters, without authKey or appId.
        if(ssoManager != null){
            // A failed logon check returns without any network call. The error is "30" only when
            // the SSO error code equals ExpiredLiveToken, and "99" for any other code;
            // errorMessage keeps its preset text.
            if(!ssoManager.checkLogonStatus(false)){//토큰유효성체크
                this.result.isSuccess = false;
                this.result.errorNo = AppErrorCode.ExpiredLiveToken.toString().equals(ssoManager.getErrorCode())? RES_SESSION_EXPIRED : RES_ETC_ERR;
                return this.result;

            }else{//토큰만료가 아닐겨우는 인증 토큰 키값을 넣어준다.

                // These pairs are appended on each call, so calling send() twice on one object
                // adds a second authKey and appId.
                this.params.add(new HttpMsgClient.KeyValuePair("authKey",ssoManager.getAuthToken()));
                this.params.add(new HttpMsgClient.KeyValuePair("appId",ssoManager.getAppId()));
            }
        }

        HttpMsgClient httpMsgClient = new HttpMsgClient();
        // The same result field is returned after the client finishes, so it holds whatever the
        // callbacks wrote to it.
        httpMsgClient.send(this);
        return this.result;
    }

    public void addParam(String key, String value) {
        this.params.add(new HttpMsgClient.KeyValuePair(key, value));
    }

    @Override
    public URL getUrl() {
        try {
            // The full address comes from looking up the COMMUNITY_V3 prefix joined with this
            // path; any failure, such as a malformed URL, becomes an IllegalArgumentException that
            // names the path.
            return new URL(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.COMMUNITY_V3 + path));
        } catch(Exception e) {
            AppLog.logDebug("getUrl] " + e);
            throw new IllegalArgumentException("given path is wrong. path=" + path);
        }
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<HttpMsgClient.KeyValuePair> getHeaders() {
        // Null here means no extra request headers.
        return null;
    }

    @Override
    public List<HttpMsgClient.KeyValuePair> getParams() {
        return this.params;
    }

    @Override
    public long getFileSize() {
        // The base request has no file body; the upload subclass supplies one.
        return 0;
    }

    @Override
    public HttpMsgClient.KeyValuePair getFilePart() {
        return null;
    }

    @Override
    public void onPreConnect(HttpURLConnection connection) {
    }

    @Override
    public void onFailToConnect(int responseCode) {
    }

    @Override
    public void onConnected(HttpURLConnection connection) {
    }

    @Override
    public void uploadFilePart(OutputStream out) throws IOException {
        // Writes nothing to out and only logs, so the default request sends no file content.
        Log.e("CmntMsg", "uploadFilePart : IOException");

    }

    /**
     * Result codes: "00" success, "30" expired session, "99" other error, and "XX" set before any
     * server reply.
     */
    public static final String RES_CONNECTION_FAIL = "XX";
    public static final String RES_SESSION_EXPIRED = "30";
    public static final String RES_ETC_ERR = "99";
    public static final String RES_SUCCESS = "00";

    public static class CmntMsgResult {
        public String errorNo;
        public String errorMessage;
        public boolean isSuccess;
    }
}
