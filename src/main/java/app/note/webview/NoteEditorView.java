/*
 * Hosts the note web app. The constructor binds storage and database singletons, builds the
 * WebViewController and the NoteBridge, and copies the note bin. It then inflates a hidden layout
 * and loads the bundled page with the bridge callback bound. show and hide toggle the root's
 * visibility and the exiting flag, and finishExit asks the bridge to run its exit handler. The
 * static instance points to the last constructed editor until close clears it. A changed
 * orientation detaches the view and notifies NewNoteCallback.
 */
package app.note.webview;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.note.bridge.NoteBridge;
import app.note.epub.export.NoteBinCopier;
import app.util.AppLog;
import com.androidquery.AQuery;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.BookStorage;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.NoteWebView;

/**
 * 웹노트 View
 */
public class NoteEditorView extends FrameLayout {

	public View rootView;
	public static String appName = "noteApp_20160803_Ver1";
	/**
	 * The page is read from the app's bundled assets under the appName folder.
	 */
	public static String baseUrl = "file:///android_asset/" + appName + "/dist/index.html";

    public NoteWebView webView;
    public FrameLayout webViewParent;

    
    /**
     * Static and rewritten by every updateLayout call, so all editors share the last measured
     * screen size.
     */
    public static int screenWidth;
    public static int screenHeight;

    
    public Fragment fragment = null;
    public String bookUuid = "";
    public String bookType = "";
    public NoteBridge apiHandler;
    public WebViewController bridge;
    
    public AppManager dataStore = null;
    public BookStorage fileStore = null;
    public ViewerDatabaseAdapter database = null;
    
    /**
     * Starts at 0 (Configuration.ORIENTATION_UNDEFINED) and is never read from the current
     * configuration. The first onConfigurationChanged with a defined orientation therefore counts
     * as a change.
     */
    public int orientation = 0;
    /**
     * True while shown; show sets it, and hide or finishExit with a handler clears it.
     */
    public boolean exiting = false;
    
    public static NoteEditorView instance = null;
    
    
    public AQuery viewFinder;
    
	/*----------------------------------------------------------------------------------------------
     * 	 웹뷰메소드
	----------------------------------------------------------------------------------------------*/
	/**
	 * 생성자
	 * 
	 * @param fragment
	 * @param bookUuid
	 * @param bookType
	 */
	public NoteEditorView(Fragment fragment, String bookUuid, String bookType) {
	    // Storage and database are fetched before the bridge and the handler are built. The note
	    // bin is copied into this note's directory before the page loads. The instance is
	    // published last.
	    super(fragment.getActivity());
	    
	    this.fragment = fragment;
	    // Sets the soft input mode on the host activity's window, so it affects the whole
	    // activity, not just this view.
	    this.fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
	    this.bookUuid = bookUuid;
	    this.bookType = bookType;
	    dataStore = AppManager.getInstance(this.fragment.getActivity());
	    fileStore = dataStore.getStorage();
	    database = ViewerDatabaseAdapter.getInstance(this.fragment.getActivity());
	    
	    bridge = new WebViewController(getContext());
	    // The bridge receives this view during construction, before the layout and webView fields
	    // are filled in.
	    apiHandler = new NoteBridge(this);
	    
	    
	    new NoteBinCopier(getContext()).copyNoteBin(dataStore, appName, fileStore.getNoteDir(this.bookUuid).getAbsolutePath());
	    
	    initWebView();
	    loadNotePage();
	    
	    instance = this;
	}
	
    private void initWebView() {  
    	// 레이아웃 inflate
    	rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_note_new, null);
    	
        // Must be created before any findView call, since findView queries through it.
        viewFinder = new AQuery(rootView);
        
        webView = (NoteWebView)findView(R.id.note_webview);
    	        
        int sdk = android.os.Build.VERSION.SDK_INT;
        
        // 디버그 빌드에서만 웹뷰 원격 디버깅 허용
        if(0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) webView.setWebContentsDebuggingEnabled(true);
        
        webViewParent = (FrameLayout)findView(R.id.note_webview_parent);

        // 화면 사이즈에 따른 레이아웃 변경
        updateLayout();
        
        webView.setupLongActionMode(fragment.getActivity());

		// Close is handled on touch rather than click, so NoteCloseTouchListener can swap the icon
		// image while pressed.
		findView(R.id.btn_close).setOnTouchListener(new NoteCloseTouchListener(this));
        
        addView(rootView);
        
        // The editor starts invisible with exiting false until show is called.
        hide();
    }
    
    /**
     * 노트페이지 로드
     */
    private void loadNotePage() {
        // The notePlatform assignment runs once the page has finished loading (NoteApiCallback).
        // The bridge is bound only after the load is queued.
        webView.loadUrl(baseUrl);

        bridge.bindWebView(webView, new NoteApiCallback(this));
    }

    /**
     * 현재 로드된 NoteEditorView 반환
     * 
     * @return
     */
    public static NoteEditorView get() {
        // Returns null before any editor has been built and after close has run on an attached
        // editor.
        if (instance != null) return instance;
        return null;
    }
    
    /**
     * 화면 크기에 따라 드래그 영역 레이아웃 설정
     */
    private void updateLayout() {
        FrameLayout.LayoutParams mainParams = null;
        int width = 0;
        
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();  
		
		int orientation = getResources().getConfiguration().orientation;
		
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
        // 레이아웃 변경
        if (screenWidth > 800 && screenHeight > 1280) {
        	width = screenWidth / 2;
            mainParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
        	width = screenWidth / 2;
            mainParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Halving and doubling rounds an odd width down to even, e.g. 1081 gives 540 then 1080.
        // Both branches give the same result.
        width *= 2;
        mainParams.width = width;
        // The MATCH_PARENT values from the constructor are overwritten: the drag area gets the
        // computed width and the action bar height.
        mainParams.height = (int)getResources().getDimension(R.dimen.actionbar_height);
        findView(R.id.layout_drag).setLayoutParams(mainParams);
    }

    /*----------------------------------------------------------------------------------------------
     *   getter, setter 메소드
    ----------------------------------------------------------------------------------------------*/
    /**
     * ViewFinder 획득
     * 
     * @return
     */
    public static AQuery getViewFinder(NoteEditorView noteEditorView) {
		// Static accessor used by NoteCloseTouchListener to reach the close icon through this
		// editor's viewFinder.
		return noteEditorView.viewFinder;
    }
    
    /*----------------------------------------------------------------------------------------------
     *   이벤트핸들러 & 콜백
    ----------------------------------------------------------------------------------------------*/
    /**
     * 웹노트 종료이벤트 리스너
     */
    public interface NewNoteCallback {
        void onOrientationChanged(int orientation);
    }
    
    /*----------------------------------------------------------------------------------------------
     *   protected, private, override 메소드   
    ----------------------------------------------------------------------------------------------*/
    private View findView(int id) {
        // Looks up ids inside rootView, so it works before rootView is added to this view.
        return viewFinder.id(id).getView();
    }
    
    
 
	/*----------------------------------------------------------------------------------------------
     *   이벤트핸들러 및 콜백 핸들러
    ----------------------------------------------------------------------------------------------*/
	/**
	 * 부모 뷰에서 웹노트를 제거하여 닫는다
	 */
	public void close() {
		// A detached editor is left as is, and instance is cleared only when removal actually
		// happens.
		if (getParent() != null) {
			AppLog.debugTagged("jdoe", "\uc6f9\ub178\ud2b8 \ub2eb\uae30 \ud638\ucd9c ===============");
            ((ViewGroup)getParent()).removeView(NoteEditorView.this);
            instance = null;
        }
	}
	
    public void hide() {
        rootView.setVisibility(GONE);
        exiting = false;
    }
    
    public boolean isExiting() {
    	AppLog.debugTagged("jdoe", "\uc885\ub8cc \ud50c\ub798\uadf8 \ud655\uc778 : " + exiting);
    	return exiting;
    }
    
    public void finishExit() {
    	// Without a handler nothing runs, and exiting keeps its value.
    	if(this.apiHandler != null) {
    		this.apiHandler.invokeExitHandler();
    		this.exiting = false;
    	}
    }

    /**
     * Loads the note page again on this editor, for the next time the note is opened.
     */
    public void resetEditor() {
        // Each call loads baseUrl again and binds a fresh NoteApiCallback through the same
        // controller.
        loadNotePage();
    }

    public void show() {
        rootView.setVisibility(VISIBLE);
        exiting = true;
    }

	/*----------------------------------------------------------------------------------------------
     *    오버라이드 메소드
    ----------------------------------------------------------------------------------------------*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.debugTagged("jdoe", "\uc0c1\ud0dc\uac10\uc9c0 ==================================");
        // Only a real change reacts, e.g. portrait to landscape; repeated events with the same
        // orientation only log.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            
            webView.invalidate();
            requestLayout();   
            
            // This removal does not clear instance, so get still returns this editor afterwards.
            if (getParent() != null) {
            	AppLog.debugTagged("jdoe", "\uc6f9\ub178\ud2b8 \ub2eb\uae30 \ud638\ucd9c ===============");
                ((ViewGroup)getParent()).removeView(NoteEditorView.this);
            }
            
            // The new orientation is reported after the view has been detached; with no callback
            // set, the change is only applied locally.
            if (callback != null) callback.onOrientationChanged(orientation);
        }
    }
    
    public NewNoteCallback callback;
    public void setNewNoteCallback(NewNoteCallback cb) {
        callback = cb;
    }
}
