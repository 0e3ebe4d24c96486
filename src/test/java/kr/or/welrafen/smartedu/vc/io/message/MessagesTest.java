package kr.or.welrafen.smartedu.vc.io.message;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.dt2018.url.ServerUrls;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The DText (/dtb/api) and community messages, sent through HttpMsgClient to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private StandIns servers;
    private File store;
    private Context context;

    @Before
    public void start() throws Exception {
        store = Files.createTempDirectory("store").toFile();
        servers = StandIns.start(0, new File("stubs/server/data"), store);
        System.setProperty(ServerUrls.PROPERTY, servers.base());
        context = RuntimeEnvironment.getApplication();
        AppManager.instance = null;
        SsoManager.instance = null;
        SSOConfig.instance = null;
        UserItem user = new UserItem();
        user.setUserId(SsoManager.encrypt("student1"));
        AppManager.getInstance(context).setUserSession(true, user, null);
    }

    @After
    public void stop() {
        System.clearProperty(ServerUrls.PROPERTY);
        servers.stop();
    }

    private void signIn() {
        assertTrue(AppManager.getCipherHelper().doLogin("student1", "pass1234"));
    }

    @Test
    public void signedInMessagesGetTheirRepliesParsed() throws Exception {
        signIn();
        DTextMsgNoticeList notices = new DTextMsgNoticeList();
        assertTrue(notices.send().isSuccess);
        assertEquals("Service check on Saturday", notices.getDTextNoticeList().getNoticeList().get(0).title);

        DTextMsgUpdateCheck update = new DTextMsgUpdateCheck("0.1");
        assertTrue(update.send().isSuccess);
        assertTrue(update.getData().getDownloadURL().endsWith(".apk"));

        CmntMsgClassList classes = new CmntMsgClassList();
        assertEquals(CmntMsg.RES_SUCCESS, classes.send().errorNo);
        assertEquals(1, classes.getData().getClassList().size());

        // a book file comes down whole, and a broken-off download resumes where it stopped
        File book = new File(store, "common.zip");
        String url = servers.base() + "/files/books/DT-MATH-3-1/common.zip";
        assertTrue(new DTextMsgBookDownload("DT-MATH-3-1", url, book.getPath(), null).send().isSuccess);
        byte[] whole = Files.readAllBytes(book.toPath());
        Files.write(book.toPath(), Arrays.copyOf(whole, 50));
        assertTrue(new DTextMsgBookDownload("DT-MATH-3-1", url, book.getPath(), null).send().isSuccess);
        assertArrayEquals(whole, Files.readAllBytes(book.toPath()));

        // a user file goes up as a multipart part and comes back byte for byte
        File up = Files.createTempDirectory("up").toFile(), down = Files.createTempDirectory("down").toFile();
        new File(up, "notes").mkdirs();
        Files.write(new File(up, "notes/a.png").toPath(), new byte[] {1, 2, 3, 4});
        assertTrue(new DTextMsgUserFileUpload("DT-MATH-3-1", up.getPath(), "notes/a.png", null).send().isSuccess);
        assertTrue(new DTextMsgUserFileDownload("DT-MATH-3-1", down.getPath(), "notes/a.png", null).send().isSuccess);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(new File(down, "notes/a.png").toPath()));
    }

    @Test
    public void withoutASessionNothingIsSentAndTheEdunetLinkGoesToEdunet() {
        DTextMsg.DTextMsgResult result = new DTextMsgNoticeList().send();
        assertFalse(result.isSuccess);
        assertEquals(DTextMsg.RES_SSO_FAIL, result.resCode);
        CmntMsg.CmntMsgResult cmnt = new CmntMsgClassList().send();
        assertFalse(cmnt.isSuccess);
        assertEquals(CmntMsg.RES_ETC_ERR, cmnt.errorNo);

        assertEquals(servers.base() + "/redu/etcsvc/dtViewerUrl.do?contents_id=1001",
                new DTextMsgEdunetRecommData("1001").getUrl().toString());
        signIn();
        DTextMsgEdunetRecommData recommend = new DTextMsgEdunetRecommData("DT-MATH-3-1");
        assertTrue(recommend.send().isSuccess);
    }
}
