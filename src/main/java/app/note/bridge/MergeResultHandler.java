/*
 * Runs the second step of a merge. ProjectExporter2 first exports each selected project to a
 * temporary location. This handler then feeds every exported path into one ProjectExporter that
 * writes under the bridge's merge path with the requested title, and MergeFinishListener handles
 * the finished export.
 */
package app.note.bridge;

import java.util.HashMap;

import app.export.project.ProjectExporter;
import app.export.project.ProjectExporter2;
import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.MergeProjects;

public class MergeResultHandler implements ProjectExporter2.ExportListener {
    public final NoteBridge owner;
    public final MergeProjects mergeProjects;
    public final ApiData apiData;

    public MergeResultHandler(NoteBridge owner, MergeProjects mergeProjects, ApiData apiData) {
        this.owner = owner;
        this.mergeProjects = mergeProjects;
        this.apiData = apiData;
    }

    @Override
    public void start() {

    }

    @Override
    public void onResult(HashMap<Integer, HashMap<Integer, String>> exportedList) {
        // An empty result starts no merge, and no reply is posted.
        if (!exportedList.isEmpty()) {
            ProjectExporter exporter = new ProjectExporter(NoteBridge.getAppRoot(this.owner), NoteBridge.getMergePath(this.owner), this.mergeProjects.title);
            for (Integer key : exportedList.keySet()) {
                // Each inner map is keyed 0, 1 and 2. Only entry 1, the exported path, is used
                // here. The loop follows the key order of the HashMap, so input paths are added in
                // no fixed order.
                HashMap<Integer, String> value = exportedList.get(key.intValue());
                String projectName = value.get(0);
                String temp = value.get(1);
                String uid = value.get(2);
                AppLog.debugTagged("notelog", "합치기 fromPath " + temp);
                exporter.addInputPath(temp);
            }

            exporter.export(new MergeFinishListener(this));
        }
    }
}
