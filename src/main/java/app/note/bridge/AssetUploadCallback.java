/*
 * Reads a file saved through ImageSaver2 with ImageSaver.saveImage, stores the result in the
 * owning NoteJsBridge's fileContent field, and sends it under the key "data" to the request's
 * callBack. The local file is deleted only after that send. On any exception the message goes to
 * the same callback as an error response and the file stays on disk.
 */
package app.note.bridge;

import java.io.File;

import app.note.epub.export.ImageSaver;
import app.note.epub.export.ImageSaver2;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;

public class AssetUploadCallback implements ImageSaver2.PathCallback {
    public final NoteJsBridge owner;
    public final ApiData apiData;

    public AssetUploadCallback(NoteJsBridge owner, ApiData apiData) {
        this.owner = owner;
        this.apiData = apiData;
    }

    @Override
    public void getPath(String fileName) {
        File savedFile = new File(fileName);
        try {
            // The result is kept on the bridge as well as sent, so fileContent holds the data from
            // the latest successful upload.
            this.owner.fileContent = ImageSaver.saveImage(savedFile);

            NoteJsBridge.putResultOf(this.owner, "data", this.owner.fileContent);
            NoteJsBridge.sendResultOf(this.owner, this.apiData.callBack, NoteJsBridge.responseOf(this.owner));

            // 결과 전달 후 로컬 파일 삭제
            savedFile.delete();
        } catch (Exception e) {
            AppLog.logErrorException("notelog", e.getMessage(), e);
            NoteJsBridge.sendResultOf(this.owner, this.apiData.callBack, NoteJsBridge.errorResponseOf(this.owner, e.getMessage()));
        }
    }
}
