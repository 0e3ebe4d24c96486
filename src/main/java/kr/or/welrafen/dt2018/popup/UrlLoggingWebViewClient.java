/*
 * Installed by RecommendDialog as its WebView's client, so each URL that dialog navigates to is
 * written to the app log under an empty tag.
 */
package kr.or.welrafen.dt2018.popup;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.AppLog;

/**
 * Logs every url that is about to be loaded.
 */
public class UrlLoggingWebViewClient extends WebViewClient {

    public final RecommendDialog dialog;

    public UrlLoggingWebViewClient(RecommendDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.infoTagged("", "shouldOverrideUrlLoading(): " + url);
        // Returning the base result, false by default, lets the WebView load the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
