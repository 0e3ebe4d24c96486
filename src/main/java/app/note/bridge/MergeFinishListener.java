/*
 * Finishes a project merge once ProjectExporter has written the merged output. It saves a note
 * under the merge title and output path, posts the bridge's response to the request's callBack,
 * then shows a completion alert. The merge title and the request come from the MergeResultHandler
 * that created this listener.
 */
package app.note.bridge;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import app.export.project.ProjectExporter;
import app.util.StringUtils;
import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class MergeFinishListener implements ProjectExporter.ExportListener {
    public final MergeResultHandler owner;

    public MergeFinishListener(MergeResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void start() {
    }

    @Override
    public void onExported(String projectName, String outPath) {
        // The note record is saved before the reply is posted.
        NoteBridge.saveNote(this.owner.owner, projectName, this.owner.mergeProjects.title, outPath);
        NoteBridge.postCallback(this.owner.owner, this.owner.apiData.callBack, NoteBridge.responseOf(this.owner.owner));
        AppLog.debugTagged("notelog", "############# 프로젝트 합치기 작업완료 " + projectName + "   out path ; " + outPath);
        FragmentActivity activity = NoteBridge.getFragment(this.owner.owner).getActivity();
        ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
        dialog.setMessage(NoteBridge.getFragment(this.owner.owner).getActivity().getString(R.string.alert_message_note_merge_finish));
        // The positive button is always made visible before the layout is chosen.
        ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
        // If the negative button is hidden, the dialog has one button and gets the blue style.
        // Otherwise a second button is created and the pair gets the left and right styles.
        if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
            Button button = ViewerAlertDialog.getPositiveButton(dialog);
            StringUtils.styleButton(button, R.drawable.bt_popup_bottom_blue, dialog, null);
            return;
        }
        StringUtils.styleButton(StringUtils.createButton(dialog, R.drawable.bt_popup_bottom_right, dialog), R.drawable.bt_popup_bottom_left, dialog, null);
    }
}
