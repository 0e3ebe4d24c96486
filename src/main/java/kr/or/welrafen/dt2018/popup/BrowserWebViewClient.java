package kr.or.welrafen.dt2018.popup;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.AppLog;

/**
 * 00) BrowserWebViewClient 설명:
 *
 * 페이지 로딩 상태에 따라 진행 표시와 전/후 이동 버튼을 갱신하고,
 * 이동할 주소를 검색창에 표시한다.
 *
 */
public class BrowserWebViewClient extends WebViewClient {

    public final FloatingBrowserView owner;

    public BrowserWebViewClient(FloatingBrowserView owner) { this.owner = owner; }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // 로딩 중임을 표시하기 위해 ProgressBar 를 보이도록 한다.
        FloatingBrowserView.getProgressBar(owner).setVisibility(View.VISIBLE);

        // webView.canGoBack() 과 webView.canGoForward(), 상황에 따라 전/후 이동 버튼을 활성/비활성 처리한다.
        owner.historyBackButton.setSelected(FloatingBrowserView.getWebView(owner).canGoBack());
        owner.historyNextButton.setSelected(FloatingBrowserView.getWebView(owner).canGoForward());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // 로딩이 끝났으므로 ProgressBar 를 숨긴다.
        FloatingBrowserView.getProgressBar(owner).setVisibility(View.GONE);

        // webView.canGoBack() 과 webView.canGoForward(), 상황에 따라 전/후 이동 버튼을 활성/비활성 처리한다.
        owner.historyBackButton.setSelected(FloatingBrowserView.getWebView(owner).canGoBack());
        owner.historyNextButton.setSelected(FloatingBrowserView.getWebView(owner).canGoForward());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.infoTagged("", "shouldOverrideUrlLoading(): " + url);

        owner.searchEdit.setText(url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
