package kr.or.welrafen.dt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** The launcher against the stand-ins: permission gate, service-window config, sign-in and entry to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String[] PERMISSIONS = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA" };
	private StandIns servers;

	@Before
	public void start() throws Exception {
		servers = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
		System.setProperty(ServerUrls.PROPERTY, servers.base());
		SSOConfig.instance = null;
		SsoManager.instance = null;
	}

	@After
	public void stop() {
		System.clearProperty(ServerUrls.PROPERTY);
		servers.stop();
		SSOConfig.instance = null;
		SsoManager.instance = null;
	}

	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return done.getAsBoolean();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.textview_message)).getText().toString();
	}

	@Test
	public void asksForPermissionsBeforeAnything() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(51, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_loginbox).getVisibility());
	}

	@Test
	public void configThenSignInEntersMain() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(waitFor(() -> activity.findViewById(R.id.ll_loginbox).getVisibility() == View.VISIBLE));

		activity.findViewById(R.id.b_login).performClick();
		assertEquals(activity.getString(R.string.view_alert_empty_id), dialogText());
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) activity.findViewById(R.id.et_id)).setText("student1");
		((EditText) activity.findViewById(R.id.et_pwd)).setText("wrong");
		activity.findViewById(R.id.b_login).performClick();
		String wrong = activity.getString(R.string.view_alert_wrong_password);
		assertTrue(waitFor(() -> wrong.equals(dialogText())));
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) activity.findViewById(R.id.et_pwd)).setText("pass1234");
		activity.findViewById(R.id.b_login).performClick();
		assertTrue(waitFor(activity::isFinishing));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("main") != null
				&& main.m_fragmentMain.webview != null && shadowOf(main.m_fragmentMain.webview).getLastLoadedUrl() != null));
		String page = shadowOf(main.m_fragmentMain.webview).getLastLoadedUrl();
		assertTrue(page, page.startsWith("file:///android_asset/www_root/DT2018_MyBookshelf/index.html"));
	}
}
