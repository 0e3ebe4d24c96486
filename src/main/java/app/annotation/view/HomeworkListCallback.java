/*
 * Takes the homework list fetched for RecordPanel and, when it is non-null, shows a
 * ClassListDialog of it whose selection is handled by HomeworkSubmitListener; a null list shows
 * nothing.
 */
package app.annotation.view;

import java.util.List;

import app.viewer.dialog.ClassListDialog;
import app.async.AnnotationSaveTask;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgHmwkList;

public class HomeworkListCallback implements AnnotationSaveTask.HomeworkListCallback {

    public final RecordPanel owner;

    public HomeworkListCallback(RecordPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onHomeworkListResult(List<CmntMsgHmwkList.Hmwk> hmwkList) {

        if (hmwkList == null) {
            return;
        }

        ClassListDialog dlg = new ClassListDialog(owner.getContext(), hmwkList);
        // The listener keeps this callback so it can reach the RecordPanel through owner.owner.
        dlg.setOnHmwkSelectedListener(new HomeworkSubmitListener(this));
        dlg.show();
    }
}
