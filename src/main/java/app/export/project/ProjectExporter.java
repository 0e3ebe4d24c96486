/*
 * Merges several saved project folders into one new project and packs it as default.jik on an
 * AsyncTask. Callers build the exporter with an output root, a scratch projects path and a
 * subject, add input folders with addInputPath, then call export. The listener's start runs first,
 * and onExported receives the project name and the archive path, which is "" on failure. The
 * background steps pass state through the exporter's fields (uuid, saveDir, outputDir, tempDir),
 * so they must run in the fixed order that exportJik sets.
 */
package app.export.project;

import android.os.AsyncTask;

import app.note.epub.export.ZipUtil;

import app.util.FileUtil;
import app.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectExporter {
    /**
     * rootPath receives the finished project folder, and projectsPath is a scratch area that is
     * deleted at the start and end of each export.
     */
    public String rootPath;
    public String projectName;
    public File outputDir;
    public File tempDir;
    public String projectsPath;
    public File saveDir;
    public String uuid;
    public String subject;
    public FileUtils2 fileUtils;

    public HashMap<Integer, String> inputPaths = new HashMap<>();
    public ExportListener listener;


    /**
     * doInBackground ignores its parameters. onPreExecute and onPostExecute run on the main
     * thread, around the background work.
     */
    private class ExportTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            return exportJik();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            listener.start();
        }

        @Override
        public void onPostExecute(String savePath) {
            super.onPostExecute(savePath);
            listener.onExported(projectName, savePath);
        }

        /**
         * The order is required. createProjectFolder sets uuid and saveDir, which every later step
         * reads. writeManifest needs the folder that mkdirs created. mergeProjects must run last
         * because it sets outputDir, which the archive path below reads. Any exception aborts the
         * rest and yields "".
         */
        private String exportJik() {
            try {
                String epubPath;
                String postfix;
                createProjectFolder();
                writeManifest();
                copyInputs();
                mergeApplications();
                mergeAssets();
                mergeGroups();
                mergeSelects();
                mergeProjects(subject);
                epubPath = outputDir.getAbsolutePath() + "/default.jik";
                ZipUtil zipUtil = new ZipUtil();
                // Two levels above saveDir is projectsPath/project-<uuid>, which holds both
                // manifest.json and the _save tree, and that folder is handed to ZipUtil.
                File saveParentDir = saveDir.getParentFile().getParentFile();
                String absolutePath = epubPath;
                boolean unSort = false;
                postfix = "";
                zipUtil.compressToNamedFile(saveParentDir, absolutePath, unSort, postfix);
                // tempDir is projectsPath itself, so the whole scratch area is cleared once the
                // archive has been written.
                FileUtil.deleteRecursively(tempDir);
                tempDir.delete();
                log("jik 파일 생성 경로 : " + epubPath);
                // Each original input path is then passed to FileUtil.deleteAll.
                for (Integer key : inputPaths.keySet()) {
                    String inputPath = inputPaths.get(key);
                    FileUtil.deleteAll(inputPath);
                }
                return epubPath;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }


        /**
         * For each input, only the first child named "_save" is used, and each of its subfolders
         * is passed to copyDirectory with saveDir as the destination. If an input is not a
         * readable directory, list() returns null and the loop throws, so the export fails with
         * "".
         */
        private void copyInputs() {
            for (int i : inputPaths.keySet()) {
                String inputPath = inputPaths.get(i);
                File inputDir = new File(inputPath);
                String[] inputChilds = inputDir.list();
                String path;
                for (String child : inputChilds) {
                    if (child.equals("_save")) {
                        path = inputDir.getAbsolutePath() + "/" + child;

                        String[] saveChilds = new File(path).list();
                        for (String folderName : saveChilds) {
                            String sourcePath = path + "/" + folderName;
                            File sourceFile = new File(sourcePath);
                            FileUtil.copyDirectory(sourceFile, saveDir);
                        }
                        break;
                    }
                }
            }
            log("합치기할 폴더 작업폴더에 복사 ");
        }

        /**
         * Builds projectsPath/project-<uuid>/_save/project-<uuid> after wiping projectsPath, so
         * the project file created later has the same name as the save folder.
         */
        private void createProjectFolder() {
            //프로젝트 아이디로 프로젝트 생성
            uuid = fileUtils.randomUuid();
            log("새로운 uuid 생성 : " + uuid);
            projectName = "project-" + uuid;
            log("새로운 프로젝트  생성 : " + projectName);
            tempDir = new File(projectsPath);
            FileUtil.deleteRecursively(tempDir);
            tempDir.delete();
            log("시작시 합치기 루트 프로젝트 삭제");

            String path = projectsPath + "/" + projectName + "/_save/" + projectName;
            saveDir = new File(path);
            if (saveDir.exists()) {
                FileUtil.deleteRecursively(saveDir);
                saveDir.delete();
            }
            saveDir.mkdirs();
            log("합치기 프로젝트폴더 생성 : " + saveDir.getAbsolutePath());
        }

        private void writeManifest() throws IOException, JSONException {
            // The parent folder exists because createProjectFolder's mkdirs created the
            // intermediate directories.
            File file = new File(projectsPath + "/" + projectName, "manifest.json");
            file.createNewFile();
            JSONObject manifestData = new JSONObject();
            manifestData.put("project", projectName);
            fileUtils.writeFile(file, manifestData.toString());
            log("새로운 menifest 파일 생성 : " + file.getAbsolutePath() + "  \n"
                    + manifestData.toString());
        }

        /**
         * Application files are not merged. The first name in listing order containing
         * "application" is copied to application-<uuid> and its uid and name are rewritten, then
         * every other matching file is deleted.
         */
        private void mergeApplications() throws IOException, JSONException {
            String name = "application-" + uuid;
            for (String child : saveDir.list()) {
                if (child.contains("application")) {
                    String path = saveDir.getAbsolutePath() + "/" + child;
                    String targetPath = saveDir.getAbsolutePath() + "/" + name;
                    FileUtil.copyFileStreams(path, targetPath);
                    File parentFile = new File(targetPath);
                    JSONObject json = new JSONObject(fileUtils.readFile(parentFile));
                    json.put("uid", name);
                    json.put("name", name);
                    fileUtils.writeFile(parentFile, json.toString());
                    log("application.json 파일생성 : " + name);
                    break;
                }
            }
            for (String child : saveDir.list()) {
                if (child.contains("application") && !child.equals(name)) {
                    FileUtil.deleteAll(saveDir.getAbsolutePath() + "/" + child);
                    log("파일삭제 : " + child);
                }
            }
        }

        /**
         * Copies every top-level key of every asset file into one object. A repeated key keeps the
         * value from the file listed last, and a value that is not an object makes getJSONObject
         * throw, which fails the export.
         */
        private void mergeAssets() throws IOException, JSONException {
            String name = "asset-" + uuid;
            JSONObject assets = new JSONObject();
            for (String child : saveDir.list()) {
                if (child.contains("asset")) {
                    String path = saveDir.getAbsolutePath() + "/" + child;
                    File file = new File(path);
                    JSONObject json = new JSONObject(fileUtils.readFile(file));
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        assets.put(key, json.getJSONObject(key));
                    }
                }
            }

            File dstFile = new File(saveDir.getAbsolutePath(), name);
            dstFile.createNewFile();
            fileUtils.writeFile(dstFile, assets.toString());

            log("asset.json 파일생성 : " + name);
            for (String child : saveDir.list()) {
                if (child.contains("asset") && !child.equals(name)) {
                    FileUtil.deleteAll(saveDir.getAbsolutePath() + "/" + child);
                    log("파일삭제 : " + child);
                }
            }
        }

        /**
         * Same merge as mergeAssets, applied to files whose names contain "select".
         */
        private void mergeSelects() throws IOException, JSONException {
            String name = "select-" + uuid;
            JSONObject selectData = new JSONObject();
            for (String child : saveDir.list()) {
                if (child.contains("select")) {
                    String path = saveDir.getAbsolutePath() + "/" + child;
                    File file = new File(path);
                    JSONObject json = new JSONObject(fileUtils.readFile(file));
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        selectData.put(key, json.getJSONObject(key));
                    }
                }
            }

            File dstFile = new File(saveDir.getAbsolutePath(), name);
            dstFile.createNewFile();
            fileUtils.writeFile(dstFile, selectData.toString());

            log("select.json 파일생성 : " + name);
            for (String child : saveDir.list()) {
                if (child.contains("select") && !child.equals(name)) {
                    FileUtil.deleteAll(saveDir.getAbsolutePath() + "/" + child);
                    log("파일삭제 : " + child);
                }
            }
        }


        /**
         * Same merge as mergeAssets, applied to files whose names contain "group".
         */
        private void mergeGroups() throws IOException, JSONException {
            String name = "group-" + uuid;
            JSONObject assets = new JSONObject();
            for (String child : saveDir.list()) {
                if (child.contains("group")) {
                    String path = saveDir.getAbsolutePath() + "/" + child;
                    File file = new File(path);
                    JSONObject json = new JSONObject(fileUtils.readFile(file));
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        assets.put(key, json.getJSONObject(key));
                    }
                }
            }

            File dstFile = new File(saveDir.getAbsolutePath(), name);
            dstFile.createNewFile();
            fileUtils.writeFile(dstFile, assets.toString());

            log("group.json 파일생성 : " + name);
            for (String child : saveDir.list()) {
                if (child.contains("group") && !child.equals(name)) {
                    FileUtil.deleteAll(saveDir.getAbsolutePath() + "/" + child);
                    log("파일삭제 : " + child);
                }
            }
        }

        /**
         * Concatenates the "documents" id arrays of every project file in listing order,
         * duplicates included. The first project file then serves as a template for
         * project-<uuid>, and its documents, naming, subject and paths are overwritten.
         */
        private void mergeProjects(String subject) throws IOException, JSONException {
            String projectUid = "project-" + uuid;
            String uidPath = saveDir.getAbsolutePath() + "/" + projectUid;
            JSONArray list = new JSONArray();
            for (String child : saveDir.list()) {
                if (child.contains("project")) {
                    String path = saveDir.getAbsolutePath() + "/" + child;
                    File file = new File(path);
                    JSONObject json = new JSONObject(fileUtils.readFile(file));
                    JSONArray documents = json.getJSONArray("documents");
                    for (int i = 0, len = documents.length(); i < len; i++) {
                        String docId = documents.getString(i);
                        list.put(docId);
                    }
                }
            }
            for (String child : saveDir.list()) {
                if (child.contains("project")) {
                    FileUtil.copyFile(saveDir.getAbsolutePath() + "/" + child, uidPath);
                    break;
                }
            }

            File parentFile = new File(uidPath);
            JSONObject json = new JSONObject(fileUtils.readFile(parentFile));
            json.put("documents", list);
            json.put("uid", projectUid);
            json.put("name", projectUid);
            json.put("subject", subject);
            json.put("description", "새 프로젝트를 생성 하였습니다.");
            // With rootPath "/data/p", savePath becomes "/data/p/project-<uuid>/default.jik", the
            // same path that exportJik later returns.
            outputDir = new File(rootPath + "/" + projectUid);
            outputDir.mkdirs();
            json.put("savePath", outputDir.getAbsolutePath() + "/default.jik");
            json.put("publishPath", rootPath + "/" + projectUid + "/default.epub");
            fileUtils.writeFile(parentFile, json.toString());
            log("project.json 파일생성 : " + projectUid);
            // The new file is excluded by name, so only the source project files are removed.
            for (String child : saveDir.list()) {
                if (child.contains("project") && !child.equals(projectUid)) {
                    FileUtil.deleteAll(saveDir.getAbsolutePath() + "/" + child);
                    log("파일삭제 : " + child);
                }
            }
        }
    }

    public interface ExportListener {

        void onExported(String name, String savePath);

        void start();

    }


    public ProjectExporter(String rootPath, String projectsPath, String subject) {
        inputPaths.clear();
        this.rootPath = rootPath;
        this.projectsPath = projectsPath;
        this.subject = subject;
        this.fileUtils = new FileUtils2();
    }

    /**
     * Inputs are keyed by insertion count, starting at 0.
     */
    public void addInputPath(String inputPath) {
        inputPaths.put(inputPaths.size(), inputPath);
    }

    private void log(String msg) {
        AppLog.debugTagged("jdoe", msg);
    }

    /**
     * With no inputs, it returns without calling the listener. Each export wipes projectsPath when
     * it starts, so exports that share that path must not overlap on the thread-pool executor.
     */
    public void export(ExportListener listener) {
        if (inputPaths.isEmpty()) {
            AppLog.debugTagged("jdoe", "합치기 할 프로젝트가 없다.");
            return;
        }
        this.listener = listener;
        new ExportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
