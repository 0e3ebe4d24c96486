package kr.or.welrafen.smartedu.vc.io.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ServerUrls;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;
import standin.StandIns;

/** The older messages: a book section download that resumes, and the XML class list. */
@RunWith(RobolectricTestRunner.class)
public class VcMessagesTest {

	private StandIns servers;

	@Before
	public void signIn() throws Exception {
		servers = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
		System.setProperty(ServerUrls.PROPERTY, servers.base());
		SSOConfig.instance = null;
		SsoManager.instance = null;
		Context ctx = RuntimeEnvironment.getApplication();
		UserItem user = new UserItem();
		user.setUserId(SsoManager.encrypt("student1"));
		AppManager.getInstance(ctx).setUserSession(true, user, null);
		assertTrue(SsoManager.getInstance(ctx).doLogin("student1", "pass1234"));
	}

	@After
	public void stop() {
		System.clearProperty(ServerUrls.PROPERTY);
		servers.stop();
	}

	@Test
	public void sectionDownloadResumesWhereItStopped() throws Exception {
		byte[] whole = Files.readAllBytes(new File("stubs/server/data/files/books/DT-MATH-3-1/section02.zip").toPath());
		File target = new File(Files.createTempDirectory("dl").toFile(), "section02.zip");
		Files.write(target.toPath(), Arrays.copyOf(whole, 100));

		DTextMsgBookDownload msg = new DTextMsgBookDownload("20180301", servers.base() + "/files/books/DT-MATH-3-1/section02.zip",
				target.getPath(), null);
		assertTrue(msg.send().isSuccess);
		assertArrayEquals(whole, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void classListNamesTheUsersClass() {
		CmntMsgClassList msg = new CmntMsgClassList();
		assertTrue(msg.send().isSuccess);
		assertEquals("Class 3-1", msg.getData().getClassList().get(0).groupName);
	}

	@Test
	public void noticesAreRead() {
		DTextMsgNoticeList msg = new DTextMsgNoticeList();
		assertTrue(msg.send().isSuccess);
		assertEquals("Service check on Saturday", msg.getDTextNoticeList().noticeItem.get(0).title);
	}

	@Test
	public void updateCheckOffersTheNewerVersion() {
		DTextMsgUpdateCheck msg = new DTextMsgUpdateCheck("2.0.9");
		assertTrue(msg.send().isSuccess);
		assertEquals("2.1.0", msg.getData().getVersionNumber());
		assertTrue(msg.getData().getDownloadURL().endsWith("/app/viewer-2.1.0.apk"));
	}

	@Test
	public void edunetRecommendGivesTheBooksPage() {
		DTextMsgEdunetRecommData msg = new DTextMsgEdunetRecommData("DT-SCI-4-1");
		assertTrue(msg.send().isSuccess);
		assertEquals(servers.base() + "/redu/recommend.html?contents_id=DT-SCI-4-1", msg.getData().getHtml_url());
	}

	private static AnnotationSyncUnit unit(String type, String id, String modified) {
		String xml = "<AnnotationList xmlns=\"http://rensalor.com/ebook/annotation/1.0/\" bookType=\"epub\" targetBookId=\"B1\">"
				+ "<AnnotationGroup type=\"" + type + "\"><Annotation annotationId=\"" + id + "\" modified=\"" + modified + "\"/>"
				+ "</AnnotationGroup></AnnotationList>";
		return AnnotationSyncUnit.parse(RuntimeEnvironment.getApplication(), "student1", new java.io.ByteArrayInputStream(xml.getBytes()));
	}

	@Test
	public void userDataSyncMergesTwoDevices() {
		Context ctx = RuntimeEnvironment.getApplication();
		DTextMsgUserDataSync first = new DTextMsgUserDataSync(ctx, "B1", unit("memo", "a1", "2018-03-01T00:00:00Z"));
		assertTrue(first.send().isSuccess);
		DTextMsgUserDataSync second = new DTextMsgUserDataSync(ctx, "B1", unit("highlight", "a2", "2018-03-02T00:00:00Z"));
		assertTrue(second.send().isSuccess);
		assertEquals(2, second.getData().annoList.annotationGroups.size());
	}
}
