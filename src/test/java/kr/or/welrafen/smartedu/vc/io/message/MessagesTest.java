/*
 * Sends messages through their send() methods, with a user session set up in start() and the
 * servers given by the Servers rule. One test uploads a small file into a book's user area and
 * downloads it into another folder, checking that the bytes match. The other test sends a notice
 * list and a class list without signing in, and checks the error code each message family reports.
 */
package kr.or.welrafen.smartedu.vc.io.message;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The DText (/dtb/api) and community messages through HttpMsgClient, against the stand-in servers (see also VcMessagesTest). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public final Servers servers = new Servers();
    private Context context;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a fresh AppManager, so no session from
        // another test carries over.
        AppManager.instance = null;
        UserItem user = new UserItem();
        // The session's user id is stored enciphered with SsoManager, the form the messages read.
        user.setUserId(SsoManager.encrypt("student1"));
        AppManager.getInstance(context).setUserSession(true, user, null);
    }

    /**
     * doLogin must succeed. The upload test calls it, while the no-session test deliberately does
     * not.
     */
    private void signIn() {
        assertTrue(AppManager.getCipherHelper().doLogin("student1", "pass1234"));
    }

    @Test
    public void userFileGoesUpAsAMultipartPartAndComesBackByteForByte() throws Exception {
        signIn();
        // Using separate folders proves that the download writes a new file rather than finding
        // the uploaded one.
        File up = Files.createTempDirectory("up").toFile(), down = Files.createTempDirectory("down").toFile();
        new File(up, "notes").mkdirs();
        Files.write(new File(up, "notes/a.png").toPath(), new byte[] {1, 2, 3, 4});
        // The relative path notes/a.png is kept on both sides, so the download must create the
        // notes folder under the empty download directory.
        assertTrue(new DTextMsgUserFileUpload("urn:uuid:DT-MATH-3-1", up.getPath(), "notes/a.png", null).send().isSuccess);
        assertTrue(new DTextMsgUserFileDownload("urn:uuid:DT-MATH-3-1", down.getPath(), "notes/a.png", null).send().isSuccess);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(new File(down, "notes/a.png").toPath()));
    }

    @Test
    public void withoutASessionNothingIsSent() {
        // Without doLogin, DText messages report RES_SSO_FAIL in resCode, while community messages
        // report RES_ETC_ERR in errorNo; the two families use different result fields.
        DTextMsg.DTextMsgResult result = new DTextMsgNoticeList().send();
        assertFalse(result.isSuccess);
        assertEquals(DTextMsg.RES_SSO_FAIL, result.resCode);
        CmntMsg.CmntMsgResult cmnt = new CmntMsgClassList().send();
        assertFalse(cmnt.isSuccess);
        assertEquals(CmntMsg.RES_ETC_ERR, cmnt.errorNo);
    }
}
