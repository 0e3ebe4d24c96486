/*
 * Base for POST requests to the community server that HttpMsgClient carries out through the
 * RequestMsg callbacks. The constructor seeds a userId parameter and a result preset to connection
 * failure. send checks the login through SsoManager, appends authKey and appId, hands the message
 * to HttpMsgClient and returns that same result object. Subclasses parse the body in loadData, and
 * onConnected copies its errorno and errormessage into result, with success only for "00".
 */
package kr.or.welrafen.smartedu.vc.io.message;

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
    /**
     * 성공
     */
    public static final String RES_SUCCESS = "00";
    /**
     * 기타 에러
     */
    public static final String RES_ETC_ERR = "99";
    /**
     * 세션이 만료된 경우 use 된다.
     */
    public static final String RES_SESSION_EXPIRED = "30";
    /**
     * 서버와 통신이 두절 된 경우 강제로 실핼 된다.
     */
    public static final String RES_CONNECTION_FAIL = "XX";
    /**
     * Joined to ServerUrls.COMMUNITY before the lookup in getUrl, and may carry its own query
     * string.
     */
    public String path;
    public List<HttpMsgClient.KeyValuePair> params;


    /**
     * 메시지 처리 결과
     */
    public CmntMsgResult result;

    public CmntMsg(String path) {
        this.path = path;
        this.params = new ArrayList<>();
        this.params.add(new HttpMsgClient.KeyValuePair("userId", AppManager.getDecryptedUserId()));

        // Preset to "XX" so a request that never yields parsed data still reports failure.
        this.result = new CmntMsgResult();
        this.result.errorNo = RES_CONNECTION_FAIL;
        this.result.errorMessage = "connection fail.";
        this.result.isSuccess = false;
    }

    public void addParam(String k, String v) {
        this.params.add(new HttpMsgClient.KeyValuePair(k, v));
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public List<HttpMsgClient.KeyValuePair> getHeaders() {
        return null;
    }

    @Override
    public List<HttpMsgClient.KeyValuePair> getParams() {
        return this.params;
    }

    @Override
    public HttpMsgClient.KeyValuePair getFilePart() {
        return null;
    }

    @Override
    public URL getUrl() {
        try {
            // Any failure here, a malformed URL included, is logged and rethrown as
            // IllegalArgumentException naming the path.
            return new URL(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.COMMUNITY + path));
        } catch (Exception e) {
            AppLog.logDebug("getUrl] " + e);
            throw new IllegalArgumentException("given path is wrong. path=" + path);
        }
    }

    @Override
    public void onPreConnect(HttpURLConnection con) {

    }

    @Override
    public void onFailToConnect(int responseCode) {
        try {
            // Lets the subclass see the failure; result keeps its preset, and errors thrown by
            // loadData are only logged.
            loadData(null, false);
        } catch (Exception e) {
            Log.e("CmntMsg", "onFailToConnect: Exception");
        }
    }

    @Override
    public void onConnected(HttpURLConnection con) {
        CmntMsgBaseData data = loadData(con, true);

        // Without data or a result element the preset stays; a null errorNo also counts as
        // failure.
        if (data != null && data.getResult() != null) {
            this.result.errorNo = data.getResult().getErrorNo();
            this.result.errorMessage = data.getResult().getErrorMessage();
            this.result.isSuccess = RES_SUCCESS.equals(this.result.errorNo);
        }
    }

    @Override
    public void uploadFilePart(OutputStream os) throws IOException {
        /** 파일을 upload 하지는 않는다. */
        Log.e("CmntMsg", "uploadFilePart : IOException");
    }

    public abstract CmntMsgBaseData loadData(HttpURLConnection con, boolean isSuccess);

    public CmntMsgResult send() {
        SsoManager cm = AppManager.getCipherHelper();
        if (cm != null) {
            // When not logged on, nothing is sent: errorNo becomes "30" for an expired live token
            // and "99" otherwise, while errorMessage keeps its preset. Without an SsoManager the
            // request goes out with no authKey or appId.
            if (!cm.checkLogonStatus(false)) {
                this.result.isSuccess = false;
                this.result.errorNo = AppErrorCode.ExpiredLiveToken.toString().equals(cm.getErrorCode()) ? RES_SESSION_EXPIRED : RES_ETC_ERR;

                return this.result;
            } else {
                // Each call to send appends another authKey and appId pair to params.
                this.params.add(new HttpMsgClient.KeyValuePair("authKey", cm.getAuthToken()));
                this.params.add(new HttpMsgClient.KeyValuePair("appId", cm.getAppId()));
            }
        }

        HttpMsgClient.getInstance().send(this);

        return this.result;
    }

    public static class CmntMsgResult {
        public boolean isSuccess;
        /**
         * *1. 에러번호
         * <br>- 성공 : 00
         * <br>- 서버 장애 : XX
         * <br>- 기타 에러 : 99
         */
        public String errorNo;
        /**
         * *2. 에러메시지<br>
         */
        public String errorMessage;
    }
}
