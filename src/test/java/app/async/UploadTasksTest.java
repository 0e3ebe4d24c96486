/*
 * Exercises the send and upload paths of a signed-in session: a record panel sending a voice note,
 * group uploads, photo and user-data requests, a multi-book sender, feed posts, and an upload
 * after signing out. Results arrive either through the shared got list read by answer() or as
 * dialogs. dialog() waits for those by pumping the main looper until ShadowDialog's latest dialog
 * matches. Many checks read back through DataListTask or look at files under servers.store, so
 * they depend on what the server side wrote. Tests that wait for a second dialog reset
 * ShadowDialog first, so the earlier one is not matched again.
 */
package app.async;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.annotation.view.RecordPanel;
import app.viewer.dialog.ClassListDialog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.sso.SsoManager;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

/** The upload and send tasks of a signed-in user against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class UploadTasksTest extends SignedIn {

    /** Runs the main looper until the latest dialog is one the test waits for. */
    Dialog dialog(Predicate<Dialog> which) throws InterruptedException {
        // Null is ruled out before the predicate sees the dialog; 12000 is the limit handed to
        // runUntil.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && which.test(ShadowDialog.getLatestDialog()), 12000);
        return ShadowDialog.getLatestDialog();
    }

    String message() throws InterruptedException {
        // Takes the text of the message view from the latest dialog that is a ViewerAlertDialog.
        return ((ViewerAlertDialog) dialog(d -> d instanceof ViewerAlertDialog)).messageView.getText().toString();
    }

    List<CmntMsgDataList.FileEle> classFiles() throws InterruptedException {
        // Lists the files of class C301 with the same arguments as ListTasksTest, so the upload
        // tests can see what the server now holds.
        new DataListTask(activity, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "C301", "1", "20", "1");
        return this.<CmntMsgDataList.CmntMsgDataDataList>answer().getDataList();
    }

    @Test
    public void voiceNoteIsSentAsHomeworkOrToMyFiles() throws Exception {
        File voice = new File(Files.createTempDirectory("voice").toFile(), "note.mp3");
        Files.write(voice.toPath(), new byte[] {(byte) 0xFF, (byte) 0xFB, 1, 2});
        // The panel is given the recorded file's path; its title field is filled just below,
        // before sending.
        RecordPanel panel = new RecordPanel(activity, "", voice.getPath(), "");
        activity.setContentView(panel);
        ((EditText) panel.findViewById(R.id.edittext_title)).setText("Counting aloud");
        // Sends the note twice, choosing row 1 first and then row 0, so both entries of the
        // two-row class list are used.
        for (int row : new int[] {1, 0}) {
            // Cleared on each pass so dialog() waits for the newly opened list rather than
            // matching the one from the previous pass.
            ShadowDialog.reset();
            panel.findViewById(R.id.button_sendcomm).performClick();
            ClassListDialog list = (ClassListDialog) dialog(d -> d instanceof ClassListDialog);
            ListView rows = list.listView;
            assertEquals(2, rows.getAdapter().getCount());
            ((RadioButton) rows.getAdapter().getView(row, null, rows).findViewById(R.id.radio)).setChecked(true);
            list.findViewById(R.id.button_positive).performClick();
            assertEquals(activity.getString(R.string.view_alert_register_success), message());
        }
        // Both sends land under the user's community folder, which holds two entries after the
        // loop.
        assertEquals(2, new File(servers.store, "community/users/student1").list().length);
    }

    @Test
    public void classFilePhotoAndUserDataRequests() throws Exception {
        // The path is relative to the working directory and points into the server's data files.
        File sheet = new File("stubs/server/data/files/materials/counting.pdf");
        new GroupUploadTask(activity, sheet, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "C301");
        assertTrue(this.<CmntMsg.CmntMsgResult>answer().isSuccess);
        // The uploaded file shows up as the second entry, after class-rules.txt at index 0.
        assertEquals("counting.pdf", classFiles().get(1).getFileName());

        new ImageCompressTask(activity, sheet, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The compress task answers a string, compared here against "00".
        assertEquals("00", answer());
        new PhotoThumbnailTask(activity, got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The thumbnail task answers student1's photo address, built on the servers' base.
        assertEquals(servers.base() + "/files/community/photos/student1", answer());

        // An annotations file is created under the user's book folder on the server side, so its
        // deletion can be seen.
        File notes = new File(servers.store, "users/student1/books/DT-SCI-4-1/annotations.xml");
        notes.getParentFile().mkdirs();
        notes.createNewFile();
        new DeleteUserDataTask(activity, "DT-SCI-4-1", got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(true, answer());
        assertFalse(notes.exists());
    }

    @Test
    public void booksAreSentToTheClassAndAMissingOneIsReported() throws Exception {
        File note = Files.createTempDirectory("note").toFile();
        Files.write(new File(note, "page1.xhtml").toPath(), "<html/>".getBytes());
        // The sender is tied to class C301; books are only queued by enqueue and are sent when
        // startUploads runs.
        WedorangSender sender = new WedorangSender(activity, "C301", AppManager.getInstance(activity));
        // Each row gives type, local path and title: a PDF from the server data and a NOTE folder
        // holding one XHTML page.
        for (String[] b : new String[][] {{"PDF", "stubs/server/data/files/materials/weighing.pdf", "Weighing"}, {"NOTE", note.getPath(), "My note"}}) {
            BooksItem book = new BooksItem();
            book.setType(b[0]);
            book.setLocalPath(b[1]);
            book.setTitle(b[2]);
            sender.enqueue(book, b[1], false, null);
        }
        sender.startUploads();
        assertEquals(activity.getString(R.string.view_alert_register_success_new), message());
        List<CmntMsgDataList.FileEle> files = classFiles();
        assertEquals("weighing.pdf", files.get(1).getFileName());
        // The note folder reaches the class as an EPUB named after its title, listed after
        // weighing.pdf.
        assertEquals("My note.epub", files.get(2).getFileName());

        ShadowDialog.reset();
        // pendingUploads still holds the queued books after the first run; pointing the first one
        // at a file that does not exist makes the second startUploads report it.
        sender.pendingUploads.get(0).book.setLocalPath(note.getPath() + "/gone.pdf");
        sender.startUploads();
        // The message shown for a missing file, compared as a literal string.
        assertEquals("파일이 없습니다.", message());
    }

    @Test
    public void feedPostGoesToTheClassAndAnEmptyOneIsRefused() throws Exception {
        CmntMsgClassList.ClassEle c301 = new CmntMsgClassList.ClassEle();
        c301.setClassId("C301");
        new FeedPostTask(activity, c301, "We planted beans today.").execute();
        assertEquals(activity.getString(R.string.view_alert_register_success), message());
        // The post text must appear in feeds.json under the server store.
        assertTrue(new String(Files.readAllBytes(new File(servers.store, "community/feeds.json").toPath()), "UTF-8").contains("planted beans"));
        ShadowDialog.reset();
        new FeedPostTask(activity, null, "").execute();
        // With no class and empty text the post is refused; the alert shows the reason and the
        // code 99 after a fixed prefix.
        assertEquals("기타 오류 : refused [99]", message());
    }

    @Test
    public void aSignedOutUploadIsRefusedBeforeItIsSent() throws Exception {
        SsoManager.getInstance(activity).logoff();
        new UploadTask(activity, new File("stubs/server/data/files/materials/counting.pdf"), got::add).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(CmntMsg.RES_ETC_ERR, answer());
        // The answer is RES_ETC_ERR, and the community users folder never being created shows that
        // nothing reached the server.
        assertFalse(new File(servers.store, "community/users").exists());
    }
}
