package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ServerUrls;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgHmwkList;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.model.DTextNoticeList;
import kr.or.welrafen.smartedu.vc.io.model.GetMaterialsView;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;
import standin.StandIns;

/** The list tasks of a signed-in user, each run as its screen runs it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ListTasksTest {

    StandIns servers;
    Activity activity;
    final List<Object> got = new ArrayList<>();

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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        System.clearProperty(ServerUrls.PROPERTY);
        servers.stop();
    }

    /** Runs the main looper until a listener has handed its answer over, and takes it. */
    @SuppressWarnings("unchecked")
    <T> T answer() throws InterruptedException {
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        return (T) got.remove(0);
    }

    @Test
    public void noticesAreKeptAndTheOneReadIsMarked() throws Exception {
        ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(activity);
        new NoticeListTask(activity, got::add).execute();
        assertTrue(this.<DTextMsg.DTextMsgResult>answer().isSuccess);
        assertEquals(2, db.getUnreadNotices(AppManager.getCurrentRawUserId()).size());

        new NoticeItemTask(activity, got::add).execute("1");
        assertEquals("New textbooks for 2018", this.<DTextNoticeList.DTextNoticeItem>answer().getTitle());
        assertEquals(1, db.getUnreadNotices(AppManager.getCurrentRawUserId()).size());
    }

    @Test
    public void classDataAppAndHomeworkListsOfTheUser() throws Exception {
        new ClassListTask(activity, "My group", got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        List<CmntMsgClassList.ClassEle> classes = answer();
        assertEquals("C301", classes.get(0).getClassId());
        assertEquals("My group", classes.get(1).getGroupName());
        new ClassListTask(activity, "", got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 17);
        assertEquals(0, this.<List<?>>answer().size());

        new DataListTask(activity, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "C301", "1", "20", "1");
        assertEquals("class-rules.txt", this.<CmntMsgDataList.CmntMsgDataDataList>answer().getDataList().get(0).getFileName());

        ViewerDatabaseAdapter.obtain(activity).updateUserFloatingMenus(AppManager.getCurrentRawUserId(), 1, List.of("com.example.cards"), List.of());
        new AppListTask(activity, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1", "20", "1");
        List<CmntMsgAppList.AppEle> apps = this.<CmntMsgAppList.CmntMsgDataAppList>answer().getDataList();
        assertEquals(1, apps.size());
        assertEquals("com.example.cards", apps.get(0).getAndroidLinkUrl());

        new AnnotationSaveTask(activity, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals("Count to 100", this.<List<CmntMsgHmwkList.Hmwk>>answer().get(0).getHmwkttl());
    }

    @Test
    public void downloadMaterialsHelpAndRecommendLookups() throws Exception {
        new BookDownloadListTask(activity, got::add, true).execute("10001");
        assertTrue(this.<DTextMsg.DTextMsgResult>answer().isSuccess);

        new MaterialsLoadTask(activity, got::add, true).execute();
        assertEquals("Counting worksheet", this.<GetMaterialsView>answer().getListItem().get(0).getName());

        new HelpMaterialsCheckTask(activity, got::add).execute();
        assertEquals(true, answer());

        new EdunetRecommendTask(activity, got::add, "urn:uuid:DT-SCI-4-1").execute();
        assertEquals(servers.base() + "/redu/recommend.html?contents_id=DT-SCI-4-1", answer());
    }
}
