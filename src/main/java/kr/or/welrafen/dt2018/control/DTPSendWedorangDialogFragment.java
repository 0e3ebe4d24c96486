/*
 * Runs a full-screen dialog in which the user picks where to send a note, memo, record or file: a
 * class, then a notice, group, homework or share tab, then an entry in a sub-list. The choice is
 * passed to whichever of four listener interfaces matches the select-type code. A bundled HTML
 * page runs in a WebView. JSON messages from it, handled in handleWebMessage, can start an area
 * data load, set the selection and enable the confirm button, or replace the attachment name. The
 * selection is held in view tags, and sendSelection reads them when confirm is pressed. Classes in
 * the popup package reach the private views and helpers through the static accessors at the end.
 */
package kr.or.welrafen.dt2018.control;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.net.URLDecoder;
import java.util.ArrayList;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.adapter2.CategoryAdapter;
import kr.or.welrafen.dt2018.adapter2.ClassListAdapter;
import kr.or.welrafen.dt2018.adapter2.FolderListAdapter;
import kr.or.welrafen.dt2018.adapter2.HmwkListAdapter;
import kr.or.welrafen.dt2018.adapter2.ModumListAdapter;
import kr.or.welrafen.dt2018.adapter2.SubjectListAdapter;
import kr.or.welrafen.dt2018.download.WedorangHtmlTask;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse.Result.ClassData;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse.Result.ClassData.CategoryData;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse.Result.ClassData.FolderData;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse.Result.ClassData.HmwkData;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse.Result.ClassData.SubjectData;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse.Result.ClassData.SubjectData.ModumData;
import kr.or.welrafen.dt2018.popup.ClassPickCallback;
import kr.or.welrafen.dt2018.popup.ClassSelectCallback;
import kr.or.welrafen.dt2018.popup.GroupTagCallback;
import kr.or.welrafen.dt2018.popup.HideKeyboardTask;
import kr.or.welrafen.dt2018.popup.ModumTagCallback;
import kr.or.welrafen.dt2018.popup.ScrollToBottomTask;
import kr.or.welrafen.dt2018.popup.SearchActionListener;
import kr.or.welrafen.dt2018.popup.ShowKeyboardRunnable;
import kr.or.welrafen.dt2018.popup.SubjectGroupCallback;
import kr.or.welrafen.dt2018.popup.SubjectTagCallback;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.popup.WedorangDataCallback;
import kr.or.welrafen.dt2018.url.FileNameUtil;

/**
 * Listens to its own tab radio group and to every button it wires in onCreateView, so
 * onCheckedChanged and onClick route all user input.
 */
public class DTPSendWedorangDialogFragment extends DialogFragment
    implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

  /**
   * Argument keys read back in onCreate; newInstance is the way to fill them.
   */
  public static final String ARG_SELECT_TYPE = "select_type_string";
  public static final String ARG_ATTACH_FILE_NAME = "attach_file_name_string";

  public LinearLayout dialogLayout;
  public Button closeButton;
  public ScrollView scrollView;
  public ViewGroup classTypeLayout;
  public DTPListView classList;
  public DTPListView subDestList;
  public DTPListView modumList;
  public DTPListView categoryList;
  public RadioGroup classMenuGroup;
  public TextView noneListMessage;
  public RelativeLayout changeNameLayout;
  public TextView attachFileNameView;
  public Button changeNameButton;
  public RelativeLayout attachEditLayout;
  public EditText attachFileNameEdit;
  public Button editCancelButton;
  public Button editConfirmButton;
  public Button popupCancelButton;
  public Button popupConfirmButton;
  public LinearLayout popupCancelLayout;
  public LinearLayout popupConfirmLayout;
  public RadioButton notifyRadio;
  public RadioButton modumRadio;
  public RadioButton homeworkRadio;
  public RadioButton shareRadio;
  public WebView webView;
  /**
   * Name under which nativeCall is exposed to the page's JavaScript.
   */
  public static final String JS_INTERFACE_NAME = "NativeCall";
  public NativeCall nativeCall;
  /**
   * Area code last received from the page. It starts empty, is sent to every listener, and is
   * passed to the area download task.
   */
  public String areaCode = "";
  /**
   * One of the SelectType codes ("N", "M", "R", "F"); every branch that depends on the content
   * kind compares against these codes.
   */
  public String selectType;
  public String attachFileName;
  public FileSendListener fileListener;
  public MemoSendListener memoListener;
  public NoteSendListener noteListener;
  public RecordSendListener recordListener;
  public String logTag = "WEBVIEW";

  /**
   * Class data shown by the lists. The show methods filter it by classGroupNo on each call, so
   * setClassData must fill it before those lists can have rows.
   */
  public ArrayList<ClassData> classDataList = new ArrayList<>();
  /**
   * Whether confirm was enabled when the name editor opened, so closing the editor can restore
   * that state.
   */
  public boolean wasConfirmEnabled;

  /**
   * Moves the dialog up by giving it a negative top margin equal to offsetPixel; passing 0 puts it
   * back. The cast requires the dialog layout's parent to be a RelativeLayout.
   */
  public void raiseWebView(int offsetPixel) {
    if (dialogLayout != null) {
      AppLog.debugTagged(logTag, "raiseWebview:"+offsetPixel);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
      params.setMargins(0, -offsetPixel, 0, 0);
      dialogLayout.setLayoutParams(params);
    }


  }

  /**
   * Any exception, such as a payload with no SOURCE field or a non-numeric SUB_KIND_INDEX, is
   * caught and only printed, so a bad message changes nothing after the point where it failed.
   */
  public void handleWebMessage(String message) {
    try {

      final String PARAM_PREFIX = "appcall?";
      String jsonStr = message;

      // String.replace is literal and removes every occurrence of the prefix, not just a leading
      // one.
      jsonStr = jsonStr.replace(PARAM_PREFIX, "");

      // URLDecoder turns both "+" and "%20" into a space, and the three punctuation marks are
      // re-encoded so that decoding gives them back unchanged. Example: "a%20b!" becomes "a+b%21",
      // which decodes to "a b!".
      jsonStr = jsonStr.replaceAll("%20", "\\+");
      jsonStr = jsonStr.replaceAll("!", "\\%21");
      jsonStr = jsonStr.replaceAll("'", "\\%27");
      jsonStr = jsonStr.replaceAll("~", "\\%7E");

      jsonStr = URLDecoder.decode(jsonStr, "UTF-8");

      GsonBuilder gsonBuilder = new GsonBuilder();
      Gson gson = gsonBuilder.create();
      WedorangPayload payload = gson.fromJson(jsonStr, WedorangPayload.class);

      // The SOURCE value must match one of three marker strings exactly; any other value is
      // ignored.
      if (payload.source.equals("#IN3_HTML_WEDORANG_AREA#")) {
        // The area code is stored before the empty check, so an empty code still replaces the
        // previous one but starts no load.
        areaCode = payload.areaCode;

        if (areaCode.isEmpty())
          return;

        // Runs the download on the shared thread pool with selectType and areaCode as parameters;
        // WedorangDataCallback receives the result together with this fragment and the same Gson
        // instance.
        WedorangHtmlTask task = new WedorangHtmlTask(getActivity(), new WedorangDataCallback(this, gson));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectType, areaCode);
      } else if (payload.source.equals("#IN3_HTML_WEDORANG_SEND#")) {
        // Any CAN_SEND value other than "yes" disables confirm again through showWaiting.
        if (payload.canSend.equals("yes")) {
          // The section index decides which payload fields fill the tags. Example: "1" puts
          // SEQUENCE_NO in the class tag, CATEGORY_SEQ in the category tag and MODUM in the menu
          // tag. "2" puts CLASS_GROUP_NO in the class tag, SEQUENCE_NO in the category tag and
          // HWMK in the menu tag.
          int sectionCode = Integer.parseInt(payload.subKindIndex);

          classList.setTag(sectionCode == 1 ? payload.sequenceNo : payload.classGroupNo);
          categoryList.setTag((sectionCode == 0 || sectionCode == 1 || sectionCode == -1) ? payload.categorySeq : payload.sequenceNo);

          // Any index outside 0 to 3, such as -1, leaves the menu tag as it was.
          if (sectionCode == 0)
            classMenuGroup.setTag(ClassMenuType.NOTI);
          else if (sectionCode == 1)
            classMenuGroup.setTag(ClassMenuType.MODUM);
          else if (sectionCode == 2)
            classMenuGroup.setTag(ClassMenuType.HWMK);
          else if (sectionCode == 3)
            classMenuGroup.setTag(ClassMenuType.SHARE);

          // The sub-destination tag always takes SEQUENCE_NO, whatever the section; sendSelection
          // reads it for homework and share records.
          subDestList.setTag(payload.sequenceNo);

          hideWaiting();
        } else {
          showWaiting();
        }
      } else if (payload.source.equals("#IN3_HTML_WEDORANG_SEND_FILENAME#")) {
        // Replaces the stored name only; the visible name view is not updated here.
        attachFileName = payload.attachFileName;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Gson target for the page's JSON. All fields are strings, and any key that is absent stays
   * null.
   */
  class WedorangPayload {
    @SerializedName("SOURCE")
    public String source;
    @SerializedName("CAN_SEND")
    public String canSend;
    @SerializedName("CLASS_GROUP_NO")
    public String classGroupNo;
    @SerializedName("SUB_KIND_INDEX")
    public String subKindIndex;
    @SerializedName("CATEGORY_SEQ")
    public String categorySeq;
    @SerializedName("SEQUENCE_NO")
    public String sequenceNo;
    @SerializedName("ATTACH_FILENAME")
    public String attachFileName;
    @SerializedName("AREACODE")
    public String areaCode;
  }

  public void setNoteListener(NoteSendListener listener) {
    noteListener = listener;
  }

  public void setMemoListener(MemoSendListener memoListener) {
    this.memoListener = memoListener;
  }

  public void setFileListener(FileSendListener fileListener) {
    this.fileListener = fileListener;
  }

  public void setRecordListener(RecordSendListener recordListener) {
    this.recordListener = recordListener;
  }

  /**
   * Copies the given items into the existing list, so adapters already holding classDataList see
   * the new contents.
   */
  public void setClassData(ArrayList<ClassData> list) {
    classDataList.clear();
    classDataList.addAll(list);
  }

  public interface FileSendListener {
    void sendFile(String classGroupNo, String subKindIndex, String areaCode);
  }

  public interface MemoSendListener {
    void sendMemo(String classGroupNo, String subKindIndex, String attachCode, String categorySeq, String areaCode);
  }

  public interface NoteSendListener {
    void sendNote(String classGroupNo, String subKindIndex, String attachCode, String categorySeq, String category, String attachFileName, String areaCode);
  }

  public interface RecordSendListener {
    void sendFileRecord(String classGroupNo,
                        String subKindIndex,
                        String attachCode,
                        String categorySeq,
                        String category,
                        String attachFileName, String areaCode);

    // 과제 폴더
    void sendHomework(String classGroupNo, String categorySeq, String subKindIndex, String areaCode);

    // 공유 폴더
    void sendShare(String classGroupNo, String categorySeq, String subKindIndex, String areaCode);
  }

  /**
   * The codes here are what newInstance receives as selectType.
   */
  public enum SelectType {
    NOTE("N"), MEMO("M"), RECORD("R"), FILE("F");
    public String code;

    SelectType(String code) {
      this.code = code;
    }

    public String getCode() {
      return code;
    }
  }

  /**
   * Category strings passed to the note and record listeners.
   */
  public enum AttachCategory {
    NOTE("epub"), JIK("jik"), OTHER("article");
    public String value;

    AttachCategory(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * Attachment codes passed to the memo, note and record listeners.
   */
  enum AttachCode {
    NOTE("E"), MEMO("U"), FILE("F");
    public String code;

    AttachCode(String code) {
      this.code = code;
    }

    public String getCode() {
      return code;
    }
  }

  enum ClassType {CLASS, MY_INFO}

  enum ClassMenuType {NOTI, MODUM, HWMK, SHARE}

  /**
   * Flag values compared, after upper-casing, with each class's classModumCategoryYn in
   * showCategories.
   */
  enum ClassModumCategoryYn {
    YES("Y"), NO("N");

    public String code;

    ClassModumCategoryYn(String code) {
      this.code = code;
    }
    public String getCode() {
      return code;
    }
  }

  public DTPSendWedorangDialogFragment() {
    // Required empty public constructor
  }

  /**
   * Puts both values in the arguments bundle so onCreate can restore them when the system
   * recreates the fragment.
   */
  public static DTPSendWedorangDialogFragment newInstance(String selectType, String attachFileName) {
    DTPSendWedorangDialogFragment fragment = new DTPSendWedorangDialogFragment();
    Bundle args = new Bundle();
    args.putString(ARG_SELECT_TYPE, selectType);
    args.putString(ARG_ATTACH_FILE_NAME, attachFileName);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Applies the full-screen dialog style; it must be set in onCreate, before the dialog is
    // built.
    setStyle(STYLE_NORMAL, R.style.full_DialogFragment);

    // Without arguments, selectType and attachFileName stay null and no select-type branch will
    // match.
    if (getArguments() != null) {
      selectType = getArguments().getString(ARG_SELECT_TYPE);
      attachFileName = getArguments().getString(ARG_ATTACH_FILE_NAME);
    }
  }

  @Override
  public void onDestroyView() {
    // Destroys the WebView before the view hierarchy is torn down, which releases its page and
    // JavaScript interface.
    webView.destroy();
    super.onDestroyView();
  }

  @Override
  public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
    // The no-title feature has to be requested before the layout is inflated into the dialog
    // window.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // The back key and outside taps cannot close the dialog, so it closes only through the close,
    // cancel or confirm buttons.
    setCancelable(false);

    View view = inflater.inflate(R.layout.dtp_dialog_fragment_send_wedorang, container);

    dialogLayout = view.findViewById(R.id.ll_dialog);
    closeButton = view.findViewById(R.id.b_wedorang_send_close);
    closeButton.setOnClickListener(this);

    popupCancelLayout = view.findViewById(R.id.b_send_wedorang_popup_cancel_layout);
    popupConfirmLayout = view.findViewById(R.id.b_send_wedorang_popup_confirm_layout);

    scrollView = view.findViewById(R.id.sv_class_dest);
    classTypeLayout = view.findViewById(R.id.cl_class_type);
    {
      webView = view.findViewById(R.id.wv_sendwedorang);

      WebSettings webSettings = webView.getSettings();

      // 비율 맞추기
      webView.setInitialScale(100);

      webView.setWebChromeClient(new WebChromeClient());

      // The interface is registered before loadUrl, so the page's scripts can see NativeCall once
      // it loads.
      nativeCall = new NativeCall(this, webView);
      webView.addJavascriptInterface(nativeCall, JS_INTERFACE_NAME);

      webView.setVerticalScrollBarEnabled(false);
      webView.setHorizontalScrollBarEnabled(false);

      webSettings.setJavaScriptEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setBuiltInZoomControls(false);
      webSettings.setSupportMultipleWindows(false);
      webSettings.setSupportZoom(false);
      webSettings.setBlockNetworkImage(false);
      webSettings.setLoadsImagesAutomatically(true);
      webSettings.setUseWideViewPort(true);

      // The bundled page is always loaded from source and never from the WebView cache.
      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

      webSettings.setAllowFileAccessFromFileURLs(true);

      // 디버그 빌드에서만 웹뷰 원격 디버깅 허용
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // Remote debugging is turned on only when the app is built as debuggable. The setting
        // applies to every WebView in the process, and the API exists only from KitKat.
        if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
          WebView.setWebContentsDebuggingEnabled(true);
        }
      }

      webView.setWebViewClient(new WedorangWebViewClient());
      // Page messages begin arriving once this asset page runs.
      webView.loadUrl("file:///android_asset/www_root/Wedorang/WedorangSend.html");
    }
    classList = view.findViewById(R.id.lv_class);
    classMenuGroup = view.findViewById(R.id.rg_class_menu);
    subDestList = view.findViewById(R.id.lv_sub_dest);
    modumList = view.findViewById(R.id.lv_modum);
    categoryList = view.findViewById(R.id.lv_category);
    classMenuGroup.setOnCheckedChangeListener(this);

    notifyRadio = view.findViewById(R.id.rb_class_menu_notify);
    modumRadio = view.findViewById(R.id.rb_class_menu_modum);
    homeworkRadio = view.findViewById(R.id.rb_class_menu_hmwk);
    shareRadio = view.findViewById(R.id.rb_class_menu_share);
    noneListMessage = view.findViewById(R.id.tv_none_list_message);

    changeNameLayout = view.findViewById(R.id.rl_attach_file_change_name);
    attachFileNameView = view.findViewById(R.id.tv_attach_file_name);
    changeNameButton = view.findViewById(R.id.b_change_name);
    changeNameButton.setOnClickListener(this);

    attachEditLayout = view.findViewById(R.id.rl_attach_file_edit);
    attachFileNameEdit = view.findViewById(R.id.et_attach_file_name);
    editCancelButton = view.findViewById(R.id.b_edit_attach_file_name_cancel);
    editConfirmButton = view.findViewById(R.id.b_edit_attach_file_name_confirm);
    editCancelButton.setOnClickListener(this);
    editConfirmButton.setOnClickListener(this);

    popupCancelButton =  view.findViewById(R.id.b_send_wedorang_popup_cancel);
    popupConfirmButton = view.findViewById(R.id.b_send_wedorang_popup_confirm);
    popupCancelButton.setOnClickListener(this);
    popupConfirmButton.setOnClickListener(this);

    // Confirm starts disabled and the waiting layout visible; the page enables confirm with a
    // CAN_SEND of "yes".
    showWaiting();
    // Clears any selected class so that the tab handlers see null and show no lists.
    classList.setTag(null);

    return view;
  }

  /**
   * Hides the homework and share tabs for memos and notes, and shows the attachment name for every
   * type except memo.
   */
  private void setupSelectView() {
    showWaiting();

    // 쪽지, 메모 인 경우 과제 모둠, 공유 모둠은 숨김 처리
    if(SelectType.MEMO.getCode().equals(selectType) || SelectType.NOTE.getCode().equals(selectType)){
      homeworkRadio.setVisibility(View.INVISIBLE);
      shareRadio.setVisibility(View.INVISIBLE);
    }

    // 메모인 경우에는 첨부파일 없다.
    if(!SelectType.MEMO.getCode().equals(selectType)){
      showAttachName();
    }

    // Enter key 처리
    attachFileNameEdit.setOnEditorActionListener(new SearchActionListener(this));
  }

  /**
   * Fills the editor with the name currently displayed and puts the cursor at its end.
   */
  private void openAttachNameEditor() {
    attachEditLayout.setVisibility(View.VISIBLE);

    String fileName = attachFileNameView.getText().toString();
    attachFileNameEdit.setText(fileName);
    attachFileNameEdit.requestFocus();
    attachFileNameEdit.setSelection(attachFileNameEdit.getText().length());

    showKeyboard();

    // 확인 버튼 대기 상태가 아니었다면 확인 버튼은 활성화 해야만 한다.
    wasConfirmEnabled = popupConfirmButton.isEnabled();
    // 첨부파일 편집 중이었으므로 확인 버튼 비활성화
    showWaiting();
  }

  /**
   * Does nothing if the editor is not open, so repeated cancel presses are harmless.
   */
  private void closeAttachNameEditor() {
    if (attachEditLayout.getVisibility() == View.VISIBLE) {
      attachEditLayout.setVisibility(View.GONE);

      // Clears the field so a later open starts from the displayed name, not from stale text.
      attachFileNameEdit.setText("");

      scheduleKeyboardHide();

      // 편집 이전에 확인 버튼이 활성화되어 있었다면 다시 활성화시켜야 한다.
      if (wasConfirmEnabled) {
        hideWaiting();
        wasConfirmEnabled = false;
      }
    }
  }

  /**
   * Posted to the edit field's queue so the keyboard request runs after the focus change has been
   * handled.
   */
  private void showKeyboard() {
    attachFileNameEdit.post(new ShowKeyboardRunnable(this));
  }

  private void scheduleKeyboardHide() {
    attachFileNameEdit.post(new HideKeyboardTask(this));
  }

  private void scrollToBottom() {
    scrollView.post(new ScrollToBottomTask(this));
  }

  /**
   * Besides hiding the class list, drops its adapter and clears its tag, which removes the class
   * selection that the tab handlers and sendSelection read.
   */
  private void hideClassList() {
    if (classList.getVisibility() == View.VISIBLE) {
      classList.setAdapter(null);
      classList.setTag(null);
      classList.setVisibility(View.GONE);
    }
  }

  /**
   * clearCheck makes the radio group call onCheckedChanged with -1. That matches no tab branch, so
   * it only shows waiting and clears the tags of the lower lists.
   */
  private void hideClassMenu() {
    if (classMenuGroup.getVisibility() == View.VISIBLE) {
      classMenuGroup.clearCheck();
      classMenuGroup.setTag(null);

      classMenuGroup.setVisibility(View.GONE);
    }
  }

  /**
   * Groups hang under a chosen subject, so hiding the subject list also hides the group list.
   */
  private void hideSubDest() {
    if (subDestList.getVisibility() == View.VISIBLE) {
      subDestList.setAdapter(null);
      subDestList.setTag(null);

      subDestList.setVisibility(View.GONE);

      hideModums();
    }
  }

  private void hideModums() {
    if (modumList.getVisibility() == View.VISIBLE) {
      modumList.setAdapter(null);
      modumList.setTag(null);

      modumList.setVisibility(View.GONE);
    }
  }

  private void hideCategories() {
    if (categoryList.getVisibility() == View.VISIBLE) {
      categoryList.setAdapter(null);
      categoryList.setTag(null);

      categoryList.setVisibility(View.GONE);
    }
  }

  private void hideNoneMessage() {
    if (noneListMessage.getVisibility() == View.VISIBLE) {
      noneListMessage.setText("");
      noneListMessage.setVisibility(View.GONE);
    }
  }

  private void hideAttachNameLayout() {
    if (changeNameLayout.getVisibility() == View.VISIBLE) {
      changeNameLayout.setVisibility(View.GONE);
      attachFileNameView.setText("");
    }
  }

  /**
   * Enables confirm and hides its waiting layout; showWaiting does the reverse. These two are the
   * only places the confirm button's state changes.
   */
  private void hideWaiting() {
    popupConfirmButton.setEnabled(true);
    popupConfirmLayout.setVisibility(View.GONE);
  }

  private void showWaiting() {
    popupConfirmButton.setEnabled(false);
    popupConfirmLayout.setVisibility(View.VISIBLE);
  }

  private void showClassList() {
    classList.setVisibility(View.VISIBLE);
    hideWaiting();

    ClassListAdapter listAdapter =
        new ClassListAdapter(getContext(), R.layout.dtp_listitem_send_wedorang, classDataList, new ClassSelectCallback(this));

    classList.setAdapter(listAdapter);
  }

  private void showAttachName() {
    changeNameLayout.setVisibility(View.VISIBLE);
    attachFileNameView.setText(attachFileName);
  }

  private void showClassMenu() {
    classMenuGroup.setVisibility(View.VISIBLE);

    scrollToBottom();
  }

  /**
   * Gathers subjects from every class entry whose group number matches, not only the first one. An
   * empty result shows the none message with the group word filled into the format string.
   */
  private void showSubjects(String classGroupNo) {
    ArrayList<SubjectData> subjects = new ArrayList<>();
    for (ClassData attr : classDataList) {
      if (attr.classGroupNo.equals(classGroupNo) && attr.subjectList != null) {
        subjects.addAll(attr.subjectList);
      }
    }

    // Unlike showFolders, this does not enable confirm, so a subject must still be chosen.
    if (subjects.size() > 0) {
      subDestList.setVisibility(View.VISIBLE);
      subDestList.setTag(null);

      SubjectListAdapter listAdapter =
          new SubjectListAdapter(getContext(), R.layout.dtp_listitem_send_wedorang, subjects, new SubjectGroupCallback(this, subjects));
      subDestList.setAdapter(listAdapter);
    } else {
      showNoneMessage(String.format(getString(R.string.text_class_none_list), "모둠이"));
    }

    scrollToBottom();
  }

  /**
   * Confirm is enabled here only when the class has at least one folder.
   */
  private void showFolders(String classGroupNo) {
    ArrayList<FolderData> folders = new ArrayList<>();
    for (ClassData attr : classDataList) {
      if (attr.classGroupNo.equals(classGroupNo) && attr.folderList != null) {
        folders.addAll(attr.folderList);
      }
    }

    if (folders.size() > 0) {
      hideWaiting();
      subDestList.setVisibility(View.VISIBLE);
      subDestList.setTag(null);

      FolderListAdapter listAdapter =
          new FolderListAdapter(getContext(), R.layout.dtp_listitem_send_wedorang, folders, new SubjectTagCallback(this));
      subDestList.setAdapter(listAdapter);
    } else {
      showNoneMessage(String.format(getString(R.string.text_class_none_list), "폴더가"));
    }

    scrollToBottom();
  }

  /**
   * Homework entries are merged from every matching class entry; confirm stays disabled until a
   * choice is made elsewhere.
   */
  private void showHomeworks(String classGroupNo) {
    ArrayList<HmwkData> hmwks = new ArrayList<>();
    for (ClassData attr : classDataList) {
      if (attr.classGroupNo.equals(classGroupNo) && attr.hmwkList != null) {
        hmwks.addAll(attr.hmwkList);
      }
    }

    if (hmwks.size() > 0) {
      subDestList.setVisibility(View.VISIBLE);
      subDestList.setTag(null);

      HmwkListAdapter listAdapter =
          new HmwkListAdapter(getContext(), R.layout.dtp_listitem_send_wedorang, hmwks, new GroupTagCallback(this));
      subDestList.setAdapter(listAdapter);
    } else {
      showNoneMessage(String.format(getString(R.string.text_class_none_list), "과제가"));
    }

    scrollToBottom();
  }

  /**
   * Confirm is enabled before the data is checked, so it is enabled even when no category is
   * shown.
   */
  private void showCategories(String classGroupNo, boolean isShare) {
    hideWaiting();

    ArrayList<CategoryData> categories = new ArrayList<>();
    // Stops at the first matching class that has a category list. For a share request, that class
    // adds nothing when its flag is "N" in any case. Example: isShare true with flag "n" gives an
    // empty list, so the category list stays hidden and no none message appears.
    for (ClassData attr : classDataList) {
      if (attr.classGroupNo.equals(classGroupNo) && attr.categoryList != null) {
        if (!isShare || !ClassModumCategoryYn.NO.code.equals(attr.classModumCategoryYn.toUpperCase())){
          categories.addAll(attr.categoryList);
        }

        break;
      }
    }

    if (categories.size() > 0) {
      categoryList.setVisibility(View.VISIBLE);
      categoryList.setTag(null);

      CategoryAdapter listAdapter = new CategoryAdapter(
          getContext(), R.layout.dtp_listitem_send_wedorang, categories, new ModumTagCallback(this));
      categoryList.setAdapter(listAdapter);

      scrollToBottom();
    }
  }

  /**
   * Replaces the category list with the given groups; an empty list shows the none message
   * instead.
   */
  private void showModums(ArrayList<ModumData> attributes) {
    hideCategories();

    if (attributes.size() > 0) {
      modumList.setVisibility(View.VISIBLE);
      modumList.setTag(null);

      ModumListAdapter listAdapter =
          new ModumListAdapter(getContext(), R.layout.dtp_listitem_send_wedorang, attributes, new ClassPickCallback(this));
      modumList.setAdapter(listAdapter);

      scrollToBottom();
    } else {
      showNoneMessage(String.format(getString(R.string.text_class_none_list), "모둠이"));
    }
  }

  private void showNoneMessage(String message) {
    noneListMessage.setVisibility(View.VISIBLE);
    noneListMessage.setText(message);
  }

  // 그룹탭 선택
  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any tab change disables confirm and clears the old lists before the new tab's list is built.
    showWaiting();

    hideNoneMessage();

    classMenuGroup.setTag(null);
    if (group.getId() == R.id.rg_class_menu) {
      hideCategories();
      hideSubDest();

      // Without a selected class, the tab is still recorded but no list is shown.
      String classGroupNo = (String) classList.getTag();
      if (checkedId == R.id.rb_class_menu_notify) {
        classMenuGroup.setTag(ClassMenuType.NOTI);
        // Notices use categories, so the notice tab calls showCategories with isShare false, the
        // only case where the share flag is ignored.
        if(classGroupNo != null) showCategories(classGroupNo, false);
      } else if (checkedId == R.id.rb_class_menu_modum) {
        classMenuGroup.setTag(ClassMenuType.MODUM);
        if(classGroupNo != null) showSubjects(classGroupNo);
      } else if (checkedId == R.id.rb_class_menu_hmwk) {
        classMenuGroup.setTag(ClassMenuType.HWMK);
        if(classGroupNo != null) showHomeworks(classGroupNo);
      } else if (checkedId == R.id.rb_class_menu_share) {
        classMenuGroup.setTag(ClassMenuType.SHARE);
        if(classGroupNo != null) showFolders(classGroupNo);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.b_wedorang_send_close:
        dismiss();
        break;
      case R.id.b_send_wedorang_popup_cancel:
        dismiss();
        break;
      // The selection is read from the view tags, and those views are destroyed once the dialog is
      // dismissed.
      case R.id.b_send_wedorang_popup_confirm:
        // The selection is sent before dismiss() is called.
        sendSelection();
        dismiss();
        break;
      case R.id.b_change_name:
        openAttachNameEditor();
        break;
      case R.id.b_edit_attach_file_name_confirm:
        // The name must pass the length check and then the character check; only then is it saved
        // in attachFileName and the view, and the editor closed.
        String name = attachFileNameEdit.getText().toString();
        // On a failed check, an alert with only a positive button is shown and the editor stays
        // open with the text as typed.
        if (!FileNameUtil.isLongEnough(name)) {
          ViewerAlertDialog alertDialog = new ViewerAlertDialog(getContext(), null);
          alertDialog.setMessage(getString(R.string.text_min_length_wedorang_attach_file_name));

          ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

          // The positive button's background depends on whether the negative button is visible, so
          // the two buttons look like a joined pair or one full-width button.
          if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() != View.GONE) {
            ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
            ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
          } else {
            ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
          }

          // A null listener means the positive button only closes the alert.
          ViewerAlertDialog.setPositiveListener(alertDialog, null);
          alertDialog.show();
        } else if (!FileNameUtil.matchesNoPattern("[:\\\\/*?\"<>|,.₩]", name)) {
          ViewerAlertDialog alertDialog = new ViewerAlertDialog(getContext(), null);
          alertDialog.setMessage(getString(R.string.text_invalid_wedorang_attach_file_name));

          ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

          if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() != View.GONE) {
            ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
            ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
          } else {
            ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
          }

          ViewerAlertDialog.setPositiveListener(alertDialog, null);
          alertDialog.show();
        } else {
          attachFileNameView.setText(name);
          attachFileName = name;

          closeAttachNameEditor();
        }

        break;
      case R.id.b_edit_attach_file_name_cancel:
        closeAttachNameEditor();
        break;
    }
  }

  /**
   * Fields whose tags are null are sent as empty strings. Only the listener matching selectType is
   * called, and nothing is sent if that listener is unset, though the dialog still closes.
   */
  private void sendSelection() {
    String classGroupNo = "";
    String categorySeq = "";

    // The class tag may hold a group number or, from the page's section 1, a sequence number.
    if (classList.getTag() != null) classGroupNo = classList.getTag().toString();

    // 모둠 선택 시에는 선택된 모둠 번호로 보낸다.
    if (ClassMenuType.MODUM == classMenuGroup.getTag() && modumList.getTag() != null)
      classGroupNo = modumList.getTag().toString();

    if (categoryList.getTag() != null) categorySeq = categoryList.getTag().toString();

    if (SelectType.FILE.getCode().equals(selectType) && fileListener != null) {
      fileListener.sendFile(classGroupNo, categorySeq, areaCode);
    } else if (SelectType.MEMO.getCode().equals(selectType) && memoListener != null) {
      memoListener.sendMemo(classGroupNo, categorySeq, AttachCode.MEMO.getCode(), "", areaCode);
    } else if (SelectType.NOTE.getCode().equals(selectType) && noteListener != null) {
      // Notes are always sent with the note attach code, the "epub" category and the current
      // attachment name.
      noteListener.sendNote(classGroupNo, categorySeq, AttachCode.NOTE.getCode(), "", AttachCategory.NOTE.getValue(), attachFileName, areaCode);
    } else if (SelectType.RECORD.getCode().equals(selectType) && recordListener != null) {
      // Records are sent by tab: homework and share use the sub-destination tag, and any other tab
      // sends a file record with the "article" category.
      if(ClassMenuType.HWMK == classMenuGroup.getTag()){
        String sequenceNo = "";
        if (subDestList.getTag() != null) sequenceNo = subDestList.getTag().toString();
        recordListener.sendHomework(classGroupNo, attachFileName, sequenceNo, areaCode);
      }else if(ClassMenuType.SHARE == classMenuGroup.getTag()) {
        String sequenceNo = "";
        if (subDestList.getTag() != null) sequenceNo = subDestList.getTag().toString();
        recordListener.sendShare(classGroupNo, attachFileName, sequenceNo, areaCode);
      }else{
        recordListener.sendFileRecord(classGroupNo, categorySeq, AttachCode.FILE.getCode(), "", AttachCategory.OTHER.getValue(), attachFileName, areaCode);
      }
    }
  }

  // Static accessors for the listener classes in the popup package.
  public static EditText getAttachFileNameEdit(DTPSendWedorangDialogFragment f) { return f.attachFileNameEdit; }
  /**
   * These accessors only read fields and call private methods; they add no checks of their own.
   */
  public static TextView getAttachNameView(DTPSendWedorangDialogFragment f) { return f.attachFileNameView; }
  public static String getAttachFileName(DTPSendWedorangDialogFragment f) { return f.attachFileName; }
  public static String getSelectType(DTPSendWedorangDialogFragment f) { return f.selectType; }
  public static WebView getWebView(DTPSendWedorangDialogFragment f) { return f.webView; }
  public static ScrollView getScrollView(DTPSendWedorangDialogFragment f) { return f.scrollView; }
  public static DTPListView getClassList(DTPSendWedorangDialogFragment f) { return f.classList; }
  public static DTPListView getSubDestList(DTPSendWedorangDialogFragment f) { return f.subDestList; }
  public static DTPListView getModumList(DTPSendWedorangDialogFragment f) { return f.modumList; }
  public static DTPListView getCategoryList(DTPSendWedorangDialogFragment f) { return f.categoryList; }
  public static void closeAttachNameEditorOf(DTPSendWedorangDialogFragment f) { f.closeAttachNameEditor(); }
  /**
   * Lets outside callbacks disable or enable confirm with the same rules used inside the fragment.
   */
  public static void showWaitingOf(DTPSendWedorangDialogFragment f) { f.showWaiting(); }
  public static void hideWaitingOf(DTPSendWedorangDialogFragment f) { f.hideWaiting(); }
  public static void showClassMenuOf(DTPSendWedorangDialogFragment f) { f.showClassMenu(); }
  public static void hideClassMenuOf(DTPSendWedorangDialogFragment f) { f.hideClassMenu(); }
  public static void showCategoriesOf(DTPSendWedorangDialogFragment f, String classGroupNo, boolean isShare) { f.showCategories(classGroupNo, isShare); }
  public static void hideCategoriesOf(DTPSendWedorangDialogFragment f) { f.hideCategories(); }
  public static void showModumsOf(DTPSendWedorangDialogFragment f, ArrayList<ModumData> attributes) { f.showModums(attributes); }

  // WebViewClient 클라이언트
  private class WedorangWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      AppLog.debugTagged(logTag, "shouldOverrideUrlLoading:" + url);
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      AppLog.debugTagged(logTag, "shouldOverrideUrlLoading:" + request.getUrl().toString());
      return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      AppLog.debugTagged(logTag, "onPageStarted:" + url);
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      AppLog.debugTagged(logTag, "onPageFinished:" + url);

      super.onPageFinished(view, url);
    }
  }
}
