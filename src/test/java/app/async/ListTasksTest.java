/*
 * Drives each list and lookup task from the signed-in activity that SignedIn prepares, with every
 * listener passing its result to the shared got list. answer() pumps the main looper until one
 * result arrives and takes it. The notice checks also read the viewer database, so they check what
 * the tasks stored as well as what they answered. Tasks started with executeOnExecutor run on the
 * thread pool rather than the serial executor; the rest use execute().
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgAppList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgHmwkList;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;
import kr.or.welrafen.smartedu.vc.io.model.DTextNoticeList;
import kr.or.welrafen.smartedu.vc.io.model.GetMaterialsView;

/** The list tasks of a signed-in user, each run as its screen runs it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ListTasksTest extends SignedIn {

    @Test
    public void noticesAreKeptAndTheOneReadIsMarked() throws Exception {
        // Obtained up front so the unread notice counts can be read after each notice task has
        // run.
        ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(activity);
        new NoticeListTask(activity, got::add).execute();
        assertTrue(this.<DTextMsg.DTextMsgResult>answer().isSuccess);
        // The list task leaves two unread notices for the current user; opening one below must
        // drop the count to one.
        assertEquals(2, db.getUnreadNotices(AppManager.getCurrentRawUserId()).size());

        // The argument is the notice seq; opening notice "1" marks it read, so the unread count
        // falls from 2 to 1.
        new NoticeItemTask(activity, got::add).execute("1");
        assertEquals("New textbooks for 2018", this.<DTextNoticeList.DTextNoticeItem>answer().getTitle());
        assertEquals(1, db.getUnreadNotices(AppManager.getCurrentRawUserId()).size());
    }

    @Test
    public void aNoticeWithoutTitleOrContentIsKept() throws Exception {
        // A notice list with seq 3 whose title and content elements are present but empty.
        String xml = "<noticeList version=\"1.0\" xmlns=\"http://rensalor.com/smartedumessages/1.0/\">"
                + "<noticeItem><seq>3</seq><title></title><content></content></noticeItem></noticeList>";
        ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(activity);
        // Stored straight through the adapter, with no task, from the XML encoded as UTF-8 bytes.
        db.updateNotices(DTextNoticeList.load(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
        // Empty elements come back as empty strings rather than being dropped, here and for the
        // title below.
        assertEquals("", db.getUnreadNotices(AppManager.getCurrentRawUserId()).get(0).getContent());
        assertEquals("", db.getUnreadNotices(AppManager.getCurrentRawUserId()).get(0).getTitle());
    }

    @Test
    public void classDataAppAndHomeworkListsOfTheUser() throws Exception {
        // The trailing 0 reaches doInBackground; with it the list holds class C301 first and a
        // second row that carries the group name given to the constructor.
        new ClassListTask(activity, "My group", got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        List<CmntMsgClassList.ClassEle> classes = answer();
        assertEquals("C301", classes.get(0).getClassId());
        assertEquals("My group", classes.get(1).getGroupName());
        // With 17 as the argument, the list comes back empty.
        new ClassListTask(activity, "", got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 17);
        assertEquals(0, this.<List<?>>answer().size());
        // With no argument at all the task still answers, and C301 comes first as in the 0 case.
        new ClassListTask(activity, "", got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals("C301", this.<List<CmntMsgClassList.ClassEle>>answer().get(0).getClassId());

        // The class id is followed by three numeric strings passed as they are; the first file of
        // C301 is class-rules.txt.
        new DataListTask(activity, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "C301", "1", "20", "1");
        assertEquals("class-rules.txt", this.<CmntMsgDataList.CmntMsgDataDataList>answer().getDataList().get(0).getFileName());

        // Stores one floating-menu package for the user, so the app list below has two rows and
        // the second links to this package.
        ViewerDatabaseAdapter.obtain(activity).updateUserFloatingMenus(AppManager.getCurrentRawUserId(), 1, List.of("com.example.cards"), List.of());
        new AppListTask(activity, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1", "20", "1");
        List<CmntMsgAppList.AppEle> apps = this.<CmntMsgAppList.CmntMsgDataAppList>answer().getDataList();
        assertEquals(2, apps.size());
        assertEquals("com.example.cards", apps.get(1).getAndroidLinkUrl());

        // AnnotationSaveTask answers with a homework list here, and the title of its first item is
        // checked.
        new AnnotationSaveTask(activity, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals("Count to 100", this.<List<CmntMsgHmwkList.Hmwk>>answer().get(0).getHmwkttl());
    }

    @Test
    public void downloadMaterialsHelpAndRecommendLookups() throws Exception {
        // Book id 10001 goes to doInBackground; the answer is a result object whose isSuccess flag
        // is checked.
        new BookDownloadListTask(activity, got::add, true).execute("10001");
        assertTrue(this.<DTextMsg.DTextMsgResult>answer().isSuccess);

        new MaterialsLoadTask(activity, got::add, true).execute();
        assertEquals("Counting worksheet", this.<GetMaterialsView>answer().getListItem().get(0).getName());

        new HelpMaterialsCheckTask(activity, got::add).execute();
        // The help-materials check answers a Boolean, which is compared against true.
        assertEquals(true, answer());

        // The identifier carries a urn:uuid: prefix, but the answered address holds only the part
        // after it, appended to the servers' base as contents_id.
        new EdunetRecommendTask(activity, got::add, "urn:uuid:DT-SCI-4-1").execute();
        assertEquals(servers.base() + "/redu/recommend.html?contents_id=DT-SCI-4-1", answer());
    }
}
