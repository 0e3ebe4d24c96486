/*
 * Tests MainActivity's entry and also holds the static helpers that the other test classes import.
 * waitFor polls while draining the main looper. signIn drives LoginActivity and returns the intent
 * it started. enter builds MainActivity from that intent and waits until the fragment tagged main
 * is added. Splitting signIn from enter lets a test change system properties after signing in but
 * before MainActivity starts. Server-side effects are checked as files under servers.store.
 */
package kr.or.welrafen.dt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.Set;
import java.util.function.BooleanSupplier;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.DateUtil;
import kr.or.welrafen.dt2018.url.ServerUrls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import kr.or.welrafen.smartedu.vc.Screens;
import standin.Servers;
import org.junit.Rule;
import android.os.Looper;


/** MainActivity after the sign-in, against the stand-ins: server probe, option menu, activity log, clock check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public final Servers servers = new Servers();

	@After
	public void stop() {
		if (SsoManager.instance != null) SsoManager.instance.stopAutoLogout();
	}

	/**
	 * Polls at most 2400 times with 25 ms sleeps, roughly a minute plus looper time. Each round
	 * drains the main looper so that callbacks posted from background threads can run. It returns
	 * the final check instead of failing, so each caller chooses whether to assert.
	 */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return done.getAsBoolean();
	}

	/** Signs in as the launcher does; the intent it starts MainActivity with. */
	static Intent signIn() throws Exception {
		LoginActivity login = LoginActivityTest.shown();
		LoginActivityTest.signIn(login, "student1", "pass1234");
		// The dialog text is the failure message, showing what the login screen said if it never
		// finished.
		assertTrue(Screens.dialogText(), waitFor(login::isFinishing));
		return shadowOf(login).getNextStartedActivity();
	}

	static MainActivity enter(Intent intent) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The fragment tagged main appearing is what marks entry as done.
		assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("main") != null));
		return main;
	}

	static MainActivity signInAndEnter() throws Exception {
		return enter(signIn());
	}

	@Test
	public void withoutAnAnswerFromTheServerTheLibraryOpensOffline() throws Exception {
		Intent intent = signIn();
		// Binding port 0 takes a free port, and closing it at once leaves a port that refuses
		// connections. MainActivity's server probe then gets no answer, although the sign-in
		// before it has already succeeded.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
		}
		MainActivity main = enter(intent);
		assertEquals("서버의 응답이 없습니다.\n오프라인 로그인 모드로 전환합니다.", Screens.dialogText());
		// isInitialized being true marks the local sign-in; the next test reads false as online.
		assertTrue(AppManager.getInstance(main).isInitialized());
	}

	@Test
	public void entryProbesTheServerLoadsTheOptionMenuAndSendsTheLoginLog() throws Exception {
		MainActivity main = signInAndEnter();
		assertFalse("online, not the local sign-in", AppManager.getInstance(main).isInitialized());
		File logs = new File(servers.store, "users/student1/userActivityLogs.json");
		assertTrue(waitFor(logs::exists));
		// The uploaded log must carry the action code DT000003.
		assertTrue(new String(Files.readAllBytes(logs.toPath())).contains("DT000003"));
		AppPreferences prefs = AppManager.getInstance(main).getPreferences();
		// The option menu is polled in preferences until the saved set equals NOTE and DRAWING.
		// The null default keeps the comparison false while nothing is saved.
		assertTrue(waitFor(() -> Set.of(ViewerConstants.NOTE, ViewerConstants.DRAWING)
				.equals(prefs.getStringSet("SmartEduViewer:Pref:EasyMenuItemList", null))));
	}

	@Test
	public void aDeviceClockHoursOffOrALostSessionAsksToSignInAgain() throws Exception {
		MainActivity main = signInAndEnter();
		RequestTask.DTextRequest request = new RequestTask.DTextRequest("CDT", "/dtp/api/compareTime");
		// The regex replaces the first run of digits, the year in this format, with 2001. The
		// device date sent is then years away from the server's clock.
		request.putParam("deviceDate", DateUtil.formatKstNow("yyyy-MM-dd HH:mm:ss").replaceFirst("^(\\d+)", "2001"));
		new RequestTask(main, request, new TimeCompareCallback(main)).execute();
		String message = main.getString(R.string.view_alert_not_compare_time);
		assertTrue(waitFor(() -> message.equals(Screens.dialogText())));

		// Once the client's session has ended, the same request gets the lost-session answer,
		// whose button leads back to LoginActivity.
		SsoManager.instance.client.logoff();
		new RequestTask(main, request, new TimeCompareCallback(main)).execute();
		String lost = main.getString(R.string.text_no_device_id_message);
		assertTrue(waitFor(() -> lost.equals(Screens.dialogText())));
		ViewerAlertDialog.getPositiveButton((ViewerAlertDialog) ShadowDialog.getLatestDialog()).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

}
