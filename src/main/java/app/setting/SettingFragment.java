/*
 * Drives the settings screen: it shows the signed-in user's details, two on/off preferences, a
 * profile photo, and buttons for logout, edit, member info and the textbook download list. Photo
 * changes run across activity results: a chooser dialog leads to request 5 or 7, either may start
 * a crop under request 8, and photoUri holds the target file between these steps. A result for
 * request 4 reloads user info through loader id 1, and handleLoginResult applies the outcome.
 * Logout and edit both close the host activity with RESULT_OK and an int extra "type" of 1 or 2,
 * so the caller can tell them apart.
 */
package app.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rensalor.android.util.lazy.ImageLoader;

import java.io.File;

import app.async.BookDownloadListTask;
import app.async.ImageCompressTask;
import app.async.PhotoThumbnailTask;
import app.async.UserInfoLoader;
import app.ebook.BaseEBookFragment;
import app.util.AppUtil;
import app.util.FileUtil;
import app.util.AppLog;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.core.SessionManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ImageCropIntents;
import kr.or.welrafen.dt2018.url.NetworkUtil;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.model.UserActivityTable;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

/**
 * 설정
 */
public class SettingFragment extends BaseEBookFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Integer> {

    /**
     * These mirror the saved AutoLogin and AutoUpdate preferences; onViewCreated loads them and
     * onCheckedChanged updates them on every change.
     */
    public boolean autoLogin;
    public boolean autoUpdate;

    public ImageLoader imageLoader;
    public ImageView photoView;
    public TextView userNameView;
    public TextView schoolView;
    public Button userInfoButton;
    public View offlineView;

    /**
     * Output file of the latest crop request; onActivityResult reads it for requests 5, 7 and 8.
     */
    public Uri photoUri = null;
    public Button downloadListButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the profile thumbnail off the UI thread; ImageUrlCallback is given this fragment
        // to handle the result.
        new PhotoThumbnailTask(getActivity(), new ImageUrlCallback(this)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        Resources resources = getResources();
        int width =
                resources.getDimensionPixelSize(R.dimen.dialog_setting_contents_user_info_photo_width);
        int height =
                resources.getDimensionPixelSize(R.dimen.dialog_setting_contents_user_info_photo_height);
        // The loader is sized to the dimension resources for the photo slot, so loaded images
        // match the view's dimensions.
        imageLoader = new ImageLoader(getActivity(), width, height, -1);
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        photoView = (ImageView) view.findViewById(R.id.iv_photo);
        view.findViewById(R.id.button_photo).setOnClickListener(this);

        AppManager appManager = AppManager.getInstance(getActivity());

        userNameView = (TextView) view.findViewById(R.id.textview_usernm);
        schoolView = (TextView) view.findViewById(R.id.textview_user_school);
        userInfoButton = (Button) view.findViewById(R.id.button_userinfo);
        userInfoButton.setOnClickListener(this);
        offlineView = view.findViewById(R.id.view_offline);

        // Runs after the user-info views are looked up, because it writes to userNameView,
        // schoolView, userInfoButton and offlineView.
        updateUserInfoView();

        RadioGroup autoLoginGroup = (RadioGroup) view.findViewById(R.id.radiogroup_auto_login);
        RadioGroup autoUpdateGroup = (RadioGroup) view.findViewById(R.id.radiogroup_auto_update);

        AppPreferences preferences = appManager.getPreferences();
        // Both preferences default to off when they have never been saved.
        autoLogin = preferences.getBoolean("SmartEduViewer:Pref:AutoLogin", false);
        autoUpdate = preferences.getBoolean("SmartEduViewer:Pref:AutoUpdate", false);

        autoLoginGroup.check(autoLogin ? R.id.radio_on : R.id.radio_off);
        autoUpdateGroup.check(autoUpdate ? R.id.update_on : R.id.update_off);

        // Listeners are attached only after the initial check() calls, because check() fires an
        // attached listener and would write the values straight back to preferences.
        autoLoginGroup.setOnCheckedChangeListener(this);
        autoUpdateGroup.setOnCheckedChangeListener(this);

        view.findViewById(R.id.button_logout).setOnClickListener(this);
        view.findViewById(R.id.button_edit).setOnClickListener(this);

        String versionName = AppUtil.getVersionName(getActivity());
        // A null or empty version name is replaced by a fixed placeholder text, so the version row
        // is never blank.
        if (versionName == null || versionName.length() == 0) {
            versionName = "알 수 없는 버전.";
        }

        ((TextView) view.findViewById(R.id.tv_version_code)).setText(versionName);

        downloadListButton = (Button) view.findViewById(R.id.button_dtextbook_download_list);
        downloadListButton.setOnClickListener(this);

        // The download-list section is shown or removed from layout according to the application
        // manager's downloadListVisible flag.
        if( AppManager.requireInstance().downloadListVisible == true) {
            view.findViewById(R.id.setting_dtextbook_download_layer).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.setting_dtextbook_download_layer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppManager appManager = AppManager.getInstance(getActivity());
        AppPreferences preferences = appManager.getPreferences();

        // Each change is saved at once, so leaving the screen needs no separate save; for example,
        // tapping radio_on in the auto-login group stores true.
        switch (group.getId()) {
            case R.id.radiogroup_auto_login:
                autoLogin = checkedId == R.id.radio_on;
                preferences.putBoolean2("SmartEduViewer:Pref:AutoLogin", autoLogin);
                break;

            case R.id.radiogroup_auto_update:
                autoUpdate = checkedId == R.id.update_on;
                preferences.putBoolean2("SmartEduViewer:Pref:AutoUpdate", autoUpdate);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        AppManager appManager = AppManager.getInstance(getActivity());

        switch (view.getId()) {
            case R.id.button_photo:
                selectImage();
                break;

            case R.id.button_ok:
                AppPreferences preferences = appManager.getPreferences();
                preferences.putBoolean2("SmartEduViewer:Pref:AutoLogin", autoLogin);
                preferences.putBoolean2("SmartEduViewer:Pref:AutoUpdate", autoUpdate);
                break;

            case R.id.button_logout: {
                logout();

                break;
            }

            case R.id.button_edit:
                finishWithEdit();
                break;

            case R.id.button_userinfo: {
                // The logon URL is built from a string resource with a host filled in. The
                // member-info URL is wrapped by SsoManager.buildLoginUrl, and the two are joined
                // with "?" so the member URL becomes the query string of the logon page.
                String hyperlinkUrl = kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_web_logon), "sso.portal.example"));
                String memberUrl = SsoManager.getInstance(getActivity())
                        .buildLoginUrl(kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_member_info), "www.portal.example")), "www.portal.example");
                openBrowser(getString(R.string.view_dialog_title_myinfo), hyperlinkUrl + "?" + memberUrl, null);

                // Marks that the user opened the member-info page, whatever happens inside the
                // browser.
                appManager.getPreferences().putBoolean2("SmartEduViewer:Pref:IsUserUpdated", true);
                break;
            }

            case R.id.button_dtextbook_download_list:
                requestDownloadList(getString(R.string.view_dialog_title_dtextbook_download_list));
                break;
        }
    }

    private void requestDownloadList(String title)
    {
        FragmentActivity activity = getActivity();
        // The title goes into the callback, and the decrypted user code is passed as the task's
        // only execute parameter.
        AsyncTask<String, Void, DTextMsg.DTextMsgResult> task = new BookDownloadListTask(activity, new DownloadListCallback(this, title), true);
        String userCode = AppManager.getInstance(activity).decryptUserCode();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userCode);
    }

    /**
     * Static accessors let the listener classes in this package reach private members.
     */
    public static void logout(SettingFragment fragment) {
        fragment.logout();
    }

    public static ImageLoader getImageLoader(SettingFragment fragment) {
        return fragment.imageLoader;
    }

    public static ImageView getPhotoView(SettingFragment fragment) {
        return fragment.photoView;
    }

    public static Uri getPhotoUri(SettingFragment fragment) {
        return fragment.photoUri;
    }

    /**
     * Returns the stored Uri so a caller can assign and use it in one expression.
     */
    public static Uri setPhotoUri(SettingFragment fragment, Uri uri) {
        fragment.photoUri = uri;
        return uri;
    }

    private void logout() {
        // Runs on a fresh AsyncTask instance each time, since an AsyncTask can execute only once.
        new LogoutTask().execute();
    }

    private void loadUserInfo() {
        // The progress dialog stays up until onLoadFinished dismisses it.
        ViewerProgressDialog.showProgress(getActivity(), -1, "");
        AppManager appManager = AppManager.getInstance(getActivity());
        String userId = appManager.decryptUserId();
        String password = appManager.decryptUserPw();

        Bundle args = new Bundle();
        args.putString("SmartEduViewer:Key:Id", userId);
        args.putString("SmartEduViewer:Key:Password", password);
        // initLoader hands back any live loader with id 1 unchanged and ignores the new args;
        // handleLoginResult destroys that loader so the next call builds a fresh one with current
        // credentials.
        getLoaderManager().initLoader(1, args, this);
        // forceLoad starts a new load even if the loader already holds a result.
        getLoaderManager().getLoader(1).forceLoad();
    }

    private void updateUserInfoView() {
        // User details are filled in only when the application manager reports not initialized and
        // the network is connected; in every other case the offline notice is shown and the
        // member-info button is disabled.
        if (!AppManager.getInstance(getActivity()).isInitialized() && NetworkUtil.isConnected(getActivity())) {
            SsoManager ssoManager = SsoManager.getInstance(getActivity());
            AppManager appManager = AppManager.getInstance(getActivity());
            userNameView.setText(getResources().getString(R.string.view_setting_user_name_with_id,
                    ssoManager.getUserInfo("name"), appManager.decryptUserId()));

            // For ex_type "01" the school line also includes the grade; for any other type it
            // shows the school name only.
            if ("01".equals(ssoManager.getUserInfo("ex_type"))) {
                schoolView.setText(getResources().getString(
                        R.string.view_setting_user_school_with_grade,
                        ssoManager.getUserInfo("ex_schname"),
                        ssoManager.getUserInfo("ex_grade")));
            } else {
                schoolView.setText(ssoManager.getUserInfo("ex_schname"));
            }

            schoolView.setVisibility(View.VISIBLE);
            userInfoButton.setEnabled(true);
            offlineView.setVisibility(View.GONE);
        } else {
            // INVISIBLE, unlike GONE, keeps the school line's space in the layout while offline.
            offlineView.setVisibility(View.VISIBLE);
            schoolView.setVisibility(View.INVISIBLE);
            userInfoButton.setEnabled(false);
        }
    }

    /**
     * UI thread에서 어떤처리를 하고 로그아웃을 수행하도록 한다.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background work; onPostExecute dismisses it.
            ViewerProgressDialog.showProgress(getActivity(), -1, "");
        }

        @Override
        public Void doInBackground(Void... params) {

            // The SSO logoff needs the network and is skipped offline, but the local cleanup below
            // still runs.
            if (NetworkUtil.isConnected(getActivity())) {
                SsoManager.getInstance(getActivity()).logoff();
            }
            //로그인 정보를 추가한다.(사용자코드, 행위코드)
            String userId = AppManager.getCurrentRawUserId();
            // The logout is recorded with the current user id before the session is reset below.
            UserActivityTable.insertLogin(getActivity(), userId, UserActivityItem.actionCodeLogout);

            AppManager appManager = AppManager.getInstance(getActivity());
            // After the session is reset, the cached server data, notices and server book list are
            // cleared too, so nothing from this user remains on screen.
            appManager.setUserSession(false, null, null);
            ViewerDatabaseAdapter.obtain(getActivity()).deleteServerData();
            ViewerDatabaseAdapter.obtain(getActivity()).deleteNotices();
            appManager.setServerBooks(null);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            ViewerProgressDialog.dismissProgress();

            // Type 1 tells the calling activity that the user logged out; finishWithEdit sends
            // type 2.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("type", 1));
            getActivity().finish();
        }
    }

    @Override
    public void onLoadFinished(Loader<Integer> loader, Integer data) {
        int id = loader.getId();
        // Only loader id 1 is handled, matching the only id onCreateLoader builds.
        if (id == 1) {
            ViewerProgressDialog.dismissProgress();
            handleLoginResult(data.intValue());
        }
    }

    @Override
    public void onLoaderReset(Loader<Integer> loader) {
    }

    @Override
    public Loader<Integer> onCreateLoader(int loaderId, Bundle args) {
        switch (loaderId) {
            case 1:
                // The credentials are read back from the Bundle under the same keys loadUserInfo
                // wrote them with.
                return new UserInfoLoader(getActivity(), args.getString("SmartEduViewer:Key:Id"),
                        args.getString("SmartEduViewer:Key:Password"));
        }
        return null;
    }

    private void handleLoginResult(int result) {
        // The loader is destroyed before anything else, so a later loadUserInfo starts clean.
        getLoaderManager().destroyLoader(1);
        ViewerAlertDialog.Builder builder = null;
        switch (result) {
            case 1:
                // On success the initialized flag is cleared, preferences go back to their
                // defaults, the user-info views are redrawn and the session is extended.
                getApplicationManager().setInitialized(false);
                AppManager.requireInstance().getPreferences().restoreDefaults();
                updateUserInfoView();
                SessionManager.getOrCreate(getActivity()).extendSession();
                return;

            // Each negative result code gets a non-cancelable alert with its own message resource
            // and its own positive-button listener; -1 and -4 share one message.
            case -1:
            case -4:
                builder = new ViewerAlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.view_alert_error_login));
                builder.setCancelable(false);
                builder.setPositiveButton(new PopupCancelListenerB(this));
                break;

            case -2:
                builder = new ViewerAlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.view_alert_wrong_id));
                builder.setCancelable(false);
                builder.setPositiveButton(new PopupCancelListener(this));
                break;

            case -3:
                builder = new ViewerAlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.view_alert_wrong_password));
                builder.setCancelable(false);
                builder.setPositiveButton(new PopupCancelListenerC(this));
                break;

            case -5:
                builder = new ViewerAlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.view_alert_network_unavailable));
                builder.setCancelable(false);
                builder.setPositiveButton(new PopupCancelListenerD(this));
                break;
        }

        // Result codes with no case leave builder null, so no dialog is shown and only the loader
        // is destroyed.
        if (builder != null) {
            builder.build().show();
            return;
        }
    }

    private void finishWithEdit() {
        Intent intent = new Intent();
        // Type 2 lets the calling activity tell an edit request apart from a logout, which sends
        // type 1.
        intent.putExtra("type", 2);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void selectImage() {
        // The item order fixes the indices 0, 1 and 2 that CameraDialogListener receives when an
        // item is tapped.
        final CharSequence[] items = new CharSequence[3];
        items[0] = getString(R.string.view_take_photo);
        items[1] = getString(R.string.view_choose_photo);
        items[2] = getString(R.string.txt_cancel);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setItems(items, new CameraDialogListener(this));
        builder.show();
    }

    private void openBrowser(String title, String url, byte[] paramData) {
        Bundle args = new Bundle();
        args.putString("SmartEduViewer:Key:Title", title);
        args.putString("SmartEduViewer:Key:Url", url);

        if (paramData != null) {
            args.putByteArray("SmartEduViewer:Key:ParamData", paramData);
        }

        String fragmentTag = getString(R.string.tag_fragment_browser);
        // A browser fragment already registered under the tag is reused; otherwise a new
        // NoticeBrowserFragment is created.
        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
        if (null == fragment) {
            fragment = new NoticeBrowserFragment();
        }

        fragment.setArguments(args);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // The browser is added over the whole content area and put on the back stack, so Back
        // removes it and returns to settings.
        transaction.add(android.R.id.content, fragment, fragmentTag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void cropImage(Uri sourceUri) {
        Intent intent = ImageCropIntents.createCropIntent(sourceUri);
        // The file name carries the current time in milliseconds, for example crop_123456.jpg, so
        // each crop writes a new file.
        String photoFileName = "crop_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // photoUri now points at the crop output, which is where request 8 reads the finished
        // image.
        photoUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), photoFileName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 8 brings the result back to the case 8 branch below.
        startActivityForResult(intent, 8);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                AppLog.logError("onActivityResult]REQUEST_IMAGE_CROP-" + photoUri.getPath());
                // The cropped file is shown at once, then compressed in the background with
                // CacheClearCallback.
                photoView.setImageBitmap(BitmapFactory.decodeFile(photoUri.getPath()));
                new ImageCompressTask(getActivity(), new File(photoUri.getPath()), new CacheClearCallback(this))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            case 5:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                AppLog.logError("onActivityResult]REQUEST_PICK_IMAGE_BY_NOTE-" + photoUri.getPath());
                // A file already at photoUri is used directly and compressed with
                // CoverImageCallback, without a crop.
                File f = new File(photoUri.getPath());
                if (f.exists()) {
                    photoView.setImageBitmap(BitmapFactory.decodeFile(photoUri.getPath()));
                    new ImageCompressTask(getActivity(), new File(photoUri.getPath()), new CoverImageCallback(this))
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Otherwise the picked content Uri is resolved to a path, and the flow stops
                    // quietly when there is no Uri or no file at that path.
                    if (data.getData() == null) {
                        return;
                    }

                    String selectedImagePath = FileUtil.getFilePathFromUri(getActivity(), data.getData());
                    f = new File(selectedImagePath);
                    if (!f.exists()) {
                        return;
                    }

                    AppLog.logError("onActivityResult]REQUEST_PICK_IMAGE_BY_NOTE f-" + f.getPath());
                    // The original content Uri, not the resolved path, is handed to the crop step.
                    cropImage(data.getData());
                }
                break;

            case 7:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                AppLog.logError("onActivityResult]REQUEST_PICK_IMAGE_BY_CAMERA-" + photoUri.getPath());
                // The image at photoUri is sent to the crop step, which then replaces photoUri
                // with the crop output.
                cropImage(photoUri);
                break;

            case 4:
                AppLog.logError("ACTIVITY_MYINFO]re-" + resultCode);
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // A RESULT_OK for request 4 reloads user info; any other result code is ignored.
                loadUserInfo();
                break;

            default:
        }
    }

}
