package kr.or.welrafen.dt2018;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import kr.or.welrafen.dt2018.control.CEMRecordView;
import kr.or.welrafen.dt2018.control.DTPBasicMenuLayout;
import kr.or.welrafen.dt2018.control.DTPCircleMenuLayout;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.data.VRARAppCourse;
import kr.or.welrafen.dt2018.data.VRARAppUrlScheme;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;
import kr.or.welrafen.dt2018.file.UserDataBookList;
import kr.or.welrafen.dt2018.file.UserDataBookProgress;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.popup.BlankPopupView;
import kr.or.welrafen.dt2018.popup.BrowserDialogFragment;
import kr.or.welrafen.dt2018.popup.EasySettingFragment;
import kr.or.welrafen.dt2018.popup.FloatingBrowserView;
import kr.or.welrafen.dt2018.popup.HighlightSlideFragment;
import kr.or.welrafen.dt2018.popup.InterfaceLogView;
import kr.or.welrafen.dt2018.popup.LinkDataSlideDialog;
import kr.or.welrafen.dt2018.popup.LinkDataView;
import kr.or.welrafen.dt2018.popup.MemoSlideDialog;
import kr.or.welrafen.dt2018.popup.NotePopupView;
import kr.or.welrafen.dt2018.popup.RecommendDialog;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.popup.WedorangShareFragment;
import kr.or.welrafen.dt2018.download.AddArticleTask;
import kr.or.welrafen.dt2018.download.FileDownloadTask2;
import kr.or.welrafen.dt2018.download.FileUploadTask;
import kr.or.welrafen.dt2018.download.FolderDataUploadTask;
import kr.or.welrafen.dt2018.download.HmwkppFileUploadTask;
import kr.or.welrafen.dt2018.download.HmwkppRegSyncTask;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.download.FileUploadTask2;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;
import kr.or.welrafen.dt2018.url.DateUtil;
import kr.or.welrafen.dt2018.url.ImageCropIntents;
import kr.or.welrafen.dt2018.url.WebAssetUtil;
import kr.or.welrafen.dt2018.model.MenuNode;
import kr.or.welrafen.dt2018.sso.SsoManager;
import app.util.FileUtil;
import app.util.AppLog;
import app.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.chromium.base.CommandLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

/**
 * The fragment is the gesture callback for both gesture view classes, so whichever engine is
 * created reports its taps, long presses and flings here.
 */
public class ViewerFragment2 extends BaseFragment implements WebInterface.WebInterfaceEventListener, XWalkGestureView.GestureCallback, WebViewGestureView.GestureCallback {
    //region Variable
    public static final int SWIPE_MAX_OFF_PATH = 250;
    public static final int SWIPE_MIN_DISTANCE = 120;
    public static final int SWIPE_THRESHOLD_VELOCITY = 200;

    // 리스너
    public ViewerEventListener _listener;

    /**
     * One instance is made per view creation and registered on whichever engine exists under the
     * JavaScript name "Android", with this fragment as its event listener.
     */
    public WebInterface _webInterface;
    /**
     * Full catalog of quick-menu entries built by initEasyMenuItemList; its order decides the
     * order in which saved entries are placed in loadEasyMenuItemList, and EasySettingFragment
     * edits the same list.
     */
    public ArrayList<MenuNode> arrayEasySettingData;
    /**
     * Set by dispatchTakePictureIntent just before the camera is launched and read back by
     * galleryAddPic, so the two must run in that order.
     */
    public String currentPhotoPath;

    // UI control
    public FrameLayout fr_popup;
    /**
     * Holds the engine view; its ViewTreeObserver also carries keyboardLayoutListener from
     * onCreateView until onDestroyView.
     */
    public FrameLayout fr_web;
    /**
     * Nothing here assigns it; when it is non-null, each intercepted protocol URL is appended to
     * it as its api name and data.
     */
    public InterfaceLogView interfaceLogView;

    // context
    public Context mActivityContext;
    /**
     * Application context kept for lookups that must not hold the activity, such as the display
     * density read in the raiseWebView branch.
     */
    public Context mApplicationContext;

    // FragmentViewer
    public RelativeLayout mBasicLayout;
    /**
     * Only one of the basic and circle menu layouts is visible at a time; loadEasyMenuItemList
     * picks one from the simple-mode preference and hides the other.
     */
    public DTPBasicMenuLayout mBasicMenuLayout;
    public RelativeLayout mCircleLayout;
    public DTPCircleMenuLayout mCircleMenuLayout;

    // page edittext
    public EditText mPageEditBasic;
    /**
     * Page-number field of the circle menu; the basic menu has its own field with a different key
     * listener.
     */
    public EditText mPageEditCir;

    /**
     * Annotations received from the server and waiting to be stored; panddingSaveAnnoatation
     * applies them once and sets the field back to null.
     */
    public UserDataAnnotation.AnnotationItems syncUserDataCurrentRecived;
    public TextView tvSourceVersion;
    /**
     * Viewer URL as built by loadViewer before any page, swipe, sound or page-line parameters are
     * appended.
     */
    public String urlWitoutPage;

    // webview
    public WebClient webViewClientR2;
    /**
     * Non-null only in the non-legacy branch of onCreateView; in legacy mode every call goes to
     * xwalkview instead.
     */
    public WebViewGestureView webview;
    public XWalkClient xwalkResourceClient;
    /**
     * Non-null only when ViewerConstants.IS_LEGACY_ANDROID is true.
     */
    public XWalkGestureView xwalkview;

    public final int TAG_KEY_INIT_X_POSITION = 2001;
    public final int TAG_KEY_INIT_Y_POSITION = 2002;
    public boolean m_isLoadFirst = false;

    /**
     * A Handler made with no Looper argument binds to the thread that creates the fragment, so
     * every Runnable posted here runs on that thread, where UI changes and javascript: loads are
     * done.
     */
    public Handler m_handler = new Handler();
    /**
     * Attached to fr_web's tree observer in onCreateView and detached in onDestroyView so the
     * observer does not keep calling into a dead view.
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(this);
    /**
     * Only created in WebView mode, so isShowFullscreen and hideFullScreen have no effect under
     * XWalk.
     */
    public CustomChromeClient customChromeClient = null;
    /**
     * Made visible by onShowCustomView just before a fullscreen custom view is attached.
     */
    public LinearLayout llOverlay = null;

    // 리스너설정
    public DTPCircleMenuLayout.OnMenuItemClickListener mOnMenuItemClick = new CircleMenuActionHandler(this);
    public DTPBasicMenuLayout.MenuItemClickListener mOnBasicMenuItemClick = new BasicMenuListener(this);

    /**
     * Holds the last dialog opened by sendWedorangRecord so it stays reachable after show().
     */
    public DTPSendWedorangDialogFragment senddialog = null;
    public String bookId;
    public String extractPath;
    public String startPageNumber;

    //endregion

    public ViewerFragment2() {
        // The framework re-creates fragments with this no-argument constructor, leaving bookId,
        // extractPath and startPageNumber null until onCreateView reads them from the saved state.
        super();
    }

    /**
     * The three values live in fields rather than in arguments, so onSaveInstanceState must store
     * them under the same keys that onCreateView reads back.
     */
    @SuppressLint("ValidFragment")
    public ViewerFragment2(String bookId, String extractPath, String startPageNumber) {
        super();

        this.bookId = bookId;
        this.extractPath = extractPath;
        this.startPageNumber = startPageNumber;
    }

    //region LifyCycle

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any fullscreen custom view is left first so the resize event is computed for the normal
        // layout.
        hideFullScreen();
        // webview is null in legacy mode, so the page's GO_RESIZE_EVENT is only sent to the
        // platform WebView.
        if (this.webview != null) {
            this.webview.loadUrl("javascript:GO_RESIZE_EVENT();");
        }
        AppLog.debugTagged(ImageLoader.TAG, "=== onConfigurationChanged is called !!! ===");
    }

    @Override
    public void onPause() {
        // The blank popup carries its own web view, which is paused and resumed together with the
        // fragment so its media and timers follow the lifecycle.
        BlankPopupView blankPopup = getBlankPopupView();
        if (blankPopup != null) {
            blankPopup.pauseWebView();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        BlankPopupView blankPopup = getBlankPopupView();
        if (blankPopup != null) {
            blankPopup.resumeWebView();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both contexts are captured before anything else because the engine setup below and later
        // handlers use them.
        mApplicationContext = getContext().getApplicationContext();
        mActivityContext = getContext();

        // The saved values are read only when extractPath is still null, which is the case after
        // the no-argument constructor; an instance made with the three-argument constructor keeps
        // its own values.
        if (savedInstanceState != null && this.extractPath == null) {
            this.bookId = savedInstanceState.getString("SmartEduViewer:Key:BookId");
            this.extractPath = savedInstanceState.getString("SmartEduViewer:Key:ExtractPath");
            this.startPageNumber = savedInstanceState.getString("SmartEduViewer:Key:StartPageNumber");
        }

        // Views are looked up from the inflated root before the engine is created, since fr_web
        // must exist to receive it.
        final View root = inflater.inflate(R.layout._fragment_viewer, container, false);

        fr_web = (FrameLayout) root.findViewById(R.id.fr_web);
        llOverlay = (LinearLayout) root.findViewById(R.id.overlay);
        fr_popup = (FrameLayout) root.findViewById(R.id.fr_popup);
        tvSourceVersion = (TextView) root.findViewById(R.id.tv_source_version);

        mCircleMenuLayout = (DTPCircleMenuLayout) root.findViewById(R.id.id_menulayout);       // 방사형 메뉴
        mBasicMenuLayout = (DTPBasicMenuLayout) root.findViewById(R.id.id_basic_menu_layout);  // 기본 격자형 메뉴

        mPageEditCir = (EditText) root.findViewById(R.id.ib_page_thumnail_edit);
        mCircleLayout = (RelativeLayout) root.findViewById(R.id.id_circle_menu_item_bottom);

        // basic view
        mBasicLayout = (RelativeLayout) root.findViewById(R.id.id_basic_menu_item_bottom);
        mPageEditBasic = (EditText) root.findViewById(R.id.ib_basic_menu_page_thumnail_edit);

        // The circle and basic page fields get different listener classes, PageInputKeyListener
        // and PageJumpKeyListener.
        mPageEditCir.setOnKeyListener(new PageInputKeyListener(this));
        mPageEditBasic.setOnKeyListener(new PageJumpKeyListener(this));

        // XWalkPreferences are set before the XWalkView is built; each group sits in its own try
        // so one failing key does not stop the engine from being created.
        if(ViewerConstants.IS_LEGACY_ANDROID) {
            try{
                XWalkPreferences.setValue("animatable-xwalk-view", false);
            } catch (Exception e) {
            }

            try {
                XWalkPreferences.setValue("enable-javascript", true);
                XWalkPreferences.setValue("javascript-can-open-window", true);
                XWalkPreferences.setValue("support-multiple-windows", true);
            } catch (Exception e) {
            }

            try {
                // The bridge object is created before the view so it can be attached right after
                // the view exists.
                _webInterface = new WebInterface(getActivity());
                _webInterface.setWebInterfaceEventListener(this);
                xwalkview = new XWalkGestureView(getActivity(), getActivity());
                xwalkview.setOnGestureListener(this);
                try{
                    // Adds a Chromium command-line switch by name; a failure is only printed and
                    // the setup continues.
                    CommandLine.getInstance().appendSwitch("--disable-pull-to-refresh-effect");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                xwalkview.setLayoutParams(params);

                // The resource client holds the view and handles link rewriting on load finish and
                // protocol-URL interception.
                xwalkResourceClient = new XWalkClient(xwalkview);

                xwalkview.setResourceClient(xwalkResourceClient);
                // The page reaches native code through the object named "Android"; the same name
                // is used in the WebView branch.
                xwalkview.addJavascriptInterface(_webInterface, "Android");
                // clearCache(true) also drops disk-cached files, so each open re-reads the local
                // book content.
                xwalkview.clearCache(true);
                xwalkview.getSettings().setSupportZoom(false);
                xwalkview.getSettings().setBuiltInZoomControls(false);
                xwalkview.getSettings().setDomStorageEnabled(true);
                xwalkview.getSettings().setDatabaseEnabled(true);

                fr_web.addView(xwalkview);

                // Loaded with isTemporary false, so the page query from startPageNumber or saved
                // progress is included.
                loadViewer(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                _webInterface = new WebInterface(getActivity());
                _webInterface.setWebInterfaceEventListener(this);

                // Platform WebView path: the client, chrome client and gesture listener are set
                // before any URL is loaded so the first navigation is already intercepted.
                this.webview = new WebViewGestureView(getContext());

                webViewClientR2 = new WebClient();
                this.webview.setWebViewClient(webViewClientR2);
                // The chrome client needs the activity because entering and leaving fullscreen
                // changes the activity window's flags and decor view.
                customChromeClient = new CustomChromeClient(getActivity());
                this.webview.setWebChromeClient(customChromeClient);
                this.webview.setOnGestureListener(this);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.webview.setLayoutParams(params);

                this.webview.setFocusable(true);
                this.webview.setFocusableInTouchMode(true);

                // 웹뷰 디버깅 허용.
                WebView.setWebContentsDebuggingEnabled(0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

                // Settings turn off zoom and multiple windows, skip the HTTP cache, allow file and
                // content access for the local book files while keeping universal access from file
                // URLs off, let media play without a tap, and fix text zoom at 100 so the system
                // font size does not rescale the page.
                WebSettings webSettings = this.webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setSupportMultipleWindows(false);
                webSettings.setSupportZoom(false);
                webSettings.setBlockNetworkImage(false);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setUseWideViewPort(false);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setAllowFileAccessFromFileURLs(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setBlockNetworkLoads(false);
                webSettings.setDefaultFixedFontSize(13);
                webSettings.setDefaultFontSize(16);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webSettings.setLoadWithOverviewMode(false);
                webSettings.setMediaPlaybackRequiresUserGesture(false);
                webSettings.setSaveFormData(true);
                webSettings.setTextZoom(100);

                this.webview.addJavascriptInterface(_webInterface, "Android");
                this.webview.clearCache(true);
                // Added at index 0 so the web view sits below any other children of fr_web.
                fr_web.addView(this.webview, 0);
                loadViewer(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registered after the engine is in place; the matching removal is in onDestroyView.
        fr_web.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // initEasyMenuItemList must run first because loadEasyMenuItemList walks
        // arrayEasySettingData to build the visible menu.
        initEasyMenuItemList();

        loadEasyMenuItemList();

        return root;
    }

    @Override
    public void onDestroy() {
        // Each engine is torn down separately; any exception, such as a null view after failed
        // setup, is printed and the rest of onDestroy still runs.
        try {
            if (ViewerConstants.IS_LEGACY_ANDROID) {
                xwalkview.onDestroy();
            } else {
                // A fullscreen custom view is detached from the decor before the WebView it
                // belongs to is destroyed.
                if (this.customChromeClient != null) {
                    this.customChromeClient.onHideCustomView();
                }
                this.webview.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 열려 있는 다이얼로그 프래그먼트 정리
        try {
            // Every DialogFragment added to the activity's support FragmentManager is dismissed,
            // not only those opened by this fragment.
            for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && fragment.isAdded()) {
                    ((DialogFragment) fragment).dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones read back in onCreateView.
        outState.putString("SmartEduViewer:Key:BookId", this.bookId);
        outState.putString("SmartEduViewer:Key:ExtractPath", this.extractPath);
        outState.putString("SmartEduViewer:Key:StartPageNumber", this.startPageNumber);
    }

    @Override
    public void onDestroyView() {
        if (fr_web != null) {
            // fr_web is null when onCreateView did not reach the lookup, so the removal is
            // guarded.
            fr_web.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        super.onDestroyView();
    }

    //endregion

    //region Event Listener
    public void setOnFragmentEventListener(ViewerEventListener listener) {
        this._listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event unconsumed so the engine's own touch handling
        // continues.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 스와이프 방향만 판별하며 별도의 처리는 하지 않는다.
        try {
            // A horizontal swipe needs more than SWIPE_MIN_DISTANCE (120) of travel and a speed
            // above SWIPE_THRESHOLD_VELOCITY (200); for example x moving from 400 to 250 at a
            // velocityX of -300 passes the first test as a leftward swipe.
            if (e1.getX() - e2.getX() > (float) SWIPE_MIN_DISTANCE && Math.abs(velocityX) > (float) SWIPE_THRESHOLD_VELOCITY) {
            } else if (e2.getX() - e1.getX() > (float) SWIPE_MIN_DISTANCE && Math.abs(velocityX) > (float) SWIPE_THRESHOLD_VELOCITY) {
            } else if (e1.getY() - e2.getY() > (float) SWIPE_MIN_DISTANCE && Math.abs(velocityY) > (float) SWIPE_THRESHOLD_VELOCITY) {
            } else if (e2.getY() - e1.getY() > (float) SWIPE_MIN_DISTANCE) {
                Math.abs(velocityY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fling is never reported as consumed, so the web view still scrolls and pages on its
        // own.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
    }
    //endregion

    //region onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored entirely, so data is non-null in the cases
        // below.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        AppLog.debugTagged("devuser", " onActivityResult  " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 링크 데이터 첨부 파일
                case 6: {
                    // The picked document Uri is turned into a file path, and the open
                    // LinkDataView is found by the class-name tag that showLinkDataView sets; if
                    // that popup is closed the result is dropped.
                    String filePath = FileUtil.getFilePathFromUri(getActivity(), data.getData());
                    LinkDataView linkDataView = (LinkDataView) fr_popup.findViewWithTag(LinkDataView.class.getName());
                    if (linkDataView == null) return;
                    linkDataView.addAttachedFile(filePath);
                    break;
                }
                // 링크 데이터 첨부 이미지
                case 9: {
                    // A gallery pick usually returns a Uri; when it does not, a thumbnail Bitmap
                    // may come in the "data" extra instead.
                    Uri returnUri = data.getData();
                    if (returnUri == null) {
                        // With neither a Uri nor a bitmap there is nothing to attach, so an alert
                        // is built and the method returns.
                        Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
                        if (photo == null) {
                            ViewerAlertDialog dl = new ViewerAlertDialog(getActivity(), null);
                            dl.setMessage(getResources().getString(R.string.fail_image_source_gallery));
                            dl.setCancelable(true);
                            DialogInterface.OnClickListener cll = new FragmentNoopClickListener(this);

                            if (StringUtils.revealPositiveButton(dl, View.VISIBLE, dl) == View.GONE) {
                                StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dl), R.drawable.bt_popup_bottom_blue, dl, cll);
                            } else {
                                StringUtils.applyButtonBackground(StringUtils.prepareNegativeButton(dl, R.drawable.bt_popup_bottom_right, dl), R.drawable.bt_popup_bottom_left, dl, cll);
                            }
                            return;
                        }
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        // insertImage stores the bitmap in MediaStore under the title "Title" and
                        // returns a content Uri string, which is then resolved to a file path for
                        // the attachment.
                        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), photo, "Title", null);
                        String filePath = FileUtil.getFilePathFromUri(getActivity(), Uri.parse(path));
                        LinkDataView linkDataView = (LinkDataView) fr_popup.findViewWithTag(LinkDataView.class.getName());
                        if (linkDataView == null) return;
                        linkDataView.addAttachedFile(filePath);
                    } else {
                        LinkDataView linkDataView = (LinkDataView) fr_popup.findViewWithTag(LinkDataView.class.getName());
                        String filePath = FileUtil.getFilePathFromUri(getActivity(), returnUri);
                        if (linkDataView == null) return;
                        linkDataView.addAttachedFile(filePath);
                    }
                    break;
                }
                // 노트 이미지
                case 5:
                case 7:
                case 20:
                case 21: {
                    // Cases 5, 7, 20 and 21 share one path; the request code is passed on to the
                    // note presenter unchanged so it can tell the sources apart.
                    Uri uri = data.getData();

                    if (uri != null) {
                        // The note popup is found by the "DTPNoteView" tag that showNote sets on
                        // it.
                        final NotePopupView notePopup = (NotePopupView) fr_popup.findViewWithTag("DTPNoteView");
                        notePopup.presenter.onImagePicked(requestCode, uri);
                        return;
                    }

                    // Same bitmap fallback as the link-data case: the thumbnail is inserted into
                    // MediaStore and its content Uri is passed on.
                    Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
                    if (photo != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), photo, "Title", null);
                        final NotePopupView notePopup = (NotePopupView) fr_popup.findViewWithTag("DTPNoteView");
                        uri = Uri.parse(path);
                        notePopup.presenter.onImagePicked(requestCode, uri);
                        return;
                    }

                    // Reached only when the result carried neither a Uri nor a bitmap.
                    ViewerAlertDialog dl = new ViewerAlertDialog(getActivity(), null);
                    dl.setMessage(getResources().getString(R.string.fail_image_source_gallery));
                    dl.setCancelable(true);
                    DialogInterface.OnClickListener cll = new FragmentCancelClickListener(this);

                    if (StringUtils.revealPositiveButton(dl, View.VISIBLE, dl) == View.GONE) {
                        StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dl), R.drawable.bt_popup_bottom_blue, dl, cll);
                    } else {
                        StringUtils.applyButtonBackground(StringUtils.prepareNegativeButton(dl, R.drawable.bt_popup_bottom_right, dl), R.drawable.bt_popup_bottom_left, dl, cll);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    //endregion

    //region Fullscreen
    public boolean isShowFullscreen() {
        // Always false in XWalk mode because no chrome client exists there.
        boolean flag = false;

        if (customChromeClient != null) {
            flag = customChromeClient.isFullScreen();
        }

        return flag;
    }

    public void hideFullScreen() {
        if (customChromeClient != null) {
            // Delegates to the chrome client, which returns early when no custom view is shown.
            customChromeClient.onHideCustomView();
        }
    }

    /**
     * Chrome client that shows page-requested custom views, such as fullscreen video, over the
     * activity's decor view and restores the window afterwards.
     */
    class CustomChromeClient extends WebChromeClient {
        /**
         * Explicit reference to the enclosing fragment for code that needs it.
         */
        public final ViewerFragment2 fragment = ViewerFragment2.this;
        public View mCustomView;
        public WebChromeClient.CustomViewCallback mCustomViewCallback;
        public FrameLayout mFullscreenContainer;
        public int mOriginalOrientation;
        public Activity mActivity = null;
        /**
         * Match-parent layout parameters for a view that must cover the whole screen.
         */
        public final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        public CustomChromeClient() {
        }

        public CustomChromeClient(Activity activity) {
            super();

            mActivity = activity;
        }

        /**
         * Requires the activity from the one-argument constructor. Enabling ORs FLAG_FULLSCREEN
         * into the window flags and disabling masks it out, leaving every other flag as it was.
         */
        final void setFullscreen(boolean enabled) {
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (enabled) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;

                // When leaving fullscreen the custom view's own system-UI flags are reset to
                // visible as well.
                if (mCustomView != null) {
                    mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            window.setAttributes(winParams);
        }

        public boolean isFullScreen() {
            // The custom view reference doubles as the fullscreen state, so it must be nulled
            // whenever the view is removed.
            return mCustomView != null;
        }

        @Override
        public void onHideCustomView() {
            // Nothing is shown, so there is nothing to undo; this makes repeated calls from
            // onConfigurationChanged and onDestroy a no-op.
            if (mCustomView == null)
                return;

            setFullscreen(false);
            FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();

            // SYSTEM_UI_FLAG_HIDE_NAVIGATION and the 4096 bit are cleared from the decor's
            // system-UI flags while every other bit is kept.
            int visibility = decor.getSystemUiVisibility();
            visibility = visibility & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~4096;
            decor.setSystemUiVisibility(visibility);

            // The container is removed and both references are nulled before the callback runs, so
            // a re-entrant onHideCustomView returns at the null check.
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            // Further restoration is deferred by 500 ms through ChromeHideHandler so it runs after
            // the window has settled.
            new ChromeHideHandler(this).sendEmptyMessageDelayed(0, 500);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts keep the platform default handling.
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Only one custom view at a time; a second request is refused by telling its callback
            // it is already hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The overlay is shown first and the view is attached 20 ms later by
            // FullscreenHandler, so the overlay gets a layout pass before the custom view goes on
            // top.
            llOverlay.setVisibility(View.VISIBLE);
            llOverlay.requestLayout();
            new FullscreenHandler(this, view, callback).sendEmptyMessageDelayed(0, 20);
            // The superclass is still called after the delayed attach is queued.
            super.onShowCustomView(view, callback);
        }

        class CoverLayout extends FrameLayout {
            public CoverLayout(Context context) {
                // Cover view used behind fullscreen content.
                super(context);

                // 전체화면일 때 검은색 배경 적용
                this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Every touch is consumed, so nothing beneath the cover receives input while it is
                // shown.
                return true;
            }
        }
    }
    //endregion

    //region DTP Menu

    /**
     * 메뉴 이름에 해당하는 기능을 실행한다.
     */
    final void callMenu(String name, View view) {
        // Names come from MenuNode entries; unknown names fall through to default and do nothing.
        switch (name) {
            case "my_library":
            case "toc":
            case "databox":
            case "sync":
            case "drawing":
            case "page_type":
            case "search":
            case "help":
            case "zoom_in":
            case "zoom_out":
            case "thumbnail":
                // 웹뷰어의 빠른 메뉴 기능을 호출한다.
                if (ViewerConstants.IS_LEGACY_ANDROID) {
                    // Menu names handled by the page are passed as a string argument to
                    // callEasyMenu on the app-container element; XWalk uses load(url, null) and
                    // the WebView uses loadUrl.
                    xwalkview.load("javascript:$(\"app-container\").callEasyMenu(\"" + name + "\")", null);
                } else {
                    this.webview.loadUrl("javascript:$(\"app-container\").callEasyMenu(\"" + name + "\")");
                }
                break;
            case "note":
                // The note popup is only added when none is open yet.
                showNote();
                break;
            case "memo_slide":
                // An empty jump page opens the memo slide without a target timestamp.
                showMemoSlideDialog("");
                break;
            case "community":
                // Community needs a logged-in session; when logged out only the alert is set up
                // and showCommunity is skipped.
                if (SsoManager.getInstance(getActivity()).isLoggedOut()) {
                    ViewerAlertDialog dl = new ViewerAlertDialog(getContext(), null);
                    dl.setMessage(getString(R.string.text_cannot_use_offline_sync_userdata));
                    ViewerAlertDialog.getPositiveButton(dl).setVisibility(View.VISIBLE);

                    if (ViewerAlertDialog.getNegativeButton(dl).getVisibility() == View.GONE) {
                        StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dl), R.drawable.bt_popup_bottom_blue, dl, null);
                    } else {
                        StringUtils.applyButtonBackground(StringUtils.prepareNegativeButton(dl, R.drawable.bt_popup_bottom_right, dl), R.drawable.bt_popup_bottom_left, dl, null);
                    }
                    break;
                }
                showCommunity();
                break;
            case "print":
                if (ViewerConstants.IS_LEGACY_ANDROID) {
                    // Printing starts with the page's DRAWING_COPY_ANDROID function on the parent
                    // frame.
                    xwalkview.load("javascript:parent.DRAWING_COPY_ANDROID()", null);
                } else {
                    this.webview.loadUrl("javascript:parent.DRAWING_COPY_ANDROID()");
                }
                break;
            case "wedorang_share":
                if (SsoManager.getInstance(getActivity()).isLoggedOut()) {
                    ViewerAlertDialog dl = new ViewerAlertDialog(getContext(), null);
                    dl.setMessage(getString(R.string.text_cannot_use_offline_sync_userdata));
                    ViewerAlertDialog.getPositiveButton(dl).setVisibility(View.VISIBLE);

                    if (ViewerAlertDialog.getNegativeButton(dl).getVisibility() == View.GONE) {
                        StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dl), R.drawable.bt_popup_bottom_blue, dl, null);
                    } else {
                        StringUtils.applyButtonBackground(StringUtils.prepareNegativeButton(dl, R.drawable.bt_popup_bottom_right, dl), R.drawable.bt_popup_bottom_left, dl, null);
                    }
                    break;
                }
                showWedorangShareDialog();
                break;
            case "open_browser":
                // Only one floating browser at a time, found by its "DTPBrowserView" tag.
                if (getBrowserView() == null) {
                    LinearLayout layout = new FloatingBrowserView(getActivity(), null);
                    layout.setTag("DTPBrowserView");
                    showPopup(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                break;
            case "swipe":
                // The button's selected state is the stored value: it is flipped, saved to
                // preferences and then all four viewer settings are pushed to the page.
                view.setSelected(!view.isSelected());
                AppManager.getInstance(getActivity()).getPreferences()
                        .putBoolean("SmartEduViewer:Pref:ViewerSettingTouchSwipe", view.isSelected());
                applyViewerSetting();
                break;
            case "setting":
                showEasySettingDialog();
                break;
            case "sub_prev_history": {
                // Open popups are closed before moving through page history so they do not stay
                // over the new page.
                dismissPopups();
                String script = "javascript:GO_HISTORY_LEFT_MOVE();";
                if (ViewerConstants.IS_LEGACY_ANDROID) {
                    xwalkview.load(script, null);
                } else {
                    this.webview.loadUrl(script);
                }
                break;
            }
            case "sub_next_history": {
                dismissPopups();
                String script = "javascript:GO_HISTORY_RIGHT_MOVE();";
                if (ViewerConstants.IS_LEGACY_ANDROID) {
                    xwalkview.load(script, null);
                } else {
                    this.webview.loadUrl(script);
                }
                break;
            }
            case "contents_arvr": {
                // 과목과 학교급에 맞는 실감형 콘텐츠 앱을 찾는다.
                DtextBook.BookItem item = BookFileManager.getInstance().dtextbook.get(bookId);
                VRARAppUrlScheme scheme = null;
                // Only courses whose name contains the Society or Science label qualify.
                if (item != null && (item.metadata.courseName.contains(VRARAppCourse.Society.getLabel())
                        || item.metadata.courseName.contains(VRARAppCourse.Science.getLabel()))) {
                    if (VRARAppUrlScheme.Elementary.getName().equals(item.metadata.gradeGroup)
                            || VRARAppUrlScheme.Middle.getName().equals(item.metadata.gradeGroup)) {
                        // Elementary and Middle grade groups both map to the Elementary scheme,
                        // High maps to High, and any other group leaves scheme null.
                        scheme = VRARAppUrlScheme.Elementary;
                    } else if (VRARAppUrlScheme.High.getName().equals(item.metadata.gradeGroup)) {
                        scheme = VRARAppUrlScheme.High;
                    }
                }
                // A scheme with an empty string is treated like no scheme.
                if (scheme != null && scheme.getScheme().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme.getScheme()));
                    // When an installed app can handle the scheme it is launched; otherwise the
                    // scheme's store URL is opened so the app can be installed.
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        AppLaunchUtil.openUrl(getContext(), scheme.getStoreUrl());
                    }
                    break;
                }
                // Reached for books outside the supported course and grade groups.
                ViewerAlertDialog dl = new ViewerAlertDialog(getContext(), null);
                dl.setMessage(getString(R.string.text_no_service_subject_target_arvr));
                ViewerAlertDialog.getPositiveButton(dl).setVisibility(View.VISIBLE);

                if (ViewerAlertDialog.getNegativeButton(dl).getVisibility() == View.GONE) {
                    StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dl), R.drawable.bt_popup_bottom_blue, dl, null);
                } else {
                    StringUtils.applyButtonBackground(StringUtils.prepareNegativeButton(dl, R.drawable.bt_popup_bottom_right, dl), R.drawable.bt_popup_bottom_left, dl, null);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 메뉴 편집 모달 창을 표시한다.
     */
    private void showEasySettingDialog() {
        // The confirm listener receives the edited selection; the list handed over is the same
        // arrayEasySettingData instance.
        final FragmentManager fmgr = getActivity().getSupportFragmentManager();
        EasySettingFragment easySetting = EasySettingFragment.newInstance();
        easySetting.setItems(arrayEasySettingData);
        easySetting.setConfirmListener(new EasyMenuListener(this));
        easySetting.show(fmgr, "easy_setting_fragment");
    }

    /**
     * 초기 메뉴 편집 설정 값을 구성한다.
     */
    private void initEasyMenuItemList() {
        // Rebuilt from scratch on each call. The first string of each node is the key stored in
        // the "EasyMenuItemList" preference set and matched in callMenu, the second is the label,
        // then two drawable ids.
        arrayEasySettingData = new ArrayList<>();
        arrayEasySettingData.add(new MenuNode("my_library", "내 서재", R.drawable.bt_menu_mylibrary_normal, R.drawable.bt_menu_mylibrary_normal_q));
        arrayEasySettingData.add(new MenuNode("toc", "차례", R.drawable.bt_menu_list_normal, R.drawable.bt_menu_list_normal_q));
        arrayEasySettingData.add(new MenuNode("databox", "내 자료함", R.drawable.bt_menu_file_normal, R.drawable.bt_menu_file_normal_q));
        arrayEasySettingData.add(new MenuNode("sync", "동기화", R.drawable.bt_menu_sync_normal, R.drawable.bt_menu_sync_normal_q));
        arrayEasySettingData.add(new MenuNode("note", "노트", R.drawable.bt_menu_note_normal, R.drawable.bt_menu_note_normal_q));
        arrayEasySettingData.add(new MenuNode("drawing", "펜 쓰기", R.drawable.bt_menu_write_normal, R.drawable.bt_menu_write_normal_q));
        arrayEasySettingData.add(new MenuNode("page_type", "단면/양면", R.drawable.bt_menu_both_normal, R.drawable.bt_menu_both_normal_q));
        arrayEasySettingData.add(new MenuNode("memo_slide", "메모\n슬라이드", R.drawable.bt_menu_memo_normal, R.drawable.bt_menu_memo_normal_q));
        arrayEasySettingData.add(new MenuNode("search", "검색", R.drawable.bt_menu_search_normal, R.drawable.bt_menu_search_normal_q));
        arrayEasySettingData.add(new MenuNode("community", "학습\n커뮤니티", R.drawable.bt_menu_community_normal, R.drawable.bt_menu_community_normal_q));
        arrayEasySettingData.add(new MenuNode("print", "인쇄", R.drawable.bt_menu_print_normal, R.drawable.bt_menu_print_normal_q));
        arrayEasySettingData.add(new MenuNode("help", "도움말", R.drawable.bt_menu_help_normal, R.drawable.bt_menu_help_normal_q));
        arrayEasySettingData.add(new MenuNode("zoom_in", "확대", R.drawable.bt_menu_zoomin_normal, R.drawable.bt_menu_zoomin_normal_q));
        arrayEasySettingData.add(new MenuNode("zoom_out", "축소", R.drawable.bt_menu_zoomout_normal, R.drawable.bt_menu_zoomout_normal_q));
        arrayEasySettingData.add(new MenuNode("thumbnail", "페이지\n이동", R.drawable.bt_menu_thumbnail_normal, R.drawable.bt_menu_thumbnail_normal_q));

        // page_history has no icons of its own; when it is selected, loadEasyMenuItemList puts its
        // two children into the menu instead.
        ArrayList<MenuNode> child = new ArrayList<>();
        child.add(new MenuNode("sub_prev_history", "", R.drawable.bt_menu_history_prev_normal, R.drawable.bt_menu_history_prev_normal_q));
        child.add(new MenuNode("sub_next_history", "", R.drawable.bt_menu_history_next_normal, R.drawable.bt_menu_history_next_normal_q));
        arrayEasySettingData.add(new MenuNode("page_history", "페이지\n히스토리", 0, 0, child));

        arrayEasySettingData.add(new MenuNode("contents_arvr", "실감형\n콘텐츠", R.drawable.bt_menu_vrar_norma, R.drawable.bt_menu_vrar_norma_q));
    }

    /**
     * 저장된 메뉴 편집 설정 값에 메뉴 목록을 구성한다.
     */
    final void loadEasyMenuItemList() {
        // Builds the eight-slot menu from the saved key set; without a saved set only
        // "contents_arvr" is selected.
        AppPreferences pref = AppManager.getInstance(getActivity()).getPreferences();
        Set<String> def = new HashSet<>();
        def.add("contents_arvr");
        Set<String> menuSet = pref.getStringSet("SmartEduViewer:Pref:EasyMenuItemList", def);
        List<MenuNode> menuItemList = new ArrayList<>();                                // 빠른메뉴에 대한 리스트
        boolean isSimpleMode = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingSimpleMode", false);   // 간단 , 고급 모드(방사형,  박스형) 여부.

        // 설정 추가.
        menuItemList.add(new MenuNode("setting", "설정", R.drawable.bt_menu_set_normal, R.drawable.bt_menu_set_normal_q));
        // "setting" and the share entry are always the first two items, ahead of any saved
        // selection.
        menuItemList.add(new MenuNode("wedorang_share", "위두랑 공유방", R.drawable.bt_menu_wedorang_normal, R.drawable.bt_menu_wedorang_normal_q));

        // The outer loop follows the catalog order, so the menu order never depends on the
        // HashSet's iteration order.
        for (MenuNode item : arrayEasySettingData) {
            for (String menu : menuSet) {
                if (item.getName().equals(menu)) {
                    // A selected page_history adds its two children instead of itself.
                    if (item.getChildren() == null) {
                        menuItemList.add(item);
                    } else { // 페이지 히스토리
                        for (MenuNode child : item.getChildren()) {
                            menuItemList.add(child);
                        }
                    }
                }
            }
        }

        // Every slot starts as a "none" placeholder so free slots can be found by name.
        int size = 8;
        ArrayList<MenuNode> items = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            items.add(new MenuNode("none", "", -1, -1));
        }

        // List position i goes to slot grid[i]. With the default set the list is setting, share,
        // contents_arvr, which land in slots 0, 1 and 2.
        int grid[] = new int[] { 0, 1, 2, 6, 5, 4, 7, 3};
        for (int i = 0; i < menuItemList.size(); ++i) {
            // At most eight items are placed; any later list entries are dropped.
            if (i >= grid.length) {
                break;
            }

            MenuNode item = menuItemList.get(i);
            int index = grid[i];
            // History buttons always ask for slots 7 and 3. For a set of toc and page_history the
            // list is setting, share, toc, sub_prev_history, sub_next_history, placed at 0, 1, 2,
            // 7 and 3.
            if ("sub_prev_history".equals(item.getName())) {
                index = 7;
            } else if ("sub_next_history".equals(item.getName())) {
                index = 3;
            }

            // A free target slot is filled in place.
            if ("none".equals(items.get(index).getName())) {
                items.remove(index);
                items.add(index, item);
            } else {
                // When the target is taken, the loop keeps overwriting idx, so the
                // highest-numbered free slot is used. With toc, databox, sync, note, drawing and
                // page_history the list has nine items: slots 0,1,2,6,5,4,7 fill, sub_prev_history
                // finds 7 taken and goes to 3, and sub_next_history is the ninth item and is
                // dropped.
                int idx = -1;
                for (int j = 0; j < items.size(); ++j) {
                    if ("none".equals(items.get(j).getName())) {
                        idx = j;
                    }
                }

                // Before item i is placed only i slots are used, so for i below eight a free slot
                // always exists and idx is never negative here.
                if (idx >= 0) {
                    items.remove(idx);
                    items.add(idx, item);
                }
            }
        }

        // The simple-mode preference picks the layout; the other one is hidden.
        if (!isSimpleMode) {   // 고급 모드(방사형).
            mCircleMenuLayout.setVisibility(View.VISIBLE);
            mCircleMenuLayout.setMenuItem(items);
            mCircleMenuLayout.setOnMenuItemClickListener(mOnMenuItemClick);
            mCircleMenuLayout.showBottomMenu();

            mBasicMenuLayout.setVisibility(View.GONE);
        } else {            //간단 모드(박스형)
            mBasicMenuLayout.setVisibility(View.VISIBLE);
            mBasicMenuLayout.setMenuItem(items);
            mBasicMenuLayout.setOnMenuItemClickListener(mOnBasicMenuItemClick);
            mBasicMenuLayout.collapseMenuLayout();

            mCircleMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 뷰어 설정 값을 웹뷰어에 적용한다.
     */
    final void applyViewerSetting() {
        // Sends all four viewer flags to the page's API_CALL_SETTING_MENU as 'Y' or 'N' strings in
        // a fixed order.
        AppPreferences pref = AppManager.getInstance(getActivity()).getPreferences();
        // Defaults: swipe on, flip sound off, both page lines on; loadViewer uses the same
        // defaults.
        String touchSwipe = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingTouchSwipe", true) ? "Y" : "N";
        String flipSound = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingFlipSound", false) ? "Y" : "N";
        String pageLine = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingPageLine", true) ? "Y" : "N";
        String leftRightPageLine = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingLeftRightPageLine", true) ? "Y" : "N";

        AppLog.logDebug("API_CALL_SETTING_MENU:" + touchSwipe + "," + flipSound + "," + pageLine + "," + leftRightPageLine);
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            xwalkview.load("javascript:API_CALL_SETTING_MENU('" + touchSwipe + "','" + flipSound + "','" + pageLine + "','" + leftRightPageLine + "');", null);
        } else {
            webview.loadUrl("javascript:API_CALL_SETTING_MENU('" + touchSwipe + "','" + flipSound + "','" + pageLine + "','" + leftRightPageLine + "');");
        }
    }

    final void dismissPopups() {
        // Both popups are found by tag, so each is closed only when present.
        BlankPopupView blankPopup = getBlankPopupView();
        if (blankPopup != null) {
            blankPopup.dismiss();
        }
        FloatingBrowserView browserView = getBrowserView();
        if (browserView != null) {
            browserView.close();
        }
    }

    //endregion

    //region Viewer

    //region Annotation

    final void addArticle(String text1, String text2, String bookId, String text3, String bookName, String subBookId, String filePath) {
        // The varargs are passed in a different order from the parameters: subBookId moves to
        // second place and filePath stays last.
        AddArticleTask task = new AddArticleTask(getContext(), new CommentSendCallback(this));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text1, subBookId, text2, bookId, text3, bookName, filePath);
    }

    final void uploadRecordFile(final File file, final String callBack, final String userId, final String title, final String category, final String fileName, final String memo, final String tags, final String fileExt, final String book) {
        String progressMessage = getContext().getString(R.string.view_progress_message_default);
        // The upload name is fileName + "." + fileExt, such as "rec" and "m4a" giving "rec.m4a";
        // the third argument is an empty string, and the callback carries the user, title, memo,
        // tags, JavaScript callback and book.
        FileUploadTask task = new FileUploadTask(getContext(), file, progressMessage, new ArticleUploadCallback(this, userId, title, memo, tags, callBack, book));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, category, "", StringUtils.concat(fileName, ".", fileExt), book);
    }

    final void uploadRecordFileToHmwk(final File uploadFile, final String classId, final String userId, final String unitId, final String fileType, final String realPath, final String displayName) {
        // The task's name argument is unitId + "." + fileType; realPath, classId and displayName
        // go to the callback.
        HmwkppFileUploadTask task = new HmwkppFileUploadTask(getContext(), uploadFile, new HomeworkFileUploadCallback(this, realPath, classId, displayName));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, StringUtils.concat(unitId, ".", fileType), displayName);
    }

    final void uploadFolderData(final File file, final String authorId, final String fileName, final String fileExt, final String displayName, final String userInfo) {
        // The upload name is built as fileName + "." + fileExt and placed third, after the author
        // and display name.
        FolderDataUploadTask task = new FolderDataUploadTask(getContext(), file, new FolderDataUploadCallback(this));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, authorId, displayName, StringUtils.concat(fileName, ".", fileExt), userInfo);
    }

    final void regSyncHmwkpp(final String studyGroupId, final String activityId, final String submitId,
                       final String userId) {
        // activityId fills both the second and third positions of the varargs.
        HmwkppRegSyncTask task = new HmwkppRegSyncTask(getContext(), new HomeworkRegSyncCallback(this));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, studyGroupId, activityId, activityId, submitId, userId);
    }

    /**
     * Sends the whole stored activity log list at once with the app version; an empty or missing
     * list returns without a request, and any exception is only printed.
     */
    public void sendUserActivityLogs() {
        try {
            BookFileManager bm = BookFileManager.getInstance();
            if (bm == null || bm.userActivityLogs == null || bm.userActivityLogs.size() <= 0) {
                return;
            }
            // version 을 포함하여 전송
            String activitylist = bm.userActivityLogs.toString();
            // The request is tagged "ALD" and posted to the userActivityLogs API path; the list is
            // sent as its toString form.
            RequestTask.DTextRequest sendData = new RequestTask.DTextRequest("ALD","/dtp/api/userActivityLogs");
            sendData.putParam("appVersion", AppManager.requireInstance().getAppVersion());
            sendData.putParam("userActivityList", activitylist);
            // Runs on the thread-pool executor so it does not wait behind serial AsyncTasks.
            new RequestTask(getActivity(), sendData, new LogoutCheckListener(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when received annotations are pending: deleted entries are pruned, the result
     * replaces the stored annotation and is written out.
     */
    final void panddingSaveAnnoatation(){
        if( syncUserDataCurrentRecived != null ) {
            // 삭제된 리스트 정리
            syncUserDataCurrentRecived.removeDeleteAction();
            AppLog.debugTagged("annotation", "received : " + syncUserDataCurrentRecived.toString());
            AppLog.debugTagged("annotation", "received subBookId: " + syncUserDataCurrentRecived.subBookId);
            // 받은 어노테이션 업데이트
            BookFileManager.getInstance().setAnnotation(syncUserDataCurrentRecived);
            BookFileManager.getInstance().saveAnnotation();

            // Cleared so the same received data is not applied twice when both the upload and
            // download chains finish.
            syncUserDataCurrentRecived = null;
        }

    }

    /**
     * One attachment to move: the annotation item id, its file URL, and the upload path and name.
     */
    class UserFileItem {
        public String itemId;
        public String fileUrl;
        public String uploadPath;
        public String uploadName;
    }

    /**
     * Each call removes one item and starts one upload task, handing both queues and the
     * JavaScript callback to UploadResultHandler. Uploads are worked off before any download.
     */
    final void recursiveUploadUserFile(final Queue<UserFileItem> uploadQueue, final Queue<UserFileItem> downloadQueue, final String callBack) {
        // 업로드가 모두 끝나면 다운로드를 진행하거나 결과를 응답한다.
        if (uploadQueue.size() == 0) {
            // With uploads done, pending downloads take over; the final reply is then sent from
            // the download chain.
            if (downloadQueue.size() > 0) {
                recursiveDownloadUserFile(downloadQueue, callBack);
                return;
            }
            // Both queues are empty: pending annotations are stored, the page gets
            // {"response":""}, and the progress dialog is closed.
            panddingSaveAnnoatation();
            JSONObject jsonResp = new JSONObject();
            try {
                jsonResp.put("response","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onResult(callBack,jsonResp.toString());
            ViewerProgressDialog.dismissProgress();
            return;
        }

        final UserFileItem item = uploadQueue.remove();
        BookFileManager bm = BookFileManager.getInstance();
        final String uploadRoot = AppManager.requireInstance().getStorage().getDtBookPath();
        // Per-item folder: with a storage path "/s", user "u1" and item "abc" it is
        // "/s/DTBook/UserData/u1/Annotation/abc/"; characters FileUtil treats as illegal in the
        // item id become '_'.
        final String downloadPath = uploadRoot + "/DTBook/UserData/" + bm.userid + File.separator + "Annotation" + File.separator + FileUtil.replaceIllegalChars(item.itemId,'_') + File.separator;
        final String attUrl = item.fileUrl;

        FileUploadTask2 task = new FileUploadTask2(getActivity(), new UploadResultHandler(this, uploadQueue, downloadQueue, callBack));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.itemId, item.fileUrl, item.uploadPath, item.uploadName, downloadPath, attUrl);
    }

    /**
     * Same shape as the upload chain: one item per call, and an empty queue ends in the stored
     * annotations, a {"response":""} reply and closing the progress dialog.
     */
    final void recursiveDownloadUserFile(final Queue<UserFileItem> downloadQueue, final String callBack) {
        // 다운로드가 모두 끝나면 결과를 응답한다.
        if (downloadQueue.size() == 0) {
            // 받은 어노테이션 업데이트
            panddingSaveAnnoatation();
            JSONObject jsonResp = new JSONObject();
            try {
                jsonResp.put("response","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onResult(callBack,jsonResp.toString());
            ViewerProgressDialog.dismissProgress();
            return;
        }
        final UserFileItem item = downloadQueue.remove();
        BookFileManager bm = BookFileManager.getInstance();
        final String uploadRoot = AppManager.requireInstance().getStorage().getDtBookPath();
        final String downloadPath = uploadRoot + "/DTBook/UserData/" + bm.userid + File.separator + "Annotation" + File.separator + FileUtil.replaceIllegalChars(item.itemId,'_') + File.separator;
        final String attUrl = item.fileUrl;

        // 첨부파일 파일이 있으면 다운로드 한다.
        FileDownloadTask2 task = new FileDownloadTask2(getActivity(), new DownloadResultHandler(this, downloadQueue, callBack));
        // The item's file URL is passed both as the source and again as attUrl.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.itemId, item.fileUrl, downloadPath, attUrl);
    }
    //endregion

    //region Paging Util
    private void loadViewer(boolean isTemporary) {
        // Builds
        // index.html?contentInformationURL=<path>&UUID=<bookId>&logon_id=<user>[&bookNm=<title>][&page=<n>]
        // followed by the four setting flags, and loads it in the active engine. The path and ids
        // are inserted as they are; only the title goes through encodeURIComponent.
        BookFileManager bm = BookFileManager.getInstance();
        String localBasePath;
        // A trailing slash is added when missing, so "/x/book" becomes "/x/book/".
        if (this.extractPath.endsWith("/")) {
            localBasePath = this.extractPath;
        } else {
            localBasePath = StringUtils.concatTo(new StringBuilder(), this.extractPath, "/");
        }

        // PDF 파일은 경로를 그대로 사용한다.
        if (this.extractPath.toLowerCase().endsWith(".pdf"))
        {
            // A PDF path is used unchanged, replacing the slash-added form computed above.
            localBasePath = this.extractPath;
        }

        String localBookId = this.bookId;

        StringBuilder urlBuffer = new StringBuilder();
        String pagePath = "index.html";
        // The base URL of the bundled viewer page comes from WebAssetUtil for the "WebviewerK"
        // folder.
        String baseURL = WebAssetUtil.resolvePagePath(getActivity().getApplicationContext(), "WebviewerK", pagePath);

        // 디버그 빌드인 경우 소스 버전 표시를 숨긴다.
        ApplicationInfo applicationInfo = getActivity().getApplicationInfo();
        if (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            tvSourceVersion.setVisibility(View.GONE);
        }

        urlBuffer.append(baseURL);
        String trailURL;
        // The title parameter is only added when the user's book list has an entry for this book.
        UserDataBookList.BookItem userBookItem = bm.userdataBooklist.getBookItem(localBookId);

        if (userBookItem != null) {
            String qsTitle = userBookItem.metadata.title;
            trailURL = String.format("?contentInformationURL=%s&UUID=%s&logon_id=%s&bookNm=%s", localBasePath, localBookId, bm.userid, ViewerFragment2.encodeURIComponent(qsTitle));
        } else {
            trailURL = String.format("?contentInformationURL=%s&UUID=%s&logon_id=%s", localBasePath, localBookId, bm.userid);
        }
        urlBuffer.append(trailURL);

        String pageQuery;
        // Stored before any page parameter so urlWitoutPage stays independent of the starting
        // page.
        urlWitoutPage = urlBuffer.toString();
        // A temporary load leaves out the page parameter entirely.
        if (!isTemporary) {
            if ((startPageNumber != null) && (startPageNumber.length() > 0)) {
                pageQuery = StringUtils.newBuilder("&page=").append(startPageNumber).toString();
                urlBuffer.append(pageQuery);
            } else {
                // Without an explicit start page the saved reading position is used; an index
                // below zero or an empty currentPage adds no page, so the viewer picks its own
                // start.
                int bookPageIndex = bm.bookProgress.findSubBook(localBookId);
                if (bookPageIndex >= 0) {
                    UserDataBookProgress.ProgressItem pi = bm.bookProgress.BookProgress.epubItem.get(bookPageIndex);
                    if (pi != null) {
                        if ((pi.currentPage != null) && (pi.currentPage.length() > 0)) {
                            pageQuery = StringUtils.newBuilder("&page=").append(pi.currentPage).toString();
                            urlBuffer.append(pageQuery);
                        }
                    }
                }
            }
        }
        String touchSwipe = "TOUCH_SWIPE";
        String flipSound = "FLIP_SOUND";
        String pageLine = "PAGELINE";
        String leftRightPageLine = "LEFT_RIGHT_PAGELINE";

        AppPreferences pref = AppManager.getInstance(getActivity()).getPreferences();
        boolean isSwipeMode = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingTouchSwipe", true);
        boolean isFlipSound = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingFlipSound", false);
        boolean isPageLine = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingPageLine", true);
        boolean isLeftRightPageLine = pref.getBoolean("SmartEduViewer:Pref:ViewerSettingLeftRightPageLine", true);

        // With default preferences the tail is
        // &TOUCH_SWIPE=Y&FLIP_SOUND=N&PAGELINE=Y&LEFT_RIGHT_PAGELINE=Y.
        String url = urlBuffer.append("&")
                .append(touchSwipe).append("=").append(isSwipeMode ? "Y" : "N")
                .append("&")
                .append(flipSound).append("=").append(isFlipSound ? "Y" : "N")
                .append("&")
                .append(pageLine).append("=").append(isPageLine ? "Y" : "N")
                .append("&")
                .append(leftRightPageLine).append("=").append(isLeftRightPageLine ? "Y" : "N")
                .toString();

        StringUtils.logWithTag("load url:", url, ImageLoader.TAG);
        // Only one engine exists, chosen by the same flag as in onCreateView.
        if(ViewerConstants.IS_LEGACY_ANDROID) {
            xwalkview.loadUrl(url);
        } else {
            webview.loadUrl(url);
        }
    }

    private String getBasePath(){
        // Reads from the fragment arguments, which the constructors here never set.
        return getArguments().getString("SmartEduViewer:Key:BasePath");
    }

    private CEMRecordView getRecordView() {
        // Finds the record popup by the "CEMRecordView" tag that showRecordView sets.
        return (CEMRecordView) fr_popup.findViewWithTag("CEMRecordView");
    }

    /**
     * Form-encodes with UTF-8 and then rewrites it toward JavaScript's encodeURIComponent: '+'
     * becomes %20 and ! ' ( ) ~ are restored, so "a b(1)" becomes "a+b%281%29" and then
     * "a%20b(1)".
     */
    public static String encodeURIComponent(String encode) {
        String result = null;
        try {
            result = URLEncoder.encode(encode, "UTF-8")
                    .replaceAll("\\+", "%20").replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'").replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the input is returned unencoded.
            result = encode;
        }
        return result;
    }

    /**
     * Only '+' is rewritten, so "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc", while quotes and
     * parentheses stay percent-encoded.
     */
    public static String encodeUriOnlyExcludePlusMark(String encode) {
        String result = null;
        try {
            result = URLEncoder.encode(encode, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            result = encode;
        }
        return result;
    }
    //endregion

    //region Javascript Binding

    final void sendWedorangMemo(String memo, String contentId, String textbook, String userId, String filePath, String extension) {
        // Varargs order is contentId, memo, textbook, userId, filePath, an empty string, and
        // extension.
        AddArticleTask task = new AddArticleTask(getActivity(), new ArticleSendResultCallback(this));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contentId, memo, textbook, userId, filePath, "", extension);
    }

    /**
     * 위두랑에 녹음 파일 등록
     * @param filePath          녹음 파일 경로
     * @param callBack          전송 확인 시 사용할 콜백
     */
    final void sendWedorangRecord(final String filePath, final String callBack) {

        // 현재 로그인 상태가 로그아웃인 경우 무조건 제한한다.
        if (SsoManager.getInstance(getActivity()).isLoggedOut()) {
            // A logged-out session stops here with an alert and no upload.
            ViewerAlertDialog dl = new ViewerAlertDialog(getContext(), null);
            dl.setMessage(getString(R.string.text_cannot_use_offline_sync_userdata));

            // 버튼을 사용할 수 있도록 보인다.
            ViewerAlertDialog.getPositiveButton(dl).setVisibility(View.VISIBLE);

            if (ViewerAlertDialog.getNegativeButton(dl).getVisibility() == View.GONE) {
                StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dl), R.drawable.bt_popup_bottom_blue, dl, null);
            } else {
                StringUtils.applyButtonBackground(StringUtils.prepareNegativeButton(dl, R.drawable.bt_popup_bottom_right, dl), R.drawable.bt_popup_bottom_left, dl, null);
            }
            return;
        }

        // The dialog opens in record mode with the file name taken from the path.
        String selectType = DTPSendWedorangDialogFragment.SelectType.RECORD.getCode();
        final File uploadFile = new File(filePath);

        FragmentManager fmgr = getActivity().getSupportFragmentManager();
        // The listener receives the file object and the callback, so the upload can be started
        // once the user confirms.
        senddialog = DTPSendWedorangDialogFragment.newInstance(selectType, AppLaunchUtil.getFileNameFromUrl(filePath, false));
        senddialog.setRecordListener(new RecordUploadListener(this, uploadFile, callBack));
        senddialog.show(fmgr, "send_wedorang_dialog");
    }

    /**
     * 메시지 팝업을 표시한다.
     * @param title
     */
    final void showMessagePopup(String title) {
        try{
            // Shows one message alert; any exception while building or showing it is printed and
            // otherwise ignored.
            ViewerAlertDialog dl = new ViewerAlertDialog(getActivity(), null);
            dl.setMessage(title);

            // 버튼을 사용할 수 있도록 보인다.
            ViewerAlertDialog.getPositiveButton(dl).setVisibility(View.VISIBLE);

            // A lone positive button gets the blue bottom background; when the negative button is
            // visible the pair get the right and left backgrounds.
            if (ViewerAlertDialog.getNegativeButton(dl).getVisibility() == View.GONE) {
                ViewerAlertDialog.getPositiveButton(dl).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
            } else {
                ViewerAlertDialog.getPositiveButton(dl).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                ViewerAlertDialog.getNegativeButton(dl).setBackgroundResource(R.drawable.bt_popup_bottom_left);
            }

            // A null listener leaves the positive button with the dialog's own default action.
            ViewerAlertDialog.setPositiveListener(dl, null);

            dl.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports the user's menu settings to the server as a JSON option list; nothing is sent while
     * logged out.
     */
    final void requestSendEasyMenuInfo(){
        if (SsoManager.getInstance(getActivity()).isLoggedOut()) {
            AppLog.logDebug("offline mode. setting values not saved on server.");
            return;
        }

        try {
            RequestTask.DTextRequest sendData = new RequestTask.DTextRequest("SOMI", "/dtp/api/setOptionMenuInfo");
            List<LinkedTreeMap> setKeyList = new ArrayList<>();
            AppPreferences pref = AppManager.getInstance(getContext()).getPreferences();
            // Each setting code is read from its preference key through ViewerConstants,
            // defaulting to true and sent as "Y" or "N".
            int[] menuCodeList = {101, 102, 103, 104, 105};   // 설정
            for (int menuCode : menuCodeList) {
                LinkedTreeMap map = new LinkedTreeMap();
                map.put("optionCode", String.format("%d", menuCode));
                boolean isSet = pref.getBoolean(ViewerConstants.getSettingPreferenceKey(menuCode), true);
                map.put("optionYn", isSet ? "Y" : "N");
                setKeyList.add(map);

            }

            // Each quick-menu code is "Y" when its key from ViewerConstants.getMenuKey is in the
            // saved set, with the same default set as loadEasyMenuItemList.
            int[] subMenuCodeList = {201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217};   // 빠른메뉴

            Set<String> def = new HashSet<>();
            def.add("contents_arvr");
            Set<String> menuSet = pref.getStringSet("SmartEduViewer:Pref:EasyMenuItemList", def);    // 빠른메뉴

            for (int menuCode : subMenuCodeList) {
                LinkedTreeMap map = new LinkedTreeMap();
                map.put("optionCode", String.format("%d", menuCode));
                String menuKey = ViewerConstants.getMenuKey(menuCode);
                if (menuSet.contains(menuKey)) {
                    map.put("optionYn", "Y");
                } else {
                    map.put("optionYn", "N");
                }
                setKeyList.add(map);
            }


            // The maps are copied into a JSONArray of {optionCode, optionYn} objects wrapped as
            // {"optionList":[...]}, and that object is sent as a string parameter.
            JSONArray j = new JSONArray();
            JSONObject optionList = new JSONObject();
            try {

                for (int i = 0; i < setKeyList.size(); i++) {
                    JSONObject jo = new JSONObject();
                    LinkedTreeMap map = setKeyList.get(i);
                    jo.put("optionCode", map.get("optionCode"));
                    jo.put("optionYn", map.get("optionYn"));
                    j.put(jo);
                }

                optionList.put("optionList", j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendData.putParam("optionList", optionList.toString());
            // execute() runs the task on AsyncTask's serial executor, unlike the calls here that
            // use THREAD_POOL_EXECUTOR.
            new RequestTask(getContext(), sendData, new OptionMenuResultListener(this)).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region Other Action
    /**
     * 에듀넷 검색 결과를 연다.
     * @param keyword
     */
    public void searchEdunet(String keyword) {
        // A null or empty keyword opens nothing.
        if (keyword == null || keyword.isEmpty() == true) return;
        // The keyword is encoded with encodeURIComponent before being placed in the search URL
        // template from ServerUrls.
        String resultUrl = String.format(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.EDUNET + "/dsearch/search.jsp?kwd=%s&mainCallFlag=y&dg_flag=y"), encodeURIComponent(keyword));
        Uri uri = Uri.parse(resultUrl);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    public void showUrl(String scheme) {
        // Any URI string is handed to the system as an ACTION_VIEW intent.
        Uri uri = Uri.parse(scheme);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    private void showWebBrowserDialog(String url) {
        final FragmentManager fmgr = getActivity().getSupportFragmentManager();
        BrowserDialogFragment.newInstance(url).show(fmgr, "web_browser_fragment");
    }

    /**
     * The community dialog is opened by ClassListDialogTask posted to m_handler rather than run
     * inline.
     */
    private void showCommunity() {
        // 커뮤니티 진입
        m_handler.post(new ClassListDialogTask(this));
    }

    private void showWedorangShareDialog() {
        final FragmentManager fmgr = getActivity().getSupportFragmentManager();
        // The share dialog gets a DownloadListener bound to this fragment.
        WedorangShareFragment wfg = WedorangShareFragment.newInstance();
        wfg.setDownloadListener(new DownloadListener(this));
        wfg.show(fmgr, "wedorang_share_fragment");
    }

    private void showMemoSlideDialog(String jumpPage) {
        final FragmentManager fmgr = getActivity().getSupportFragmentManager();

        // A null or empty memo list shows a message instead of the slide dialog.
        ArrayList<UserDataAnnotation.MemoData> memos = BookFileManager.getInstance().getMemoData(bookId);

        if( memos == null ) {
            m_handler.post(new ShowNoMemoMessageTask(this));
            return;
        }
        if( memos.size() <= 0 ) {
            m_handler.post(new ShowNoMemoMessageTask(this));
            return;
        }
        // jumpPage is a timestamp from the page, or empty to start without a target.
        MemoSlideDialog memoSlide = MemoSlideDialog.newInstance(bookId, jumpPage);
        memoSlide.setOnPageMoveListener(new PageMoveListener(this, memoSlide));
        memoSlide.show(fmgr, "memo_slide_fragment");
    }

    private void showHighlightSlideDialog(final String jumpPage) {
        final FragmentManager fmgr = getActivity().getSupportFragmentManager();
        // The highlight slide is opened with the same bookId and jumpPage arguments as the memo
        // slide.
        HighlightSlideFragment highlightSlide = HighlightSlideFragment.newInstance(bookId, jumpPage);
        highlightSlide.setColorListener(new PageSelectListener(this, highlightSlide));
        highlightSlide.show(fmgr, "highlight_slide_fragment");
    }

    final void showLinkDataDialog(String jsCallback, String subBookId, String timestamp) {
        // With no stored datalink for the sub-book and timestamp the dialog is not shown.
        UserDataAnnotation.DatalinkData datalinkData = BookFileManager.getInstance().getDatalinkData(subBookId, timestamp);
        if (datalinkData == null) {
            return;
        }
        final FragmentManager fmgr = getActivity().getSupportFragmentManager();
        // The dialog gets the attached-file list and the JavaScript callback so it can answer the
        // page.
        LinkDataSlideDialog linkSlide = LinkDataSlideDialog.newInstance(datalinkData.attachedFileListV2, jsCallback, subBookId, timestamp);
        linkSlide.setListener(new ViewerLinkListener(this));
        linkSlide.show(fmgr, "linkdata_slide_fragment");
    }

    final void showNote() {
        // The tag check keeps a single note popup open; onActivityResult finds it by the same tag.
        if (fr_popup.findViewWithTag("DTPNoteView") == null) {
            NotePopupView notePopup = new NotePopupView(getActivity(), true, this, bookId, "0");
            notePopup.setTag("DTPNoteView");
            // The note view's listener is where picked image sources come back through.
            notePopup.setDTPNoteViewListener(new ImageSourceDialogListener(this));
            showPopup(notePopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void showWedorangRecommendDialog(String url) {
        final FragmentManager fmgr = getActivity().getSupportFragmentManager();
        RecommendDialog.newInstance(url).show(fmgr, "wedorang_recommend_fragment");
    }

    private void dispatchTakePictureIntent(Activity act, int actionCode) {
        // Launches the camera with an output file in the app's external pictures folder; if the
        // file cannot be created no camera is started.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile;
        // getExternalFilesDir belongs to the app, so the camera writes into app-owned storage.
        File storageDir = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            photoFile = ImageCropIntents.createImageFile(storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            photoFile = null;
        }
        if (photoFile != null) {
            currentPhotoPath = photoFile.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? Uri.fromFile(photoFile)
                    : FileProvider.getUriForFile(act, act.getApplicationContext().getPackageName() + ".provider", photoFile));
            startActivityForResult(takePictureIntent, actionCode);
        }
    }

    private Uri galleryAddPic() {
        // Broadcasts a media scan for currentPhotoPath and returns its file Uri, so
        // dispatchTakePictureIntent must have set the path first.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
        return contentUri;
    }

    private void requestOpenNaver(String jsCallback, String resultUrl) {
        try {
            // Opens the URL and replies to the page at once with {"response":{}} without waiting
            // for the browser.
            showUrl(resultUrl);
            JSONObject jsonResp = new JSONObject();
            jsonResp.put("response", new JSONObject());
            onResult(jsCallback, jsonResp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestSearchEdunet(String jsCallback, String keyword) {
        try {
            // Replies {"response":{}} right after starting the search, including when the keyword
            // was empty.
            searchEdunet(keyword);
            JSONObject jsonResp = new JSONObject();
            jsonResp.put("response", new JSONObject());
            onResult(jsCallback, jsonResp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestSaveAnnotation(String jsCallback, UserDataAnnotation.AnnotationParam ann) {
        // Six annotation types are stored through saveAnnotation as they arrive; recordData opens
        // the recording popup instead, and any other type is ignored with no reply.
        Log.i("viewer", StringUtils.newBuilder("requestSaveAnnotation(): ").append(ann.annotationType).toString());
        if (ann.annotationType.equalsIgnoreCase("bookmarkData")) {
            BookFileManager.getInstance().saveAnnotation(ann);
        } else if (ann.annotationType.equalsIgnoreCase("highlightData")) {
            BookFileManager.getInstance().saveAnnotation(ann);
        } else if (ann.annotationType.equalsIgnoreCase("drawingData")) {
            BookFileManager.getInstance().saveAnnotation(ann);
        } else if (ann.annotationType.equalsIgnoreCase("memoData")) {
            BookFileManager.getInstance().saveAnnotation(ann);
        } else if (ann.annotationType.equalsIgnoreCase("inputData")) {
            BookFileManager.getInstance().saveAnnotation(ann);
        } else if (ann.annotationType.equalsIgnoreCase("datalinkData")) {
            BookFileManager.getInstance().saveAnnotation(ann);
        } else if (ann.annotationType.equalsIgnoreCase("recordData")) {
            Log.i("viewer", "saveAnnotation : recordData");
            // Posted to m_handler because it adds a popup view.
            m_handler.post(new ShowRecordViewTask(this, jsCallback, ann));
        }

    }

    private void requestDeleteAnnotation(String jsCallback, UserDataAnnotation.AnnotationParam ann) {
        // Deletion goes through the same saveAnnotation(ann) entry point as saving; no reply is
        // sent to the page.
        BookFileManager.getInstance().saveAnnotation(ann);
    }

    private void requestOpenLinkData(String jsCallback, UserDataAnnotation.AnnotationParam ann) {
        // Only datalinkData opens the link-data popup; other types are ignored.
        if (ann.annotationType.equalsIgnoreCase("datalinkData")) {
            m_handler.post(new LinkDataRunnable(this, jsCallback, ann));
        }
    }

    private void requestUpdateAnnotation(String jsCallback, String annotationType, String subBookId, String timestamp) {
        // recordData reopens the recorder for the stored recording and datalinkData opens the
        // link-data dialog; both are posted to m_handler.
        if (annotationType.equalsIgnoreCase("recordData")) {
            Log.i("viewer", "updateAnnotation : recordData");
            m_handler.post(new RecordViewUpdateRunnable(this, jsCallback, subBookId, timestamp));
        } else if (annotationType.equalsIgnoreCase("datalinkData")) {
            m_handler.post(new LinkDataDialogRunnable(this, jsCallback, subBookId, timestamp));
        }
    }

    private void requestOpenWedorangSendMemo(String jsCallback, UserDataAnnotation.AnnotationParam ann) {
        // Only memoData opens the send dialog, after the memo is saved.
        if (ann.annotationType.equalsIgnoreCase("memoData")) {
            // 위두랑에 보내기 전에 먼저 저장한다
            BookFileManager.getInstance().saveAnnotation(ann);

            String selectType = DTPSendWedorangDialogFragment.SelectType.MEMO.getCode();
            m_handler.post(new OpenSendDialogRunnable(this, selectType, ann));
        }
    }

    private void requestCopyClipboard(String jsCallback, String payload) {
        // Copying runs on m_handler with the text and the callback.
        m_handler.post(new CopyTextRunnable(this, payload, jsCallback));
    }

    private void requestPrint(String jsCallback) {
        // Capturing runs on m_handler and gets the callback.
        m_handler.post(new CaptureTask(this, jsCallback));
    }

    private void requestResetUserData(String jsCallback, String subBookId, final String target) {
        try {
            // target "server" skips the local reset, "local" skips the server call and replies at
            // once, and any other value, such as an empty string, does both.
            m_handler.postDelayed(new SyncResetTask(this), 0);
            if( !"server".equals(target)) {
                BookFileManager.getInstance().resetAnnotation(subBookId);
                BookFileManager.getInstance().saveAnnotation();
            }

            // 서버에서 지움
            if( !"local".equals(target)) {
                // The server path replies through ViewerResponseListener once the request
                // completes.
                RequestTask.DTextRequest sendData = new RequestTask.DTextRequest("DUD", "/dtp/api/deleteUserData");
                sendData.putParam("bookId", subBookId);
                new RequestTask(getActivity(), sendData, new ViewerResponseListener(this, jsCallback)).execute();
            }else{
                // Local-only reset answers {"response":""} and posts ProgressDismissRunnable to
                // close the progress shown by SyncResetTask.
                try {
                    JSONObject jsonResp = new JSONObject();
                    jsonResp.put("response", "");
                    onResult(jsCallback, jsonResp.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                m_handler.post(new ProgressDismissRunnable(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the progress dialog is closed directly.
            ViewerProgressDialog.dismissProgress();
        }
    }

    private void requestSyncUserData(String jsCallback, String subBookId) {

        // Sends the sub-book's annotation list to the server and then, in every case, reports the
        // menu settings via requestSendEasyMenuInfo, even when building the request failed.
        try {
            BookFileManager bm = BookFileManager.getInstance();

            // 서버 전송을 위한 어노테이션 리스트를 만든다.
            UserDataAnnotation ann = new UserDataAnnotation();
            // The list for the sub-book is added only when one exists; otherwise an empty
            // annotationList is sent.
            UserDataAnnotation.AnnotationItems items = bm.getAnnotationList(subBookId, true);
            if( items != null ) {
                ann.annotationList.add(items);
            }

            // Round-tripping through JSONObject checks that the annotation string is valid JSON; a
            // JSONException closes the progress dialog and skips the request.
            String annotdationList = (new JSONObject(ann.toString())).toString();
            RequestTask.DTextRequest sendData = new RequestTask.DTextRequest("SUDB", "/dtp/api/syncUserDataBook");
            sendData.putParam("bookId", subBookId);
            sendData.putParam("annotationList", annotdationList);

            // Progress is shown by a posted task before the request starts.
            m_handler.postDelayed(new SyncProgressTask(this), 0);
            // UserDataSyncListener gets the sub-book and callback so it can reply to the page once
            // the server responds.
            new RequestTask(getActivity(), sendData, new UserDataSyncListener(this, subBookId, jsCallback)).execute();
        } catch (JSONException e) {
            e.printStackTrace();
            ViewerProgressDialog.dismissProgress();
        }


        // 서버에 메뉴정보 기록.
        requestSendEasyMenuInfo();

    }

    private void requestGetAnnotation(String jsCallback, String subBookId, String pageNumber, String frameId) {
        // Replies with the stored annotations for one page plus frameId; with no stored items the
        // response holds only frameId, and a null frameId leaves that key out as org.json put does
        // for null.
        JSONObject jsonResp = new JSONObject();
        JSONObject jsonObjMsg = new JSONObject();
        try {
            UserDataAnnotation.AnnotationItems items = BookFileManager.getInstance().getAnnotation(subBookId, pageNumber);
            if (items != null) {
                String anno = items.toString();
                AppLog.infoTagged("annotation", anno);
                jsonObjMsg = new JSONObject(anno);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // frameId is echoed so the page can route the reply to the matching frame.
            jsonObjMsg.put("frameId", frameId);
            jsonResp.put("response", jsonObjMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.errorTagged("getAnnotation", jsonResp.toString());

        onResult(jsCallback, jsonResp.toString());
    }

    private void requestOpenRecordPopup(String jsCallback, UserDataAnnotation.AnnotationParam ann) {
        // Only recordData opens the recording popup.
        if(ann.annotationType.equalsIgnoreCase("recordData")) {
            Log.i("viewer", "requestOpenRecordPopup");
            m_handler.post(new ShowRecordViewRunnable(this, jsCallback, ann));
        }
    }

    private void requestGotoLibrary(String jsCallback, String subBookId, String currentPage, String totalPage, String lastPage) {
        // Returning to the library is done by GotoLibraryRunnable on m_handler.
        m_handler.post(new GotoLibraryRunnable(this));
    }

    private void reqeustCaliperSensorUpload(String jsCallback, String param) {
        // The sensor payload goes to the caliperSensorUpload API on the thread pool with
        // DeviceIdResponseListener.
        RequestTask.DTextRequest sendData = new RequestTask.DTextRequest("CSU", "/dtp/api/caliperSensorUpload");
        sendData.putParam("caliperSensorData", param);
        new RequestTask(getActivity(), sendData, new DeviceIdResponseListener(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 양식에 맞는 리스폰스를 구성한다.
        try {
            JSONObject jsonResp = new JSONObject();
            jsonResp.put("response", new JSONObject());
            // The page gets {"response":{}} right away, before the upload result is known.
            onResult(jsCallback, jsonResp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    //endregion

    //region Popup
    public BlankPopupView getBlankPopupView() {
        // Popups inside fr_popup are found by tag; null means the popup is not open.
        return (BlankPopupView) fr_popup.findViewWithTag("CEMBlankPopupView");
    }

    public FloatingBrowserView getBrowserView() {
        return (FloatingBrowserView) fr_popup.findViewWithTag("DTPBrowserView");
    }

    public Handler getHandler() {
        return m_handler;
    }

    public void showLinkDataView(String jsCallback, UserDataAnnotation.AnnotationParam ann) {
        // Shown at wrap-content size; the class-name tag is what onActivityResult uses to add
        // attachments.
        LinearLayout layout = new LinkDataView(this, ann, new ViewerResultCallback(this, jsCallback));
        layout.setTag(LinkDataView.class.getName());
        showPopup(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showLinkDataViewUpdate(String jsCallback, String subBookId, String timestamp) {
        // Returns without a popup when no datalink exists for the sub-book and timestamp.
        UserDataAnnotation.DatalinkData datalinkData = BookFileManager.getInstance().getDatalinkData(subBookId, timestamp);
        if (datalinkData == null) {
            return;
        }
        UserDataAnnotation.AnnotationParam ann = new UserDataAnnotation.AnnotationParam();
        ann.annotationType = "datalinkData";
        ann.datalinkData = datalinkData;
        // The update form uses ViewerResultListener, while a new entry uses ViewerResultCallback.
        LinearLayout layout = new LinkDataView(this, ann, new ViewerResultListener(this, jsCallback));
        layout.setTag(LinkDataView.class.getName());
        showPopup(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showPopup(View view, int width, int height) {
        // Popups are centered in fr_popup with zero margins; adding a view never removes the ones
        // already there.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        fr_popup.addView(view, params);
    }

    public void showRecordView(String jsCallback, UserDataAnnotation.AnnotationParam ann) {
        // A new recording uses CemRecordListener; an existing one reopened through
        // showRecordViewUpdate uses WedorangRecordListener.
        CEMRecordView view = new CEMRecordView(getActivity(), ann);
        view.setTag("CEMRecordView");
        view.setOnRecordEventListener(new CemRecordListener(this, jsCallback));
        showPopup(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showRecordViewUpdate(String jsCallback, String subBookId, String timestamp) {
        // Returns without a popup when no recording exists for the sub-book and timestamp.
        UserDataAnnotation.RecordData recordData = BookFileManager.getInstance().getRecordData(subBookId, timestamp);
        if (recordData == null) {
            return;
        }
        UserDataAnnotation.AnnotationParam ann = new UserDataAnnotation.AnnotationParam();
        ann.annotationType = "recordData";
        ann.recordData = recordData;
        CEMRecordView view = new CEMRecordView(getActivity(), ann);
        view.setTag("CEMRecordView");
        view.setOnRecordEventListener(new WedorangRecordListener(this, jsCallback));
        showPopup(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    //endregion

    @Override
    public void onRequest(JSONObject reqData) {
        // Each request carries apiName, a parameters object, a callBack name and an optional
        // frameId; branches parse parameters again by string and answer through onResult when they
        // reply at all.
        String apiName = null, callBack = null;
        JSONObject paramJson = null;
        String frameId = null;
        try {
            apiName = reqData.getString("apiName");
            paramJson = reqData.getJSONObject("parameters");
            callBack = reqData.getString("callBack");

            // frameId is optional and stays null when absent or JSON null.
            if (!reqData.isNull("frameId")) {
                frameId = reqData.getString("frameId");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.debugTagged("", "req.apiName: " + apiName);
        AppLog.debugTagged("", "req.paramJson: " + paramJson);
        AppLog.debugTagged("", "req.callBack: " + callBack);

        if (apiName.equalsIgnoreCase("gotoLibrary")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                String subBookId = param.getString("subBookId");
                String currentPage = param.getString("currentPage");
                // A missing lastPage defaults to currentPage.
                String lastPage = param.isNull("lastPage") ? "" + currentPage : param.getString("lastPage");
                String totalPage = param.getString("totalPage");

                requestGotoLibrary(callBack, subBookId, currentPage, totalPage, lastPage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("getAnnotation")) {
            try {
                final JSONObject param = new JSONObject(paramJson.toString());
                final String subBookId = param.getString("subBookId");
                final String pageNumber = param.getString("pageNumber");

                // 왼쪽 프레임이면 읽은 위치를 저장한다.
                if (frameId != null) {
                    // Only the left frame records reading progress, so a two-page spread saves its
                    // left page.
                    if("iframe_left".equals(frameId)){
                        BookFileManager bm = BookFileManager.getInstance();
                        // Progress is stamped with the current KST time and written to the user's
                        // progress file immediately.
                        String timeStamp = DateUtil.formatKstNow("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        bm.bookProgress.setBookProgress(subBookId, pageNumber, "",pageNumber, timeStamp);
                        bm.bookProgress.saveToFile(bm.userid);
                    }
                } else {
                    frameId = null;
                }

                // The annotation reply goes out whether or not progress was saved.
                requestGetAnnotation(callBack, subBookId, pageNumber, frameId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("openRecordPopup")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                // GsonData maps the parameters onto AnnotationParam; the same mapping serves the
                // save, delete, open and send branches.
                UserDataAnnotation.AnnotationParam annotationParam = GsonData.fromJson(param, UserDataAnnotation.AnnotationParam.class);
                requestOpenRecordPopup(callBack, annotationParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("openLinkData")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                UserDataAnnotation.AnnotationParam annotationParam = GsonData.fromJson(param, UserDataAnnotation.AnnotationParam.class);
                requestOpenLinkData(callBack, annotationParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (apiName.equalsIgnoreCase("updateAnnotation")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                String annotationType = param.getString("annotationType");
                String subBookId = param.getString("subBookId");
                String timeStamp = param.getString("timestamp");
                requestUpdateAnnotation(callBack, annotationType, subBookId, timeStamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("saveAnnotation")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                UserDataAnnotation.AnnotationParam annotationParam = GsonData.fromJson(param, UserDataAnnotation.AnnotationParam.class);
                requestSaveAnnotation(callBack, annotationParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if( apiName.equalsIgnoreCase("deleteAnnotation")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                UserDataAnnotation.AnnotationParam annotationParam = GsonData.fromJson(param, UserDataAnnotation.AnnotationParam.class);
                requestDeleteAnnotation(callBack, annotationParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("getAnnotationList") || apiName.equalsIgnoreCase("getThumbnailAnnotationList")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                String annotationType = param.getString("annotationType");
                String subBookId = param.getString("subBookId");
                JSONObject jsonResp = null;

                // Each branch loads the full stored list and copies only the requested type into a
                // new AnnotationItems, so the reply carries just that type; an unrecognized type
                // sends no reply.
                if (annotationType != null && annotationType.equalsIgnoreCase("bookmarkData")) {
                    UserDataAnnotation.AnnotationItems item = BookFileManager.getInstance().getAnnotationList(subBookId, false);
                    UserDataAnnotation.AnnotationItems sendItem = new UserDataAnnotation.AnnotationItems(false);
                    sendItem.bookmarkData = item.bookmarkData;
                    String anno = sendItem.toString();
                    JSONObject jsonObjMsg = new JSONObject(anno);
                    jsonResp = new JSONObject();
                    jsonResp.put("response", jsonObjMsg);
                    onResult(callBack, jsonResp.toString());
                } else if (annotationType != null && annotationType.equalsIgnoreCase("drawingData")) {
                    UserDataAnnotation.AnnotationItems item = BookFileManager.getInstance().getAnnotationList(subBookId, false);
                    UserDataAnnotation.AnnotationItems sendItem = new UserDataAnnotation.AnnotationItems(false);
                    sendItem.drawingData = item.drawingData;
                    String anno = sendItem.toString();
                    JSONObject jsonObjMsg = new JSONObject(anno);
                    jsonResp = new JSONObject();
                    jsonResp.put("response", jsonObjMsg);
                    onResult(callBack, jsonResp.toString());
                } else if (annotationType != null && annotationType.equalsIgnoreCase("highlightData")) {
                    UserDataAnnotation.AnnotationItems item = BookFileManager.getInstance().getAnnotationList(subBookId, false);
                    UserDataAnnotation.AnnotationItems sendItem = new UserDataAnnotation.AnnotationItems(false);
                    sendItem.highlightData = item.highlightData;
                    String anno = sendItem.toString();
                    JSONObject jsonObjMsg = new JSONObject(anno);
                    jsonResp = new JSONObject();
                    jsonResp.put("response", jsonObjMsg);
                    onResult(callBack, jsonResp.toString());
                } else if (annotationType != null && annotationType.equalsIgnoreCase("memoData")) {
                    UserDataAnnotation.AnnotationItems item = BookFileManager.getInstance().getAnnotationList(subBookId, false);
                    UserDataAnnotation.AnnotationItems sendItem = new UserDataAnnotation.AnnotationItems(false);
                    sendItem.memoData = item.memoData;
                    String anno = sendItem.toString();
                    JSONObject jsonObjMsg = new JSONObject(anno);
                    jsonResp = new JSONObject();
                    jsonResp.put("response", jsonObjMsg);
                    onResult(callBack, jsonResp.toString());
                }

                else if (annotationType != null && annotationType.equalsIgnoreCase("datalinkData")) {
                    UserDataAnnotation.AnnotationItems item = BookFileManager.getInstance().getAnnotationList(subBookId, false);
                    UserDataAnnotation.AnnotationItems sendItem = new UserDataAnnotation.AnnotationItems(false);
                    sendItem.datalinkData = item.datalinkData;
                    String anno = sendItem.toString();
                    AppLog.debugTagged(ImageLoader.TAG, anno);
                    JSONObject jsonObjMsg = new JSONObject(anno);
                    jsonResp = new JSONObject();
                    jsonResp.put("response", jsonObjMsg);
                    onResult(callBack, jsonResp.toString());
                }
                else if (annotationType != null && annotationType.equalsIgnoreCase("recordData")) {
                    UserDataAnnotation.AnnotationItems item = BookFileManager.getInstance().getAnnotationList(subBookId, false);
                    UserDataAnnotation.AnnotationItems sendItem = new UserDataAnnotation.AnnotationItems(false);
                    sendItem.recordData = item.recordData;
                    String anno = sendItem.toString();
                    JSONObject jsonObjMsg = new JSONObject(anno);
                    jsonResp = new JSONObject();
                    jsonResp.put("response", jsonObjMsg);
                    onResult(callBack, jsonResp.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if( apiName.equalsIgnoreCase("deleteAnnotationList") ) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                String annotationType = param.getString("annotationType");
                // subBookId is only checked for presence: getString throws when it is missing,
                // which skips the delete.
                param.getString("subBookId");
                JSONObject jsonResp = null;

                // The whole parameters object is mapped onto AnnotationItems, so the page lists
                // the entries to delete in the same shape as stored data.
                UserDataAnnotation.AnnotationItems item = GsonData.fromJson(param, UserDataAnnotation.AnnotationItems.class);
                BookFileManager.getInstance().deleteAnnotationList(item);
                jsonResp = new JSONObject();
                JSONObject jsonObjMsg = new JSONObject();
                // The reply echoes annotationType so the page knows which list was changed.
                jsonObjMsg.put("annotationType",annotationType);
                jsonResp.put("response", jsonObjMsg);
                onResult(callBack,jsonResp.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("searchEdunet")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                String keyword = param.getString("keyword");
                requestSearchEdunet(callBack, keyword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("openNaverLibraryResult")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                String resultUrl = param.getString("resultUrl");
                requestOpenNaver(callBack, resultUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("openClsLibraryResult")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                String resultUrl = param.getString("resultUrl");
                // Handled the same way as openNaverLibraryResult: open the URL and reply
                // immediately.
                requestOpenNaver(callBack, resultUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("showKeyboard")) {
            // Asks the input method to show the keyboard for the active engine view.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(ViewerConstants.IS_LEGACY_ANDROID) {
                imm.showSoftInput(xwalkview, 0);
            }else
            {
                imm.showSoftInput(webview, 0);
            }

        } else if (apiName.equalsIgnoreCase("openNote")) {
            // The note popup is opened on m_handler because the request may arrive off the main
            // thread.
            m_handler.post(new ShowNoteTask(this));
        } else if (apiName.equalsIgnoreCase("openCommunity")) {
            // 오프라인상태에서는 학습커뮤니티를 제한한다.
            if (SsoManager.getInstance(getActivity()).isLoggedOut()) {
                // While logged out the page gets an {"error": ...} reply and community is not
                // opened.
                try {
                    final JSONObject jsonResp = new JSONObject();
                    jsonResp.put("error", getString(R.string.text_cannot_use_offline_sync_userdata));
                    this.onResult(callBack, jsonResp.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // The page gets {"response":{}} right after the dialog task is posted.
            showCommunity();

            try {
                final JSONObject param = new JSONObject();
                param.put("response", new JSONObject());
                onResult(callBack, param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (apiName.equalsIgnoreCase("copyClipboard")) {
            try {
                final JSONObject param = new JSONObject(paramJson.toString());
                String payload = param.getString("selectionText");
                requestCopyClipboard(callBack, payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (apiName.equalsIgnoreCase("printScreen")) {
            // printScreen starts the page-side drawing copy, while printScreenNow captures
            // directly with the callback.
            m_handler.post(new DrawingCopyTask(this));
        } else if (apiName.equalsIgnoreCase("printScreenNow")) {
            try {
                requestPrint(callBack);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("userActivity")) {
            try {
                final JSONObject param = new JSONObject(paramJson.toString());
                // Missing or null fields become empty strings.
                final String actionCode = param.isNull("actionCode") ? "" : param.getString("actionCode");
                final String subBookId = param.isNull("subBookId") ? "" : param.getString("subBookId");
                final String info = param.isNull("info") ? "" : param.getString("info");
                final String timestamp = param.isNull("timestamp") ? "" : param.getString("timestamp");
                final String fullBookId = param.isNull("fullBookId") ? "" : param.getString("fullBookId");
                // An empty actionCode is ignored without a reply.
                if( actionCode == null || actionCode.length() <= 0 )
                    return;

                // The log is stored first and then the full stored list is sent.
                BookFileManager.getInstance().addAndSaveUserActivityLogs(actionCode, fullBookId, subBookId, info, timestamp);
                sendUserActivityLogs();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("syncUserData")) {

            try {
                // 로그인 상태인 경우에만 통과
                if (!SsoManager.getInstance(getActivity()).isLoggedOut()) {
                    // 서버와의 동기화
                    final JSONObject param = new JSONObject(paramJson.toString());
                    final String subBookId = param.getString("subBookId");

                    // Logged in: the sync runs and replies later through its listener.
                    requestSyncUserData(callBack, subBookId);
                    return;
                }
            } catch (JSONException e) {
                // A parsing error ends the request with no reply at all.
                e.printStackTrace();
                return;
            }

            // Logged out: the page gets an {"error": ...} reply instead.
            try {
                final JSONObject param = new JSONObject();
                param.put("error", getString(R.string.text_cannot_use_offline_sync_userdata));
                onResult(callBack, param.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (apiName.equalsIgnoreCase("deleteUserData")) {
            try {
                if (!SsoManager.getInstance(getActivity()).isLoggedOut()) {
                    final JSONObject param = new JSONObject(paramJson.toString());
                    final String subBookId = param.getString("subBookId");
                    // target is "server", "local", or empty for both, as read by
                    // requestResetUserData.
                    final String target = param.isNull("target") ? "" : param.getString("target");    // server, local, 없으면 all

                    requestResetUserData(callBack, subBookId, target);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            try {
                final JSONObject param = new JSONObject();
                param.put("error", getString(R.string.text_cannot_use_offline_sync_userdata));
                onResult(callBack, param.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (apiName.equalsIgnoreCase("openBlankPopup")) {
            try {
                final JSONObject param = new JSONObject(paramJson.toString());
                final String url = param.getString("url");

                // The URL, often one rewritten by the link script, is opened by OpenLinkTask on
                // m_handler.
                m_handler.post(new OpenLinkTask(this, url));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // 자바스크립트에서 교과서뷰어 화면 스크롤 처리
        else if (apiName.equalsIgnoreCase("raiseWebView")) {
            try {
                // The raise value is passed with the display density so the scroll task can turn
                // it into pixels.
                final float density = mApplicationContext.getResources().getDisplayMetrics().density;
                final JSONObject param = new JSONObject(paramJson.toString());
                final String raise = param.getString("raise");

                m_handler.post(new ScrollFrameTask(this, raise, density));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        else if (apiName.equalsIgnoreCase("openFile")) {
            try {
                final JSONObject param = new JSONObject(paramJson.toString());
                // extension must be present but only path is used.
                final String path = param.getString("path");
                param.getString("extension");

                // The document is opened by OpenDocumentTask on m_handler.
                m_handler.post(new OpenDocumentTask(this, path));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (apiName.equalsIgnoreCase("openApp")) {
            try {
                final JSONObject param = new JSONObject(paramJson.toString());
                // type identifies the platform entry; both Android fields are optional and default
                // to empty strings.
                final String appIdentifier = param.getString("type");                              // 플랫폼 구분아이디
                String androidSchemeUrl = param.has("androidPackageName") ? param.getString("androidPackageName") : "";   // 안드로이드 스키마 주소
                String androidGooglePlayUrl = param.has("googlePlayStoreUrl") ? param.getString("googlePlayStoreUrl") : "";                  // 안드로이드 스토어 주소

                if(androidSchemeUrl.length() >0 ){
                    if(androidSchemeUrl.contains("contarvrm://")){
                        androidSchemeUrl = androidSchemeUrl.replaceFirst("m",""); // 임시 적용.
                    }
                }

                if(androidGooglePlayUrl.length() > 0){
                    if(androidGooglePlayUrl.contains("com.welrafen.contarvrm")){
                        // For that package's store URL the last character is cut off.
                        androidGooglePlayUrl = androidGooglePlayUrl.substring(0, androidGooglePlayUrl.length() - 1); // 임시적용
                    }
                }

                // Launching, with the store URL as the alternative, is done by LaunchAppTask on
                // m_handler.
                m_handler.post(new LaunchAppTask(this, appIdentifier, androidSchemeUrl, androidGooglePlayUrl));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("deleteAnnotationInputData")) {
            try {
                final JSONObject param = new JSONObject(paramJson.toString());
                final String subBookId = param.getString("subBookId");
                final String pageNumber = param.getString("pageNumber");
                final String inputId = param.getString("inputId");

                // Removes one input entry by sub-book, page and inputId; no reply is sent.
                BookFileManager.getInstance().deleteAnnotationInputData(subBookId, pageNumber, inputId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("openMemoSlide")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                param.getString("bookId");
                // bookId must be present; the memo slide always uses this fragment's bookId, and
                // the timestamp, when given, is the jump target.
                String jumpPage = param.has("timestamp") ? param.getString("timestamp") : "";

                showMemoSlideDialog(jumpPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("storeCaliperSensorData")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                // The fragment's bookId is written into caliperSensorData.data, and the whole
                // parameter object is then sent as a string.
                JSONObject caliperSensor = param.getJSONObject("caliperSensorData");

                JSONObject data = caliperSensor.getJSONObject("data");
                data.put("bookId", this.bookId);

                reqeustCaliperSensorUpload(callBack, param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (apiName.equalsIgnoreCase("openWedorangSendMemo")) {
            // 현재 로그인 상태가 로그아웃인 경우 무조건 제한한다.
            boolean isLoggedOut = SsoManager.getInstance(getActivity()).isLoggedOut();
            try {
                // Logged out: an {"error": ...} reply and no dialog.
                if (isLoggedOut) {
                    final JSONObject jsonResp = new JSONObject();
                    jsonResp.put("error", getString(R.string.text_cannot_use_offline_sync_userdata));
                    this.onResult(callBack, jsonResp.toString());
                    return;
                }

                final JSONObject param = new JSONObject(paramJson.toString());
                final UserDataAnnotation.AnnotationParam annotationParam = GsonData.fromJson(param, UserDataAnnotation.AnnotationParam.class);

                // The memo is saved and the dialog posted, then the page gets {"response":""}
                // without waiting for the user.
                requestOpenWedorangSendMemo(callBack, annotationParam);

                final JSONObject jsonResp = new JSONObject();
                jsonResp.put("response", "");
                onResult(callBack, jsonResp.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (apiName.equalsIgnoreCase("openHighlightSlide")) {
            try {
                JSONObject param = new JSONObject(paramJson.toString());
                param.getString("bookId");
                // Same argument handling as openMemoSlide.
                String jumpPage = param.has("timestamp") ? param.getString("timestamp") : "";
                showHighlightSlideDialog(jumpPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (apiName.equalsIgnoreCase("getPDFData")) {
            try {
                final JSONObject jsObj = new JSONObject(paramJson.toString());
                final String bookId = jsObj.getString("bookId");
                BookFileManager bm = BookFileManager.getInstance();
                // The book is looked up in the user's book list and content.json is read from the
                // parent folder of its extractPath.
                UserDataBookList.BookItem book = bm.userdataBooklist.getBookItem(bookId);
                String contentPath = new File(book.extractPath).getParent();
                String fileName = contentPath + "/content.json";
                StringBuilder text = new StringBuilder();
                FileInputStream fis = null;
                BufferedReader in = null;
                InputStreamReader ir = null;
                try {
                    fis = new FileInputStream(fileName);
                    ir = new InputStreamReader(fis, "utf8");
                    in = new BufferedReader(ir, 8192);

                    String line;
                    // readLine drops the line breaks, so the reply is the file's lines joined
                    // without separators.
                    while ((line = in.readLine()) != null) {
                        text.append(line);
                    }

                    in.close();
                } catch (FileNotFoundException e) {
                    AppLog.logError(e.toString());
                } catch (IOException e) {
                    AppLog.logError(e.toString());
                } finally {
                    if (fis != null)
                        try {
                            fis.close();
                        } catch (IOException e) {
                            AppLog.logError(e.toString());
                        }
                    if (ir != null)
                        try {
                            ir.close();
                        } catch (IOException e) {
                            AppLog.logError(e.toString());
                        }
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException e) {
                            AppLog.logError(e.toString());
                        }

                }
                // The raw file text is the reply; a missing or unreadable file gives an empty
                // string, which onResult turns into a call with no argument.
                final String result = text.toString();
                onResult(callBack, result);
            } catch (JSONException e) {
                AppLog.logError(e.toString());
            }
        }

        // javascript 에서 파일 존재여부 체크
        else if (apiName.equalsIgnoreCase("existFile")) {
            try {
                final JSONObject jsObj = new JSONObject(paramJson.toString());
                final String pathString = jsObj.getString("pathString");
                final File file = new File(pathString);

                // File.exists answers for any path, file or folder.
                boolean exist = file.exists();
                final JSONObject param = new JSONObject();
                // The answer is the string "true" or "false", not a JSON boolean.
                param.put("response", exist ? "true" : "false");

                AppLog.logDebug("callBack existFile response = " + param.toString());
                onResult(callBack, param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 회원가입 페이지를 연다.
        else if (apiName.equalsIgnoreCase("memberJoin")) {
            // Opens the join page from ServerUrls in an external app.
            Uri uri = Uri.parse(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.EDUNET_ST + "/member/memberJoin"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onResult(String callBack, String result) {
        // Turns a reply into a javascript: call of the named page function, run on m_handler.
        AppLog.debugTagged("onResult",result);
        String script;
        if (result != null && result.length() > 0) {
            // Literal \n, \/ and \t sequences in the JSON text become <br/>, '/' and four &nbsp;
            // before encoding.
            String encoded = result.replace("\\n", "<br/>").replace("\\/", "/").replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");

            try {
                // Encoded twice, so '%' from the first pass becomes %25: {"a":1} becomes
                // %7B%22a%22%3A1%7D and then %257B%2522a%2522%253A1%257D. The result holds only
                // letters, digits, '.', '-', '*', '_' and '%', so it fits inside the single-quoted
                // argument.
                encoded = encodeUriOnlyExcludePlusMark(encoded);
                encoded = encodeUriOnlyExcludePlusMark(encoded);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Builds callBack('encoded'), with the callback name inserted as it is.
            script = "javascript:" + callBack + "('" + encoded + "')";
        } else {
            // A null or empty result calls the callback with no argument.
            script = StringUtils.concat("javascript:", callBack, "()");
        }

        // The script is loaded by LoadTask on m_handler, which also gets the raw result.
        m_handler.post(new LoadTask(this, result, script));
    }
    //endregion

    //region Class
    class AttachmentDownloadTask extends AsyncTask<String, Void, File> {
        /**
         * Downloads one attachment with AppLaunchUtil.downloadFile while a progress dialog is
         * shown, then opens the file or reports the failure.
         */
        public String fileId;
        public String fileUrl;

        @Override
        public void onPostExecute(File file) {
            ViewerProgressDialog.dismissProgress();
            // The progress dialog is always closed first; an existing file opens in a viewer app
            // and a missing one shows the download-failure alert.
            if (file.exists()) {
                AppLaunchUtil.openFileWithViewer(ViewerFragment2.this.getActivity(), file.getAbsolutePath());
            } else {
                ViewerAlertDialog dl = new ViewerAlertDialog(ViewerFragment2.this.getContext(), null);
                dl.setMessage(ViewerFragment2.this.getContext().getString(R.string.view_alert_fail_download));
                ViewerAlertDialog.getPositiveButton(dl).setVisibility(View.VISIBLE);

                if (ViewerAlertDialog.getNegativeButton(dl).getVisibility() == View.GONE) {
                    StringUtils.applyButtonBackground(ViewerAlertDialog.getPositiveButton(dl), R.drawable.bt_popup_bottom_blue, dl, null);
                } else {
                    StringUtils.applyButtonBackground(StringUtils.prepareNegativeButton(dl, R.drawable.bt_popup_bottom_right, dl), R.drawable.bt_popup_bottom_left, dl, null);
                }
            }
        }

        @Override
        public File doInBackground(String... params) {
            // params[0] is the file id and params[1] the URL; only the URL drives the download.
            fileId = params[0];
            fileUrl = params[1];
            return AppLaunchUtil.downloadFile(fileUrl);
        }

        @Override
        public void onPreExecute() {
            // A -1 second argument is passed with the download message.
            ViewerProgressDialog.showProgress(ViewerFragment2.this.getContext(), -1,
                    ViewerFragment2.this.getContext().getString(R.string.view_progress_message_download));
        }
    }

    /**
     * WebView client that rewrites new-window links inside iframes and routes web and protocol
     * URLs.
     */
    private class WebClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            // Runs on every resource load, so links added to frames later are rewritten too;
            // anchors already changed have no target="_blank" left and are skipped on later runs.
            super.onLoadResource(view, url);

            // iframe 안의 새 창 링크를 뷰어 팝업으로 연결한다.
            StringBuilder webScript = new StringBuilder();
            webScript.append("javascript:(function () {");
            webScript.append("var iframes = document.querySelectorAll('iframe');");
            webScript.append("for (var i = 0; i < iframes.length; i ++) {");
            webScript.append("var contentDoc = iframes[i].contentWindow.document;");
            webScript.append("var aTags = contentDoc.querySelectorAll('a');");
            webScript.append("for (var j = 0; j < aTags.length; j ++) {");
            webScript.append("var a = aTags[j];");
            webScript.append("if (a.getAttribute('target') == '_blank') {");
            webScript.append("a.removeAttribute('target');");
            webScript.append("var url;");
            webScript.append("var href = a.getAttribute('href');");
            webScript.append("if (!href.toLowerCase().startsWith('http')) {");
            webScript.append("var dir = iframes[i].contentWindow.location.pathname;");
            webScript.append("url = 'file://' + dir.substring(0, dir.lastIndexOf('/')+1) + href;");
            webScript.append("}");
            webScript.append("else {");
            webScript.append("url = href;");
            webScript.append("}");
            // The new href carries an openBlankPopup request with the URL as its parameter and
            // openBlankPopupCallBack as the callback, which the protocol handling below hands to
            // WebInterface.
            webScript.append("a.setAttribute('href', 'viewerprotocol://openBlankPopup?data={\"apiName\":\"openBlankPopup\", \"parameters\":{\"url\":\"' + url + '\"}, \"callBack\":\"openBlankPopupCallBack\"}');");
            webScript.append("}");
            webScript.append("}");
            webScript.append("}");
            webScript.append("}());");

            // The script runs in the top document and reaches frames through
            // contentWindow.document.
            view.loadUrl(webScript.toString());
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("", "onPageFinished():" + url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This overload gets the request object on Android N and later; the String overload
            // below has the same rules for older versions.
            String url = request.getUrl().toString();
            Log.i("CustomWebViewClient", "shouldOverrideUrlLoading(WebResourceRequest request): " + url);

            // http, https and www links leave the viewer for an external app and are reported as
            // handled.
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("www")) {
                // 웹 링크는 외부 브라우저로 연다.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                return true;
            } else if (url.toLowerCase().startsWith("studyprotocol://") || url.toLowerCase().startsWith("viewerprotocol://")) {
                // 로그인 중 웹컨텐츠가 열리면 연장해준다.
                SsoManager.getInstance(getActivity()).resetLastActivity();

                // Protocol URLs reset the SSO idle timer, are parsed into an authority and value,
                // and go to WebInterface through a WebRequestTask instead of being loaded.
                WebInterface.ParsedUrl parsedUrl = WebInterface.ParsedUrl.parse(url, true);

                // Logged to the interface log view only when one is set.
                if (interfaceLogView != null) {
                    interfaceLogView.appendLog("api: " + parsedUrl.authority + "\ndata: " + parsedUrl.value);
                }

                WebInterface.WebRequest req = new WebInterface.WebRequest();
                req.parsedUrl = parsedUrl;

                WebInterface.WebRequestTask task = new WebInterface.WebRequestTask();
                task.execute(_webInterface, req);
                return true;
            }

            // Any other scheme, such as file URLs of the book, loads normally.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same routing as the request overload for WebView versions that call the String form.
            Log.i("CustomWebViewClient", "shouldOverrideUrlLoading(String url): " + url);
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("www")) {
                // 웹 링크는 외부 브라우저로 연다.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                return true;
            } else if (url.toLowerCase().startsWith("studyprotocol://") || url.toLowerCase().startsWith("viewerprotocol://")) {
                // 로그인 중 웹컨텐츠가 열리면 연장해준다.
                SsoManager.getInstance(getActivity()).resetLastActivity();

                WebInterface.ParsedUrl parsedUrl = WebInterface.ParsedUrl.parse(url, true);

                if (interfaceLogView != null) {
                    interfaceLogView.appendLog("api: " + parsedUrl.authority + "\ndata: " + parsedUrl.value);
                }

                WebInterface.WebRequest req = new WebInterface.WebRequest();
                req.parsedUrl = parsedUrl;

                WebInterface.WebRequestTask task = new WebInterface.WebRequestTask();
                task.execute(_webInterface, req);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);

        }

    }

    /**
     * Crosswalk resource client: same link rewriting and URL routing as WebClient, plus
     * load-progress tracking.
     */
    private class XWalkClient extends XWalkResourceClient {
        /**
         * Highest progress seen; together with pageLoaded it is only ever raised, never reset
         * here.
         */
        public int progress;
        public boolean pageLoaded;

        public XWalkClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            // The rewriting script runs once each page load finishes, rather than per resource as
            // in WebClient.
            super.onLoadFinished(view, url);
            Log.d("", "onLoadFinished():" + url);

            // iframe 안의 새 창 링크를 뷰어 팝업으로 연결한다.
            StringBuilder webScript = new StringBuilder();
            webScript.append("javascript:(function () {");
            webScript.append("var iframes = document.querySelectorAll('iframe');");
            webScript.append("for (var i = 0; i < iframes.length; i ++) {");
            {
                webScript.append("var contentDoc = iframes[i].contentWindow.document;");
                webScript.append("var aTags = contentDoc.querySelectorAll('a');");
                webScript.append("for (var j = 0; j < aTags.length; j ++) {");
                {
                    webScript.append("var a = aTags[j];");
                    webScript.append("if (a.getAttribute('target') == '_blank') {");
                    {
                        webScript.append("a.removeAttribute('target');");
                        webScript.append("var url;");
                        webScript.append("var href = a.getAttribute('href');");
                        {
                            webScript.append("if (!href.toLowerCase().startsWith('http')) {");
                            {
                                webScript.append("var dir = iframes[i].contentWindow.location.pathname;");
                                webScript.append("url = 'file://' + dir.substring(0, dir.lastIndexOf('/')+1) + href;");
                            }
                            webScript.append("}");
                            webScript.append("else {");
                            {
                                webScript.append("url = href;");
                            }
                            webScript.append("}");
                            webScript.append("a.setAttribute('href', 'viewerprotocol://openBlankPopup?data={\"apiName\":\"openBlankPopup\", \"parameters\":{\"url\":\"' + url + '\"}, \"callBack\":\"openBlankPopupCallBack\"}');");
                        }
                    }
                    webScript.append("}");
                }
                webScript.append("}");
            }
            webScript.append("}");
            webScript.append("})();");

            // Crosswalk runs the javascript: URL through load with no content string.
            view.load(webScript.toString(), null);
        }

        @Override
        public void onLoadStarted(XWalkView view, String url) {
            super.onLoadStarted(view, url);
        }

        @Override
        public void onProgressChanged(XWalkView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            Log.d("", "onProgressChanged():" + newProgress);

            // Lower values are ignored, so after a page reaches 100 later loads leave both fields
            // unchanged.
            if (progress < newProgress) {
                progress = newProgress;

                if (progress >= 100) {
                    if (!pageLoaded) {
                        pageLoaded = true;
                    }
                }
            }
        }

        @Override
        public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
            Log.i("", StringUtils.newBuilder("shouldInterceptLoadRequest(): ").append(request.getUrl().toString()).toString());
            // Requests are only logged; the superclass decides the response.
            XWalkWebResourceResponse response = super.shouldInterceptLoadRequest(view, request);
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            Log.i("XWalkResourceClientR", "shouldOverrideUrlLoading(): " + url);
            // Same routing as WebClient: web links go to an external app and protocol URLs to
            // WebInterface.
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("www")) {
                // 웹 링크는 외부 브라우저로 연다.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                return true;
            } else if (url.toLowerCase().startsWith("studyprotocol://") || url.toLowerCase().startsWith("viewerprotocol://")) {
                // 로그인 중 웹컨텐츠가 열리면 연장해준다.
                SsoManager.getInstance(getActivity()).resetLastActivity();

                AppLog.debugTagged("xwalk","" + url);
                // The parsed authority and value are logged before the request is dispatched.
                WebInterface.ParsedUrl parsedUrl = WebInterface.ParsedUrl.parse(url, true);
                AppLog.debugTagged("parse","api: " + parsedUrl.authority);
                AppLog.debugTagged("parse","data: " + parsedUrl.value.toString());

                if (interfaceLogView != null) {
                    interfaceLogView.appendLog("api: " + parsedUrl.authority + "\ndata: " + parsedUrl.value.toString());
                }

                WebInterface.WebRequest req = new WebInterface.WebRequest();
                req.parsedUrl = parsedUrl;

                WebInterface.WebRequestTask task = new WebInterface.WebRequestTask();
                task.execute(_webInterface, req);
                return true;
            }

            // Other schemes load normally in the XWalkView.
            return super.shouldOverrideUrlLoading(view, url);

        }

    }
    //endregion
}
