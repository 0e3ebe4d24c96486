/*
 * Runs the login screen: it sets up the form, asks for storage, audio and camera permissions, then
 * fetches a remote JSON config with ConfigLoadTask and passes it to a callback. restoreSavedLogin
 * fills the form from stored preferences and either auto-logs in or shows the form. Normal and
 * social sign-ins run as loaders whose ids are LOGIN_MODE_NORMAL and LOGIN_MODE_SOCIAL; local
 * sign-in is checked against the device database. Every outcome arrives at handleLoginResult,
 * which maps the result code to a dialog or to checkPasswordAgeAndProceed, then saveUserInfo,
 * saveLoginSettings and checkSessionAndEnter before MainActivity opens. The methods share the form
 * views and the loginUiPending and offlineMode flags.
 */
package kr.or.welrafen.dt2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import app.util.StringUtils;
import kr.co.quamera.sso.appagent.android.AppErrorCode;
import kr.co.quamera.sso.appagent.android.AppException;
import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.download.LoginLoader;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.core.SessionManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.model.ContentItem;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.DateUtil;
import kr.or.welrafen.dt2018.url.AndroidUtil;
import kr.or.welrafen.dt2018.url.LogUtil;
import kr.or.welrafen.dt2018.util.SsoProxyService;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the checkbox listener, the click listener, the focus listener and the
 * loader callback, so its handlers pick their work by view id or loader id.
 */
public class LoginActivity
		extends FragmentActivity
		implements CompoundButton.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<ContentItem>, View.OnClickListener, View.OnFocusChangeListener {
	
	public static final String TAG = "LoginActivity";
	/**
	 * These two modes double as loader ids, so a mode, its loader and its preference flag always
	 * match; onLoadFinished turns the loader id back into a mode.
	 */
	public static final int LOGIN_MODE_NORMAL = 1;
	public static final int LOGIN_MODE_SOCIAL = 2;
	public EditText idInput;
	public EditText passwordInput;
	public CheckBox saveIdCheckBox;
	public CheckBox autoLoginCheckBox;
	public Button idClearButton;
	public Button passwordClearButton;
	public RelativeLayout loginBoxLayout;
	public LinearLayout loginTitleLayout;
	public ScrollView scrollView;
	/**
	 * When this is false and auto-login is checked, restoreSavedLogin hides the form and signs in
	 * at once. onLoadFinished dismisses the progress dialog itself only while this is true.
	 */
	public boolean loginUiPending;
	public TextView versionText;
	/**
	 * Used as the LengthFilter limit on the password field, so typing or pasting past 16
	 * characters is cut off at input time.
	 */
	public final int maxPasswordLength = 16;
	/**
	 * While true, handleLoginResult ignores the result code and shows the network-unavailable
	 * dialog with a local-login choice; startLocalLogin sets it back to false.
	 */
	public boolean offlineMode = false;
	
	/**
	 * Shows a non-cancelable message whose button is wired to RetryClickListener. The button
	 * background depends on whether the dialog's negative button is hidden: with only one button
	 * it gets the single blue style, otherwise the left-side style.
	 */
	private void showAlert(String msg) {
		ViewerAlertDialog managerAlertDialog = new ViewerAlertDialog(this, null);
		managerAlertDialog.setMessage(msg);
		managerAlertDialog.setCancelable(false);
		RetryClickListener retryClickListener = new RetryClickListener(this);
		Button btn;
		int id;
		ViewerAlertDialog.getPositiveButton(managerAlertDialog).setVisibility(View.VISIBLE);
		if (ViewerAlertDialog.getNegativeButton(managerAlertDialog).getVisibility() == View.GONE) {
			btn = ViewerAlertDialog.getPositiveButton(managerAlertDialog);
			id = R.drawable.bt_popup_bottom_blue;
		} else {
			btn = StringUtils.getStyledButton(managerAlertDialog, R.drawable.bt_popup_bottom_right, managerAlertDialog);
			id = R.drawable.bt_popup_bottom_left;
		}
		StringUtils.applyButtonAndShow(btn, id, managerAlertDialog, retryClickListener);
	}
	
	/**
	 * Checks the ID before the password, so only the first empty field is reported and focus moves
	 * to it. When both are filled it hides the keyboard for both fields, shows the progress dialog
	 * and starts the normal loader. The progress dialog is dismissed later by handleLoginResult or
	 * checkSessionAndEnter.
	 */
	private void validateAndLogin() {
		ViewerAlertDialog managerAlertDialog;
		Button btn;
		int id;
		if (TextUtils.isEmpty(idInput.getText())) {
			managerAlertDialog = new ViewerAlertDialog(this, null);
			managerAlertDialog.setMessage(getString(R.string.view_alert_empty_id));
			ViewerAlertDialog.getPositiveButton(managerAlertDialog).setVisibility(View.VISIBLE);
			if (ViewerAlertDialog.getNegativeButton(managerAlertDialog).getVisibility() == View.GONE) {
				btn = ViewerAlertDialog.getPositiveButton(managerAlertDialog);
				id = R.drawable.bt_popup_bottom_blue;
			} else {
				btn = StringUtils.getStyledButton(managerAlertDialog, R.drawable.bt_popup_bottom_right, managerAlertDialog);
				id = R.drawable.bt_popup_bottom_left;
			}
			// A null listener means the button only closes the dialog.
			StringUtils.applyButtonAndShow(btn, id, managerAlertDialog, null);
			idInput.requestFocus();
			return;
		} else if (TextUtils.isEmpty(passwordInput.getText())) {
			managerAlertDialog = new ViewerAlertDialog(this, null);
			managerAlertDialog.setMessage(getString(R.string.view_alert_empty_password));
			ViewerAlertDialog.getPositiveButton(managerAlertDialog).setVisibility(View.VISIBLE);
			if (ViewerAlertDialog.getNegativeButton(managerAlertDialog).getVisibility() == View.GONE) {
				btn = ViewerAlertDialog.getPositiveButton(managerAlertDialog);
				id = R.drawable.bt_popup_bottom_blue;
			} else {
				btn = StringUtils.getStyledButton(managerAlertDialog, R.drawable.bt_popup_bottom_right, managerAlertDialog);
				id = R.drawable.bt_popup_bottom_left;
			}
			StringUtils.applyButtonAndShow(btn, id, managerAlertDialog, null);
			passwordInput.requestFocus();
			return;
		} else {
			// The keyboard is hidden for both fields because either one may hold focus when login
			// is tapped.
			AndroidUtil.hideKeyboard(this, idInput);
			AndroidUtil.hideKeyboard(this, passwordInput);
			ViewerProgressDialog.showProgress(this, -1, getString(R.string.view_progress_message_login));
			startLoaderLogin();
			return;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.logDebugTagged(TAG, "onPause");
		// Pairs with onResume, so this shared flag is true only while this screen is in the
		// foreground.
		app.sso.crypto.ActivityGround.isActivityVisible = false;
	}
	
	public LoginActivity() {
	}
	
	// Accessors used by the listener classes of this package.
	public static void validateAndLogin(LoginActivity activity) {
		activity.validateAndLogin();
	}
	
	public static void saveLoginSettings(LoginActivity activity, int loginMode) {
		activity.saveLoginSettings(loginMode);
	}
	
	public static void restoreSavedLogin(LoginActivity activity, AppManager manager) {
		activity.restoreSavedLogin(manager);
	}
	
	public static void checkPasswordAgeAndProceed(LoginActivity activity, ContentItem contentItem, int loginMode) {
		activity.checkPasswordAgeAndProceed(contentItem, loginMode);
	}
	
	/**
	 * Returns the value it sets so a caller can assign and test in one expression;
	 * setLoginUiPending works the same way.
	 */
	public static boolean setOfflineMode(LoginActivity activity, boolean offlineMode) {
		activity.offlineMode = offlineMode;
		return offlineMode;
	}
	
	public static EditText getIdInput(LoginActivity activity) {
		return activity.idInput;
	}
	
	public static boolean setLoginUiPending(LoginActivity activity, boolean loginUiPending) {
		activity.loginUiPending = loginUiPending;
		return loginUiPending;
	}
	
	public static void openFindAccountPage(LoginActivity activity) {
		activity.openFindAccountPage();
	}
	
	public static void openUserCombinePage(LoginActivity activity) {
		activity.openUserCombinePage();
	}
	
	public static void checkSessionAndEnter(LoginActivity activity) {
		activity.checkSessionAndEnter();
	}
	
	public static EditText getPasswordInput(LoginActivity activity) {
		return activity.passwordInput;
	}
	
	public static void startLocalLogin(LoginActivity activity) {
		activity.startLocalLogin();
	}
	
	public static RelativeLayout getLoginBoxLayout(LoginActivity activity) {
		return activity.loginBoxLayout;
	}
	
	public static LinearLayout getLoginTitleLayout(LoginActivity activity) {
		return activity.loginTitleLayout;
	}
	
	public static ScrollView getScrollView(LoginActivity activity) {
		return activity.scrollView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.logDebugTagged(TAG, "onResume");
		app.sso.crypto.ActivityGround.isActivityVisible = true;
		// A normal sign-in still running when the screen comes back is cancelled and started
		// again. startLoaderLogin rebuilds it from the current field text, not from the bundle the
		// earlier loader got.
		if (getSupportLoaderManager().hasRunningLoaders() && getSupportLoaderManager().getLoader(LOGIN_MODE_NORMAL) != null) {
			getSupportLoaderManager().getLoader(LOGIN_MODE_NORMAL).cancelLoad();
			startLoaderLogin();
		}
	}
	
	/**
	 * Saves the two checkbox states and whether this was a social login, then commits.
	 * saveUserInfo makes no commit of its own, and checkPasswordAgeAndProceed calls this method
	 * right after it. The app manager is also marked not initialized, and this activity is
	 * registered with SessionManager as the foreground activity.
	 */
	private void saveLoginSettings(int loginMode) {
		AppManager manager = AppManager.requireInstance();
		AppPreferences preferences = manager.getPreferences();
		preferences.putBoolean("SmartEduViewer:Pref:SaveId", saveIdCheckBox.isChecked());
		preferences.putBoolean("SmartEduViewer:Pref:AutoLogin", autoLoginCheckBox.isChecked());
		if (LOGIN_MODE_SOCIAL == loginMode) {
			preferences.putBoolean("SmartEduViewer:Pref:IsSocialLogin", true);
		} else {
			preferences.putBoolean("SmartEduViewer:Pref:IsSocialLogin", false);
		}
		preferences.commit();
		manager.setInitialized(false);
		SessionManager.getInstance(this).setForegroundActivity(LoginActivity.class, true);
	}
	
	/**
	 * Fills the form from preferences, then decides between auto-login and showing the form. A
	 * stored value that fails to decrypt is only logged, and its field stays empty.
	 */
	private void restoreSavedLogin(AppManager manager) {
		AppPreferences preferences = manager.getPreferences();
		if (preferences.getBoolean("SmartEduViewer:Pref:SaveId", false)) {
			saveIdCheckBox.setChecked(true);
			String savedUserId = preferences.getString("SmartEduViewer:Pref:UserId", "");
			try {
				LogUtil.logDebugTagged("LoginActivity", savedUserId);
				savedUserId = SsoManager.decrypt(savedUserId);
				idInput.setText(savedUserId);
				idInput.setSelection(savedUserId.length());
			} catch (Exception e) {
				LogUtil.logInfoTagged("LoginFragment", "onViewCreated(PREF_SAVE_ID) : Exception");
			}
		}
		if (preferences.getBoolean("SmartEduViewer:Pref:AutoLogin", false)) {
			String savedPassword = preferences.getString("SmartEduViewer:Pref:UserPassword", "");
			// Auto-login is offered only when a stored password exists and decrypts; only then is
			// the checkbox ticked.
			if (savedPassword.length() > 0) {
				try {
					savedPassword = SsoManager.decrypt(savedPassword);
					passwordInput.setText(savedPassword);
					autoLoginCheckBox.setChecked(true);
				} catch (Exception e2) {
					LogUtil.logInfoTagged("LoginFragment", "onViewCreated(PREF_AUTO_LOGIN) : Exception");
				}
			}
		}
		// The listener is attached after the checkbox has been restored, so restoring it does not
		// run onCheckedChanged.
		autoLoginCheckBox.setOnCheckedChangeListener(this);
		findViewById(R.id.b_login).setOnClickListener(this);
		findViewById(R.id.b_join).setOnClickListener(this);
		try {
			loginBoxLayout = (RelativeLayout) findViewById(R.id.ll_loginbox);
			loginTitleLayout = (LinearLayout) findViewById(R.id.login_title);
			scrollView = (ScrollView) findViewById(R.id.lv_scroll);
			if (loginBoxLayout != null) {
				// Example: auto-login is checked and loginUiPending is false, so the form stays
				// hidden while autoLogin runs. In any other case the form is shown and
				// loginUiPending is cleared.
				if (autoLoginCheckBox.isChecked() && !loginUiPending) {
					loginBoxLayout.setVisibility(View.INVISIBLE);
					if (loginTitleLayout != null) {
						loginTitleLayout.setVisibility(View.INVISIBLE);
					}
					if (scrollView != null) {
						scrollView.setVisibility(View.INVISIBLE);
					}
					autoLogin();
				} else {
					loginBoxLayout.setVisibility(View.VISIBLE);
					if (loginTitleLayout != null) {
						loginTitleLayout.setVisibility(View.VISIBLE);
					}
					if (scrollView != null) {
						scrollView.setVisibility(View.VISIBLE);
					}
					loginUiPending = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Focus goes to the first empty field. The runnable is posted to that field's queue, so it
		// runs after the current layout pass instead of inside this call.
		if (idInput.getText().length() == 0) {
			idInput.requestFocus();
			View view = idInput;
			Runnable idFocusRunnable = new IdFocusRunnable(this);
			view.post(idFocusRunnable);
		} else if (passwordInput.getText().length() == 0) {
			passwordInput.requestFocus();
			View view = passwordInput;
			Runnable passwordFocusRunnable = new PasswordFocusRunnable(this);
			view.post(passwordFocusRunnable);
		}
	}
	
	/**
	 * Reads the stored credentials again and starts the loader for whichever mode was saved.
	 * initLoader reuses a live loader with the same id and ignores the new bundle.
	 */
	private void autoLogin() {
		AppManager manager = AppManager.getInstance(this);
		AppPreferences preferences = manager.getPreferences();
		if (preferences.getBoolean("SmartEduViewer:Pref:AutoLogin", false)) {
			LogUtil.logDebugTagged("LoginActivity", "auto login!");
			String savedUserId = preferences.getString("SmartEduViewer:Pref:UserId", "");
			String savedPassword = preferences.getString("SmartEduViewer:Pref:UserPassword", "");
			try {
				// Both the ID and the password are decrypted even for a social login, so a stored
				// value that fails to decrypt stops either path.
				String userId = SsoManager.decrypt(savedUserId);
				String userPassword = SsoManager.decrypt(savedPassword);
				Bundle bundle = new Bundle();
				String webToken;
				if (preferences.getBoolean("SmartEduViewer:Pref:IsSocialLogin", false)) {
					String savedSocialDomain = preferences.getString("SmartEduViewer:Pref:SocialDomain", "");
					String savedWebToken = preferences.getString("SmartEduViewer:Pref:WebToken", "");
					String socialDomain = SsoManager.decrypt(savedSocialDomain);
					webToken = SsoManager.decrypt(savedWebToken);
					bundle.putString(LoginLoader.KEY_SOCIAL_DOMAIN, socialDomain);
					bundle.putString(LoginLoader.KEY_SOCIAL_WEB_TOKEN, webToken);
					getSupportLoaderManager().initLoader(LOGIN_MODE_SOCIAL, bundle, this);
				} else {
					bundle.putString(LoginLoader.KEY_ID, userId);
					bundle.putString(LoginLoader.KEY_PASSWORD, userPassword);
					getSupportLoaderManager().initLoader(LOGIN_MODE_NORMAL, bundle, this);
				}
				// The progress dialog is shown only after the loader was set up, so a decrypt
				// failure never leaves it on screen.
				ViewerProgressDialog.showProgress(this, -1, getString(R.string.view_progress_message_login));
			} catch (Exception e) {
				Log.e("LoginFragment2", "auto login : Exception ");
				// On failure the hidden form is shown again so the user can sign in by hand.
				loginBoxLayout.setVisibility(View.VISIBLE);
				if (loginTitleLayout != null) {
					loginTitleLayout.setVisibility(View.VISIBLE);
				}
				if (scrollView != null) {
					scrollView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Compares the stored last-password-change time with now. Elapsed milliseconds divided by 1000
	 * give seconds, and 15552000 seconds is 180 days. For example, 200 days gives 17280000
	 * seconds, which is more than the limit, so the user is asked to change the password.
	 * Otherwise the login is saved and the session is checked at once.
	 */
	private void checkPasswordAgeAndProceed(ContentItem contentItem, int loginMode) {
		String lastPwdChangeDate = SsoManager.getInstance(this).getUserInfo("lastpwdchange_date");
		if (lastPwdChangeDate != null && lastPwdChangeDate.length() > 0
				&& DateUtil.elapsedMillisSince(lastPwdChangeDate, "yyyy-MM-dd HH:mm:ss.S") / 1000 > 15552000) {
			ViewerAlertDialog.Builder builder = new ViewerAlertDialog.Builder(this);
			builder.setTitle(getString(R.string.alert_message_title_lastLogonDate));
			builder.setMessage(getString(R.string.alert_message_lastLogonDate));
			builder.setCancelable(false);
			// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so both buttons are 240 dp wide in pixels for
			// this screen's density.
			int dpToPixel = (int) TypedValue.applyDimension(1, 240.0f, getResources().getDisplayMetrics());
			String string = getString(R.string.alert_button_text_next_time);
			// The "next time" button gets the content item and the mode, so that listener can
			// finish the login the same way the else branch does.
			LoginDialogListener t0 = new LoginDialogListener(this, contentItem, loginMode);
			builder.setNegativeButton(string, dpToPixel, t0);
			string = getString(R.string.alert_button_text_re_password);
			ChangePwdClickListener t = new ChangePwdClickListener(this);
			builder.setPositiveButton(string, dpToPixel, t);
			builder.build().show();
		} else {
			saveUserInfo(contentItem, loginMode);
			saveLoginSettings(loginMode);
			checkSessionAndEnter();
		}
	}
	
	/**
	 * The checks run in a fixed order: a missing session, then a missing device ID (both server
	 * codes), then a time-sync app error, then a missing live token. The first match is shown with
	 * showAlert. Only when all pass does the screen leave for MainActivity, without dismissing the
	 * progress dialog, because this activity finishes.
	 */
	private void checkSessionAndEnter() {
		SessionManager.getInstance(this).onForeground();
		String errorCode = SsoManager.getInstance(this).getServerErrorCode();
		String appErrorCode = SsoManager.getInstance(this).getAppErrorCode();
		if (String.valueOf(ServerErrorCode.NoExistUserIDSessionValue).equals(errorCode)) {
			showAlert(getString(R.string.text_no_session_message));
		} else if (String.valueOf(ServerErrorCode.NoExistDeviceID).equals(errorCode)) {
			showAlert(getString(R.string.text_no_device_id_message));
		} else if (String.valueOf(AppErrorCode.TimeSyncError).equals(appErrorCode)) {
			showAlert(getString(R.string.view_alert_not_compare_time));
		} else if (SsoManager.getInstance(this).getLiveToken() == null) {
			showAlert(getString(R.string.text_fail_get_user_token));
		} else {
			goToMain();
			return;
		}
		// Reached only after an alert, so the progress dialog started for login does not stay over
		// it.
		ViewerProgressDialog.dismissProgress();
	}
	
	private void openFindAccountPage() {
		// The URL resource is a format string filled with the host, then passed through
		// ServerUrls.get before it is opened in an outside viewer.
		Uri uri = Uri.parse(kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_find_account), new Object[] { "st.portal.example" })));
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(uri);
		startActivity(intent);
	}
	
	private void openUserCombinePage() {
		Uri uri = Uri.parse(kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_user_combine), new Object[] { "st.portal.example" })));
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(uri);
		startActivity(intent);
	}
	
	/**
	 * Runs once permissions are settled. It records the app version, resets the app manager's
	 * server book list and service notice, sets up the SSO manager and proxy, then fetches the
	 * remote config. A package lookup failure leaves the version empty instead of stopping.
	 */
	private void initVersionAndConfig() {
		String versionName;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "";
		}
		AppManager manager = AppManager.getInstance(this);
		manager.initialize();
		manager.setAppVersion(versionName);
		versionText = (TextView) findViewById(R.id.tv_setting_version);
		versionText.setText("앱버전 : " + versionName);
		manager.setServerBooks(null);
		manager.setServiceNotice(false, null, null);
		SsoManager.getInstance(this);
		SsoProxyService.init();
		// The result of the config download goes to the LoginInitTask, which acts as the
		// ConfigCallback.
		new ConfigLoadTask(this, new LoginInitTask(this, this, manager)).execute(new String[0]);
	}
	
	/**
	 * Binds the form and its listeners and applies input filters. The login box, the title and the
	 * scroll view start hidden; only restoreSavedLogin, autoLogin or handleLoginResult make them
	 * visible again.
	 */
	private void initViews() {
		idInput = (EditText) findViewById(R.id.et_id);
		passwordInput = (EditText) findViewById(R.id.et_pwd);
		passwordInput.setOnKeyListener(new LoginKeyListener(this));
		idClearButton = (Button) findViewById(R.id.bt_id_clear);
		idClearButton.setOnClickListener(new ClearTextListener(this));
		passwordClearButton = (Button) findViewById(R.id.bt_pw_clear);
		passwordClearButton.setOnClickListener(new PasswordClearListener(this));
		saveIdCheckBox = (CheckBox) findViewById(R.id.cb_save_id);
		autoLoginCheckBox = (CheckBox) findViewById(R.id.cb_auto_login);
		CredentialFilter credentialFilter = new CredentialFilter(this);
		idInput.setFilters(new InputFilter[] { credentialFilter });
		// The ID field gets only the shared credential filter. The password field also gets the
		// length filter, so its limit holds for pasted text too.
		passwordInput.setFilters(new InputFilter[] { credentialFilter, new InputFilter.LengthFilter(maxPasswordLength) });
		try {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ll_loginbox);
			if (relativeLayout != null) {
				relativeLayout.setVisibility(View.INVISIBLE);
			}
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.login_title);
			if (linearLayout != null) {
				linearLayout.setVisibility(View.INVISIBLE);
			}
			// Of the three hidden views, only the scroll view is stored in a field here;
			// restoreSavedLogin assigns the other two later.
			scrollView = (ScrollView) findViewById(R.id.lv_scroll);
			if (scrollView != null) {
				scrollView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String info = getString(R.string.text_dialog_dtp_login_info2);
		((TextView) findViewById(R.id.tv_info2)).setText(info);
		EdunetLinkListener elis = new EdunetLinkListener(this);
		// Text matching the pattern becomes a link, with the given prefix and the transform filter
		// applied to each match.
		Linkify.addLinks((TextView) findViewById(R.id.tv_info2), Pattern.compile("www.portal.example"), "http://www.portal.example", null, elis);
	}
	
	private void openJoinPage() {
		Uri uri = Uri.parse(kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_join_service), new Object[] { "st.portal.example" })));
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(uri);
		startActivity(intent);
	}
	
	private void openCaptchaLogin() {
		try {
			String ssoHost = SSOConfig.getInstance().getProviderDomain();
			String returnUrl = java.net.URLEncoder.encode("dt2018://social_login?returnAPP", "UTF-8");
			String captchaUrl = kr.or.welrafen.dt2018.url.ServerUrls.get("http://" + ssoHost + "/portal/login_captcha.do?" + ("returnURL=" + returnUrl));
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(captchaUrl));
			startActivity(intent);
		} catch (AppException | java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the typed credentials against the device database without the network. Example: a
	 * stored user whose encrypted password matches keeps code 2 and records the login; a mismatch
	 * gives -7. No stored user, a stored user with no password, or an encryption failure gives -6.
	 */
	private void startLocalLogin() {
		offlineMode = false;
		ContentItem contentItem = new ContentItem();
		int resultCode = 2;
		String encrypedId = null;
		String encrypedPassword = null;
		try {
			encrypedId = SsoManager.encrypt(idInput.getText().toString());
			encrypedPassword = SsoManager.encrypt(passwordInput.getText().toString());
		} catch (Exception e) {
			LogUtil.logDebug("error occurs while local login. " + e);
		}
		// A match needs SsoManager.encrypt to turn the same text into the same value it produced
		// when the login was saved.
		if (encrypedId != null && encrypedPassword != null) {
			UserItem userItem = ViewerDatabaseAdapter.getInstance(this).getUser(encrypedId);
			if (userItem != null && userItem.getPassword() != null) {
				if (!encrypedPassword.equals(userItem.getPassword())) {
					resultCode = -7;
				} else {
					ViewerDatabaseAdapter.getInstance(this).saveUserLogin(encrypedId, encrypedPassword, userItem.getName());
				}
				contentItem.setResult(resultCode, "");
				// handleLoginResult turns 2 into opening the main screen, -7 into the
				// wrong-password dialog and -6 into the no-local-info dialog.
				handleLoginResult(contentItem, LOGIN_MODE_NORMAL);
				return;
			}
		}
		contentItem.setResult(-6, "");
		handleLoginResult(contentItem, LOGIN_MODE_NORMAL);
	}
	
	private void startLoaderLogin() {
		Bundle bundle = new Bundle();
		bundle.putString(LoginLoader.KEY_ID, idInput.getText().toString());
		bundle.putString(LoginLoader.KEY_PASSWORD, passwordInput.getText().toString());
		// Destroying first matters because initLoader reuses a live loader with the same id and
		// ignores the new bundle, so newly typed credentials would be lost.
		getSupportLoaderManager().destroyLoader(LOGIN_MODE_NORMAL);
		// The started loader loads at once (LoginLoader.onStartLoading); forcing it again could run two
		// sign-ins at the same time on the one SSO client, and then both failed.
		getSupportLoaderManager().initLoader(LOGIN_MODE_NORMAL, bundle, this);
	}
	
	/**
	 * Reached when storage permission is refused. One button opens the app settings and the other
	 * exits, through their listener classes.
	 */
	private void showPermissionDeniedDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle("디지털교과서 - 권한 요청");
		builder.setMessage("교과서를 설치/실행하기 위해서는 저장소 읽기/쓰기 권한이 필요합니다.");
		AppSettingsClickListener settingsListener = new AppSettingsClickListener(this);
		builder.setPositiveButton("설정", settingsListener);
		LoginExitClickListener exitListener = new LoginExitClickListener(this);
		builder.setNegativeButton("종료", exitListener);
		builder.create().show();
	}
	
	private void goToMain() {
		// No transition animation is played. The screen finishes, so going back from the main
		// screen does not return to it.
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(0, 0);
		finish();
	}
	
	/**
	 * Starts a social sign-in from a returned deep link. A link without a token is ignored; a
	 * missing domain is passed on as null.
	 */
	public void handleDeepLink(Uri uri) {
		String domain = uri.getQueryParameter("domain");
		String token = uri.getQueryParameter("token");
		if (TextUtils.isEmpty(token)) {
			return;
		}
		Bundle args = new Bundle();
		args.putString(LoginLoader.KEY_SOCIAL_DOMAIN, domain);
		args.putString(LoginLoader.KEY_SOCIAL_WEB_TOKEN, token);
		getSupportLoaderManager().destroyLoader(LOGIN_MODE_SOCIAL);
		// The loader loads once the activity is started; forcing it too spent the web token twice.
		getSupportLoaderManager().initLoader(LOGIN_MODE_SOCIAL, args, this);
	}
	
	@Override
	public void onLoaderReset(Loader<ContentItem> loader) {
	}
	
	/**
	 * Unknown loader ids are dropped. For the two known ids, the loader id becomes the login mode
	 * passed to handleLoginResult.
	 */
	@Override
	public void onLoadFinished(Loader<ContentItem> loader, ContentItem contentItem) {
		int loaderId = loader.getId();
		int loginMode = LOGIN_MODE_NORMAL;
		switch (loaderId) {
			case LOGIN_MODE_NORMAL:
				// When loginUiPending is false, the progress dialog stays open; handleLoginResult
				// dismisses it on failure.
				if (loginUiPending) {
					ViewerProgressDialog.dismissProgress();
				}
				break;
			case LOGIN_MODE_SOCIAL:
				if (loginUiPending) {
					ViewerProgressDialog.dismissProgress();
				}
				loginMode = LOGIN_MODE_SOCIAL;
				break;
			default:
				return;
		}
		handleLoginResult(contentItem, loginMode);
	}
	
	/**
	 * Stores the signed-in account in preferences and in the device database, marks the user as
	 * updated and clears the app manager's server book list. The stored ID and password are later
	 * passed to SsoManager.decrypt by restoreSavedLogin and autoLogin, so they must be stored in
	 * the form it reads.
	 */
	public void saveUserInfo(ContentItem contentItem, int loginMode) {
		SsoManager ssoManager = SsoManager.getInstance(this);
		AppManager manager = AppManager.getInstance(this);
		ViewerDatabaseAdapter adapter = ViewerDatabaseAdapter.getInstance(this);
		adapter.open();
		manager.setServerBooks(null);
		AppPreferences preferences = manager.getPreferences();
		preferences.putBoolean("SmartEduViewer:Pref:IsUserUpdated", true);
		LogUtil.logInfo(new StringBuilder().append("Save Success Login Info] name-").append(contentItem.getName()).append(", ex_grade-").append(ssoManager.getUserInfo("ex_grade")).append(", ex_schname-").append(ssoManager.getUserInfo("ex_schname")).append(", ex_type-").append(ssoManager.getUserInfo("ex_type")).toString());
		// The social domain and token are kept only for a social login that returned both, so a
		// missing value leaves the earlier ones in place.
		if (LOGIN_MODE_SOCIAL == loginMode && contentItem.getSocialDomain() != null && contentItem.getWebToken() != null) {
			preferences.putString("SmartEduViewer:Pref:SocialDomain", contentItem.getSocialDomain());
			preferences.putString("SmartEduViewer:Pref:WebToken", contentItem.getWebToken());
		}
		preferences.putString("SmartEduViewer:Pref:UserId", contentItem.getUserId());
		preferences.putString("SmartEduViewer:Pref:UserPassword", contentItem.getUserPassword());
		// A null name leaves the previously saved name unchanged.
		if (contentItem.getName() != null) {
			preferences.putString("SmartEduViewer:Pref:UserName", contentItem.getName());
		}
		adapter.saveUserLogin(contentItem.getUserId(), contentItem.getUserPassword(), contentItem.getName());
	}
	
	/**
	 * The finished loader is destroyed first, so the next attempt starts a fresh one. Any code
	 * other than 1 shows the form again and dismisses the progress dialog. Code 1 keeps both as
	 * they are, because the next steps either leave the screen or show their own alert.
	 */
	private void handleLoginResult(ContentItem contentItem, int loginMode) {
		if (LOGIN_MODE_NORMAL == loginMode) {
			getSupportLoaderManager().destroyLoader(LOGIN_MODE_NORMAL);
		} else if (LOGIN_MODE_SOCIAL == loginMode) {
			getSupportLoaderManager().destroyLoader(LOGIN_MODE_SOCIAL);
		}
		AppManager manager = AppManager.getInstance(this);
		ViewerAlertDialog.Builder builder = null;
		if (contentItem.getResultCode() != 1) {
			loginBoxLayout.setVisibility(View.VISIBLE);
			if (loginTitleLayout != null) {
				loginTitleLayout.setVisibility(View.VISIBLE);
			}
			if (scrollView != null) {
				scrollView.setVisibility(View.VISIBLE);
			}
			ViewerProgressDialog.dismissProgress();
		}
		// While offlineMode is set, the result code is not looked at, so even a success code only
		// shows the network dialog.
		if (offlineMode) {
			builder = new ViewerAlertDialog.Builder(this);
			builder.setMessage(getString(R.string.view_alert_network_unavailable));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.view_alert_proceed_local_login), 0, new LoginRetryClickListener(this));
			builder.setNegativeButton(getString(R.string.view_cancel), 0, new LoginShowViewsClickListener(this));
		} else {
			String buttonText;
			int buttonWidth;
			switch (contentItem.getResultCode()) {
				// -13 opens the captcha login and builds no dialog.
				case -13:
					openCaptchaLogin();
					break;
				case -11:
					builder = new ViewerAlertDialog.Builder(this);
					builder.setTitle(getString(R.string.alert_message_title_long_time_locked));
					builder.setMessage(getString(R.string.alert_message_long_time_locked));
					builder.setCancelable(false);
					buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240.0f, getResources().getDisplayMetrics());
					buttonText = getString(R.string.alert_button_text_next_time);
					builder.setNegativeButton(buttonText, buttonWidth, new LoginPasswordListener(this, contentItem, loginMode));
					buttonText = getString(R.string.alert_button_text_re_password);
					builder.setPositiveButton(buttonText, buttonWidth, new PasswordChangeListener(this));
					break;
				case -10:
					builder = new ViewerAlertDialog.Builder(this);
					builder.setTitle(getString(R.string.alert_message_title_re_agreement));
					builder.setMessage(getString(R.string.alert_message_re_agreement));
					builder.setCancelable(false);
					buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240.0f, getResources().getDisplayMetrics());
					buttonText = getString(R.string.alert_button_text_next_time);
					builder.setNegativeButton(buttonText, buttonWidth, new LoginSelectListener(this, contentItem, loginMode));
					buttonText = getString(R.string.alert_button_text_re_agreement);
					builder.setPositiveButton(buttonText, buttonWidth, new LoginAgreementListener(this));
					break;
				case -9:
					builder = new ViewerAlertDialog.Builder(this);
					builder.setTitle(getString(R.string.view_alert_user_combine_title));
					builder.setMessage(getString(R.string.view_alert_error_login_user_not_combined));
					builder.setCancelable(false);
					builder.setPositiveButton(getString(R.string.view_alert_go_combine_site), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240.0f, getResources().getDisplayMetrics()), new LoginGradeListener(this));
					break;
				case -8:
					builder = new ViewerAlertDialog.Builder(this);
					builder.setMessage(getString(R.string.view_alert_app_exit));
					builder.setCancelable(false);
					builder.setNegativeButton(null);
					builder.setPositiveButton(new LoginFinishListener(this));
					break;
				// -7 from local login and -3 share the wrong-password dialog, which has a find
				// ID/password button.
				case -7:
				case -3:
					builder = new ViewerAlertDialog.Builder(this);
					builder.setMessage(getString(R.string.view_alert_wrong_password));
					builder.setCancelable(false);
					builder.setPositiveButton(null);
					builder.setNegativeButton(getString(R.string.view_find_id_pw), 0, new LoginCheckClickListener(this));
					break;
				case -6:
					builder = new ViewerAlertDialog.Builder(this);
					builder.setMessage(getString(R.string.view_alert_error_local_login_without_info));
					builder.setCancelable(false);
					builder.setPositiveButton("확인", 0, new LoginEmptyListener(this));
					break;
				case -5:
					builder = new ViewerAlertDialog.Builder(this);
					builder.setMessage(getString(R.string.view_alert_network_unavailable));
					builder.setCancelable(false);
					builder.setPositiveButton(getString(R.string.view_alert_proceed_local_login), 0, new LoginRetryListener(this));
					builder.setNegativeButton(getString(R.string.view_cancel), 0, new LoginVisibilityListener(this));
					break;
				case -4:
				// -4 and -1 show the general error together with the item's error message.
				case -1:
					builder = new ViewerAlertDialog.Builder(this);
					builder.setMessage(getString(R.string.view_alert_error_login));
					builder.setErrorCode(contentItem.getErrorMessage());
					builder.setCancelable(false);
					builder.setPositiveButton(new LoginVisibilityListener2(this));
					break;
				case -2:
					builder = new ViewerAlertDialog.Builder(this);
					builder.setMessage(getString(R.string.view_alert_wrong_id));
					builder.setCancelable(false);
					builder.setPositiveButton(null);
					builder.setNegativeButton(getString(R.string.view_find_id_pw), 0, new LoginReloadClickListener(this));
					break;
				// Only code 1 continues into the password-age check and session check.
				case 1:
					checkPasswordAgeAndProceed(contentItem, loginMode);
					break;
				// 2 comes from startLocalLogin. It saves only the checkbox states, so the social
				// flag and the session registration done by saveLoginSettings are not written.
				case 2:
					manager.setInitialized(true);
					AppPreferences preferences = manager.getPreferences();
					preferences.putBoolean("SmartEduViewer:Pref:SaveId", saveIdCheckBox.isChecked());
					preferences.putBoolean("SmartEduViewer:Pref:AutoLogin", autoLoginCheckBox.isChecked());
					manager.getPreferences().commit();
					manager.setInitialized(true);
					goToMain();
					break;
				// Unknown codes show no dialog, but the form was already made visible above.
				default:
					break;
			}
		}
		if (builder != null) {
			builder.build().show();
		}
	}
	
	/**
	 * Handles only request 0 and checks only the two storage permissions; audio and camera are not
	 * checked on this path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode != 0) {
			return;
		}
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle("디지털교과서 - 권한 요청");
			builder.setMessage("권한이 설정되지 않았습니다. 교과서를 종료합니다.");
			LoginCloseClickListener closeListener = new LoginCloseClickListener(this);
			builder.setPositiveButton("종료", closeListener);
			builder.create().show();
		} else {
			initVersionAndConfig();
		}
	}
	
	/**
	 * Checking auto-login also checks save-ID, because auto-login reads the saved ID. Unchecking
	 * auto-login leaves save-ID as it is.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (button.getId() == R.id.cb_auto_login && isChecked) {
			saveIdCheckBox.setChecked(true);
		}
	}
	
	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.b_join:
				openJoinPage();
				break;
			case R.id.b_login:
				validateAndLogin();
				break;
		}
		
	}
	
	/**
	 * The views are set up before the permission check, so the form exists but stays hidden while
	 * the request is open. If any of the four permissions is missing, setup waits for
	 * onRequestPermissionsResult.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dtp_activity_login);
		initViews();
		try {
			if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
					|| android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
					|| android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED
					|| android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
				// The rationale toast depends only on the write-storage permission, even though
				// four are requested.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
					Toast.makeText(this, "교과서를 설치/실행하기 위해서는 저장소 읽기/쓰기 권한이 필요합니다.", Toast.LENGTH_SHORT).show();
				}
				ActivityCompat.requestPermissions(this, new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA" }, 51);
				return;
			}
			initVersionAndConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each mode reads its own bundle keys, which must match those written by startLoaderLogin,
	 * autoLogin or handleDeepLink. An unknown id returns null.
	 */
	@Override
	public Loader<ContentItem> onCreateLoader(int id, Bundle bundle) {
		switch (id) {
			case LOGIN_MODE_NORMAL:
				return new LoginLoader(this, bundle.getString(LoginLoader.KEY_ID), bundle.getString(LoginLoader.KEY_PASSWORD));
			case LOGIN_MODE_SOCIAL:
				return new LoginLoader(this, bundle.getString(LoginLoader.KEY_SOCIAL_DOMAIN), bundle.getString(LoginLoader.KEY_SOCIAL_WEB_TOKEN), true);
			default:
				return null;
		}
	}
	
	/**
	 * Clears the whole field each time it gains focus. The view must be an EditText, or the cast
	 * fails.
	 */
	@Override public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			((EditText) view).setText("");
		}
	}
	
	@Override public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri data = intent.getData();
		// Only dt2018-scheme links start a social sign-in. Clearing the data keeps a later read of
		// this same Intent from handling the token again.
		if (data != null && "dt2018".equals(intent.getScheme())) {
			handleDeepLink(data);
			intent.setData(null);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 51 matches the request in onCreate. Only indexes 0 and 1 are checked, the read and write
		// storage results in request order, so refusing audio or camera still lets setup go on.
		if (requestCode == 51) {
			if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				initVersionAndConfig();
			} else {
				showPermissionDeniedDialog();
			}
		}
	}
	
	/**
	 * Downloads the remote config on a background thread and reports the notice window, the
	 * off-mode flag and the message to its ConfigCallback on the main thread.
	 */
	private class ConfigLoadTask extends AsyncTask<String, String, String> {
		public Context context;
		public ConfigCallback callback;
		/**
		 * The URL is built when the task is created, from ServerUrls.INFO and a fixed path.
		 */
		public final String configUrl = kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.INFO + "/js/dt_config_new.json");
		
		public ConfigLoadTask(Context context, ConfigCallback callback) {
			this.context = context;
			this.callback = callback;
		}
		
		@Override public void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Reads the whole response, one line at a time, each followed by a newline. A bad URL or
		 * an I/O failure is logged and leaves the result empty, and onPostExecute turns that into
		 * the fallback callback.
		 */
		@Override
		public String doInBackground(String... params) {
			BufferedReader reader = null;
			HttpURLConnection connection = null;
			String result = "";
			try {
				connection = (HttpURLConnection) new URL(configUrl).openConnection();
				connection.connect();
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
				}
				result = buffer.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The connection is closed and the reader is released even if reading stopped
				// partway.
				if (connection != null) {
					connection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}
		
		/**
		 * Needs the keys isOffMode, startTime, endTime and noticeMsg. A missing key or unparseable
		 * JSON, including the empty string, gives onConfigReceived(false, false, ""). isOff is
		 * true only for the exact value "Y".
		 */
		@Override public void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				JSONObject jsonObject = new JSONObject(s);
				boolean isOff = "Y".equals(jsonObject.getString("isOffMode"));
				String startTimeStr = jsonObject.getString("startTime");
				String endTimeStr = jsonObject.getString("endTime");
				Time startTime = new Time();
				Time endTime = new Time();
				Time currentTime = new Time();
				currentTime.setToNow();
				if (startTimeStr != null && startTimeStr.length() > 0) {
					int year = 0;
					int month = 0;
					int day = 0;
					int hour = 0;
					int minute = 0;
					// Expects "YYYY-MM-DD HH:mm". Parts that do not split as expected stay 0,
					// while a part that is not a number raises NumberFormatException and the
					// fallback callback runs.
					String[] parts = startTimeStr.split(" ");
					if (parts.length == 2) {
						String[] dateParts = parts[0].split("-");
						if (dateParts.length == 3) {
							year = Integer.parseInt(dateParts[0]);
							// Time counts months from 0, so "03" becomes 2.
							month = Integer.parseInt(dateParts[1]) - 1;
							day = Integer.parseInt(dateParts[2]);
						}
						String[] timeParts = parts[1].split(":");
						if (timeParts.length == 2) {
							hour = Integer.parseInt(timeParts[0]);
							minute = Integer.parseInt(timeParts[1]);
						}
					}
					startTime.set(0, minute, hour, day, month, year);
				}
				if (endTimeStr != null && endTimeStr.length() > 0) {
					int year = 0;
					int month = 0;
					int day = 0;
					int hour = 0;
					int minute = 0;
					String[] parts = endTimeStr.split(" ");
					if (parts.length == 2) {
						String[] dateParts = parts[0].split("-");
						if (dateParts.length == 3) {
							year = Integer.parseInt(dateParts[0]);
							month = Integer.parseInt(dateParts[1]) - 1;
							day = Integer.parseInt(dateParts[2]);
						}
						String[] timeParts = parts[1].split(":");
						if (timeParts.length == 2) {
							hour = Integer.parseInt(timeParts[0]);
							minute = Integer.parseInt(timeParts[1]);
						}
					}
					endTime.set(0, minute, hour, day, month, year);
				}
				// Both ends are strict: a current time equal to the start or the end counts as
				// outside the window.
				boolean isInTimeRange = currentTime.before(endTime) && currentTime.after(startTime);
				String noticeMsg = jsonObject.getString("noticeMsg");
				callback.onConfigReceived(isInTimeRange, isOff, noticeMsg);
			} catch (JSONException e) {
				callback.onConfigReceived(false, false, "");
			} catch (NumberFormatException e) {
				callback.onConfigReceived(false, false, "");
			}
		}
	}
	
	/**
	 * Gets the config result; on any parse failure it receives false, false and an empty message.
	 */
	interface ConfigCallback {
		void onConfigReceived(boolean isInTimeRange, boolean isOff, String noticeMsg);
	}
}
