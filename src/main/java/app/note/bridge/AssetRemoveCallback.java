/*
 * When the user confirms a dialog, it starts the owning NoteJsBridge's RemoveNotesTask for the
 * projects listed in the request's RemoveProject parameters. Cancelling changes nothing and sends
 * no reply.
 */
package app.note.bridge;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.RemoveProject;

public class AssetRemoveCallback implements NoteJsBridge.DialogCallback {
    public final NoteJsBridge owner;
    public final ApiData apiData;
    public final RemoveProject removeProject;

    public AssetRemoveCallback(NoteJsBridge owner, ApiData apiData, RemoveProject removeProject) {
        this.owner = owner;
        this.apiData = apiData;
        this.removeProject = removeProject;
    }

    @Override
    public void onConfirm() {
        // Each confirmation builds a new task instance, so confirming twice starts two separate
        // runs.
        this.owner.new RemoveNotesTask(this.apiData, this.removeProject.projects).execute();
    }

    @Override
    public void onCancel() {
        // 아무것도 하지 않음
    }
}
