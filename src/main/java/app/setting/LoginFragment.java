/*
 * Builds the login screen, refills the id and password fields from encrypted preferences, and
 * turns a login attempt into navigation or an alert. Pressing login checks that both fields are
 * filled. Fixed guest or publisher credentials are accepted on the spot; any other pair goes to
 * UserInfoLoader (id 1), and its Integer code flows through onLoadFinished into handleLoginResult.
 * tryLocalLogin compares against the local user table and feeds the same handler, so local and
 * server logins share one set of result codes. The four view fields are assigned in
 * createContentView, which must run before onViewCreated and before any listener fires.
 */
package app.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.async.UserInfoLoader;
import app.ebook.BaseEBookFragment;
import app.main.MainActivity2;
import app.util.AppUtil;
import app.util.AppLog;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.core.SessionManager;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

/**
 * 로그인 설정 화면을 위한 Fragment.
 */
public class LoginFragment extends BaseEBookFragment
		implements View.OnClickListener, View.OnFocusChangeListener,
		CompoundButton.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<Integer> {
	public EditText idInput;
	public EditText passwordInput;
	public CheckBox saveIdCheckBox;
	public CheckBox autoLoginCheckBox;
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		// Clears any existing user session before the login form is shown, so no earlier user
		// stays logged in while this screen is up.
		getApplicationManager().setUserSession(false, null, null);

		View view = inflater.inflate(R.layout.fragment_login, container, false);
		
		idInput = (EditText) view.findViewById(R.id.edittext_id);
		passwordInput = (EditText) view.findViewById(R.id.edittext_pass);
		saveIdCheckBox = (CheckBox) view.findViewById(R.id.checkbox_save_id);
		autoLoginCheckBox = (CheckBox) view.findViewById(R.id.checkbox_auto_login);
		
		view.findViewById(R.id.button_join_info).setOnClickListener(this);
		
		idInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
		
		// Resizes the left compound drawable of each checkbox to a square of this dimension; the
		// layout must give both checkboxes a left drawable, or index 0 is null.
		int checkboxViewSize = getResources().getDimensionPixelSize(R.dimen.dialog_login_cbx_layout_height);
		Drawable d = saveIdCheckBox.getCompoundDrawables()[0];
		d.setBounds(0, 0, checkboxViewSize, checkboxViewSize);
		saveIdCheckBox.setCompoundDrawables(d, null, null, null);
        
        d = autoLoginCheckBox.getCompoundDrawables()[0];
        d.setBounds(0, 0, checkboxViewSize, checkboxViewSize);
        autoLoginCheckBox.setCompoundDrawables(d, null, null, null);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppPreferences preferences = getApplicationManager().getPreferences();
		
		// The saved id is stored encrypted. If decryption fails, only a log line is written and
		// the id field is left as the layout defines it.
		if (preferences.getBoolean("SmartEduViewer:Pref:SaveId", false)) {
			saveIdCheckBox.setChecked(true);
			String encryptedUserId = getApplicationManager().getPreferences().getString("SmartEduViewer:Pref:UserId", "");
			try {
				String decryptedUserId = SsoManager.decrypt(encryptedUserId);
				idInput.setText(decryptedUserId);
				// Places the cursor after the restored id so typing appends to it.
				idInput.setSelection(decryptedUserId.length());
			} catch (Exception e) {
				Log.e("LoginFragment", "onViewCreated(PREF_SAVE_ID) : Exception");
			}
		}
		
		// Auto-login restores the password only when a non-empty one was stored, and ticks the
		// auto-login box only after decryption succeeds.
		if (preferences.getBoolean("SmartEduViewer:Pref:AutoLogin", false)) {
			String encryptedPassword = preferences.getString("SmartEduViewer:Pref:UserPassword", "");

			if (encryptedPassword.length() > 0) {
				try {
					String decryptedPassword = SsoManager.decrypt(encryptedPassword);
					passwordInput.setText(decryptedPassword);
					autoLoginCheckBox.setChecked(true);
				} catch (Exception e) {
					Log.e("LoginFragment", "onViewCreated(PREF_AUTO_LOGIN) : Exception");
				}
			}
		}
		
		// Registered after the restore above, so ticking the box from preferences does not fire
		// onCheckedChanged.
		autoLoginCheckBox.setOnCheckedChangeListener(this);
		
		// login button action
		view.findViewById(R.id.button_login).setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// If a login loader is still running when the screen returns, the progress dialog is
		// dropped and loader 1 is forced to load again; its result still arrives through
		// onLoadFinished.
		if (getLoaderManager().hasRunningLoaders()) {
			ViewerProgressDialog.dismissProgress();
			if (getLoaderManager().getLoader(1) != null) {
				getLoaderManager().getLoader(1).forceLoad();
			}
		}
	}

	/**
	 * Static wrappers expose the private page openers and tryLocalLogin to any code holding a
	 * LoginFragment reference.
	 */
	public static void openFindAccount(LoginFragment fragment) {
		fragment.openFindAccountPage();
	}

	public static void tryLocalLoginFromStatic(LoginFragment fragment) {
		fragment.tryLocalLogin();
	}

	public static void openUserCombine(LoginFragment fragment) {
		fragment.openUserCombinePage();
	}

	private void openFindAccountPage() {
		final Intent intent = new Intent(Intent.ACTION_VIEW); // Action view for open browser.
		// The resource string is a format template. Its placeholder receives the host string
		// before ServerUrls.get produces the URL opened in the browser.
		intent.setData(Uri.parse(kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_find_account), "sso.example"))));
		startActivity(intent);
	}
	
	private void openUserCombinePage() {
		final Intent intent = new Intent(Intent.ACTION_VIEW); // Action view for open browser.
		intent.setData(Uri.parse(kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_user_combine), "sso.example"))));
		startActivity(intent);
	}
	
	private void openJoinServicePage() {
		final Intent intent = new Intent(Intent.ACTION_VIEW); // Action view for open browser.
		intent.setData(Uri.parse(kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(getString(R.string.url_join_service), "sso.example"))));
		startActivity(intent);
	}
	
	/*
	 * 예외적, 혹은 인터넷 사용 불가 상태일 때 단말에 저장된 정보를 가지고
	 * 로그인을 시도한다.
	 */
	private void tryLocalLogin() {
		// Left null when encryption throws, which routes the attempt to code -6 below.
		String encryptedId = null;
		String encryptedPw = null;
		try {
			encryptedId = SsoManager.encrypt(idInput.getText().toString());
			encryptedPw = SsoManager.encrypt(passwordInput.getText().toString());
		} catch (Exception e) {
			AppLog.logDebug("error occurs while local login. " + e);
		}
		
		if (encryptedId != null && encryptedPw != null) {
			// The lookup key is the encrypted id, so the stored record must have been saved with
			// the same encryption. An example: if the typed password encrypts to a value that
			// differs from the stored one, result becomes -7 and the wrong-password dialog
			// appears.
			UserItem item = getDatabaseAdapter().getUser(encryptedId);
			if (item != null && item.getPassword() != null) {
				// Code 2 marks a local-login success in handleLoginResult, and the login is
				// recorded in the database first.
				int result = 2;
				if (!encryptedPw.equals(item.getPassword())) {
					result = -7;
				}
				else {
					// normally logged in with local data.
					getDatabaseAdapter().saveUserLogin(encryptedId, encryptedPw, item.getName());
				}
				handleLoginResult(result);
			}
			else { // No saved data.
				// No stored user, or a stored user without a password, gives code -6, the
				// local-login error dialog.
				handleLoginResult(-6);
			}
		}
		else {
			handleLoginResult(-6);
		}
	}
	
	private void attemptLogin() {
		// The id is checked before the password, so when both are empty only the empty-id alert is
		// shown.
		boolean emptyId = TextUtils.isEmpty(idInput.getText());
		boolean emptyPassword = TextUtils.isEmpty(passwordInput.getText());
		
		if (emptyId) {
			ViewerAlertDialog dialog = new ViewerAlertDialog(getActivity(), null);
			dialog.setMessage(getString(R.string.view_alert_empty_id));
			ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
			// If the dialog has no visible negative button, the positive button gets the single
			// blue bottom background. Otherwise a right-hand button is created and the left
			// background is used.
			StringUtils.setPopupButtonBackground((ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE
					? ViewerAlertDialog.getPositiveButton(dialog) : StringUtils.createPopupButton(dialog, R.drawable.bt_popup_bottom_right, dialog)),
					(ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE
					? R.drawable.bt_popup_bottom_blue : R.drawable.bt_popup_bottom_left),
					dialog, null);
			
			// Requesting focus also triggers onFocusChange, which clears this field.
			idInput.requestFocus();
		}
		else if (emptyPassword) {
			ViewerAlertDialog dialog = new ViewerAlertDialog(getActivity(), null);
			dialog.setMessage(getString(R.string.view_alert_empty_password));
			ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
			StringUtils.setPopupButtonBackground((ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE
					? ViewerAlertDialog.getPositiveButton(dialog) : StringUtils.createPopupButton(dialog, R.drawable.bt_popup_bottom_right, dialog)),
					(ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE
					? R.drawable.bt_popup_bottom_blue : R.drawable.bt_popup_bottom_left),
					dialog, null);
			
			passwordInput.requestFocus();
		}
		else {
			AppUtil.hideKeyboard(getActivity(), idInput);
	        AppUtil.hideKeyboard(getActivity(), passwordInput);
			
			String userId = idInput.getText().toString();
			String userPw = passwordInput.getText().toString();
			// Because && binds tighter than ||, this matches either the guest id and password
			// pair, or publisher_info typed as both id and password. Both skip the server.
			if (userId.equals(getString(R.string.guest_id))
					&& userPw.equals(getString(R.string.guest_pw))
					|| userId.equals(getString(R.string.publisher_info))
					&& userPw.equals(getString(R.string.publisher_info))) {
				try {
					String encryptedId = SsoManager.encrypt(userId);
					String encryptedPw = SsoManager.encrypt(userPw);
					// Guest credentials are saved encrypted under the name "Guest", and the same
					// encrypted values go into preferences so the save-id and auto-login restore
					// works on the next visit.
					getDatabaseAdapter().saveUserLogin(encryptedId, encryptedPw, "Guest");
					// login success
					AppPreferences preferenceManager = getPreferenceManager();
					preferenceManager.putBoolean2("SmartEduViewer:Pref:SaveId", saveIdCheckBox.isChecked());
					preferenceManager.putBoolean2("SmartEduViewer:Pref:AutoLogin", autoLoginCheckBox.isChecked());
					preferenceManager.putString2("SmartEduViewer:Pref:UserId", encryptedId);
					preferenceManager.putString2("SmartEduViewer:Pref:UserPassword", encryptedPw);
					preferenceManager.putString2("SmartEduViewer:Pref:UserName", "Guest");
					
					// initialized
					getApplicationManager().setInitialized(true);
					
					AppManager.requireInstance().getPreferences().restoreDefaults();
					// 메인화면으로 이동
			        goToMain();
				} catch (Exception e) {
					// An encryption failure is only logged; the user stays on the screen with no
					// alert.
					Log.e("LoginFragment", "doLogin : Exception");
				}
			}
			else {
				// The progress dialog shown here is dismissed in onLoadFinished before the result
				// is handled.
				ViewerProgressDialog.showProgress(getActivity(), -1, getString(R.string.view_progress_message_login));
				startLoginLoader();
			}
        }
	}
	
	private void startLoginLoader() {
		Bundle args = new Bundle();
		args.putString("SmartEduViewer:Key:Id", idInput.getText().toString());
		args.putString("SmartEduViewer:Key:Password", passwordInput.getText().toString());
		
		// initLoader reuses an existing loader with id 1 and ignores the new arguments.
		// handleLoginResult destroys loader 1 for that reason, so the next attempt is built from
		// the current input.
		getLoaderManager().initLoader(1, args, this);
		getLoaderManager().getLoader(1).startLoading();
	}
	
	private void handleLoginResult(int result) {
		// Destroyed for every code, local ones included, so a later startLoginLoader creates a
		// fresh UserInfoLoader.
		getLoaderManager().destroyLoader(1);
		
		ViewerAlertDialog.Builder builder = null;
		
		// Negative codes show an alert. Code 1 is a server-login success and 2 a local-login
		// success. Any other value, for example 0, shows nothing and does not navigate.
		switch (result) {
		case -9:
			builder = new ViewerAlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.view_alert_user_combine_title));
			builder.setMessage(getString(R.string.view_alert_error_login_user_not_combined));
			builder.setCancelable(false);
			// The int argument is 240 dp converted to pixels for the current display.
			builder.setPositiveButton(getString(R.string.view_alert_go_combine_site), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
					getResources().getDisplayMetrics()), new DismissClickListener(LoginFragment.this));
			break;
		case -8:
			builder = new ViewerAlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.view_alert_app_exit));
			builder.setCancelable(false);
			// The exit dialog passes null for the negative listener and puts the finish action on
			// the positive button.
			builder.setNegativeButton((DialogInterface.OnClickListener) null);
			builder.setPositiveButton(new FinishDialogListener(LoginFragment.this));
			break;
		case -7:
			builder = new ViewerAlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.view_alert_wrong_password));
			builder.setCancelable(false);
			builder.setPositiveButton((DialogInterface.OnClickListener) null);
			builder.setNegativeButton(getString(R.string.view_find_id_pw), 0, new RetryDialogListener(LoginFragment.this));
			break;
		case -6:
			builder = new ViewerAlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.view_alert_error_local_login));
			builder.setCancelable(false);
			builder.setNegativeButton((DialogInterface.OnClickListener) null);
			builder.setPositiveButton(getString(R.string.view_find_id_pw), 0, new ResultDialogListener(LoginFragment.this));
			break;
		case -5:
			builder = new ViewerAlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.view_alert_network_unavailable));
			builder.setCancelable(false);
			// When the network is unavailable, the positive button offers local login and the
			// negative button offers a retry.
			builder.setPositiveButton(getString(R.string.view_alert_proceed_local_login), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
					getResources().getDisplayMetrics()), new TertiaryActionListener(LoginFragment.this));
			builder.setNegativeButton(getString(R.string.view_alert_try_again), -1, new CancelClickListener(LoginFragment.this));
			break;
		case -4:
		// Codes -4 and -1 share the general login-error dialog, with the same local-login and
		// retry choices.
		case -1:
			builder = new ViewerAlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.view_alert_error_login));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.view_alert_proceed_local_login), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
					getResources().getDisplayMetrics()), new QuaternaryActionListener(LoginFragment.this));
			builder.setNegativeButton(getString(R.string.view_alert_try_again), -1, new EmptyDialogClickListener(LoginFragment.this));
			break;
		case -3:
			builder = new ViewerAlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.view_alert_wrong_password));
			builder.setCancelable(false);
			builder.setPositiveButton((DialogInterface.OnClickListener) null);
			// Codes -3 and -7 show the same wrong-password message, but their find-id/password
			// buttons use different listeners.
			builder.setNegativeButton(getString(R.string.view_find_id_pw), 0, new SecondaryActionListener(LoginFragment.this));
			break;
		case -2:
			builder = new ViewerAlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.view_alert_wrong_id));
			builder.setCancelable(false);
			builder.setPositiveButton((DialogInterface.OnClickListener) null);
			builder.setNegativeButton(getString(R.string.view_find_id_pw), 0, new PrimaryActionListener(LoginFragment.this));
			break;
		case 1:
			AppPreferences preferenceManager = getPreferenceManager();
			preferenceManager.putBoolean2("SmartEduViewer:Pref:SaveId", saveIdCheckBox.isChecked());
			preferenceManager.putBoolean2("SmartEduViewer:Pref:AutoLogin", autoLoginCheckBox.isChecked());

			AppManager.requireInstance().getPreferences().restoreDefaults();

			// initialized
			getApplicationManager().setInitialized(false);

			// 메인화면으로 이동
	        goToMain();
	        
	        // The session is extended only for a server login; a local login in case 2 does not
	        // extend it.
	        SessionManager.getOrCreate(getActivity()).extendSession();
			break;
		case 2:
			getApplicationManager().setInitialized(true);

			AppPreferences prefs = getPreferenceManager();
			prefs.putBoolean2("SmartEduViewer:Pref:SaveId", saveIdCheckBox.isChecked());
			prefs.putBoolean2("SmartEduViewer:Pref:AutoLogin", autoLoginCheckBox.isChecked());
			AppManager.requireInstance().getPreferences().restoreDefaults();
			getApplicationManager().setInitialized(true);
		    // 메인화면으로 이동
		    goToMain();
			break;
		}
		
		if (builder != null) {
			builder.build().show();
		}
	}
	
	// 메인화면으로 이동
    private void goToMain() {
    	// Opens the database adapter before MainActivity2 starts.
    	getDatabaseAdapter().open();
    	
    	Intent mainIntent = new Intent(getActivity(), MainActivity2.class);
		// CLEAR_TOP makes an existing MainActivity2 in the task come to the front and removes the
		// activities above it.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
		
		getActivity().finish();
		// Android applies overridePendingTransition only when it is called right after
		// startActivity or finish, so this call must stay after both.
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
	
	/** 회원가입 화면 */
	private void showJoinInfoFragment() {
		idInput.clearFocus();
		passwordInput.clearFocus();
		
		AppUtil.hideKeyboard(getActivity(), idInput);
        AppUtil.hideKeyboard(getActivity(), passwordInput);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // An existing join-info fragment found by its tag is reused; otherwise a new
        // ImageViewerFragment is created. In both cases it receives the title argument.
        Fragment fragment = getFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_joininfo));
        if (fragment == null) {
        	fragment = new ImageViewerFragment();
        }

        Bundle args = new Bundle();
        args.putString("SmartEduViewer:Key:Title", getString(R.string.view_join_info));

        fragment.setArguments(args);

        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Added over the whole content area with a back-stack entry, so Back removes it with the
        // reverse fade.
        transaction.addToBackStack(null);
        transaction.add(android.R.id.content, fragment, getString(R.string.tag_fragment_joininfo));
        transaction.commit();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edittext_id:
			if (hasFocus) {
				// Gaining focus erases the field, which also removes an id or password restored in
				// onViewCreated.
				idInput.setText("");
			}
			break;
		case R.id.edittext_pass:
			if (hasFocus) {
				passwordInput.setText("");
			}
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox_auto_login:
			// Ticking auto-login forces save-id on, but unticking it leaves save-id as it is.
			if (isChecked) {
				// auto login check 및 save ID check
				saveIdCheckBox.setChecked(true);
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login:
			attemptLogin();
			break;
		case R.id.button_join_info:
			// The join button opens the join page in an external browser.
			openJoinServicePage();
			break;
		}
	}

	@Override
	public Loader<Integer> onCreateLoader(int id, Bundle args) {
		switch (id) {
		// The id and password come from the bundle built in startLoginLoader; any other loader id
		// gets null.
		case 1:
			return new UserInfoLoader(getActivity(),
					args.getString("SmartEduViewer:Key:Id"),
					args.getString("SmartEduViewer:Key:Password"));
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Integer> loader, Integer data) {
		// The result Integer is unboxed into handleLoginResult after the login progress dialog is
		// removed.
		if (loader.getId() == 1) {
			ViewerProgressDialog.dismissProgress();
			handleLoginResult(data);
		}
	}

	/**
	 * Nothing keeps a reference to the loader's data, so there is nothing to release on reset.
	 */
	@Override
	public void onLoaderReset(Loader<Integer> loader) {
	}
}
