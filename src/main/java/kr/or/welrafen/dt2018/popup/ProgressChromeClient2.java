package kr.or.welrafen.dt2018.popup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 00) ProgressChromeClient2 설명:
 * <p>
 *  WebView 의 페이지 읽기 진행 상태에 따라
 *  화면에 표시된 진행 Bar 의 percent 를 대응되게 조절한다.
 */

public class ProgressChromeClient2 extends WebChromeClient {

    public final FloatingBrowserView owner;

    public ProgressChromeClient2(FloatingBrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        FloatingBrowserView.getProgressBar(owner).setProgress(newProgress);
    }
}
