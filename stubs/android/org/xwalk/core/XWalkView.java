/*
 * Stand-in for Crosswalk's XWalkView (org.xwalk.core, served by no registry), used on the legacy
 * (API < 24) path. It is a FrameLayout that holds a platform WebView, which does the loading, and
 * it hands the WebView's events to the XWalkResourceClient and XWalkUIClient set on it.
 * Only the members the app calls.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Page events from the inner WebView reach the resource and UI clients only while those clients
 * are set. When a new window is requested, the callback given to the UI client hands the chosen
 * XWalkView's inner WebView back through the transport message.
 */
public class XWalkView extends FrameLayout {
    private final WebView web;
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;

    public XWalkView(Context context) {
        this(context, (AttributeSet) null);
    }

    public XWalkView(Context context, Activity activity) {
        this(context, (AttributeSet) null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        web = new WebView(context);
        // These preferences are read once, when the view is built, and the animatable-xwalk-view
        // preference is never read. In Crosswalk, that preference makes the view render through a
        // TextureView.
        web.getSettings().setJavaScriptEnabled(XWalkPreferences.getValue("enable-javascript", true));
        web.getSettings().setSupportMultipleWindows(XWalkPreferences.getValue("support-multiple-windows", false));
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(XWalkPreferences.getValue("javascript-can-open-window", false));
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (uiClient != null) uiClient.onPageLoadStarted(XWalkView.this, url);
                if (resourceClient != null) resourceClient.onLoadStarted(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (resourceClient != null) resourceClient.onLoadFinished(XWalkView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return resourceClient != null && resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (resourceClient == null) return null;
                XWalkWebResourceResponse r = resourceClient.shouldInterceptLoadRequest(XWalkView.this, new XWalkWebResourceRequest(request));
                return r == null ? null : r.response;
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (resourceClient != null) resourceClient.onProgressChanged(XWalkView.this, newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
                if (uiClient == null) return false;
                return uiClient.onCreateWindowRequested(XWalkView.this,
                        isUserGesture ? XWalkUIClient.InitiateBy.BY_USER_GESTURE : XWalkUIClient.InitiateBy.BY_JAVASCRIPT,
                        value -> {
                            ((WebView.WebViewTransport) resultMsg.obj).setWebView(value.web);
                            resultMsg.sendToTarget();
                        });
            }
        });
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads url; with content, shows that HTML with url as its base. */
    public void load(String url, String content) {
        if (content == null) web.loadUrl(url);
        else web.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
    }

    public void loadUrl(String url) {
        web.loadUrl(url);
    }

    public WebSettings getSettings() {
        return web.getSettings();
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void clearCache(boolean includeDiskFiles) {
        web.clearCache(includeDiskFiles);
    }

    public void stopLoading() {
        web.stopLoading();
    }

    public void zoomBy(float factor) {
        web.zoomBy(factor);
    }

    public void onDestroy() {
        removeView(web);
        web.destroy();
    }

    /** Draws the page as it is shown now and hands the bitmap to the callback (response 0). */
    public void captureBitmapAsync(final XWalkGetBitmapCallback callback) {
        post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            callback.onFinishGetBitmap(bitmap, 0);
        });
    }
}
