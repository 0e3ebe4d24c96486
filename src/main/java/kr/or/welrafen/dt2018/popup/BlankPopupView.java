/*
 * Popup view that shows a web page in a WebView under a title bar with a close button, and can be
 * dragged by that title bar when built as movable. The constructors store the URL before building
 * the views, so the load at the end of setupWebView sees it. Pages reach native code in two ways:
 * through the WebInterface exposed as Android, whose requests go to WebRequestHandler, and through
 * studyProtocol or viewerProtocol links caught by PopupWebViewClient. Helper classes use the
 * static accessors to reach this popup's state, and dismiss destroys the WebView, detaches the
 * popup and notifies the dismiss listener.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.WebInterface;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;

import app.util.AppLog;

public class BlankPopupView extends LinearLayout {
    public View rootView;
    public LinearLayout titleBar;
    public FrameLayout webContainer;

    public WebView webView;
    public WebInterface webInterface;
    public String url;
    /**
     * Created with no Looper argument, so it posts to the thread that built the popup;
     * WebRequestHandler posts PositionUpdater through it so the move runs there.
     */
    public Handler handler = new Handler();

    /**
     * Gap between the dragged view's position and the finger at touch-down; TitleBarDragListener
     * writes and reads it through the static accessors.
     */
    public float offsetX;
    public float offsetY;

    public DismissListener dismissListener;

    public static float getOffsetX(BlankPopupView page) {
        return page.offsetX;
    }

    public static float setOffsetX(BlankPopupView page, float offsetX) {
        page.offsetX = offsetX;
        return offsetX;
    }

    public static float getOffsetY(BlankPopupView page) {
        return page.offsetY;
    }

    public static float setOffsetY(BlankPopupView page, float offsetY) {
        page.offsetY = offsetY;
        return offsetY;
    }

    public static WebView getWebView(BlankPopupView page) {
        return page.webView;
    }

    public static WebInterface getWebInterface(BlankPopupView page) {
        return page.webInterface;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public BlankPopupView(Context context, String url, boolean movable) {
        super(context);
        this.url = url;
        initViews(movable);
    }

    public BlankPopupView(Context context, AttributeSet attrs, String url, boolean movable) {
        super(context, attrs);
        this.url = url;
        initViews(movable);
    }

    private void initViews(boolean isEnableMovable) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against this layout without attaching, so the layout root's parameters are
        // resolved, and then attached explicitly by addView below.
        rootView = li.inflate(R.layout.view_cem_blank, this, false);
        this.titleBar = (LinearLayout) rootView.findViewById(R.id.ll_title_bar);
        // Drags move rootView, not this popup, so the popup's own bounds stay put while its
        // content moves.
        if (isEnableMovable)
            titleBar.setOnTouchListener(new TitleBarDragListener(this, rootView));
        webContainer = (FrameLayout) rootView.findViewById(R.id.fr_blank_web);

        View closeButton = rootView.findViewById(R.id.ib_record_popup_close);
        closeButton.setOnClickListener(new CloseClickListener2(this));

        addView(rootView);

        setupWebView();
    }

    private void setupWebView() {
        webView = new WebView(getContext());

        ViewGroup.LayoutParams wvp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(wvp);
        webContainer.addView(webView);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);

        // The cache is not used, so every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccessFromFileURLs(true);

        // 디버그 빌드에서만 웹뷰 디버깅 허용
        int flags = getContext().getApplicationInfo().flags;
        // True only when the application's FLAG_DEBUGGABLE bit is set.
        final boolean isDebuggable = (0 != (flags &= ApplicationInfo.FLAG_DEBUGGABLE));
        // The call exists from API 19 on, and it is a static switch that applies to every WebView
        // in the process, not only this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isDebuggable) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webInterface = new WebInterface(this.getContext());
        webInterface.setWebInterfaceEventListener(new WebRequestHandler(this));
        // Page scripts reach the WebInterface under the name Android, and WebRequestHandler
        // receives its requests.
        webView.addJavascriptInterface(webInterface, "Android");

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PopupWebViewClient(this));

        webView.loadUrl(url);
        webView.requestFocus();
    }

    public void dismiss() {
        // When the popup has no parent, the WebView is neither destroyed nor removed, but the
        // listener below is still called.
        ViewGroup parent = (ViewGroup) this.getParent();

        if (parent != null) {
            try {
                // Nulling the field turns pauseWebView and resumeWebView into no-ops from then on.
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            parent.removeView(BlankPopupView.this);
        }
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    public void loadPage(int pageNum) {
        webView.loadUrl(AppLaunchUtil.buildRaiseWebViewScript(pageNum));
    }

    /**
     * Puts the WebView back at the top, undoing the upward shift that PositionUpdater applies.
     */
    public void resetPosition() { webView.setY(0); }

    public void pauseWebView() {
        if (webView != null) {
            AppLog.logDebug("blankpopup webview pause!");
            // pauseTimers and resumeTimers act on all WebViews in the process, not only this one.
            webView.pauseTimers();
            webView.onPause();

            // The script string from AppLaunchUtil is loaded after the WebView has been paused.
            webView.loadUrl(AppLaunchUtil.buildStopAudioScript());
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            AppLog.logDebug("blankpopup webview resume!");
            webView.resumeTimers();
            webView.onResume();
        }
    }

    /**
     * Holds one listener, and a later call replaces the earlier one.
     */
    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
