/*
 * Reads a file saved through ImageSaver2 with ImageSaver.saveImage, stores the result in the
 * owning NoteBridge's jikData field, and posts it under the key "data" to the request's callBack.
 * The local file is deleted only after that post. On any exception the message is posted to the
 * same callback as an error response and the file stays on disk.
 */
package app.note.bridge;

import java.io.File;

import app.note.epub.export.ImageSaver;
import app.note.epub.export.ImageSaver2;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;

public class ProjectDataUploader implements ImageSaver2.PathCallback {
    public final NoteBridge owner;
    public final ApiData projectData;

    public ProjectDataUploader(NoteBridge owner, ApiData projectData) {
        this.owner = owner;
        this.projectData = projectData;
    }

    @Override
    public void getPath(String fileName) {
        File savedFile = new File(fileName);
        try {
            // The result is kept on the bridge as well as sent, so jikData holds the data from the
            // latest successful read.
            owner.jikData = ImageSaver.saveImage(savedFile);

            NoteBridge.addParam(this.owner, "data", owner.jikData);
            NoteBridge.postCallback(this.owner, this.projectData.callBack, NoteBridge.responseOf(this.owner));

            // 결과 전달 후 로컬 파일 삭제
            savedFile.delete();
        } catch (Exception e) {
            AppLog.logErrorException("notelog", e.getMessage(), e);
            NoteBridge.postCallback(this.owner, this.projectData.callBack, NoteBridge.errorResponse(this.owner, e.getMessage()));
        }
    }
}
