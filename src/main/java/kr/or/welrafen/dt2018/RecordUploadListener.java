/*
 * Routes a recorded file to one of three destinations picked in the send dialog: homework, a file
 * record, or a shared folder. Each route calls the matching viewer upload method with the file
 * captured at construction and the type fixed as mp3.
 */
package kr.or.welrafen.dt2018;

import java.io.File;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;

/**
 * Uploads the recorded file to the destination chosen in the send dialog
 *
 */
public class RecordUploadListener implements DTPSendWedorangDialogFragment.RecordSendListener {
    public RecordUploadListener(ViewerFragment2 fragment, File file, String fileName) {
        this.fragment = fragment;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void sendHomework(String title, String content, String filePath, String attachCategory) {
        fragment.uploadRecordFileToHmwk(file, fileName, title, content, "mp3",
                filePath, attachCategory);
    }

    @Override
    public void sendFileRecord(String attachId, String filePath, String title, String content,
                               String category, String tail, String fileName) {
        // Two file names are passed: the one captured at construction and the one the dialog
        // supplies. The dialog's category argument is not used, and OTHER is always sent.
        fragment.uploadRecordFile(file, this.fileName, attachId, filePath,
                DTPSendWedorangDialogFragment.AttachCategory.OTHER.getValue(), tail, title, content,
                "mp3", fileName);
    }

    @Override
    public void sendShare(String attachId, String filePath, String folderId, String folderName) {
        fragment.uploadFolderData(file, attachId, filePath, "mp3", folderId, folderName);
    }

    public final ViewerFragment2 fragment;
    public final File file;
    public final String fileName;
}
