/*
 * Turns the outcome of a folder data upload into a popup on the viewer. It shows a success text
 * for error number "00", the server's own error message for other codes, and a generic failure
 * text when no response arrived.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.download.FolderDataUploadTask;
import kr.or.welrafen.dt2018.io.model.CmntV3FolderDataUploadResponse;

/**
 * Shows whether the folder data upload succeeded
 *
 */
public class FolderDataUploadCallback implements FolderDataUploadTask.FolderDataUploadCallback {
    public final ViewerFragment2 fragment;

    public FolderDataUploadCallback(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(CmntV3FolderDataUploadResponse response) {
        String message;
        if (response != null) {
            // Only "00" counts as success; any other code shows whatever message the server sent.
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
