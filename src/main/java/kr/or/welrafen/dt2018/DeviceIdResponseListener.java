/*
 * Handles the server's answer to a device-ID request for the viewer fragment. A successful answer
 * is parsed for its RtnCode. A failed answer whose result code matches the NoExistDeviceID error
 * asks the fragment's listener to show the logout-request message.
 */
package kr.or.welrafen.dt2018;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.download.RequestTask;

import org.json.JSONObject;

/**
 * Callback to be invoked when result information has been communicated from the server
 */
public class DeviceIdResponseListener implements RequestTask.RequestCompleteListener {
    public final ViewerFragment2 fragment;
    /**
     * Constructor
     */
    public DeviceIdResponseListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleteListener(DTextMsg.DTextMsgResult result) {
        String data = null;

        // Only a successful request carries JSON in data; a JSON parse error is caught and
        // printed, so nothing reaches the UI.
        if (result.isSuccess == true) {
            try {
                data = result.data;
                JSONObject jrslt = new JSONObject(data);
                String RtnCode = null;

                // isNull also covers a missing key, so RtnCode stays null rather than throwing.
                if(!jrslt.isNull("RtnCode"))
                    RtnCode = jrslt.getString("RtnCode");

                if (null != RtnCode && RtnCode.equalsIgnoreCase("200")) {    //200 정상등록

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other failure codes are ignored here; only the NoExistDeviceID code leads to a
            // user-visible action.
            if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                // 기기ID가 DB에 없으면 로그아웃 처리후 에러메시지 팝업.
                if (fragment._listener != null) {
                    fragment._listener.onShowMessageRequestLogout();
                }
            }
        }
    }
}
