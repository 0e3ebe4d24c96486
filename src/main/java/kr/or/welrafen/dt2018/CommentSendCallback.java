/*
 * Turns the result of sending a comment article into one message popup on the viewer fragment. A
 * null response means the send failed. A response whose error number is not "00" shows the
 * server's own error message. Otherwise the localized success text is shown.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.io.model.CmntV3AddArticleResponse;
import kr.or.welrafen.dt2018.download.AddArticleTask;

public class CommentSendCallback implements AddArticleTask.ResponseCallback {
    public final ViewerFragment2 fragment;

    public CommentSendCallback(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(CmntV3AddArticleResponse response) {
        String msg = null;

        if (response != null) {
            // "00" is the only error number treated as success; any other value, including null,
            // shows the server's message.
            if (!"00".equals(response.getResult().getErrorNo())) {
                msg = response.getResult().getErrorMessage();
            } else {
                msg = fragment.getContext().getString(R.string.view_alert_send_success);
            }
        } else {
            msg = fragment.getContext().getString(R.string.view_alert_send_fail);
        }

        fragment.showMessagePopup(msg);
    }

}
