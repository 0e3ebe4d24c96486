package app.note.epub.export;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** A note goes to a class at the community stand-in: its jik, then its EPUB, then the article that names both. */
@RunWith(RobolectricTestRunner.class)
public class EpubUploaderTest {
	StandIns server;

	@After
	public void stop() {
		server.stop();
		System.clearProperty("server.base");
	}

	@Test
	public void sendsJikEpubAndArticle() throws Exception {
		File store = Files.createTempDirectory("store").toFile();
		server = StandIns.start(0, new File("stubs/server/data"), store);
		System.setProperty("server.base", server.base());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SSOConfig.instance = null;
		SsoManager.instance = null;
		UserItem user = new UserItem();
		user.setUserId("student1");
		AppManager app = AppManager.getInstance(activity);
		app.setUserSession(true, user, null);
		assertTrue(SsoManager.getInstance(activity).doLogin("student1", "pass1234"));

		File jik = new File(activity.getCacheDir(), "note.jik");
		File epub = new File(activity.getCacheDir(), "note.epub");
		Files.write(jik.toPath(), "jik".getBytes());
		Files.write(epub.toPath(), "epub".getBytes());
		CmntMsgClassList.ClassEle target = new CmntMsgClassList.ClassEle();
		target.classId = "C301";
		List<String> results = new ArrayList<>();
		new EpubUploader(activity, target, app).startExport("My note", "Please read", jik.getPath(), epub.getPath(),
				(success, message) -> results.add(success + " " + message));
		for (int i = 0; i < 300 && results.isEmpty(); i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
		assertEquals("[true " + activity.getString(R.string.view_alert_register_success) + "]", results.toString());
	}
}
