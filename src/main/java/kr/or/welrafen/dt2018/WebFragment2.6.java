package kr.or.welrafen.dt2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.async.ImageCompressTask;
import app.util.FileUtil;
import app.util.AppLog;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.download.NoticeListTask;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.model.NoticeStore;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.WebAssetUtil;
import org.chromium.base.CommandLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class WebFragment2 extends BaseFragment implements WebInterface.WebInterfaceEventListener {

    public FrameLayout fr_web;
    public View v_main;
    public FrameLayout fr_popup;

    public WebInterface m_webInterface;
    public ViewerEventListener m_listener;

    public Handler m_handler = new Handler();
    public String m_fullBookId = "";
    public String m_setMyPhotoCallBack;
    public boolean mIsNotify;
    public boolean isDestroy;
    public Context mApplicationContext;

    public Uri mImageCaptureUri = null;

    public WebViewGestureView webview;
    public XWalkGestureView xwalkview;

    public XWalkResourceClientR xwalkResourceClient;
    public CustomWebViewClient webViewClientR2;

    // WebSync Version 표시
    public TextView tvSourceVersion;

	// 다운로드 때문에 필요한 변수들
    public String m_downloadSingleOrFileNm;
    public String m_downloadSingleFilePath;

    public void downloadSingleFile(String o_fileNm, String f_path, String fullBookId){
        m_downloadSingleOrFileNm = o_fileNm;
        m_downloadSingleFilePath = f_path;
        m_fullBookId = fullBookId;
    }

    public Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(
            mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
            TimeUnit.SECONDS, workQueue);

    public ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (fr_web == null) return;

                    fr_web.post(() -> {
                        Point size = new Point();
                        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                        try {
                            // 키보드가 올라오면 강제로 사이즈 값 줄이기.
                            Rect r = new Rect();
                            fr_web.getWindowVisibleDisplayFrame(r);
                            int height = r.bottom - r.top;
                            ViewGroup.LayoutParams layoutParams = fr_web.getLayoutParams();
                            layoutParams.height = (height > (double)size.y * 0.8)? height : height - (size.y-height);
                            fr_web.setLayoutParams(layoutParams);

                        }catch(Exception e){

                        }
                        try {
                            // inputmode가 주소창용 그대로 인 상태로 넘어오면 editor mode로 바꿔줌.
                            if (xwalkview != null && xwalkview.getSettings().getTextZoom() > 1000) {
                                xwalkview.getSettings().setTextZoom(100);
                                xwalkview.getSettings().setUseWideViewPort(false);
                            }
                        }catch(Exception e){

                        }
                    });
                }
            };

    class CustomChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    public void clearSessionStorage() {
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    if (xwalkview != null) {
                        xwalkview.load("javascript:sessionStorage.clear();", null);
                    }
                }
            });
        } else {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webview != null) {
                        webview.loadUrl("javascript:sessionStorage.clear();");
                    }
                }
            });
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mApplicationContext = this.getContext().getApplicationContext();
        isDestroy = false;
        try {
            String userId = SsoManager.decrypt(getApplicationManager().getRawUserId()); // 로그인한 사용자 아이디
            // 파일 매니저 초기화
            BookFileManager.getInstance().init(userId);
        }catch(Exception e){
            e.printStackTrace();
        }

		View rootView = inflater.inflate(R.layout._fragment_main, container, false);
		v_main = rootView.findViewById(R.id.v_main);
		fr_web = (FrameLayout)rootView.findViewById(R.id.fr_web);
		fr_popup = (FrameLayout)rootView.findViewById(R.id.fr_popup);
		fr_web.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

		// WebSync source Version 표시
        tvSourceVersion = (TextView)rootView.findViewById(R.id.tv_source_version);
		
		if( ViewerConstants.IS_LEGACY_ANDROID ) {
            try {
                XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, false);
            }catch(Exception e){
            }

            try {
                XWalkPreferences.setValue("enable-javascript", true);
                XWalkPreferences.setValue("remote-debugging", true);
                XWalkPreferences.setValue("javascript-can-open-window", true);
                XWalkPreferences.setValue("support-multiple-windows", true);
            }catch(Exception e){
            }
		
            try {
                m_webInterface = new WebInterface(getActivity());
                m_webInterface.setWebInterfaceEventListener(this);
		
                if (xwalkview == null) {
                    xwalkview = XWalkGestureView.getInstance(getActivity(), getActivity());
			
				    // 기존 xwalkview가 부모 뷰에 붙어있으면 제거
                    if (xwalkview.getParent() != null) {
                        ((ViewGroup) xwalkview.getParent()).removeView(xwalkview);
                    }
                }

                try {
                    CommandLine.getInstance().appendSwitch("--disable-pull-to-refresh-effect");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                xwalkview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                xwalkview.setFocusable(true);
                xwalkview.setFocusableInTouchMode(true);

                xwalkview.getSettings().setSupportZoom(true);
                xwalkview.getSettings().setUseWideViewPort(true);
                xwalkview.getSettings().setBuiltInZoomControls(true);
                xwalkview.getSettings().setLoadWithOverviewMode(true);

                xwalkview.getSettings().setDomStorageEnabled(true);
                xwalkview.getSettings().setDatabaseEnabled(true);

                xwalkResourceClient = new XWalkResourceClientR(xwalkview);
                xwalkview.setResourceClient(xwalkResourceClient);

                // 새 창 요청은 popupView로 받고, popupView의 로드는 외부 브라우저로 넘김
                XWalkView popupView = new XWalkView(getActivity());
                popupView.setUIClient(new XWalkUIClient(popupView) {
                    @Override
                    public void onPageLoadStarted(XWalkView view, String url) {
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse(url));
                        view.getContext().startActivity(viewIntent);
                        view.stopLoading();
                    }
                });

                xwalkview.setUIClient(new XWalkUIClient(xwalkview) {
                    @Override
                    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
                        callback.onReceiveValue(popupView);
                        return true;
                    }
                });

                xwalkview.addJavascriptInterface(m_webInterface, "Android");
                xwalkview.clearCache(true);

                fr_web.addView(xwalkview);

			    // 알림 or index
                if (mIsNotify) {
                    ViewerProgressDialog.showProgress(getActivity(), -1,
                            getActivity().getString(R.string.view_progress_message_default));
                    new NoticeListTask(getActivity(), new NoticeListTask.NoticeListCallback() {
                        @Override
                        public void onCompleteListener(DTextMsg.DTextMsgResult result) {
                            Activity activity = getActivity();
                            if (activity == null) return;

                            String url_loadUrl = WebAssetUtil.resolvePagePath(activity,
                                    "DT2018_MyBookshelf", "index.html");
                            if (result.isSuccess) {
                                String data = result.data;
                                if (data != null && data.length() > 0) {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(data);
                                        if (jsonObject.has("noticeList")) {
                                            // 공지사항 가져오기
                                            JSONArray noticeList = jsonObject.getJSONArray("noticeList");

                                            NoticeStore.getInstance().loadNotices(noticeList);

                                            if (NoticeStore.getInstance().hasNewNotice(getApplicationManager().getUserKey())) {
                                                url_loadUrl += "?notify=true";
                                                url_loadUrl += "&webpopup=" + AppManager.requireInstance().getRawUserId();
                                                // 라스트 타임 세팅.
                                                NoticeStore.getInstance()
                                                        .saveLastSeenNotice(getApplicationManager().getUserKey());
                                            } else {
                                                url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                            }

                                        } else {
                                            url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                }
                            } else {
                                if (ServerErrorCode.NoExistDeviceID.toString()
                                        .equals(result.resCode)) {
                                    if (m_listener != null) {
                                        m_listener.onShowMessageRequestLogout();
                                    }
                                }
                                url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                            }

                            String finalUrl_loadUrl = url_loadUrl;

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ViewerProgressDialog.dismissProgress();
                                    xwalkview.loadUrl(finalUrl_loadUrl);
                                    showSourceVersion();
                                }
                            });
                        }
                    }).executeOnExecutor(mCustomThreadPoolExecutor);
                } else {
                    String popupId = "?webpopup=" + AppManager.requireInstance().getRawUserId();

                    String url_loadUrl = WebAssetUtil.resolvePagePath(
                            getActivity().getApplicationContext(), "DT2018_MyBookshelf", "index.html") + popupId;

                    xwalkview.loadUrl(url_loadUrl);
                    showSourceVersion();
                }
            } catch(Exception e){
                e.printStackTrace();
            }
		} else {
            try {
                m_webInterface = new WebInterface(getActivity());
                m_webInterface.setWebInterfaceEventListener(this);
                if( this.webview == null ) {
                    this.webview = WebViewGestureView.getInstance(getContext());
                    // 기존 webview가 부모 뷰에 붙어있으면 제거
                    if( this.webview.getParent() != null ) {
                        ((ViewGroup)this.webview.getParent()).removeView(webview);
                    }
                }
                webViewClientR2 = new CustomWebViewClient();
                webview.setWebViewClient(webViewClientR2);
                CustomChromeClient customWebCclient = new CustomChromeClient();
                webview.setWebChromeClient(customWebCclient);
                webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webview.setFocusable(true);
                webview.setFocusableInTouchMode(true);


                WebSettings settings = webview.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setBuiltInZoomControls(false);
                settings.setSupportMultipleWindows(false);
                settings.setSupportZoom(false);// 확대 축소 기능 사용 안함.
                settings.setBlockNetworkImage(false);
                settings.setLoadsImagesAutomatically(true);
                settings.setUseWideViewPort(true);
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE );
                settings.setAllowFileAccessFromFileURLs(true);

                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);

                // 웹 디버깅 설정.
                WebView.setWebContentsDebuggingEnabled(true);

                WebView mWeb = new WebView(getContext());
                mWeb.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        AppLog.logError("!!!!!!!!!!!! webview onLoadResource url "+url);
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url){
                        AppLog.logError("!!!!!!!!!!!! webview onPageFinished "+ url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                        AppLog.logError("!!!!!!!!!!!! webview onReceivedSslError ");
                        super.onReceivedSslError(view, handler, error);
                    }
                });

                mWeb.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onShowCustomView(View view, CustomViewCallback callback) {
                        AppLog.logError("!!!!!!!!!!!! webview onShowCustomView");
                        super.onShowCustomView(view, callback);
                    }

                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        String message = consoleMessage.message() + " [" + consoleMessage.sourceId() + "]";
                        AppLog.logError("!!!!!!!!!!!! webview onConsoleMessage error message :: "+message);
                        return super.onConsoleMessage(consoleMessage);
                    }
                });


                webview.addJavascriptInterface(m_webInterface, "Android");
                webview.clearCache(true);

                fr_web.addView(webview);

                if(mIsNotify){
                    ViewerProgressDialog.showProgress(getActivity(), -1, getActivity().getString(R.string.view_progress_message_default) );
                    new NoticeListTask(getActivity(), new NoticeListTask.NoticeListCallback() {
                        @Override
                        public void onCompleteListener(DTextMsg.DTextMsgResult result) {
                            Activity activity = getActivity();
                            if (activity == null) return;

                            String url_loadUrl = WebAssetUtil.resolvePagePath(activity,
                                    "DT2018_MyBookshelf", "index.html");
                            if(result.isSuccess){
                                String data = result.data;
                                if (data != null && data.length() > 0) {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(data);
                                        if(jsonObject.has("noticeList")) {
                                            // 공지사항 가져오기
                                            JSONArray noticeList = jsonObject.getJSONArray("noticeList");

                                            NoticeStore.getInstance().loadNotices(noticeList);

                                            if (NoticeStore.getInstance().hasNewNotice(getApplicationManager().getUserKey())) {
                                                url_loadUrl += "?notify=true";
                                                url_loadUrl += "&webpopup=" + AppManager.requireInstance().getRawUserId();
                                                // 라스트 타임 세팅.
                                                NoticeStore.getInstance()
                                                        .saveLastSeenNotice(getApplicationManager().getUserKey());
                                            } else {
                                                url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                            }
                                        }else{
                                            url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                        }
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                                }
                            }else{
                                if(ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)){
                                    if(m_listener != null){
                                        m_listener.onShowMessageRequestLogout();
                                    }
                                }
                                url_loadUrl += "?webpopup=" + AppManager.requireInstance().getRawUserId();
                            }

                            String finalUrl_loadUrl = url_loadUrl;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ViewerProgressDialog.dismissProgress();
                                    webview.loadUrl(finalUrl_loadUrl);
                                    showSourceVersion();
                                }
                            });

                        }
                    }).executeOnExecutor( mCustomThreadPoolExecutor);
                }else{

                    String popupId = "?webpopup=" + AppManager.requireInstance().getRawUserId();

                    String url_loadUrl = WebAssetUtil.resolvePagePath(
                            getActivity().getApplicationContext(), "DT2018_MyBookshelf", "index.html") + popupId;
                    // 웹뷰의 웹리소스 로드하기
                    webview.loadUrl(url_loadUrl);
                    showSourceVersion();

                }
            } catch(Exception e){
                e.printStackTrace();
            }
		}
		
		return rootView;
	}
    public void errorResponseResult(String callbackId, String errorMessage){
        try {
            JSONObject returnObject = new JSONObject();
            returnObject.put("error", errorMessage);
            onResult(callbackId, returnObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 8: 이미지 크롭 결과
        if (requestCode == 8) {
            if (resultCode == -1) {
                AppLog.logError(new StringBuilder().append("onActivityResult]REQUEST_IMAGE_CROP-")
                        .append(mImageCaptureUri.getPath()).toString());
                try {
                    JSONObject returnObject = new JSONObject();
                    JSONObject returnResponse = new JSONObject();
                    returnResponse.put("photoUrl", mImageCaptureUri.getPath());
                    returnObject.put("response", returnResponse);
                    onResult(m_setMyPhotoCallBack, returnObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new ImageCompressTask(getActivity(), new File(mImageCaptureUri.getPath()),
                        new ImageCompressTask.ImageCompressCallback() {
                            @Override
                            public void onCompressed(String compressResult) {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                } else if (compressResult == null) {
                                    return;
                                }
                                if ("00".equals(compressResult)) {
                                    FileUtil.deleteRecursively(
                                            getActivity().getExternalCacheDir());
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        // 7: 카메라로 촬영한 이미지
        } else if (requestCode == 7) {
            if (resultCode != -1) {
                return;
            }
            AppLog.logError(new StringBuilder().append("onActivityResult]REQUEST_PICK_IMAGE_BY_CAMERA-")
                    .append(mImageCaptureUri.getPath()).toString());
            cropImage(mImageCaptureUri);
        // 5: 노트용 이미지 선택
        } else if (requestCode == 5) {
            if (resultCode != -1) {
                return;
            }
            AppLog.logError(new StringBuilder().append("onActivityResult]REQUEST_PICK_IMAGE_BY_NOTE-")
                    .append(mImageCaptureUri.getPath()).toString());
            File file = new File(mImageCaptureUri.getPath());
            if (file.exists()) {
                try {
                    JSONObject returnObject = new JSONObject();
                    JSONObject returnResponse = new JSONObject();
                    returnResponse.put("photoUrl", mImageCaptureUri.getPath());
                    returnObject.put("response", returnResponse);
                    onResult(m_setMyPhotoCallBack, returnObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new ImageCompressTask(getActivity(), new File(mImageCaptureUri.getPath()),
                        new ImageCompressTask.ImageCompressCallback() {
                            @Override
                            public void onCompressed(String compressResult) {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                } else if (compressResult == null) {
                                    return;
                                }
                                if ("00".equals(compressResult)) {
                                    FileUtil.deleteRecursively(
                                            getActivity().getExternalCacheDir());
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (intent.getData() != null) {
                String path = FileUtil.getFilePathFromUri(getActivity(), intent.getData());
                File filePath = new File(path);
                if (filePath.exists()) {
                    AppLog.logError(new StringBuilder().append("onActivityResult]REQUEST_PICK_IMAGE_BY_NOTE f-")
                            .append(filePath.getPath()).toString());
                    mImageCaptureUri = intent.getData();
                    cropImage(mImageCaptureUri);
                }
            }
        }
    }

}
