/*
 * Keeps a BrowserDialogFragment's controls in step with its web view. The progress bar shows
 * during a load and hides when the load finishes. The back and forward buttons are marked selected
 * when history exists in that direction, and the search field shows each URL the page navigates
 * to.
 */
package kr.or.welrafen.dt2018.popup;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.AppLog;

public class NoteWebViewClient extends WebViewClient {
    public final BrowserDialogFragment owner;

    public NoteWebViewClient(BrowserDialogFragment browserPopupFragment) {
        super();
        this.owner=browserPopupFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BrowserDialogFragment.getProgressBar(this.owner).setVisibility(View.GONE);
        // Selected state is rechecked at both page start and finish, so it reflects the history
        // after each load.
        this.owner.historyBackButton.setSelected(BrowserDialogFragment.getWebView(this.owner).canGoBack());
        this.owner.historyNextButton.setSelected(BrowserDialogFragment.getWebView(this.owner).canGoForward());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        BrowserDialogFragment.getProgressBar(this.owner).setVisibility(View.VISIBLE);
        this.owner.historyBackButton.setSelected(BrowserDialogFragment.getWebView(this.owner).canGoBack());
        this.owner.historyNextButton.setSelected(BrowserDialogFragment.getWebView(this.owner).canGoForward());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.infoTagged("", "shouldOverrideUrlLoading(): " + url);
        this.owner.searchEdit.setText(url);
        // Returning the base result leaves loading to the WebView itself; this override only
        // records the URL in the search field.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
