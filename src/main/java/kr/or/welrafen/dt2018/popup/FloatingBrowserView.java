/*
 * Shows a browser as a LinearLayout that floats in the window and can be moved. initViews inflates
 * the layout, sets up the WebView, attaches ProgressChromeClient2 and BrowserWebViewClient, wires
 * the controls and loads the start address. BrowserWebViewClient shows and hides the progress bar
 * and sets the back and forward buttons' selected flags from the WebView's history, and onClick
 * requires those flags before it navigates. Dragging the title bar moves the inflated layout
 * through DragTouchListener, which keeps its offsets here through the static accessors.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import kr.or.welrafen.dt2018.R;

/**
 * 00) FloatingBrowserView 설명:  BrowserDialogFragment 와 거의 같은 맥락을 유지하면서
 * Modal Dialog 로 처리되는 브라우저 DialogFragment 가 아닌, 화면에 항상 떠 있는 Floating Window 이다.
 */

public class FloatingBrowserView extends LinearLayout implements View.OnClickListener {

    public RelativeLayout titleBar;
    public RelativeLayout browserLayout;
    public WebView webView;
    public ProgressBar progressBar;
    public ImageButton historyBackButton;

    public ImageButton historyNextButton;
    public ImageButton searchButton;
    public ImageButton refreshButton;
    public ImageButton closeButton;
    public EditText searchEdit;

    /**
     * Gap between the view and the touch point; DragTouchListener writes it on press and reads it
     * on each move.
     */
    public float offsetX;
    public float offsetY;

    /**
     * Start address; a null value makes initViews load the address field's initial text instead.
     */
    public String url = null;

    public FloatingBrowserView(Context context, String url)
    {
        super(context);
        // url has to be set before initViews, because initViews loads it right away.
        this.url = url;
        initViews();
    }

    public FloatingBrowserView(Context context, AttributeSet attrs, String url)
    {
        super(context, attrs);
        this.url = url;
        initViews();
    }

    private void initViews()
    {
        // This service name is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");

        // Inflating without attaching and then calling addView puts the inflated layout in as this
        // view's only child.
        View layout = inflater.inflate(R.layout.dtp_view_browser, this, false);
        addView(layout);

        // 타이틀 영역을 드래그하여 창을 이동한다.
        titleBar = (RelativeLayout)layout.findViewById(R.id.rl_title);
        // The title bar receives the touches, but the listener moves the whole inflated layout,
        // not this LinearLayout itself.
        titleBar.setOnTouchListener(new DragTouchListener(this, layout));

        browserLayout = (RelativeLayout) layout.findViewById(R.id.rl_browser_layout);
        webView = (WebView) layout.findViewById(R.id.wv_browser);

        WebSettings webSettings = webView.getSettings();
        //자바스크립트 허용
        webSettings.setJavaScriptEnabled(true);
        //자바스크립트에서 window.open 허용 실제 동작은 WebChromeClient 를 설정해야 한다.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //기본적으로 제공되는 Zoom Buttons 사용유무
        webSettings.setBuiltInZoomControls(false);
        //여러개의 윈도우를 사용하지 않도록 설정
        webSettings.setSupportMultipleWindows(false);
        //줌 지원 사용유무
        webSettings.setSupportZoom(false);
        //네트워크 이미지를 차단하지 않는다.
        webSettings.setBlockNetworkImage(false);
        // 이미지 자동 로드를 허용한다.
        webSettings.setLoadsImagesAutomatically(true);
        //wide viewport 사용
        webSettings.setUseWideViewPort(true);
        // 캐시를 사용하지 않는다.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // file URL 에서 다른 파일 액세스를 허용한다.
        webSettings.setAllowFileAccessFromFileURLs(true);

        // Remote debugging of page content is turned on only on API 19 or later and only for a
        // debuggable build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if ( 0 != ( appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) ) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        progressBar = (ProgressBar)layout.findViewById(R.id.pb_browser_loading);

        // 웹뷰를 중심으로 웹페이지 제어 방식을 지정한다.
        webView.setWebChromeClient(new ProgressChromeClient2(this));
        webView.setWebViewClient(new BrowserWebViewClient(this));

        historyBackButton = (ImageButton)layout.findViewById(R.id.ib_history_back);
        historyNextButton = (ImageButton)layout.findViewById(R.id.ib_history_next);
        searchButton = (ImageButton)layout.findViewById(R.id.ib_start_search);
        refreshButton = (ImageButton)layout.findViewById(R.id.ib_refresh);
        closeButton = (ImageButton)layout.findViewById(R.id.ib_browser_close);
        searchEdit = (EditText)layout.findViewById(R.id.et_search);

        historyBackButton.setOnClickListener(this);
        historyNextButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new FloatingSearchEditorActionListener(this));

        String loadingUrl = (url == null) ? searchEdit.getText().toString() : url;
        loadUrl(loadingUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void loadUrl(String aUrl) {
        String newUrl = aUrl;

        // The check ignores case and looks only at the start of the text, so https stays as it is
        // and a bare host name gets the http scheme prefix added.
        if(!newUrl.toLowerCase().startsWith("http")) {
            newUrl = "http://" + newUrl;
        }

        webView.loadUrl(newUrl);
        // Moves focus to the WebView after each load, away from the address field.
        webView.requestFocus();
    }

    public static WebView getWebView(FloatingBrowserView view) {
        return view.webView;
    }

    public static ProgressBar getProgressBar(FloatingBrowserView view) {
        return view.progressBar;
    }

    public static float getOffsetX(FloatingBrowserView view) {
        return view.offsetX;
    }

    /**
     * The setters store the offset and return the same value.
     */
    public static float setOffsetX(FloatingBrowserView view, float offsetX) {
        view.offsetX = offsetX;
        return offsetX;
    }

    public static float getOffsetY(FloatingBrowserView view) {
        return view.offsetY;
    }

    public static float setOffsetY(FloatingBrowserView view, float offsetY) {
        view.offsetY = offsetY;
        return offsetY;
    }

    /**
     * Does nothing when the view has no parent, so a second call has no effect. Otherwise it
     * destroys the WebView and nulls the field; a failure there is printed and the view is still
     * removed from its parent.
     */
    public void close()
    {
        ViewGroup parent = (ViewGroup)getParent();

        if (parent != null)
        {
            try {
                webView.destroy();
                webView = null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            parent.removeView(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_history_back:
                // Going back needs both the selected flag, which BrowserWebViewClient sets from
                // canGoBack, and the WebView's own history check.
                if(historyBackButton.isSelected()) {
                    if(webView.canGoBack()) {
                        webView.goBack();
                    }
                }
                break;

            case R.id.ib_history_next:
                if(historyNextButton.isSelected()) {
                    if(webView.canGoForward()) {
                        webView.goForward();
                    }
                }

                break;

            case R.id.ib_start_search: {
                loadUrl(searchEdit.getText().toString());
                hideKeyboard();
                break;
            }
            case R.id.ib_refresh: {
                webView.reload();
                break;
            }
            // Hides the keyboard while the address field is still attached, then removes this view
            // through close.
            case R.id.ib_browser_close:
                hideKeyboard();
                close();
                break;
        }
    }
}
