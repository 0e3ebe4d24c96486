/*
 * Carries requests from a script-driven note editor to the device's file system and to the note
 * records kept by BookFileManager. Each handleX method casts apiData.parameterCls to its parameter
 * type and does the file or record work. It replies through sendResult, which wraps a JSON object
 * in a javascript: call to apiData.callBack and hands it to the WebCallback listener. Most
 * handlers clear the shared resultMap, fill it and turn it into {"response": ...} with response().
 * handleConfiguration sets the working paths (tempRoot, appRoot, jikWorkPath, renamePath and
 * others) that image reads, picks and note exports use later, so it has to run before them. Longer
 * work runs in AsyncTasks or helper tasks, and the static ...Of methods expose private state and
 * helpers to outside callers.
 */
package app.note.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.popup.NotePopupView;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.download.AddArticleTask;
import kr.or.welrafen.dt2018.download.FileUploadTask;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Compress;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Configuration;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Copy;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.DeleteCustomAsset;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Exists;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.ExportNoteEpub;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.GetOpenInformation;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.GetProjectList;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.GetPublishInformation;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.GetSaveAsInformation;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Link;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.MergeProjects;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Mkdirs;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Move;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Open;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.OutputFile;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.ReadFile;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Remove;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.RemoveProject;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Save;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.SaveAsNewNote;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.SendEpubToWedorang;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;
import app.export.project.ProjectExporter2;
import app.note.epub.export.ImageSaver;
import app.note.epub.export.ImageSaver2;
import app.note.epub.export.ZipUtil;
import app.util.FileUtil;
import app.util.AppLog;
import app.note.epub.export.ZipUtil;

/**
 * Holds one editor session's state. The constructor copies identifiers and storage from the host,
 * handleConfiguration sets the working paths, and a single resultMap is cleared and refilled by
 * each handler before its reply is built.
 */
public class NoteJsBridge {


    /**
     * Receives the finished javascript: URLs and the progress codes. While it is null, sendResult
     * drops every reply and the onProgress calls are skipped.
     */
    public WebCallback listener;
    public NotePopupView host;

    /**
     * Copied from the host in the constructor. getActivity on it is also used for dialogs and for
     * starting activities, so the fragment must be attached.
     */
    public Fragment fragment = null;
    /**
     * Keys every note lookup in BookFileManager. It also selects the note and contents directories
     * returned by pathResolver.
     */
    public String subBookId = "";
    public String dataKey = "";
    public AppManager bookSource = null;
    public BookStorage pathResolver = null;
    public Activity activity = null;

    /**
     * Pending key/value pairs for the next response(). If the map is empty, the reply's "response"
     * is an empty string rather than an empty object.
     */
    public Map<String, Object> resultMap;
    /**
     * Absolute contents directory for subBookId, resolved once in the constructor.
     */
    public String noteRoot = "";
    /**
     * Holds the last archive-type file text read by handleReadFile.
     */
    public String fileContent = "";
    /**
     * Callback name saved by handleGetOpenInformation before it branches. currentUrlOf returns it.
     */
    public String callbackName;
    /**
     * appRoot, tempRoot, exportPath, mergePath, jikWorkPath and renamePath stay null until
     * handleConfiguration sets them.
     */
    public String appRoot;
    public String tempRoot;
    public String exportPath;
    public String mergePath;
    public String jikWorkPath;
    public String renamePath;
    /**
     * Set through setSelectedPath. uploadEpubToWedorang passes it to AddArticleTask as the project
     * path and then resets it to empty.
     */
    public String selectedPath = "";

    /**
     * Both objects are rebuilt at the start of every handleOpen. collectFiles writes into
     * filesJson, which ends up under the "files" key of metaJson.
     */
    public JSONObject metaJson = null;
    public JSONObject filesJson = null;

    /**
     * Files waiting to be uploaded; uploadNextEpub takes one per call. uploadEpubToWedorang clears
     * whatever is left.
     */
    public Queue<File> zipQueue = new LinkedList<>();
    public ApiData apiData = null;

    /**
     * Static, so one value is shared by every bridge instance. handleConfiguration overwrites it
     * and notifyExitHandler reads it.
     */
    public static String exitHandler = "";

    /**
     * Removes several notes off the UI thread. For each name it deletes the note record and, only
     * when that record existed, the note folder. It records a Boolean per name, updates a progress
     * dialog, and finally sends the whole name-to-outcome map as the reply.
     */
    class RemoveNotesTask extends AsyncTask<Integer, Integer, Void> {

        public ArrayList<String> names;
        public ApiData apiData;
        public Activity activity;
        private final Map<String, Object> removed = new HashMap<>();

        /**
         * Takes the activity from the enclosing bridge's fragment, so the fragment must be
         * attached when the task is created.
         */
        public RemoveNotesTask(ApiData apiData, ArrayList<String> names) {
            this.names = names;
            this.apiData = apiData;
            activity = fragment.getActivity();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The first dialog text counts from one before any work starts. With three names the
            // text ends in "(1/3)".
            int max = names.size();
            String text = activity.getString(kr.or.welrafen.dt2018.R.string.note_remove_msg);
            String msg = text + " (1/" + max + ")";
            activity.runOnUiThread(new ShowProgressRunnable(this, msg));
        }

        @Override
        public void onProgressUpdate(Integer... progress) {

            // progress[0] is the number of names already handled. After the second of three names
            // the text ends in "(2/3)".
            int total = progress[0];
            int max = names.size();
            String text = activity.getString(kr.or.welrafen.dt2018.R.string.note_remove_msg);
            String msg = text + " (" + total + "/" + max + ")";
            activity.runOnUiThread(new ShowProgressRunnableAlt(this, msg));
        }

        @Override
        public Void doInBackground(Integer... duration) {
            // Starts as false for each name, so a name whose record is missing keeps its folder
            // and is reported false.
            Boolean result = false;

            int progress = 0;

            for (String name : names) {
                result = false;

                // 폴더 삭제
                if (deleteNoteData(name) == true) {
                    // The folder removed is the note directory of subBookId plus the name itself.
                    String rootPath = pathResolver.getNoteDir(subBookId).getAbsolutePath() + File.separator + name;
                    FileUtil.deleteAll(rootPath);
                    result = true;
                }

                // 성공 여부 기록
                removed.put(name, result);

                // 진행상황
                progress++;
                // Published after every name, including the last, so the final update reads
                // "(max/max)" before onPostExecute closes the dialog.
                publishProgress(progress);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the UI thread once every name is handled. Duplicate names in the list
            // collapse to one key that holds the last outcome.
            super.onPostExecute(result);

            ViewerProgressDialog.dismissProgress();

            // 리턴정보 생성 후 결과 전송
            resetResults();
            resultMap.putAll(removed);
            sendResult(apiData.callBack, response());
        }
    }

    /**
     * onProgress receives two integer codes from this class. onScriptReady receives a complete
     * javascript: URL whose single argument is doubly URL-encoded JSON.
     */
    public interface WebCallback {
        void onProgress(int state, int id);
        void onScriptReady(String script);
    }

    public void setListener(WebCallback listener) {
        this.listener = listener;
    }


    /**
     * Reads everything from the host at construction time. Later changes to the host's fields are
     * not seen by this bridge.
     */
    public NoteJsBridge(NotePopupView host) {
        this.host = host;

        fragment = this.host.fragment;

        subBookId = this.host.userKey;
        dataKey = this.host.contentId;

        bookSource = this.host.userSession;
        pathResolver = this.host.noteStorage;

        activity = fragment.getActivity();

        // Resolved once here. The other paths wait until handleConfiguration.
        noteRoot = pathResolver.getContentsDir(subBookId).getAbsolutePath();

        resultMap = new HashMap<>();
    }

    public static void putResultOf(NoteJsBridge call, String key, Object value) {
        call.resultMap.put(key, value);
    }

    /**
     * Same work as sendResult, for callers outside this class. Nothing is sent while the listener
     * is null.
     */
    public static void sendResultOf(NoteJsBridge call, String target, Object result) {
        if (call.listener != null) {
            String url = call.buildScriptCall(target, result);
            call.listener.onScriptReady(url);
        }
    }

    public static void resetResultsOf(NoteJsBridge call) {
        call.resultMap.clear();
    }

    /**
     * Stores the request and signals the listener with the fixed codes 20 and 21.
     */
    public void setApiData(ApiData apiData) {

        this.apiData = apiData;
        if (listener != null) {

            listener.onProgress(20, 21);
        }
    }

    /**
     * Replies only when accept contains "epub", case-insensitively. For any other accept value no
     * reply is sent. When saveMode is "true" the path is the project folder plus the save name, so
     * project "p" with an empty defaultSaveName gives "<note dir>/p/default.epub". Otherwise the
     * path is old when old is an existing directory, and an empty string when it is not.
     */
    public void handleGetPublishInformation(ApiData apiData) {

        GetPublishInformation getPublishInformation = (GetPublishInformation) apiData.parameterCls;
        String accept = getPublishInformation.config.accept.toLowerCase();
        GetPublishInformation.Config config = getPublishInformation.config;
        String old = config.old;
        String project = config.project;
        String saveMode = config.saveMode.toLowerCase();
        String projectPath = StringUtils.join(new StringBuilder().append(pathResolver.getNoteDir(subBookId).getAbsolutePath()), File.separator, project);

        if (accept.matches(".*epub.*")) {
            String saveName = !getPublishInformation.config.defaultSaveName.isEmpty() ? getPublishInformation.config.defaultSaveName : "default.epub";
            // A file path or a missing path becomes an empty string here. Only an existing
            // directory passes through.
            String oldPath = !new File(old).isDirectory() ? "" : old;
            String path = saveMode.equals("true") ? StringUtils.concat(projectPath, "/", saveName) : oldPath;

            // Uses resultMap.clear directly, which does the same as resetResults.
            resultMap.clear();
            resultMap.put("path", path);
            sendResult(apiData.callBack, response());
        }
    }

    /**
     * Same selection as handleGetPublishInformation, but gated on "jik" in accept and defaulting
     * to "default.jik". Requests that match neither get no reply at all.
     */
    public void handleGetSaveAsInformation(ApiData apiData) {

        GetSaveAsInformation getSaveAsInformation = (GetSaveAsInformation) apiData.parameterCls;
        String accept = getSaveAsInformation.config.accept.toLowerCase();
        GetSaveAsInformation.Config config = getSaveAsInformation.config;
        String old = config.old;
        String project = config.project;
        String saveMode = config.saveMode.toLowerCase();
        String projectPath = StringUtils.join(new StringBuilder().append(pathResolver.getNoteDir(subBookId).getAbsolutePath()), File.separator, project);

        if (accept.matches(".*jik.*")) {
            String saveName = !getSaveAsInformation.config.defaultSaveName.isEmpty() ? getSaveAsInformation.config.defaultSaveName : "default.jik";
            String oldPath = !new File(old).isDirectory() ? "" : old;
            String path = saveMode.equals("true") ? StringUtils.concat(projectPath, "/", saveName) : oldPath;

            resultMap.clear();
            resultMap.put("path", path);
            sendResult(apiData.callBack, response());
        }
    }

    /**
     * Stores the exit handler name in the static field and derives every working path. It creates
     * the temp and exportEpubPath folders; the merge, makeJikWork and renameJik paths are only
     * computed. It then replies with tempRoot, appRoot and two fixed values.
     */
    public void handleConfiguration(ApiData apiData) {

        Configuration configuration = (Configuration) apiData.parameterCls;

        exitHandler = "";
        exitHandler = configuration.config.registExitHandler;

        // appRoot is the note directory of subBookId, and temp, merge, makeJikWork and renameJik
        // all sit directly beneath it.
        appRoot = pathResolver.getNoteDir(subBookId).getAbsolutePath();
        tempRoot = StringUtils.join(new StringBuilder().append(appRoot), File.separator, "temp");
        File tempRootFile = new File(tempRoot);
        tempRootFile.mkdirs();

        // Unlike the other paths, exportPath sits under the contents directory and not under
        // appRoot.
        exportPath = StringUtils.join(new StringBuilder().append(pathResolver.getContentsDir(subBookId)), File.separator, "exportEpubPath");
        File exportPathFile = new File(exportPath);
        exportPathFile.mkdirs();


        mergePath = StringUtils.join(new StringBuilder().append(appRoot), File.separator, "merge");
        jikWorkPath = StringUtils.join(new StringBuilder().append(appRoot), File.separator, "makeJikWork");
        renamePath = StringUtils.join(new StringBuilder().append(appRoot), File.separator, "renameJik");

        resetResults();
        putField("tempRoot", tempRoot);
        putField("appRoot", appRoot);
        putField("platform", "android");
        putField("workFolder", "welrafen");

        sendResult(apiData.callBack, response());
    }

    /**
     * Success is decided by isDirectory after the attempt. An existing directory counts as
     * success, and an existing plain file at the path yields the error reply.
     */
    public void handleMkdirs(ApiData apiData) {

        Mkdirs mkdirs = (Mkdirs) apiData.parameterCls;
        File makeFolder = new File(mkdirs.pathString);
        if (!makeFolder.exists()) {
            makeFolder.mkdirs();
        }

        JSONObject response = null;
        resetResults();
        if (makeFolder.isDirectory()) {
            response = response();
        } else {
            String message = "경로생성 실패 : "+makeFolder.getAbsolutePath();
            response = errorResponse(message);
        }

        sendResult(apiData.callBack, response);
    }

    /**
     * Extracts the archive at source into dest and reads manifest.json from the extraction root.
     * It stores the manifest under "meta" and the contents of every file in
     * dest/dataFolderName/project under "files", keyed by file name. The reply is {"response":
     * metaJson}, and any exception along the way becomes an error reply instead.
     */
    public void handleOpen(ApiData apiData) {

        AppLog.debugTagged("jdoe", "=== 프로젝트 오픈 시작 =====");
        Open open = (Open) apiData.parameterCls;
        try {
            // Fresh objects on each call keep file entries from an earlier open out of this reply.
            metaJson = null;
            filesJson = null;
            metaJson = new JSONObject();
            filesJson = new JSONObject();

            // The destination is created before extraction so that the archive can be written into
            // it.
            File destFolder = new File(open.config.dest);
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }

            AppLog.debugTagged("jdoe", "open obj.config.source : " + open.config.source + "  obj.config.dest  : " + open.config.dest);
            Open.Config config = open.config;
            String source = config.source;
            String dest = config.dest;
            new ZipUtil().extractArchive(source, dest);
            AppLog.debugTagged("jdoe", "1. source 파일을 dest 폴더에 압축을 해지 합니다. " + open.config.dest + "\n\n");

            String project = "";
            try {
                String manifestPath = destFolder.getAbsolutePath() + "/manifest.json";
                // The manifest is read as UTF-8 and its lines are joined without separators before
                // parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(manifestPath), "utf8"), 8192);
                StringBuilder builder = new StringBuilder();

                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } finally {
                    reader.close();
                }
                project = new JSONObject(builder.toString()).getString("project");
                // \p{Z} removes every Unicode separator character, including spaces inside string
                // values, from the copy stored as "meta". The "project" value above was taken from
                // the unmodified text.
                metaJson.put("meta", builder.toString().replaceAll("\\p{Z}", "").trim());
                AppLog.debugTagged("jdoe", "2.압축 해지된 폴더에서 manifest.json 파일을 읽습니다. project : " + project + "  원본  :" + builder.toString() + "\n\n");
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                // Rethrown so that the outer catch sends the error reply, instead of going on with
                // an empty project name.
                throw e;
            }

            // Built from the extraction root, dataFolderName and the manifest's project value. A
            // manifest without "project" has already thrown by this point.
            String projectPath = destFolder.getAbsolutePath() + "/" + open.config.dataFolderName + "/" + project;
            AppLog.debugTagged("jdoe", "3. 압축 해지된 폴더에서 dataFolderName 폴더 아래  프로젝트 폴더 를 찾습니다 : " + projectPath + "\n\n");
            AppLog.debugTagged("jdoe", "4 .프로젝트 폴더 내 모든 파일들을 읽고 내용을 기록합니다.\n\n");
            // Files are keyed only by their own name, so a file in one subfolder replaces the
            // entry of a same-named file read earlier from another.
            collectFiles(new File(projectPath));

            metaJson.put("files", filesJson);
            JSONObject result = new JSONObject();
            result.put("response", metaJson);
            sendResult(apiData.callBack, result);
        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
            sendResult(apiData.callBack, errorResponse(e.getMessage()));
        }
    }

    /**
     * Picks a write path by extension. jik, zip and epub files, and jpg and png files, are each
     * deleted and rewritten through ImageSaver.writeText. Any other extension gets content written
     * as UTF-8 text, truncating an existing file.
     */
    public void handleOutputFile(ApiData apiData) {
        OutputFile outputFile = (OutputFile) apiData.parameterCls;
        String fileName = outputFile.dest;
        String encode = outputFile.encoding;
        String outputData = outputFile.content;

        JSONObject response = null;
        // The extension is lower-cased, so "A.JIK" takes the archive branch.
        String ext = FileUtil.getExtensionFromName(fileName).toLowerCase();

        if (ext.equals("jik") || ext.equals("zip") || ext.equals("epub")) {
            try {
                resetResults();
                File outFile = new File(fileName);
                if (outFile.exists()) {
                    outFile.delete();
                }

                File parentFolder = outFile.getParentFile();
                parentFolder.mkdirs();

                ImageSaver.writeText(outputData, outFile);
                response = response();
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                response = errorResponse(e.getMessage());
            }

        } else if (ext.equals("jpg") || ext.equals("png")) {

            try {
                resetResults();
                File outFile = new File(fileName);
                if (outFile.exists()) {
                    outFile.delete();
                }

                File parentFolder = outFile.getParentFile();
                parentFolder.mkdirs();

                ImageSaver.writeText(outputData, outFile);

                response = response();
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                response = errorResponse(e.getMessage());
            }
        } else {

            try {
                resetResults();

                File outFile = new File(fileName);
                // An existing file is not deleted here. Opening the FileOutputStream truncates it,
                // so the old content is replaced all the same.
                if (!outFile.exists()) {
                    File parentFolder = outFile.getParentFile();
                    parentFolder.mkdirs();

                    outFile.createNewFile();
                }
                FileOutputStream stream = new FileOutputStream(outFile);
                OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
                try {
                    writer.write(outputData);
                } finally {
                    writer.close();
                }
                response = response();
            } catch (IOException e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                response = errorResponse(e.getMessage());
            }
        }

        sendResult(apiData.callBack, response);
    }

    /**
     * Returns the value just stored, which lets callers chain it.
     */
    public static String setSelectedPath(NoteJsBridge bridge, String selectedPath) {

        return bridge.selectedPath = selectedPath;
    }

    /**
     * Handles the result of an image pick. A null Uri, or a Uri that cannot be turned into a file
     * path, shows an alert and sends nothing to the script. Otherwise ImageSaver2 processes the
     * file into tempRoot and reports through AssetPathCallback along with requestCode, so
     * handleConfiguration must have set tempRoot first.
     */
    public void onImagePicked(int requestCode, Uri data) {

        if (data == null) {

            FragmentActivity context = fragment.getActivity();
            ViewerAlertDialog alertDialog = new ViewerAlertDialog(context, null);
            alertDialog.setMessage("이미지를 가져올수 없습니다.");
            alertDialog.setCancelable(true);

            EmptyClickListener listener = new EmptyClickListener(this);

            Button button;

            // The button style depends on what pickButtonStyle reports. GONE restyles the positive
            // button with the blue drawable; any other value restyles the button found by the
            // right drawable with the left drawable.
            if (StringUtils.pickButtonStyle(alertDialog, View.VISIBLE, alertDialog) == View.GONE) {
                button =   ViewerAlertDialog.getPositiveButton(alertDialog);
                StringUtils.styleButton(button, kr.or.welrafen.dt2018.R.drawable.bt_popup_bottom_blue, alertDialog, listener);

            } else {
                button = StringUtils.findButton(alertDialog, kr.or.welrafen.dt2018.R.drawable.bt_popup_bottom_right, alertDialog);
                StringUtils.styleButton(button, kr.or.welrafen.dt2018.R.drawable.bt_popup_bottom_left, alertDialog, listener);
            }
            // Returns without replying, so the script gets no callback for a cancelled or empty
            // pick.
            return;
        }

        // URI 경로 -> 파일 경로 변환
        String fromPath = FileUtil.getFilePathFromUri(activity, data);

        if (fromPath == null || fromPath.isEmpty()) {


            FragmentActivity context = fragment.getActivity();
            ViewerAlertDialog alertDialog = new ViewerAlertDialog(context, null);
            alertDialog.setMessage("이미지 경로를 가져올수 없습니다.");
            alertDialog.setCancelable(true);

            EmptyBridgeClickListener listener = new EmptyBridgeClickListener(this);

            Button button;

            if (StringUtils.pickButtonStyle(alertDialog, View.VISIBLE, alertDialog) == View.GONE) {
                button =   ViewerAlertDialog.getPositiveButton(alertDialog);
                StringUtils.styleButton(button, kr.or.welrafen.dt2018.R.drawable.bt_popup_bottom_blue, alertDialog, listener);

            } else {
                button = StringUtils.findButton(alertDialog, kr.or.welrafen.dt2018.R.drawable.bt_popup_bottom_right, alertDialog);
                StringUtils.styleButton(button, kr.or.welrafen.dt2018.R.drawable.bt_popup_bottom_left, alertDialog, listener);
            }
            return;
        }


        AppLog.debugTagged("jdoe", "스티커 배경 추가 경로 확인 fromPath : " + fromPath);
        // Processing continues inside ImageSaver2, and its outcome reaches the caller through
        // AssetPathCallback.
        new ImageSaver2(activity, fromPath, tempRoot, new AssetPathCallback(this, requestCode));
    }

    public static  void uploadNextEpubOf(NoteJsBridge call, Activity activity, String contentId, String userId, String title,
                                         String uploadType, String listId, String fileName, String catId, String description,
                                         String extension, String time) {
        call.uploadNextEpub(activity, contentId, userId, title, uploadType, listId, fileName, catId, description,
                extension, time);
    }

    /**
     * Uploads one queued file per call with FileUploadTask, on the thread pool, under the name
     * fileName + "." + extension. Repeated calls drain zipQueue. Once the queue is empty, the next
     * call starts the article upload through uploadEpubToWedorang instead.
     */
    private void uploadNextEpub(Activity activity, String contentId, String userId, String title, String uploadType,
                                String listId, String fileName, String catId, String description, String extension,
                                String time) {

        // 큐가 끝날때까지
        if (!zipQueue.isEmpty()) {

            // poll removes the head, so each queued file is handed to exactly one upload task.
            File itemFile = zipQueue.poll();

            String taskMessage = activity.getString(kr.or.welrafen.dt2018.R.string.note_epub_export_wedorang_doing);


            AttachUploadCallback listener = new AttachUploadCallback(this, activity, contentId, userId, title, listId, fileName, catId, description, time);
            FileUploadTask uploadTask = new FileUploadTask(activity, itemFile, taskMessage, listener);

            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, uploadType, listId, StringUtils.join(fileName, ".", extension).toString(), time);
        } else {


            // epub 업로드
            String textName = StringUtils.join(fileName, ".", extension).toString();

            // The article takes selectedPath as its project path, so setSelectedPath must have
            // been called before the queue runs dry.
            uploadEpubToWedorang(activity, contentId, userId, title, catId, description, selectedPath, textName, time);

        }
    }

    /**
     * Starts AddArticleTask with the user, name, title, category, description, project path and
     * time, and sends its outcome through SendResultHandler. selectedPath and zipQueue are reset
     * right after the task is started, because the task has already received its arguments.
     */
    private void uploadEpubToWedorang(Activity activity, String contentId, String userId, String title, String catId, String description, String projectPath, String textName, String time) {
        // epub 업로드
        AddArticleTask task = new AddArticleTask(activity, new SendResultHandler(this, activity, contentId) );
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, textName, title, catId, description, projectPath, time);

        selectedPath = "";

        zipQueue.clear();
    }

    public static String selectedPathOf(NoteJsBridge call) {
        return call.selectedPath;
    }

    /**
     * Missing files get an error reply. jik, zip and epub files are read with ImageSaver.readText
     * and returned under "data". jpg and png files are handed to ImageSaver2, and the reply comes
     * later through AssetUploadCallback. Any other file is read as UTF-8 lines, each followed by
     * '\n', so "a\r\nb" comes back as "a\nb\n" inside {"response": text}.
     */
    public void handleReadFile(ApiData apiData) {
        ReadFile readFile = (ReadFile) apiData.parameterCls;
        String fileName = readFile.pathString;
        String encode = readFile.option.encoding;
        String ext = FileUtil.getExtensionFromName(fileName).toLowerCase();

        JSONObject response = null;

        resetResults();
        File readfile = new File(fileName);
        if (!readfile.exists()) {
            response = errorResponse("파일이 없습니다.");
            sendResult(apiData.callBack, response);
            return;
        }

        if (ext.equals("jik") || ext.equals("zip") || ext.equals("epub")) {

            try {

                // The text is also kept in fileContent, which the next archive read replaces.
                fileContent = ImageSaver.readText(readfile);

                String base64String = fileContent;
                putField("data", base64String);

                response = response();


            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                response = errorResponse(e.getMessage());
            }
        } else if (ext.equals("jpg") || ext.equals("png")) {

            // Uses tempRoot from handleConfiguration. Returning here leaves the reply to the
            // callback.
            new ImageSaver2(activity, fileName, tempRoot, new AssetUploadCallback(this, apiData));
            return;

        }

        else {

            StringBuilder builder = new StringBuilder();

            try {

                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "utf8"), 8192);

                try {
                    String line;
                    while ((line = reader.readLine()) != null) {

                        builder.append(line);
                        builder.append('\n');
                    }
                } finally {
                    reader.close();
                }
                // successResponse places the text directly under "response", not inside an object
                // as response() would.
                response = successResponse(builder.toString());
            } catch (IOException e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                response = errorResponse(e.getMessage());
            }
        }

        sendResult(apiData.callBack, response);
    }


    /**
     * Copies a file or a whole directory. When the target exists and clobber is not exactly
     * "true", the copy is refused with an error reply. The comparison is case-sensitive, so "TRUE"
     * does not allow overwriting.
     */
    public void handleCopy(ApiData apiData) {

        Copy copy = (Copy) apiData.parameterCls;
        String sourceFileName = copy.src;
        String destFileName = copy.dest;
        String overwrite = copy.option.clobber;

        // 이전 파라미터를 정리
        JSONObject response = null;
        resetResults();

        AppLog.debugTagged("jdoe", "복사 경로 : " + sourceFileName);

        File sorceFile = new File(sourceFileName);
        // 먼저 원본 파일/폴더가 없을경우
        if (!sorceFile.exists()) {
            String message = "복사할 파일이나 폴더가 위치에  없습니다.";
            response = errorResponse(message);
            sendResult(apiData.callBack, response);
            return;
        }

        File destFile = null;
        // 원본이 디렉토리일경우
        if (sorceFile.isDirectory()) {

            destFile = new File(destFileName);

            // 덮어쓰기가 가능하지 않는데 이미 파일이나 경로가 존재하는경우
            if (!overwrite.equals("true") && destFile.exists()) {

                String message = "폴더가 있습니다. 덮어쓸수 없습니다.";
                response = errorResponse(message);
                sendResult(apiData.callBack, response);
                return;
            }

            // 타겟 경로 생성
            destFile.mkdirs();

            try {

                FileUtil.copyDirectory(sorceFile, destFile);
                response = response();
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                String message = "폴더생성 실패 " + e.getMessage();

                response = errorResponse(message);
            }
        }
        // 파일일 경우
        else {

            // 타겟 파일위치 계산
            destFile = new File(destFileName);

            // 덮어쓰기가 가능하지 않고 이미 해당경로에 파일이나 폴더가 있는경우
            if (!overwrite.equals("true") && destFile.exists()) {
                String message = "파일이 있습니다. 덮어쓸수 없습니다.";
                response = errorResponse(message);
                sendResult(apiData.callBack, response);
                return;
            }

            try {

                // Parent folders of the target file are created before copying. An existing target
                // is left for copyFileStreams to overwrite.
                destFile.getParentFile().mkdirs();

                FileUtil.copyFileStreams(sourceFileName, destFileName);

                response = response();
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                String message = "파일생성 실패 " + e.getMessage();

                response = errorResponse(message);
            }
        }

        sendResult(apiData.callBack, response);
    }

    /**
     * Moves by copying and then deleting the source. Unlike handleCopy there is no overwrite
     * check: an existing target file is deleted before the copy.
     */
    public void handleMove(ApiData apiData) {

        Move move = (Move) apiData.parameterCls;
        String sourceFileName = move.src;
        String destFileName = move.dest;

        // 이전 파라미터를 정리
        JSONObject response = null;
        resetResults();

        File sorceFile = new File(sourceFileName);
        // 먼저 원본 파일/폴더가 없을경우
        if (!sorceFile.exists()) {
            String message = "이동할  파일이나 폴더가 위치에  없습니다.";
            response = errorResponse(message);
            sendResult(apiData.callBack, response);
            return;
        }

        File destFile = null;
        // 원본이 디렉토리일경우
        if (sorceFile.isDirectory()) {

            // 타겟 경로 생성
            destFile = new File(destFileName);
            destFile.mkdirs();

            try {

                FileUtil.copyDirectory(sorceFile, destFile);
                // The success reply is sent before the source is removed, and the outcome of the
                // removal does not change the reply.
                sendResult(apiData.callBack, response());
                FileUtil.deleteRecursively(sorceFile);
                return;
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                String message = "폴더이동 실패 " + e.getMessage();

                response = errorResponse(message);
            }
        }
        // 파일일 경우
        else {

            // 타겟 파일위치 계산
            destFile = new File(destFileName);

            try {

                destFile.delete();
                destFile.getParentFile().mkdirs();

                FileUtil.copyFileStreams(sourceFileName, destFileName);

                sendResult(apiData.callBack, response());

                // As with directories, the reply has already gone out when the source file is
                // deleted.
                sorceFile.delete();
                return;
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);

                String message = "파일이동 실패 " + e.getMessage();

                response = errorResponse(message);
            }
        }

        sendResult(apiData.callBack, response);
    }

    /**
     * Deletes the path with FileUtil.deleteAll and replies success without checking whether
     * anything was removed.
     */
    public void handleRemove(ApiData apiData) {

        Remove remove = (Remove) apiData.parameterCls;
        FileUtil.deleteAll(remove.pathString);

        resetResults();
        JSONObject response = response();

        sendResult(apiData.callBack, response);
    }

    /**
     * Replies with {"response": "true"} or {"response": "false"}. The values are strings, not JSON
     * booleans.
     */
    public void handleExists(ApiData apiData) {

        Exists exists = (Exists) apiData.parameterCls;
        resetResults();

        File file = new File(exists.pathString);
        boolean found = file.exists();
        if (!found) {

            AppLog.debugTagged("jdoe", "파일이나 폴더가 없습니다."+file.getAbsolutePath());
        }

        JSONObject response = successResponse(found ? "true" : "false");

        sendResult(apiData.callBack, response);
    }

    /**
     * Archives the folder at bulk.cwd into dest. An existing output is deleted first and its
     * parent folders are created. A missing input folder is created, so the archive is made from
     * an empty folder rather than failing.
     */
    public void handleCompress(ApiData apiData) {

        Compress compress = (Compress) apiData.parameterCls;
        Compress.Config config = compress.config;
        String output = config.dest;
        String input = config.bulk.cwd;

        File outfile = new File(output);
        if (outfile.exists()) {
            outfile.delete();
        }

        File opf = outfile.getParentFile();
        opf.mkdirs();


        File destination_path = new File(input);
        if (!destination_path.exists()) {
            destination_path.mkdirs();
        }


        resetResults();
        JSONObject response = null;
        try {

             new ZipUtil().compressToZipFlagged(new File(input), new File(output), true);

            response = response();
        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);

            response = errorResponse(e.getMessage());
        }

        sendResult(apiData.callBack, response);
    }

    /**
     * For each project that has a note record, takes only its first attachment and swaps the
     * extension, so ".../note/p/a.jik" becomes ".../note/p/a.epub". When every such epub exists
     * and at least one is queued, the queue is processed and the reply comes later. With none
     * queued the reply is empty. When one is missing the reply is {"response": {"isExistEpub":
     * "false"}} and the queued jobs are dropped.
     */
    public void handleExportEpub(ApiData apiData) {

        String resourcePath = AppManager.requireInstance().getStorage().getDtBookDir().getAbsolutePath();
        ExportNoteEpub exportNoteEpub = (ExportNoteEpub) apiData.parameterCls;

        Queue<ExportJob> epubQueue = new LinkedList<ExportJob>();
        Boolean result = true;

        for (String projectId : exportNoteEpub.projects) {

            UserDataAnnotation.NoteData noteData = BookFileManager.getInstance().getNoteData(subBookId, projectId);
            // Projects without a note record are skipped, and the scan of later projects goes on.
            if (noteData == null) {

                continue;
            }

            // Checked before each project, so a missing epub stops the scan at the next project
            // and not partway through the current one.
            if (result == false) {
                break;
            }
            for (String attachFile : noteData.attachedFileList) {

                String extension = "epub";

                String filePath = StringUtils.join(StringUtils.builderOf(resourcePath), getAnnotationDirPath(), attachFile);
                // lastIndexOf looks at the whole path. If there is no dot, idx is -1, the prefix
                // is empty and the path becomes just "epub".
                int idx = filePath.lastIndexOf(".");
                String prefix = filePath.substring(0, idx + 1);
                String epubPath = prefix + extension;

                File f = new File(epubPath);
                if (!f.exists()) {

                    result = false;
                } else {

                    // 업로드할 항목을 기록해 놓는다.
                    epubQueue.add(new ExportJob(noteData.noteTitle, epubPath, apiData.callBack));
                }

                // 첫 번째 첨부파일만 처리
                break;
            }

        }


        JSONObject response = null;

        if (result) {

            // 업로드할 메모가 있는지 확인
            if (epubQueue.size() != 0) {

                // Hands the queue and its starting size to processExportQueue. The reply is left
                // to the export tasks.
                processExportQueue(epubQueue, epubQueue.size());
                return;
            } else {

                resultMap.clear();
            }
        } else {

            resultMap.clear();
            resultMap.put("isExistEpub", "false");
        }

        response = response();
        sendResult(apiData.callBack, response);
    }

    /**
     * Echoes assetType and savePath back to the script; nothing is removed here. When savePath is
     * empty the request is only logged and no reply is sent.
     */
    public void handleDeleteCustomAsset(ApiData apiData) {

        DeleteCustomAsset deleteCustomAsset = (DeleteCustomAsset) apiData.parameterCls;
        if (!deleteCustomAsset.savePath.isEmpty()) {
            resetResults();
            putField("assetType", deleteCustomAsset.assetType);
            putField("savePath", deleteCustomAsset.savePath);
            sendResult(apiData.callBack, response());
        } else {
            AppLog.errorTagged("jdoe", StringUtils.builderOf("경로가 비워져 있음 ").append(deleteCustomAsset.savePath).toString());
        }
    }

    /**
     * Sends {"response": ""}, because resultMap is empty after the reset.
     */
    public void respondEmpty(ApiData apiData) {

        resetResults();
        sendResult(apiData.callBack, response());
    }

    /**
     * One pending epub export: the note title, the epub path and the callback name to answer.
     */
    public class ExportJob {

        public String title;
        public String path;
        public String callback;

        public ExportJob(String title, String path, String callback) {
            this.title = title;
            this.path = path;
            this.callback = callback;
        }
    }

    /**
     * Implemented by the callbacks passed to showConfirmDialog. The positive and negative click
     * listeners receive it.
     */
    interface DialogCallback {
        void onConfirm();
        void onCancel();
    }

    public static boolean deleteNoteDataOf(NoteJsBridge call, String projectId) {
        return call.deleteNoteData(projectId);
    }

    /**
     * Returns false when no record exists for the project. Otherwise it marks the record with
     * action "delete" and passes it to deleteAnnotation. The result is true whatever
     * deleteAnnotation does.
     */
    private boolean deleteNoteData(String projectId) {
        UserDataAnnotation.NoteData noteData = BookFileManager.getInstance().getNoteData(subBookId, projectId);
        if (noteData == null) {
            return false;
        }

        UserDataAnnotation.AnnotationParam param = new UserDataAnnotation.AnnotationParam();
        param.annotationType = "noteData";
        param.noteData = noteData;
        param.noteData.action = "delete";

        BookFileManager.getInstance().deleteAnnotation(param);

        return true;
    }

    public static UserDataAnnotation.NoteData saveNoteOf(NoteJsBridge call, String projectId, String title, String path) {
        return call.saveNoteData(projectId, title, path);
    }

    /**
     * Updates or creates the record for projectId. An existing record gets a new UTC modified
     * time, action "update" and the new title, and is saved to file; its attachments are left
     * unchanged. A new record starts with state "none" and action "create", and lists one
     * attachment only if path ends in "jik". Path "/x/abc.jik" with project "p" gives the entry
     * "note/p/abc.jik" when the separator is "/".
     */
    private UserDataAnnotation.NoteData saveNoteData(String projectId, String title, String path) {

        File file = new File(path);
        StringBuilder builder = StringUtils.builderOf("note").append(File.separator).append(projectId).append(File.separator).append(file.getName());

        UserDataAnnotation.NoteData uiData = BookFileManager.getInstance().getNoteData(subBookId, projectId);
        if (uiData != null) {

            uiData.modified = nowUtcIso();
            uiData.action = "update";
            uiData.noteTitle = title;
            BookFileManager.getInstance().saveToFile();

            return uiData;
        }

        // 신규일경우
        UserDataAnnotation.AnnotationParam param = new UserDataAnnotation.AnnotationParam();
        param.annotationType = "noteData";

        // 노트 파라미터 설정
        param.noteData = new UserDataAnnotation.NoteData();
        param.noteData.subBookId = subBookId;
        param.noteData.projectId = projectId;
        param.noteData.noteTitle = title;
        param.noteData.state = "none";
        param.noteData.modified = nowUtcIso();
        param.noteData.action = "create";
        param.noteData.attachedFileList = new ArrayList<String>();

        // The check is case-insensitive and only looks at the ending, so "abc.JIK" matches. Other
        // paths create a record with an empty attachment list.
        if (path.toLowerCase().endsWith("jik")) {

            param.noteData.attachedFileList.add(builder.toString());

        }

        BookFileManager.getInstance().saveAnnotation(param);

        return param.noteData;

    }
    public static JSONObject errorResponseOf(NoteJsBridge call, String message) {
        return call.errorResponse(message);
    }

    /**
     * Builds {"error": message} and returns null only on JSONException. With a null message,
     * org.json's put removes the key, and the reply becomes {}.
     */
    private JSONObject errorResponse(String message) {
        // 결과
        try {

            // 최종 결과 인스턴스 생성
            JSONObject resultJObject = new JSONObject();
            resultJObject.put("error", message);

            return resultJObject;
        } catch (JSONException e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
        }

        return null;
    }

    public static JSONObject responseOf(NoteJsBridge call) {
        return call.response();
    }

    /**
     * Copies every resultMap entry into one object and wraps it as {"response": {...}}, or
     * {"response": ""} when the map is empty. A null value still counts as a result, but org.json
     * drops the key, giving {"response": {}}.
     */
    private JSONObject response() {
        try {

            // 결과 항목 기록
            JSONObject resultJObject = new JSONObject();
            Boolean hasResult = false;

            for (String key : resultMap.keySet()) {

                resultJObject.put(key, resultMap.get(key));
                hasResult = true;
            }

            // 최종 결과 인스턴스 생성
            JSONObject responseObject = new JSONObject();
            responseObject.put("response", hasResult == false ? "" : resultJObject);

            return responseObject;
        } catch (JSONException e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Puts the text directly under "response". readFile and exists replies use this form.
     */
    private JSONObject successResponse(String message) {
        try {

            // 최종 결과 인스턴스 생성
            JSONObject resultJObject = new JSONObject();
            resultJObject.put("response", message);

            return resultJObject;
        } catch (JSONException e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Turns form encoding into percent-encoding of the kind JavaScript's encodeURIComponent
     * produces. "+" becomes "%20", and ! ' ( ) ~ are restored, so "a b(c)" becomes "a%20b(c)". A
     * literal "+" was already encoded as "%2B", so only spaces are affected. If UTF-8 is reported
     * as unsupported, the input is returned unchanged.
     */
    public String urlEncode(String url) {

        String result = url;
        try {

            result = URLEncoder.encode(url, "UTF-8").replaceAll("\\+", "%20").
                    replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").
                    replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e1) {

        }

        return result;
    }

    /**
     * Formats the current time in the device's default zone. The trailing Z is a literal character
     * in the pattern, so the text shows local wall-clock time.
     */
    private String nowLocalIso() {
        Date now = new Date();

        // 포맷조건지정
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");


        TimeZone tz = TimeZone.getDefault();

        format.setTimeZone(tz);
        return  format.format(now);

    }

    public static String nowLocalIsoOf(NoteJsBridge call) {
        return call.nowLocalIso();
    }

    /**
     * Formats the current time in UTC with the same pattern, so the trailing Z matches the zone.
     * saveNoteData stamps records with this.
     */
    private String nowUtcIso() {
        Date now = new Date();
        // 포맷조건지정
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  format.format(now);
    }

    /**
     * Reads a UTC timestamp and rewrites it in the device's default zone, keeping the literal Z.
     * For a zone nine hours ahead, a value ending "T00:00:00Z" comes out ending "T09:00:00Z".
     * Unparseable text returns an empty string.
     */
    private String formatUtcDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            TimeZone tz = TimeZone.getDefault();

            format.setTimeZone(tz);
            return format.format(date);
        }
        return "";
    }

    /**
     * Parses and formats in the default zone, so the shift is a plain nine hours on the clock
     * text. A value ending "T20:00:00Z" moves to the next day ending "T05:00:00Z". Unparseable
     * input is returned unchanged.
     */
    private String shiftForward9Hours(String isoString) {

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date utcTime = sdf.parse(isoString);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(utcTime);
            calendar.add(Calendar.HOUR, 9);
            String result = sdf.format(calendar.getTime());

            AppLog.debugTagged("jdoe", "in date : " + isoString + " out date : " + result);
            return result;
        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
            return isoString;
        }

    }

    /**
     * Moves the given instant back nine hours and formats it in the default zone with the literal
     * Z pattern.
     */
    public String toServerDate(Date now) {

        // 포맷조건지정
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        // 9시간 앞당김
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.HOUR, -9);
        return format.format(calendar.getTime());

    }

    /**
     * Builds the path "/DTBook/UserData/<userid>/Annotation/<subBookId>/", with illegal characters
     * in subBookId replaced by '_'. Callers put the dtBook directory in front of it and the
     * attachment entry after it.
     */
    private String getAnnotationDirPath() {
        BookFileManager instance = BookFileManager.getInstance();
        return StringUtils.builderOf("/DTBook/UserData/").append(instance.userid).append(File.separator).append("Annotation")
                .append(File.separator).append(FileUtil.replaceIllegalChars(subBookId, '_')).append(File.separator).toString();
    }

    private void resetResults() {

        resultMap.clear();
    }

    private void putField(String key, Object value) {

        resultMap.put(key, value);
    }

    // 프로젝트 폴더의 파일 내용을 재귀적으로 기록
    private void collectFiles(File folder) throws Exception {
        for (File child : folder.listFiles()) {
            String name = child.getName();
            if (child.isDirectory()) {
                if (!name.equals("work") && !name.equals("workspace") && !name.equals("temp")) {
                    collectFiles(child);
                } else {
                    AppLog.debugTagged("jdoe", name + " 처리안함 ");
                }
            } else {
                filesJson.put(name, FileUtil.readFileToString(child));
            }
        }
    }

    // 디버그용 텍스트 파일 기록
    private void writeTestFile(String content, String name) {
        try {
            File file = new File("/sdcard/note_test/" + name + ".txt");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            FileOutputStream stream = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
        }
    }

    public static  void startEpubQueue(NoteJsBridge call, Queue epubQueue, int queueCount) {

        call.processExportQueue(epubQueue, queueCount);

    }

    /**
     * Removes the head job (an empty queue throws NoSuchElementException) and starts an ImportTask
     * for it on the thread pool. isRelease is true when that job was the last one. The task gets
     * the rest of the queue and the original count, so moving on to later jobs is up to
     * ImportTask.
     */
    private void processExportQueue(Queue<ExportJob> epubQueue, int queueCount) {

        ExportJob job = epubQueue.remove();
        boolean isRelease = epubQueue.size() == 0;

        File zipFile = new File(job.path);
        ImportTask task = new ImportTask(this, job, zipFile, queueCount, epubQueue, isRelease);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //********************************************************************************************
    // 콜백 전송
    //********************************************************************************************
    public void handleSaveExit(ApiData apiData) {
        AppLog.debugTagged("jdoe", StringUtils.builderOf("종료 콜백 저장 ").append(apiData.callBack).toString());
    }
    /**
     * Sends {"response": ""} to the script function named by the static exitHandler. While no name
     * is stored, it only logs.
     */
    public void notifyExitHandler() {

        if (exitHandler == null || exitHandler.isEmpty()) {
            AppLog.debugTagged("jdoe", "종료콜백이 저장되지 않았습니다. ");
            return;
        }

        resetResults();
        sendResult(exitHandler, response());
    }
    /**
     * Rebuilds a note archive. It deletes the old dest, removes every hmRemove origin, writes each
     * hmCreate entry's data as UTF-8, and creates the hmArchive folders or empty files. It then
     * archives base into dest, drops the legacy record if one is named, and saves a record with
     * the new or old title. A write failure in hmCreate replies with an error and stops before
     * archiving, but the removals already done stay done.
     */
    public void handleSave(ApiData apiData) {

        /*
                            title : 메모 제목
                            newTitle : 새제목
                            legacy : 현재메모 프로젝트아이디
                            dest : 저장할 파일 위치 (생성할)
                            base 폴더
                            hmRemove :  삭제 대상
                            hmCreate :  새로 생성할 파일들
                            hmArchive : 생성할 폴더들
         */

        Save save = (Save) apiData.parameterCls;


        if (save.legacy != null && !save.legacy.isEmpty())
            AppLog.debugTagged("getSave", "############################### 현재 편집중인 노트를 저장 하시겠습니까? ===============================");

        String project = "";
        // A non-empty project on the request itself takes precedence over the one in the save
        // parameters.
        if (!apiData.project.isEmpty())
            project = apiData.project;
        else
            project = save.project;

        resetResults();

        // 저장 파일대상위치 설정
        String dest = save.dest;
        AppLog.debugTagged("getSave", "저장 파일 목적지 : " + dest);
        File file = new File(dest);
        // The old archive is deleted first so the compressor writes a new file. Its parent folders
        // are created below.
        if (file.exists()) {
            file.delete();
        }

        File parent = file.getParentFile();
        parent.mkdirs();

        // 기본파일 저장 경로 설정
        String base = save.base;
        AppLog.debugTagged("getSave", "저장파링 기준 위치 : " + base);
        File basefolder = new File(base);
        if (!basefolder.exists()) {
            basefolder.mkdirs();
        }

        // Each origin path is deleted recursively. The other fields of the item are only read.
        for (String origin : save.hmRemove.keySet()) {
            Save.RemoveItem removeItem = save.hmRemove.get(origin);
            String content = removeItem.task;
            String name = removeItem.name;
            String fname = removeItem.origin;

            FileUtil.deleteAll(fname);
            AppLog.debugTagged("getSave", "삭제 : " + fname);
        }

        for (String origin : save.hmCreate.keySet()) {
            Save.CreateItem createItem = save.hmCreate.get(origin);
            String content = createItem.name;
            String name = createItem.origin;
            String encode = createItem.encoding;
            String outputData = createItem.data;


            AppLog.debugTagged("getSave", "A 생성 : " + name);
            File outFile = new File(name);
            try {
                File parentDir = outFile.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // createNewFile does nothing when the file exists. The FileOutputStream that
                // follows truncates it, so the entry's data replaces the old content.
                outFile.createNewFile();
                FileOutputStream stream = new FileOutputStream(outFile);
                OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
                try {
                    writer.write(outputData);
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                AppLog.logErrorException("getSave", e.getMessage(), e);
                sendResult(apiData.callBack, errorResponse(e.getMessage()));
                return;
            }

        }
        for (String origin : save.hmArchive.keySet()) {

            Save.ArchiveItem archiveItem = save.hmArchive.get(origin);

            String content = archiveItem.name;
            String name = archiveItem.origin;
            String isFolder = archiveItem.isFolder.toLowerCase();

            AppLog.debugTagged("getSave", "B 생성 : " + name);
            File file2 = new File(name);
            // Any existing entry is deleted first. isFolder "true" creates a directory, "false" an
            // empty file, and any other value leaves only the deletion.
            if (file2.exists()) {
                AppLog.debugTagged("getSave", "B 생성  삭제 ");
                file2.delete();
            }
            if (isFolder.equals("true")) {
                file2.mkdirs();
            } else if (isFolder.equals("false")) {
                File parentDir = file2.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                try {
                    file2.createNewFile();
                } catch (IOException e) {
                    AppLog.logErrorException("getSave", e.getMessage(), e);
                }
            }
        }

        JSONObject response = null;
        try {
            AppLog.debugTagged("getSave", "압축 폴더위치 : " + base);
            AppLog.debugTagged("getSave", "압축 목적지: " + dest);
            AppLog.debugTagged("getSave", "압축 파일명: " + project);
            File zip = new ZipUtil().compressToNamedFile(new File(base), dest, false,"");


            String zipPath = zip.getAbsolutePath();
            AppLog.debugTagged("getSave", "압축 경로 : " + zipPath);

            // The legacy record is removed only after the archive has been written, so a failure
            // in compression keeps it.
            if (save.legacy != null && !save.legacy.isEmpty()) {
                AppLog.debugTagged("getSave", "deleteNoteData  " + save.legacy);
                // 이전 노트 삭제
                deleteNoteData(save.legacy);
            }

            // 새 노트 등록
            String title = save.title;
            String newTitle = save.newTitle;

            AppLog.debugTagged("jdoe", "저장 노트제목 : " + title + "  새이름으로 저장 노트제목 : " + newTitle + " 저장경로 :  " + zipPath);

            // newTitle wins when it is non-null and non-empty; otherwise the original title is
            // used.
            UserDataAnnotation.NoteData noteData = saveNoteData(project, newTitle != null && newTitle.isEmpty() == false ? save.newTitle : save.title, zipPath);

            // Replies with the saved record in the same shape as one entry of the note list.
            response = toResponseJson(noteData);
        } catch (Exception e) {

            AppLog.logErrorException("getSave", e.getMessage(), e);
            response = errorResponse(e.getMessage());
        }

        sendResult(apiData.callBack, response);
    }

    /**
     * Saves the callback name first. An accept value containing "png" or "jpg" signals the
     * listener with codes 5 and 7 and returns without a reply; the result comes later through the
     * image-pick path. Any other accept value gets the note list at once.
     */
    public void handleGetOpenInformation(ApiData apiData) {
        
        AppLog.debugTagged("jdoe", "dlgGetOpenInformation ------------");

        callbackName = apiData.callBack;
        GetOpenInformation getOpenInformation = (GetOpenInformation) apiData.parameterCls;
        String accept = getOpenInformation.config.accept;
        accept = accept.toLowerCase();

        if (accept.matches(".*png.*")) {
            if (listener != null) {

                listener.onProgress(5, 7);
            }
            return;
        }
        if (accept.matches(".*jpg.*")) {
            if (listener != null) {

                listener.onProgress(5, 7);
            }
            return;
        }

        AppLog.logDebug("압축파일 요청 ");
        sendResult(apiData.callBack, buildNoteListResponse());
    }

    /**
     * Replies with the same note list that handleGetOpenInformation sends for non-image requests.
     */
    public void handleGetProjectList(ApiData apiData) {

        GetProjectList getProjectList = (GetProjectList) apiData.parameterCls;
        sendResult(apiData.callBack, buildNoteListResponse());
    }

    /**
     * Opens href with an ACTION_VIEW intent from the fragment's activity. No reply is sent to the
     * script.
     */
    public void handleLink(ApiData apiData) {

        AppLog.debugTagged("jdoe", "링크 호출 ====== case 1");
        Link link = (Link) apiData.parameterCls;
        AppLog.debugTagged("jdoe", "링크 호출 ====== case 2");

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(link.href));
        fragment.getActivity().startActivity(intent);
    }

    /**
     * Asks for confirmation first. What happens on confirm or cancel is up to AssetRemoveCallback,
     * which gets the request and its parameters.
     */
    public void handleRemoveProject(ApiData apiData) {

        RemoveProject removeProject = (RemoveProject) apiData.parameterCls;

        showConfirmDialog("알림", "노트를 삭제하겠습니까?", new AssetRemoveCallback(this, apiData, removeProject));
    }

    /**
     * Shows a two-button alert built from the message. Each button's listener gets the callback,
     * so it can call onConfirm or onCancel.
     */
    private void showConfirmDialog(String title, String message, final DialogCallback callback) {

        ViewerAlertDialog.Builder builder = new  ViewerAlertDialog.Builder(activity);

        builder.setMessage(message);

        builder.setPositiveButton(new PositiveClickListener(this, callback) );

        builder.setNegativeButton(new NegativeClickListener(this, callback));

        ViewerAlertDialog dialog = builder.build();
        dialog.show();
    }
    /**
     * Exports the given projects with an empty name, so each item keeps its own note title as
     * alias. MergeCallback handles the result.
     */
    public void handleMergeProjects(ApiData apiData) {

        MergeProjects mergeProjects = (MergeProjects) apiData.parameterCls;
        exportNotes(mergeProjects.projects, "", new MergeCallback(this, mergeProjects, apiData));
    }

    /**
     * Exports the one project under newTitle as its alias and lets JikSaveCallback handle the
     * result.
     */
    public void handleSaveAsNewNote(ApiData apiData) {

        SaveAsNewNote saveAsNewNote = (SaveAsNewNote) apiData.parameterCls;
        String newTitle = saveAsNewNote.newTitle;

        ArrayList<String> projects = new ArrayList<String>();
        projects.add(saveAsNewNote.project);
        exportNotes(projects, newTitle, new JikSaveCallback(this, apiData));
    }

    /**
     * Finds the note record and derives its archive and epub paths, then opens the send dialog for
     * the note's title. SendEpubCallback gets both paths. A missing record gets an error reply.
     */
    public void handleSendEpubToWedorang(ApiData apiData) {

        FragmentActivity activity = fragment.getActivity();
        String selectType = DTPSendWedorangDialogFragment.SelectType.NOTE.getCode();
        SendEpubToWedorang sendEpubToWedorang = (SendEpubToWedorang) apiData.parameterCls;
        String resourcePath = AppManager.requireInstance().getStorage().getDtBookDir().getAbsolutePath();

        UserDataAnnotation.NoteData noteData = BookFileManager.getInstance().getNoteData(subBookId, sendEpubToWedorang.project);
        if (noteData == null) {
            sendResult(apiData.callBack, errorResponse("노트 정보가 없습니다."));
            return;
        }

        String jikPath = "";
        String epubPath = "";
        // Each pass overwrites the paths, so the last attachment wins. With no attachments, both
        // paths stay empty strings.
        for (String attachFile : noteData.attachedFileList) {
            jikPath = StringUtils.join(StringUtils.builderOf(resourcePath), getAnnotationDirPath(), attachFile);
            epubPath = jikPath.substring(0, jikPath.lastIndexOf(".") + 1) + "epub";
        }

        String noteTitle = noteData.noteTitle;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        DTPSendWedorangDialogFragment dialog = DTPSendWedorangDialogFragment.newInstance(selectType, noteTitle);
        dialog.setNoteListener(new SendEpubCallback(this, jikPath, epubPath, activity, apiData, sendEpubToWedorang));
        dialog.show(fragmentManager, "send_wedorang_dialog");
    }

    /**
     * For each project, takes the first attachment whose name ends in "jik", case-insensitively.
     * It stores the project id at 0, the absolute path at 1 and the note title at 2, keyed by
     * insertion count starting at 0. Projects without such an attachment add nothing, so two
     * projects where only the second has one give a single entry under key 0.
     */
    private HashMap<Integer, HashMap<Integer, String>> buildJikEntries (ArrayList<String> projects) {
        // jik 로 끝나는 첨부파일
        String resourcePath = AppManager.requireInstance().getStorage().getDtBookDir().getAbsolutePath();

        HashMap<Integer,HashMap<Integer, String>> workItems = new HashMap<Integer,HashMap<Integer, String>>();

        for(String project : projects  ) {

            UserDataAnnotation.NoteData noteData = BookFileManager.getInstance().getNoteData(subBookId, project);
            for (String attachFile : noteData.attachedFileList) {

                String filePath = StringUtils.join(StringUtils.builderOf(resourcePath), getAnnotationDirPath(), attachFile);

                // 첨부파일 확장자와 같은 파일이면 항목으로 저장
                if(!attachFile.toLowerCase().endsWith("jik"))
                continue;

                // 항목 저장
                HashMap<Integer, String> item = new HashMap<Integer, String>();
                item.put(0, noteData.projectId);
                item.put(1, filePath);
                item.put(2, noteData.noteTitle);
                workItems.put( workItems.size(), item);

                break;
            }
        }

        return workItems;
    }

    /**
     * Adds one item per jik entry to a ProjectExporter2 working in jikWorkPath and renamePath,
     * which handleConfiguration must have set, then runs it with the callback. A non-empty name
     * replaces every item's alias; an empty name keeps each note's title.
     */
    private void exportNotes(ArrayList<String> projects,String name ,ProjectExporter2.ExportListener callback){

        ProjectExporter2 exporter2 = new ProjectExporter2(jikWorkPath, renamePath);

        HashMap<Integer, HashMap<Integer, String>> items = buildJikEntries(projects);
         for(Integer key : items.keySet()) {

             HashMap<Integer, String> item = items.get(key);
             String project = item.get(0);
             String path = item.get(1);

             // 별칭없으면 노트명 사용
             String alias = item.get(2);
             if(!name.isEmpty()){
                 alias = name;
             }
             exporter2.addItem(path, alias);
         }

         // 실행
        exporter2.execute(callback);
    }
    public static  Queue exitQueueOf(NoteJsBridge call){
        return call.zipQueue;
    }

    /**
     * Builds the note_bin folder under the hidden path. When decryption fails the raw user id is
     * kept, and only a null id gives the folder directly under the hidden path, so id "u" gives
     * "<hidden>/DTBook/UserData/u/note_bin".
     */
    private String getNoteBinPath() {

        String userid = AppManager.requireInstance().getRawUserId();

        try {
            userid = SsoManager.decrypt(userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result;
        if (userid != null) {
            result = pathResolver.getHiddenPath() + "/DTBook/UserData/" + userid + "/" + "note_bin";
        } else {
            result = pathResolver.getHiddenPath() + "/" + "note_bin";
        }
        return result;
    }

    public static Fragment fragmentOf(NoteJsBridge call) {
        return call.fragment;
    }

    public static String subBookIdOf(NoteJsBridge call) {
        return call.subBookId;
    }

    public static Activity activityOf(NoteJsBridge call) {
        return call.activity;
    }

    public static String appRootOf(NoteJsBridge call) {
        return call.appRoot;
    }

    public static String mergePathOf(NoteJsBridge call) {
        return call.mergePath;
    }

    /**
     * Returns the callback name saved by handleGetOpenInformation.
     */
    public static String currentUrlOf(NoteJsBridge call) {
        return call.callbackName;
    }
    /**
     * Lists every note of subBookId as {type "new", project, title, empty note, local date,
     * absolute file paths} inside {"response": [...]}. A null list gives an empty array. A
     * JSONException is only printed, and the object built so far is returned.
     */
    private JSONObject buildNoteListResponse() {

        ArrayList<UserDataAnnotation.NoteData> noteUiDataList = BookFileManager.getInstance().getNoteDataList(subBookId);

        JSONObject notesObj = new JSONObject();
        try {

            JSONArray notesArray = new JSONArray();

            if (noteUiDataList != null) {

                for (UserDataAnnotation.NoteData dto : noteUiDataList) {

                    JSONObject noteObj = new JSONObject();
                    noteObj.put("type", "new");

                    noteObj.put("project", dto.projectId);
                    noteObj.put("title", dto.noteTitle);
                    noteObj.put("note", "");

                    String date = formatUtcDate(dto.modified);
                    noteObj.put("date", date);

                    // 첨부파일
                    JSONArray filesArray = new JSONArray();

                    String resourcePath = AppManager.requireInstance().getStorage().getDtBookDir().getAbsolutePath();

                    for(int j = 0; j < dto.attachedFileList.size(); j++) {

                        // Attachment entries are relative, so each is prefixed with the dtBook
                        // directory and the annotation folder to form an absolute path.
                        String filePath = resourcePath + getAnnotationDirPath() + dto.attachedFileList.get(j);
                        filesArray.put(filePath);
                    }

                    noteObj.put("files", filesArray);

                    notesArray.put(noteObj);
                }

            }

                notesObj.put("response", notesArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return notesObj;
    }

    /**
     * Same fields as one note-list entry, wrapped as {"response": {...}}. Returns null on
     * JSONException.
     */
    private JSONObject toResponseJson(UserDataAnnotation.NoteData noteData) {


        try {

            JSONObject result = new JSONObject();
            JSONObject noteObj = new JSONObject();
            noteObj.put("type", "new");

            noteObj.put("project", noteData.projectId);
            noteObj.put("title", noteData.noteTitle);
            noteObj.put("note", "");

            String date = formatUtcDate(noteData.modified);
            noteObj.put("date", date);

            // 첨부파일
            JSONArray filesArray = new JSONArray();

            String resourcePath = AppManager.requireInstance().getStorage().getDtBookDir().getAbsolutePath();

            for(int j = 0; j < noteData.attachedFileList.size(); j++) {

                String filePath = resourcePath + getAnnotationDirPath() + noteData.attachedFileList.get(j);
                filesArray.put(filePath);
            }

            noteObj.put("files", filesArray);

            result.put("response", noteObj);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }
    /**
     * Does nothing while no listener is set, so replies are not queued for a later listener.
     */
    private void sendResult(String target, Object result) {

        if (listener != null) {

            String url = buildScriptCall(target, result);
            listener.onScriptReady(url);
        }
    }

    /**
     * Encodes the JSON text twice so quotes and percent signs cannot break the string literal, and
     * the script must decode it twice. {"a":1} becomes "%7B%22a%22%3A1%7D" after the first pass
     * and "%257B%2522a%2522%253A1%257D" after the second.
     */
    private String buildScriptCall(String target, Object result) {
        return "javascript:" + target + "(" + "\"" + urlEncode(urlEncode(result.toString())) + "\"" + ")" + ";";
    }

    /**
     * Returns fullPath relative to baseDir. A trailing '/' is added first, so base "/a" and path
     * "/a/b/c" give "b/c". A path outside the base is returned unchanged.
     */
    private String stripBasePath(String baseDir, String fullPath) {

        // 기본 경로가 '/'로 끝나지 않으면 '/'를 붙입니다.
        if (baseDir.lastIndexOf('/') != baseDir.length() - 1)
            baseDir = StringUtils.join(baseDir, "/").toString();

        // 기본 경로를 제외한 나머지 문자열을 반환합니다.
        if (fullPath.startsWith(baseDir))
            return fullPath.substring(baseDir.length());
        else
            return fullPath;
    }

    /**
     * A toast that shows the alert dialog layout with its button row hidden, centred vertically,
     * with the given message and duration.
     */
    public class AlertToast extends Toast {

        public AlertToast(Context context) {
            super(context);
        }

        public void showMessage(String msg, int duration) {


            // alert 레이아웃 생성
            LayoutInflater inflater = (LayoutInflater) fragmentOf(NoteJsBridge.this).getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View alertLayout = inflater.inflate(kr.or.welrafen.dt2018.R.layout.dialog_alert, null);
            View btnLayout1 = alertLayout.findViewById(kr.or.welrafen.dt2018.R.id.btn_layout);
            btnLayout1.setVisibility(View.GONE);

            TextView message = (TextView) alertLayout.findViewById(kr.or.welrafen.dt2018.R.id.textview_message);
            message.setText(msg);
            applyToastLayout(this, alertLayout, duration);
        }

        private void applyToastLayout(Toast toast, View view, int duration) {
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(duration);
            toast.setView(view);
            toast.show();

        }
    }

}
