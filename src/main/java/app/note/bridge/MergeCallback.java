/*
 * Runs after the source projects have been exported. It collects each exported folder path into
 * one ProjectExporter, which writes a merged project titled from the merge request into the
 * bridge's merge path. MergeDoneCallback then handles the output.
 */
package app.note.bridge;

import java.util.HashMap;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.MergeProjects;

import app.export.project.ProjectExporter;
import app.export.project.ProjectExporter2;
import app.util.AppLog;

public class MergeCallback implements ProjectExporter2.ExportListener {
	public final NoteJsBridge owner;
	public final MergeProjects projects;
	public final ApiData apiData;

	public MergeCallback(NoteJsBridge owner, MergeProjects projects, ApiData apiData) {
		this.owner = owner;
		this.projects = projects;
		this.apiData = apiData;
	}

	@Override
	public void start() {

	}

	@Override
	public void onResult(HashMap<Integer, HashMap<Integer, String>> paths) {
		// An empty result map starts no merge and sends nothing back to the page.
		if (!paths.isEmpty()) {
			ProjectExporter exporter = new ProjectExporter(NoteJsBridge.appRootOf(owner), NoteJsBridge.mergePathOf(owner), this.projects.title);
			for (Integer key : paths.keySet()) {
				HashMap<Integer, String> copy = paths.get(key);
				// Only index 1, the source path, feeds the merge; the id and title are read but
				// not passed on.
				String localId = copy.get(0);
				String fromPath = copy.get(1);
				String title = copy.get(2);
				AppLog.debugTagged("jdoe", "합치기 fromPath " + fromPath);
				exporter.addInputPath(fromPath);
			}
			exporter.export(new MergeDoneCallback(this));
		}
	}
}
