/*
 * Drives LoginActivity on Robolectric against HTTP endpoints served by the Servers rule. It covers
 * the permission request that hides the sign-in box, validation and error dialogs, and a sign-in
 * that finishes the activity and opens MainActivity on its bookshelf page. It also covers browser
 * links chosen by result code, offline sign-in with the device's last account, and saved or social
 * sign-ins stored encrypted and replayed at the next start. shown and signIn bring the activity to
 * its sign-in box and submit credentials. Results arrive asynchronously, so checks go through
 * MainActivityTest.waitFor.
 */
package kr.or.welrafen.dt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static kr.or.welrafen.dt2018.MainActivityTest.waitFor;
import static kr.or.welrafen.smartedu.vc.Screens.dialogText;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.download.LoginLoader;
import kr.or.welrafen.dt2018.model.ContentItem;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.sso.SsoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.Servers;
import org.junit.Rule;


/** The launcher against the stand-ins: permission gate, service-window config, sign-in and entry to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Granting these four lets shown reach the sign-in box; without them the launcher stops at the
	 * permission request.
	 */
	private static final String[] PERMISSIONS = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA" };
	/**
	 * The rule serves the endpoints this class calls and supplies their base address through
	 * base().
	 */
	@Rule
	public final Servers servers = new Servers();


	@Test
	public void asksForPermissionsBeforeAnything() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// 51 is the request code the activity's permission callback expects, as the next test
		// passes it back.
		assertEquals(51, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Until permissions are handled, the sign-in box stays invisible rather than gone.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_loginbox).getVisibility());
	}

	@Test
	public void anInterruptedPermissionRequestShowsTheDeniedDialog() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty permission and result arrays must still lead to the denied dialog instead of being
		// ignored.
		activity.onRequestPermissionsResult(51, new String[0], new int[0]);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The launcher with its sign-in box shown (permissions granted, service-window config answered). */
	static LoginActivity shown() throws InterruptedException {
		// Permissions are granted before the activity is built, so setup skips the request and
		// waits only for the configuration answer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(waitFor(() -> activity.findViewById(R.id.ll_loginbox).getVisibility() == View.VISIBLE));
		return activity;
	}

	/**
	 * Fills both fields, then clicks sign in; the answer comes back asynchronously, so callers
	 * wait for a dialog or for finishing.
	 */
	static void signIn(LoginActivity activity, String id, String password) {
		((EditText) activity.findViewById(R.id.et_id)).setText(id);
		((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
		activity.findViewById(R.id.b_login).performClick();
	}

	@Test
	public void configThenSignInEntersMain() throws Exception {
		LoginActivity activity = shown();
		// The empty-id message appears at once, with no wait, so this check is made before any
		// answer from the server.
		activity.findViewById(R.id.b_login).performClick();
		assertEquals(activity.getString(R.string.view_alert_empty_id), dialogText());
		ShadowDialog.getLatestDialog().dismiss();

		signIn(activity, "student1", "wrong");
		String wrong = activity.getString(R.string.view_alert_wrong_password);
		assertTrue(waitFor(() -> wrong.equals(dialogText())));
		ShadowDialog.getLatestDialog().dismiss();

		signIn(activity, "student1", "pass1234");
		assertTrue(waitFor(activity::isFinishing));
		// The user name from the server's answer is stored in preferences under this key.
		assertEquals("Kim Minji", AppManager.getInstance(activity).getPreferences().getString("SmartEduViewer:Pref:UserName", ""));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// The captured intent is replayed to build MainActivity with whatever extras LoginActivity
		// set.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The main fragment and its web view are created asynchronously, so each is checked in
		// turn before the URL is read.
		assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("main") != null
				&& main.m_fragmentMain.webview != null && shadowOf(main.m_fragmentMain.webview).getLastLoadedUrl() != null));
		String page = shadowOf(main.m_fragmentMain.webview).getLastLoadedUrl();
		assertTrue(page, page.startsWith("file:///android_asset/www_root/DT2018_MyBookshelf/index.html"));
	}

	/** The sign-in answers code as the loader would hand it back; the dialog's button then opens a page. */
	private static String opened(LoginActivity activity, int code, boolean positive, String title) {
		// A result with only a code stands in for a loader answer, so no request is made.
		ContentItem result = new ContentItem();
		result.setResult(code, "");
		LoginLoader loader = new LoginLoader(activity, "", "");
		loader.registerListener(LoginActivity.LOGIN_MODE_NORMAL, (l, d) -> { });
		activity.onLoadFinished(loader, result);
		// A null title means the code opens the page with no dialog; an empty title still checks
		// the latest dialog and requires its title to be empty.
		if (title != null) {
			ViewerAlertDialog dialog = (ViewerAlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(title, shadowOf(dialog).getTitle().toString());
			(positive ? ViewerAlertDialog.getPositiveButton(dialog) : ViewerAlertDialog.getNegativeButton(dialog)).performClick();
		}
		// Returns the address of the last browser intent started.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void browserLinksOpenOnTheServerSetting() throws Exception {
		LoginActivity activity = shown();
		String base = servers.base();

		// The join button opens its page directly, with no result code.
		activity.findViewById(R.id.b_join).performClick();
		assertEquals(base + "/member/memberJoin", shadowOf(activity).getNextStartedActivity().getDataString());
		// Code -3 shows an untitled dialog whose negative button opens the find-account page.
		assertEquals(base + "/member/findAccount", opened(activity, -3, false, ""));
		// Codes -9, -10 and -11 each show a titled dialog whose positive button opens the matching
		// member page.
		assertEquals(base + "/member/userCombine", opened(activity, -9, true, activity.getString(R.string.view_alert_user_combine_title)));
		assertEquals(base + "/member/reAgreement", opened(activity, -10, true, activity.getString(R.string.alert_message_title_re_agreement)));
		assertEquals(base + "/member/changePassword", opened(activity, -11, true, activity.getString(R.string.alert_message_title_long_time_locked)));
		// Code -13 opens the captcha page at once; only its prefix is checked, since more query
		// text follows.
		String captcha = opened(activity, -13, true, null);
		assertTrue(captcha, captcha.startsWith(base + "/portal/login_captcha.do?returnURL=dt2018"));
	}

	@Test
	public void offlineTheLastSignInOnThisDeviceOpensLocally() throws Exception {
		// A first online sign-in makes student1 the last account used on this device.
		LoginActivity online = shown();
		signIn(online, "student1", "pass1234");
		assertTrue(waitFor(online::isFinishing));

		// Clearing the active network makes the next launcher treat the device as offline.
		shadowOf((ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity activity = shown();
		String offline = activity.getString(R.string.view_alert_network_unavailable);
		// Each attempt is paired with the message expected after the offline notice: an unknown
		// id, then a wrong password for the known id, then the right pair, whose expected text is
		// empty.
		String[][] tries = { { "nobody", "pass1234", activity.getString(R.string.view_alert_error_local_login_without_info) },
				{ "student1", "wrong", activity.getString(R.string.view_alert_wrong_password) }, { "student1", "pass1234", "" } };
		for (String[] attempt : tries) {
			signIn(activity, attempt[0], attempt[1]);
			// Every offline attempt first shows the network-unavailable notice, and its positive
			// button proceeds to the local check.
			assertTrue(waitFor(() -> offline.equals(dialogText())));
			ViewerAlertDialog.getPositiveButton((ViewerAlertDialog) ShadowDialog.getLatestDialog()).performClick();
			assertEquals(attempt[2], dialogText());
		}
		assertTrue(activity.isFinishing());
		// A local sign-in must still initialise AppManager.
		assertTrue("local sign-in", AppManager.getInstance(activity).isInitialized());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSavedSignInIsKeptEncryptedAndSignsInAtTheNextStart() throws Exception {
		LoginActivity first = shown();
		// Checking auto sign-in also checks save-id.
		first.autoLoginCheckBox.setChecked(true);
		assertTrue("auto sign-in saves the id too", first.saveIdCheckBox.isChecked());
		signIn(first, "student1", "pass1234");
		assertTrue(waitFor(first::isFinishing));
		AppPreferences prefs = AppManager.getInstance(first).getPreferences();
		String id = prefs.getString("SmartEduViewer:Pref:UserId", "");
		// Neither stored value may contain the plain text, and the stored id decrypts back to
		// student1.
		assertTrue(id, !id.contains("student1") && !prefs.getString("SmartEduViewer:Pref:UserPassword", "").contains("pass1234"));
		assertEquals("student1", SsoManager.decrypt(id));

		// Clearing the static instance makes the restarted launcher build a new SsoManager rather
		// than reuse the one that signed in.
		SsoManager.instance = null;
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no clicks, the saved credentials alone must finish the new launcher.
		assertTrue(waitFor(next::isFinishing));
		assertEquals("student1", next.idInput.getText().toString());
		// The sign-in box never appears on the automatic path.
		assertEquals(View.INVISIBLE, next.findViewById(R.id.ll_loginbox).getVisibility());
		assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	/** The web token that the sign-in page hands back after a user signs in there. */
	private String webToken(String id, String password) throws Exception {
		// Posts userID and pwd as a form body to the logon endpoint and returns the whole
		// response, read as UTF-8, as the token.
		HttpURLConnection c = (HttpURLConnection) new URL(servers.base() + "/nsso-authweb/logon.do").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("userID=" + id + "&pwd=" + password).getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void theSocialSignInLinkSignsInWithItsWebTokenAndSoAgainAtTheNextStart() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		ActivityController<LoginActivity> launcher = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity activity = launcher.get();
		assertTrue(waitFor(() -> activity.findViewById(R.id.ll_loginbox).getVisibility() == View.VISIBLE));
		// Auto sign-in is checked before the link arrives, so the social sign-in is saved for the
		// next start.
		activity.autoLoginCheckBox.setChecked(true);

		String token = webToken("student1", "pass1234");
		// newIntent delivers the social_login link to the running launcher, as a browser would,
		// with the token in the query.
		launcher.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dt2018://social_login?domain=portal.example&token=" + token)));
		// dialogText is the failure message, so any error dialog appears in the report.
		assertTrue(dialogText(), waitFor(activity::isFinishing));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		AppPreferences prefs = AppManager.getInstance(activity).getPreferences();
		assertTrue(prefs.getBoolean("SmartEduViewer:Pref:IsSocialLogin", false));
		String saved = prefs.getString("SmartEduViewer:Pref:WebToken", "");
		// The stored token must differ from the raw one and decrypt back to it.
		assertTrue(saved, !saved.equals(token));
		assertEquals(token, SsoManager.decrypt(saved));

		SsoManager.instance = null;
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The social flag and the saved token let the restarted launcher sign in with no user
		// action.
		assertTrue(dialogText(), waitFor(next::isFinishing));
		assertEquals(View.INVISIBLE, next.findViewById(R.id.ll_loginbox).getVisibility());
		assertEquals("student1", next.idInput.getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}
}
