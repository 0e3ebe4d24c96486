/*
 * Exercises the session that sign-in leaves behind in two static singletons,
 * SessionManager.instance and SsoManager.instance. Each test reads them after
 * MainActivityTest.signInAndEnter has driven LoginActivity and built MainActivity. Timed work is
 * forced either by advancing the main looper's clock or by running a task directly on the test
 * thread. Work on background threads is awaited with waitFor. The @After hook stops the
 * auto-logout timer so that it does not carry over into the next test.
 */
package kr.or.welrafen.dt2018;

import static kr.or.welrafen.smartedu.vc.Screens.dialogText;
import static kr.or.welrafen.dt2018.MainActivityTest.signInAndEnter;
import static kr.or.welrafen.dt2018.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.or.welrafen.dt2018.core.SessionManager;
import kr.or.welrafen.dt2018.download.FileDownloadTask;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.sso.AutoLogoutTask;
import kr.or.welrafen.dt2018.sso.SsoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.Servers;
import org.junit.Rule;


/** The signed-in session in MainActivity: the keep-alive, the auto logout after two idle hours, and a single file handed over for import. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySessionTest {
	@Rule
	public final Servers servers = new Servers();

	@After
	public void stop() {
		// The null check covers a test that failed before any sign-in. Stopping the timer that
		// sign-in starts (sso.timer is non-null right after signInAndEnter) keeps one test's idle
		// check out of the next test.
		if (SsoManager.instance != null) SsoManager.instance.stopAutoLogout();
	}

	@Test
	public void theSessionIsKeptAliveEveryTenMinutesUntilTheServerEndsIt() throws Exception {
		signInAndEnter();
		SessionManager session = SessionManager.instance;
		// The test treats a queued message with what 1 on the session handler as the pending
		// keep-alive.
		assertTrue(session.handler.hasMessages(1));
		// Advancing the clock ten minutes runs that message. Finding it queued again shows that
		// each run schedules the next one.
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertTrue(session.handler.hasMessages(1));
		// Ending the session on the SSO client makes the next run find no session, so it stops
		// rescheduling itself.
		SsoManager.instance.client.logoff();
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertFalse(session.handler.hasMessages(1));
	}

	@Test
	public void afterTwoIdleHoursTheSessionExpiresAndLogoutReturnsToTheLauncher() throws Exception {
		MainActivity main = signInAndEnter();
		SsoManager sso = SsoManager.instance;
		assertTrue(sso.timer != null);
		// Moving the last activity back by LOGOUT_TIMEOUT_MS plus one second puts it just past the
		// limit without any real waiting.
		SsoManager.getLastActivity(sso).setTime(System.currentTimeMillis() - SsoManager.LOGOUT_TIMEOUT_MS - 1000);
		// Running the task directly on the test thread replaces waiting for the timer to fire it.
		new AutoLogoutTask(sso, new AutoLogoutListener(main)).run();
		String message = main.getString(R.string.view_dialog_message_session_expired);
		// The expiry dialog is shown through the main looper, so its text is polled rather than
		// read at once.
		assertTrue(waitFor(() -> message.equals(dialogText())));
		ViewerAlertDialog dialog = (ViewerAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.view_dialog_title_session_expired), shadowOf(dialog).getTitle().toString());
		assertTrue(sso.timer == null);

		// Confirming the dialog starts LoginActivity and finishes MainActivity. It also leaves
		// checkLogonStatus reporting no session.
		ViewerAlertDialog.getPositiveButton(dialog).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(sso.checkLogonStatus(false));
	}

	@Test
	public void aDownloadedSharedPdfIsImportedOnceTheLibraryPageHasLoaded() throws Exception {
		MainActivity main = signInAndEnter();
		List<String> saved = new ArrayList<>();
		// Only the single-file callback records a path, and the test waits on that list.
		FileDownloadTask download = new FileDownloadTask(main, new FileDownloadTask.FileDownloadCallback() {
			public void onFileDownloaded(String fileName, String filePath, String uuid) { }
			public void onDownloadSingleFile(String fileName, String filePath, String uuid) { saved.add(filePath); }
		});
		// Running on the thread pool keeps the download off the test thread, which polls for its
		// result.
		download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "pdf", "files/share/C301/fractions.pdf", "fractions.pdf", "yes", null);
		assertTrue(waitFor(() -> !saved.isEmpty()));

		// The current library fragment is kept so that the wait below can tell when it has been
		// replaced.
		WebFragment2 library = main.m_fragmentMain;
		main.onDownloadSingleFile("fractions.pdf", saved.get(0), "pdf:uuid:frac1");
		assertTrue(waitFor(() -> main.m_fragmentMain != library && main.m_fragmentMain.webview != null && shadowOf(main.m_fragmentMain.webview).getLastLoadedUrl() != null));
		WebView page = main.m_fragmentMain.webview;
		// Robolectric's WebView loads nothing, so onPageFinished is called by hand. The page
		// finishing its load is what lets the handed-over file be imported.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		String done = main.getString(R.string.view_alert_install_complete);
		// The current dialog text is the failure message, so a failure shows what appeared
		// instead.
		assertTrue(dialogText(), waitFor(() -> done.equals(dialogText())));
		assertTrue(BookFileManager.getInstance().hasBook("pdf:uuid:frac1"));
	}
}
