package kr.or.welrafen.dt2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.download.HelpMaterialsListTask;
import kr.or.welrafen.dt2018.download.LearningHelpMaterialsDetailTask;
import kr.or.welrafen.dt2018.download.LearningHelpMaterialsListTask;
import kr.or.welrafen.dt2018.download.LearningMaterialsDetailTask;
import kr.or.welrafen.dt2018.download.LearningMaterialsListTask;
import kr.or.welrafen.dt2018.download.ProgressResetTask;
import kr.or.welrafen.dt2018.download.ProgressSyncTask;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.download.SearchListTask;
import kr.or.welrafen.dt2018.download.SubBookListTask;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserDataBookProgress;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.model.DTextServerBookList;
import kr.or.welrafen.dt2018.url.ImageCropIntents;
import kr.or.welrafen.dt2018.util.ExternalStorage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles requests from the web page and answers through onResult(callbackId, json). Success
 * replies put the payload under "response"; some failures reply with an "error" key instead.
 */
public class WebFragment2 extends BaseFragment implements WebInterface.WebInterfaceEventListener {

    /**
     * Bound to the looper of the thread that creates the fragment, so work posted here runs on
     * that thread.
     */
    public Handler m_handler = new Handler();
    public TextView tvSourceVersion;
    public Context mApplicationContext;

    public ViewerEventListener m_listener;

    /**
     * Every server task in this fragment runs on this one shared pool.
     */
    public Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(
            mCorePoolSize, // Initial pool size
            mMaximumPoolSize, // Max pool size
            mKeepAliveTime,
            TimeUnit.SECONDS, workQueue);

    /**
     * Set by selectImage just before the camera or picker starts, so the result can be found at
     * this path afterwards.
     */
    public Uri mImageCaptureUri = null;

    /**
     * [웹 -> 앱 이벤트] 도서파일 전체 목록
     */
    private void requestGetContentList(String callbackId) {
        JSONObject mirrorResult = null;

        // A null list means the manager has no content list yet. It is initialised once with the
        // decrypted user key and then asked again.
        mirrorResult = BookFileManager.getInstance().getContentList();

        if (mirrorResult == null) {
            try {
                String userKey;
                userKey = SsoManager.decrypt(getApplicationManager().getUserKey());
                BookFileManager.getInstance().init(userKey);
                mirrorResult = BookFileManager.getInstance().getContentList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject bodyObj = new JSONObject();
        try {
            // org.json drops the key when the value is null, so a failed load reaches the web as
            // "{}" rather than as an error.
            bodyObj.put("response", mirrorResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onResult(callbackId, bodyObj.toString());

        // Runs only after the web already has its reply. It warns when some books are stored on
        // the SD card but no mount directory is found.
        if (BookFileManager.getInstance().hasBookInSDCard() && ExternalStorage.getMountDirectory(mApplicationContext) == null) {
            // Posted to the UI thread so the message is shown there, whichever thread called this
            // method.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUnmountedSDCardMessage();
                }
            });
        }
    }

    /**
     * 보조학습 자료 존재 여부 목록
     */
    @SuppressWarnings("unused")
    private void requestIsExistHelpMaterialsList(final String callbackId, String fullBookId) {
        new HelpMaterialsListTask(getActivity(), new HelpMaterialsListTask.HelpMaterialsListCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                // The same three outcomes apply to every list request below. On success the data
                // is wrapped under "response". Unparseable data gets a plain error.
                // NoExistDeviceID only asks the listener to log out and sends the web no reply.
                // Any other failure sends the server-error text.
                if (msgResult.isSuccess) {
                    try {
                        JSONObject responseObj = new JSONObject();
                        JSONObject bodyObj = new JSONObject(msgResult.data);

                        responseObj.put("response", bodyObj);
                        onResult(callbackId, responseObj.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }
                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId);
    }

    /**
     * 개별 도서 - 보조학습자료 목록
     */
    private void requestLearningHelpMaterialsList(final String callbackId, String fullBookId) {
        new LearningHelpMaterialsListTask(getActivity(), new LearningHelpMaterialsListTask.LearningHelpMaterialsListCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        JSONObject bodyObj = new JSONObject(msgResult.data);

                        JSONObject responseObj = new JSONObject();
                        responseObj.put("response", bodyObj);

                        // The same data is parsed a second time with Gson so its book items can
                        // join the shared server book list.
                        DTextServerBookList bl = GsonData.fromJson(msgResult.data, DTextServerBookList.class);

                        // 받은 도서 항목을 서버 도서 목록에 추가한다
                        if ( BookFileManager.getInstance().serverBookList != null ) {
                            for(int i = 0; i < bl.bookItem.size(); i++)
                                BookFileManager.getInstance().serverBookList.bookItem.add(bl.bookItem.get(i));
                        }

                        onResult(callbackId, responseObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }

                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId);
    }

    /**
     * 개별도서 - 보조학습자료별 세부 목록
     *
     * @param callbackId            리턴
     * @param fullBookId            도서IDX
     * @param helpMaterialsCategory 보조학습자료별 카테고리 구분
     */
    private void requestLearningHelpMaterialsListDetail(final String callbackId, String fullBookId, String helpMaterialsCategory) {
        new LearningHelpMaterialsDetailTask(getActivity(), new LearningHelpMaterialsDetailTask.LearningHelpMaterialsDetailCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        // The web receives the output of checkDownloadedDtextServerBookSubList,
                        // not the raw server body.
                        String jsonString = checkDownloadedDtextServerBookSubList(msgResult.data);

                        JSONObject bodyObj = new JSONObject(jsonString);

                        JSONObject responseObj = new JSONObject();
                        responseObj.put("response", bodyObj);

                        onResult(callbackId, responseObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }

                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId, helpMaterialsCategory);
    }

    /**
     * 개별도서 - 학습자료 목록
     */
    private void requestLearningMaterialsList(final String callbackId, String fullBookId) {
        new LearningMaterialsListTask(getActivity(), new LearningMaterialsListTask.LearningMaterialsListCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        JSONObject responseObj = new JSONObject();

                        JSONObject bodyObj = new JSONObject(msgResult.data);

                        responseObj.put("response", bodyObj);

                        DTextServerBookList bl = GsonData.fromJson(msgResult.data, DTextServerBookList.class);

                        // 받은 도서 항목을 서버 도서 목록에 추가한다
                        if ( BookFileManager.getInstance().serverBookList != null ) {
                            for(int i = 0; i < bl.bookItem.size(); i++)
                                BookFileManager.getInstance().serverBookList.bookItem.add(bl.bookItem.get(i));
                        }

                        onResult(callbackId, responseObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }

                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId);
    }

    /**
     * 개별도서 - 학습자료별 세부 목록
     *
     * @param callbackId         리턴
     * @param fullBookId         도서IDX
     * @param formTestCategoryID 학습자료별 카테고리 구분
     */
    private void requestLearningMaterialsListDetail(final String callbackId, String fullBookId, String formTestCategoryID) {
        new LearningMaterialsDetailTask(getActivity(), new LearningMaterialsDetailTask.LearningMaterialsDetailCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        String jsonString = checkDownloadedDtextServerBookSubList(msgResult.data);
                        JSONObject bodyObj = new JSONObject(jsonString);

                        JSONObject responseObj = new JSONObject();
                        responseObj.put("response", bodyObj);

                        onResult(callbackId, responseObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        onResultError(callbackId);
                    }
                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callbackId, getString(R.string.view_alert_server_error));
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId, formTestCategoryID);
    }

    /**
     * 콘텐츠 열기 요청을 리스너에 전달
     *
     * @param contentId 도서IDX
     */
    private void requestOpenContent(String contentId, String contentsEncKey, String helpCategory) {
        // With no listener attached, the request is dropped silently.
        if (m_listener != null) m_listener.onRequestOpenContent(contentId, contentsEncKey, helpCategory);
    }

    /**
     * 진도율 초기화
     *
     * @param callbackId 리턴
     */
    @SuppressWarnings("unused")
    private void requestResetBookProgress(final String callbackId) {
        try {
            new ProgressResetTask(getActivity(), new ProgressResetTask.ResetCompleteListener() {
                @Override
                public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                    try {

                        // Local progress is reset and saved only after the server confirms the
                        // reset. On failure the local data is left as it was.
                        if (msgResult.isSuccess) {
                            BookFileManager.getInstance().bookProgress.reset();
                            BookFileManager.getInstance().saveBookProgress();

                            JSONObject bodyObj = new JSONObject();
                            bodyObj.put("response", "");

                            onResult(callbackId, bodyObj.toString());
                        } else {
                            if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                                if (m_listener != null) {
                                    m_listener.onShowMessageRequestLogout();
                                }
                            } else {
                                JSONObject bodyObj = new JSONObject();
                                bodyObj.put("error", "진도율 초기화 중에 오류가 발생하였습니다.");

                                onResult(callbackId, bodyObj.toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).executeOnExecutor(mCustomThreadPoolExecutor);

        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * [웹 -> 앱 이벤트] requestServerFullBookList
     *
     * @param fullBookId     도서IDX
     * @param subDownloadIds 세부컨텐츠 IDX
     */
    private void requestServerFullBookList(final String callbackId, String fullBookId, final String subDownloadIds) {
        // Posted through m_handler so the listener is called on the handler's thread. fullBookId
        // is not passed on.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onRequestServerFullBookList(callbackId, subDownloadIds);
                }
            }
        });
    }

    /**
     * 서버 세부도서 다운로드 (업데이트가 아닌 신규 다운로드)
     *
     * @param fullBookId 전체도서IDX
     */
    private void requestServerSubBookDownload(final String callbackId, final String fullBookId, String subDownloadIDs, JSONArray downloadURLs, String bookVolume, final boolean isSaveInSDCard, String coverImageSavePath) {
        // Passes false for the last flag; as the doc above says, this is a new download, not an
        // update.
        requestServerSubBookDownload(callbackId, fullBookId, subDownloadIDs, downloadURLs, bookVolume, isSaveInSDCard, coverImageSavePath, false);
    }

    /**
     * 다운로드할 콘텐츠 정보를 서버에서 조회한다
     *
     * @param fullBookId 전체도서IDX
     */
    private void requestServerSubBookDownloadInfoWithDownload(final String callbackId, final String fullBookId, final String subDownloadIDs, final JSONArray downloadURLs, final String bookVolume, final boolean isSaveInSDCard, final long subBookListVolume, final long immutableSubBookListVolume) {
        // The progress dialog is posted to the handler's thread. onRequestComplete dismisses it
        // before checking the result, so it closes on success and on failure alike.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                ViewerProgressDialog.showProgress(getActivity(), -1, getActivity().getString(R.string.view_progress_message_default));
            }
        });

        RequestTask.DTextRequest dtextReq = new RequestTask.DTextRequest("CDI", "/dtp/api/contentDownloadInfo");
        dtextReq.putParam("fullBookId", fullBookId);
        FragmentActivity activity = getActivity();
        new RequestTask(activity, dtextReq, new RequestTask.DTextHttpResponse() {
            @Override
            public void onRequestComplete(DTextMsg.DTextMsgResult msgResult) {
                ViewerProgressDialog.dismissProgress();

                // Any failure, including NoExistDeviceID, returns only a plain error. No logout is
                // requested on this path.
                if (!msgResult.isSuccess) {
                    onResultError(callbackId);
                    return;
                }

                try {
                    JSONObject contentsObj = new JSONObject(msgResult.data).getJSONObject("contents");
                    JSONArray fileArry = contentsObj.getJSONArray("files");
                    long fileVolume = 0;

                    // A size sent by the web is used as it is. Otherwise the server's per-file
                    // venderVolume values are added up and doubled. Example: files of 100 and 250
                    // give 350, and the reply is 700.
                    if (subBookListVolume > 0) {
                        // 웹에서 계산된 세부도서 용량을 그대로 사용한다
                        fileVolume = subBookListVolume;
                    } else {
                        // 웹에서 보내주지 않았을 때는 서버의 venderVolume 합계를 사용한다
                        for (int i = 0; i < fileArry.length(); i++) {
                            fileVolume += fileArry.optJSONObject(i).optLong("venderVolume");
                        }
                        fileVolume = requirementVolumeDouble(fileVolume);
                    }

                    JSONObject responseObj = new JSONObject();
                    responseObj.put("response", fileVolume);

                    onResult(callbackId, responseObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();

                    onResultError(callbackId);
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor);

    }

    /**
     * 학습관리 전체도서 리스트
     *
     * @param fullBookId         '*' 는 전체값 (전체 도서 리스트)
     * @param searchTypeCategory 검색 구분
     */
    private void requestServerSubBookList(final String callbackId, String fullBookId, String searchTypeCategory) {
        // With a null or blank category the web gets an empty "response" at once, and no server
        // call is made.
        if (searchTypeCategory == null || searchTypeCategory.trim().length() == 0) {
            try {
                JSONObject responseObj = new JSONObject();
                responseObj.put("response", "");

                onResult(callbackId, responseObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The sub-book list is requested only while AppManager reports it is not initialised.
            // Otherwise this method sends no reply.
            if (!AppManager.getInstance(getActivity().getApplicationContext()).isInitialized()) {
                new SubBookListTask(getActivity(), new SubBookListTask.CompleteListener() {
                    @Override
                    public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                        try {
                            if (msgResult.isSuccess) {
                                String jsonString = checkDownloadedDtextServerBookSubList(msgResult.data);

                                JSONObject bodyObj = new JSONObject(jsonString);

                                JSONObject responseObj = new JSONObject();
                                responseObj.put("response", bodyObj);

                                onResult(callbackId, responseObj.toString());
                            } else if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                                if (m_listener != null) {
                                    m_listener.onShowMessageRequestLogout();
                                }

                            } else {
                                onResultError(callbackId);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeOnExecutor(mCustomThreadPoolExecutor, fullBookId, searchTypeCategory);
            }
        }
    }

    /**
     * 스토어 검색 목록 API
     */
    private void requestStoreSearchList(final String callbackId) {
        new SearchListTask(getActivity(), new SearchListTask.SearchListCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if (msgResult.isSuccess) {
                    try {
                        // A successful call with null data sends no reply.
                        if ( msgResult.data != null ) {
                            JSONObject bodyObj = new JSONObject(msgResult.data);
                            JSONObject responseObj = new JSONObject();
                            responseObj.put("response", bodyObj);

                            onResult(callbackId, responseObj.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        try {
                            JSONObject bodyObj = new JSONObject();
                            bodyObj.put("error", "");

                            onResult(callbackId, bodyObj.toString());
                        } catch (Exception ie) {
                            ie.printStackTrace();
                        }
                    }
                } else {
                    // Unlike the other requests, NoExistDeviceID here triggers the logout prompt
                    // and the web still gets an empty "error".
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {

                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    }

                    try {
                        JSONObject bodyObj = new JSONObject();
                        bodyObj.put("error", "");

                        onResult(callbackId, bodyObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).executeOnExecutor(mCustomThreadPoolExecutor);
    }

    /**
     * 진도율 동기화
     *
     * @param callbackId 리턴
     */
    private void requestSyncBookProgress(final String callbackId) {
        try {
            // Re-parsing bookProgress.toString() checks that it is a JSON object before the task
            // starts. If it is not, the exception is caught below and the web gets no reply.
            String progressJson = new JSONObject(BookFileManager.getInstance().bookProgress.toString()).toString();
            new ProgressSyncTask(getActivity(), new ProgressSyncTask.SyncCompleteListener() {
                @Override
                public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                    try {

                        if (msgResult.isSuccess) {
                            // A success with no data returns without replying to the web.
                            if (msgResult.data == null) {
                                return;
                            }

                            // The server copy replaces the local progress as a whole.
                            // checkSaveDate runs before it is stored and saved.
                            UserDataBookProgress progress = GsonData.fromJson(new JSONObject(msgResult.data), UserDataBookProgress.class);
                            progress.checkSaveDate();
                            BookFileManager.getInstance().bookProgress = progress;
                            BookFileManager.getInstance().saveBookProgress();

                            JSONObject bodyObj = new JSONObject();
                            bodyObj.put("response", "");

                            onResult(callbackId, bodyObj.toString());
                        } else {
                            JSONObject bodyObj = new JSONObject();
                            bodyObj.put("error", "진도율 동기화 중에 오류가 발생하였습니다.");

                            onResult(callbackId, bodyObj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).executeOnExecutor(mCustomThreadPoolExecutor, progressJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Positive sizes are doubled, and zero or negative values are returned unchanged. Example: 350
     * gives 700, and 0 stays 0.
     */
    private long requirementVolumeDouble(long volume) {
        return volume > 0 ? (volume*2) : volume;
    }

    /**
     * Adds up the sizes given as text and doubles the total. Example: ["10", "x", "30"] sums to 40
     * and returns 80.
     */
    final long requirementVolumeWithSubVolumeList(final ArrayList<String> subBookVolumeList) {
        long result = 0;
        for(int i = 0; i < subBookVolumeList.size(); i++) {
            String v = subBookVolumeList.get(i);
            try {
                result += Long.parseLong(v);
            } catch (NumberFormatException ie) {
                ie.printStackTrace();
            }
        }

        return requirementVolumeDouble(result);
    }

    private void selectImage() {
        // The order of these labels must match the switch cases below: 0 is camera, 1 is gallery,
        // 2 is cancel.
        final CharSequence[] items = {
                getString(R.string.view_take_photo),
                getString(R.string.view_choose_photo),
                getString(R.string.txt_cancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent intent = null;

                switch (item) {
                    case 0: // 사진찍기
                        // On a device with no camera, the choice closes the dialog and does
                        // nothing more.
                        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                            return;
                        }

                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A timestamp in the name gives each capture its own file in the external
                        // cache directory.
                        String filename = StringUtils.newBuilder("tmp_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
                        mImageCaptureUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), filename));

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                        // Request code 7 marks the camera result, and 5 marks the picked image.
                        startActivityForResult(intent, 7);
                        break;
                    case 1:
                        intent = ImageCropIntents.newPickImageIntent();
                        filename = StringUtils.newBuilder("tmp_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
                        mImageCaptureUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), filename));

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                        startActivityForResult(intent, 5);
                        break;
                    case 2:
                        dialog.dismiss();
                        return;
                    default:
                        return;
                }
            }
        });

        builder.show();
    }

    /**
     * Synchronized on the fragment, so two callers cannot build this dialog at the same time.
     */
    private synchronized void showSelectStorageDialog(String title, long selfSpaceSize, long outerSpaceSize, StorageSelectDialog.StorageSelectListener listener) {
        FragmentManager manager = getActivity().getSupportFragmentManager();

        StorageSelectDialog newFragment = StorageSelectDialog.newInstance(title);
        newFragment.setInternalSize(selfSpaceSize);
        newFragment.setExternalSize(outerSpaceSize);
        newFragment.setListener(listener);
        newFragment.show(manager, "select_storage_dialog");
    }

    /**
     * 디버그 빌드이면 소스 버전 표시를 숨긴다
     */
    private void showSourceVersion() {
        // This checks the debuggable flag of the installed app. Any build marked debuggable hides
        // the version, whatever its build type.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            tvSourceVersion.setVisibility(View.GONE);
        }
    }
}
