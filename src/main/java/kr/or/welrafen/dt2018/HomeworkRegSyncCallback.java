/*
 * Reports the outcome of the homework registration step as a popup on the viewer. It uses the
 * success text for error number "00", the server's message for other codes, and a generic failure
 * text when the response is null.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.download.HmwkppRegSyncTask;
import kr.or.welrafen.dt2018.io.model.CmntV3HmwkppRegSyncResponse;

/**
 * Shows whether the homework registration succeeded
 *
 */
public class HomeworkRegSyncCallback implements HmwkppRegSyncTask.HmwkppRegSyncCallback {
    public final ViewerFragment2 fragment;

    public HomeworkRegSyncCallback(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(CmntV3HmwkppRegSyncResponse response) {
        String message;
        if (response != null) {
            // Unlike the file upload step, only "00" is accepted here; a "success" result alone is
            // not checked.
            if ("00".equals(response.getResult().getErrorNo())) {
                message = fragment.getContext().getString(R.string.view_alert_send_success);
            } else {
                message = response.getResult().getErrorMessage();
            }
        } else {
            message = fragment.getContext().getString(R.string.view_alert_send_fail);
        }
        fragment.showMessagePopup(message);
    }
}
