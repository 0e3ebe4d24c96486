/*
 * When the user confirms, it starts the owning NoteBridge's RemoveTask for the projects listed in
 * the request's RemoveProject parameters. Cancelling changes nothing and posts no reply.
 */
package app.note.bridge;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.RemoveProject;

public class ProjectRemoveCallback implements NoteBridge.ChoiceCallback {
    public final NoteBridge owner;
    public final ApiData apiData;
    public final RemoveProject removeProject;

    public ProjectRemoveCallback(NoteBridge owner, ApiData apiData, RemoveProject removeProject) {
        this.owner = owner;
        this.apiData = apiData;
        this.removeProject = removeProject;
    }

    @Override
    public void onConfirm() {
        // 프로젝트 삭제
        this.owner.new RemoveTask(this.apiData, this.removeProject.projects).execute();
    }

    @Override
    public void onCancel() {
        // 아무것도 하지 않음
    }
}
