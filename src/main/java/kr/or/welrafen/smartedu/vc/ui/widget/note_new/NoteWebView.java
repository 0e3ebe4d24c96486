/*
 * A WebView that hosts a note editor page with JavaScript, file access and DOM storage on, and
 * that replaces the text-selection menu with its own paste item. The constructor fills menuItems
 * with a copy and a paste entry keyed by their item ids. setupLongActionMode must run before any
 * paste, because pasting reads the clipboardManager it sets. When the system starts an action
 * mode, startActionMode swaps in an ActionCallback that looks entries up in menuItems; paste
 * escapes the clipboard text into HTML and appends it to the editable element through
 * evaluateJavascript. onMeasure sizes the view from NoteEditorView's static screen dimensions.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.note.webview.NoteEditorView;
import app.note.webview.NoteLongClickListener;
import app.util.AppLog;
import app.util.StringUtils;

import java.util.HashMap;

public class NoteWebView extends WebView {

    public Activity activity;

    /**
     * Set through setActionMode; pasteFromClipboard finishes it, and both paste and
     * onDestroyActionMode reset it to null.
     */
    public ActionMode actionMode;
    public View anchorView;
    public ClipboardManager clipboardManager;

    /**
     * These ids serve both as menu item ids and as keys into menuItems, and onActionItemClicked
     * compares clicked ids against them.
     */
    public final int copyItemId = 10001;
    public final int pasteItemId = 20002;

    public ActionCallback actionCallback;

    /**
     * Filled once in the constructor with one entry per id; the callback reads entries with get,
     * so an id that is not a key yields null.
     */
    public HashMap<Integer, MenuItemEntry> menuItems = new HashMap<>();

    /**
     * Holds the arguments for one Menu.add call together with the action that item performs.
     */
    private class MenuItemEntry {
        public int groupId;
        public int itemId;
        public int order;
        public String title;

        public void setValues(int groupId, int itemId, int order, String title) {
            this.groupId = groupId;
            this.itemId = itemId;
            this.order = order;
            this.title = title;
        }

        public void pasteFromClipboard() {
            AppLog.debugTagged("devlog", "클립보드 붙여넣기");
            // When the clipboard holds no text nothing is inserted and the action mode stays open.
            if (clipboardManager.hasText()) {
                String pasteData =
                        clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                AppLog.debugTagged("devlog", "클립보드 데이터 " + pasteData);
                // Pasted text is plain text, so HTML markup characters are escaped first
                String tempSrc = pasteData.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                // Both \n and \r\n become HTML line breaks, so "a<b\r\nc" is now "a&lt;b<br />c".
                tempSrc = tempSrc.replaceAll("\\r?\\n", "<br />");
                // Keeps runs of spaces from collapsing in HTML: four spaces become " &emsp;
                // &emsp;".
                tempSrc = tempSrc.replace("  ", " &emsp;");
                StringUtils.logWithTag("붙여넣기 넘길 데이터 : ", tempSrc, "devlog");

                // Focuses the element carrying both the texteditor and contenteditable attributes
                // before its HTML is extended.
                evaluateJavascript(
                        "javascript:document.querySelector('[texteditor][contenteditable]').focus()",
                        null);
                // Escape for the single-quoted JavaScript string literal
                String scriptSrc = tempSrc.replace("\\", "\\\\").replace("'", "\\'");
                String resultScript =
                        "javascript:document.querySelector('[texteditor][contenteditable]').innerHTML += '" + scriptSrc + "'";
                // Appends to the element's existing innerHTML instead of inserting at the caret,
                // so the pasted text goes at the end of the content.
                evaluateJavascript(resultScript, null);

                // evaluateJavascript runs the scripts asynchronously, so the menu closes and focus
                // drops without waiting for them.
                actionMode.finish();
                clearFocus();
                actionMode = null;
            }
        }

        public void copyToClipboard() {
            AppLog.debugTagged("devlog", "클립보드 복사");
        }
    }

    public class ActionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            MenuItemEntry pasteEntry = menuItems.get(pasteItemId);
            menu.add(pasteEntry.groupId, pasteEntry.itemId, pasteEntry.order, pasteEntry.title);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Ids other than the two known ones do nothing but are still reported as handled.
            if (item.getItemId() == copyItemId) {
                menuItems.get(copyItemId).copyToClipboard();
            } else if (item.getItemId() == pasteItemId) {
                menuItems.get(pasteItemId).pasteFromClipboard();
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            clearFocus();
            actionMode = null;
        }
    }

    public NoteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocus(View.FOCUS_DOWN);

        menuItems.clear();
        MenuItemEntry pasteEntry = new MenuItemEntry();
        // The paste entry uses Menu.FIRST for group and order and the copy entry uses Menu.NONE;
        // these become the arguments of Menu.add.
        pasteEntry.setValues(Menu.FIRST, pasteItemId, Menu.FIRST, "붙여넣기");

        MenuItemEntry copyEntry = new MenuItemEntry();
        copyEntry.setValues(Menu.NONE, copyItemId, Menu.NONE, "복사");

        menuItems.put(copyItemId, copyEntry);
        menuItems.put(pasteItemId, pasteEntry);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int current_screenWidth;
        int current_screenHeight;

        // The density is truncated to an int, so 1.5 gives a ratio of 1 and 2.75 gives 2.
        int ratio = (int) getResources().getDisplayMetrics().density;

        // Screens larger than 800 by 1280 are halved first: a 1600 by 2560 screen at density 2
        // yields a preferred size of 800*2 by 1280*2, that is 1600 by 2560.
        if (NoteEditorView.screenWidth > 800
                && NoteEditorView.screenHeight > 1280) {
            current_screenWidth = NoteEditorView.screenWidth / 2;
            current_screenHeight = NoteEditorView.screenHeight / 2;
        } else {
            current_screenWidth = NoteEditorView.screenWidth;
            current_screenHeight = NoteEditorView.screenHeight;
        }

        int width = current_screenWidth * ratio;
        int height = current_screenHeight * ratio;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the preferred size (min(1600, 1080) =
        // 1080), and UNSPECIFIED keeps the preferred size.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Stores the activity, obtains the clipboard service from it and installs a long-click
     * listener that is given this view.
     */
    public void setupLongActionMode(Activity activity) {
        this.activity = activity;

        clipboardManager =
                (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        setOnLongClickListener(new NoteLongClickListener(this));
    }

    /**
     * 해당 WebView에서 ActionMode가 실행시킨다.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // With no parent, no action mode is started and null is returned.
        ViewParent parent = getParent();
        if (parent == null) {
            return null;
        }
        // The callback argument is not used; each start creates a new ActionCallback, so the
        // custom menu is what gets shown.
        actionCallback = new ActionCallback();
        return super.startActionMode(actionCallback);
    }

    /**
     * Static helpers that set or read the actionMode and anchorView fields of the given view.
     */
    public static void setActionMode(NoteWebView view, ActionMode mode) {
        view.actionMode = mode;
    }

    public static void setAnchorView(NoteWebView view, View anchor) {
        view.anchorView = anchor;
    }

    public static View getAnchorView(NoteWebView view) {
        return view.anchorView;
    }

}
