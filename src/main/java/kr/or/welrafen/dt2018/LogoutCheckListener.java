/*
 * Handles the completion of a server request. A failed reply matters only when its code is
 * NoExistDeviceID, in which case the fragment's listener is asked to show the logout message. A
 * successful reply whose RtnCode is 200 clears and saves the stored user activity logs.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.io.message.DTextMsg;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;

import org.json.JSONObject;

public class LogoutCheckListener implements RequestTask.RequestCompleteListener {
    public final ViewerFragment2 fragment;

    public LogoutCheckListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleteListener(DTextMsg.DTextMsgResult result) {
        if (!result.isSuccess) {
            if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                if (fragment._listener != null) {
                    fragment._listener.onShowMessageRequestLogout();
                }
            }
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(result.data);
            String rtnCode = null;
            // A missing or null RtnCode leaves rtnCode null, which skips the log clearing.
            if (!jsonObj.isNull("RtnCode")) {
                rtnCode = jsonObj.getString("RtnCode");
            }
            if (rtnCode != null && rtnCode.equalsIgnoreCase("200")) {
                BookFileManager.getInstance().clearAndSaveUserActivityLogs();
            }
        } catch (Exception e) {
            // Parse errors and any failure while clearing are printed and swallowed.
            e.printStackTrace();
        }
    }
}
