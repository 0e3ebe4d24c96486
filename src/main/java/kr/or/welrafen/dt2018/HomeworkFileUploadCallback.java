/*
 * Handles the result of a homework file upload. On success it goes on to register the homework
 * with the uploaded file's attachment sequence, and on failure it shows a popup. Title, path and
 * category are captured at construction and passed through to the registration step.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.download.HmwkppFileUploadTask;
import kr.or.welrafen.dt2018.io.model.CmntV3HmwkppFileUploadResponse;

/**
 * Registers the homework once its file has been uploaded
 *
 */
public class HomeworkFileUploadCallback implements HmwkppFileUploadTask.HmwkppFileUploadCallback {
    public HomeworkFileUploadCallback(ViewerFragment2 fragment,
                                      String title,
                                      String filePath,
                                      String category) {
        this.fragment = fragment;
        this.title = title;
        this.filePath = filePath;
        this.category = category;
    }
    @Override
    public void onResult(CmntV3HmwkppFileUploadResponse response) {
        String message;
        if (response != null) {
            // Either a result of "success" or error number "00" is accepted, so a reply with
            // result "success" and any other error number still proceeds to registration.
            if ("success".equals(response.getResult().getResult())
                    || "00".equals(response.getResult().getErrorNo())) {
                String attachSequence = response.getResult().getAttachSequence() + "";
                fragment.regSyncHmwkpp(title,
                        filePath, attachSequence, category);
                return;
            } else {
                message = response.getResult().getErrorMessage();
            }
        } else {
            message = fragment.getContext().getString(R.string.view_alert_send_fail);
        }
        fragment.showMessagePopup(message);
    }

    public final ViewerFragment2 fragment;
    public final String title, filePath, category;
}
