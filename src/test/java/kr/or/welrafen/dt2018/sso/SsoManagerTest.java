/*
 * Checks the sign-in path that starts from a web token. A token is fetched from the test server
 * and handed to UserInfoLoader or SsoManager; the login data saved in the app preferences is then
 * read back and deciphered. One test creates the client while storage permission is denied and
 * grants it afterwards. Another runs session checks on three threads at once and counts any
 * failure.
 */
package kr.or.welrafen.dt2018.sso;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import app.async.UserInfoLoader;
import app.sso.crypto.ActivityGround;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

/** The social sign-in (web token) through SsoManager at the sign-in stand-in, and the TripleDES-enciphered login it saves. */
@RunWith(RobolectricTestRunner.class)
public class SsoManagerTest {
	/**
	 * As a JUnit rule it wraps each test, and its base() gives the root URL that every request
	 * here goes to.
	 */
	@Rule
	public final Servers servers = new Servers();
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		// Storage is granted before each test; the second test revokes it again before it creates
		// its client.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Posts the account id and password as query parameters to the logon path. It returns the
	 * first whitespace-separated word of the reply body, which the tests use as the web token.
	 */
	String webToken() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(servers.base() + "/nsso-authweb/logon.do?userID=student1&pwd=pass1234").openConnection();
		c.setRequestMethod("POST");
		return new Scanner(c.getInputStream()).next();
	}

	@Test
	public void socialSignInSavesTheLoginEnciphered() throws Exception {
		// A fresh loader given an unknown token must report RESULT_ERROR, and a second loader
		// given a real token must then report RESULT_SUCCESS.
		assertEquals(UserInfoLoader.RESULT_ERROR, new UserInfoLoader(app, "portal.example", "no-such-token", true).loadInBackground().intValue());
		String token = webToken();
		assertEquals(UserInfoLoader.RESULT_SUCCESS, new UserInfoLoader(app, "portal.example", token, true).loadInBackground().intValue());
		AppPreferences prefs = AppManager.getInstance(app).getPreferences();
		String id = prefs.getString("SmartEduViewer:Pref:UserId", "");
		// The saved id must be lowercase hex in whole groups of 16 digits, that is, one or more
		// 8-byte cipher blocks, and it must decipher back to the plain id.
		assertTrue(id.matches("([0-9a-f]{16})+"));
		assertEquals("student1", SsoManager.decrypt(id));
		assertEquals(token, SsoManager.decrypt(prefs.getString("SmartEduViewer:Pref:WebToken", "")));
		assertEquals("Kim Minji", prefs.getString("SmartEduViewer:Pref:UserName", ""));
		// decrypt returns text that is not hex unchanged instead of throwing.
		assertEquals("not-hex", SsoManager.decrypt("not-hex"));
	}

	/** The client made before storage was granted (first start) still takes the social sign-in. */
	@Test
	public void socialSignInAfterStorageIsGrantedPasses() throws Exception {
		// Storage is denied while the singleton is created and granted only afterwards, so
		// validateCredential must still succeed on a client built without storage.
		shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SsoManager sso = SsoManager.getInstance(app);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(sso.validateCredential("portal.example", webToken()));
	}

	/** Requests check the session on several threads at once (the library page's lists, the startup's menu request): each check passes and leaves a token to send. */
	@Test
	public void sessionChecksAtOnceAllPass() throws Exception {
		// A signed-in session is set up first, and the static visible-activity flag is set to true
		// before any check starts.
		Servers.signIn(app);
		ActivityGround.isActivityVisible = true;
		SsoManager sso = SsoManager.getInstance(app);
		AtomicInteger failed = new AtomicInteger();
		// Each of the three threads runs 60 checks, 180 in all. A check counts as failed if
		// checkLogonStatus returns false or no auth token is present afterwards, and the counter
		// is atomic because all three threads add to it.
		Runnable checks = () -> {
			for (int i = 0; i < 60; i++) {
				if (!sso.checkLogonStatus(false) || sso.getAuthToken() == null) failed.incrementAndGet();
			}
		};
		Thread[] threads = {new Thread(checks), new Thread(checks), new Thread(checks)};
		for (Thread t : threads) t.start();
		// Joining every thread before the assertion ensures that all 180 checks have been counted.
		for (Thread t : threads) t.join();
		assertEquals(0, failed.get());
	}
}
