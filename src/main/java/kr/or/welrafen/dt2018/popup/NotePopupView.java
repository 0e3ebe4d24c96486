/*
 * Builds a popup that hosts the note web app in a NoteWebView. init inflates the layout, wires the
 * close button and, for intro popups, title-bar dragging. setupNote then copies the note app files
 * for the current user and loads the index page from the app assets. The fragment supplies the
 * activity used for the AppManager session and the web view's action mode, so its getActivity must
 * return an activity. Later calls pause, resume, stop the session or destroy the view, and destroy
 * reports to the dismiss listener.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.note.webview.WebViewController;
import app.note.bridge.NoteJsBridge;
import app.note.epub.export.NoteBinCopier;
import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.WebInterface;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.NoteWebView;

public class NotePopupView extends LinearLayout {
    public static String appName="noteApp_bin_Android_iOS_Win10_20190705";
    /**
     * Built from appName once, during class initialisation, so assigning appName later leaves this
     * URL unchanged.
     */
    public static String indexUrl = "file:///android_asset/"+appName+"/dist/index.html";

    public NoteWebView webView;
    public View rootView;
    public float dragX;
    public float dragY;
    public DismissListener dismissListener;
    public WebViewController gestureHelper;
    public FrameLayout blankContainer;
    public NoteJsBridge presenter;
    public WebInterface jsInterface;
    public LinearLayout titleBar;

    public SizeChangeListener sizeListener;
    public Fragment fragment = null;
    /**
     * Key of the current user; setupNote uses it to pick the note directory from noteStorage.
     */
    public String userKey = "";
    public String contentId = "";
    public AppManager userSession = null;
    public BookStorage noteStorage = null;
    public Handler handler = new Handler();

    public boolean sessionActive = false;

    public NotePopupView(Context context, AttributeSet attrs, boolean isIntroPopup, Fragment fragment, String key, String contentId) {
        super(context, attrs);
        init(isIntroPopup, fragment, key, contentId);
    }

    public NotePopupView(Context context, boolean isIntroPopup, Fragment fragment, String key, String contentId) {
        super(context);
        init(isIntroPopup, fragment, key, contentId);
    }

    public static float getDragX(NotePopupView view) {
        return view.dragX;
    }

    /**
     * Stores x and returns it, so a caller can assign and use the value in one expression.
     */
    public static float setDragX(NotePopupView view, float x) {
        view.dragX = x;
        return x;
    }

    public static float getDragY(NotePopupView view) {
        return view.dragY;
    }

    public static float setDragY(NotePopupView view, float y) {
        view.dragY = y;
        return y;
    }

    public static NoteWebView getNoteWebView(NotePopupView view) {
        return view.webView;
    }

    public static SizeChangeListener getSizeListener(NotePopupView view) {
        return view.sizeListener;
    }

    private void init(boolean isIntroPopup, Fragment fragment, String key, String contentId) {
        this.userKey = key;
        this.contentId = contentId;

        // NoteWebView 에서 fragmentActivity 가 필요
        this.fragment = fragment;

        // Needs this.fragment, set just above. userSession must exist before noteStorage, and both
        // must exist before setupNote copies files.
        userSession = AppManager.getInstance(this.fragment.getActivity());
        noteStorage = userSession.getStorage();

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false; the root is attached explicitly by addView below.
        rootView = layoutInflater.inflate(R.layout.dtp_view_note, this, false);

        titleBar = (LinearLayout)rootView.findViewById(R.id.ll_title_bar);
        // Only intro popups get a drag listener on the title bar; others keep their placed
        // position.
        if(isIntroPopup) {
            titleBar.setOnTouchListener(new ViewDragListener(this, rootView));
        }

        blankContainer=(FrameLayout) rootView.findViewById(R.id.fr_blank_web);

        // 닫기 버튼
        View closeButton=rootView.findViewById(R.id.ib_note_close);
        closeButton.setOnClickListener(new PageButtonClickListener(this));

        // addView 해서 보여지도록 함
        addView(rootView);

        webView = (NoteWebView) rootView.findViewById(R.id.note_webview);
        webView.setupLongActionMode(this.fragment.getActivity());

        // 디버그 가능한 빌드에서만 WebView 디버깅 허용
        if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            // This setting is static and applies to every WebView in the process.
            webView.setWebContentsDebuggingEnabled(true);
        }

        setupNote();
    }

    private void setupNote(){
        gestureHelper=new WebViewController(getContext());

        this.presenter = new NoteJsBridge(this);
        this.presenter.setListener(new WebViewBridge(this));

        NoteBinCopier copyAsset=new NoteBinCopier(getContext());
        // Runs before loadUrl, with the note directory that noteStorage returns for userKey as the
        // target path.
        copyAsset.copyNoteBin(userSession, appName, noteStorage.getNoteDir(this.userKey).getAbsolutePath());

        webView.loadUrl(indexUrl);
        // Bound after loadUrl, with a NoteEventListener that holds this view.
        gestureHelper.bindWebView(webView, new NoteEventListener(this));
    }

    /** AppManager().getInstance().getStorage() 를 쓰기 때문에 사용될 일 없음 **/
    private String getAppRoot(){
        String userId = AppManager.requireInstance().getRawUserId();
        try {
            userId = SsoManager.decrypt(userId);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        if(userId != null)
            return noteStorage.getHiddenPath() + "/DTBook/UserData/" + userId + "/note_bin";
        else
            return noteStorage.getHiddenPath() + "/note_bin";
    }

    /**
     * The web view is destroyed and this view removed only while it has a parent. The dismiss
     * listener is called either way, so calling destroy twice reports dismissal twice.
     */
    public void destroy() {
        ViewGroup parentGroup = (ViewGroup) getParent();
        if (parentGroup != null) {
            try {
                webView.destroy();
                // Cleared so pauseWebView and resumeWebView, which test for null, skip a destroyed
                // web view.
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            parentGroup.removeView(this);
        }

        if(dismissListener != null)
            dismissListener.onDismiss();
    }

    public void loadPage(int index) {
        webView.loadUrl(AppLaunchUtil.buildRaiseWebViewScript(index));
    }

    public void resetPosition(){
        this.webView.setY(0);
    }

    public void pauseWebView(){
        if(webView!=null){
            AppLog.logDebug("blankpopup webview pause!");
            // WebView.pauseTimers acts process-wide, pausing JavaScript timers for every WebView
            // in the app; resumeWebView undoes it with resumeTimers.
            webView.pauseTimers();
            webView.onPause();
            // After pausing, the script URL from buildStopAudioScript is loaded into the page.
            webView.loadUrl(AppLaunchUtil.buildStopAudioScript());
        }
    }

    public void resumeWebView(){
        if(webView!=null){
            AppLog.logDebug("blankpopup webview resume!");
            webView.resumeTimers();
            webView.onResume();
        }
    }

    public void stopSession(){
        if(this.presenter != null) {
            // The exit handler is notified before sessionActive is cleared; without a presenter
            // the flag stays as it was.
            this.presenter.notifyExitHandler();
            this.sessionActive = false;
        }
    }

    public WebView getWebView() {
        return this.webView;
    }

    public void setDTPNoteViewListener(SizeChangeListener sizeChangeListener) {
        this.sizeListener = sizeChangeListener;
    }

    public interface SizeChangeListener {
        public void onResize(int width, int height);
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        public void onDismiss();
    }
}
