/*
 * Web view client for the notice browser that, after a page finishes when ParamData arguments were
 * given, sets the fragment's pending flag, which then decides whether later link navigations are
 * blocked.
 */
package app.setting;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ViewerWebViewClient extends WebViewClient {
    public final NoticeBrowserFragment fragment;

    public ViewerWebViewClient(NoticeBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // getArguments() must be non-null here, or the check throws.
        if (fragment.getArguments().containsKey("SmartEduViewer:Key:ParamData")) {
            NoticeBrowserFragment.setLoadPending(fragment, true);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels the web view's own navigation, so once the flag is set, links
        // clicked in the page no longer load.
        return NoticeBrowserFragment.isLoadPending(fragment);
    }
}
