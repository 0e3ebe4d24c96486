/*
 * Hands every page load that starts in its WebView to an external ACTION_VIEW activity, then stops
 * the WebView's own load, so the page never opens inside the app.
 */
package kr.or.welrafen.dt2018;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

/**
 * 외부링크로 인식되는 링크들을 처리하기 위한 클래스
 */
public class ExternalLinkWebViewClient extends WebFragment2.CustomWebViewClient {

    public final WebFragment2 fragment;

    public ExternalLinkWebViewClient(WebFragment2 fragment) {
        // CustomWebViewClient is an inner class of WebFragment2, so it needs this
        // enclosing-instance super call.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.getContext().startActivity(intent);
        view.stopLoading();
    }
}
