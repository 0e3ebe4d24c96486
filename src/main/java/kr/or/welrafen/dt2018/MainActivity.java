/*
 * Hosts the screen that swaps the library web fragment and the book viewer inside one container,
 * and answers the fragments' events through ViewerEventListener. onCreate starts the auto-logout
 * watch, probes the API server (LoginCheckCallback handles the answer; a bad URL falls back to
 * offline mode), and fetches option-menu settings when the user is logged in. Screen switches and
 * book openings are posted to m_handler on the main looper. Logout writes and sends the activity
 * log, clears session and server data, then opens LoginActivity. onResume and onPause register and
 * unregister the storage-media receiver as a pair.
 */
package kr.or.welrafen.dt2018;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;

import app.sso.crypto.ActivityGround;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.file.UserActivityLogs;
import kr.or.welrafen.dt2018.download.AvailabilityCheckTask;
import kr.or.welrafen.dt2018.download.FullBookListTask;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.model.DTextServerBookList;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import org.json.JSONException;
import org.json.JSONObject;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.download.TextRequestTask;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.DateUtil;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.url.NetworkUtil;
import kr.or.welrafen.dt2018.popup.BlankPopupView;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import app.util.StringUtils;

public class MainActivity extends android.support.v4.app.FragmentActivity implements ViewerEventListener {
    /**
     * Request codes that tell the image-pick, camera and crop results apart; each value must stay
     * distinct.
     */
    public static final int REQUEST_PICK_IMAGE_BY_NOTE = 5;
    public static final int REQUEST_PICK_IMAGE_BY_HYPERLINK = 6;
    public static final int REQUEST_PICK_IMAGE_BY_CAMERA = 7;
    public static final int REQUEST_IMAGE_CROP = 8;
    public static final int REQUEST_PICK_CAMERA_BY_HYPERLINK = 9;
    /**
     * Set by the first back press at the root screen and reset by ResetBackPressRunnable after
     * 2000 ms; a second press inside that window exits.
     */
    public boolean doubleBackToExitPressedOnce = false;
    /**
     * Only read here: while true, showMessageRequestLogout posts nothing, which keeps the
     * no-device-ID dialog from stacking.
     */
    public boolean waitingNoDeviceIdLogout = false;
    /**
     * Created on the main looper in onCreate; every post to it (library switch, downloads, book
     * opening) needs onCreate to have run first.
     */
    public Handler m_handler;
    //fragment main , viewer
    public WebFragment2 m_fragmentMain;
    public ViewerFragment2 m_fragmentViewer;
    /**
     * Set to this activity in onCreate; MainFragmentRunnable and OptionMenuResponseListener read
     * it to get singletons.
     */
    public Context m_Context = null;

    /**
     * Storage-media receiver that is registered only while the activity is resumed.
     */
    public BroadcastReceiver mBRSdcard = new NoteManager(this);

    /**
     * Posts the switch to the library screen for the given activity.
     */
    public static void requestGotoLibrary(MainActivity activity, boolean isNotify) {
        // Same as gotoLibrary, for callers that hold only the activity; a delay of 0 queues the
        // switch after the work already waiting on the main thread.
        activity.m_handler.postDelayed(new MainFragmentRunnable(activity, isNotify), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityGround.isActivityVisible = false;

        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        unregisterReceiver(mBRSdcard);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityGround.isActivityVisible = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_EJECT");
        intentFilter.addAction("android.intent.action.MEDIA_NOFS");
        // Media broadcasts carry file: URIs, and an intent with data only matches a filter that
        // names its scheme, so without this line none of these actions would be delivered.
        intentFilter.addDataScheme("file");
        registerReceiver(mBRSdcard, intentFilter);
    }

    /**
     * Builds the API URL and checks it with AvailabilityCheckTask; LoginCheckCallback handles the
     * answer. A malformed URL skips the network entirely and goes straight to offline mode.
     */
    private void checkAvailableServer() {
        URL requestedUrl = null;
        try {
            requestedUrl = new URL(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.API));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (requestedUrl != null) {
            LoginCheckCallback callback = new LoginCheckCallback(this);
            final AvailabilityCheckTask checkTask = new AvailabilityCheckTask(callback);
            checkTask.execute(requestedUrl);
        } else {
            showFailConnectServer();
        }
    }

    private void checkCompareServerTime() {
        // Sends the device's KST time; TimeCompareCallback handles the server's comparison.
        RequestTask.DTextRequest request = new RequestTask.DTextRequest("CDT", "/dtp/api/compareTime");
        request.putParam("deviceDate", DateUtil.formatKstNow("yyyy-MM-dd HH:mm:ss"));
        RequestTask task = new RequestTask(this, request, new TimeCompareCallback(this));
        task.execute();
    }

    private void gotoLibrary(boolean isNotify) {
        m_handler.postDelayed(new MainFragmentRunnable(this, isNotify), 0);
    }

    /**
     * After the server answered: the device clock is checked against the server's, and the
     * library opens (with the notices after the first login of this run).
     */
    public void requestBook(boolean isNotify) {
        // The time check runs asynchronously, and the library switch is posted without waiting for
        // it.
        checkCompareServerTime();
        gotoLibrary(isNotify);
    }

    @Override
    public void onRequestGotoLibrary() {
        gotoLibrary(false);
    }

    @Override
    public void onRequestLogout() {
        logout(false);
    }

    @Override
    public void onRequestOpenContent(String bookId, String bookPath, String bookName) {
        openContent(bookId, bookPath, bookName);
    }

    @Override
    public void onDownloadSingleFile(String url, String filename, String strFolderDst) {
        m_handler.postDelayed(new WebFileDownloadRunnable(this, url, filename, strFolderDst), 0);
    }

    @Override
    public void onShowMessageRequestLogout() {
        showMessageRequestLogout();
    }

    /**
     * The store's full book list, fetched only online (not in local login). The answer, or the
     * store-list error, goes back to the library page under callbackId.
     */
    @Override
    public void onRequestServerFullBookList(final String callbackId, String bookCode) {
        // The initialized flag is set by showFailConnectServer when the server did not answer; in
        // that case the callback id gets no reply at all.
        if (AppManager.getInstance(getApplicationContext()).isInitialized()) {
            return;
        }
        // Runs on the thread pool, so this request does not wait behind tasks started with execute
        // on the serial executor.
        new FullBookListTask(this, new FullBookListTask.CompleteListener() {
            @Override
            public void onCompleteListener(DTextMsg.DTextMsgResult result) {
                // The library fragment may have been replaced or not yet created when the answer
                // arrives; the result is then dropped.
                if (m_fragmentMain == null) {
                    return;
                }
                if (result.isSuccess) {
                    try {
                        JSONObject responseJson = new JSONObject();
                        // Wraps the server's JSON under one key, e.g. server data {"a":1} is sent
                        // to the page as {"response":{"a":1}}.
                        responseJson.put("response", new JSONObject(result.data));
                        // The parsed list is also cached in BookFileManager for other code to
                        // read.
                        BookFileManager.getInstance().serverBookList = GsonData.fromJson(result.data, DTextServerBookList.class);
                        m_fragmentMain.onResult(callbackId, responseJson.toString());
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                    // An unknown device ID shows the logout dialog instead of answering the
                    // callback.
                    showMessageRequestLogout();
                    return;
                }
                m_fragmentMain.onResultError(callbackId, getString(R.string.view_dialog_message_alert_store_list));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookCode);
    }

    @Override
    public void onLoadFinishedFirst() {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    final void showFailConnectServer() {
        // Offline fallback: after the dialog is shown, the initialized flag is set and the library
        // opens without notices.
        ViewerAlertDialog dialog = StringUtils.create(this, null, "서버의 응답이 없습니다.\n오프라인 로그인 모드로 전환합니다.");
        Button btn;
        int background;
        // A GONE result styles the positive button blue; otherwise the button returned by
        // styleRightButton gets the left-bottom background.
        if (StringUtils.getButtonVisibility(dialog, View.VISIBLE, dialog) == View.GONE) {
            btn = ViewerAlertDialog.getPositiveButton(dialog);
            background = R.drawable.bt_popup_bottom_blue;
        } else {
            btn = StringUtils.styleRightButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
            background = R.drawable.bt_popup_bottom_left;
        }
        btn.setBackgroundResource(background);
        ViewerAlertDialog.setPositiveListener(dialog, null);
        dialog.show();
        final AppManager appMgr = AppManager.getInstance(this);
        // This flag must be set before the library opens, because onRequestServerFullBookList
        // reads it to skip server calls.
        appMgr.setInitialized(true);
        gotoLibrary(false);
    }

    final void showUnmountedSDCardMessage() {
        // Uses the same button styling as showFailConnectServer but changes no state.
        ViewerAlertDialog dialog = StringUtils.create(this, null, "외장 메모리(microSD카드) 삽입 상태를 확인하세요.");
        Button btn;
        int background;
        if (StringUtils.getButtonVisibility(dialog, View.VISIBLE, dialog) == View.GONE) {
            btn = ViewerAlertDialog.getPositiveButton(dialog);
            background = R.drawable.bt_popup_bottom_blue;
        } else {
            btn = StringUtils.styleRightButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
            background = R.drawable.bt_popup_bottom_left;
        }
        StringUtils.applyBackgroundAndShow(btn, background, dialog, null);
    }

    // ===========================================================================
    // Overridden methods
    // ===========================================================================

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is handled here; every other event, including the back
        // key's release, goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Fragment back-stack entries are popped before any viewer or exit handling.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                try {
                    // Inside the viewer, each press undoes one level: it first dismisses the blank
                    // popup, then leaves fullscreen, and only then returns to the library.
                    Fragment f = getSupportFragmentManager().findFragmentByTag("viewer");

                    if (f != null) {
                        ViewerFragment2 vf = (ViewerFragment2) f;
                        BlankPopupView blankPopupView = vf.getBlankPopupView();

                        if (blankPopupView != null) {
                            blankPopupView.dismiss();
                            return true;
                        } else if (vf.isShowFullscreen()) {
                            vf.hideFullScreen();
                            return true;
                        } else {
                            // 학습중인 교과서를 닫고 메인으로 돌아감
                            gotoLibrary(false);
                            return false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //back key pressed
                if (doubleBackToExitPressedOnce) {
                    new ClearSessionTask().execute();
                    super.onBackPressed();

                    return false;
                }

                // Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show
                // the toast twice, because the reset ran at 2000 ms.
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.message_alert_exit, Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new ResetBackPressRunnable(this), 2000);
            }

            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the posted runnables and callbacks that read m_Context run.
        m_Context = this;


        setContentView(R.layout._activity_main);
        m_handler = new Handler(Looper.getMainLooper());
        SsoManager.getInstance(this).startAutoLogout(new AutoLogoutListener(this));
        // The server check starts before the option-menu request; its callback decides between
        // online and offline mode.
        checkAvailableServer();

        // Logged-out sessions use the settings already saved in preferences.
        if (SsoManager.getInstance(this).isLoggedOut()) {
            LogUtil.logDebug("offline mode. setting values set with preference.");
        } else {
            try {
                RequestTask.DTextRequest request = new RequestTask.DTextRequest("GOMI", "/dtp/api/getOptionMenuInfo");
                RequestTask task = new RequestTask(this, request, new OptionMenuResponseListener(this));
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a background thread when the app is left with a double back press. SSO logoff is
     * tried only when the network is connected, but the local session, server data, notices and
     * server books are always cleared.
     */
    private class ClearSessionTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            if (NetworkUtil.isConnected(getApplicationContext())) {
                SsoManager.getInstance(getApplicationContext()).logoff();
            }
            //로그아웃 프로세스
            AppManager appManager = AppManager.getInstance(getApplicationContext());
            appManager.setUserSession(false, null, null);
            ViewerDatabaseAdapter adap = ViewerDatabaseAdapter.getInstance(getApplicationContext());
            adap.deleteServerData();
            adap.deleteNotices();
            appManager.setServerBooks(null);

            return null;
        }
    }

    /**
     * Sends the pending activity logs only when the list is non-empty, using its toString text as
     * the payload. UserLogResponseListener clears the saved logs only when the server returns
     * RtnCode 200, so logs are kept for a later send on failure. Any exception while building the
     * request is printed and swallowed.
     */
    public void sendUserActivityLogs() {
        try {
            // 초기화 되어 있지 않을 경우를 검사합니다.
            LogUtil.logDebug("sendUserActivityLogs()");
            BookFileManager fileManager = BookFileManager.getInstance();

            if (fileManager != null && fileManager.userActivityLogs != null && fileManager.userActivityLogs.size() > 0) {
                String userActivityList = fileManager.userActivityLogs.toString();
                LogUtil.logErrorTagged("sendUserActivityLogs", userActivityList);
                RequestTask.DTextRequest request = new RequestTask.DTextRequest("ALD", "/dtp/api/userActivityLogs");
                request.putParam("appVersion", AppManager.requireInstance().getAppVersion());
                request.putParam("userActivityList", userActivityList);

                TextRequestTask textTask = new TextRequestTask(this, request, new UserLogResponseListener(this));

                textTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showAutoLogoutMessage() {
        // runOnUiThread runs the dialog at once if already on the main thread, and otherwise posts
        // it there.
        runOnUiThread(new SessionExpiredDialogRunnable(this));
    }

    final void showMessageRequestLogout() {
        if (waitingNoDeviceIdLogout) return;
        m_handler.post(new NoDeviceIdDialogRunnable(this));
    }

    final void logout(boolean isAutoLogout) {
        // The logout entry is recorded first, so it goes out in the send that follows.
        BookFileManager.getInstance().addAndSaveUserActivityLogs(UserActivityLogs.AC_LOGOUT, "", "", "");
        sendUserActivityLogs();

        try {
            // A failed SSO logoff is printed and ignored, so the local cleanup below still runs.
            SsoManager.getInstance(getApplicationContext()).logoff();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppPreferences p = AppManager.getInstance(this).getPreferences();
            // Stores the auto-logout flag under the auto-login preference key; a failure here does
            // not stop logout.
            p.putBoolean2("SmartEduViewer:Pref:AutoLogin", isAutoLogout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clear server data
        AppManager appManager = AppManager.getInstance(getApplicationContext());
        appManager.setUserSession(false, null, null);

        ViewerDatabaseAdapter adap = ViewerDatabaseAdapter.getInstance(getApplicationContext());
        adap.deleteServerData();
        adap.deleteNotices();

        /*
         * Reset active books information.
         */
        appManager.setServerBooks(null);

        // Go to LoginActivity
        Intent i = new Intent(this, LoginActivity.class);
        // LoginActivity reads this extra to tell automatic logout from a user logout; this
        // activity finishes right after starting it.
        i.putExtra("isAutoLogout", isAutoLogout);

        startActivity(i);
        finish();
    }

    /**
     * Open content
     */
    private void openContent(String contentId, String folderId, String contentPath) {
        // The three arguments go to BookOpenTask in the order received, and the task runs on the
        // main thread after the work already queued.
        m_handler.postDelayed(new BookOpenTask(this, contentId, folderId, contentPath), 0);
    }
}
