/*
 * Takes the path of an image saved through ImageSaver2 and replies through the owning
 * NoteJsBridge, choosing the reply by the action type fixed at construction. For types 20 and 21
 * it moves the file into the savePath of the AddCustomAsset parameters held in the bridge's
 * current apiData, then sends the asset type and final absolute path to that request's callBack.
 * For types 5 and 7 it sends the path unchanged to the bridge's current URL. Any other type sends
 * nothing.
 */
package app.note.bridge;

import java.io.File;

import app.note.epub.export.ImageSaver2;
import app.util.FileUtil;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.AddCustomAsset;

import org.json.JSONObject;

public class AssetPathCallback implements ImageSaver2.PathCallback {
    public final NoteJsBridge owner;
    /**
     * Only 5, 7, 20 and 21 lead to a reply; any other value falls to the default branch and
     * returns.
     */
    public final int actionType;

    public AssetPathCallback(NoteJsBridge owner, int actionType) {
        this.owner = owner;
        this.actionType = actionType;
    }

    @Override
    public void getPath(String fileName) {
        String callbackUrl;
        JSONObject response;
        switch (this.actionType) {
            case 5:
            case 7:
            case 20:
            case 21:
                // 20, 21: 스티커/배경 에셋 추가 요청
                if (this.actionType == 20 || this.actionType == 21) {
                    AddCustomAsset customAsset = (AddCustomAsset) this.owner.apiData.parameterCls;
                    AppLog.debugTagged("notelog", "스티커 배경 추가 경로 확인 toPath : " + fileName);
                    AppLog.debugTagged("notelog", "스티커 배경 추가 경로 확인 savePath : " + customAsset.savePath);
                    File tempImage = new File(fileName);
                    AppLog.debugTagged("notelog", "스티커 배경 추가 경로 확인 로테이트 이미지 후 파일 여부 : " + tempImage.exists());
                    // The file keeps its name but moves under savePath, e.g. /tmp/a.png with
                    // savePath /x becomes /x/a.png.
                    File finalImage = new File(customAsset.savePath, tempImage.getName());
                    FileUtil.moveFile(new File(fileName), finalImage);
                    AppLog.debugTagged("notelog", "스티커 배경 추가 경로 확인 최종 파일 여부 : " + finalImage.exists());
                    AppLog.debugTagged("notelog", "스티커 배경 추가 경로 확인 최종 경로 : " + finalImage.getAbsolutePath());

                    // The result set is reset before the two keys are added, so this reply carries
                    // only assetType and savePath.
                    NoteJsBridge.resetResultsOf(this.owner);
                    NoteJsBridge.putResultOf(this.owner, "assetType", customAsset.assetType);
                    NoteJsBridge.putResultOf(this.owner, "savePath", finalImage.getAbsolutePath());
                    callbackUrl = this.owner.apiData.callBack;
                    response = NoteJsBridge.responseOf(this.owner);
                } else {
                    NoteJsBridge.resetResultsOf(this.owner);
                    NoteJsBridge.putResultOf(this.owner, "path", fileName);
                    NoteJsBridge.sendResultOf(this.owner, NoteJsBridge.currentUrlOf(this.owner), NoteJsBridge.responseOf(this.owner));
                    return;
                }
                break;
            default:
                return;
        }
        // Only the 20/21 branch reaches this send, because the other branches return first.
        NoteJsBridge.sendResultOf(this.owner, callbackUrl, response);
    }
}
