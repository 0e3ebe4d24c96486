/*
 * Drives AppLaunchUtil with a bare Activity built by Robolectric, and reads the intents it starts
 * through the activity's shadow. One test signs in through LoginLoader. It then checks that five
 * site openers each send the browser to the sign-in hand-off URL, carrying the encoded return URL
 * and the current app token. Another test covers launching an app by package, with fallback to a
 * store page or a web address, and opening a PDF by content URI once a viewer is registered. The
 * last test checks that a failed download leaves no file behind.
 */
package kr.or.welrafen.dt2018.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import kr.or.welrafen.dt2018.download.LoginLoader;
import kr.or.welrafen.dt2018.sso.SsoManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

/** Other sites open through the sign-in hand-off on the server setting; other apps by package, store or file viewer. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Supplies the base URL that the sign-in and site URLs are checked against.
	 */
	@Rule
	public final Servers servers = new Servers();

	@Before
	public void start() throws Exception {
		// Storage is granted because the file tests write under external storage. The activity is
		// built after that, and setup() brings it to the resumed state.
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Set anew in start() for each test, so started intents from one test never reach another.
	 */
	private Activity activity;

	/** The most recently started. */
	private Intent next() {
		// Each call consumes one intent, so repeated calls walk backwards from the last intent
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void sitesOpenSignedInThroughTheSsoHandOffOnTheSetting() throws Exception {
		// Signing in first stores the app token that every hand-off URL must carry.
		assertEquals(LoginLoader.RESULT_SUCCESS, new LoginLoader(app, "student1", "pass1234").loadInBackground().getCode());
		String base = servers.base();
		// The token is read after sign-in, so it matches the one the openers will embed.
		String token = SsoManager.getInstance(app).getAuthToken();
		AppLaunchUtil.openRangViewer(activity);
		AppLaunchUtil.openClsViewer(activity);
		AppLaunchUtil.openOnSchoolViewer(activity);
		AppLaunchUtil.openWebdtViewer(activity);
		AppLaunchUtil.openStViewer(activity);
		// next() returns the latest intent first, so the first expected site belongs to
		// openStViewer, the last opener called. The other four return to the bare base URL.
		for (String site : new String[] { "/member/chkMemberInfo?in_div=nedu&dt_view=Y", "", "", "", "" }) {
			String url = next().getDataString();
			// Each URL must go to the logon path with the app id. Its returnURL must be UTF-8
			// URL-encoded and be followed directly by the app token and then credType, in that
			// order.
			assertTrue(url, url.startsWith(base + "/nsso-authweb/logon.do?appid=DT2018&ssosite="));
			assertTrue(url, url.contains("&returnURL=" + URLEncoder.encode(base + site, "UTF-8") + "&apptoken=" + token + "&credType=APPTOKEN"));
		}
	}

	@Test
	public void appsLaunchWhenInstalledElseTheirPageOrFileViewerOpens() throws Exception {
		// A known app name that is not installed, with an empty package and address, leads to its
		// store details page.
		AppLaunchUtil.launchOrOpen(activity, "WEDORANG", "", "");
		assertEquals("market://details?id=kr.or.welrafen.smartedu.ec", next().getDataString());
		// For an unknown kind whose package is not installed, the given web address is opened
		// instead.
		AppLaunchUtil.launchOrOpen(activity, "EXT", "org.example.ar", "http://127.0.0.1/ar");
		assertEquals("http://127.0.0.1/ar", next().getDataString());

		ComponentName ar = new ComponentName("org.example.ar", "org.example.ar.Main");
		// Registering a launcher activity for the package makes it count as installed, so the same
		// call now starts that component rather than the address.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(ar);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(ar, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null));
		AppLaunchUtil.launchOrOpen(activity, "EXT", "org.example.ar", "http://127.0.0.1/ar");
		assertEquals(ar, next().getComponent());

		// The file sits in the Download folder of external storage, and its path there reappears
		// in the content URI checked below.
		File pdf = new File(Environment.getExternalStorageDirectory(), "Download/a.pdf");
		pdf.getParentFile().mkdirs();
		Files.write(pdf.toPath(), new byte[] { 1 });
		// With no app able to view PDFs, the call shows a toast with the asserted message and
		// starts nothing.
		AppLaunchUtil.openFileWithViewer(activity, pdf.getPath());
		assertEquals("pdf파일을 확인할 수 있는 앱이 설치되지 않았습니다.", ShadowToast.getTextOfLatestToast());
		ComponentName reader = new ComponentName("org.example.pdf", "org.example.pdf.View");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(reader);
		// The viewer's filter must accept both the content scheme and the PDF MIME type, because
		// the intent carries a content URI rather than a file path.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(reader, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "application/pdf"));
		AppLaunchUtil.openFileWithViewer(activity, pdf.getPath());
		Intent view = next();
		assertEquals("application/pdf", view.getType());
		// The file is shared as a content URI whose path mirrors the file's place under external
		// storage.
		assertEquals("content://kr.or.welrafen.dt2018.provider/external_files/Download/a.pdf", view.getDataString());
	}

	/** A download that fails leaves no empty file that the next try would open as the attachment. */
	@Test
	public void failedDownloadLeavesNoFile() throws Exception {
		// The downloads folder is created first, so a missing file after the call comes from the
		// failed request and not from a missing folder.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		// The server has no such file, so downloadFile must hand back a File that does not exist.
		assertFalse(AppLaunchUtil.downloadFile(servers.base() + "/files/no-such.pdf").exists());
	}

	/**
	 * Builds an activity filter for the shadow package manager. A data type and the content scheme
	 * are added only when a type is given, so launcher filters have no data type.
	 */
	private static IntentFilter filter(String action, String category, String type) throws Exception {
		IntentFilter f = new IntentFilter(action);
		f.addCategory(category);
		if (type != null) {
			f.addDataType(type);
			f.addDataScheme("content");
		}
		return f;
	}
}
