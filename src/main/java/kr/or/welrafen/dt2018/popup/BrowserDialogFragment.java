/*
 * Shows a web page in a dialog fragment that cannot be cancelled, with back, forward, go, refresh
 * and close buttons plus an address field. onCreate reads the start address from the arguments
 * that newInstance sets. onCreateView then configures the WebView, attaches ProgressChromeClient
 * and NoteWebViewClient, wires the buttons and the field, and loads that address. Back and forward
 * only act while their buttons are selected, and nothing in this class sets that flag. loadUrl
 * adds an http scheme prefix to any text that does not start with http.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import kr.or.welrafen.dt2018.R;

/**
 * 00) BrowserDialogFragment 설명: 웹 페이지를 보여주는 브라우저 DialogFragment.
 */

public class BrowserDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the start address and onCreate reads it back.
     */
    public final static String ARG_URL = "url_string";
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
     * Application context taken in onCreate; unlike the fragment's own context, it is not tied to
     * the hosting activity.
     */
    public Context appContext;

    /**
     * Start address. It stays null when there are no arguments or no value under ARG_URL, and then
     * onCreateView loads the address field's initial text instead.
     */
    public String url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 다이얼로그 스타일 지정
        setStyle(STYLE_NORMAL, R.style.full_DialogFragment);

        this.appContext = getContext().getApplicationContext();

        // A fragment built with new instead of newInstance has no arguments, so url keeps its null
        // default.
        if(getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
    }

    @Override @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
                             @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog gets its content, so this runs
        // first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches no longer dismiss the dialog; the close button's
        // dismiss() is the way out.
        setCancelable(false);

        View layout = inflater.inflate(R.layout.dtp_dialog_fragment_browser, container);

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

        // Remote debugging of page content is turned on only on API 19 or later, where the static
        // method exists, and only for a debuggable build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if ( 0 != ( appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) ) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        progressBar = (ProgressBar)layout.findViewById(R.id.pb_browser_loading);

        // 웹뷰를 중심으로 웹페이지 제어 방식을 지정한다.
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new NoteWebViewClient(this));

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

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Whichever source is chosen still passes through loadUrl, so it gets the scheme check.
        loadUrl(url == null ? searchEdit.getText().toString() : url);

        return layout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * getActivity() is dereferenced, so this must only run while the fragment is attached. The
     * keyboard is found through the address field's window token.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void loadUrl(String aUrl) {
        String newUrl = aUrl;

        // The check ignores case and looks only at the start of the text. Both HTTP and https
        // addresses therefore pass unchanged, while an ftp address or a bare host name gets the
        // http scheme prefix added.
        if(!newUrl.toLowerCase().startsWith("http")) {
            newUrl = "http://" + newUrl;
        }

        webView.loadUrl(newUrl);
    }

    /**
     * Puts the address into the argument bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static BrowserDialogFragment newInstance(String url) {
        BrowserDialogFragment fragment = new BrowserDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static accessor for the WebView; it returns null until onCreateView has run.
     */
    public static WebView getWebView(BrowserDialogFragment fragment) {
        return fragment.webView;
    }

    public static ProgressBar getProgressBar(BrowserDialogFragment fragment) {
        return fragment.progressBar;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_history_back:
                // Going back needs both the button's selected flag and the WebView's own history
                // check. An unselected button does nothing even when there is history.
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

            // Loads the typed text through the same scheme check, then hides the keyboard.
            case R.id.ib_start_search: {
                loadUrl(searchEdit.getText().toString());
                hideKeyboard();
                break;
            }
            case R.id.ib_refresh: {
                webView.reload();
                break;
            }
            // The keyboard is hidden first, while the address field's window still exists, and the
            // dialog is dismissed after.
            case R.id.ib_browser_close:
                hideKeyboard();
                dismiss();
            break;
        }
    }
}
