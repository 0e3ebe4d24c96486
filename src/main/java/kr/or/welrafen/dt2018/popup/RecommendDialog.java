/*
 * Shows a full-screen dialog holding a WebView that loads a URL passed through newInstance. The
 * URL travels in the arguments Bundle under URL_KEY, is read back in onCreate, and is loaded at
 * the end of onCreateView after the WebView is configured; only the close button dismisses the
 * dialog.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import kr.or.welrafen.dt2018.R;

public class RecommendDialog extends DialogFragment implements View.OnClickListener {
    /// 웹뷰
    public WebView webView;
    //추천.
    public String url;
    public static final String URL_KEY = "url_string";

    public static RecommendDialog newInstance(String url) {
        final RecommendDialog fragment = new RecommendDialog();

        final Bundle args = new Bundle();
        args.putString(URL_KEY, url);

        fragment.setArguments(args);

        return fragment;

    }
    /**
     * Application Context
     */
    public Context appContext;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.full_DialogFragment);

        // Stores the application context, which outlives this fragment, unlike the context the
        // fragment is attached to.
        appContext = getContext().getApplicationContext();

        if (getArguments() != null) {
            url = getArguments().getString(URL_KEY);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches are ignored, leaving the close button in onClick as the
        // way out.
        setCancelable(false);
        final View rootView = inflater.inflate(R.layout.dtp_dialog_fragment_wedorang_recommend, container);
        rootView.findViewById(R.id.ib_wedorang_recommend_popup_close).setOnClickListener(this);

        webView = (WebView) rootView.findViewById(R.id.wv_edunet_recommand);
        final WebSettings webSettings = webView.getSettings();
        // JavaScript may run and open windows, but setSupportMultipleWindows(false) keeps such
        // requests in this same WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false); //줌컨트롤 제거.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false); // 기본 줌 방지
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // LOAD_NO_CACHE fetches the page from the network each time the dialog opens rather than
        // from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccessFromFileURLs(true);
        final int SDK_INT = Build.VERSION.SDK_INT;


        // if debuggable app, enable webView remote-debugging
        ApplicationInfo appInfo = getContext().getApplicationInfo();
        // Remote debugging is turned on only for builds with the debuggable flag; the call is
        // static, so it applies to every WebView in the process.
        if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // WebChromeClient is needed for JavaScript dialogs and similar browser UI;
        // UrlLoggingWebViewClient logs each navigation and leaves loading to the WebView.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new UrlLoggingWebViewClient(this));
        webView.loadUrl(url);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_wedorang_recommend_popup_close) {
            dismiss();
        }
    }
}
