/*
 * Turns each exported project folder into a default.jik archive inside the note directory of the
 * owner's current sub-book, deletes the source folder and records the note. It then sends the
 * bridge response once to the page callback.
 */
package app.note.bridge;

import java.io.File;
import java.util.HashMap;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;

import app.export.project.ProjectExporter2;
import app.note.epub.export.ZipUtil;
import app.util.FileUtil;
import app.util.AppLog;

public class JikSaveCallback implements ProjectExporter2.ExportListener {
	public final NoteJsBridge owner;
	public final ApiData apiData;

	public JikSaveCallback(NoteJsBridge owner, ApiData apiData) {
		this.owner = owner;
		this.apiData = apiData;
	}

	@Override
	public void start() {

	}

	@Override
	public void onResult(HashMap<Integer, HashMap<Integer, String>> paths) {
		if (!paths.isEmpty()) {
			for (Integer key : paths.keySet()) {
				// Each entry maps 0 to the local id, 1 to the source folder path and 2 to the
				// title.
				HashMap<Integer, String> copy = paths.get(key);
				String localId = copy.get(0);
				String fromPath = copy.get(1);
				String title = copy.get(2);

				try {
					File source = new File(fromPath);
					File local = new File(owner.pathResolver.getNoteDir(NoteJsBridge.subBookIdOf(owner)).getAbsolutePath() + File.separator + localId);
					local.mkdirs();

					String outPath = local + "/" + "default.jik";
					AppLog.debugTagged("jdoe", "신규생성 jik 경로 : " + outPath);
					(new ZipUtil()).compressToNamedFile(source, outPath, false, "");
					FileUtil.deleteRecursively(source);
					NoteJsBridge.saveNoteOf(owner, localId, title, outPath);
				} catch (Exception e) {
					AppLog.logErrorException("jdoe", e.getMessage(), e);
				}
			}
			NoteJsBridge.sendResultOf(owner, apiData.callBack, NoteJsBridge.responseOf(owner));
			AppLog.debugTagged("jdoe", "############# 프로젝트 세로만들기 작업완료 ");
		}
	}
}
