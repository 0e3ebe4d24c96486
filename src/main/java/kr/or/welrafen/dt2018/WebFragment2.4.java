package kr.or.welrafen.dt2018;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.AppLog;
import app.viewer.dialog.InstallProgressDialog;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.download.FaqListRequestTask;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.DtextBook;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.model.DTextServerBookSubList;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.url.ImageCropIntents;
import kr.or.welrafen.dt2018.url.WebAssetUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment2 extends BaseFragment implements WebInterface.WebInterfaceEventListener{
    /**
     * Set when the user confirms a single download, and cleared when the import completes or
     * fails.
     */
    public String m_downloadSingleFilePath;
    public String m_downloadSingleOrFileNm;

    /**
     * This is bound to the looper of the thread that creates the fragment. Background callbacks
     * post UI work through it.
     */
    public Handler m_handler = new Handler();

    public WebViewGestureView webview;
    public XWalkGestureView xwalkview;

    public ViewerEventListener m_listener;
    public SettingDialogFragment m_fragmentSettingDialog = null;


    /**
     * Request tasks of this fragment run on this pool instead of the default serial executor of
     * AsyncTask, so they can run at the same time.
     */
    public Executor mCustomThreadPoolExecutor  = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS, workQueue);

    /**
     * Holds the destination of the most recent crop request.
     */
    public Uri mImageCaptureUri = null;

    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Deletes the books on a background thread without saving, then saves and replies on the main
     * thread. The reply is the full remaining content list wrapped as {"response": ...}. A failed
     * delete is only logged, so the save and the reply still happen.
     */
    public void requestDeleteBook(final String callback, ArrayList<String> ids, final boolean update_myshelf) {
        try {
            final BookFileManager manager = BookFileManager.getInstance();
            final ArrayList<String> bookIds = ids;

            new AsyncTask<String, Integer, String>() {
                @Override
                public String doInBackground(String... params) {
                    try {
                        manager.deleteBooksWithOutSave(bookIds, update_myshelf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(String s) {
                    // The save runs here on the main thread, after the background delete has
                    // finished or thrown.
                    manager.saveToFile();

                    try {
                        JSONObject content_list = manager.getContentList();

                        JSONObject result = new JSONObject();
                        result.put("response", content_list);

                        String resultStr = result.toString();

                        onResult(callback, resultStr);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onResultError(callback);
                    }

                    super.onPostExecute(s);
                }

                @Override
                public void onPreExecute() {


                    super.onPreExecute();
                }
            }.execute();
        }catch(Exception e){
            onResultError(callback, "");
            e.printStackTrace();
        }

    }

    /**
     * 커뮤니티 게시물 업로드
     */
    private void addCommunityArticle(final String callback, String strJson){
        RequestTask.DTextRequest request = new RequestTask.DTextRequest("UNT",
                "/dtp/api/wedorangMyNewsUpload");
        request.putParam("content", strJson);

        RequestTask task = new RequestTask(getActivity(), request, new RequestTask.RequestCompleteListener() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if(msgResult.isSuccess)
                {
                    try {
                        JSONObject jResData = new JSONObject();
                        jResData.put("response", new JSONObject());
                        onResult(callback, jResData.toString());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // This error code means the server no longer knows this device, so the user is
                    // asked to log out instead of getting a reply.
                    if(ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if(m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    }
                    else
                    {
                        try {
                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");
                            onResult(callback, jResData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });
        task.executeOnExecutor(mCustomThreadPoolExecutor);
    }

    /**
     * Every server epub entry starts as "no" and becomes "yes" only when the local copy of the
     * same subBookId is marked downloaded. If the book is not on the shelf, or its local entry has
     * no epubItem, the entry stays "no" and no URLs are copied.
     */
    private String checkDownloadedDtextServerBookSubList(String strData) throws JSONException {
        JSONObject jsonObject = new JSONObject(strData);

        BookFileManager fileManager = BookFileManager.getInstance();

        DTextServerBookSubList serverList = GsonData.fromJson(jsonObject, DTextServerBookSubList.class);
        DtextBook.BookItem book_item = null;

        if( serverList != null && serverList.fullBookId != null && serverList.epubItem != null ) {
            book_item = fileManager.dtextbook.get(serverList.fullBookId);

            // Gson gives untyped objects as LinkedTreeMap, so values are read as Object and cast
            // to String.
            for ( LinkedTreeMap<String, Object> info: serverList.epubItem ) {
                info.put("isDownload", "no");

                if ( book_item != null ) {
                    if ( book_item.epubItem == null ) {
                        continue;
                    }
                    DtextBook.EpubItem epub_item = book_item.get((String) info.get("subBookId"));
                    if(epub_item == null)
                    {
                        continue;
                    }
                    // The local flag counts as downloaded when it is "yes" or "Y" in any letter
                    // case. Any other value, including null, leaves "no".
                    if( "yes".equalsIgnoreCase(epub_item.isDownload) || "Y".equalsIgnoreCase(epub_item.isDownload) ) {
                        info.put("isDownload", "yes" );
                    }

                    // This is overwritten on each loop pass, so the book keeps the
                    // downloadCommonUrl of the last matched entry. Entries skipped by the continue
                    // statements never reach this line.
                    book_item.downloadCommonUrl = (String)info.get("downloadCommonUrl");
                    epub_item.downloadUrl = (String)info.get("downloadUrl");

                }
            }
        }

        // The parsed list replaces the stored one and is saved even when its fields are null.
        fileManager.serverBookSubList = serverList;
        fileManager.saveToFile();

        return serverList.toString();
    }

    /**
     * Legacy devices are checked against the free space and others against the total size. Equal
     * sizes pass; for example, desSize 100 with 100 available returns true.
     */
    final boolean checkVolumeResult(boolean isLowAndroid, long totalSize, long availableSize, long desSize) {
        if(isLowAndroid) {
            if (availableSize >= desSize) {
                return true;
            }
        }
        else
        {
            if (totalSize >= desSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * The crop result is written to a timestamped file in the external cache. Its Uri is kept in
     * mImageCaptureUri for reading the result, which returns with request code 8.
     */
    private void cropImage(Uri uri) {

        Intent cropIntent = ImageCropIntents.createCropIntent(uri);

        // create temp file to get the cropped image

        String cropImageName = "crop_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        File tempFile = new File(getActivity().getExternalCacheDir(), cropImageName);

        mImageCaptureUri = Uri.fromFile(tempFile);
        cropIntent.putExtra("output", mImageCaptureUri);

        // start the crop activity
        startActivityForResult(cropIntent, 8);
    }

    /**
     * URLEncoder uses form encoding, which writes a space as '+'. A literal '+' is already escaped
     * as %2B, so this replacement only changes spaces. For example, "a b+c" becomes "a+b%2Bc" and
     * then "a%20b%2Bc".
     */
    public static String encodeURIComponent(String s)
    {
        String result = null;

        try
        {
            result = URLEncoder.encode(s, "UTF-8")
                    .replaceAll("\\+", "%20");
        }

        // This exception should never occur.
        catch (UnsupportedEncodingException e)
        {
            result = s;
        }

        return result;
    }

    /**
     * The parameter holds the user JSON text. Each missing key becomes "". On a parse error, the
     * partly filled object is still returned.
     */
    private ServerData getSlideMenuUserInfo(String callback)
    {

        ServerData input = new ServerData();

        try {
            JSONObject jsonObject = new JSONObject(callback);

            if(jsonObject.has("name")) {
                input.userInfo.name = jsonObject
                        .getString("name");
            }
            else {
                input.userInfo.name = "";
            }

            String tempStr = "";

            if(jsonObject.has("gradeGroup")) {
                tempStr = jsonObject
                        .getString("gradeGroup");
            }
            else {
                tempStr = "";
            }

            // For the "기타" group, school grade and name are always blanked, even when the JSON
            // carries them.
            if ("기타".equals(tempStr)) {
                input.userInfo.schoolGrade = "";
                input.userInfo.schoolName = "";
            } else {
                if(jsonObject.has("schoolGrade")) {
                    input.userInfo.schoolGrade = jsonObject
                            .getString("schoolGrade");
                }
                else {
                    input.userInfo.schoolGrade = "";
                }

                if(jsonObject.has("schoolName")) {
                    input.userInfo.schoolName = jsonObject
                            .getString("schoolName");
                }
                else {
                    input.userInfo.schoolName = "";
                }
            }
            input.userInfo.gradeGroup = tempStr;

            if(jsonObject.has("picture")){
                input.userInfo.picture = jsonObject
                        .getString("picture");
            }
            else {
                input.userInfo.picture = "";
            }

            // userId comes from the stored and decrypted id, not from the JSON. If decryption
            // fails, it keeps the default of ServerData.
            String nuds_userId = getApplicationManager().getUserId();
            try {
                input.userInfo.userId = SsoManager.decrypt(nuds_userId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch(JSONException e)
        {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Nothing happens at all when the file does not exist: no dialog and no callback. Import
     * callbacks arrive off the main thread, so each one posts its UI work through m_handler.
     */
    private void importWedorangContent(final String id, final String filePath, final String title) {
		final File contentFile = new File(filePath);
		
		if (contentFile.exists()) {
			new AsyncTask<Void, Void, Void>() {
	            
	            @Override
	            public Void doInBackground(Void... voids) {

	                BookFileManager manager = BookFileManager.getInstance();
                    manager.importWedorangContent(getContext(), id, title, contentFile, true,
	                        new BookFileManager.OnImportCallback() {
	                            
	                            @Override
	                            public void onStart() {
	                                m_handler.post(new Runnable() {
	                                    
	                                    @Override
	                                    public void run() {
										// Cancelling is turned off before the dialog is shown, so
										// extraction cannot be dismissed part way. The bar starts
										// at 50.
										InstallProgressDialog.getInstance(WebFragment2.this.getActivity()).setCancelEnabled(false);
										final String message = WebFragment2.this.getActivity().getString(R.string.view_progress_message_extract_dtext);
										InstallProgressDialog.showWithMessage(WebFragment2.this.getActivity(), 50, message);
	                                    }
	                                });
	                            }

	                            @Override
	                            public void onProgress(final int progress) {
	                                m_handler.post(new Runnable() {
	            
	                                    @Override
	                                    public void run() {
	                                        String message = getActivity().getString(R.string.view_progress_message_extract_dtext);
	                                        InstallProgressDialog.showWithMessage(getActivity(), progress, message);
	                                    }
	                                });
	                            }

	                            @Override
	                            public void onError(final int errcode) {
	                                m_handler.post(new Runnable() {
	
	                                    @Override
	                                    public void run() {
	                                        ViewerAlertDialog alertDialog = null;
	
	                                        // Only -1, -2 and -3 have a message. Any other code
	                                        // shows no dialog, but it still clears the pending
	                                        // download and closes the progress dialog.
	                                        if (errcode == -1) {
	                                            alertDialog = new ViewerAlertDialog(getActivity(), null);
	                                            alertDialog.setMessage("책장 등록 오류.");
	                                            ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
	
	                                            // With the negative button visible, the two buttons
	                                            // take the left and right halves. Otherwise the
	                                            // positive button takes the single full-width blue
	                                            // style. The same rule is repeated for every dialog
	                                            // below.
	                                            if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() != View.GONE) {
	                                                ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                                                    ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
	                                            } else {
                                                    ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
	                                            }
	
	                                            ViewerAlertDialog.setPositiveListener(alertDialog, null);
	                                            alertDialog.show();
	                                        } else if (errcode == -2) {
	                                            alertDialog = new ViewerAlertDialog(getActivity(), null);
	                                            alertDialog.setMessage("중복된 콘텐츠입니다.");
	                                            ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
	
	                                            if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() == View.GONE) {
	                                                ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
	                                            } else {
                                                    ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                                                    ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
	                                            }
	
	                                            ViewerAlertDialog.setPositiveListener(alertDialog, null);
	                                            alertDialog.show();
	                                        } else if (errcode == -3) {
	                                            alertDialog = new ViewerAlertDialog(getActivity(), null);
	                                            alertDialog.setMessage("잘못된 콘텐츠입니다.");
	                                            ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

	                                            if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() == View.GONE) {
	                                                ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
	                                            } else {
                                                    ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                                                    ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
	                                            }
	
	                                            ViewerAlertDialog.setPositiveListener(alertDialog, null);
	                                            alertDialog.show();
	                                        }
	
	                                        // Clears the pending single download recorded when the
	                                        // user confirmed it, so a later import cannot pick it
	                                        // up.
	                                        m_downloadSingleOrFileNm = null;
	                                        m_downloadSingleFilePath = null;
	
	                                        InstallProgressDialog.dismissInstance();
	                                    }
	                                });
	                            }

	                            @Override
	                            public void onComplete(int index) {
	                                m_handler.post(new Runnable() {
	
	                                    @Override
	                                    public void run() {
	                                        ViewerAlertDialog alertDialog = new ViewerAlertDialog(getActivity(), null);
	                                        alertDialog.setMessage(getString(R.string.view_alert_install_complete));
	
	                                        ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
	
	                                        if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() == View.GONE) {
	                                            ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
	                                        } else {
                                                ViewerAlertDialog.getPositiveButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                                                ViewerAlertDialog.getNegativeButton(alertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
                                            }
	
	                                        ViewerAlertDialog.setPositiveListener(alertDialog, null);
	                                        
	                                        alertDialog.show();
	
	                                        // The shelf is saved before the bookshelf page is
	                                        // reloaded below.
	                                        BookFileManager.getInstance().saveToFile();
	
	                                        InstallProgressDialog.dismissInstance();

					// Legacy devices show content in xwalkview and others in webview, so only the
					// matching view is reloaded.
					if (ViewerConstants.IS_LEGACY_ANDROID) {

						String myBookShelfUrl = WebAssetUtil.resolvePagePath(getActivity().getApplicationContext(), "DT2018_MyBookshelf", "index.html");
                        xwalkview.loadUrl(myBookShelfUrl);

                    } else {
                        String myBookShelfUrl = WebAssetUtil.resolvePagePath(getActivity().getApplicationContext(), "DT2018_MyBookshelf", "index.html");
                        webview.loadUrl(myBookShelfUrl);
                    }


										m_downloadSingleOrFileNm = null;
										m_downloadSingleFilePath = null;
	                                    }
	                                });
	                            }
	                        });
	                return null;
	            }
	        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

    /**
     * Replies {"error": ""}.
     */
    private void onResultError(final String callback) {
        onResultError(callback, "");
    }

    /**
     * Replies {"error": msg}. If building the JSON fails, it is only logged and the callback gets
     * no answer.
     */
    final void onResultError(final String callback, String msg) {
        try {

            JSONObject jResData = new JSONObject();
            jResData.put("error", msg);

            onResult(callback, jResData.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //커뮤니티 내 나의 학급 페이지 url 요청 후 표시
    private void openCommunityMyClass(final String callback){
        RequestTask.DTextRequest request = new RequestTask.DTextRequest("AWC",
                "/dtp/api/wedorangMyClass");

        RequestTask task = new RequestTask(getActivity(), request, new RequestTask.RequestCompleteListener() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if(msgResult.isSuccess)
                {
                    try {
                        JSONObject jResData = new JSONObject(msgResult.data);
                        String strServiceUrl = jResData.getString("serviceUrl");

                        showCommunity(strServiceUrl);

                    } catch (JSONException e) {
                        try {
                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");

                            onResult(callback, jResData.toString());
                        }
                        catch (JSONException ee)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    if(ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if(m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    }
                    else
                    {
                        try {

                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");

                            onResult(callback, jResData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });
        task.executeOnExecutor(mCustomThreadPoolExecutor);
    }

    //커뮤니티 내 나의 알림장 페이지 url 요청 후 표시
    private void openCommunityMyNotify(final String callback){
        RequestTask.DTextRequest request = new RequestTask.DTextRequest("AWN",
                "/dtp/api/wedorangMyNews");


        RequestTask task = new RequestTask(getActivity(), request, new RequestTask.RequestCompleteListener() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult) {
                if(msgResult.isSuccess)
                {
                    try {
                        JSONObject jResData = new JSONObject(msgResult.data);
                        String strServiceUrl = jResData.getString("serviceUrl");

                        showCommunity(strServiceUrl);

                    } catch (JSONException e) {
                        try {
                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");

                            onResult(callback, jResData.toString());
                        }
                        catch (JSONException ee)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    if(ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if(m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    }
                    else
                    {
                        try {

                            JSONObject jResData = new JSONObject();
                            jResData.put("error", "");

                            onResult(callback, jResData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        task.executeOnExecutor(mCustomThreadPoolExecutor);
    }

    /**
     * The null check makes repeated calls reuse one open dialog. The field is cleared on dismiss
     * so that the next call can open a new one.
     */
    private synchronized void openSettingPopup(final String userId) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (m_fragmentSettingDialog == null) {
            m_fragmentSettingDialog = new SettingDialogFragment();
            m_fragmentSettingDialog.userId = userId;
            m_fragmentSettingDialog.setUserInfoListener(new SettingDialogFragment.UserInfoLoadedListener() {
                @Override
                public void onUserInfoLoaded(String callback, ServerData.UserInfo userInfo) {
                    try {
                        ServerData sava_data = new ServerData();
                        sava_data.userInfo = userInfo;
                        // Only userInfo carries data in the reply; noticeList is cleared before
                        // the object is turned into JSON.
                        sava_data.noticeList = null;

                        JSONObject jResData = new JSONObject();
                        jResData.put("response", new JSONObject(sava_data.toString()));

                        onResult(callback, jResData.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            m_fragmentSettingDialog.setActionListener(new SettingActionListener() {
                @Override
                public void onDismiss() {
                    m_fragmentSettingDialog = null;
                }

                @Override
                public void onOpenUrl(String url) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                @Override
                public void onShowLogoutMessage() {
                    if(m_listener != null)
                    {
                        m_listener.onShowMessageRequestLogout();
                    }
                }

                @Override
                public void onRequestLogout() {
                    WebFragment2.this.onRequestLogout();
                }
            });

            m_fragmentSettingDialog.show(fragmentManager, "setting");

        }
    }

    /**
     * Runs on the UI thread. A single download asks first. On "yes" it records the book id and
     * path, then requests the sub list, and the import later clears them. Otherwise only free
     * space is checked here.
     */
    private void requestDownloadMaterial(final String filePath, final String fileName, final String title, final boolean singleDownload, final String bookid)
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(singleDownload){
                    Log.d("WebFragment2","임시 ID : " + bookid);

                    ViewerAlertDialog alertDialog = new ViewerAlertDialog(getActivity(), null);
                    alertDialog.setMessage("작품을 다운로드 받아야만 부가자료를 확인할 수 있어요.\n다운로드 받으시겠어요?");
                    ViewerAlertDialog.getPositiveButton(alertDialog).setText("네");
                    ViewerAlertDialog.setPositiveListener(alertDialog, new ViewerAlertDialog.OnContextItemSelectedListener() {
                        @Override
                        public void onItemSelected() {
                            //리스트 요청
                            m_downloadSingleOrFileNm = bookid;
                            m_downloadSingleFilePath = filePath;
                            requestServerBookSubList(bookid);
                        }
                    });
                    ViewerAlertDialog.getNegativeButton(alertDialog).setText("아니오");
                    alertDialog.setNegativeListener(new ViewerAlertDialog.OnContextItemSelectedListener() {
                        @Override
                        public void onItemSelected() {
                        }
                    });
                    alertDialog.show();
                }else{

                    if(!DTextUtil.checkEnoughSpace(true, filePath)) {
                        final Toast toast = Toast.makeText(getActivity(),"공간이 부족합니다. 확인 후 다시 시도해 주세요.", Toast.LENGTH_SHORT);
                        toast.show();

                        // This Handler is created inside the UI runnable, so it is bound to the
                        // main looper. It hides the toast after 2 seconds.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                toast.cancel();
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

	/**
	 * Null or empty data is answered as an error. Non-empty data must be a JSON object, or the
	 * callback gets an error. Server failures send the localized server error text. A missing
	 * device id only shows the logout prompt.
	 */
	private void requestFaqList(final String callback){


        FaqListRequestTask task = new FaqListRequestTask(getActivity(), new FaqListRequestTask.FaqListRequestCallback() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult msgResult)  {
                if (msgResult.isSuccess) {
                    try {
                        String strResponseData = msgResult.data;

                        JSONObject jResData = new JSONObject();

                        if (strResponseData != null && strResponseData.length() > 0) {
                            AppLog.infoTagged("faq", strResponseData);
                            jResData.put("response", new JSONObject(strResponseData));
                            onResult(callback, jResData.toString());
                        } else {
                            onResultError(callback);
                        }

                    } catch (JSONException ee) {
                        ee.printStackTrace();
                        onResultError(callback);
                    }
                } else {
                    if (ServerErrorCode.NoExistDeviceID.toString().equals(msgResult.resCode)) {
                        if (m_listener != null) {
                            m_listener.onShowMessageRequestLogout();
                        }
                    } else {
                        onResultError(callback, getString(R.string.view_alert_server_error));
                    }
                }
            }
        });
        task.executeOnExecutor(mCustomThreadPoolExecutor);
	}
}
