/*
 * Handles the reply to the user-info request sent by WebFragment2$53. On success the response data
 * goes to requestNoticeList with the callback id. If that throws, the trace is printed and
 * access$1800 is called on the fragment with the same id. On failure, a NoExistDeviceID code asks
 * m_listener, when set, to show the logout message; any other code reports the server-error string
 * to the callback.
 */
package kr.or.welrafen.dt2018;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.io.message.DTextMsg;

    public class WebFragment2$53$1 implements RequestTask.RequestCompleteListener {
        public final WebFragment2$53 this$1;

        public WebFragment2$53$1(WebFragment2$53 webFragment2$53) {
            this.this$1 = webFragment2$53;
        }

        @Override
        public void onCompleteListener(DTextMsg.DTextMsgResult result) {
            if (result.isSuccess) {
                try {
                    this.this$1.fragment.requestNoticeList(this.this$1.val$callbackId, result.data);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    WebFragment2.access$1800(this.this$1.fragment, this.this$1.val$callbackId);
                    return;
                }
            }
            // The code is compared through the enum constant's toString, so a null resCode falls
            // to the server-error branch.
            if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                if (this.this$1.fragment.m_listener != null) {
                    this.this$1.fragment.m_listener.onShowMessageRequestLogout();
                }
            } else {
                this.this$1.fragment.onResultError(this.this$1.val$callbackId, this.this$1.fragment.getString(R.string.view_alert_server_error));
            }
        }
    }
