/*
 * Receives the result of an attachment upload and either goes on to add the article with the
 * returned attachment sequence or shows a popup explaining the failure. The constructor captures
 * the article fields and file details so they can be passed on unchanged once the upload finishes.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.download.FileUploadTask;
import kr.or.welrafen.dt2018.io.model.CmntV3FileUploadResponse;

/**
 * Adds the article once its attached file has been uploaded
 *
 */
public class ArticleUploadCallback implements FileUploadTask.FileUploadCallback {
    /**
     * The viewer both adds the article and shows error popups; all fields are fixed at
     * construction.
     */
    public final ViewerFragment2 fragment;
    public final String title, content, category, tags, fileName, filePath;

    public ArticleUploadCallback(ViewerFragment2 fragment,
                                 String title,
                                 String content,
                                 String category,
                                 String tags,
                                 String fileName,
                                 String filePath) {
        this.fragment = fragment;
        this.title = title;
        this.content = content;
        this.category = category;
        this.tags = tags;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public void onResult(CmntV3FileUploadResponse response) {
        String message;
        if (response != null) {
            // Error number "00" is the only success case. The attachment sequence becomes a string
            // by concatenation, so 42 becomes "42", and the early return skips the popup.
            if ("00".equals(response.getResult().getErrorNo())) {
                String attachSeq = "" + response.getResult().getAttachSequence();
                fragment.addArticle(title, content, category, tags, attachSeq, fileName, filePath);
                return;
            } else {
                message = response.getResult().getErrorMessage();
            }
        } else {
            // With no response there is no server message, so the text comes from the app's
            // resources instead.
            message = fragment.getContext()
                    .getString(R.string.text_send_fail_record_attached_file);
        }
        fragment.showMessagePopup(message);
    }
}
