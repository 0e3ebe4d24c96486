/*
 * Serves file, archive and note-record requests from the note editor's web page. Each handle
 * method casts api.parameterCls to its parameter type, does the work on the file system, the
 * content provider or the annotation database, and answers by running the JavaScript function
 * named in api.callBack. Most replies go through the shared params map: a handler calls
 * clearParams, adds entries with putParam, and buildResponse wraps them under "response".
 * dispatchCallback turns every reply into a LoadScriptRunnable on the UI thread.
 * handleConfiguration fills appRoot, tempRoot and the work paths that the image, merge and export
 * handlers read later, so it has to run first.
 */
package app.note.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.async.ClassListTask;
import app.export.project.ProjectExporter2;
import app.note.epub.export.ImageSaver2;
import app.note.epub.export.ZipUtil;
import app.note.epub.export.ImageSaver;
import app.note.epub.export.NoteEpubExporter;
import app.note.epub.export.ZipUtil;
import app.note.webview.NoteEditorView;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.FileUtil;


import com.rensalor.android.ebook.EBookAnnotation;

import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoAttachmentItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.AddCustomAsset;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one editor's context, copied from NoteEditorView when the bridge is built, plus state
 * carried from one request to the next: the params map, the jikData buffer, the open result and
 * the pending callbacks.
 */
public class NoteBridge {
    public NoteEditorView editorView;
    public Fragment fragment = null;
    /**
     * Set by handleGetOpenInformation before the image source dialog opens, so the request's
     * callback can still be read through getOpenCallback after the dialog closes.
     */
    public String openCallback;
    public String bookUuid = "";
    public String bookType = "";
    public AppManager userSession = null;
    public BookStorage storage = null;
    public ViewerDatabaseAdapter annotationStore = null;
    public Activity activity = null;
    /**
     * appRoot, tempRoot, exportEpubPath, mergePath, makeJikWorkPath and renameJikPath stay null
     * until handleConfiguration assigns them.
     */
    public String appRoot;
    public String tempRoot;
    /**
     * Starts without a trailing slash; getJikPaths, buildProjectNoteResponse,
     * buildNoteListResponse and handleExportNoteEpub add one to the field itself, and
     * stripBasePath adds its own to a local copy.
     */
    public String bookFolder = "";
    public String exportEpubPath;
    public String mergePath;
    public String makeJikWorkPath;
    public String renameJikPath;
    /**
     * Reply entries for the request being handled. It is one map for the whole bridge, so each
     * handler clears it before adding its own entries; otherwise keys from an earlier reply would
     * show up in the next one.
     */
    public Map<String, Object> params;
    /**
     * Both objects are replaced at the start of each handleOpen, so files from an earlier open do
     * not carry into the next result.
     */
    public JSONObject responseJson = null;
    public JSONObject filesJson = null;
    /**
     * Kept by handleAddCustomAsset because the reply can only be sent after the user picks an
     * image source in a dialog.
     */
    public ApiData currentApiData = null;
    /**
     * Static, so all bridge instances share it. handleConfiguration overwrites it with each
     * configuration, and invokeExitHandler reads it.
     */
    public static String exitHandler = "";

    /**
     * Requires the editor's fragment to be attached already, because the constructor calls
     * getActivity on it and stores the result in activity, which dispatchCallback later uses to
     * reach the UI thread.
     */
    public NoteBridge(NoteEditorView editorView) {
        super();
        this.editorView = editorView;
        params = new HashMap<String, Object>();
        fragment = editorView.fragment;
        bookUuid = editorView.bookUuid;
        bookType = editorView.bookType;
        userSession = editorView.dataStore;
        storage = editorView.fileStore;
        annotationStore = editorView.database;
        activity = fragment.getActivity();

        // An absolute path with no trailing slash, for example "/notes/book1". Attachment paths
        // read from the database are later appended to it, once a slash has been added.
        bookFolder = storage.getNoteDir(bookUuid).getAbsolutePath();
    }

    private void putParam(String name, Object value) {
        params.put(name, value);
    }

    // 9시간을 뺀 시각으로 변환
    public String formatDate(Date orgDate) {
        // The 'Z' in the pattern is a literal character, not a zone offset, so the nine-hour shift
        // is the only conversion applied. The Calendar uses the device's default zone. For
        // example, 2020-05-01 18:00:00 formats as "2020-05-01T09:00:00Z"; parseDate applies the
        // opposite shift.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Calendar cal = Calendar.getInstance();
        cal.setTime(orgDate);
        cal.add(Calendar.HOUR, -9);
        return formatter.format(cal.getTime());
    }

    /**
     * The reply depends on whether the path is a directory after the call, not on what mkdirs
     * returns. A path that already exists as a directory succeeds, and one that exists as a plain
     * file gets the error reply.
     */
    public void handleMkdirs(ApiData api) {

        Mkdirs mkdirs = (Mkdirs) api.parameterCls;
        File file = new File(mkdirs.pathString);
        if (!file.exists()) {
            file.mkdirs();
        }
        clearParams();
        JSONObject result = null;
        if (file.isDirectory()) {
            result = buildResponse();
        } else {
            result = buildErrorResponse("경로생성 실패 : " + file.getAbsolutePath());
        }

        dispatchCallback(api.callBack, result);

    }

    /**
     * The answer is sent as the text "true" or "false" under "response", not as a JSON boolean. A
     * missing path is logged and is still a normal reply, not an error.
     */
    public void handleExists(ApiData api) {
        Exists existsParams = (Exists) api.parameterCls;
        clearParams();
        File file = new File(existsParams.pathString);
        boolean exists = file.exists();
        if (!exists) {
            AppLog.debugTagged("jdoe", "파일이나 폴더가 없습니다." + file.getAbsolutePath());
        }
        JSONObject result = buildTextResponse(exists ? "true" : "false");
        dispatchCallback(api.callBack, result);
    }

    /**
     * Picks one of three reading paths by extension. Archives are loaded into jikData, images go
     * to ImageSaver2, which replies later through ProjectDataUploader, and anything else is read
     * as text and sent back under "response".
     */
    public void handleReadFile(ApiData api) {
        ReadFile readFile = (ReadFile) api.parameterCls;
        String pathString = readFile.pathString;
        String encoding = readFile.option.encoding;
        // Lowercased so that "Note.JIK" and "note.jik" take the same branch.
        String ext = FileUtil.getExtensionFromName(pathString).toLowerCase();
        clearParams();
        File file = new File(pathString);

        JSONObject result = null;

        // A missing file gets its error reply here and returns, so none of the branches below run.
        if (!file.exists()) {
            result = buildErrorResponse("파일이 없습니다.");
            dispatchCallback(api.callBack, result);
            return;
        }

        if (ext.equals("jik") || ext.equals("zip") || ext.equals("epub")) {
            try {
                // The loaded content is kept in the jikData field, not only in the reply, because
                // handleOutputFile writes jikData back out for archive and image destinations.
                jikData = ImageSaver.read(file);
                putParam("data", jikData);
                result = buildResponse();
                dispatchCallback(api.callBack, result);
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                result = buildErrorResponse(e.getMessage());
                dispatchCallback(api.callBack, result);
            }
        } else if (ext.equals("jpg") || ext.equals("png")) {
            // No dispatchCallback here; the reply is sent by the ProjectDataUploader given this
            // bridge and api. tempRoot comes from handleConfiguration.
            new ImageSaver2(activity, pathString, tempRoot, new ProjectDataUploader(this, api));
        } else {
            StringBuilder sb = new StringBuilder();

            BufferedReader br = null;
            try {
                // The text is decoded as UTF-8. readLine strips each line ending and the loop
                // appends '\n', so "a\r\nb" comes back as "a\nb\n", with a newline after the last
                // line too.
                br = new BufferedReader(new InputStreamReader(new FileInputStream(pathString), "utf8"), 8 * 1024);
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append('\n');
                }
                // Closing a BufferedReader that is already closed has no effect, so the second
                // close in finally is harmless on success and still releases the stream when
                // reading fails.
                br.close();

            } catch (IOException e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                result = buildErrorResponse(e.getMessage());
                dispatchCallback(api.callBack, result);
                return;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        AppLog.logErrorException("jdoe", e.getMessage(), e);
                    }
                }
            }
            result = buildTextResponse(sb.toString());
            dispatchCallback(api.callBack, result);
        }


    }

    /**
     * Writes by the destination's extension. For jik, zip, epub, jpg and png destinations it
     * writes the jikData buffer filled by the last archive read, and outputFile.content is not
     * used. Any other destination gets content written as UTF-8 text.
     */
    public void handleOutputFile(ApiData api) {
        OutputFile outputFile = (OutputFile) api.parameterCls;

        String dest = outputFile.dest;
        String charset = outputFile.encoding;
        String data = outputFile.content;
        String ext = FileUtil.getExtensionFromName(dest).toLowerCase();


        if (ext.equals("jik") || ext.equals("zip") || ext.equals("epub")) {
            JSONObject result = null;
            try {
                clearParams();
                File file = new File(dest);
                // Any existing destination is deleted and its parent folders are created before
                // ImageSaver.write runs, so the write always starts on a fresh file.
                if (file.exists()) {
                    file.delete();
                }
                file.getParentFile().mkdirs();
                ImageSaver.write(jikData, file);
                result = buildResponse();
                dispatchCallback(api.callBack, result);
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                result = buildErrorResponse(e.getMessage());
                dispatchCallback(api.callBack, result);
            }


        } else if (ext.equals("jpg") || ext.equals("png")) {
            JSONObject result = null;
            try {
                clearParams();
                File file = new File(dest);

                if (file.exists()) {
                    file.delete();

                }
                file.getParentFile().mkdirs();
                ImageSaver.write(jikData, file);
                result = buildResponse();
                dispatchCallback(api.callBack, result);
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                result = buildErrorResponse(e.getMessage());
                dispatchCallback(api.callBack, result);
            }


        } else {
            JSONObject result = null;
            try {
                clearParams();
                File file = new File(dest);

                // The file is only created when missing. For an existing file, FileOutputStream
                // truncates it, so the new text replaces the old rather than being appended.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();

                }

                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                try {
                    osw.write(data);
                } finally {
                    // Closing in finally flushes the writer's buffered characters to the file;
                    // without it the tail of the text could be lost. It also releases the stream
                    // when write throws.
                    osw.close();
                }
                result = buildResponse();
                dispatchCallback(api.callBack, result);
            } catch (IOException e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                result = buildErrorResponse(e.getMessage());
                dispatchCallback(api.callBack, result);

            }

        }


    }

    /**
     * Has no error branch: after FileUtil.deleteAll the page always receives an empty success
     * reply, {"response":""}.
     */
    public void handleRemove(ApiData api) {
        Remove remove = (Remove) api.parameterCls;
        FileUtil.deleteAll(remove.pathString);
        clearParams();
        dispatchCallback(api.callBack, buildResponse());
    }

    /**
     * Buffer shared between handleReadFile and handleOutputFile. It holds the content of the last
     * archive read and starts as an empty string.
     */
    public String jikData = "";

    /**
     * Zips the folder config.bulk.cwd into config.dest. Any old archive at dest is deleted first,
     * and cwd is created if missing, so a folder that does not exist yet is zipped as an empty
     * one.
     */
    public void handleCompress(ApiData api) {
        Compress compress = (Compress) api.parameterCls;
        Compress.Config config = compress.config;
        String dest = config.dest;
        String cwd = config.bulk.cwd;

        JSONObject result = null;

        File destFile = new File(dest);
        if (destFile.exists()) {
            destFile.delete();
        }
        // Parent folders are created so the zip utility can open the destination even under a new
        // path.
        destFile.getParentFile().mkdirs();

        File cwdFile = new File(cwd);
        if (!cwdFile.exists()) {
            cwdFile.mkdirs();
        }

        clearParams();
        try {
            ZipUtil zipUtil = new ZipUtil();
            File destZipFile = new File(dest);
            File srcFile = new File(cwd);
            zipUtil.compressToZipFlagged(srcFile, destZipFile, true);
            dispatchCallback(api.callBack, buildResponse());
        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
            result = buildErrorResponse(e.getMessage());
            dispatchCallback(api.callBack, result);
        }

    }

    /**
     * Extracts the source archive into dest and reads manifest.json for the project name, sending
     * the raw manifest back as "meta". Every file under dest/dataFolderName/project is collected
     * into "files". Unlike most handlers, the result is built directly as
     * {"response":{"meta":...,"files":{name:content}}} and not through params.
     */
    public void handleOpen(ApiData api) {
        AppLog.debugTagged("jdoe", "=== 프로젝트 오픈 시작 =====");
        Open open = (Open) api.parameterCls;

        JSONObject result = null;

        try {
            responseJson = null;
            filesJson = null;
            // Fresh objects for this request; readFilesRecursively adds to filesJson, so reusing
            // the old one would mix in files from an earlier open.
            responseJson = new JSONObject();
            filesJson = new JSONObject();

            File unzipDest = new File(open.config.dest);

            if (!unzipDest.exists()) {
                unzipDest.mkdirs();
            }

            AppLog.debugTagged("jdoe", "open obj.config.source : " + open.config.source + "  obj.config.dest  : " + open.config.dest);

            String source = open.config.source;
            String dest = open.config.dest;

            new ZipUtil().extractArchive(source, dest);
            AppLog.debugTagged("jdoe", "1. source 파일을 dest 폴더에 압축을 해지 합니다. " + open.config.dest + "\n\n");


            String project = "";
            try {
                String path = unzipDest.getAbsolutePath() + "/manifest.json";
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "utf8"), 8 * 1024);
                String line;
                StringBuilder manifest = new StringBuilder();
                try {
                    // Lines are joined without a separator. JSON parsing does not need the
                    // newlines, but "meta" loses them.
                    while ((line = br.readLine()) != null) {
                        manifest.append(line);
                    }
                } finally {
                    br.close();
                }
                JSONObject manifestJson = new JSONObject(manifest.toString());

                // getString throws when "project" is absent; the inner catch logs it and rethrows,
                // so the outer catch sends the error reply.
                project = manifestJson.getString("project");
                // \p{Z} matches every Unicode separator, including spaces inside string values, so
                // {"title": "my note"} is sent as {"title":"mynote"}.
                responseJson.put("meta", manifest.toString().replaceAll("\\p{Z}", "").trim());
                AppLog.debugTagged("jdoe", "2.압축 해지된 폴더에서 manifest.json 파일을 읽습니다. project : " + project + "  원본  :" + manifest.toString() + "\n\n");
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                throw e;
            }


            // For example, dest "/x/open", dataFolderName "data" and project "p1" give
            // "/x/open/data/p1".
            String projectPath = unzipDest.getAbsolutePath() + "/" + open.config.dataFolderName + "/" + project;
            AppLog.debugTagged("jdoe", "3. 압축 해지된 폴더에서 dataFolderName 폴더 아래  프로젝트 폴더 를 찾습니다 : " + projectPath + "\n\n");


            AppLog.debugTagged("jdoe", "4 .프로젝트 폴더 내 모든 파일들을 읽고 내용을 기록합니다.\n\n");

            File projectFolderFile = new File(projectPath);

            // Fills filesJson in place; an exception from here skips the reply below and reaches
            // the outer catch.
            readFilesRecursively(projectFolderFile);


            responseJson.put("files", filesJson);

            result = new JSONObject();


            result.put("response", responseJson);

            dispatchCallback(api.callBack, result);

        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
            result = buildErrorResponse(e.getMessage());
            dispatchCallback(api.callBack, result);

        }


    }

    // work, workspace 폴더는 건너뛰고 파일 이름별 내용을 filesJson 에 담는다
    private void readFilesRecursively(File parentFile) throws Exception {
        // Keys are bare file names, so two files with the same name in different subfolders share
        // one key, and the one read last wins. listFiles gives no guaranteed order.
        try {
            for (File childFile : parentFile.listFiles()) {
                String name = childFile.getName();
                if (childFile.isDirectory()) {
                    if (name.equals("work") || name.equals("workspace")) {
                        AppLog.debugTagged("jdoe", name + " 처리안함 ");
                    } else {
                        readFilesRecursively(childFile);
                    }
                } else {
                    String content = FileUtil.readFileToString(childFile);
                    filesJson.put(name, content);
                }
            }
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Moves by copying and then deleting the source. The success reply is dispatched before the
     * source is deleted, so a failing delete does not change the reply.
     */
    public void handleMove(ApiData api) {

        Move move = (Move) api.parameterCls;

        String src = move.src;
        String dest = move.dest;
        JSONObject result = null;

        clearParams();

        File srcFile = new File(src);

        // A missing source gets its error reply here, before anything is created at the
        // destination.
        if (!srcFile.exists()) {
            dispatchCallback(api.callBack, buildErrorResponse("이동할  파일이나 폴더가 위치에  없습니다."));
            return;
        }

        if (srcFile.isDirectory()) {
            File destFile = new File(dest);
            // The destination folder is created first, and the source's contents are copied into
            // it with FileUtil.copyDirectory.
            destFile.mkdirs();
            try {
                FileUtil.copyDirectory(srcFile, destFile);
                dispatchCallback(api.callBack, buildResponse());
                FileUtil.deleteRecursively(srcFile);
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                result = buildErrorResponse("폴더이동 실패 " + e.getMessage());
                dispatchCallback(api.callBack, result);
            }

        } else {

            try {
                File destFile = new File(dest);
                // Any file already at dest is removed and the parent folders are made, so
                // copyFileStreams writes into a new file.
                destFile.delete();
                destFile.getParentFile().mkdirs();
                FileUtil.copyFileStreams(src, dest);
                dispatchCallback(api.callBack, buildResponse());
                srcFile.delete();
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                result = buildErrorResponse("파일이동 실패 " + e.getMessage());
                dispatchCallback(api.callBack, result);
            }

        }

    }

    /**
     * Copies a file or folder. An existing destination is replaced only when option.clobber is
     * exactly the string "true"; any other value, "TRUE" included, makes an existing destination
     * an error reply.
     */
    public void handleCopy(ApiData api) {
        Copy copy = (Copy) api.parameterCls;

        String src = copy.src;
        String dest = copy.dest;
        String clobber = copy.option.clobber;


        JSONObject result = null;


        clearParams();

        AppLog.debugTagged("jdoe", "복사 경로 : " + src);

        File srcFile = new File(src);

        if (!srcFile.exists()) {
            dispatchCallback(api.callBack, buildErrorResponse("복사할 파일이나 폴더가 위치에  없습니다."));
            return;
        }

        boolean overwrite = false;
        if (clobber.equals("true")) {
            overwrite = true;
        }

        if (srcFile.isDirectory()) {
            File destFile = new File(dest);

            // Checked before mkdirs; otherwise the folder created for the copy would itself count
            // as an existing destination.
            if (!overwrite && destFile.exists()) {
                dispatchCallback(api.callBack, buildErrorResponse("폴더가 있습니다. 덮어쓸수 없습니다."));
                return;
            }
            destFile.mkdirs();


            try {
                FileUtil.copyDirectory(srcFile, destFile);
                dispatchCallback(api.callBack, buildResponse());
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                result = buildErrorResponse("폴더생성 실패 " + e.getMessage());
                dispatchCallback(api.callBack, result);
            }

        } else {
            File destFile = new File(dest);

            if (!overwrite && destFile.exists()) {
                dispatchCallback(api.callBack, buildErrorResponse("파일이 있습니다. 덮어쓸수 없습니다."));
                return;
            }


            try {
                // Parent folders are created so copyFileStreams can open dest under a path that
                // does not exist yet.
                destFile.getParentFile().mkdirs();
                FileUtil.copyFileStreams(src, dest);

                dispatchCallback(api.callBack, buildResponse());
            } catch (Exception e) {
                AppLog.logErrorException("jdoe", e.getMessage(), e);
                result = buildErrorResponse("파일생성 실패 " + e.getMessage());
                dispatchCallback(api.callBack, result);
            }

        }

    }

    /**
     * Writes data as UTF-8 to a ".txt" file of the given name in a fixed folder on external
     * storage, replacing any earlier file with the same name. Failures are only logged.
     */
    private void writeDebugFile(String data, String fileName) {
        try {
            File file = new File("/sdcard/note_test/" + fileName + ".txt");

            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
                file.getParentFile().mkdirs();
            }

            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            osw.write(data);
            osw.close();

        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);

        }

    }

    /**
     * Returns false, changing nothing, when the provider has no note row for annoId with an action
     * other than DELETE. Otherwise it marks the annotation deleted, drops its attachment rows and
     * asks AppUtil to delete the note's folder, in that order, and returns true.
     */
    private boolean deleteNote(String annoId) {
        Uri noteUri = null;
        Fragment frag = this.fragment;
        FragmentActivity cont = frag.getActivity();
        String userId = userSession.getRawUserId();
        noteUri = SmartEduViewerContract.Annotation.buildAnnoId(userId, bookUuid, annoId);
        String selection = "anno_type=? AND action<> ?";
        String[] selectionArgs = new String[]{
                "note",
                "DELETE"
        };

        String projection[] = new String[]{
                "anno_id",      // 0
                "anno_title",   // 1
                "anno_text",    // 2
                "modified"      // 3
        };

        // Only the number of rows matters here; the projected columns are never read.
        Cursor annoCursor = this.fragment.getActivity().getContentResolver().query(noteUri, projection, selection, selectionArgs, null);
        int cnt = 0;
        while (annoCursor.moveToNext()) {
            cnt++;
        }
        annoCursor.close();
        if (cnt == 0) {
            return false;
        }

        annotationStore.markAnnotationDeleted(userId, bookUuid, annoId);
        annotationStore.deleteAnnoAttachments(userId, bookUuid, annoId);
        File noteDir = new File(userSession.getStorage().getNoteDir(bookUuid), annoId);
        AppUtil.requestDeleteFile(cont, noteDir.getAbsolutePath());

        return true;
    }


    /**
     * Records a saved note file in the annotation tables. An existing note gets its title updated
     * when a new one is given and its text cleared; a new note is inserted with empty text. The
     * attachment list is then rebuilt for filePath. The returned array holds one status message.
     */
    private JSONArray saveNoteAnnotation(String annoId, String annoTitle, String filePath) {

        Fragment frag = this.fragment;
        FragmentActivity cont = frag.getActivity();
        String userId = AppManager.getInstance(cont).getRawUserId();

        // AnnotationTable keeps its row in static fields, so they are cleared first to keep values
        // from an earlier call out of this one.
        AnnotationTable.clear();
        final String note_text = "";
        final String bookType = this.bookType;


        // The true branch handles a note that already has a row, and the else branch inserts one.
        if (AnnotationTable.query(cont, userId, bookUuid, annoId)) {
            // An empty title keeps the stored one. The text is always set to "", so
            // buildNoteListResponse and buildProjectNoteResponse will give this note the type
            // "new".
            if (!annoTitle.isEmpty()) {
                AnnotationTable.annoTitle = annoTitle;
            }
            AnnotationTable.annoText = "";

            AnnotationTable.update(cont);

            List<AnnoAttachmentItem> oldList = annotationStore.getAnnoAttachments(userId, bookUuid, annoId);

            if (oldList != null) {
                AppLog.debugTagged("jdoe", "저장된 첨부  사이즈 : " + oldList.size());
                AppLog.debugTagged("jdoe", "A  =================================");
                for (AnnoAttachmentItem it : oldList) {
                    AppLog.debugTagged("jdoe", "저장된 첨부 파일 확인 : " + new StringBuilder().append("setUserId : ").append(it.getUserId()).append("\n").append("setBookUuid : ").append(it.getBookUuid()).append("\n").append("setAnnotationId : ").append(it.getAnnoId()).append("\n").append("setAttachFile : ").append(it.getAttachedFile()).append("\n").append("setAnnotationType : ").append(it.getAnnoType()).append("\n").toString());
                }

                // All attachments are deleted, then only the first old one is inserted again,
                // followed by the new path. Old entries [a.jik, b.png] and a new c.jik leave
                // [a.jik, c.jik].
                annotationStore.deleteAnnoAttachments(userId, bookUuid, annoId);


                AnnoAttachmentItem mAnnoAttach = new AnnoAttachmentItem();
                mAnnoAttach.setUserId(oldList.get(0).getUserId());
                mAnnoAttach.setBookUuid(oldList.get(0).getBookUuid());
                mAnnoAttach.setAnnoId(oldList.get(0).getAnnoId());
                mAnnoAttach.setAttachedFile(oldList.get(0).getAttachedFile());
                mAnnoAttach.setAnnoType(oldList.get(0).getAnnoType());
                annotationStore.insertAnnoAttachment(mAnnoAttach);

                // The same item object is reused for the second insert; its fields are overwritten
                // after the first insert has been made.
                mAnnoAttach.setUserId(userId);
                mAnnoAttach.setBookUuid(bookUuid);
                mAnnoAttach.setAnnoId(annoId);
                // Stored relative to bookFolder; the list and export methods add bookFolder back
                // when they read attachment rows.
                String _filePath = stripBasePath(bookFolder, filePath);

                mAnnoAttach.setAttachedFile(_filePath);
                mAnnoAttach.setAnnoType(EBookAnnotation.Type.NOTE.toString());
                annotationStore.insertAnnoAttachment(mAnnoAttach);

                oldList.clear();

                List<AnnoAttachmentItem> nowlist = annotationStore.getAnnoAttachments(userId, bookUuid, annoId);

                AppLog.debugTagged("jdoe", "B  =================================");
                for (AnnoAttachmentItem it : nowlist) {
                    AppLog.debugTagged("jdoe", "저장된 첨부 파일 확인 : " + new StringBuilder().append("setUserId : ").append(it.getUserId()).append("\n").append("setBookUuid : ").append(it.getBookUuid()).append("\n").append("setAnnotationId : ").append(it.getAnnoId()).append("\n").append("setAttachFile : ").append(it.getAttachedFile()).append("\n").append("setAnnotationType : ").append(it.getAnnoType()).append("\n").toString());
                }

                AppLog.debugTagged("jdoe", "############################################");
            }


            return new JSONArray().put("노트 업데이트 성공");

        } else {
            // Fields for a new note row. annoText is the empty note_text, so the note is listed as
            // type "new" until something else sets its text.
            AnnotationTable.userId = userId;
            AnnotationTable.bookUuid = bookUuid;
            AnnotationTable.bookType = bookType;
            AnnotationTable.annoId = annoId;
            AnnotationTable.annoText = note_text;
            AnnotationTable.annoType = EBookAnnotation.Type.NOTE.toString();
            AnnotationTable.targetType = "book";
            AnnotationTable.annoTitle = annoTitle;

            AnnotationTable.insert(cont);

            AnnoAttachmentItem mAnnoAttach = new AnnoAttachmentItem();

            mAnnoAttach.setUserId(userId);

            mAnnoAttach.setBookUuid(bookUuid);

            mAnnoAttach.setAnnoId(annoId);

            String _filePath = stripBasePath(bookFolder, filePath);
            AppLog.debugTagged("jdoe", "save path  : " + _filePath);
            mAnnoAttach.setAttachedFile(_filePath);

            mAnnoAttach.setAnnoType(EBookAnnotation.Type.NOTE.toString());


            annotationStore.insertAnnoAttachment(mAnnoAttach);


            return new JSONArray().put("노트 등록 성공");
        }

    }

    /**
     * For example, base "/notes/book1" and "/notes/book1/p1/a.jik" give "p1/a.jik". A path outside
     * the base is returned unchanged. The slash is added to a local copy, so the field passed in
     * is not changed.
     */
    private String stripBasePath(String basePath, String filePath) {
        if (basePath.lastIndexOf('/') != basePath.length() - 1) {
            basePath = basePath + "/";
        }

        if (filePath.startsWith(basePath)) {
            return filePath.substring(basePath.length());
        }

        return filePath;

    }

    /**
     * Saves a project: the old archive at dest is removed, folders under base are deleted, files
     * are written, placeholder entries are created, then base is zipped into dest. After that, any
     * legacy note row is deleted, the annotation is recorded under the project id with the chosen
     * title, and the page gets that note's entry.
     */
    public void handleSave(ApiData api) {

        Save save = (Save) api.parameterCls;

        String project = "";
        if (save.legacy != null && !save.legacy.isEmpty()) {
            AppLog.debugTagged("getSave", "############################### 현재 편집중인 노트를 저장 하시겠습니까? ===============================");
        }
        // A non-empty project on the ApiData itself takes precedence over the one in the save
        // parameters.
        if (!api.project.isEmpty()) {
            project = api.project;
        } else {
            project = save.project;
        }


        clearParams();

        String dest = save.dest;

        AppLog.debugTagged("getSave", "저장 파일 목적지 : " + dest);


        File destFile = new File(dest);


        if (destFile.exists()) {
            destFile.delete();
        }

        destFile.getParentFile().mkdirs();


        String base = save.base;
        AppLog.debugTagged("getSave", "저장파링 기준 위치 : " + base);
        File baseFile = new File(base);

        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }


        HashMap<String, Save.RemoveItem> removes = save.hmRemove;

        Set<String> removeKeys = removes.keySet();


        // Only each item's origin path is used; it is deleted with everything under it before any
        // file is written.
        for (String key : removeKeys) {
            Save.RemoveItem removeItem = removes.get(key);

            String type = removeItem.task;
            String name = removeItem.name;
            String origin = removeItem.origin;

            FileUtil.deleteAll(origin);

            AppLog.debugTagged("getSave", "삭제 : " + origin);
        }

        HashMap<String, Save.CreateItem> createes = save.hmCreate;
        Set<String> createkeys = createes.keySet();
        for (String key : createkeys) {
            Save.CreateItem createItem = createes.get(key);
            String name = createItem.name;
            String origin = createItem.origin;
            String encoding = createItem.encoding;
            String data = createItem.data;
            AppLog.debugTagged("getSave", "A 생성 : " + origin);
            File file = new File(origin);
            try {

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                // createNewFile returns false for a file that already exists; the FileOutputStream
                // then truncates it, so data always replaces the old content.
                file.createNewFile();


                FileOutputStream fos = new FileOutputStream(file);

                OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                try {
                    osw.write(data);
                } finally {
                    osw.close();
                }
            } catch (IOException e) {
                AppLog.logErrorException("getSave", e.getMessage(), e);
                // The first write failure ends the save with an error reply. Deletions and files
                // written before it stay on disk, and no archive is made.
                dispatchCallback(api.callBack, buildErrorResponse(e.getMessage()));
                return;
            }
        }

        HashMap<String, Save.ArchiveItem> archieves = save.hmArchive;
        Set<String> archievekeys = archieves.keySet();
        for (String key : archievekeys) {
            Save.ArchiveItem archiveItem = archieves.get(key);
            String name = archiveItem.name;
            String origin = archiveItem.origin;
            // Lowercased, so "True" counts as a folder. A value other than "true" or "false" only
            // deletes what was at origin and creates nothing.
            String isFolder = archiveItem.isFolder.toLowerCase();

            AppLog.debugTagged("getSave", "B 생성 : " + origin);
            File file = new File(origin);
            if (file.exists()) {
                AppLog.debugTagged("getSave", "B 생성  삭제 ");
                file.delete();
            }


            if (isFolder.equals("true")) {
                // Folder entries are created empty so the zip below keeps them even when nothing
                // is written inside.
                file.mkdirs();
            } else if (isFolder.equals("false")) {

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    AppLog.logErrorException("getSave", e.getMessage(), e);
                }
            }
        }

        JSONObject result = null;
        try {
            AppLog.debugTagged("getSave", "압축 폴더위치 : " + base);
            AppLog.debugTagged("getSave", "압축 목적지: " + dest);
            AppLog.debugTagged("getSave", "압축 파일명: " + project);
            File srcFile = new File(base);


            ZipUtil zipUtil = new ZipUtil();
            // The returned File is the archive actually written, and its absolute path is what
            // saveNoteAnnotation stores.
            File destFile2 = zipUtil.compressToNamedFile(srcFile, dest, false, "");


            String path = destFile2.getAbsolutePath();

            AppLog.debugTagged("getSave", "압축 경로 : " + path);


            // The legacy note is deleted only after compression has succeeded, so a failed zip
            // leaves the old note in place.
            if (save.legacy != null && !save.legacy.isEmpty()) {
                AppLog.debugTagged("getSave", "deleteNoteData  " + save.legacy);
                deleteNote(save.legacy);
            }

            AppLog.debugTagged("jdoe", "저장 노트제목 : " + save.title + "  새이름으로 저장 노트제목 : " + save.newTitle + " 저장경로 :  " + path);

            String prjectTitle = "";
            // A non-empty newTitle, from a save-as, overrides the current title.
            if (save.newTitle != null && !save.newTitle.isEmpty()) {
                prjectTitle = save.newTitle;
            } else {
                prjectTitle = save.title;
            }

            // The project id is used as the annotation id, which lets buildProjectNoteResponse
            // find this note again by comparing anno_id with project.
            saveNoteAnnotation(project, prjectTitle, path);

            dispatchCallback(api.callBack, buildProjectNoteResponse(project));

        } catch (Exception e) {
            AppLog.logErrorException("getSave", e.getMessage(), e);
            result = buildErrorResponse(e.getMessage());

            dispatchCallback(api.callBack, result);
        }


    }


    /**
     * Replies with {"response":""}, since the map is empty after clearParams.
     */
    public void handleAck(ApiData api) {
        // 적당한 응답(event) 생성하여 리턴
        clearParams();
        dispatchCallback(api.callBack, buildResponse());
    }

    /**
     * Runs ClassListTask with this bridge's activity and a ClassListResultHandler that receives
     * the bridge and the request, which is where any reply comes from.
     */
    public void handleSendEpubToWedorang(ApiData api) {

        Fragment frag = this.fragment;
        FragmentActivity cont = frag.getActivity();


        ClassListTask task = new ClassListTask(cont, "", new ClassListResultHandler(this, cont, api));
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks, whereas
        // execute() queues tasks on a single serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);

    }


    /**
     * Passes an empty title, so each project's jik file is exported under its own note title;
     * MergeResultHandler receives the result and the request.
     */
    public void handleMergeProjects(ApiData api) {
        MergeProjects mergeProjects = (MergeProjects) api.parameterCls;
        exportNotesAsJik(mergeProjects.projects, "", new MergeResultHandler(this, mergeProjects, api));
    }


    /**
     * Only the sticker and background asset types open the image source dialog; for any other type
     * nothing happens and no reply is sent.
     */
    public void handleAddCustomAsset(ApiData api) {

        currentApiData = api;

        AddCustomAsset addCustomAsset = (AddCustomAsset) currentApiData.parameterCls;

        if (addCustomAsset.assetType.equals(AddCustomAsset.AddCustomAssetTypes.sticker.name()) || addCustomAsset.assetType.equals(AddCustomAsset.AddCustomAssetTypes.background.name())) {

            showInsertImageDialog();
        }


    }

    /**
     * Echoes assetType and savePath back to the page; nothing is deleted here. An empty savePath
     * is only logged, and no callback is run.
     */
    public void handleDeleteCustomAsset(ApiData api) {

        DeleteCustomAsset deleteCustomAsset = (DeleteCustomAsset) api.parameterCls;
        if (!deleteCustomAsset.savePath.isEmpty()) {
            clearParams();
            putParam("assetType", deleteCustomAsset.assetType);
            putParam("savePath", deleteCustomAsset.savePath);
            dispatchCallback(api.callBack, buildResponse());
        } else {
            AppLog.warnTagged("jdoe", "경로가 비워져 있음 " + deleteCustomAsset.savePath);
        }

    }

    /**
     * The callback is kept in openCallback before anything else, for the image branch whose reply
     * comes later. The accept value is lowercased, so ".JPG" counts as an image type.
     */
    public void handleGetOpenInformation(ApiData api) {
        AppLog.debugTagged("jdoe", "dlgGetOpenInformation ------------");
        openCallback = api.callBack;
        String accept = ((GetOpenInformation) api.parameterCls).config.accept.toLowerCase();
        // matches with ".*" on both sides is a substring test. An accept of ".jik,.zip" returns
        // the note list at once, while "image/png" opens the image source dialog.
        if (!accept.matches(".*png.*") && !accept.matches(".*jpg.*")) {
            AppLog.info("압축파일 요청 ");
            dispatchCallback(api.callBack, buildNoteListResponse());
        } else {
            showOpenImageDialog();
        }
    }

    /**
     * Exports the single given project as jik under newTitle, since a non-empty title in
     * exportNotesAsJik replaces the note's own title; ProjectCreateCallback handles the result.
     */
    public void handleSaveAsNewNote(ApiData api) {
        SaveAsNewNote saveAsNewNote = (SaveAsNewNote) api.parameterCls;

        final String annoTitle = saveAsNewNote.newTitle;
        ArrayList<String> projectIds = new ArrayList<String>();
        projectIds.add(saveAsNewNote.project);

        exportNotesAsJik(projectIds, annoTitle, new ProjectCreateCallback(this, api));
    }

    /**
     * Must run before the handlers that use tempRoot, mergePath, makeJikWorkPath, renameJikPath or
     * exportEpubPath. It derives all of them from the book's note folder and replies with the
     * paths and fixed values the page needs.
     */
    public void handleConfiguration(ApiData api) {
        Configuration configuration = (Configuration) api.parameterCls;

        exitHandler = "";
        // Overwrites the static handler on every configuration; if the config holds null,
        // invokeExitHandler's null check then skips it.
        exitHandler = configuration.config.registExitHandler;
        appRoot = storage.getNoteDir(bookUuid).getAbsolutePath();
        tempRoot = appRoot + File.separator + "temp";
        // Built from the string form of the contents folder, not the note folder, and created at
        // once so the EPUB exporter can write into it.
        exportEpubPath = storage.getContentsDir(bookUuid) + File.separator + "exportEpubPath";
        File createdexportEpubPath = new File(exportEpubPath);
        createdexportEpubPath.mkdirs();
        mergePath = appRoot + File.separator + "merge";
        makeJikWorkPath = appRoot + File.separator + "makeJikWork";
        renameJikPath = appRoot + File.separator + "renameJik";

        clearParams();
        putParam("tempRoot", tempRoot);
        putParam("appRoot", appRoot);
        putParam("platform", "android");
        putParam("workFolder", "welrafen");
        dispatchCallback(api.callBack, buildResponse());
    }

    /**
     * Only logs. The exit handler that is actually used is the one registered through
     * handleConfiguration.
     */
    public void handleSaveExitCallback(ApiData api) {
        AppLog.debugTagged("jdoe", "종료 콜백 저장 " + api.callBack);
    }

    /**
     * Runs the saved exit handler with an empty reply, {"response":""}; with no handler saved it
     * only logs.
     */
    public void invokeExitHandler() {
        if (exitHandler != null && !exitHandler.isEmpty()) {
            clearParams();
            dispatchCallback(exitHandler, buildResponse());
        } else {
            AppLog.debugTagged("jdoe", "종료콜백이 저장되지 않았습니다. ");
        }
    }

    /**
     * The positive button goes to a ConfirmClickListener and the negative one to a
     * ProjectNegativeClickListener, each given this bridge and the ChoiceCallback.
     */
    private void showConfirmDialog(String title, String message, final ChoiceCallback callback) {

        ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(activity);

        builder.setMessage(message);

        builder.setPositiveButton(new ConfirmClickListener(this, callback));
        builder.setNegativeButton(new ProjectNegativeClickListener(this, callback));

        ViewerAlertDialog dialog = builder.build();

        dialog.show();
    }

    /**
     * Offers gallery, camera and cancel, in that order; PickBackgroundClickListener receives the
     * chosen index.
     */
    private void showInsertImageDialog() {
        Activity a = fragment.getActivity();
        String title = a.getString(R.string.view_dialog_title_choose_image_source);
        String[] sorces = new String[]{a.getString(R.string.image_source_gallery), a.getString(R.string.image_source_camera), a.getString(R.string.view_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle(title);
        builder.setItems(sorces, new PickBackgroundClickListener(this));
        builder.show();

    }

    /**
     * Same three choices as showInsertImageDialog; the only difference is that
     * PickImageClickListener handles the choice.
     */
    private void showOpenImageDialog() {
        Activity a = fragment.getActivity();
        String title = a.getString(R.string.view_dialog_title_choose_image_source);
        String[] sorces = new String[]{a.getString(R.string.image_source_gallery), a.getString(R.string.image_source_camera), a.getString(R.string.view_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle(title);
        builder.setItems(sorces, new PickImageClickListener(this));
        builder.show();

    }

    /**
     * A null result or a URI that resolves to no file path shows a cancelable message dialog.
     * Otherwise the file goes to ImageSaver2 with tempRoot and a PathResultCallback that keeps
     * requestCode for the later reply.
     */
    public void onImagePicked(int requestCode, Uri result) {

        if (result == null) {
            FragmentActivity activity = fragment.getActivity();

            ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
            dialog.setMessage("이미지를 가져올수 없습니다.");
            dialog.setCancelable(true);
            CancelClickListener listener = new CancelClickListener(this);
            Button btn = null;
            int background;

            // Which button is used depends on what pickButtonStyle returns: with GONE the dialog's
            // positive button is reused with the blue background, otherwise a new button is
            // created with the right background and the left background is bound.
            if (StringUtils.pickButtonStyle(dialog, View.VISIBLE, dialog) == View.GONE) {
                btn = ViewerAlertDialog.getPositiveButton(dialog);
                background = R.drawable.bt_popup_bottom_blue;
            } else {
                btn = StringUtils.createButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
                background = R.drawable.bt_popup_bottom_left;
            }
            StringUtils.bindButton(btn, background, dialog, listener);
        } else {
            // Uses the activity field set in the constructor; the error branches declare a local
            // activity that hides it.
            String imageFilePath = FileUtil.getFilePathFromUri(activity, result);
            if (imageFilePath != null && !imageFilePath.isEmpty()) {
                new ImageSaver2(activity, imageFilePath, tempRoot, new PathResultCallback(this, requestCode));
            } else {
                FragmentActivity activity = fragment.getActivity();

                ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
                dialog.setMessage("이미지 경로를 가져올수 없습니다.");
                dialog.setCancelable(true);
                CancelClickListener listener = new CancelClickListener(this);
                Button btn = null;
                int background;

                if (StringUtils.pickButtonStyle(dialog, View.VISIBLE, dialog) == View.GONE) {
                    btn = ViewerAlertDialog.getPositiveButton(dialog);
                    background = R.drawable.bt_popup_bottom_blue;
                } else {
                    btn = StringUtils.createButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
                    background = R.drawable.bt_popup_bottom_left;
                }
                StringUtils.bindButton(btn, background, dialog, listener);
            }

        }
    }

    // 9시간을 더한 시각으로 변환, 실패하면 입력값 그대로
    private String parseDate(String orgDate) {
        // For example "2020-05-01T09:00:00Z" becomes "2020-05-01T18:00:00Z". Anything the pattern
        // cannot parse, such as "2020-05-01", is logged and returned as given.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date date = formatter.parse(orgDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.HOUR, 9);
            String convedDate = formatter.format(cal.getTime());
            AppLog.debugTagged("jdoe", "in date : " + orgDate + " out date : " + convedDate);

            return convedDate;
        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
        }

        return orgDate;
    }

    private void clearParams() {
        params.clear();
    }

    /**
     * Copies params into a JSONObject under "response". An empty map gives the empty string rather
     * than {}, so {path:"/a"} becomes {"response":{"path":"/a"}} while no params give
     * {"response":""}. Returns null if org.json rejects a value.
     */
    private JSONObject buildResponse() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            boolean isEmpty = true;
            Set<String> keys = params.keySet();
            for (String key : keys) {

                result.put(key, params.get(key));
                isEmpty = false;
            }

            JSONObject response = new JSONObject();

            response.put("response", isEmpty ? "" : result);

            return response;

        } catch (JSONException e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
        }

        return null;
    }


    /**
     * Error replies carry "error" and no "response" key. With org.json, putting a null value
     * removes the key, so an exception with no message produces {}.
     */
    private JSONObject buildErrorResponse(String errorMsg) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("error", errorMsg);
        } catch (JSONException e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
            result = null;
        }

        return result;
    }

    /**
     * Wraps a single string, used by handleExists and the text branch of handleReadFile.
     */
    private JSONObject buildTextResponse(String text) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("response", text);
        } catch (JSONException e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
            result = null;
        }

        return result;
    }

    /**
     * The reply's JSON text is URL-encoded as UTF-8 and passed as the only element of a JSON
     * array. Separator characters are then removed and '+' turned back into spaces. {"a":"b c"}
     * becomes javascript:cb(["%7B%22a%22%3A%22b c%22%7D"]). A literal '+' in the data was encoded
     * as %2B, so only encoder-made pluses change, and the spaces come back after the separator
     * removal.
     */
    private String buildJsCall(String callback, Object result) {

        try {
            String val = "";
            JSONArray arr = new JSONArray();
            if (result instanceof JSONObject) {
                val = URLEncoder.encode("" + ((JSONObject) result).toString(), "UTF-8");
                arr.put(val);
            } else {
                val = URLEncoder.encode("" + result.toString(), "UTF-8");
                arr.put(val);
            }

            String data = String.format("javascript:%s(%s)", callback, arr.toString());
            // Separators are stripped before '+' becomes ' ', so the spaces restored here survive.
            return data.replaceAll("\\p{Z}", "").trim().replace("+", " ");
        } catch (UnsupportedEncodingException e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
        }

        return "";
    }

    /**
     * runOnUiThread runs the runnable at once when called on the UI thread and posts it otherwise,
     * so handlers can call this from any thread, including RemoveTask.onPostExecute.
     */
    private void dispatchCallback(final String callback, final Object result) {
        activity.runOnUiThread(new LoadScriptRunnable(this, callback, result));
    }

    /**
     * A toast whose view is the alert dialog layout with its button row hidden, shown centered
     * vertically.
     */
    public class CenteredToast extends Toast {

        public CenteredToast(Context context) {
            super(context);
        }

        public void showMessage(String msg, int duration) {
            LayoutInflater inflater = (LayoutInflater) NoteBridge.this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_alert, null);
            View buttonLayout = layout.findViewById(R.id.btn_layout);
            buttonLayout.setVisibility(View.GONE);
            TextView text = (TextView) layout.findViewById(R.id.textview_message);
            text.setText(msg);
            configureToast(CenteredToast.this, layout, duration);
        }

        private void configureToast(Toast toast, View layout, int duration) {
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Receives the outcome of showConfirmDialog: onConfirm for the positive button and onCancel
     * for the negative one.
     */
    public interface ChoiceCallback {
        public void onConfirm();

        public void onCancel();
    }

    /**
     * One note row gathered before it is turned into JSON. type is "new" when the note text is
     * empty and "old" otherwise; files holds the absolute attachment paths.
     */
    public class NoteItem {

        public ArrayList<String> files;
        public String type = "";
        public String project = "";
        public String title = "";
        public String note = "";
        public String date = "";

        public NoteItem() {
            files = new ArrayList<String>();
            files.clear();

        }
    }

    // 지정한 프로젝트들의 첫 번째 jik 첨부 파일을 찾는다 (0: 아이디, 1: 경로, 2: 제목)
    private HashMap<Integer, HashMap<Integer, String>> getJikPaths(ArrayList<String> projects) {
        HashMap<Integer, HashMap<Integer, String>> jikPaths = new HashMap<Integer, HashMap<Integer, String>>();
        String userId = userSession.getRawUserId();

        Uri rootUri = SmartEduViewerContract.Annotation.buildBookUuid(userId, bookUuid);
        StringBuilder selection = new StringBuilder();
        selection.append("anno_type= 'note'");
        selection.append(" AND ");
        selection.append("action<> 'DELETE'");
        selection.append(" AND ");
        selection.append("anno_id in ( ");
        StringBuilder placeholders = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<String>();
        for (String annoId : projects) {
            placeholders.append("?,");
            selectionArgs.add(annoId);
        }
        // Removes the trailing comma from the last "?,".
        placeholders.deleteCharAt(placeholders.length() - 1);
        selection.append(placeholders.toString());
        selection.append(")");
        AppLog.debugTagged("jdoe", "getJikPaths 조회 조건 : " + selection.toString());

        String[] projection = new String[]{
                "anno_id",      // 0
                "anno_title",   // 1
                "anno_text",    // 2
                "modified"      // 3
        };
        // Changes the field itself, so from now on bookFolder ends with "/" and attachment paths
        // can be appended to it directly.
        if (bookFolder.lastIndexOf('/') != bookFolder.length() - 1) {
            bookFolder = bookFolder + "/";
        }

        Cursor annoCursor = this.fragment.getActivity().getContentResolver().query(rootUri, projection, selection.toString(), selectionArgs.toArray(new String[0]), null);

        while (annoCursor.moveToNext()) {
            String annoId = annoCursor.getString(0);
            String annoTitle = annoCursor.getString(1);
            annoCursor.getString(2);
            annoCursor.getString(3);

            Uri attachUri = SmartEduViewerContract.AnnoAttachment.buildAnnoId(userId, bookUuid, annoId);
            Cursor attachCursor = this.fragment.getActivity().getContentResolver().query(attachUri, null, null, null, null);
            AppLog.debugTagged("jdoe", "roop 1 getJikPaths ================== " + annoId + " / " + attachCursor.getCount());

            while (attachCursor.moveToNext()) {
                // The value in column 5 of the attachment row is appended to bookFolder to form
                // the full path.
                String filePath = bookFolder + attachCursor.getString(5);
                AppLog.debugTagged("jdoe", "roop 2 getJikPaths filePath ================== " + filePath);
                // Takes the text after the last dot and lowercases it, so ".JIK" files match as
                // well.
                String ext = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
                if (!ext.equals("jik") && !ext.equals("JIK")) {
                    continue;
                }
                HashMap<Integer, String> jikPath = new HashMap<Integer, String>();
                jikPath.put(0, annoId);
                jikPath.put(1, filePath);
                jikPath.put(2, annoTitle);
                AppLog.debugTagged("jdoe", "roop 3 getJikPaths ================== " + annoId);
                // Using the current size as the key gives consecutive keys from 0.
                jikPaths.put(jikPaths.size(), jikPath);
                // Stops at the first jik file, so each note contributes at most one entry.
                break;
            }
            attachCursor.close();
        }
        annoCursor.close();

        return jikPaths;
    }

    /**
     * Adds each note's jik path to a ProjectExporter2 working in makeJikWorkPath and
     * renameJikPath, with a non-empty title replacing the note's own. The callback receives the
     * result and sends the reply.
     */
    private void exportNotesAsJik(ArrayList<String> projects, String title, ProjectExporter2.ExportListener callback) {
        ProjectExporter2 exporter = new ProjectExporter2(makeJikWorkPath, renameJikPath);
        HashMap<Integer, HashMap<Integer, String>> jikPaths = getJikPaths(projects);
        for (Integer key : jikPaths.keySet()) {
            HashMap<Integer, String> jikPath = jikPaths.get(key.intValue());
            String annoId = jikPath.get(0);
            exporter.addItem(jikPath.get(Integer.valueOf(1)), !title.isEmpty() ? title : jikPath.get(Integer.valueOf(2)));
        }
        exporter.execute(callback);
    }

    /**
     * Queries every live note of the book and keeps the row whose anno_id equals project. The
     * reply is {"response":{type,project,title,note,date,files}}; if no row matches, it is an
     * empty object with no "response" key.
     */
    private JSONObject buildProjectNoteResponse(String project) {
        String userId = userSession.getRawUserId();

        Uri rootUri = SmartEduViewerContract.Annotation.buildBookUuid(userId, bookUuid);
        String selection = "anno_type=? AND action<> ?";
        String[] selectionArgs = new String[]{
                "note",
                "DELETE"
        };


        String[] projection = new String[]{
                "anno_id",      // 0
                "anno_title",   // 1
                "anno_text",    // 2
                "modified"      // 3
        };
        if (bookFolder.lastIndexOf('/') != bookFolder.length() - 1) {
            bookFolder = bookFolder + "/";
        }

        Cursor annoCursor = this.fragment.getActivity().getContentResolver().query(rootUri, projection, selection, selectionArgs, null);


        ArrayList<NoteItem> notes = new ArrayList<NoteItem>();

        while (annoCursor.moveToNext()) {

            String annoId = annoCursor.getString(0);      // 0
            String annoTitle = annoCursor.getString(1);    // 1
            String annoText = annoCursor.getString(2);     // 2
            String annoModified = annoCursor.getString(3);      // 3
            AppLog.debugTagged("jdoe", "저장 조회 확인 프로젝트 아이디 : " + annoId + "  /  " + project);


            if (annoId.equals(project)) {
                NoteItem note = new NoteItem();

                if (annoText.isEmpty()) {
                    note.type = "new";
                } else {
                    note.type = "old";
                }
                note.note = annoText;
                note.project = annoId;
                note.title = annoTitle;
                note.date = parseDate(annoModified);


                Uri attachUri = SmartEduViewerContract.AnnoAttachment.buildAnnoId(userId, bookUuid, annoId);
                Cursor attachCursor = this.fragment.getActivity().getContentResolver().query(attachUri, null, null, null, null);


                while (attachCursor.moveToNext()) {
                    String filePath = bookFolder + attachCursor.getString(5);
                    note.files.add(filePath);
                }
                attachCursor.close();

                notes.add(note);

            }
        }
        annoCursor.close();


        JSONObject response = null;
        try {
            response = new JSONObject();

            for (NoteItem it : notes) {
                JSONObject result = new JSONObject();
                result.put("type", it.type);
                result.put("project", it.project);
                result.put("title", it.title);
                result.put("note", it.note);
                result.put("date", it.date);

                JSONArray files = new JSONArray();
                for (int i = 0; i < it.files.size(); i++) {
                    files.put(it.files.get(i));
                }

                result.put("files", files);
                // Put inside the loop, so if more than one row matched, the last one replaces the
                // earlier ones.
                response.put("response", result);
            }


        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
            response = null;
        }

        return response;
    }

    /**
     * Lists every live note of the book as an array under "response", with dates shifted by
     * parseDate and attachment paths made absolute with bookFolder.
     */
    private JSONObject buildNoteListResponse() {

        String userId = userSession.getRawUserId();

        Uri rootUri = SmartEduViewerContract.Annotation.buildBookUuid(userId, bookUuid);

        String selection = "anno_type=? AND action<> ?";
        String[] selectionArgs = new String[]{
                "note",
                "DELETE"
        };


        String[] projection = new String[]{
                "anno_id",      // 0
                "anno_title",   // 1
                "anno_text",    // 2
                "modified"      // 3
        };
        if (bookFolder.lastIndexOf('/') != bookFolder.length() - 1) {
            bookFolder = bookFolder + "/";
        }

        Cursor annoCursor = this.fragment.getActivity().getContentResolver().query(rootUri, projection, selection, selectionArgs, null);


        ArrayList<NoteItem> notes = new ArrayList<NoteItem>();

        while (annoCursor.moveToNext()) {
            String annoId = annoCursor.getString(0);      // 0
            String annoTitle = annoCursor.getString(1);    // 1
            String annoText = annoCursor.getString(2);     // 2
            String annoModified = annoCursor.getString(3);      // 3
            NoteItem note = new NoteItem();

            // Null text is treated like empty text, so such a note counts as "new" and its note
            // field is "".
            if (annoText == null || annoText.isEmpty()) {
                note.type = "new";

                note.note = "";
            } else {
                note.type = "old";
                note.note = annoText;

            }


            note.project = annoId;
            note.title = annoTitle;

            note.date = parseDate(annoModified);


            Uri attachUri = SmartEduViewerContract.AnnoAttachment.buildAnnoId(userId, bookUuid, annoId);
            Cursor attachCursor = this.fragment.getActivity().getContentResolver().query(attachUri, null, null, null, null);


            while (attachCursor.moveToNext()) {
                String filePath = bookFolder + attachCursor.getString(5);
                note.files.add(filePath);
            }
            attachCursor.close();

            notes.add(note);
            AppLog.debugTagged("jdoe", "불러오기 데이터 확인  : " + note.title + "  " + note.type);
            AppLog.debugTagged("jdoe", "불러오기 파일확인 :   " + note.files);
            // 첨부 파일이 없는 새 노트는 목록에서 뺀다
            if (note.type.equals("new")) {
                AppLog.debugTagged("jdoe", "=============> case1 " + note.title);
                if (note.files.size() <= 0) {
                    AppLog.debugTagged("jdoe", "=============> case2 " + note.title);
                    // NoteItem does not override equals, so remove deletes this exact instance,
                    // the one just added.
                    notes.remove(note);
                }
            }

        }
        annoCursor.close();


        JSONObject response = null;
        try {
            response = new JSONObject();

            JSONArray res = new JSONArray();
            for (NoteItem it : notes) {
                JSONObject result = new JSONObject();
                result.put("type", it.type);
                result.put("project", it.project);
                result.put("title", it.title);
                result.put("note", it.note);
                result.put("date", it.date);

                JSONArray files = new JSONArray();
                for (int i = 0; i < it.files.size(); i++) {
                    files.put(it.files.get(i));
                }

                result.put("files", files);

                res.put(result);
            }
            response.put("response", res);

        } catch (Exception e) {
            AppLog.logErrorException("jdoe", e.getMessage(), e);
            response = null;
        }

        return response;
    }

    /**
     * Sends the same note list that handleGetOpenInformation sends for non-image requests.
     */
    public void handleGetProjectList(ApiData api) {

        GetProjectList getProjectList = (GetProjectList) api.parameterCls;
        dispatchCallback(api.callBack, buildNoteListResponse());
    }

    /**
     * Replies only when accept contains "epub". The old path is kept only if it is an existing
     * directory. When saveMode is "true" in any case, it is replaced: note folder "/n", project
     * "p1" and no default name give "/n/p1/default.epub".
     */
    public void handleGetPublishInformation(ApiData api) {
        GetPublishInformation getPublishInformation = (GetPublishInformation) api.parameterCls;
        String accept = getPublishInformation.config.accept;
        accept = accept.toLowerCase();
        String old = getPublishInformation.config.old;
        String project = getPublishInformation.config.project;
        String saveMode = getPublishInformation.config.saveMode.toLowerCase();

        String projectStorage = storage.getNoteDir(bookUuid).getAbsolutePath();
        String projectPath = projectStorage + File.separator + project;

        if (accept.matches(".*epub.*")) {

            String saveFileName = "";
            if (!getPublishInformation.config.defaultSaveName.isEmpty()) {
                saveFileName = getPublishInformation.config.defaultSaveName;
            } else {
                saveFileName = "default.epub";
            }
            if (!new File(old).isDirectory()) {
                old = "";
            }
            if (saveMode.equals("true")) {
                old = projectPath + "/" + saveFileName;
            }

            clearParams();
            putParam("path", old);
            dispatchCallback(api.callBack, buildResponse());
        }
    }

    /**
     * Same rules as handleGetPublishInformation for requests whose accept contains "jik", with
     * "default.jik" as the fallback file name.
     */
    public void handleGetSaveAsInformation(ApiData api) {
        GetSaveAsInformation getSaveAsInformation = (GetSaveAsInformation) api.parameterCls;
        String accept = getSaveAsInformation.config.accept;
        accept = accept.toLowerCase();
        String old = getSaveAsInformation.config.old;
        String project = getSaveAsInformation.config.project;
        String saveMode = getSaveAsInformation.config.saveMode.toLowerCase();

        String projectStorage = storage.getNoteDir(bookUuid).getAbsolutePath();
        String projectPath = projectStorage + File.separator + project;

        if (accept.matches(".*jik.*")) {

            String saveFileName = "";
            if (!getSaveAsInformation.config.defaultSaveName.isEmpty()) {
                saveFileName = getSaveAsInformation.config.defaultSaveName;
            } else {
                saveFileName = "default.jik";
            }
            if (!new File(old).isDirectory()) {
                old = "";
            }
            if (saveMode.equals("true")) {
                old = projectPath + "/" + saveFileName;
            }

            clearParams();
            putParam("path", old);
            dispatchCallback(api.callBack, buildResponse());


        }
    }

    /**
     * Nothing is removed here; the confirmation dialog's choice goes to a ProjectRemoveCallback
     * holding the request and its parameters.
     */
    public void handleRemoveProject(ApiData api) {
        RemoveProject removeProject = (RemoveProject) api.parameterCls;
        showConfirmDialog("알림", "노트를 삭제하겠습니까?", new ProjectRemoveCallback(this, api, removeProject));
    }

    /**
     * Deletes notes one by one off the UI thread while a progress dialog shows "(n/total)", then
     * replies with a map of note id to whether deleteNote found and removed it.
     */
    class RemoveTask extends AsyncTask<Integer, Integer, Void> {

        public ArrayList<String> projects;
        public ApiData api;
        public Activity activity;
        /**
         * Filled only in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible there.
         */
        private final Map<String, Object> removed = new HashMap<String, Object>();

        public RemoveTask(ApiData api, ArrayList<String> projects) {
            super();
            this.projects = projects;
            this.api = api;
            this.activity = getFragment(NoteBridge.this).getActivity();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Shows "(1/N)" before the first deletion starts, so the dialog is up while the first
            // note is processed.
            String msg = activity.getString(R.string.note_remove_msg) + " (1/" + projects.size() + ")";
            ViewerProgressDialog.showProgress(activity, -1, msg);
        }

        @Override
        public Void doInBackground(Integer... unused) {

            int cnt = 0;

            for (String annoId : projects) {
                boolean result;

                result = deleteNote(annoId);

                if (result) {
                    // Only notes that deleteNote found also have their folder under the note
                    // directory removed here.
                    FileUtil.deleteAll(storage.getNoteDir(bookUuid).getAbsolutePath() + File.separator + annoId);
                    result = true;
                } else {
                    result = false;
                }

                removed.put(annoId, result);
                cnt++;
                // The progress count is sent after each note, so the dialog goes from 1/N up to
                // N/N.
                publishProgress(cnt);


            }

            return null;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            String msg = activity.getString(R.string.note_remove_msg) + " (" + progress[0] + "/" + projects.size() + ")";
            ViewerProgressDialog.showProgress(activity, -1, msg);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            ViewerProgressDialog.dismissProgress();
            // Replaces any pending params with the results, so two notes give
            // {"response":{"p1":true,"p2":false}} and an empty list gives {"response":""}.
            clearParams();
            params.putAll(removed);
            dispatchCallback(api.callBack, buildResponse());
        }

    }


    /**
     * Opens link.href with ACTION_VIEW in whatever activity handles it; no reply is sent to the
     * page.
     */
    public void handleLink(ApiData api) {
        AppLog.debugTagged("jdoe", "링크 호출 ====== case 1");
        Link link = (Link) api.parameterCls;

        AppLog.debugTagged("jdoe", "링크 호출 ====== case 2");
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link.href));
        fragment.getActivity().startActivity(i);
    }

    /**
     * For each listed project it reads the note row and adds every attachment ending in "epub" to
     * one NoteEpubExporter, along with the note's id, title and raw modified time.
     * ProjectTaskListener receives the export result. With an empty project list, nothing is
     * exported and no reply is sent.
     */
    public void handleExportNoteEpub(ApiData api) {


        String userId = userSession.getRawUserId();
        ExportNoteEpub exportNoteEpub = (ExportNoteEpub) api.parameterCls;

        if (!exportNoteEpub.projects.isEmpty()) {
            BookshelfItem item = annotationStore.getBookshelfByLibrary(userSession.getLibrary().getId());
            FragmentActivity a = fragment.getActivity();
            NoteEpubExporter exporter = new NoteEpubExporter(a, storage, annotationStore, exportEpubPath, bookType, bookUuid, item);
            for (String annoId : exportNoteEpub.projects) {

                Uri annoUri = SmartEduViewerContract.Annotation.buildAnnoId(userId, bookUuid, annoId);
                String annoSelection = "anno_type=? AND action<> ?";
                String[] annoSelectionArgs = new String[]{
                        "note",
                        "DELETE"
                };

                String[] annoProjection = new String[]{
                        "anno_id",      // 0
                        "anno_title",   // 1
                        "anno_text",    // 2
                        "modified"      // 3
                };
                if (bookFolder.lastIndexOf('/') != bookFolder.length() - 1) {
                    bookFolder = bookFolder + "/";
                }

                Cursor annoCursor = this.fragment.getActivity().getContentResolver().query(annoUri, annoProjection, annoSelection, annoSelectionArgs, null);


                while (annoCursor.moveToNext()) {
                    String annoId2 = annoCursor.getString(0);      // 0
                    String annoTitle2 = annoCursor.getString(1);    // 1
                    annoCursor.getString(2);     // 2
                    String annoModified2 = annoCursor.getString(3);      // 3


                    Uri attachUri2 = SmartEduViewerContract.AnnoAttachment.buildAnnoId(userId, bookUuid, annoId2);
                    Cursor attachCursor2 = this.fragment.getActivity().getContentResolver().query(attachUri2, null, null, null, null);


                    while (attachCursor2.moveToNext()) {
                        String filePath = bookFolder + attachCursor2.getString(5);
                        // The check is case-sensitive, so a path ending in "EPUB" is not exported.
                        if (filePath.endsWith("epub")) {
                            exporter.addItem(annoId2, filePath, annoTitle2, annoModified2);
                        }
                    }
                    attachCursor2.close();
                }
                annoCursor.close();


            }

            exporter.startExport(new ProjectTaskListener(this, api));
        }
    }

    /**
     * This and the static methods below let code that holds a bridge reference, such as the
     * listeners and tasks created with this, reach its private helpers and fields.
     */
    public static void addParam(NoteBridge bridge, String key, Object value) {
        bridge.params.put(key, value);
    }

    /**
     * Same as dispatchCallback: the script runs on the bridge's activity UI thread.
     */
    public static void postCallback(NoteBridge bridge, String callback, Object result) {
        bridge.activity.runOnUiThread(new LoadScriptRunnable(bridge, callback, result));
    }

    public static void resetParams(NoteBridge bridge) {
        bridge.params.clear();
    }

    public static Fragment getFragment(NoteBridge bridge) {
        return bridge.fragment;
    }

    /**
     * Calls saveNoteAnnotation, with its attachment rebuild and static AnnotationTable reset.
     */
    public static JSONArray saveNote(NoteBridge bridge, String annoId, String annoTitle, String filePath) {
        return bridge.saveNoteAnnotation(annoId, annoTitle, filePath);
    }

    public static JSONObject errorResponse(NoteBridge bridge, String errorMsg) {
        return bridge.buildErrorResponse(errorMsg);
    }

    public static String getAppRoot(NoteBridge bridge) {
        return bridge.appRoot;
    }

    public static String jsCall(NoteBridge bridge, String callback, Object result) {
        return bridge.buildJsCall(callback, result);
    }

    /**
     * Calls deleteNote: returns false without changing anything when no live note row exists.
     */
    public static boolean removeNote(NoteBridge bridge, String annoId) {
        return bridge.deleteNote(annoId);
    }

    public static String getMergePath(NoteBridge bridge) {
        return bridge.mergePath;
    }

    public static String getOpenCallback(NoteBridge bridge) {
        return bridge.openCallback;
    }

    public static NoteEditorView getEditorView(NoteBridge bridge) {
        return bridge.editorView;
    }

    public static JSONObject responseOf(NoteBridge bridge) {
        return bridge.buildResponse();
    }

    public static String getBookUuid(NoteBridge bridge) {
        return bridge.bookUuid;
    }

    public static AppManager getUserSession(NoteBridge bridge) {
        return bridge.userSession;
    }

    public static String getBookFolder(NoteBridge bridge) {
        return bridge.bookFolder;
    }

}
