/*
 * Completion handler for a viewer request identified by callbackId. On success it reports
 * {"response":""} to viewerFragment.onResult. A NoExistDeviceID failure asks _listener to show the
 * logout message and sends no result for callbackId. Any other failure reports an "error" object
 * carrying a fixed message. The shared progress dialog is dismissed in every case.
 */
package kr.or.welrafen.dt2018;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.io.message.DTextMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerResponseListener implements RequestTask.RequestCompleteListener {
    public final ViewerFragment2 viewerFragment;
    public final String callbackId;

    public ViewerResponseListener(ViewerFragment2 viewerFragment2, String callbackId) {
        this.viewerFragment = viewerFragment2;
        this.callbackId = callbackId;
    }

    @Override
    public void onCompleteListener(DTextMsg.DTextMsgResult result) {
        if (result.isSuccess) {
            try {
                JSONObject object = new JSONObject();
                object.put("response", "");
                // Success carries an empty response string; the request's data is not forwarded.
                viewerFragment.onResult(callbackId, object.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // In this branch onResult is not called, so nothing is reported for this callbackId.
            if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                if (viewerFragment._listener != null) {
                    viewerFragment._listener.onShowMessageRequestLogout();
                }
            } else {
                try {
                    JSONObject object = new JSONObject();
                    object.put("error", "초기화 중에 오류가 발생하였습니다.");
                    viewerFragment.onResult(callbackId, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // This runs after every branch, including JSON failures, so the progress dialog never
        // stays open after a completion.
        ViewerProgressDialog.dismissProgress();
    }
}
