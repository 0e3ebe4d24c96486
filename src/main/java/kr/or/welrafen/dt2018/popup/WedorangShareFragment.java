/*
 * Shows a full-screen dialog that leads from a class list to that class's shared folders, then to
 * a paged and filterable file grid, where the user can download, open or upload files. One
 * GridView switches between a folder adapter and a file adapter. The class, folder and file lists
 * are filled by AsyncTasks whose onPostExecute runs on the UI thread and notifies the matching
 * adapter. Each request is built from shared state: the chosen class (its isSelected flag),
 * selectedFolderIndex, pageNumber, the type buttons, the sort radios and the area spinner. Uploads
 * return through onActivityResult, and downloads are saved to the public Downloads folder before
 * being passed to DownloadListener or opened in an outside app.
 */
package kr.or.welrafen.dt2018.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import app.async.ClassListTask;
import app.util.FileUtil;
import app.util.AppLog;
import android.support.v4.app.DialogFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.WebFragment2;
import kr.or.welrafen.dt2018.adapter2.ClassEleListAdapter;
import kr.or.welrafen.dt2018.adapter2.HintArrayAdapter;
import kr.or.welrafen.dt2018.adapter2.ShareFileListAdapter;
import kr.or.welrafen.dt2018.adapter2.ShareFolderListAdapter;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFileList;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFolderList;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3FolderDataUpload;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;

/**
 * 위두랑 생생공유 화면
 */
public class WedorangShareFragment extends DialogFragment implements View.OnClickListener, ShareFileListAdapter.FileActionListener {
    /**
     * Called from DownloadTask.onPostExecute only for the "yes" or "Y" flag. It receives the name
     * passed to the task, the absolute path of the saved file and the PDF id, which is null for
     * non-PDF entries. The fragment dismisses itself right after.
     */
    public interface DownloadListener {
        void onDownloadSingleFile(String fileName, String filePath, String pdfId);
    }

    /**
     * The five type buttons act as one exclusive choice through their selected state. onClick
     * clears all of them before marking the pressed one, and getSelectedType reads them in the
     * order doc, image, movie, etc.
     */
    public Button allButton, docButton, imageButton, movieButton, etcButton;
    public Button addButton;
    /**
     * moreLayout holds the "more" button. hideListControls hides it, and only FileListTask makes
     * it visible again, when the server reports further pages.
     */
    public LinearLayout typeLayout, moreLayout;
    public RelativeLayout topLayout;
    public RadioButton recentlyRadio, nameRadio;
    public ListView classListView;

    /**
     * Shared by the folder view and the file view. showFolderGrid and showFileGrid swap its
     * adapter, item click listener and tag together, so the three always match.
     */
    public GridView gridView;

    public ClassEleListAdapter classAdapter;
    public ShareFolderListAdapter folderAdapter;
    public ShareFileListAdapter fileAdapter;
    /**
     * These lists are handed to the adapters in onCreateView and are later changed in place,
     * followed by notifyDataSetChanged. The chosen class is the first element whose isSelected
     * flag is set, as found by loadFileList and startUpload.
     */
    public ArrayList<CmntMsgClassList.ClassEle> classList;
    public ArrayList<CmntMsgShareFolderList.FolderEl> folderList;
    public ArrayList<CmntMsgShareFileList.FileEl> fileList;

    public TextView areaInputText;
    public Spinner areaSpinner;
    /**
     * Index into folderList of the folder whose files are shown. loadFileList sets it, and the
     * type buttons, the more button, startUpload and the reload after an upload reuse it, so it
     * must stay valid for folderList.
     */
    public int selectedFolderIndex;

    /**
     * Saved in onCreate because the tasks use these contexts for progress dialogs, alerts and
     * strings long after the view is built.
     */
    public Context activityContext, appContext;
    /**
     * Starts at 0, returns to 0 for each fresh first page, and grows by one for each file-list
     * response that reports more pages, so the "more" button asks for the next page number.
     */
    public int pageNumber;

    /**
     * May stay null. DownloadTask then skips the callback but still dismisses the dialog on a
     * local save.
     */
    public DownloadListener downloadListener;

    /**
     * Tag values that showFolderGrid and showFileGrid store on gridView to record which adapter it
     * currently shows.
     */
    public final String folderTag = "folder";
    public final String fileTag = "file";

    /**
     * Shows the top bar and the type row, and marks the all button when no other type is selected,
     * so "all" is the default filter. The more row is left for FileListTask to decide.
     */
    private void showListControls() {
        topLayout.setVisibility(View.VISIBLE);
        typeLayout.setVisibility(View.VISIBLE);

        String selectedType = getSelectedType();

        if (selectedType.isEmpty()) {
            allButton.setSelected(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes 22 and 23 end in startUpload with a local file path and the area
        // code. A file picked by URI is rejected if it is missing or larger than 50,000,000 bytes.
        // Any other request code, or a result other than RESULT_OK, is ignored.
        String filePath;
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 22: {
                // The URI is turned into a local path. A missing file is only logged: the user
                // sees no message and nothing is uploaded.
                Uri contentUri = data.getData();
                filePath = FileUtil.getFilePathFromUri(getActivity(), contentUri);
                File file = new File(filePath);
                if (!file.exists()) {
                    AppLog.logDebug("file [[[" + filePath + "]]] is not exists!");
                } else if (file.length() > 50000000L) {
                    ViewerAlertDialog dialog = new ViewerAlertDialog(getContext(), null);
                    dialog.setMessage(getContext().getString(R.string.fail_max_file_size_50));
                    // The button backgrounds depend on which buttons are visible. With the
                    // negative button gone, the positive one gets the single blue bottom
                    // background; otherwise the negative button takes the right half and the
                    // positive the left half.
                    ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
                    Button button;
                    int background = R.drawable.bt_popup_bottom_left;
                    if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
                        button = ViewerAlertDialog.getPositiveButton(dialog);
                        background = R.drawable.bt_popup_bottom_blue;
                    } else {
                        ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                        button = ViewerAlertDialog.getPositiveButton(dialog);
                    }
                    button.setBackgroundResource(background);
                    dialog.show();
                } else {
                    String areaCode = "";
                    if (null != areaSpinner) {
                        // The spinner position indexes the area code array, so a position past its
                        // end falls back to "00". With no spinner, the code stays empty.
                        int areaIndex = areaSpinner.getSelectedItemPosition();
                        String[] areaCodes = activityContext.getResources().getStringArray(R.array.array_wedorang_area_code);
                        try {
                            areaCode = areaCodes[areaIndex];
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // 알수없음. 일반적으로 발생하지 않음.
                            areaCode = "00";
                        }
                    }
                    startUpload(filePath, areaCode);
                }

                break;
            }
            case 23: {

                Uri contentUri = data.getData();

                // check data is null when take a photo
                if (null == contentUri) {
                    // With no URI, the result carries a Bitmap under the "data" extra. It is
                    // stored in MediaStore to obtain a file path and is uploaded without the
                    // 50,000,000-byte check.
                    String areaCode;
                    Bundle extras = data.getExtras();
                    Bitmap imageBitmap = (Bitmap) extras.getParcelable("data");
                    // With no bitmap either, an alert is shown whose positive button uses
                    // EmptyDialogClickListener. The method then returns before any upload.
                    if (null == imageBitmap) {
                        ViewerAlertDialog dialog = new ViewerAlertDialog(getActivity(), null);
                        dialog.setMessage("갤러리 이미지를 가져올수 없습니다.");
                        dialog.setCancelable(true);
                        EmptyDialogClickListener listener = new EmptyDialogClickListener(this);
                        ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
                        Button button;
                        int background = R.drawable.bt_popup_bottom_left;
                        if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
                            button = ViewerAlertDialog.getPositiveButton(dialog);
                            background = R.drawable.bt_popup_bottom_blue;
                        } else {
                            ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                            button = ViewerAlertDialog.getPositiveButton(dialog);
                        }
                        button.setBackgroundResource(background);
                        ViewerAlertDialog.setPositiveListener(dialog, listener);
                        dialog.show();
                        return;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // insertImage returns the stored image's content URI as a string, which
                    // FileUtil turns back into a file path for UploadTask.
                    String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), imageBitmap, "Title", null);
                    Uri uri = Uri.parse(path);
                    filePath = FileUtil.getFilePathFromUri(getActivity(), uri);
                    if (null == areaSpinner) {
                        areaCode = "";
                    } else {
                        int areaIndex = areaSpinner.getSelectedItemPosition();
                        String[] areaCodes = activityContext.getResources().getStringArray(R.array.array_wedorang_area_code);
                        try {
                            areaCode = areaCodes[areaIndex];
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // 알수없음. 일반적으로 발생하지 않음.
                            areaCode = "00";
                        }
                    }
                    startUpload(filePath, areaCode);
                } else {
                    // When a URI is present, the flow matches request 22: existence check, size
                    // limit, area code, then upload.
                    String areaCode = "";
                    filePath = FileUtil.getFilePathFromUri(getActivity(), contentUri);
                    File file = new File(filePath);
                    if (!file.exists()) {
                        AppLog.logDebug("file [[[" + filePath + "]]] is not exists!");
                    } else if (file.length() > 50000000L) {
                        ViewerAlertDialog dialog = new ViewerAlertDialog(getContext(), null);
                        dialog.setMessage(getContext().getString(R.string.fail_max_file_size_50));
                        ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
                        Button button;
                        int background = R.drawable.bt_popup_bottom_left;
                        if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
                            button = ViewerAlertDialog.getPositiveButton(dialog);
                            background = R.drawable.bt_popup_bottom_blue;
                        } else {
                            ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                            button = ViewerAlertDialog.getPositiveButton(dialog);
                        }
                        button.setBackgroundResource(background);
                        dialog.show();
                    } else {
                        if (null == areaSpinner) {
                            areaCode = "";
                        } else {
                            int areaIndex = areaSpinner.getSelectedItemPosition();
                            String[] areaCodes = activityContext.getResources().getStringArray(R.array.array_wedorang_area_code);
                            try {
                                areaCode = areaCodes[areaIndex];
                            } catch (ArrayIndexOutOfBoundsException e) {
                                // 알수없음. 일반적으로 발생하지 않음.
                                areaCode = "00";
                            }
                        }
                        startUpload(filePath, areaCode);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any type button resets the filter to that button alone and reloads from page "1". In
            // loadFileList this empties fileList and sets pageNumber to 0.
            case R.id.b_data_type_all:
            case R.id.b_data_type_doc:
            case R.id.b_data_type_etc:
            case R.id.b_data_type_image:
            case R.id.b_data_type_movie:
                clearTypeSelection();
                v.setSelected(true);
                loadFileList(selectedFolderIndex, "1");
                break;
            case R.id.b_data_add:
                showAddDialog();
                break;
            case R.id.ib_wedorang_share_popup_close:
                dismiss();
                break;
            case R.id.b_more_button:
                // "more" requests pageNumber + 1 only after a response has reported more pages.
                // After page 1 reports more, pageNumber is 1 and the next request is page 2. While
                // it is still 0, the click does nothing.
                if (0 < this.pageNumber) {
                    loadFileList(selectedFolderIndex, String.valueOf(pageNumber + 1));
                }
                break;
            // The title icon returns from files to folders. folderList still holds the last loaded
            // folders, so the grid is redrawn without a new request.
            case R.id.ib_wedorang_data_list_title_ico:
                hideListControls();
                showFolderGrid();
                folderAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onOpen(CmntMsgShareFileList.FileEl file) {
        // PDF entries are fetched through the viewer URL from buildPdfUrl. The "yes" flag makes
        // DownloadTask pass the saved file to downloadListener and dismiss the dialog.
        if (file.getPdfId() != null) {
            String link = buildPdfUrl(file);
            String title;
            try {
                // The title is URL-decoded as UTF-8 and kept raw if decoding throws. For example,
                // "a%20b.pdf" becomes "a b.pdf".
                title = URLDecoder.decode(file.getPdfFileName(), "UTF-8");
            } catch (Exception e) {
                title = file.getPdfFileName();
            }
            String pdfId = file.getPdfId();
            // The id is given the "pdf:uuid:" prefix when it lacks it, so "abc" becomes
            // "pdf:uuid:abc" while "pdf:uuid:abc" is kept. DownloadTask strips the prefix again to
            // name the saved file "abc.pdf".
            if (!pdfId.startsWith("pdf:uuid:")) {
                pdfId = new StringBuilder("pdf:uuid:")
                        .append(pdfId)
                        .toString();
            }
            new DownloadTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file.getFileExts(), link, title, "yes", pdfId);
        } else {
            // Non-PDF entries pass their relative file path, which DownloadTask joins to the share
            // files server URL, and their null PDF id.
            new DownloadTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file.getFileExts(), file.getFilePath(), file.getOriginalFileName(), "yes", file.getPdfId());
        }
    }

    @Override
    public void onDownload(CmntMsgShareFileList.FileEl file) {
        // Same request as onOpen but with the "no" flag, so the finished file opens in an outside
        // app and the dialog stays. The PDF name is passed undecoded because DownloadTask decodes
        // it for this flag, and the id gets no prefix, which this flag does not need.
        if (file.getPdfId() != null) {
            String link = buildPdfUrl(file);
            new DownloadTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file.getFileExts(), link, file.getPdfFileName(), "no", file.getPdfId());
        } else {
            new DownloadTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file.getFileExts(), file.getFilePath(), file.getOriginalFileName(), "no", file.getPdfId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full_DialogFragment style is applied before the dialog is created.
        this.setStyle(STYLE_NORMAL, R.style.full_DialogFragment);
        this.activityContext = getActivity();
        this.appContext = getContext().getApplicationContext();

        this.getArguments();
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, so it comes
        // first. With setCancelable(false), back presses and outside touches do not close the
        // dialog.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        View view = inflater.inflate(R.layout.dtp_dialog_fragment_wedorang_share, container);

        view.findViewById(R.id.ib_wedorang_share_popup_close).setOnClickListener(this);
        topLayout = (RelativeLayout) view.findViewById(R.id.rl_wedorang_data_list_top);
        typeLayout = (LinearLayout) view.findViewById(R.id.ll_wedorang_data_type);
        view.findViewById(R.id.ib_wedorang_data_list_title_ico).setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_align);
        radioGroup.setOnCheckedChangeListener(alignCheckedListener);
        recentlyRadio = (RadioButton) view.findViewById(R.id.rb_align_recently);
        nameRadio = (RadioButton) view.findViewById(R.id.rb_align_name);

        allButton = (Button) view.findViewById(R.id.b_data_type_all);
        docButton = (Button) view.findViewById(R.id.b_data_type_doc);
        imageButton = (Button) view.findViewById(R.id.b_data_type_image);
        movieButton = (Button) view.findViewById(R.id.b_data_type_movie);
        etcButton = (Button) view.findViewById(R.id.b_data_type_etc);
        addButton = (Button) view.findViewById(R.id.b_data_add);
        allButton.setOnClickListener(this);
        docButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        movieButton.setOnClickListener(this);
        etcButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        moreLayout = (LinearLayout) view.findViewById(R.id.ll_more_button);
        view.findViewById(R.id.b_more_button).setOnClickListener(this);

        classListView = (ListView) view.findViewById(R.id.lv_class_list);
        classListView.setOnItemClickListener(classItemClickListener);

        gridView = (GridView) view.findViewById(R.id.gv_wedorang_data);

        // New lists are created each time the view is built. They are handed to the adapters
        // below, and the file adapter reports open and download actions back to this fragment.
        classList = new ArrayList<CmntMsgClassList.ClassEle>();
        folderList = new ArrayList<CmntMsgShareFolderList.FolderEl>();
        fileList = new ArrayList<CmntMsgShareFileList.FileEl>();

        classAdapter = new ClassEleListAdapter(getContext(), R.layout.dtp_listitem_wedorang_class, classList);
        classListView.setAdapter(classAdapter);

        folderAdapter = new ShareFolderListAdapter(getContext(), R.layout.dtp_listitem_wedorang_share_folder, folderList);
        fileAdapter = new ShareFileListAdapter(getContext(), R.layout.dtp_listitem_wedorang_share_data, fileList);
        fileAdapter.setActionListener(this);

        // The view starts on the folder grid with the list controls hidden and the page counter at
        // 0.
        this.pageNumber = 0;

        hideListControls();
        showFolderGrid();

        areaInputText = (TextView) view.findViewById(R.id.tv_wedorang_input_area);
        areaSpinner = (Spinner) view.findViewById(R.id.s_wedorang_share_select_area);

        // The area names fill the spinner. The selection is placed at areaAdapter.getCount(), the
        // position right after the counted items, and that same position is handed to
        // AreaSpinnerSelectListener.
        ArrayList<String> areaList = new ArrayList<String>();
        String[] areaNames = getContext().getResources().getStringArray(R.array.array_wedorang_area_name);
        for (String area : areaNames) {
            areaList.add(area);
        }
        HintArrayAdapter areaAdapter = new HintArrayAdapter(getContext(), android.R.layout.simple_spinner_item, areaList);
        areaAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(areaAdapter);
        final int hintAreaPosition = areaAdapter.getCount();
        areaSpinner.setSelection(hintAreaPosition);
        areaSpinner.setOnItemSelectedListener(new AreaSpinnerSelectListener(this, hintAreaPosition));
        return view;
    }

    /**
     * Takes five strings: extension, URL or relative path, file name, local-share flag and PDF id.
     * It downloads on a background thread through downloadFile and decides in onPostExecute what
     * happens to the file.
     */
    class DownloadTask extends AsyncTask<String, Void, File> {
        public String shareFlag, pdfId, reserved2, reserved1, fileName, mimeType = null, fileUrl, fileExt;

        @Override
        public File doInBackground(String... v) {
            fileExt = v[0];
            fileUrl = v[1];
            fileName = v[2];
            // The passed extension is replaced by the text after the last dot of the file name. A
            // name without a dot gives lastIndexOf -1, so the whole name is used: "report.pdf"
            // gives "pdf" and "report" gives "report".
            fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
            //3: 스토리 로컬공유 여부 ( yes / no )
            shareFlag = v[3];
            try {
                // Reading index 4 inside a try yields null when fewer than five values are passed.
                pdfId = v[4];
            } catch (Exception e) {
                pdfId = null;
            }

            String savedFileName = fileName;
            // Without a PDF id, the relative path is joined to the share files server URL with a
            // slash. With an id, fileUrl is already the full viewer URL and only the saved name
            // changes. A "yes" flag saves the file as the id without its prefix plus ".pdf".
            if (pdfId == null) {
                //PDF가 아닌 경우
                fileUrl = new StringBuilder()
                        .append(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.SHARE_FILES) + "/")
                        .append(fileUrl)
                        .toString();
            } else {
                //PDF 인 경우
                if (shareFlag.equals("no")) {
                    //공유 파일
                    try {
                        // For the "no" flag, the name is URL-decoded. If decoding fails, the trace
                        // is printed and the encoded name is kept.
                        savedFileName = URLDecoder.decode(savedFileName, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //단일 파일
                    savedFileName = pdfId.replace("pdf:uuid:", "") + ".pdf";
                }
            }

            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
            // downloadFile runs here on the worker thread. A null result means nothing is
            // available on disk.
            return downloadFile(savedFileName, fileUrl);
        }

        @Override
        public void onPostExecute(File result) {
            // The progress dialog from onPreExecute is closed on every path first. A null file
            // ends the task with no message to the user.
            ViewerProgressDialog.dismissProgress();
            if (result == null) {
                return;
            }

            // Both "yes" and "Y" count as local save: the listener gets the file and dismiss() is
            // called; any other flag opens the file with an outside app.
            if ("yes".equals(shareFlag) || "Y".equals(shareFlag)) { //로컬 저장
                if (downloadListener != null) {
                    // fileName is the name passed to the task, not the saved name. For a PDF, the
                    // listener therefore gets the decoded title while the file on disk is named
                    // after the id.
                    downloadListener.onDownloadSingleFile(fileName, result.getAbsolutePath(), pdfId);
                }
                dismiss();
            } else { //비 로컬 저장
                AppLaunchUtil.openFileWithViewer(getActivity(), result.getAbsolutePath());
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground. Every path through onPostExecute
            // dismisses this progress dialog.
            ViewerProgressDialog.showProgress(getContext(), -1, getContext().getString(R.string.view_progress_message_default));
        }
    }

    /**
     * Takes a class id and an area code and replaces folderList with the folders the server
     * returns.
     */
    private class FolderListTask extends AsyncTask<String, Void, CmntMsgShareFolderList.CmntMsgDataShareFolderList> {
        @Override
        public void onPreExecute() {
            ViewerProgressDialog.showProgress(activityContext, -1, appContext.getString(R.string.view_progress_message_default));

            // Clearing here, before the request, means a failed or empty response leaves an empty
            // folder grid instead of the previous class's folders.
            folderList.clear();
        }

        @Override
        public CmntMsgShareFolderList.CmntMsgDataShareFolderList doInBackground(String... args) {
            String classId = args[0];
            String areaCode = args[1];

            CmntMsgShareFolderList reqMsg = new CmntMsgShareFolderList(classId);
            reqMsg.addParam("areaCode", areaCode);
            CmntMsgV3.CmntMsgResult ret = reqMsg.send();

            // On failure, the error number and message are logged and null is returned, which
            // onPostExecute treats as no folders.
            if (ret.isSuccess) {
                return reqMsg.getData();
            } else {
                AppLog.logError(new StringBuilder().append("error occurs while requesting folder list. errorNo=")
                        .append(ret.errorNo)
                        .append(" > errorMsg=")
                        .append(ret.errorMessage)
                        .toString());
            }

            return null;
        }

        @Override
        public void onPostExecute(CmntMsgShareFolderList.CmntMsgDataShareFolderList data) {
            ViewerProgressDialog.dismissProgress();

            if (data != null) {
                if (data.getResult().getFolderList() != null) {
                    // The server list is copied and appended to the cleared list. The adapter is
                    // notified even for null data so the emptied grid is redrawn.
                    ArrayList<CmntMsgShareFolderList.FolderEl> newList = new ArrayList<CmntMsgShareFolderList.FolderEl>(data.getResult().getFolderList());
                    folderList.addAll(newList);
                }
            }
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes seven strings in this order: group number, data type, sort code, page, page size, area
     * code and folder sequence. It appends one page of files to fileList.
     */
    private class FileListTask extends AsyncTask<String, Void, CmntMsgShareFileList.CmntMsgDataShareFileList> {
        @Override
        public void onPreExecute() {
            ViewerProgressDialog.showProgress(activityContext, -1, activityContext.getString(R.string.view_progress_message_default));
        }

        @Override
        public CmntMsgShareFileList.CmntMsgDataShareFileList doInBackground(String... args) {
            String groupNo = args[0];
            // A null data type is sent as an empty string, the same value getSelectedType returns
            // for all types.
            String dataType = (null != args[1]) ? args[1] : "";
            String align = args[2];
            String page = args[3];
            String viewCnt = args[4];
            String areaCode = args[5];
            String folderSeq = args[6];

            // The constructor receives the folder sequence last, and the area code goes as a
            // separate parameter, so the constructor's argument order differs from the task's.
            CmntMsgShareFileList reqMsg = new CmntMsgShareFileList(groupNo, dataType, align, page, viewCnt, folderSeq);
            reqMsg.addParam("areaCode", areaCode);
            CmntMsgV3.CmntMsgResult ret = reqMsg.send();

            if (ret.isSuccess) {
                return reqMsg.getData();
            } else {
                AppLog.logError(new StringBuilder().append("error occurs while requesting folder list. errorNo=")
                        .append(ret.errorNo)
                        .append(" > errorMsg=")
                        .append(ret.errorMessage)
                        .toString());
            }

            return null;
        }

        @Override
        public void onPostExecute(CmntMsgShareFileList.CmntMsgDataShareFileList data) {
            ViewerProgressDialog.dismissProgress();

            if (data != null) {
                if (data.getResult() != null) {
                    // A pageMore of "Y" in any case, such as "y", means more pages: pageNumber
                    // grows by one and the more row is shown. Any other value, including null,
                    // hides the row.
                    boolean isMore = "Y".equalsIgnoreCase(data.getResult().getPageMore());

                    if (isMore) {
                        WedorangShareFragment.this.pageNumber += 1;
                    }

                    moreLayout.setVisibility((isMore == false) ? View.GONE : View.VISIBLE);
                }

                // Files are appended, never replaced. Clearing for a first page happens in
                // loadFileList before the task starts, so page 2 lands after page 1.
                if (data.getResult() != null && data.getResult().getDataList() != null && data.getResult().getDataList().size() > 0) {
                    ArrayList<CmntMsgShareFileList.FileEl> newList = new ArrayList<CmntMsgShareFileList.FileEl>(data.getResult().getDataList());
                    fileList.addAll(newList);
                }
            }

            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a class id, folder sequence, local file path and area code, sends the file, and
     * reports the outcome in an alert.
     */
    private class UploadTask extends AsyncTask<String, Void, CmntMsgV3.CmntMsgResult> {
        @Override
        public void onPreExecute() {
            ViewerProgressDialog.showProgress(activityContext, -1, activityContext.getString(R.string.view_progress_message_default));
        }

        @Override
        public CmntMsgV3.CmntMsgResult doInBackground(String... v) {
            String classId = v[0];
            String folderSequence = v[1];
            String filePath = v[2];
            String areaCode = v[3];
            // The upload name is taken from the local path by getFileNameFromUrl. The file itself
            // is passed to the request as a File.
            String fileName = AppLaunchUtil.getFileNameFromUrl(filePath, true);

            CmntMsgV3 reqMsg = new CmntMsgV3FolderDataUpload(classId, folderSequence, fileName, new File(filePath));
            reqMsg.addParam("areaCode", areaCode);
            return reqMsg.send();
        }

        @Override
        public void onPostExecute(CmntMsgV3.CmntMsgResult result) {
            ViewerProgressDialog.dismissProgress();

            // Error number "00" shows the upload-complete string. Any other number shows the
            // server's error message.
            String msg = "00".equals(result.errorNo) ? activityContext.getString(R.string.view_dialog_message_file_upload_complete) : result.errorMessage;
            ViewerAlertDialog dialog = new ViewerAlertDialog(activityContext, null);
            dialog.setMessage(msg);
            ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
            Button button;
            int background;
            if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
                button = ViewerAlertDialog.getPositiveButton(dialog);
                background = R.drawable.bt_popup_bottom_blue;
            } else {
                ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                button = ViewerAlertDialog.getPositiveButton(dialog);
                background = R.drawable.bt_popup_bottom_left;
            }
            button.setBackgroundResource(background);
            dialog.show();
            // After the alert, the current folder is reloaded from page "1", which empties
            // fileList and lists the folder afresh.
            loadFileList(selectedFolderIndex, "1");
        }
    }

    /**
     * These public static wrappers let listener classes call the private loaders on a given
     * fragment.
     */
    public static void loadFileList(WedorangShareFragment fragment, int folderIndex, String page) {
        fragment.loadFileList(folderIndex, page);
    }

    public static void loadFolderList(WedorangShareFragment fragment, String classId) {
        fragment.loadFolderList(classId);
    }

    public static void reloadClassList(WedorangShareFragment fragment, int classIndex) {
        fragment.reloadClassList(classIndex);
    }

    public static void clearClassSelection(WedorangShareFragment fragment) {
        fragment.clearClassSelection();
    }

    /**
     * Builds a fragment with an empty argument bundle.
     */
    public static WedorangShareFragment newInstance() {
        WedorangShareFragment wedorangShareFragment = new WedorangShareFragment();
        Bundle args = new Bundle();
        wedorangShareFragment.setArguments(args);
        return wedorangShareFragment;
    }

    /**
     * Shows the file grid and list controls before any check, then returns without a request when
     * no class is selected. folderList.get throws IndexOutOfBoundsException when folderIndex lies
     * outside folderList.
     */
    private void loadFileList(int folderIndex, String page) {
        selectedFolderIndex = folderIndex;
        showListControls();
        showFileGrid();

        CmntMsgClassList.ClassEle selectedClass = null;
        for (CmntMsgClassList.ClassEle ele : classList) {
            if (ele.isSelected()) {
                selectedClass = ele;
                break;
            }
        }

        if (selectedClass == null) {
            return;
        }

        CmntMsgShareFolderList.FolderEl selectedFolder = folderList.get(selectedFolderIndex);
        // Page "0" or "1" starts a fresh list: fileList is emptied and pageNumber returns to 0
        // before the request. Any other page appends to what is shown.
        if ("0".equals(page) || "1".equals(page)) {
            fileList.clear();
            pageNumber = 0;
        }

        String areaCode = "";
        if (null != areaSpinner) {
            int areaIndex = areaSpinner.getSelectedItemPosition();
            String[] areaCodes = activityContext.getResources().getStringArray(R.array.array_wedorang_area_code);
            try {
                areaCode = areaCodes[areaIndex];
            } catch (ArrayIndexOutOfBoundsException e) {
                // 알수없음. 일반적으로 발생하지 않음.
                areaCode = "00";
            }
        }
        FileListTask task = new FileListTask();
        // The request uses the folder's group number and sequence, the current type and sort, and
        // a fixed page size of "50".
        task.execute(selectedFolder.getGroupNo(), getSelectedType(), getAlignment(), page, "50", areaCode, selectedFolder.getFolderSequence());
    }

    /**
     * A class id of "-1" empties the grid and shows the not-found text instead of sending a
     * request. Any other id shows the folder grid and loads its folders for the current area.
     */
    private void loadFolderList(String classId) {
        hideListControls();
        if ("-1".equals(classId)) {
            gridView.setOnItemClickListener(null);
            gridView.setAdapter(null);
            gridView.setTag(null);
            areaInputText.setVisibility(View.VISIBLE);
            areaInputText.setText(R.string.text_wedorang_class_not_found);
        } else {
            showFolderGrid();
            String areaCode = "";
            if (null != areaSpinner) {
                int areaIndex = areaSpinner.getSelectedItemPosition();
                String[] areaCodes = activityContext.getResources().getStringArray(R.array.array_wedorang_area_code);
                try {
                    areaCode = areaCodes[areaIndex];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // 알수없음. 일반적으로 발생하지 않음.
                    areaCode = "00";
                }
            }
            FolderListTask task = new FolderListTask();
            task.execute(classId, areaCode);
        }
    }

    /**
     * Empties classList at once, then asks ClassListTask on the pool executor for a new list,
     * passing classIndex. ClassListLoadListener receives the result.
     */
    private void reloadClassList(int classIndex) {
        classList.clear();
        ClassListTask task = new ClassListTask(getContext(), "", new ClassListLoadListener(this));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{classIndex});
    }

    /**
     * Uploads to the selected class and to the folder at selectedFolderIndex. With no selected
     * class, the file is dropped without a message.
     */
    public void startUpload(String filePath, String areaCode) {
        CmntMsgClassList.ClassEle selectedClass = null;
        for (CmntMsgClassList.ClassEle ele : classList) {
            if (ele.isSelected()) {
                selectedClass = ele;
                break;
            }
        }

        if (selectedClass == null) {
            return;
        }

        CmntMsgShareFolderList.FolderEl selectedFolder = folderList.get(selectedFolderIndex);
        UploadTask task = new UploadTask();
        task.execute(selectedClass.getClassId(), selectedFolder.getFolderSequence(), filePath, areaCode);
    }

    /**
     * Leaves no class selected, so loadFileList and startUpload return early until a class is
     * chosen again.
     */
    private void clearClassSelection() {
        for (CmntMsgClassList.ClassEle ele : classList) {
            ele.setSelected(false);
        }
    }

    private void clearTypeSelection() {

        allButton.setSelected(false);
        docButton.setSelected(false);
        imageButton.setSelected(false);
        movieButton.setSelected(false);
        etcButton.setSelected(false);
    }

    /**
     * Returns the type code sent to the server. The first selected button in the order doc, image,
     * movie, etc wins, and "" stands for all types.
     */
    private String getSelectedType() {
        if (docButton.isSelected()) {
            return "doc";
        } else if (imageButton.isSelected()) {
            return "img";
        } else if (movieButton.isSelected()) {
            return "media";
        } else if (etcButton.isSelected()) {
            return "etc";
        } else {
            return "";
        }
    }

    /**
     * Returns the sort code. "RS" is sent when neither radio is checked as well as for the
     * newest-first radio.
     */
    private String getAlignment() {
        if (recentlyRadio.isChecked()) {
            return "RS"; // 등록 최신순
        } else if (nameRadio.isChecked()) {
            return "FS"; // 파일명 오름차순
        } else {
            return "RS";
        }
    }

    /**
     * Also hides the more row, which only FileListTask shows again.
     */
    private void hideListControls() {
        topLayout.setVisibility(View.GONE);
        typeLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
    }

    /**
     * Opens a list dialog with the three source names. The chosen position goes to
     * AttachSourceClickListener.
     */
    private void showAddDialog() {
        String title = appContext.getString(R.string.view_dialog_title_choose_image_source);
        String gallery = appContext.getString(R.string.image_source_gallery);
        String camera = appContext.getString(R.string.image_source_camera);
        String video = appContext.getString(R.string.image_source_video);

        // The item order gallery, camera, video is the position order AttachSourceClickListener
        // receives.
        CharSequence[] items = new CharSequence[]{gallery, camera, video};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setItems(items, new AttachSourceClickListener(this));
        builder.show();
    }

    /**
     * The file click listener, adapter and "file" tag are set together so the grid never mixes the
     * two views.
     */
    private void showFileGrid() {
        gridView.setOnItemClickListener(fileItemClickListener);
        gridView.setAdapter(fileAdapter);
        gridView.setTag(fileTag);
    }

    /**
     * The folder click listener, adapter and "folder" tag are set together, matching showFileGrid.
     */
    private void showFolderGrid() {
        gridView.setOnItemClickListener(folderItemClickListener);
        gridView.setAdapter(folderAdapter);
        gridView.setTag(folderTag);
    }

    /**
     * Joins the PDF viewer base URL, a slash and the file's PDF URL passed through
     * WebFragment2.encodeURIComponent.
     */
    private String buildPdfUrl(CmntMsgShareFileList.FileEl file) {
        String encodedUrl = "/" + WebFragment2.encodeURIComponent(file.getPdfFileUrl());
        return new StringBuilder()
                .append(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.PDF_VIEWER))
                .append(encodedUrl)
                .toString();
    }

    /**
     * These listeners come from field initializers, which run during construction, so they exist
     * before onCreateView attaches them even though they are declared below it.
     */
    public RadioGroup.OnCheckedChangeListener alignCheckedListener = new RadioCheckListener(this);

    public AdapterView.OnItemClickListener classItemClickListener = new ClassItemClickListener(this);

    public AdapterView.OnItemClickListener folderItemClickListener = new PositionClickListener(this);

    public AdapterView.OnItemClickListener fileItemClickListener = new FileItemClickListener(this);

    /**
     * Returns the target file, or null when the connection, the path check or the copy fails.
     */
    private File downloadFile(String fileName, String outputUrl) {
        URL fileUrl = null;
        File targetFile = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream outputStream = null;
        boolean complete = false;
        try {
            // The GET connection is opened and connected before the name is checked, so a rejected
            // name still disconnects in finally.
            fileUrl = new URL(outputUrl);
            conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Only the last path part of the name is kept, and its canonical parent must be the
            // Downloads folder itself. "../x.pdf" becomes "x.pdf", while a name of ".." resolves
            // above Downloads and throws.
            File candidateFile = new File(downloadDir, new File(fileName).getName());
            if (!downloadDir.getCanonicalPath().equals(candidateFile.getCanonicalFile().getParent())) {
                throw new IOException("invalid file name: " + fileName);
            }
            targetFile = candidateFile;

            // An existing file with that name is returned as it is, and nothing is downloaded.
            // outputStream is still null, so finally does not delete it.
            if (targetFile.exists()) {
                return targetFile;
            }
            outputStream = new FileOutputStream(targetFile);
            is = conn.getInputStream();
            conn.getContentLength();

            int fileLen = 0;

            // The body is copied in 1 MB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024 * 1024]; // 1MB

            while ((fileLen = is.read(buffer)) > 0) {
                outputStream.write(buffer, 0, fileLen);
            }
            outputStream.close();
            // complete is set only after the full copy and close, so any failure before this point
            // counts as a partial file.
            complete = true;
        } catch (MalformedURLException e) {
            // Each failure prints one line to standard output and falls through to finally, which
            // decides what is returned.
            System.out.println("downloadFile : MalformedURLException on WedorangShareView");
        } catch (IOException e) {
            System.out.println("downloadFile : IOException on WedorangShareView");
        } catch (Exception e) {
            System.out.println("downloadFile : Exception on WedorangShareView");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    System.out.println("downloadFile : IOException on WedorangShareView");
                }
                // A stream that was opened but not finished means a partial file, so it is deleted
                // and null is returned.
                if (!complete) {
                    targetFile.delete();
                    targetFile = null;
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    System.out.println("downloadFile : IOException on WedorangShareView");
                }
            }
            // The connection is closed on every path, including the early return for an existing
            // file.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return targetFile;
    }

    /**
     * Replaces any earlier listener. null is allowed and only turns off the callback.
     */
    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }
}
