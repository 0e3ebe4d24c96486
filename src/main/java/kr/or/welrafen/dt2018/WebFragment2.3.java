package kr.or.welrafen.dt2018;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;
import kr.or.welrafen.dt2018.file.UserDataBookList;
import kr.or.welrafen.dt2018.file.UserDataBookShelf;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFileList;
import kr.or.welrafen.dt2018.util.ExternalStorage;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.download.FileDownloadTask;
import kr.or.welrafen.dt2018.download.FolderListTask;
import kr.or.welrafen.dt2018.download.WedorangClassListTask;
import kr.or.welrafen.dt2018.download.WedorangShareFileListTask;
import kr.or.welrafen.dt2018.url.AppLaunchUtil;
import kr.or.welrafen.dt2018.url.NetworkUtil;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import app.async.WedorangSender;
import app.util.AppLog;
import app.util.StringUtils;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment2 extends BaseFragment implements WebInterface.WebInterfaceEventListener {

    public Handler m_handler = new Handler();
    public String m_selectedFullBookId = null;
    public FrameLayout fr_web;
    public String m_setMyPhotoCallBack;
    public Context mApplicationContext;
    @Override
    public void onRequest(final JSONObject object) {
        final GsonData.ApiRequest req = GsonData.fromJson(object, GsonData.ApiRequest.class);
        Log.d("Web", "onRequest:: req.apiName: " + req.apiName);
        Log.d("Web", "onRequest:: req.parameters: " + req.parameters);
        Log.d("Web", "onRequest:: req.callBack: " + req.callBack);

        if(req.apiName.equalsIgnoreCase("configuration")) {
            AppLog.debugTagged("WebFragment2", "CONFIGURATION 1");
            try {
                String userId = getApplicationManager().getRawUserId();
                try {
                    userId = SsoManager.decrypt(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 2");
                boolean offline;
                try {
                    offline = AppManager.getInstance(getActivity()).isInitialized();
                } catch (Exception e) {
                    e.printStackTrace();
                    offline = true;
                }

                String callBack = req.callBack;

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 3");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("offline", offline ? "yes" : "no");

                SsoManager.getInstance(getActivity()).setLoggedOut(offline);

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 4");

                // 일련번호
                AppPreferences appPreferences = getPreferenceManager();
                ArrayList<String> _serialNumberList = appPreferences.getStringList("SmartEduViewer:Key:SerialNumberListJSON");
                ArrayList<String> serialNumberList = new ArrayList<String>();
                for (String sn : _serialNumberList) {
                    JSONObject snObject = new JSONObject(sn);
                    String snUserId = snObject.getString("userId");

                    if (userId.equals(snUserId)) {
                        String snSerialNumber = snObject.getString("serialNumber");
                        serialNumberList.add(snSerialNumber);
                    }
                }
                jsonObject.put("serialNumberList", new JSONArray(serialNumberList));

                // 도움말 표시
                if (appPreferences.getBoolean("SmartEduViewer:Pref:IsShowHelp", true)) {
                    jsonObject.put("showHelp", "yes");
                    appPreferences.putBoolean("SmartEduViewer:Pref:IsShowHelp", false);
                } else {
                    jsonObject.put("showHelp", "no");
                }

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 5 : " + jsonObject.toString());

                final JSONObject openResultObject = new JSONObject();
                openResultObject.put("response", jsonObject);

                AppLog.debugTagged("WebFragment2", "CONFIGURATION 6 : " + openResultObject.toString());

                final String json = openResultObject.toString();
                onResult(callBack, json);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        else if(req.apiName.equalsIgnoreCase("openSettingPopup")) {
            final String callBack = req.callBack;

            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    openSettingPopup(callBack);
                }
            });
        }

        else if(req.apiName.equalsIgnoreCase("getSliderMenuInfo")) {
            final String callBack = req.callBack;

            requestGetSliderMenuInfo(callBack);
        }

        else if(req.apiName.equalsIgnoreCase("getContentList")) {
            final String callBack = req.callBack;

            requestGetContentList(callBack);
        }

        else if(req.apiName.equalsIgnoreCase("getInstalledContentUpdate")) {
            final String callBack = req.callBack;

            requestGetInstalledContentUpdate(callBack);
        }


        else if(req.apiName.equalsIgnoreCase("openContent")) {
            try {
                final JSONObject param = new JSONObject(req.parameters.toString());
                final String bookId = param.getString("bookId");
                final String extractPath = param.getString("extractPath");
                String startPage = "";
                if (param.has("startPageNumber")) {
                    startPage = param.getString("startPageNumber");	// 시작페이지 (startPageNumber 선택적)
                }

                // SD카드에 저장된 책의 파일이 없으면 열기 실패 안내
                BookFileManager bookmanager = BookFileManager.getInstance();
                if (bookmanager.dtextbook.hasBook(bookId)) {
                    DtextBook.BookItem bookItem = bookmanager.dtextbook.get(bookId);
                    if ("yes".equals(bookItem.isSaveSDCard) || "Y".equals(bookItem.isSaveSDCard)) {
                        File external = new File(bookItem.extractPath);
                        if (!external.exists()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showOpenContentFailInSDCardMessage();
                                }
                            });
                            return;
                        }
                    }
                }
                else if (bookmanager.hasBook(bookId)) {
                    UserDataBookList.BookItem bookItem = bookmanager.userdataBooklist.getBookItem(bookId);
                    if ("yes".equals(bookItem.isSaveSDCard) || "Y".equals(bookItem.isSaveSDCard)) {
                        File external = new File(bookItem.extractPath);
                        if (!external.exists()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showOpenContentFailInSDCardMessage();
                                }
                            });
                            return;
                        }
                    }
                }

                requestOpenContent(bookId, extractPath, startPage);
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        // store 서버 search 목록
        else if(req.apiName.equalsIgnoreCase("getStoreSearchList")) {
            try {
                final String callBack = req.callBack;
                requestStoreSearchList(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // store 서버 content / cem / full book 목록
        else if(req.apiName.equalsIgnoreCase("getStoreContentList")
                || req.apiName.equalsIgnoreCase("getStoreCemList")
                || req.apiName.equalsIgnoreCase("getStoreFullBookList")) {
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                String gradeGroup = !param.isNull("gradeGroup") ? param.getString("gradeGroup") : "";
                String serialNumber = "";
                if (!param.isNull("serialNumber")) {
                    serialNumber = param.getString("serialNumber");
                    if (!param.isNull("isSaveSerialNumber")
                            && ("yes".equals(param.getString("isSaveSerialNumber"))
                            || "Y".equals(param.getString("isSaveSerialNumber")))) {
                        String userId = getApplicationManager().getRawUserId();
                        try {
                            userId = SsoManager.decrypt(userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 사용자별 일련번호 목록의 맨 앞에 저장
                        AppPreferences appPreferences = getPreferenceManager();
                        ArrayList<String> snList = appPreferences.getStringList("SmartEduViewer:Key:SerialNumberListJSON");
                        JSONObject snObject = new JSONObject();
                        snObject.put("userId", userId);
                        snObject.put("serialNumber", serialNumber);
                        int foundIndex = -1;
                        for (int i = 0; i < snList.size(); i++) {
                            JSONObject item = new JSONObject(snList.get(i));
                            String snUserId = item.getString("userId");
                            String snSerialNumber = item.getString("serialNumber");
                            if (userId.equals(snUserId) && serialNumber.equals(snSerialNumber)) {
                                foundIndex = i;
                            }
                        }
                        if (foundIndex > -1) {
                            snList.remove(foundIndex);
                        }
                        snList.add(0, snObject.toString());
                        appPreferences.putStringList("SmartEduViewer:Key:SerialNumberListJSON", snList);
                    }
                }

                requestServerFullBookList(req.callBack, gradeGroup, serialNumber);
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        // store 서버 sub book 목록
        else if(req.apiName.equalsIgnoreCase("getStoreSubBookList")) {
            try {
                final String callBack = req.callBack;
                JSONObject param = new JSONObject(req.parameters.toString());
                final String fullBookId = param.getString("fullBookId");
                m_selectedFullBookId = new String(fullBookId);
                String contentsSeq = "";
                if(!param.isNull("contentsSeq")) {
                    contentsSeq = param.getString("contentsSeq");
                }

                final String contentsSeqCopy = contentsSeq;

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestServerSubBookList(callBack, fullBookId, contentsSeqCopy);
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // store 서버 full book 다운로드
        else if(req.apiName.equalsIgnoreCase("downloadFullBook")) {

        }
        // store 서버 sub book 목록 다운로드
        else if(req.apiName.equalsIgnoreCase("downloadSubBookList")) {
            final String callBack = req.callBack;
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                String fullBookId = this.m_selectedFullBookId;
                if(!param.isNull("fullBookId")) {
                    fullBookId = param.getString("fullBookId");
                }
                String commonUrl = param.isNull("downloadCommonUrl") ? "" : param.getString("downloadCommonUrl");
                JSONArray assetList = param.getJSONArray("downloadSubBookList");
                String contentsSeq = param.isNull("contentsSeq") ? "" : param.getString("contentsSeq");
                String isUpdate = param.isNull("isUpdateDownload") ? "" : param.getString("isUpdateDownload");
                String isStoreDownload = param.isNull("isStoreDownload") ? "" : param.getString("isStoreDownload");

                long externalBookSize = 0;
                final String externalPath = ExternalStorage.getMountDirectory(mApplicationContext);
                if(null != externalPath) {
                    externalBookSize = ExternalStorage.getAvailableStorageSize(new File(externalPath.replaceAll("\\.\\.","")));
                }

                long internalBookSize = ExternalStorage.getAvailableStorageSize(Environment.getExternalStorageDirectory());
                ArrayList<String> subVolumeList = new ArrayList<String>();
                BookFileManager bookmanager = BookFileManager.getInstance();
                boolean hasBook = bookmanager.dtextbook.hasBook(fullBookId);

                final String downloadCommonUrl = commonUrl;
                final String sequencenumber = contentsSeq;
                final String fullBook = fullBookId;
                final JSONArray asset = assetList;
                final String upDateDownload = isUpdate;
                final long external = externalBookSize;
                final long internal = internalBookSize;

                if ("no".equals(isStoreDownload) || "N".equals(isStoreDownload)) {
                    if (!hasBook) {
                        errorResponseResult(callBack, "");
                        return;
                    }

                    final boolean storageBol = "yes".equals(bookmanager.dtextbook.get(fullBookId).isSaveSDCard)
                            || "Y".equals(bookmanager.dtextbook.get(fullBookId).isSaveSDCard);

                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestServerSubBookDownloadInfoWithDownload(callBack, fullBook, downloadCommonUrl, asset, upDateDownload, storageBol, internal, external);
                        }
                    });
                    return;
                }

                if (("yes".equalsIgnoreCase(isUpdate) || "Y".equalsIgnoreCase(isUpdate)) && !hasBook) {
                    errorResponseResult(callBack, "");
                    return;
                }
                for (int i = 0; i < assetList.length(); i++) {
                    boolean isHas = assetList.getJSONObject(i).has("subVolume");
                    String strSubVolume = isHas ? assetList.getJSONObject(i).getString("subVolume") : "0";
                    subVolumeList.add(strSubVolume);
                }
                long volume = requirementVolumeWithSubVolumeList(subVolumeList);

                if (externalBookSize > 0 && !hasBook) {
                    String msg = getString(R.string.text_select_download_storage_title);
                    final long volum = volume;
                    showSelectStorageDialog(msg, internalBookSize, externalBookSize, new StorageSelectDialog.StorageSelectListener() {
                        @Override
                        public void onConfirm(boolean isSaveToSdCard) {

                            if(!checkVolumeResult(isSaveToSdCard, internal, external, volum)) {
                                errorResponseResult(callBack, getString(R.string.text_unavailable_volume));
                                return;
                            }

                            requestServerSubBookDownload(callBack, fullBook, downloadCommonUrl, asset, sequencenumber, false, upDateDownload, isSaveToSdCard);
                        }

                        @Override
                        public void onCancel() {
                            errorResponseResult(callBack, "");
                        }
                    });
                    return;
                }

                boolean isSaveToSd = false;
                if (hasBook) {
                    if("yes".equals(bookmanager.dtextbook.get(fullBookId).isSaveSDCard) ||
                            "Y".equals(bookmanager.dtextbook.get(fullBookId).isSaveSDCard)) {
                        isSaveToSd = true;
                    }
                }

                if(!checkVolumeResult(isSaveToSd, internalBookSize, externalBookSize, volume)) {
                    errorResponseResult(callBack, getString(R.string.text_unavailable_volume));
                    return;
                }

                final boolean storageBol = isSaveToSd;

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestServerSubBookDownload(callBack, fullBook, downloadCommonUrl, asset, sequencenumber, false, upDateDownload, storageBol);
                    }
                });
            }
            catch(Exception e) {
                errorResponseResult(callBack, "");
                e.printStackTrace();
            }
        }

        else if(req.apiName.equalsIgnoreCase("deleteBook")) {
            try {
                final String callBack = req.callBack;

                final JSONObject param = new JSONObject(req.parameters.toString());
                JSONArray deleteBookList = null;
                if(!param.isNull("deleteBookList")) {
                    deleteBookList = param.getJSONArray("deleteBookList");
                }
                boolean isSaveAnnotation = false;
                if(!param.isNull("isSaveAnnotation")) {
                    if ("yes".equals(param.getString("isSaveAnnotation"))||
                            "Y".equals(param.getString("isSaveAnnotation"))) {
                        isSaveAnnotation = true;
                    }
                }

                final ArrayList<String> bookIds = new ArrayList<String>();
                if(deleteBookList != null) {
                    for(int i = 0; i < deleteBookList.length(); i++) {
                        String bookId = deleteBookList.getJSONObject(i).getString("bookId");
                        bookIds.add(bookId);
                    }
                }

                final boolean saveAnnotation = isSaveAnnotation;
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestDeleteBook(callBack, bookIds, saveAnnotation);
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("deleteSubBook")) {
            try {
                final String callBack = req.callBack;

                final JSONObject param = new JSONObject(req.parameters.toString());

                String fullBookId = null;
                if(!param.isNull("fullBookId")) {
                    fullBookId = param.getString("fullBookId");
                }

                JSONArray deleteSubBookList = null;
                if(!param.isNull("deleteSubBookList")) {
                    deleteSubBookList = param.getJSONArray("deleteSubBookList");
                }

                final String subFullBookId = fullBookId;

                ArrayList<String> subBookIds = new ArrayList<String>();
                if(deleteSubBookList != null) {
                    for(int i = 0; i < deleteSubBookList.length(); i++) {
                        String bookId = deleteSubBookList.getJSONObject(i).getString("subBookId");
                        subBookIds.add(bookId);
                    }
                }

                final ArrayList<String> subBookIdList = subBookIds;

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestSubDeleteBook(callBack, subFullBookId, subBookIdList);
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("getImportContentList")) {
            try {
                final String callBack = req.callBack;

                final JSONObject param = new JSONObject(req.parameters.toString());

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestGetImportContentListk(callBack);
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("importContent")) {
            try {
                final String callBack = req.callBack;
                final JSONObject param = new JSONObject(req.parameters.toString());

                JSONArray list = null;
                if(!param.isNull("importBookList")) {
                    list = param.getJSONArray("importBookList");
                }

                String cName = null;
                if(!param.isNull("bookCaseName")) {
                    cName = param.getString("bookCaseName");
                }

                final String bookCaseName = cName;

                if(list != null) {
                    final ArrayList<BookFileManager.ImportContentList.ImportBookItem> importList = new ArrayList<BookFileManager.ImportContentList.ImportBookItem>();
                    long volume = 0;
                    for(int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        BookFileManager.ImportContentList.ImportBookItem item = new BookFileManager.ImportContentList.ImportBookItem();
                        item.title = "";
                        if(!obj.isNull("originalPath")) {
                            item.originalPath = obj.getString("originalPath");
                            File path = new File(item.originalPath);
                            volume = FileUtils.sizeOf(path);
                        }
                        if(!obj.isNull("bookId")) {
                            item.bookId = obj.getString("bookId");
                        }
                        if(!obj.isNull("packagingDate")) {
                            item.packagingDate = obj.getString("packagingDate");
                        }

                        importList.add(item);
                    }

                    final String externalPath = ExternalStorage.getMountDirectory(mApplicationContext);
                    final long requirementVolume = requirementVolumeDouble(volume);
                    final long internalBookSize = ExternalStorage.getAvailableStorageSize(Environment.getExternalStorageDirectory());       // 내부
                    long externalBookSize = 0;                                                                                          // 외부
                    if(null != externalPath) {
                        externalBookSize = ExternalStorage.getAvailableStorageSize(new File(externalPath.replaceAll("\\.\\.","")));
                    }
                    final long external = externalBookSize;

                    if(externalPath != null) {
                        final String msg = getString(R.string.text_select_install_storage_title);
                        BookFileManager bookmanager = BookFileManager.getInstance();
                        DtextBook.BookItem bookItem = null;
                        if (importList.size() > 0 && bookmanager.dtextbook.hasBook(importList.get(0).bookId)) {
                            bookItem = bookmanager.dtextbook.get(importList.get(0).bookId);
                        }
                        if(bookItem != null) {
                            boolean isSaveToSdCard = false;
                            if (("yes".equalsIgnoreCase(bookItem.isSaveSDCard) ||
                                    "Y".equalsIgnoreCase(bookItem.isSaveSDCard))) {
                                isSaveToSdCard = true;
                            }
                            final ArrayList<BookFileManager.ImportContentList.ImportBookItem> importList2 = importList;
                            final boolean isExternal = isSaveToSdCard;
                            requestImportContent(callBack, importList2, isExternal, bookCaseName);
                            return;
                        }
                        final ArrayList<BookFileManager.ImportContentList.ImportBookItem> importList2 = importList;
                        showSelectStorageDialog(msg, internalBookSize, externalBookSize, new StorageSelectDialog.StorageSelectListener() {
                            @Override
                            public void onConfirm(boolean isSaveToSdCard) {
                                if (!checkVolumeResult(isSaveToSdCard, internalBookSize, external, requirementVolume)) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("error", getString(R.string.text_unavailable_volume));
                                        onResult(callBack, object.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    return;
                                }
                                requestImportContent(callBack, importList2, isSaveToSdCard, bookCaseName);

                            }

                            @Override
                            public void onCancel() {
                                spaceResponseResult(callBack);
                            }
                        });
                        return;
                    }


                    final boolean isExternal = false;
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkVolumeResult(isExternal, internalBookSize, external, requirementVolume)) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("error", getString(R.string.text_unavailable_volume));
                                    onResult(callBack, object.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return;
                            }

                            requestImportContent(callBack, importList, isExternal, bookCaseName);
                        }
                    });
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        else if(req.apiName.equalsIgnoreCase("updateBookShelf")) {
            try {
                String callBack = req.callBack;

                JSONObject params = new JSONObject(req.parameters.toString());
                JSONObject bookShelfObject = params.getJSONObject("BookShelf");

                UserDataBookShelf.BookShelf bookShelf = GsonData.fromJson(bookShelfObject, UserDataBookShelf.BookShelf.class);

                BookFileManager bookFileManager = BookFileManager.getInstance();
                bookFileManager.updateBookShelf(bookShelf);

                JSONObject openResultObject = new JSONObject();
                openResultObject.put("response", new JSONObject());
                String json = openResultObject.toString();
                onResult(callBack, json);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("getBookProgress")) {
            try {
                String callBack = req.callBack;

                BookFileManager bookFileManager = BookFileManager.getInstance();
                JSONObject bookProgress = new JSONObject(bookFileManager.bookProgress.toString());

                JSONObject openResultObject = new JSONObject();
                openResultObject.put("response", bookProgress);
                String json = openResultObject.toString();
                onResult(callBack, json);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("syncBookProgress")) {
            try {
                String callBack = req.callBack;
                requestSyncBookProgress(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("resetBookProgress")) {
            try {
                String callBack = req.callBack;
                requestResetBookProgress(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("requestLogout")) {
            try {
                onRequestLogout();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("setMyPhoto")) {
            try {
                m_setMyPhotoCallBack = req.callBack;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectImage();
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("openCommunity")) {
            AppLaunchUtil.openRangViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openCls")) {
            AppLaunchUtil.openClsViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openSchool")) {
            AppLaunchUtil.openOnSchoolViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openWebViewer")) {
            AppLaunchUtil.openWebdtViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openMyInfo")) {
            AppLaunchUtil.openStViewer(getActivity());
        }
        else if(req.apiName.equalsIgnoreCase("openWedorangSendClass")) {
            try {
                JSONObject params = new JSONObject(req.parameters.toString());
                final UserDataAnnotation.AnnotationParam param = GsonData.fromJson(params, UserDataAnnotation.AnnotationParam.class);
                final String bookId = params.isNull("bookId") ? "" : params.getString("bookId");

                if (bookId.startsWith("pdf")) {
                    DTPSendWedorangDialogFragment dialog = DTPSendWedorangDialogFragment.newInstance(DTPSendWedorangDialogFragment.SelectType.FILE.getCode(), BookFileManager.getInstance().userdataBooklist.getBookItem(bookId).metadata.title);
                    dialog.setFileListener(new DTPSendWedorangDialogFragment.FileSendListener() {
                        @Override
                        public void sendFile(String className, String message, String classType) {

                            UserDataBookList.BookItem bookItem = BookFileManager.getInstance().userdataBooklist.getBookItem(bookId);
                            if ( bookItem != null) {
                                BooksItem booksItem = new BooksItem();
                                booksItem.setBookId(bookId);
                                booksItem.setTitle(bookItem.metadata.title);
                                booksItem.setExtractPath(bookItem.extractPath);
                                booksItem.setType(bookItem.type);

                                WedorangSender sender = new WedorangSender(getActivity(), className, getApplicationManager());
                                sender.setContent(booksItem, booksItem.getTitle(), true, classType);
                                sender.send();
                            }
                        }
                    });
                    dialog.show(getActivity().getSupportFragmentManager(), "send_wedorang_dialog");
                }
                else {
                    DTPSendWedorangDialogFragment dialog = DTPSendWedorangDialogFragment.newInstance(DTPSendWedorangDialogFragment.SelectType.FILE.getCode(), "");
                    dialog.setFileListener(new DTPSendWedorangDialogFragment.FileSendListener() {
                        @Override
                        public void sendFile(String className, String message, String classType) {
                            UserDataBookList.BookItem bookItem = BookFileManager.getInstance().userdataBooklist.getBookItem(bookId);
                            if(bookItem != null) {
                                BooksItem booksItem = new BooksItem();
                                booksItem.setBookId(bookId);
                                booksItem.setTitle(bookItem.metadata.title);
                                booksItem.setExtractPath(bookItem.extractPath);
                                booksItem.setType(bookItem.type);

                                WedorangSender sender = new WedorangSender(getActivity(), className, getApplicationManager());
                                sender.setContent(booksItem, booksItem.getTitle(), true, classType);
                                sender.send();
                            }
                        }
                    });
                    dialog.show(getActivity().getSupportFragmentManager(), "send_wedorang_dialog");
                }

                JSONObject resultObject = new JSONObject();
                resultObject.put("response", "");
                String json = resultObject.toString();
                onResult(req.callBack, json);
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("moveStorageContentsList")) {
            final String callBack = req.callBack;

            try {
                JSONObject jo = new JSONObject(req.parameters.toString());
                final JSONArray bookIdList = jo.getJSONArray("bookIdList");	// bookIdList: []

                final String externalPath = ExternalStorage.getMountDirectory(mApplicationContext);
                if(externalPath != null) {
                    final String msg = getString(R.string.text_select_move_storage_title);
                    final long internalBookSize = ExternalStorage.getAvailableStorageSize(Environment.getExternalStorageDirectory());       // 내부
                    final long externalBookSize = ExternalStorage.getAvailableStorageSize(new File(externalPath));                         // 외부
                    showSelectStorageDialog(msg, internalBookSize, externalBookSize, new StorageSelectDialog.StorageSelectListener() {
                        @Override
                        public void onConfirm(boolean isSaveToSdCard) {
                            BookFileManager bookmanager = BookFileManager.getInstance();
                            ArrayList<String> moveBookIdList = new ArrayList<String>();
                            long totalBookSize = 0;
                            for(int i = 0; i < bookIdList.length(); i++) {
                                try {
                                    String bookId = bookIdList.getString(i);
                                    DtextBook.BookItem bookItem = bookmanager.dtextbook.get(bookId);
                                    if(bookItem == null) {
                                        UserDataBookList.BookItem userBookList = bookmanager.userdataBooklist.getBookItem(bookId);
                                        boolean isSdCard = false;
                                        if( "yes".equals(userBookList.isSaveSDCard) ||
                                                "Y".equals(userBookList.isSaveSDCard)) {
                                            isSdCard = true;
                                        }
                                        if(isSaveToSdCard == isSdCard) {
                                            continue;
                                        }
                                        moveBookIdList.add(bookId);
                                        final File external = new File(userBookList.extractPath);
                                        long size = FileUtils.sizeOf(external);
                                        totalBookSize += size;
                                    }
                                    else {
                                        boolean isSdCard = false;
                                        if( "yes".equals(bookItem.isSaveSDCard) ||
                                                "Y".equals(bookItem.isSaveSDCard)) {
                                            isSdCard = true;
                                        }
                                        if(isSaveToSdCard == isSdCard) {
                                            continue;
                                        }
                                        moveBookIdList.add(bookId);
                                        final File external = new File(bookItem.extractPath);
                                        long size = FileUtils.sizeOf(external);
                                        totalBookSize += size;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            final long requirementVolume = requirementVolumeDouble(totalBookSize);
                            if(!checkVolumeResult(isSaveToSdCard, internalBookSize, externalBookSize, requirementVolume)) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("error", getString(R.string.text_unavailable_volume));
                                    onResult(callBack, object.toString());
                                }
                                catch(JSONException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                            if(moveBookIdList.size() > 0) {
                                requestMoveStorageContentsList(callBack, isSaveToSdCard, moveBookIdList);
                            }
                            else {
                                JSONObject resultObject = new JSONObject();
                                try {
                                    resultObject.put("response", "cancel");
                                }
                                catch(JSONException e) {
                                    e.printStackTrace();
                                }
                                onResult(callBack, resultObject.toString());
                            }
                        }

                        @Override
                        public void onCancel() {
                            JSONObject resultObject = new JSONObject();
                            try {
                                resultObject.put("response", "cancel");
                            }
                            catch(JSONException e) {
                                e.printStackTrace();
                            }
                            onResult(callBack, resultObject.toString());
                        }
                    });
                } else {
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("error", "\uc0ac\uc6a9\uc911\uc778 \uc678\uc7a5\uba54\ubaa8\ub9ac\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
                    String json = resultObject.toString();
                    onResult(callBack, json);
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("getIsExistHelpMaterialsList")) {
            String serialNumber = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("serialNumber")) {
                    serialNumber = param.getString("serialNumber");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }

            final String callBack = req.callBack;
            final String serialNumb = serialNumber;
            requestIsExistHelpMaterialsList(callBack, serialNumb);
        }
        else if(req.apiName.equalsIgnoreCase("getlearningHelpMaterialsList")) {
            String serialNumber = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("serialNumber")) {
                    serialNumber = param.getString("serialNumber");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
            final String callBack = req.callBack;
            final String serialNumb = serialNumber;
            requestLearningHelpMaterialsList(callBack, serialNumb);
        }
        else if(req.apiName.equalsIgnoreCase("getlearningMaterialsList")) {
            String serialNumber = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("serialNumber")) {
                    serialNumber = param.getString("serialNumber");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
            final String callBack = req.callBack;
            final String serialNumb = serialNumber;
            requestLearningMaterialsList(callBack, serialNumb);
        }
        else if(req.apiName.equalsIgnoreCase("getlearningHelpMaterialsListDetail")) {
            String fullBookId = "";
            String contentSeq = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("fullBookId")) {
                    fullBookId = param.getString("fullBookId");
                }
                if(!param.isNull("contentsSeq")) {
                    contentSeq = param.getString("contentsSeq");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
            final String callBack = req.callBack;
            final String fullId = fullBookId;
            final String contentSq = contentSeq;
            requestLearningHelpMaterialsListDetail(callBack, fullId, contentSq);
        }
        else if(req.apiName.equalsIgnoreCase("getlearningMaterialsListDetail")) {
            String fullBookId = "";
            String contentSeq = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                if(!param.isNull("fullBookId")) {
                    fullBookId = param.getString("fullBookId");
                }
                if(!param.isNull("contentsSeq")) {
                    contentSeq = param.getString("contentsSeq");
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
            final String callBack = req.callBack;
            final String fullId = fullBookId;
            final String contentSq = contentSeq;
            requestLearningMaterialsListDetail(callBack, fullId, contentSq);
        }
        else if(req.apiName.equalsIgnoreCase("downloadMaterial")) {
            final String callBack = req.callBack;

            // 모바일 네트워크 사용 시 안내 팝업
            if (ViewerConstants.IS_ENABLED && !NetworkUtil.isWifiConnected(getActivity()) && !NetworkUtil.isEthernetConnected(getActivity())) {
                ViewerAlertDialog alertDialog = new ViewerAlertDialog(getActivity(), null);
                alertDialog.setMessage(getString(R.string.view_alert_mobile_network));
                alertDialog.setCancelable(true);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spaceResponseResult(callBack);
                    }
                };

                Button btn;
                int background;
                if (StringUtils.getButtonStyle(alertDialog, 0, alertDialog) == 8) {
                    btn = ViewerAlertDialog.getPositiveButton(alertDialog);
                    background = R.drawable.bt_popup_bottom_blue;
                } else {
                    btn = StringUtils.findButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog);
                    background = R.drawable.bt_popup_bottom_left;
                }
                StringUtils.styleButton(btn, background, alertDialog, listener);

                return;
            }

            String bookId = "";
            String downloadUrl = "";
            String title = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                bookId = param.has("bookId") ? param.getString("bookId") : "";
                downloadUrl = param.has("downloadUrl") ? param.getString("downloadUrl") : "";
                title = param.has("title") ? param.getString("title") : "";
            } catch (Exception e) {
                errorResponseResult(callBack, getString(R.string.view_alert_fail_download));
                e.printStackTrace();
                return;
            }

            BookFileManager bookmanager = BookFileManager.getInstance();
            if (bookmanager.userdataBookshelf.hasBook(bookId)) {
                errorResponseResult(callBack, getString(R.string.text_duplicate_material_book));
                return;
            }

            // 우선 용량 확인을 해야한다.
            long externalBookSize = 0;
            final String externalPath = ExternalStorage.getMountDirectory(mApplicationContext);
            if (externalPath != null) {
                externalBookSize = ExternalStorage.getAvailableStorageSize(new File(externalPath));
            }
            long internalBookSize = ExternalStorage.getAvailableStorageSize(Environment.getExternalStorageDirectory());

            if (externalBookSize > 0) {
                final String downLoadUrl = downloadUrl;
                final String bookid = bookId;
                final String strTitle = title;
                showSelectStorageDialog(getString(R.string.text_select_download_storage_title), internalBookSize, externalBookSize, new StorageSelectDialog.StorageSelectListener() {
                    @Override
                    public void onConfirm(boolean isSaveToSdCard) {
                        requestDownloadMaterial(downLoadUrl, bookid, strTitle, isSaveToSdCard, callBack);
                    }

                    @Override
                    public void onCancel() {
                        spaceResponseResult(callBack);
                    }
                });
            } else {
                requestDownloadMaterial(downloadUrl, bookId, title, false, callBack);
            }
        }
        else if(req.apiName.equalsIgnoreCase("getFaqList")) {
            String callBack = req.callBack;
            requestFaqList(callBack);
        }
        else if(req.apiName.equalsIgnoreCase("getWedorangMyClassList")) {
            int index = 0;
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                String[] apiCodes = getResources().getStringArray(R.array.array_wedorang_area_code);
                for(int i = 0; i < apiCodes.length; i++) {
                    if(apiCodes[i].equals(param.getString("areaCode"))) {
                        index = i;
                        break;
                    }
                }
            } catch (JSONException e) {
            }

            new WedorangClassListTask(getContext(), new WedorangClassListTask.ClassListCallback() {
                @Override
                public void onResult(WedorangClassListTask.ClassListResult result) {
                    String json = new Gson().toJson(result);
                    JSONObject resultObject = new JSONObject();
                    try {
                        resultObject.put("response", new JSONObject(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WebFragment2.this.onResult(req.callBack, resultObject.toString(), req.parameters.toString());
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index);
        }
        else if(req.apiName.equalsIgnoreCase("getWedorangShareDataFolderList")) {
            String classId = "";
            String areaCode = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                classId = param.getString("classId");
                areaCode = param.getString("areaCode");
            } catch (JSONException e) {
                classId = "";
            }

            new FolderListTask(new FolderListTask.FolderListCallback() {
                @Override
                public void onResult(FolderListTask.FolderListResponse result) {
                    String json = new Gson().toJson(result);
                    WebFragment2.this.onResult(req.callBack, json, req.parameters.toString());
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, classId, areaCode);
        }
        else if(req.apiName.equalsIgnoreCase("getWedorangShareDataFolderFileList")) {
            String classId = "";
            String folderSeq = "";
            String pageNo = "";
            String sortType = "";
            String fileExts = "";
            String areaCode = "";
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                classId = param.getString("classId");
                folderSeq = param.getString("folderSeq");
                pageNo = param.getString("pageNo");
                sortType = param.getString("sortType");
                fileExts = param.getString("fileExts");
                areaCode = param.getString("areaCode");
            } catch (JSONException e) {
                classId = "";
                folderSeq = "";
                pageNo = "";
                sortType = "";
                fileExts = "";
                areaCode = "";
            }

            new WedorangShareFileListTask(new WedorangShareFileListTask.ShareFileListCallback() {
                @Override
                public void onResult(CmntMsgShareFileList.CmntMsgDataShareFileList result) {
                    String json = new Gson().toJson(result);
                    WebFragment2.this.onResult(req.callBack, json, req.parameters.toString());
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, classId, folderSeq, pageNo, sortType, fileExts, areaCode, "50");
        }
        else if(req.apiName.equalsIgnoreCase("installWedorangShareDataFolderFile")) {
            String filePath = null;
            String originalFileName = null;
            String pdfId = null;
            String pdfFileUrl = null;
            String pdfFileName = null;
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                filePath = param.has("filePath") ? param.getString("filePath") : null;
                originalFileName = param.has("originalFileName") ? param.getString("originalFileName") : null;
                pdfId = param.has("pdfId") ? param.getString("pdfId") : null;
                pdfFileUrl = param.has("pdfFileUrl") ? param.getString("pdfFileUrl") : null;
                pdfFileName = param.has("pdfFileName") ? param.getString("pdfFileName") : null;
            } catch (JSONException e) {
                filePath = null;
                originalFileName = null;
                pdfId = null;
                pdfFileUrl = null;
                pdfFileName = null;
            }

            if (pdfId == null || pdfId.equalsIgnoreCase("undefined") || pdfId.length() <= 0) {
                final String viewPath = AppLaunchUtil.getFileNameFromUrl(originalFileName, true);
                final String extension = viewPath.substring(viewPath.lastIndexOf(".") + 1);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewerProgressDialog.showProgress(getContext(), -1, getContext().getString(R.string.view_progress_message_default));
                    }
                });

                new FileDownloadTask(getActivity(), TaskRequestFileDownloadResultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extension, filePath, originalFileName, "yes", null);
            } else {
                final String urlMid = encodeURIComponent(pdfFileUrl);
                final String pdfPath = "/" + urlMid;
                final String url = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.FILES + pdfPath);
                try {
                    pdfFileName = URLDecoder.decode(pdfFileName);
                } catch (Exception e) {
                }
                final String pdfFile = pdfFileName;

                final String id = pdfId.startsWith("pdf:uuid:") ? pdfId : StringUtils.prependPrefix("pdf:uuid:", pdfId);

                String viewPath = AppLaunchUtil.getFileNameFromUrl(pdfFileName, true);
                final String extension = viewPath.substring(viewPath.lastIndexOf(".") + 1);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewerProgressDialog.showProgress(getContext(), -1, getContext().getString(R.string.view_progress_message_default));
                    }
                });

                new FileDownloadTask(getActivity(), TaskRequestFileDownloadResultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extension, url, pdfFile, "yes", id);
            }
        }
        else if (req.apiName.equalsIgnoreCase("OpenWedorangShareDataFolderFile"))
        {
            String filePath = null;
            String originalFileName = null;
            String pdfId = null;
            String pdfFileUrl = null;
            String pdfFileName = null;
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                filePath = param.has("filePath") ? param.getString("filePath") : null;
                originalFileName = param.has("originalFileName") ? param.getString("originalFileName") : null;
                pdfId = param.has("pdfId") ? param.getString("pdfId") : null;
                pdfFileUrl = param.has("pdfFileUrl") ? param.getString("pdfFileUrl") : null;
                pdfFileName = param.has("pdfFileName") ? param.getString("pdfFileName") : null;
            } catch (JSONException e) {
                filePath = null;
                originalFileName = null;
                pdfId = null;
                pdfFileUrl = null;
                pdfFileName = null;
            }

            if (pdfId == null || pdfId.equalsIgnoreCase("undefined") || pdfId.length() <= 0) {
                final String viewPath = AppLaunchUtil.getFileNameFromUrl(originalFileName, true);
                final String extension = viewPath.substring(viewPath.lastIndexOf(".") + 1);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewerProgressDialog.showProgress(getContext(), -1, getContext().getString(R.string.view_progress_message_default));
                    }
                });

                new FileDownloadTask(getActivity(), TaskRequestFileDownloadResultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extension, filePath, originalFileName, "no", null);
            } else {
                final String urlMid = encodeURIComponent(pdfFileUrl);
                final String pdfPath = "/" + urlMid;
                final String url = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.FILES + pdfPath);
                try {
                    pdfFileName = URLDecoder.decode(pdfFileName);
                } catch (Exception e) {
                }
                final String pdfFile = pdfFileName;

                final String id = pdfId.startsWith("pdf:uuid:") ? pdfId : StringUtils.prependPrefix("pdf:uuid:", pdfId);

                String viewPath = AppLaunchUtil.getFileNameFromUrl(pdfFileName, true);
                final String extension = viewPath.substring(viewPath.lastIndexOf(".") + 1);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewerProgressDialog.showProgress(getContext(), -1, getContext().getString(R.string.view_progress_message_default));
                    }
                });

                new FileDownloadTask(getActivity(), TaskRequestFileDownloadResultCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extension, url, pdfFile, "no", id);
            }
        }
        else if(req.apiName.equalsIgnoreCase("addCommunityArticle")) {

            try {
                String callBack = req.callBack;

                JSONObject param = new JSONObject(req.parameters.toString());
                String content = param.getString("content");

                addCommunityArticle(callBack, content);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("openCommunityMyNotify")) {
            try {
                String callBack = req.callBack;
                openCommunityMyNotify(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("openCommunityMyClass")) {
            try {
                String callBack = req.callBack;
                openCommunityMyClass(callBack);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("openApp")) {
            try {
                JSONObject param = new JSONObject(req.parameters.toString());
                final String type = param.getString("type");
                String iOSUrlScheme = "";
                if(param.has("iOSUrlScheme")) {
                    iOSUrlScheme = param.getString("iOSUrlScheme");
                }
                String androidPackageName = "";
                if(param.has("androidPackageName")) {
                    androidPackageName = param.getString("androidPackageName");
                }
                String googlePlayStoreUrl = "";
                if(param.has("googlePlayStoreUrl")) {
                    googlePlayStoreUrl = param.getString("googlePlayStoreUrl");
                }

                final String packageNameCopy = androidPackageName;
                final String storeUrlCopy = googlePlayStoreUrl;

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLaunchUtil.launchOrOpen(getActivity(), type, packageNameCopy, storeUrlCopy);
                    }
                });
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else if(req.apiName.equalsIgnoreCase("raiseWebView")) {
            try {
                final float density = mApplicationContext.getResources().getDisplayMetrics().density;

                JSONObject param = new JSONObject(req.parameters.toString());
                final String raise = param.getString("raise");

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        float f = Float.parseFloat(raise) * density;
                        int hyPx = -(int) (f + 0.5f);
                        fr_web.setY(hyPx);
                    }
                });
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
