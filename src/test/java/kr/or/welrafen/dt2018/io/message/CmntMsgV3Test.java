package kr.or.welrafen.dt2018.io.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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

/** The community v3 messages make a class folder, put a file in it and read both lists back. */
@RunWith(RobolectricTestRunner.class)
public class CmntMsgV3Test {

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
	public void folderAndFileShowInTheClassLists() throws Exception {
		CmntMsgV3CreateFolder create = new CmntMsgV3CreateFolder("301", "My notes");
		assertTrue(create.send().isSuccess);
		String folder = create.getData().getResult().getFolderSequence();

		File note = new File("stubs/server/data/files/share/C301/class-rules.txt");
		assertTrue(new CmntMsgV3FolderDataUpload("301", folder, "rules.txt", note).send().isSuccess);

		CmntMsgShareFolderList folders = new CmntMsgShareFolderList("301");
		assertTrue(folders.send().isSuccess);
		List<CmntMsgShareFolderList.FolderEl> fl = folders.getData().getResult().getFolderList();
		assertEquals("My notes", fl.get(fl.size() - 1).getFolderName());

		CmntMsgShareFileList files = new CmntMsgShareFileList("301", "", "1", "1", "20", folder);
		assertTrue(files.send().isSuccess);
		CmntMsgShareFileList.FileEl file = files.getData().getResult().getDataList().get(0);
		assertEquals("rules.txt", file.getOriginalFileName());
		assertEquals("Y", file.getIsMyRegData());
	}
}
