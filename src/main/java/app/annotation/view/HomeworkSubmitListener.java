/*
 * Uploads RecordPanel's recorded file once the user picks in the class list dialog. With no
 * homework chosen (null) it starts a plain UploadTask; otherwise it starts a HomeworkUploadTask
 * with the homework, the title field's text and the file. Both report back to callbacks that hold
 * this listener.
 */
package app.annotation.view;

import android.os.AsyncTask;

import java.io.File;

import app.viewer.dialog.ClassListDialog;
import app.async.HomeworkUploadTask;
import app.async.UploadTask;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgHmwkList;

public class HomeworkSubmitListener implements ClassListDialog.OnHmwkSelectedListener {

    public final HomeworkListCallback owner;

    public HomeworkSubmitListener(HomeworkListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onHmwkSelected(CmntMsgHmwkList.Hmwk hmwk) {
        File file = new File(RecordPanel.getFilePath(owner.owner));

        // If no file exists at the panel's path, nothing is uploaded.
        if (!file.exists()) {
            return;
        }

        if (hmwk == null) {
            UploadTask uploadTask = new UploadTask(owner.owner.getContext(), file, new FileUploadCallback(this));
            // executeOnExecutor with THREAD_POOL_EXECUTOR runs the upload in parallel with other
            // AsyncTasks instead of queueing it on the serial default executor.
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        } else {
            HomeworkUploadTask homeworkUploadTask = new HomeworkUploadTask(owner.owner.getContext(), hmwk, RecordPanel.getTitleEdit(owner.owner).getText().toString(), "", file, new HomeworkUploadCallback(this));
            homeworkUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        }
    }
}
