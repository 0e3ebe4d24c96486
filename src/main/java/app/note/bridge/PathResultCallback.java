/*
 * Receives a saved image path and routes it by mode. Modes 5 and 7 send the path to the open
 * callback. Modes 20 and 21 move the file into the asset's save path and report the asset type and
 * new location to the current request's callback. Any other mode sends nothing.
 */
package app.note.bridge;

import java.io.File;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.AddCustomAsset;

import org.json.JSONObject;

import app.note.epub.export.ImageSaver2;
import app.util.FileUtil;
import app.util.AppLog;

public class PathResultCallback implements ImageSaver2.PathCallback {
	public final NoteBridge owner;
	public final int mode;

	public PathResultCallback(NoteBridge owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public void getPath(String path) {
		String nextCallback = null;
		JSONObject response = null;
		if (mode == 5) {
			NoteBridge.resetParams(owner);
			NoteBridge.addParam(owner, "path", path);
			nextCallback = NoteBridge.getOpenCallback(owner);
			response = NoteBridge.responseOf(owner);
		} else if (mode == 7) {
			NoteBridge.resetParams(owner);
			NoteBridge.addParam(owner, "path", path);
			nextCallback = NoteBridge.getOpenCallback(owner);
			response = NoteBridge.responseOf(owner);
		} else if (mode == 20 || mode == 21) {
			AppLog.debugTagged("jdoe", "스티커 배경 추가 경로 확인 : " + path);

			File source = new File(path);
			AddCustomAsset params = (AddCustomAsset) owner.currentApiData.parameterCls;
			// The file keeps its name and only the folder changes, e.g. /tmp/a.png becomes
			// savePath/a.png.
			File destination = new File(params.savePath, source.getName());
			FileUtil.moveFile(new File(path), destination);

			NoteBridge.resetParams(owner);
			NoteBridge.addParam(owner, "assetType", params.assetType);
			NoteBridge.addParam(owner, "savePath", destination.getAbsolutePath());
			nextCallback = owner.currentApiData.callBack;
			response = NoteBridge.responseOf(owner);
		} else {
			return;
		}
		// Every branch that reaches here has filled the response before this single post.
		NoteBridge.postCallback(owner, nextCallback, response);
	}
}
