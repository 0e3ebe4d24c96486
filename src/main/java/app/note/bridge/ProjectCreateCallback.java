/*
 * Turns freshly exported projects into stored notes. For each entry from ProjectExporter2 it zips
 * the temporary export folder into default.jik, inside a folder named after the project under the
 * book's note directory. It then deletes the temporary folder and saves the note record. After
 * every entry has been tried, it posts the bridge's response to the request's callBack.
 */
package app.note.bridge;

import java.io.File;
import java.util.HashMap;

import app.export.project.ProjectExporter2;
import app.note.epub.export.ZipUtil;
import app.util.FileUtil;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;

public class ProjectCreateCallback implements ProjectExporter2.ExportListener {
    public final NoteBridge owner;
    public final ApiData apiData;

    public ProjectCreateCallback(NoteBridge owner, ApiData apiData) {
        this.owner = owner;
        this.apiData = apiData;
    }

    @Override
    public void start() {

    }

    @Override
    public void onResult(HashMap<Integer, HashMap<Integer, String>> exportedList) {
        // An empty result saves nothing, and no reply is posted.
        if (!exportedList.isEmpty()) {
            for (Integer key : exportedList.keySet()) {
                HashMap<Integer, String> value = exportedList.get(key.intValue());
                String projectName = value.get(0);
                String temp = value.get(1);
                String uid = value.get(2);
                // A failure is logged and skips only that project. The loop continues, and the
                // reply is still posted afterwards.
                try {
                    File tempDir = new File(temp);
                    File projectDir = new File(this.owner.storage.getNoteDir(NoteBridge.getBookUuid(this.owner)).getAbsolutePath() + File.separator + projectName);
                    projectDir.mkdirs();
                    // For example, project P under note directory /n gives /n/P/default.jik.
                    // mkdirs above creates any missing parents.
                    String jikPath = projectDir + "/default.jik";
                    AppLog.debugTagged("notelog", "신규생성 jik 경로 : " + jikPath);
                    new ZipUtil().compressToNamedFile(tempDir, jikPath, false, "");
                    // The temporary folder is removed only after compression returns without an
                    // exception, so a failed zip leaves it in place.
                    FileUtil.deleteRecursively(tempDir);
                    NoteBridge.saveNote(this.owner, projectName, uid, jikPath);
                } catch (Exception e) {
                    AppLog.logErrorException("notelog", e.getMessage(), e);
                }
            }

            NoteBridge.postCallback(this.owner, this.apiData.callBack, NoteBridge.responseOf(this.owner));
            AppLog.debugTagged("notelog", "############# 프로젝트 세로만들기 작업완료 ");
        }
    }
}
