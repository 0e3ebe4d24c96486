/*
 * Key listener that makes the back key step back through the notice web view's history instead of
 * leaving the screen.
 */
package app.setting;

import android.view.KeyEvent;
import android.view.View;

public class BackKeyListener implements View.OnKeyListener {
    public final NoticeBrowserFragment fragment;

    public BackKeyListener(NoticeBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event is consumed, and only when the web view has history; returning
        // false otherwise lets the fragment or activity handle back as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                && NoticeBrowserFragment.getWebView(fragment).canGoBack()) {
            NoticeBrowserFragment.getWebView(fragment).goBack();
            return true;
        } else {
            return false;
        }
    }
}
