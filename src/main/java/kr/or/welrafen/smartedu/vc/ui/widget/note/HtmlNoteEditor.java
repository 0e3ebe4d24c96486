/*
 * Hosts a local HTML note editor page in a WebView and exchanges commands with its script in both
 * directions. Java calls script functions by loading javascript: URLs whose quoted arguments are
 * escaped by jsArg. These calls are either fire-and-forget (callJsCmd, callJsCmdWithArgs) or block
 * for a reply (callSyncJsCmd). The page answers through the JsBridge object: replies go to
 * onJsReturn, which fills responseCmd and responseParam for the waiting caller. Events go to
 * onJsNotify, which dispatches by command code to handlers that parse the note JSON and post a
 * Runnable, so listener calls run on the UI thread.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;
import app.ui.search.editor.ViewportTask;
import app.ui.search.editor.ReloadTask;
import app.ui.search.editor.RefreshTask;
import app.ui.search.editor.SyncTask;

/**
 * Messages in both directions are JSON objects carrying SOURCE, CMD_CODE and an optional PARAM.
 * Only messages whose SOURCE equals SOURCE_ID are acted on; the page receives command codes as
 * script function names.
 */
public class HtmlNoteEditor extends WebView {
    public static final String LOG_TAG = "HtmlNoteEditor";

    public static final String EDITOR_PAGE_URL = "file:///android_asset/SmartEditor/IN3HtmlNoteEditor.html";

    public static final String JS_BRIDGE_NAME = "IN3JSBridge";

    public static final String SOURCE_ID = "#IN3_HTML_NOTE_EDITOR#";

    public static final String KEY_SOURCE = "SOURCE";

    public static final String KEY_CMD_CODE = "CMD_CODE";

    public static final String KEY_PARAM = "PARAM";

    public static final String KEY_ID = "id";

    public static final String KEY_TITLE = "title";

    public static final String KEY_NOTE = "note";

    public static final String KEY_IMAGE_LIST = "imageList";

    public static final String KEY_DATE = "date";

    public static final String KEY_SRC = "src";

    public static final String KEY_URL = "url";

    public static final String CMD_INIT_CONFIGURATION = "IN3_InitConfiguration";

    public static final String CMD_SCRIPT_LOAD_COMPLETED = "IN3_ScriptLoadCompleted";

    public static final String CMD_INIT_NOTE_LIST = "IN3_InitNoteList";

    public static final String CMD_ADD_IMAGE = "IN3_AddImage";

    public static final String CMD_GET_IMAGE_LIST = "IN3_GetImageList";

    public static final String CMD_GET_HTML_TO_SHARE = "IN3_GetHtmlToShare";

    public static final String CMD_GET_CURR_NOTE = "IN3_GetCurrNote";

    public static final String CMD_CREATE_NOTE = "IN3_NewNote";

    public static final String CMD_DELETE_CURR_NOTE = "IN3_DeleteCurrNote";

    public static final String CMD_RESIZE_NOTE_WINDOW = "IN3_ResizeNoteWindow";

    public static final String CMD_CLOSE_NOTE_EDITOR = "IN3_CloseNoteEditor";

    public static final String CMD_ADD_IMAGE_BUTTON_SELECTED = "IN3_OnAddImageButtonSelected";
    public static final String CMD_CALLBACK_NOTE_MODIFIED = "IN3_CallbackNoteModified";
    public static final String CMD_ITEM_SELECTED = "IN3HtmlNoteEditorNoteListView_OnItemSelected";
    public static final String CMD_COMMUNITY_BUTTON_SELECTED = "IN3_OnCommunityButtonSelected";
    public static final String CMD_NEW_BUTTON_CLICKED = "IN3_OnNewButtonClicked";
    public static final String CMD_NEW_NOTE_EVENT = "IN3_OnNewNote";
    public static final String CMD_DELETE_CLICKED = "IN3_OnDeleteClicked";
    public static final String CMD_CALLBACK_NOTE_DELETED = "IN3_CallbackNoteDeleted";
    public static final String CMD_FOCUS_CALLBACK = "IN3_FocusCallback";
    public static final String CMD_SHOW_WARNING_DIALOG = "IN3_ShowWarningDialog";

    /**
     * Whole reply object (SOURCE, CMD_CODE and PARAM) last written by onJsReturn. Read and reset
     * only while holding this editor's monitor.
     */
    public JSONObject responseParam;

    /**
     * Command code of the last reply; callSyncJsCmd compares it against the command it sent to
     * know when its own answer has arrived.
     */
    public String responseCmd;

    /**
     * May be null; every Runnable below checks it when it runs, so a listener set or cleared after
     * an event was posted still decides who is called.
     */
    public EditorEventListener editorListener;

    /**
     * Sent to the page as basePath by sendConfiguration, so it has to be set through loadEditor
     * before the page asks for configuration.
     */
    public String basePath;

    /**
     * Callbacks are invoked on the UI thread, because the editor posts a Runnable rather than
     * calling them from the script bridge thread.
     */
    public interface EditorEventListener {
        public void onInitConfiguration(HtmlNoteEditor sender);

        public void onAddImage(HtmlNoteEditor sender, NoteData noteData);

        public void onNoteModified(HtmlNoteEditor sender, NoteData newNote);

        public void onItemSelected(HtmlNoteEditor sender, NoteData selNote);

        public void onCommunityButtonSelected(HtmlNoteEditor sender, NoteData selectedNote);

        public void onNewButtonClicked(HtmlNoteEditor sender);

        public void onDeleteClicked(HtmlNoteEditor sender);

        public void onNoteDeleted(HtmlNoteEditor sender, NoteData deletedNote);

        public void onNewNote(HtmlNoteEditor sender);

        public void onFocusChanged(String noteId);
    }

    /**
     * Plain holder filled by parseNote; any field whose key is absent from the JSON stays null.
     */
    public static class NoteData {
        public String noteId;
        public String title;
        public String content;
        public String noteDate;
        public List<ImageItem> imageList;
    }

    /**
     * Equality is by src only, and an ImageItem also equals a String that matches its src. For
     * example, an item with src "a.png" equals both "a.png" and another item with that src
     * whatever its url.
     */
    public static class ImageItem {
        public String src;
        public String url;

        @Override
        public boolean equals(Object o) {
            if (o instanceof ImageItem) {
                if (((ImageItem) o).src.equals(src)) return true;
            } else if (o instanceof String) {
                String address = String.valueOf(o);
                if (address.equals(src)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each Runnable below captures its argument when it is posted and reads the listener only when
     * it runs.
     */
    private class InitConfigRunnable implements Runnable {

        @Override
        public void run() {
            if (getEditorListener() != null) {
                getEditorListener().onInitConfiguration(
                        HtmlNoteEditor.this);
            }
        }

    }

    private class ItemSelectedRunnable implements Runnable {
        private NoteData noteData;

        public ItemSelectedRunnable(NoteData newNoteData) {
            noteData = newNoteData;
        }

        @Override
        public void run() {
            if (getEditorListener() != null) {
                getEditorListener().onItemSelected(
                        HtmlNoteEditor.this, noteData);
            }
        }

    }

    private class AddImageRunnable implements Runnable {
        private NoteData noteData;

        public AddImageRunnable(NoteData newNoteData) {
            noteData = newNoteData;
        }

        @Override
        public void run() {
            if (getEditorListener() != null) {
                getEditorListener().onAddImage(
                        HtmlNoteEditor.this, noteData);
            }
        }

    }

    private class NoteModifiedRunnable implements Runnable {
        private NoteData noteData;

        public NoteModifiedRunnable(NoteData newNoteData) {
            noteData = newNoteData;
        }

        @Override
        public void run() {
            if (getEditorListener() != null) {
                getEditorListener().onNoteModified(
                        HtmlNoteEditor.this, noteData);
            }
        }

    }

    private class CommunityRunnable implements Runnable {
        private NoteData noteData;

        public CommunityRunnable(NoteData selectedNote) {
            noteData = selectedNote;
        }

        @Override
        public void run() {
            if (getEditorListener() != null) {
                getEditorListener().onCommunityButtonSelected(
                        HtmlNoteEditor.this, noteData);
            }
        }

    }

    private class NoteDeletedRunnable implements Runnable {
        private NoteData noteData;

        public NoteDeletedRunnable(NoteData newNoteData) {
            noteData = newNoteData;
        }

        @Override
        public void run() {
            if (getEditorListener() != null) {
                getEditorListener().onNoteDeleted(HtmlNoteEditor.this,
                        noteData);
            }
        }

    }

    private class FocusRunnable implements Runnable {
        private String noteId;

        public FocusRunnable(String newNoteId) {
            noteId = newNoteId;
        }

        @Override
        public void run() {
            if (getEditorListener() != null) {
                getEditorListener().onFocusChanged(noteId);
            }
        }

    }

    /**
     * Call once before using the other commands. The bridge must be registered by setupWebView
     * before loadUrl, because an added JavaScript interface becomes visible to the page only on
     * the next page load.
     */
    public void loadEditor(String basePath) {
        this.basePath = basePath;

        setupWebView();
        loadUrl(EDITOR_PAGE_URL);
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * Order matters only in that all of these are in place before loadEditor loads the page.
     */
    private void setupWebView() {
        configureSettings();
        setWebViewClient(new EditorWebViewClient());
        setWebChromeClient(new ConsoleChromeClient());
        addJavascriptInterface(new JsBridge(), JS_BRIDGE_NAME);
    }

    public void setEditorEventListener(EditorEventListener listener) {
        editorListener = listener;
    }

    public EditorEventListener getEditorListener() {
        return editorListener;
    }

    /**
     * Static accessor that lets other classes reach the listener of a given editor.
     */
    public static EditorEventListener getEditorListener(HtmlNoteEditor editor) {
        return editor.editorListener;
    }

    /**
     * Blocks for up to 3000 ms. Returns null on timeout or when the reply has no PARAM, because
     * parseNote receives a null or PARAM-less object in those cases.
     */
    public NoteData getCurrNote() {
        JSONObject noteJson = callSyncJsCmd(CMD_GET_CURR_NOTE, null, 3000);
        return parseNote(noteJson);
    }

    /**
     * Blocks for up to 3000 ms waiting for the page's image list. A timeout leaves imageResp null,
     * and the resulting exception is caught, so the method returns null.
     */
    public ImageItem[] getImageList() {
        JSONObject imageResp = callSyncJsCmd(CMD_GET_IMAGE_LIST,
                null, 3000);
        try {
            JSONArray imageList = imageResp.getJSONArray(KEY_PARAM);
            // An empty list also yields null rather than an empty array, so callers cannot tell
            // "no images" from a failure.
            if (imageList == null || imageList.length() == 0) {
                return null;
            }
            ImageItem[] noteImages = new ImageItem[imageList
                    .length()];
            // Every element must carry both src and url. One missing key throws, and the whole
            // call returns null instead of a partial array.
            for (int i = 0; i < imageList.length(); i++) {
                JSONObject imageJson = imageList.getJSONObject(i);
                if (imageJson != null) {
                    ImageItem image = new ImageItem();
                    image.src = imageJson.getString(KEY_SRC);
                    image.url = imageJson.getString(KEY_URL);
                    noteImages[i] = image;
                }
            }
            return noteImages;
        } catch (JSONException e) {
            AppLog.logDebug("fail to get image array. " + e);
        } catch (Exception e) {
            AppLog.logDebug("fail to get image array. " + e);
        }
        return null;
    }

    /**
     * Builds a JSON array of notes and hands it to the page as one string argument. Conversion
     * errors on one note are logged and that note is left out; the rest are still sent.
     */
    public void setNoteList(List<NoteData> noteList) {
        if (noteList == null) {
            return;
        }
        JSONArray noteArray = new JSONArray();
        for (NoteData note : noteList) {
            // Notes without an id are skipped entirely.
            if (note.noteId == null) {
                continue;
            }
            try {
                JSONObject noteJson = new JSONObject();
                noteJson.put(KEY_ID, note.noteId);
                // Missing title and content are replaced by fixed placeholder texts, and a missing
                // date by the empty string, so the page always receives all four keys.
                noteJson.put(KEY_TITLE, note.title != null ? note.title
                        : "제목 없음.");
                noteJson.put(KEY_NOTE, note.content != null ? note.content
                        : "내용 없음.");
                noteJson.put(KEY_DATE, note.noteDate == null ? "" : note.noteDate);
                // Only the src of each image is sent, as a plain string array; url is not
                // included. An empty or null list omits the imageList key.
                if (note.imageList != null && note.imageList.size() != 0) {
                    JSONArray imageList = new JSONArray();
                    for (ImageItem item : note.imageList) {
                        imageList.put(item.src);
                    }
                    noteJson.put(KEY_IMAGE_LIST, imageList);
                }
                noteArray.put(noteJson);
            } catch (JSONException e) {
                AppLog.logDebug("error occurs while building note list param. " + e);
            } catch (Exception e) {
                AppLog.logDebug("error occurs while building note list param. " + e);
            }
        }

        callJsCmd(CMD_INIT_NOTE_LIST, noteArray.toString());
    }

    /**
     * The flag reaches the script as the text "true" or "false", not a boolean.
     */
    public void newNote(boolean needSave) {
        callJsCmd(CMD_CREATE_NOTE, String.valueOf(needSave));
    }

    public void deleteCurrNote() {
        callJsCmd(CMD_DELETE_CURR_NOTE, null);
    }

    public void addImage(String imgSrc) {
        callJsCmd(CMD_ADD_IMAGE, imgSrc);
    }

    /**
     * Both sizes are passed as quoted strings; for example, 800 by 600 yields
     * IN3_ResizeNoteWindow('800', '600').
     */
    public void resizeNoteWindow(int windowWidth, int windowHeight) {
        callJsCmdWithArgs(CMD_RESIZE_NOTE_WINDOW, String.valueOf(windowWidth),
                String.valueOf(windowHeight));
    }

    public void closeNoteEditor() {
        callJsCmd(CMD_CLOSE_NOTE_EDITOR, null);
    }

    /**
     * Three distinct results: null for a null or empty image list, or when the reply lacks PARAM;
     * "" when the page does not reply within 3000 ms; otherwise the HTML text from PARAM.
     */
    public String getHtmlToShare(List<ImageItem> imageList) {
        if (imageList == null || imageList.size() == 0) {
            return null;
        }
        JSONArray imagePathArray = new JSONArray();
        for (ImageItem imageItem : imageList) {
            // Images missing either src or url are left out of the request rather than failing it.
            if (imageItem.src != null
                    && imageItem.url != null) {
                try {
                    JSONObject imageJson = new JSONObject();
                    imageJson.put(KEY_SRC, imageItem.src);
                    imageJson.put(KEY_URL, imageItem.url);
                    imagePathArray.put(imageJson);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "getHtmlToShare : JSONException");
                } catch (Exception e) {
                    Log.e(LOG_TAG, "getHtmlToShare : Exception");
                }
            }
        }

        JSONObject response = callSyncJsCmd(CMD_GET_HTML_TO_SHARE,
                imagePathArray.toString(), 3000);
        if (response == null) {
            return "";
        }

        try {
            return response.getString(KEY_PARAM);
        } catch (JSONException e) {
            AppLog.logDebug("fail to get coverted HTML body. " + e);
        } catch (Exception e) {
            AppLog.logDebug("fail to get coverted HTML body. " + e);
        }

        return null;

    }

    /**
     * Lint's API-level warning is suppressed for these settings calls; JavaScript and file access
     * are enabled because the editor page and its assets are loaded from file URLs.
     */
    @SuppressLint("NewApi")
    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // Failures from these two settings are logged, and setup continues with the remaining
        // settings.
        try {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        } catch (Exception e) {
            AppLog.logDebug("error occurs while setting up HtmlNoteEditor. " + e);
        }
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Focus in touch mode lets the page's editable content receive the soft keyboard.
        setFocusable(true);
        setFocusableInTouchMode(true);

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
    }

    /**
     * The handlers below are reached from JsBridge on the script bridge thread; post() moves the
     * follow-up work onto the UI thread.
     */
    private void onInitConfiguration() {
        post(new InitConfigRunnable());
    }

    /**
     * Only posts the task; what it does with the editor is defined in that class.
     */
    private void onScriptLoadCompleted() {
        post(new ViewportTask(HtmlNoteEditor.this));
    }

    private void onItemSelected(JSONObject response) {
        NoteData newNote = parseNote(response);
        post(new ItemSelectedRunnable(newNote));
    }

    private void onAddImageButtonSelected(JSONObject response) {
        NoteData noteData = parseNote(response);
        post(new AddImageRunnable(noteData));
    }

    private void onNoteModified(JSONObject response) {
        NoteData sourceNote = parseNote(response);
        post(new NoteModifiedRunnable(sourceNote));
    }

    /**
     * A reply without PARAM posts nothing.
     */
    private void onCommunityButtonSelected(JSONObject response) {
        NoteData selectedNote = parseNote(response);
        if (selectedNote == null) return;

        if (selectedNote.content != null) {
            // Double quotes are backslash-escaped before the listener sees the content. For
            // example, the content say "hi" becomes say \"hi\".
            selectedNote.content = selectedNote.content.replace("\"", "\\\"");
        }
        post(new CommunityRunnable(selectedNote));
    }

    /**
     * These three events post tasks built on this editor instead of calling the listener methods
     * of the same name.
     */
    private void onNewButtonClicked() {
        post(new ReloadTask(HtmlNoteEditor.this));
    }

    private void onNewNote() {
        post(new RefreshTask(HtmlNoteEditor.this));
    }

    private void onDeleteClicked() {
        post(new SyncTask(HtmlNoteEditor.this));
    }

    private void onNoteDeleted(JSONObject response) {
        NoteData newNote = parseNote(response);
        post(new NoteDeletedRunnable(newNote));
    }

    /**
     * The literal keys here are the same as KEY_PARAM and KEY_ID. If either key is missing, or
     * parsing fails, the listener receives an empty string as the note id.
     */
    private void onFocusChanged(JSONObject response) {
        String newNoteId = "";
        try {
            if (response.has("PARAM")) {
                JSONObject json = response.getJSONObject("PARAM");
                if (json.has("id")) {
                    newNoteId = json.getString("id");
                }
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "onFocusChanged : JSONException");
        } catch (Exception e) {
            Log.e(LOG_TAG, "onFocusChanged : Exception");
        }
        post(new FocusRunnable(newNoteId));
    }

    /**
     * Fire-and-forget: loadUrl returns at once, and any result must come back through the bridge.
     * A null param is formatted as the text null, so the script receives the string 'null'.
     */
    private void callJsCmd(String cmdCode, String param) {
        String url = String.format("javascript:%s('%s');", cmdCode, jsArg(param));
        Log.d(LOG_TAG, "callJsCmd] " + url);
        loadUrl(url);
    }

    private void callJsCmdWithArgs(String cmdCode, String firstArg,
            String secondArg) {
        String url = String.format("javascript:%s('%s', '%s');", cmdCode, jsArg(firstArg),
                jsArg(secondArg));
        Log.d(LOG_TAG, "callJsCmd] " + url);
        loadUrl(url);
    }

    /**
     * Blocks the calling thread for up to timeout milliseconds and returns the whole reply object
     * (not just PARAM), or null on timeout. Holding this editor's monitor serialises concurrent
     * synchronous calls. The wait inside releases the monitor so onJsReturn can store the reply.
     */
    private JSONObject callSyncJsCmd(String cmdCode, String param,
            long timeout) {
        synchronized (this) {
            // Clearing the previous reply first stops an earlier answer to the same command from
            // being mistaken for this one.
            responseCmd = "";
            responseParam = null;
            String url = String.format("javascript:%s('%s');", cmdCode, jsArg(param));
            Log.d(LOG_TAG, "callSyncJsCmd] " + url);
            loadUrl(url);
            // With a timeout of 3000 and 100 ms waits, the loop checks for the reply about 30
            // times before giving up.
            long checkpoint = System.currentTimeMillis() + timeout;
            boolean isExceptionOccured = false;
            // Poll until the JS return callback reports this command, or the timeout passes.
            do {
                // Replies to other commands may overwrite the fields meanwhile; they are ignored
                // here, because only a matching command code ends the wait.
                if (cmdCode.equals(responseCmd)) {
                    try {
                        return responseParam;
                    } catch (Exception e) {
                        isExceptionOccured = true;
                    } finally {
                        if (isExceptionOccured) {
                            return null;
                        }
                    }
                }

                try {
                    // No notify is sent by the bridge, so the wait always lasts the full 100 ms
                    // slice. An interrupt is only logged, and polling continues until the
                    // deadline.
                    wait(100);
                } catch (IllegalArgumentException e) {
                    Log.e(LOG_TAG, "callSyncJsCmd : IllegalArgumentException");
                } catch (IllegalMonitorStateException e) {
                    Log.e(LOG_TAG,
                            "callSyncJsCmd : IllegalMonitorStateException");
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, "callSyncJsCmd : InterruptedException");
                } catch (Exception e) {
                    Log.e(LOG_TAG, "callSyncJsCmd : Exception");
                }
            } while (System.currentTimeMillis() <= checkpoint);

            AppLog.logDebug("time out! " + cmdCode + " with " + param);
            return null;
        }
    }

    /**
     * Reads the note from the PARAM object of a bridge message. Returns null when PARAM is absent
     * or argsJson itself is null, since the resulting exception is caught.
     */
    public static NoteData parseNote(JSONObject argsJson){
        try {
            if (!argsJson.has(KEY_PARAM)) {
                return null;
            }
            JSONObject noteJson = argsJson.getJSONObject(KEY_PARAM);

            NoteData newNote = new NoteData();
            if (noteJson.has(KEY_ID)) {
                newNote.noteId = noteJson.getString(KEY_ID);
            }
            if (noteJson.has(KEY_TITLE)) {
                newNote.title = noteJson.getString(KEY_TITLE);
            }
            if (noteJson.has(KEY_NOTE)) {
                newNote.content = noteJson.getString(KEY_NOTE);
            }
            if (noteJson.has(KEY_DATE)) {
                newNote.noteDate = noteJson.getString(KEY_DATE);
            }
            // Image parsing has its own try block, so a bad image list drops only the images and
            // still returns the rest of the note.
            try {
                if (noteJson.has(KEY_IMAGE_LIST)) {
                    JSONArray imageList = noteJson
                            .getJSONArray(KEY_IMAGE_LIST);
                    List<ImageItem> images = new ArrayList<ImageItem>(
                            imageList.length());
                    for (int i = 0; i < imageList.length(); i++) {
                        JSONObject imageJson = imageList.getJSONObject(i);
                        if (imageJson != null) {
                            ImageItem image = new ImageItem();
                            image.src = imageJson.getString(KEY_SRC);
                            image.url = imageJson.getString(KEY_URL);
                            images.add(image);
                        }
                    }
                    // Assigned only after every element is parsed, so a failure part way leaves
                    // imageList null rather than partly filled.
                    newNote.imageList = images;
                }
            } catch (JSONException e) {
                Log.d(LOG_TAG,
                        "error occurs while parsing image list. " + e);
            } catch (Exception e) {
                Log.d(LOG_TAG,
                        "error occurs while parsing image list. " + e);
            }
            return newNote;
        } catch (JSONException e) {
            Log.d(LOG_TAG, "error occurs while parsing json note. " + e);
        } catch (Exception e) {
            Log.d(LOG_TAG, "error occurs while parsing image list. " + e);
        }

        return null;
    }

    /**
     * Exposed to the page under JS_BRIDGE_NAME. Its methods run on a WebView background thread,
     * not the UI thread, which is why results are either stored under the monitor or posted.
     */
    private class JsBridge {

        /**
         * Asynchronous events from the page.
         */
        @JavascriptInterface
        public void onJsNotify(String jsonNotification) {
            Log.d(LOG_TAG, "IN3_JsNotifyCallback] " + jsonNotification);
            try {
                JSONObject jsonData = new JSONObject(jsonNotification);
                String sourceId = jsonData.getString(KEY_SOURCE);
                String cmdCode = jsonData.getString(KEY_CMD_CODE);
                // Both SOURCE and CMD_CODE are read before this check, so a message lacking either
                // key is logged as an error rather than ignored silently.
                if (!SOURCE_ID.equals(sourceId)) {
                    return;
                }
                dispatchJsCmd(cmdCode, jsonData);
            } catch (JSONException e) {
                Log.i(LOG_TAG,
                        "error occurs on JS callback. " + e, e);
            } catch (Exception e) {
                Log.i(LOG_TAG,
                        "error occurs on JS callback. " + e, e);
            }
        }

        /**
         * Replies to commands sent with callSyncJsCmd.
         */
        @JavascriptInterface
        public void onJsReturn(String jsonResponse) {
            Log.d(LOG_TAG, "IN3_JsReturnCallback] " + jsonResponse);
            try {
                JSONObject jsonData = new JSONObject(jsonResponse);
                String sourceId = jsonData.getString(KEY_SOURCE);
                String cmdCode = jsonData.getString(KEY_CMD_CODE);
                if (!SOURCE_ID.equals(sourceId)) {
                    return;
                }

                // Written under the same monitor that callSyncJsCmd waits on, so the waiting loop
                // sees both fields as a consistent pair.
                synchronized (HtmlNoteEditor.this) {
                    responseParam = jsonData;
                    responseCmd = cmdCode;
                }
            } catch (JSONException e) {
                Log.i(LOG_TAG,
                        "error occurs on JS callback. " + e, e);
            } catch (Exception e) {
                Log.i(LOG_TAG,
                        "error occurs on JS callback. " + e, e);
            }
        }

    }

    /**
     * Unknown command codes are ignored without logging.
     */
    private void dispatchJsCmd(String cmdCode, JSONObject argsJson) {
        if (CMD_SCRIPT_LOAD_COMPLETED.equals(cmdCode)) {
            onScriptLoadCompleted();
        } else if (CMD_INIT_CONFIGURATION.equals(cmdCode)) {
            onInitConfiguration();
        } else if (CMD_ADD_IMAGE_BUTTON_SELECTED.equals(cmdCode)) {
            onAddImageButtonSelected(argsJson);
        } else if (CMD_CALLBACK_NOTE_MODIFIED.equals(cmdCode)) {
            onNoteModified(argsJson);
        } else if (CMD_ITEM_SELECTED.equals(cmdCode)) {
            onItemSelected(argsJson);
        } else if (CMD_COMMUNITY_BUTTON_SELECTED.equals(cmdCode)) {
            onCommunityButtonSelected(argsJson);
        } else if (CMD_NEW_BUTTON_CLICKED.equals(cmdCode)) {
            onNewButtonClicked();
        } else if (CMD_NEW_NOTE_EVENT.equals(cmdCode)) {
            onNewNote();
        } else if (CMD_DELETE_CLICKED.equals(cmdCode)) {
            onDeleteClicked();
        } else if (CMD_CALLBACK_NOTE_DELETED.equals(cmdCode)) {
            onNoteDeleted(argsJson);
        } else if (CMD_FOCUS_CALLBACK.equals(cmdCode)) {
            onFocusChanged(argsJson);
        }
    }

    private static String jsArg(String value) {
        return value == null ? null : escapeJs(value).replace("%", "\\u0025");
    }

    public static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\"':
                    sb.append('\\').append(c);
                    break;
                // The single quote is written as a Unicode escape, so it can neither close the
                // single-quoted argument nor need a backslash.
                case '\'':
                    sb.append("\\u").append("0027");
                    break;
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c <= 0x1F || c == 0x2028 || c == 0x2029) {
                        sb.append("\\u").append(String.format("%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Sent in reply to the page's init configuration request, through the public
     * sendConfigurationTo.
     */
    private void sendConfiguration() {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("interfaceType", "ASYNC_BRIDGE");
            paramJson.put("notificationType", "NOTI_BRIDGE");
            // If basePath is null, org.json's put removes the key instead of storing null, so the
            // page receives no basePath at all.
            paramJson.put("basePath", basePath);
            paramJson.put("pathSeparator", "/");
        } catch (JSONException e) {
            Log.d(LOG_TAG, "error occurs while putting config. " + e);
        } catch (Exception e) {
            Log.d(LOG_TAG, "error occurs while putting config. " + e);
        }
        callJsCmd(CMD_INIT_CONFIGURATION, paramJson.toString());
    }

    /**
     * Static entry point so other classes can trigger the private configuration send.
     */
    public static void sendConfigurationTo(HtmlNoteEditor editor) {
        editor.sendConfiguration();
    }

    /**
     * Copies the page's console output into the log together with its source and line.
     */
    private class ConsoleChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(LOG_TAG, consoleMessage.message() + "[" + consoleMessage.sourceId()
                    + ":" + consoleMessage.lineNumber() + "]");
            // Returning true marks the message as handled.
            return true;
        }

    }

    /**
     * Having any WebViewClient set makes links and navigations load inside this view instead of
     * being handed to another app.
     */
    private class EditorWebViewClient extends WebViewClient {
    }

    /**
     * Constructing the view does not load the editor; loadEditor must be called afterwards.
     */
    public HtmlNoteEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HtmlNoteEditor(Context context) {
        this(context, null, 0);
    }

    public HtmlNoteEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
