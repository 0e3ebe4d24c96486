package kr.or.welrafen.dt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ServerUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The library page's requests, sent through WebFragment2.onRequest as the page sends them, answered to its callback. */
@RunWith(RobolectricTestRunner.class)
public class WebFragment2Test {

	private StandIns servers;
	private WebFragment2 page;

	@Before
	public void signIn() throws Exception {
		servers = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
		System.setProperty(ServerUrls.PROPERTY, servers.base());
		SSOConfig.instance = null;
		SsoManager.instance = null;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> login.findViewById(R.id.ll_loginbox).getVisibility() == View.VISIBLE);
		((EditText) login.findViewById(R.id.et_id)).setText("student1");
		((EditText) login.findViewById(R.id.et_pwd)).setText("pass1234");
		login.findViewById(R.id.b_login).performClick();
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor(() -> main.m_fragmentMain != null && main.m_fragmentMain.webview != null);
		page = main.m_fragmentMain;
	}

	@After
	public void stop() {
		System.clearProperty(ServerUrls.PROPERTY);
		servers.stop();
		SSOConfig.instance = null;
		SsoManager.instance = null;
	}

	private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return done.getAsBoolean();
	}

	/** Sends one request and returns what the page's callback is given. */
	private String ask(String api, String parameters) throws Exception {
		String cb = "cb" + System.nanoTime();
		page.onRequest(new JSONObject().put("apiName", api).put("callBack", cb)
				.put("parameters", parameters == null ? new JSONObject() : new JSONObject(parameters)));
		String prefix = "javascript:" + cb + "('";
		waitFor(() -> String.valueOf(shadowOf(page.webview).getLastLoadedUrl()).startsWith(prefix));
		String url = String.valueOf(shadowOf(page.webview).getLastLoadedUrl());
		if (!url.startsWith(prefix)) return null;
		return URLDecoder.decode(URLDecoder.decode(url.substring(prefix.length(), url.length() - 2), "UTF-8"), "UTF-8");
	}

	@Test
	public void configurationUserInfoAndStoreLists() throws Exception {
		JSONObject config = new JSONObject(ask("configuration", null)).getJSONObject("response");
		assertEquals("no", config.getString("offline"));
		assertEquals("yes", config.getString("showHelp"));
		assertEquals("no", new JSONObject(ask("configuration", null)).getJSONObject("response").getString("showHelp"));

		JSONObject menu = new JSONObject(ask("getSliderMenuInfo", null)).getJSONObject("response");
		assertEquals("Kim Minji", menu.getJSONObject("userInfo").getString("name"));
		assertEquals(2, menu.getJSONArray("noticeList").length());

		assertEquals(2, new JSONObject(ask("getStoreFullBookList", null)).getJSONObject("response").getJSONArray("bookItem").length());
		JSONObject sub = new JSONObject(ask("getStoreSubBookList", "{fullBookId:'DT-MATH-3-1',contentsSeq:'1001'}")).getJSONObject("response");
		assertEquals("DT-MATH-3-1-02", sub.getJSONArray("epubItem").getJSONObject(2).getString("subBookId"));
		assertEquals("no", sub.getJSONArray("epubItem").getJSONObject(2).getString("isDownload"));
		assertEquals(2, new JSONObject(ask("getFaqList", null)).getJSONObject("response").getJSONArray("faqList").length());
		assertEquals("Worksheets", new JSONObject(ask("getlearningMaterialsList", "{serialNumber:'DT-MATH-3-1'}")).getJSONObject("response")
				.getJSONArray("bookItem").getJSONObject(0).getString("categoryName"));
		JSONObject sheets = new JSONObject(ask("getlearningMaterialsListDetail", "{fullBookId:'DT-MATH-3-1',contentsSeq:'1'}")).getJSONObject("response");
		assertEquals("Counting worksheet no", sheets.getJSONArray("epubItem").getJSONObject(0).getString("title") + " "
				+ sheets.getJSONArray("epubItem").getJSONObject(0).getString("isDownload"));
	}

	@Test
	public void progressAndCommunityRequests() throws Exception {
		assertEquals(0, new JSONObject(ask("getBookProgress", null)).getJSONObject("response")
				.getJSONObject("BookProgress").getJSONArray("epubItem").length());
		assertEquals("{\"response\":\"\"}", ask("resetBookProgress", null));
		assertTrue(ask("getWedorangMyClassList", null).contains("\"classId\":\"C301\""));
		assertTrue(ask("getWedorangShareDataFolderList", "{classId:'C301',areaCode:''}").contains("\"folderName\":\"Worksheets\""));
		assertEquals("{\"error\":\"사용중인 외장메모리가 없습니다.\"}", ask("moveStorageContentsList", "{bookIdList:[]}"));
	}
}
