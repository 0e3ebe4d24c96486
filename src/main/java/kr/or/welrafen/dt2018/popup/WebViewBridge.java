/*
 * Bridge callbacks for a NotePopupView: progress counts go to its size listener when one is set,
 * and each ready script string is loaded into its note WebView.
 */
package kr.or.welrafen.dt2018.popup;

import app.note.bridge.NoteJsBridge;

public class WebViewBridge implements NoteJsBridge.WebCallback {
    public final NotePopupView page;

    public WebViewBridge(NotePopupView page) {
        this.page = page;
    }

    @Override
    public void onProgress(int progress, int total) {
        if (NotePopupView.getSizeListener(page) != null) {
            NotePopupView.getSizeListener(page).onResize(progress, total);
        }
    }

    @Override
    public void onScriptReady(String s) {
        NotePopupView.getNoteWebView(page).loadUrl(s);
    }
}
