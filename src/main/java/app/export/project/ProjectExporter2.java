/*
 * Unpacks each queued project archive into its own folder under workPath, gives the project and
 * its documents, elements, assets, selects, application and group records new random ids, rewrites
 * the JSON files and file names to match, and then moves each finished folder into exportPath.
 * addItem queues archives, execute runs an AsyncTask on the thread pool, and the listener gets
 * start before the work and the result map afterwards, both through the AsyncTask main-thread
 * callbacks. Within one archive the steps run in a fixed order because they share the project
 * field: processProject fills the document map, processDocument adds element and asset mappings,
 * and the later steps look those mappings up to rewrite references.
 */
package app.export.project;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.FileUtil;
import app.util.AppLog;
import app.util.ZipUtil;

/**
 *
 *  등록된 프로젝트 파일들의 압축을 풀고, 프로젝트/문서/element/asset 등의 아이디를
 *  새 아이디로 변경한 뒤 export 경로로 옮긴다
 *
 */

public class ProjectExporter2 {

    /**
     * Queued archives keyed by insertion order (0, 1, 2, ...) as assigned in addItem; the
     * background task reads each one and writes its new project id and output folder back onto the
     * item.
     */
    public HashMap<Integer, ExportItem> items = new HashMap<>();
    /**
     * Id mapping for the archive being processed; doInBackground replaces it with a fresh
     * ProjectData for each item, and every process, update and rename step reads or extends it.
     */
    public ProjectData project;
    public ExportListener listener;
    /**
     * Scratch root: each run deletes it completely and recreates it, so anything else stored here
     * is lost when a run starts.
     */
    public String workPath;
    public String exportPath;
    /**
     * Created once per exporter and shared by every step and every item for JSON reading and
     * writing, uuid creation and file path handling.
     */
    public FileUtils2 fileHelper;

    /**
     * Callbacks around one export run: start fires before any archive is touched, and onResult
     * receives the finished result map.
     */
    public interface ExportListener {
        void start();
        /**
         * Each entry maps a consecutive index to {0: new project id, 1: absolute export folder, 2:
         * label}; archives that were not files or failed during processing have no entry.
         */
        void onResult(HashMap<Integer, HashMap<Integer,String>> items);
    }

    public ProjectExporter2(String workPath, String exportPath) {
        this.workPath = workPath;
        this.exportPath = exportPath;

        items.clear();
        fileHelper = new FileUtils2();
    }


    /**
     * Keeps the listener for the task's callbacks and starts a new task on the shared thread pool.
     * Parallel runs would share the items map, the project field and workPath, which each run
     * wipes when it starts.
     */
    public void execute(ExportListener listener) {
        this.listener = listener;
        ExportTask task = new ExportTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Queues one archive; call it before execute, because the background task reads items while it
     * runs.
     */
    public void addItem(String path, String label) {
        ExportItem item = new ExportItem();
        item.setSourcePath(path);
        item.setLabel(label);
        // Using the current size as the key numbers items 0, 1, 2 in the order they were added.
        items.put(items.size(), item);
    }

    /**
     * Does all file work off the main thread and reports through the listener once doInBackground
     * returns.
     */
    private class ExportTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled only by the export loop at the end of doInBackground and handed to the listener
         * unchanged.
         */
        public HashMap<Integer, HashMap<Integer,String>> results = new HashMap<>();

        @Override
        public Void doInBackground(Void... voids) {
            // 결과정보
            results.clear();

            // 기존 작업 경로 삭제하기
            File workRoot = new File(workPath);
            // Clears output left by an earlier run so folder listings below see only this run's
            // archives.
            if(workRoot.exists()) {
                FileUtil.deleteRecursively(workRoot);
            }

            // 새로 작업경로 만들기
            workRoot.mkdirs();


            // 모든 작업 처리
            for (int e : items.keySet()) {
                // Each archive is processed independently; a failure in one is caught below and
                // the loop moves on to the next.
                String sourcePath = items.get(e).getSourcePath();
                String label = items.get(e).getLabel();
                // oldId stays empty when the archive has no manifest.json; processProject then
                // keeps the stored paths as they are instead of replacing the old id.
                String oldId = "";
                String newId = "";

                log("작업시작 ====================================");

                try {
                    // 프로젝트 초기화
                    if (project != null) {
                        project = null;
                    }
                    // A fresh mapping per archive keeps the ids of one project from leaking into
                    // the next one's lookups.
                    project = new ProjectData();

                    File projectFile = new File(sourcePath);
                    // Directories and missing paths are skipped without error; their items keep a
                    // null output path and are left out of the export loop.
                    if(projectFile.isFile()) {
                        oldId = "";
                        // The bare uuid; the folder, the manifest and the project file get it with
                        // a "project-" prefix, while asset, select and group files get it with
                        // their own prefixes.
                        newId = fileHelper.randomUuid();
                        String newPath = workPath + "/" + "project-" + newId;

                        File newDir = new File(newPath);
                        if(!newDir.exists()) {
                            newDir.mkdirs();
                        }

                        String outpath = newDir.getAbsolutePath();

                        // 압출해제
                        ZipUtil unzipper = new ZipUtil();
                        // Every later step works on the unpacked copy; the source archive itself
                        // is never modified.
                        unzipper.unzip(sourcePath, outpath);
                        String dirPath = newDir.getAbsolutePath();
                        // Snapshot of the top level right after unpacking, used only to find
                        // manifest.json and the _save folder.
                        String[] files = newDir.list();

                        // 여기서부터 작업이 들어간다

                        log("작업시작 ====================================" + " 새로운 경로 : " + newDir.getAbsolutePath() + " 새로운 아이디 :   " + "project-" + newId);
                        // 1. manifest 변경
                        for (String s : files) {
                            File jsonFile = new File(dirPath + "/" + s);
                            if (jsonFile.getName().equals("manifest.json")) {
                                log("manifest 변경 시작 ");
                                // Returns the previous "project" value, which becomes oldId for
                                // rewriting paths in processProject.
                                oldId = updateManifest(jsonFile, "project-" + newId);
                                log("manifest 변경 완료 ");
                                break;
                            }
                        }

                        // 2. 상세 데이터 폴더 변경
                        File saveFolder = null;
                        for (String s : files) {
                            File saveFolderRoot = new File(dirPath + "/" + s);
                            if (saveFolderRoot.getName().equals("_save")) {
                                log("_save 변경 시작 ");
                                // Takes the first entry of _save, so it expects one project folder
                                // there; with several, the one chosen depends on File.list order.
                                // If no _save exists, saveFolder stays null and the next listFiles
                                // throws, which the catch below handles.
                                String saveFolderName = saveFolderRoot.list()[0];
                                File previousDirPath = new File(saveFolderRoot.getAbsolutePath() + "/" + saveFolderName);

                                // save folder에 이름이 해당프로젝트의 id 변경하고 기존 폴더 삭제
                                saveFolder = new File(saveFolderRoot.getAbsolutePath() + "/" + "project-" + newId);
                                saveFolder.mkdirs();
                                // The old project folder's contents go into _save/project-<uuid>
                                // and the old folder is then removed, so later steps see only the
                                // renamed folder.
                                FileUtil.moveFile(previousDirPath, saveFolder);    // 이동
                                FileUtil.deleteRecursively(previousDirPath);        // 기존 폴더 삭제
                                log("_save 변경 완료 ");
                                break;
                            }
                        }

                        // 3. project 변경
                        for (File f : saveFolder.listFiles()) {
                            // Must run before the document step, since it builds the old-to-new
                            // document id map that processDocument and processSelect read.
                            if (f.getName().contains("project")) {
                                log("project 변경 시작 ");
                                processProject(f, oldId, newId, label);
                                log("project 변경 완료 ");
                                break;
                            }
                        }

                        // 4. document 변경
                        for (File f : saveFolder.listFiles()) {
                            // Every matching file is processed, not only the first; each one adds
                            // its element and asset mappings to the shared project.
                            if (f.getName().contains("document")) {
                                log("document 변경 시작 ");
                                processDocument(f);
                                log("document 변경 완료 ");
                            }
                        }

                        // 4-2. element 변경
                        for (File f : saveFolder.listFiles()) {
                            // Depends on the element mappings made by processDocument; listFiles
                            // is called again so files renamed by earlier steps are seen under
                            // their new names.
                            if (f.getName().contains("element")) {
                                log("element 변경 시작 ");
                                updateElement(f);
                                log("element 변경 완료 ");
                            }
                        }

                        // 5. asset 변경
                        for (File f : saveFolder.listFiles()) {
                            // Needs the asset entries created by processDocument, and rewrites
                            // their target paths for the later steps.
                            if (f.getName().contains("asset")) {
                                log("asset 변경 시작 ");
                                renameAssets(f, oldId, newId);
                                log("asset 변경 안료 ");
                                break;
                            }
                        }

                        // 6. select 변경
                        for (File f : saveFolder.listFiles()) {
                            // Rewrites select entries from old document ids to new ones, using the
                            // element mapping for the map keys.
                            if (f.getName().contains("select")) {
                                log("select 변경 시작 ");
                                processSelect(f, oldId, newId);
                                log("select 변경 안료 ");
                                break;
                            }
                        }

                        // 7. application 변경
                        for (File f : saveFolder.listFiles()) {
                            // Renamed by a fresh uuid of its own, independent of the project id.
                            if (f.getName().contains("application")) {
                                log("application 변경 시작 ");
                                processApplication(f, oldId, newId);
                                log("application 변경 안료 ");
                                break;
                            }
                        }

                        // 8. group 변경
                        for (File f : saveFolder.listFiles()) {
                            // The group file's content is written back as parsed, and its name
                            // follows the project uuid.
                            if (f.getName().contains("group")) {
                                log("group 변경 시작 ");
                                processGroup(f, oldId, newId);
                                log("group 변경 안료 ");
                                break;
                            }
                        }

                        // 9. document 변경 : master
                        for (File f : saveFolder.listFiles()) {
                            // Runs after step 4 renamed the document files to document-<uuid>,
                            // names that still contain "document", so the same files are visited
                            // again to fix the master reference.
                            if (f.getName().contains("document")) {
                                log("document 변경 시작 ");
                                processMaster(f);
                                log("document 변경 완료 ");
                            }
                        }

                        // 10. 파일명 변경
                        for (File f : saveFolder.listFiles()) {
                            // Renames the files under the work folder using the source-to-target
                            // mapping gathered above.
                            if (f.getName().contains("work")) {
                                log("파일명 변경 시작 ");
                                renameFiles(f, oldId, newId);
                                log("파일명 변경 안료 ");
                                break;
                            }
                        }


                        // Set only after every step succeeded; an exception leaves outputPath
                        // null, so the export loop skips the item.
                        items.get(e).setNewId("project-" + newId);
                        items.get(e).setOutputPath(dirPath);
                    }

                } catch (Exception ex) {
                    // The error is only printed; the item is not reported in the results.
                    ex.printStackTrace();
                }
            }


            // 작업이 완료되면 프로젝트를 export경로로 이전한다
            File dest = new File(exportPath);
            // Second pass, run after all archives are processed, so a failing archive never stops
            // the others from being moved.
            for (int e : items.keySet()) {
                String outputPath = items.get(e).getOutputPath();
                // Null means the item was not a file or threw during processing.
                if (outputPath == null) {
                    continue;
                }
                String newId = items.get(e).getNewId();
                String label = items.get(e).getLabel();
                // Example: exportPath "/out" and newId "project-1a2b" give "/out/project-1a2b".
                File  outputDir = new File(dest + File.separator + newId);
                outputDir.mkdirs();
                try {
                    File source = new File(outputPath);
                    // Contents are moved into the export folder, then the work copy is deleted.
                    FileUtil.moveFile(source, outputDir);
                    FileUtil.deleteAll(outputPath);

                    HashMap<Integer, String> resultItem = new HashMap<>();
                    resultItem.put(0, newId);
                    resultItem.put(1, outputDir.getAbsolutePath());
                    resultItem.put(2, label);

                    // Keys come from the current size, so they stay consecutive even when items
                    // are skipped: if item 1 fails, item 2 is reported under key 1.
                    results.put(results.size(), resultItem);

                } catch(Exception ex) {
                    AppLog.logErrorException("devuser", ex.getMessage(), ex);
                }
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground starts, so listener must already be
            // set by execute.
            listener.start();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after doInBackground returns, with the complete result map.
            listener.onResult(results);
        }

        // 로그
        private void log(String message) {
            AppLog.debugTagged("devuser", message);
        }

        // 애플리케이션 변경
        private void processApplication(File application, String oldId, String newId) throws IOException, JSONException {
            // The file keeps its JSON but gets a new "application-<uuid>" id in uid and name, and
            // is then renamed to that id.
            String jsonString = fileHelper.readFile(application);
            JSONObject properties = new JSONObject(jsonString);

            // 애플리케이션은 id와 dir을 변경한다

            String newApplicationId = "application-" + fileHelper.randomUuid();
            properties.put("uid", newApplicationId);
            properties.put("name", newApplicationId);

            String saveJsonString = properties.toString();
            fileHelper.writeFile(application, saveJsonString);

            // The rename pattern used by all steps: copy to a sibling with the new name, then
            // delete the original, so the next listFiles sees only the new name.
            String dest = application.getParent() + "/" + newApplicationId;
            FileUtil.copyFile(application.getAbsolutePath(), dest);
            FileUtil.deleteRecursively(application);
        }

        // 그룹 변경
        private void processGroup(File group, String oldId, String newId) throws IOException, JSONException {
            // Parsing and writing back re-serializes the JSON without changing its values; only
            // the file name changes, to group-<uuid>.
            String jsonString = fileHelper.readFile(group);
            JSONObject properties = new JSONObject(jsonString);

            String saveJsonString = properties.toString();
            fileHelper.writeFile(group, saveJsonString);

            String groupName = "group-" + newId;
            String dest = group.getParent() + "/" + groupName;
            FileUtil.copyFile(group.getAbsolutePath(), dest);
            FileUtil.deleteRecursively(group);
        }

        // 셀렉트 변경
        private void processSelect(File select, String oldId, String newId) throws IOException, JSONException {
            // The select file is a JSON object keyed by document id; each entry is moved to the
            // new document id and its map is rebuilt with new element ids.
            String jsonString = fileHelper.readFile(select);
            JSONObject properties = new JSONObject(jsonString);

            log("old " + properties.toString());

            HashMap<String, ProjectData.Document> documents = project.getDocuments();

            for (String key2 : documents.keySet()) {
                ProjectData.Document targetDocument = documents.get(key2);
                String key = targetDocument.getId();
                String targetId = targetDocument.getTitle();

                // The document map is keyed by old id, and getId holds that old id while getTitle
                // holds the new "document-<uuid>".
                JSONObject dataInfo = properties.getJSONObject(key);

                // uid, name 및 map 내의 key와 value를 새 아이디로 변경
                if (dataInfo != null) {
                    dataInfo.put("uid", targetId);
                    dataInfo.put("name", targetId);

                    // The new map holds new element id to itself, e.g. {"element-a": ...} becomes
                    // {"element-<new>": "element-<new>"}; keys with no mapping in the project are
                    // dropped.
                    JSONObject newMap = new JSONObject();
                    JSONObject map = dataInfo.getJSONObject("map");
                    for (Iterator<String> iter = map.keys(); iter.hasNext(); ) {
                        String eleKey = iter.next();
                        String eleValue = map.getString(eleKey);

                        ProjectData.Document.Property property = project.findProperty(eleKey);
                        if (property != null) {
                            String newValue = property.getValue();
                            newMap.put(newValue, newValue);
                        }
                    }
                    dataInfo.put("map", newMap);
                    properties.put(targetId, dataInfo);
                }
            }
            // Removes the old document keys only after every entry was copied under its new key,
            // so no entry is lost while the loop runs.
            for (String key : documents.keySet()) {
                properties.remove(key);
            }

            log("new " + properties.toString());

            String saveJsonString = properties.toString();
            fileHelper.writeFile(select, saveJsonString);

            String selectName = "select-" + newId;
            String dest = select.getParent() + "/" + selectName;
            FileUtil.copyFile(select.getAbsolutePath(), dest);
            FileUtil.deleteRecursively(select);
        }


        // 엘리먼트 안의 에셋 변경
        private void updateElement(File element) throws IOException, JSONException {
            // Rewrites one element file: the uid is looked up in the mapping made by
            // processDocument, and an element with no mapping is left untouched and keeps its
            // name.
            String jsonString = fileHelper.readFile(element);
            JSONObject properties = new JSONObject(jsonString);

            // uid 가져옴 - element1
            String uid = fileHelper.getJsonString(properties, "uid");

            ProjectData.Document.Property target = project.findProperty(uid);
            if(target != null) {
                log("찾을려는 element : " + uid + " 발견한 element : " + target.getKey());

                // uid key는 element 키와 동일하다
                String newElementId = target.getValue();
                // uid and name both become the new element id, which also becomes the file name
                // below.
                properties.put("uid", newElementId);
                properties.put("name", newElementId);

                // 에셋을 찾아서 원본에셋 아이디를 배열에서 찾아서 알맞은 에셋키를 얻어 변경한다
                JSONArray assets = properties.getJSONArray("assets");
                JSONArray newAssets = new JSONArray();
                String newAssetId = "";
                for (int i = 0; i < assets.length(); i++) {
                    String oldAssetId = assets.getString(i);
                    // Each old asset id is replaced by the new asset id (getKind) that
                    // processDocument assigned, in the same array order.
                    ProjectData.Document.Element target2 = project.findElement(oldAssetId);

                    log("기존 " + oldAssetId + " 변경 " + target2.getKind());
                    newAssetId = target2.getKind();
                    newAssets.put(newAssetId);
                }
                properties.put("assets", newAssets);

                // 새로운 에셋 id를 backgourndImage에 추가
                JSONObject style = properties.getJSONObject("state").getJSONObject("normal").getJSONObject("style");
                // Set to the last asset id mapped in the loop, or to "" when the assets array is
                // empty; the key is only replaced if it already exists.
                if (style.has("backgroundImage")) {
                    style.put("backgroundImage", newAssetId);
                }

                String saveJsonString = properties.toString();
                fileHelper.writeFile(element, saveJsonString);

                // File is renamed to the new element id so later steps find it under its new name.
                String dest = element.getParent() + "/" + newElementId;
                FileUtil.copyFile(element.getAbsolutePath(), dest);
                FileUtil.deleteRecursively(element);
            }
        }

        // 에셋 변경
        private void renameAssets(File asset, String oldId, String newId) throws IOException, JSONException {
            // The asset file maps asset ids to objects holding a path; entries are renamed to the
            // new asset ids and their paths to new file names.
            String jsonString = fileHelper.readFile(asset);
            JSONObject properties = new JSONObject(jsonString);

            log("1 asset 확인 " + properties.toString());

            // 에셋의 키와 이름을 매칭하고 새이름으로 타겟경로를 만든다
            for (Iterator<String> iter = properties.keys(); iter.hasNext(); ) {
                String key = iter.next();
                JSONObject d = properties.getJSONObject(key);

                // rename 하기
                if(project.findElement(key) != null) {
                    String filePath = d.getString("path");
                    String fileName = fileHelper.stripExtension(fileHelper.getFileName(filePath));
                    // For example, "img/photo.png" has the stem "photo" and becomes
                    // "img/new_<uuid>.png". Only the file name part is changed; directory names
                    // are kept.
                    int nameStart = filePath.lastIndexOf('/') + 1;
                    String newFilePath = filePath.substring(0, nameStart) + filePath.substring(nameStart).replace(fileName, "new_" + fileHelper.randomUuid());

                    // Stores the old and new paths on the matching element, which the loop below
                    // reads back through getTargetPath.
                    project.updateElement(key, filePath, newFilePath);
                }

            }


            // Every element in the project is moved under its new id with uid, name and path
            // updated; each old key is expected to be present in this file.
            HashMap<Integer, ProjectData.Document.Element> elements = project.getElements();
            for( int key : elements.keySet()) {

                ProjectData.Document.Element element = elements.get(key);
                String targetId = element.getKey();
                String newTarderId = element.getKind();

                String newPath = element.getTargetPath();

                JSONObject d = properties.getJSONObject(targetId);
                d.put("uid", newTarderId);
                d.put("name", newTarderId);
                d.put("path", newPath);

                properties.put(newTarderId, d);
            }

            // Old keys are removed after all copies exist, since the new ids never equal the old
            // ones.
            for (int key : elements.keySet()) {
                String removeKey = elements.get(key).getKey();
                properties.remove(removeKey);
            }

            log("2 asset 확인 " + properties.toString());

            String saveJsonString = properties.toString();
            fileHelper.writeFile(asset, saveJsonString);

            // Named after the project uuid, e.g. "asset-1a2b".
            String assetName = "asset-" + newId;
            String dest = asset.getParent() + "/" + assetName;
            FileUtil.copyFile(asset.getAbsolutePath(), dest);
            FileUtil.deleteRecursively(asset);
        }


        // manifest 변경
        private String updateManifest(File manifest, String newId) throws IOException, JSONException {
            // The manifest's "project" field becomes the prefixed id; the method returns the old
            // value so paths referring to it can be rewritten.
            log("manifest 변경 시작 ");
            String jsonString = fileHelper.readFile(manifest);
            JSONObject properties = new JSONObject(jsonString);

            // 기존 project 값을 읽고 새 아이디로 설정한다
            String project = properties.getString("project");
            // Here newId already carries the "project-" prefix, unlike the newId passed to the
            // other steps.
            properties.put("project", newId);

            String saveJsonString = properties.toString();
            fileHelper.writeFile(manifest, saveJsonString);

            log("manifest 변경 완료 ");
            return project;
        }

        // 버전과 저장경로 설정하기
        private void processProject(File projectFile, String oldId, String newId, String label) throws IOException, JSONException {
            // Rewrites the project file's id, paths and document list, and records the old-to-new
            // document ids in the shared project for the later steps.
            String document_path = "project-" + newId;
            String jsonString = fileHelper.readFile(projectFile);

            JSONObject projectData = new JSONObject(jsonString);

            // 기존 설정값, 신규입력 값
            project.setTitle(oldId);
            // The ProjectData setters only hold intermediate values here: title and savePath keep
            // the old id, subject and description the new one.
            project.setSubject(document_path);

            project.setSavePath(oldId);
            project.setDescription(document_path);

            // 기존 내용을 불러와서 신규 경로로 변경
            String savePath = fileHelper.getJsonString(projectData, "savePath");
            project.setPublishPath(savePath);

            // 기존 내용을 불러와서 신규 경로로 변경
            String coverPath = oldId.isEmpty() ? project.getPublishPath() : project.getPublishPath().replace(oldId, document_path);
            // Example: oldId "project-1" and savePath "/p/project-1/default.jik" give
            // "/p/project-<uuid>/default.jik"; with an empty oldId the path is kept as it is.
            project.setCoverPath(coverPath);

            // 기존 내용을 불러와서 신규 경로로 변경
            String publishPath = fileHelper.getJsonString(projectData, "publishPath");
            project.setAuthor(publishPath);

            // 기존 내용을 불러와서 신규 경로로 변경
            String publishCoverPath = oldId.isEmpty() ? project.getAuthor() : project.getAuthor().replace(oldId, document_path);
            project.setVersion(publishCoverPath);

            // uid and name both become "project-<uuid>"; savePath takes the rewritten path from
            // above.
            projectData.put("uid", project.getSubject());
            projectData.put("name", project.getDescription());
            projectData.put("savePath", project.getCoverPath());
            // publishPath가 비어 있으면 savePath로부터 만든다
            if (project.getVersion().isEmpty()) {
                // With an empty publishPath, "/p/project-<uuid>/default.jik" yields
                // "/p/project-<uuid>/default.epub".
                project.setVersion(project.getCoverPath().replace("default.jik", "default.epub"));
            }

            projectData.put("publishPath", project.getVersion());


            // 라벨이 있으면 subject로 저장
            if (label != null && !label.isEmpty()) {
                // An empty or null label keeps the subject already stored in the file.
                projectData.put("subject", label);
            }

            JSONArray documents = projectData.getJSONArray("documents");

            for (int i = 0; i < documents.length(); i++) {
                // 기존 식별자 가져오기
                String oldDocumentId = documents.getString(i);

                ProjectData.Document d = project.createDocument();
                d.setIndex(i);
                d.setId(oldDocumentId);
                d.setTitle("document-" + fileHelper.randomUuid());
                // Keyed by the old document id; if the same id appears twice, the later index
                // replaces the earlier one.
                project.getDocuments().put(oldDocumentId, d);
            }

            // 문서 아이디 목록을 배열로 구성하여 저장
            JSONArray newArray = new JSONArray();

            for(String key : project.getDocuments().keySet()) {
                ProjectData.Document document = project.getDocuments().get(key);

                String title = document.getTitle();
                if(document.getIndex() == 0) {
                    projectData.put("currentDocument", title);
                }

                // put at an explicit index keeps the original order even though the HashMap is
                // walked in no particular order.
                newArray.put(document.getIndex(), title);
            }

            projectData.put("documents", newArray);

            String saveJsonString = projectData.toString();
            fileHelper.writeFile(projectFile, saveJsonString);

            // File is renamed to "project-<uuid>", which still contains "project".
            String dest = projectFile.getParent() + "/" + document_path;
            FileUtil.copyFile(projectFile.getAbsolutePath(), dest);
            FileUtil.deleteRecursively(projectFile);
        }

        // 원본 uid 처리
        // 참조하는 element도 처리
        // 내부의 element-a uid   : element-b
        private void processDocument(File f) throws IOException, JSONException {
            // Needs the Document created for this uid by processProject; it records new element
            // ids and asset ids on that document.
            String jsonString = fileHelper.readFile(f);
            JSONObject properties = new JSONObject(jsonString);

            System.out.println("도규먼트 준비 : " + properties.toString());

            // 기존 식별자 가져오기
            String oldDocumentId = fileHelper.getJsonString(properties, "uid");
            // Looks up the Document by the old uid, so processProject must have listed this
            // document.
            ProjectData.Document d = project.getDocuments().get(oldDocumentId);
            properties.put("uid", d.getTitle());
            properties.put("name", d.getTitle());

            // document의 참조 데이터 변경
            // elements : 순서, key set을 관리하자
            JSONArray elements = properties.getJSONArray("elements");
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < elements.length(); i++) {
                // 기존 식별자 가져오기
                String oldElementId = elements.getString(i);

                // Each element gets a mapping from its old id (key) to a new "element-<uuid>"
                // (value), used by updateElement and processSelect.
                ProjectData.Document.Property p = d.createProperty();
                p.setIndex(i);
                p.setKey(oldElementId);
                p.setValue("element-" + fileHelper.randomUuid());
                d.addProperty(p);

                newArray.put(p.getValue());
            }
            properties.put("elements", newArray);

            // assets
            // 기존의 assets id 값을 신규로 속성값에 추가해야 한다
            String oldContent = fileHelper.getJsonString(properties, "assets");
            log("기존 assets : " + oldContent);
            // The assets value is read as text and parsed as an object mapping asset id to label;
            // the old keys are kept as the lookup keys of the new elements.
            JSONObject oldAssets = new JSONObject(oldContent);

            int assetIndex = 0;
            for (Iterator<String> iter = oldAssets.keys(); iter.hasNext(); ) {
                // key는 변경하지 않는다
                String key = iter.next();
                String label = oldAssets.getString(key);

                // 새로운 객체 만들기
                ProjectData.Document.Element element = d.createElement();
                element.setIndex(assetIndex);
                element.setKey(key);
                element.setLabel(label);
                // The new asset id also goes into extension, so the rewritten assets object maps
                // each new id to itself.
                element.setKind("asset-" + fileHelper.randomUuid());
                element.setExtension(element.getKind());

                d.addElement(element);

                assetIndex++;
            }

            JSONObject newAssets = new JSONObject();
            JSONArray assets = new JSONArray();
            // Walks the elements by index 0 to size-1, which matches the indexes assigned in the
            // loop above.
            for (int k = 0; k < d.getElements().size(); k++) {
                String kind = d.getElements().get(k).getKind();
                String ext = d.getElements().get(k).getExtension();
                JSONObject obj = new JSONObject().put(kind, ext);
                assets.put(obj);

                newAssets.put(kind, ext);
            }
            properties.put("assets", newAssets);


            log("새로운 assets " + properties.getString("assets"));

            String saveJsonString = properties.toString();
            fileHelper.writeFile(f, saveJsonString);
            System.out.println("도규먼트 완료 : " + properties.toString());

            // Renamed to the new "document-<uuid>", so step 9 finds the file again by "document".
            String dest = f.getParent() + "/" + d.getTitle();
            FileUtil.copyFile(f.getAbsolutePath(), dest);
            FileUtil.deleteRecursively(f);
        }

        // 마스터 변경
        private void processMaster(File f) throws IOException, JSONException {
            // Replaces a "master" value that matches an old asset key with the new asset id;
            // without a match the file is left untouched.
            String jsonString = fileHelper.readFile(f);
            JSONObject properties = new JSONObject(jsonString);

            if (properties.has("master")) {
                String oldMstaer = properties.getString("master");
                HashMap<Integer, ProjectData.Document.Element> elements = project.getElements();
                for (int k : elements.keySet()) {
                    String sourceKey = elements.get(k).getKey();
                    String targetKey = elements.get(k).getKind();

                    if (sourceKey.equals(oldMstaer) == true) {
                        properties.put("master", targetKey);

                        String path = f.getAbsolutePath();
                        // The file is deleted and written again at the same path with the updated
                        // JSON.
                        f.delete();

                        f = new File(path);

                        String saveJsonString = properties.toString();
                        fileHelper.writeFile(f, saveJsonString);
                        break;
                    }
                }
            }
        }

        // 파일명 변경
        private void renameFiles(File workDir, String oldId, String newId) {
            // Gathers the file paths under the work folder into the shared helper, then reads them
            // back from it.
            fileHelper.collectFiles(workDir);

            HashMap<Integer, String> filePaths = fileHelper.getFilePaths();
            for (int k : filePaths.keySet()) {
                String filePath = filePaths.get(k);
                String oldName = fileHelper.stripExtension(fileHelper.getFileName(filePath));

                log("path : " + filePath);
                log("oldName : " + oldName);

                // Looks up the stem, the name without extension, in the old-to-new mapping;
                // unmatched files keep their names.
                String newName = project.findTargetBySource(oldName);
                log("newName : " + newName);

                File tmpFile = new File(filePath);
                System.out.println(tmpFile.getParent());

                if (newName != null && newName.isEmpty() == false) {
                    // The new name replaces the whole file name, so the extension is kept only if
                    // the new name includes one.
                    String dstPath = tmpFile.getParent() + "/" + newName;
                    FileUtil.copyFile(filePath, dstPath);
                    FileUtil.deleteRecursively(tmpFile);
                }
            }
        }
    }


    /**
     * Per-archive record: sourcePath and label come from addItem, while newId ("project-<uuid>")
     * and outputPath are set by the task only when processing succeeds.
     */
    private class ExportItem {
        public String sourcePath;
        public String outputPath;
        public String label;
        public String newId;

        public String getSourcePath() {
            return sourcePath;
        }

        public void setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public void setOutputPath(String outputPath) {
            this.outputPath = outputPath;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getNewId() {
            return newId;
        }

        public void setNewId(String newId) {
            this.newId = newId;
        }
    }
}
