package kr.or.welrafen.dt2018.io.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ServerUrls;
import standin.StandIns;

/** The DText messages, sent by a signed-in user at the stand-in content server, read its replies. */
@RunWith(RobolectricTestRunner.class)
public class DTextMsgTest {

	private StandIns servers;

	@Before
	public void signIn() throws Exception {
		servers = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
		System.setProperty(ServerUrls.PROPERTY, servers.base());
		SSOConfig.instance = null;
		SsoManager.instance = null;
		Context ctx = RuntimeEnvironment.getApplication();
		AppManager.getInstance(ctx);
		assertTrue(SsoManager.getInstance(ctx).doLogin("student1", "pass1234"));
	}

	@After
	public void stop() {
		System.clearProperty(ServerUrls.PROPERTY);
		servers.stop();
	}

	@Test
	public void storeListsGiveBooksAndTheirDownloads() throws Exception {
		DTextMsgServerFullBookList full = new DTextMsgServerFullBookList("student1");
		assertTrue(full.send().isSuccess);
		assertEquals(2, new JSONObject(full.getData()).getJSONArray("contentList").length());

		DTextMsgServerSubBookList sub = new DTextMsgServerSubBookList("DT-SCI-4-1", "1002");
		assertTrue(sub.send().isSuccess);
		JSONArray items = new JSONObject(sub.getData()).getJSONArray("epubItem");
		assertEquals(3, items.length());
		assertTrue(items.getJSONObject(0).getBoolean("isCommon"));
		assertTrue(items.getJSONObject(2).getString("downloadUrl").endsWith("/books/DT-SCI-4-1/section02.zip"));
	}

	@Test
	public void userInfoIsTheSignedInUsers() throws Exception {
		DTextMsgR2 msg = new DTextMsgR2(new RequestTask.DTextRequest("SUI", "/dtp/api/userInfo"));
		assertTrue(msg.send().isSuccess);
		assertEquals("Kim Minji", new JSONObject(msg.getData()).getString("name"));
	}

	@Test
	public void userFileGoesUpAndComesBack() throws Exception {
		File dir = Files.createTempDirectory("user").toFile();
		Files.write(new File(dir, "memo.txt").toPath(), "page 3 memo".getBytes("UTF-8"));
		DTextMsgUserFileUpload up = new DTextMsgUserFileUpload("DT-SCI-4-1-01", "anno/memo.txt", "START", "a1", "20180301",
				dir.getPath() + "/", "memo.txt", null);
		assertTrue(up.send().isSuccess);

		File back = Files.createTempDirectory("back").toFile();
		DTextMsgUserFileDownload down = new DTextMsgUserFileDownload("DT-SCI-4-1-01", "anno/memo.txt", back.getPath(), "memo.txt", null);
		assertTrue(down.send().isSuccess);
		assertArrayEquals("page 3 memo".getBytes("UTF-8"), Files.readAllBytes(new File(back, "memo.txt").toPath()));
	}
}
