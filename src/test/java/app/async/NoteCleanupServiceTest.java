/*
 * Checks both ways NoteCleanupService is started. In the first, AppUtil.requestDeleteFiles builds
 * the start intent, which the test captures and replays into a service built by Robolectric. In
 * the second, a note-check intent carries user, book and base-path extras. After each startCommand
 * the test checks which files survived and that the service stopped itself; the assertions follow
 * startCommand directly, so the deletions must be done by the time it returns.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppUtil;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.provider.SmartEduViewerContract;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoAttachmentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteCleanupServiceTest {

    @Test
    public void deleteFilesRequestReachesTheServiceWhichDeletesAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The temp directory holds a note folder with one image, plus a sibling file that must
        // stay untouched.
        File dir = Files.createTempDirectory("notes").toFile();
        File folder = new File(dir, "note-1");
        folder.mkdirs();
        new File(folder, "a.png").createNewFile();
        File kept = new File(dir, "kept.txt");
        kept.createNewFile();

        // The list names the folder and a path that does not exist; the missing entry must not
        // stop the folder from being deleted.
        AppUtil.requestDeleteFiles(app, new ArrayList<>(Arrays.asList(folder.getPath(), new File(dir, "missing").getPath())));
        // Robolectric records startService calls instead of running them, so the recorded intent
        // is checked and then fed to the service by hand.
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(NoteCleanupService.class.getName(), sent.getComponent().getClassName());

        // startCommand(0, 1) passes flags 0 and start id 1.
        NoteCleanupService service = Robolectric.buildService(NoteCleanupService.class, sent).create().startCommand(0, 1).get();
        assertFalse(folder.exists());
        assertTrue(kept.exists());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void noteCheckDeletesTheNoteFilesThatNoAttachmentLists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues note = new ContentValues();
        // Column name and value pairs for one NOTE annotation row of user u1 in book b1, inserted
        // through the content provider.
        String[][] cols = {{"anno_id", "urn:uuid:n1"}, {"user_id", "u1"}, {"book_uuid", "b1"}, {"anno_type", "NOTE"}, {"action", "INSERT"}};
        for (String[] c : cols) note.put(c[0], c[1]);
        app.getContentResolver().insert(SmartEduViewerContract.Annotation.CONTENT_URI, note);
        AnnoAttachmentItem listed = new AnnoAttachmentItem();
        listed.setUserId("u1");
        listed.setBookUuid("b1");
        listed.setAnnoId("urn:uuid:n1");
        listed.setAnnoType("NOTE");
        // The attachment row lists only n1/kept.png, relative to the base path, so any other file
        // under n1 counts as unlisted.
        listed.setAttachedFile("n1/kept.png");
        ViewerDatabaseAdapter.obtain(app).insertAnnoAttachment(listed);
        File base = Files.createTempDirectory("notes").toFile();
        File dir = new File(base, "n1");
        dir.mkdirs();
        new File(dir, "kept.png").createNewFile();
        new File(dir, "old.png").createNewFile();

        // The action and extra keys are the literal strings the service reads; BasePath points at
        // the temp folder that holds n1.
        Intent check = new Intent("kr.or.welrafen.smartedu.vc.ACTION_VALID_CHECK_NOTE").putExtra("SmartEduViewer:Key:Id", "u1")
                .putExtra("SmartEduViewer:Key:Uuid", "b1").putExtra("SmartEduViewer:Key:BasePath", base.getPath());
        NoteCleanupService service = Robolectric.buildService(NoteCleanupService.class, check).create().startCommand(0, 1).get();
        // Only the listed file is left: old.png is deleted, while the folder n1 itself stays.
        assertEquals(Arrays.asList("kept.png"), Arrays.asList(dir.list()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
