/*
 * Settings dialog shown as a non-cancelable, untitled DialogFragment. It shows the user's name and
 * school, the app version, and an auto-login checkbox backed by AppManager preferences, plus close
 * and logout buttons. When SSO is not logged out it requests user info through RequestTask, and
 * UserInfoResultListener and UserInfoUpdater fill the views and userInfo. The profile image flow
 * runs camera or gallery, then crop, then ImageCompressTask. imageUri is the shared state carried
 * across those startActivityForResult round trips and read by the compression callbacks. Every
 * dismiss notifies actionListener.
 */
package kr.or.welrafen.dt2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import app.async.ImageCompressTask;
import app.util.FileUtil;
import app.util.AppLog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ImageCropIntents;
import kr.or.welrafen.dt2018.url.NetworkUtil;

public class SettingDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public TextView userNameView;

    public TextView schoolNameView;

    public FrameLayout contentLayout;

    public ProgressBar progressBar;

    /**
     * Receives onDismiss, onRequestLogout and onShowLogoutMessage; when it is null these events
     * reach no one.
     */
    public SettingActionListener actionListener = null;

    /**
     * Set by launchCamera, cropImage and ImageSourceClickListener. Every result branch of
     * onActivityResult dereferences it, so it must be set before those results arrive.
     */
    public Uri imageUri = null;

    /**
     * Null until UserInfoUpdater creates it; both compression callbacks skip writing when it is
     * still null.
     */
    public ServerData.UserInfo userInfo;
    /**
     * Passed to UserInfoFetchListener when closing triggers requestUserInfoById.
     */
    public String userId;

    /**
     * Whether this is set decides if the close button sends a second user-info request.
     */
    public UserInfoLoadedListener userInfoListener;

    public String imagePath = null;

    /**
     * Callback carrying a user id and the matching user info.
     */
    public interface UserInfoLoadedListener {
        void onUserInfoLoaded(String userId, ServerData.UserInfo userInfo);
    }

    /**
     * The style is set in the constructor so it is in place before the dialog is created.
     */
    public SettingDialogFragment() {
        setStyle(STYLE_NO_TITLE, R.style.ViewerDialog);
    }

    /**
     * Static accessors let the listener and callback classes read and replace imageUri; the setter
     * returns the URI it stored.
     */
    public static Uri setImageUri(SettingDialogFragment fragment, Uri uri) {
        fragment.imageUri = uri;
        return uri;
    }

    public static UserInfoLoadedListener getUserInfoListener(SettingDialogFragment fragment) {
        return fragment.userInfoListener;
    }

    public static Uri getImageUri(SettingDialogFragment fragment) {
        return fragment.imageUri;
    }

    public void setActionListener(SettingActionListener listener) {
        this.actionListener = listener;
    }

    public void setUserInfoListener(UserInfoLoadedListener listener) {
        this.userInfoListener = listener;
    }

    /**
     * Every close, including logout and the close button, ends by telling actionListener through
     * onDismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (this.actionListener != null) {
            this.actionListener.onDismiss();
        }
    }

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // requestFeature must run before content is added, so it comes before the layout is
        // inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Back and outside touches cannot close the dialog, so closing goes through dismiss() and
        // actionListener hears onDismiss.
        setCancelable(false);

        View rootView = (View) inflater.inflate(R.layout.dtp_dialog_fragment_setting, container);

        this.userNameView = rootView.findViewById(R.id.tv_user_name);
        this.schoolNameView = rootView.findViewById(R.id.tv_school_name);
        this.progressBar = rootView.findViewById(R.id.pb_userinfo);
        Button closeBtn = rootView.findViewById(R.id.button_close);
        Button logoutBtn = rootView.findViewById(R.id.b_logout);


        CheckBox autoLoginCheckBox = rootView.findViewById(R.id.cb_auto_login);

        closeBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);

        // Auto-login is read with a default of false when the key was never saved.
        boolean isAutoLogin = AppManager.requireInstance().getPreferences()
                                        .getBoolean("SmartEduViewer:Pref:AutoLogin",
                                                    false);

        autoLoginCheckBox.setChecked(isAutoLogin);
        // The listener is attached after the initial setChecked, so loading the saved state does
        // not write preferences back. The later setChecked(false) in the offline branch does fire
        // it and stores AutoLogin as false.
        autoLoginCheckBox.setOnCheckedChangeListener(this);

        TextView version =  rootView.findViewById(R.id.tv_setting_version);
        try {
            PackageInfo pi = getActivity().getPackageManager()
                                          .getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = pi.versionName;

            if (version != null && versionName != null) {
                // For example, versionName "1.2" shows as "앱버전 1.2"; a missing view or null
                // version leaves the text unchanged.
                version.setText("앱버전 " + versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            version.setText("");
            AppLog.logError(e.toString());
        }

        // The progress bar stays hidden unless a user-info request starts below.
        progressBar.setVisibility(View.GONE);

        SsoManager ssoManager = SsoManager.getInstance(getActivity());
        if (ssoManager.isLoggedOut()) {
            // When logged out, only the stored id in parentheses is shown, e.g. "(abc)", and no
            // request is sent.
            userNameView.setText(new StringBuilder().append("(").append(BookFileManager.getInstance().userid)
                    .append(")").toString());

             // Offline and logged out, auto-login is forced off, disabled and dimmed to half
             // opacity.
             if(!NetworkUtil.isConnected(getContext())){
                 autoLoginCheckBox.setChecked(false);
                 autoLoginCheckBox.setEnabled(false);
                 autoLoginCheckBox.setAlpha(0.5f);
             }
        } else {

            requestUserInfo();
        }

        return rootView;
    }

    /**
     * Uses the same "SUI" request and endpoint as requestUserInfo, but sends the result to
     * UserInfoFetchListener along with userId. It runs from the close button, so the result
     * arrives after the dialog has begun closing.
     */
    private void requestUserInfoById() {
        progressBar.setVisibility(View.VISIBLE);
        RequestTask.DTextRequest request = new RequestTask.DTextRequest("SUI", "/dtp/api/userInfo");
        RequestTask task =
                new RequestTask(getActivity(), request, new UserInfoFetchListener(this, this.userId));
        task.execute();

    }

    /**
     * The result goes to UserInfoResultListener, which posts UserInfoUpdater to the UI thread and
     * hides the progress bar again.
     */
    private void requestUserInfo() {

        progressBar.setVisibility(View.VISIBLE);

        RequestTask.DTextRequest request = new RequestTask.DTextRequest("SUI", "/dtp/api/userInfo");
        RequestTask task = new RequestTask(getActivity(), request, new UserInfoResultListener(this));
        task.execute();

    }

    /**
     * The dialog closes first, so actionListener gets onDismiss before onRequestLogout.
     */
    private void onRequestLogout() {
        // The dialog closes first, so actionListener gets onDismiss before onRequestLogout.
        dismiss();

        if (this.actionListener != null) {
            this.actionListener.onRequestLogout();
        }
    }

    /**
     * Grants read and write on the source image to the two named camera packages and to the first
     * activity resolving the crop intent. It then creates a fresh crop_ file through FileProvider
     * as the crop output and grants it the same way. Finally it starts that activity under
     * REQUEST_IMAGE_CROP. imageUri is replaced with the output URI, which is what the crop result
     * branch compresses.
     */
    private void cropImage(Uri uri) {
        getActivity().grantUriPermission("com.android.camera", uri,
                                         Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                 | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().grantUriPermission("com.sec.android.app.camera", uri,
                                         Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                 | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent cropIntent = ImageCropIntents.createCropIntent(uri);

        // When no activity resolves the crop intent, the image step ends here.
        List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                                                     .queryIntentActivities(cropIntent, 0);
        // An early return leaves imageUri pointing at the source image, and nothing is compressed.
        if (resInfoList.isEmpty()) {
            return;
        }
        getActivity().grantUriPermission(resInfoList.get(0).activityInfo.packageName, uri,
                                         Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                 | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String randomFileName = new StringBuilder().append("crop_").append(
                String.valueOf(System.currentTimeMillis())).append(".jpg").toString();

        // The authority is the package name plus ".provider", e.g. package a.b gives a.b.provider,
        // and it must match the provider declared for the app.
        imageUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                                      getActivity().getPackageName() + ".provider",
                                      new File(getActivity().getExternalCacheDir(), randomFileName));

        getActivity().grantUriPermission("com.android.camera", imageUri,
                                         Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                 | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().grantUriPermission("com.sec.android.app.camera", imageUri,
                                         Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                 | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().grantUriPermission(resInfoList.get(0).activityInfo.packageName, imageUri,
                                         Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                 | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // "output" is the same key as MediaStore.EXTRA_OUTPUT, telling the crop activity where to
        // write.
        cropIntent.putExtra("output", imageUri);

        ResolveInfo res = resInfoList.get(0);
        // An explicit component sends the crop to the same activity that received the URI grants
        // above.
        cropIntent.setComponent(
                new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

        startActivityForResult(cropIntent, MainActivity.REQUEST_IMAGE_CROP);
    }

    private void selectImage() {

        // The item order must match ImageSourceClickListener's indices: 0 camera, 1 gallery, 2
        // cancel.
        final CharSequence[] items =
                {getString(R.string.view_take_photo), getString(R.string.view_choose_photo),
                        getString(R.string.txt_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(items, new ImageSourceClickListener(this));

        builder.show();

    }

    /**
     * Public so ImageSourceClickListener can call it once the camera permission is confirmed.
     * imageUri is set before launch because the camera writes to it and the
     * REQUEST_PICK_IMAGE_BY_CAMERA branch crops it.
     */
    public void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String randomFileName = new StringBuilder().append("tmp_")
                                                   .append(String.valueOf(System.currentTimeMillis()))
                                                   .append(".jpg").toString();

        imageUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                                      getActivity().getPackageName() + ".provider",
                                      new File(getActivity().getExternalCacheDir(), randomFileName));

        getActivity().grantUriPermission("com.android.camera", imageUri,
                                         Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                 | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().grantUriPermission("com.sec.android.app.camera", imageUri,
                                         Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                 | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(takePictureIntent, MainActivity.REQUEST_PICK_IMAGE_BY_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch ignores results other than RESULT_OK and leaves imageUri as it was.
        if (requestCode == MainActivity.REQUEST_PICK_IMAGE_BY_CAMERA) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            AppLog.logError(
                    new StringBuilder().append("onActivityResult]REQUEST_PICK_IMAGE_BY_CAMERA-")
                                       .append(imageUri.getPath()).toString());

            // The captured photo is passed on to cropping; compression happens only after the crop
            // returns.
            cropImage(imageUri);

        } else if (requestCode == MainActivity.REQUEST_PICK_IMAGE_BY_NOTE) {

            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            File file = null;
            // If the picker wrote to the prepared tmp file, that file is compressed directly
            // without cropping, and ImagePathCallback stores its path.
            if (new File(imageUri.getPath()).exists()) {
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10)).build();

                Activity context = getActivity();
                File fileSrc = new File(imageUri.getPath());

                ImageCompressTask compressTask =
                        new ImageCompressTask(context, fileSrc, new ImagePathCallback(this));

                compressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }

            if (data.getData() == null) {
                return;
            }

            // The content URI is resolved to a file path only to check that the file exists and to
            // log it; cropping receives the original URI.
            String path =
                    FileUtil.getFilePathFromUri(getActivity(), data.getData());

            file = new File(path);
            if (!file.exists()) {
                return;
            }

            AppLog.logError(
                    new StringBuilder().append("onActivityResult]REQUEST_PICK_IMAGE_BY_NOTE f-")
                                       .append(file.getPath()).toString());

            cropImage(data.getData());
        } else if (requestCode == MainActivity.REQUEST_IMAGE_CROP) {

            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            AppLog.logError(
                    new StringBuilder().append("onActivityResult]REQUEST_IMAGE_CROP-")
                                       .append(imageUri.getPath()).toString());

            new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10)).build();

            String path = imageUri.getPath();
            // Every "/external_files" in the FileProvider path is replaced with "/storage/" before
            // the file is opened; ImageStoragePathCallback applies the same rewrite when it stores
            // the path.
            path = path.replace("/external_files", "/storage/");

            Activity context = getActivity();
            File fileSrc = new File(path);

            ImageCompressTask compressTask =
                    new ImageCompressTask(context, fileSrc, new ImageStoragePathCallback(this));
            compressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            case R.id.cb_auto_login: {
                // Turning auto-login on also turns on SaveId; turning it off clears only AutoLogin
                // and leaves SaveId as it was.
                if (checked) {
                    AppManager.requireInstance().getPreferences()
                              .putBoolean("SmartEduViewer:Pref:SaveId", true);
                    AppManager.requireInstance().getPreferences()
                              .putBoolean("SmartEduViewer:Pref:AutoLogin", true);

                } else {
                    AppManager.requireInstance().getPreferences()
                              .putBoolean("SmartEduViewer:Pref:AutoLogin", false);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_logout: {
                onRequestLogout();
                break;
            }
            case R.id.button_close: {
                // The asynchronous request is started before dismiss, so its result reaches
                // UserInfoFetchListener after the dialog is closing.
                if (this.userInfoListener != null) {
                    requestUserInfoById();
                }
                dismiss();
                break;
            }
        }
    }
}
