/*
 * Shows a web page inside the app whose address is worked out at runtime. The two-argument
 * constructor stores the starting address and hands a PopupResultHandler to UrlResultTask. The
 * handler stores the resolved address in url through setUrl, then either calls initView, which
 * inflates the layout, configures the WebView and loads url, or calls closeView, which removes
 * this view from its parent. Inside the page, EdunetWebViewClient decides for each link whether
 * the WebView keeps it or showBrowser passes it to an outside app. The static helpers give
 * PopupResultHandler access to these private steps.
 */
package app.annotation.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.async.UrlResultTask;
import app.util.AppUtil;
import app.util.AppLog;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;

public class EdunetView extends FrameLayout implements View.OnClickListener {

    public interface EdunetEventListener {
        void onEvent(String url);
    }

    /**
     * Address passed to the constructor; it goes to UrlResultTask and is never loaded into the
     * WebView directly.
     */
    public String initialUrl;
    public View contentView;
    public WebView webView;
    public WebView secondaryWebView;
    public EdunetEventListener listener;
    /**
     * Address the WebView loads. It is set from the UrlResultTask result before initWebView runs,
     * so initWebView must not run earlier.
     */
    public String url;
    public EditText editText;

    private class EdunetChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    private class EdunetWebViewClient extends WebViewClient {
        // Links that do not look like textbook content are opened in the external browser.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL that contains any of these markers stays in the WebView with no further
            // checks.
            boolean isPost = url.contains("miraen_")
                    || url.contains("sinsago_")
                    || url.contains("chunjaeText_")
                    || url.contains("doosan_")
                    || url.contains("visang_")
                    || url.contains("kyohak_")
                    || url.contains("chunjaeEdu_lee_")
                    || url.contains("jihak_");

            if (!isPost) {
                String[] parts = url.split("/");
                if (parts.length > 5) {
                    try {
                        String bookId = parts[parts.length - 5];
                        try {
                            Integer.parseInt(bookId);
                        } catch (Exception e) {
                            String pageNo = parts[parts.length - 2];
                            String chapterNo = parts[parts.length - 3];
                            String kdcNo = parts[parts.length - 4];
                            Integer.parseInt(pageNo);
                            Integer.parseInt(chapterNo);
                            Integer.parseInt(kdcNo);
                            isPost = true;
                        }
                    } catch (Exception e) {
                        // A failed parse of any of the three later segments is caught here and
                        // leaves isPost false.
                        e.printStackTrace();
                    }
                }

                if (!isPost) {
                    // Returning true tells the WebView not to load the link itself; the false
                    // returned below lets it load in place.
                    openUrl(EdunetView.this, url);
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Creates an empty view; nothing is inflated or loaded until initView is called.
     */
    public EdunetView(Context context) {
        super(context);
    }

    public EdunetView(Context context, String url) {
        super(context);
        this.initialUrl = url;
        loadPage();
    }

    /**
     * Hides the keyboard and detaches this view; when there is no parent, only the keyboard call
     * has any effect.
     */
    private void close() {
        AppUtil.hideKeyboard(getContext(), editText);
        ViewGroup container = (ViewGroup) getParent();
        if (container != null) {
            container.removeView(EdunetView.this);
        }
    }

    private void showBrowser(String url) {
        Uri uri = Uri.parse(url);
        AppLog.logError(StringUtils.newBuilder("showBrowser]url-")
                .append(uri.toString())
                .toString());
        // ACTION_VIEW lets the system choose an app that can display the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }

    private void initWebView() {
        // Being clickable makes this view consume touches so they do not reach the views beneath
        // it.
        setClickable(true);
        // Inflating with a null root drops the layout root's own size parameters, so explicit
        // MATCH_PARENT parameters are given when adding it.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_webview_edunet, null);
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        webView = (WebView) contentView.findViewById(R.id.edunetWebView);
        WebSettings settings = webView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // With both turned off, the page is laid out at the WebView's own width rather than at a
        // wide viewport.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);

        settings.setSaveFormData(false);

        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        webView.loadUrl(url);
        webView.setWebChromeClient(new EdunetChromeClient());
        webView.setWebViewClient(new EdunetWebViewClient());

        NavActionBar actionBar = (NavActionBar) contentView.findViewById(R.id.action_bar);
        // This view is the action bar's click listener, and onClick closes only for
        // android.R.id.home; the icon1 view is hidden.
        actionBar.setOnClickListener(this);
        actionBar.setTitle(R.string.view_edunet_link);
        actionBar.hideView(android.R.id.icon1);
    }

    private void loadPage() {
        new UrlResultTask(getContext(), new PopupResultHandler(EdunetView.this), initialUrl)
                .execute();
    }

    @Override
    public void onClick (View view) {
        // Only the home id closes the view; clicks with any other id are ignored.
        if (view.getId() == android.R.id.home) {
            close();
        }
    }

    public void setOnEdunetWebViewEventListener(EdunetEventListener listener) {
        this.listener = listener;
    }

    /**
     * These static accessors give PopupResultHandler access to the URL and to the private setup,
     * close and browser steps; setUrl returns the value it stored.
     */
    public static String getUrl(EdunetView owner) {
        return owner.url;
    }

    public static String setUrl(EdunetView owner, String url) {
        owner.url = url;
        return url;
    }

    public static void initView(EdunetView owner) {
        owner.initWebView();
    }

    public static void openUrl(EdunetView owner, String url) {
        owner.showBrowser(url);
    }

    public static void closeView(EdunetView owner) {
        owner.close();
    }
}
