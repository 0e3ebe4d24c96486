/*
 * Drives the FileManagerFragment dialog against the local servers: save, load, sync and a
 * three-way reset of one book's annotations. The open and reset helpers show a new dialog each
 * time and tap one item. open waits for the single result code the callback reports. The first
 * test seeds a bookmark and a voice note, and then moves the data between device and server. Each
 * step checks both the local table and the server store. The other tests cover a guest's limited
 * reset and how the progress dialogs pick their screen.
 */
package app.viewer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.main.MainActivity2;
import app.main.MainScreenTest;
import app.setting.ServerBookFragmentTest;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import org.junit.Rule;
import standin.Servers;
import kr.or.welrafen.smartedu.vc.Screens;

/** The annotation data manager a bookshelf sync opens: save to (a voice note's file too, under a progress dialog), load from and sync with the server, then reset. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerFragmentTest {
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void saveLoadSyncAndResetAnnotations() throws Exception {
        MainActivity2 main = ServerBookFragmentTest.student();
        String user = AppManager.requireInstance().getRawUserId();
        // AnnotationTable works through static fields: clear them, set them, then insert a row.
        // Fields not set again carry over, so the second insert keeps the user, book and title.
        AnnotationTable.clear();
        AnnotationTable.userId = user;
        AnnotationTable.bookUuid = "DT-SCI-4-1";
        AnnotationTable.annoId = "bm-1";
        AnnotationTable.annoType = "BOOKMARK";
        AnnotationTable.annoTitle = "Plants";
        AnnotationTable.insert(main);
        AnnotationTable.annoId = "rec-1";
        AnnotationTable.annoType = "RECORD";
        AnnotationTable.annoFile = "rec/1.mp3";
        AnnotationTable.insert(main);
        // The voice note's file has to exist under the book's contents directory at the row's
        // annoFile path, so that saving uploads it and loading brings it back.
        File voice = new File(AppManager.requireInstance().getStorage().getContentsDir("DT-SCI-4-1"), "rec/1.mp3");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), new byte[] {1, 2, 3});
        File stored = new File(servers.store, "users/student1/books/DT-SCI-4-1/annotations.xml");
        // A save reports 1 here, while load and sync report 0. Saving writes annotations.xml and
        // the 3-byte voice file to the user's area of the store.
        open(main, R.id.layout_save, 1);
        assertTrue(new String(Files.readAllBytes(stored.toPath())).contains("bm-1"));
        assertEquals(3, new File(servers.store, "users/student1/files/DT-SCI-4-1/rec/1.mp3").length());
        // The voice file's upload was shown in the progress dialog, which closed when it was done.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof InstallProgressDialog && ((InstallProgressDialog) d).getPercent() > 0));
        // The static dialog instance must be cleared once the upload finishes, or a later screen
        // could reuse it.
        assertEquals(null, InstallProgressDialog.instance);

        // A device reset removes the local row and the voice file but keeps the server copy, so
        // the load that follows can restore both.
        reset(main, R.id.radio_device);
        assertFalse(AnnotationTable.query(main, user, "DT-SCI-4-1", "bm-1"));
        assertFalse(voice.exists());
        open(main, R.id.layout_load, 0);
        assertTrue(AnnotationTable.query(main, user, "DT-SCI-4-1", "bm-1"));
        assertEquals(3, voice.length());
        open(main, R.id.layout_sync, 0);
        assertEquals("Sync complete.", Screens.dialogText());

        // A cloud reset deletes the server file in the background, which is why the test waits for
        // it. The local row is left in place.
        reset(main, R.id.radio_cloud);
        Screens.runUntil(() -> !stored.exists(), 30000);
        assertFalse(stored.exists());
        assertTrue(AnnotationTable.query(main, user, "DT-SCI-4-1", "bm-1"));
        assertEquals("Reset complete.", Screens.dialogText());
        // The completion dialog is closed before the next save, so the "Reset complete." read
        // after the final reset comes from that reset.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // The data is saved again so that the "all" reset has both a server copy and a local row
        // to remove.
        open(main, R.id.layout_save, 1);
        reset(main, R.id.radio_all);
        Screens.runUntil(() -> !stored.exists(), 30000);
        assertFalse(stored.exists());
        assertFalse(AnnotationTable.query(main, user, "DT-SCI-4-1", "bm-1"));
        assertEquals("Reset complete.", Screens.dialogText());
    }

    @Test
    public void aLocallySignedInGuestResetsOnlyTheDevice() throws Exception {
        MainActivity2 main = MainScreenTest.guest();
        show(main, new ArrayList<>()).getView().findViewById(R.id.layout_init).performClick();
        Screens.run(300);
        ResetDialogFragment reset = (ResetDialogFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_reset));
        // A guest signed in only locally gets the server and "all" choices disabled, and they are
        // drawn in a colour unlike the device choice.
        assertFalse(reset.getView().findViewById(R.id.radio_cloud).isEnabled());
        assertFalse(reset.getView().findViewById(R.id.radio_all).isEnabled());
        // and looks it: Server's text is not in This device's colour
        assertNotEquals(((TextView) reset.getView().findViewById(R.id.radio_device)).getCurrentTextColor(), ((TextView) reset.getView().findViewById(R.id.radio_cloud)).getCurrentTextColor());
    }

    /** A screen closed while its progress dialog was up (or made): the next screen's progress is shown in that screen. */
    @Test
    public void theProgressDialogOfAClosedScreenIsNotReusedByTheNextScreen() {
        // The first screen is finished and fully destroyed while its dialog is still up. A dialog
        // shown on next must be bound to next and actually appear.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        InstallProgressDialog.showWithMessage(first.get(), 10, "");
        first.get().finish();
        first.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        InstallProgressDialog shown = InstallProgressDialog.showWithMessage(next, 20, "");
        assertSame(next, shown.context);
        assertTrue(shown.isShowing());

        // The sync progress alike, here made (not shown) by a screen that was then closed.
        ActivityController<Activity> importing = Robolectric.buildActivity(Activity.class).setup();
        // The sync dialog is only created here, through getInstance, and never shown. A later
        // showProgress must still not reuse it.
        SyncProgressDialog.getInstance(importing.get()).setCancelEnabled(false);
        importing.get().finish();
        importing.pause().stop().destroy();
        SyncProgressDialog sync = SyncProgressDialog.showProgress(next, 0, "");
        // The dialog's context wraps the activity, so the base context is the one compared.
        assertSame(next, ((ContextWrapper) sync.getContext()).getBaseContext());

        // The shared progress of both lines alike, left up by a screen that finished.
        Activity signIn = Robolectric.buildActivity(Activity.class).setup().get();
        // This screen is only finished, not destroyed, and the shared dialog must still move to
        // the next screen. dismissProgress closes it at the end.
        ViewerProgressDialog.showProgress(signIn, -1, "");
        signIn.finish();
        ViewerProgressDialog progress = ViewerProgressDialog.showProgress(next, -1, "");
        assertSame(next, progress.context);
        ViewerProgressDialog.dismissProgress();
    }

    /**
     * Opens the manager for book "DT-SCI-4-1". Each result it reports is appended to results. The
     * 300 ms run lets the dialog build its view before the caller taps an item.
     */
    private static FileManagerFragment show(MainActivity2 main, List<Integer> results) throws Exception {
        FileManagerFragment manager = FileManagerFragment.newInstance(main, "DT-SCI-4-1", "dtextbook", 0, results::add);
        manager.show(main.getSupportFragmentManager(), main.getString(R.string.tag_dialog_filemanager));
        Screens.run(300);
        return manager;
    }

    /** Runs one of the manager's actions and waits for the result it reports. */
    private static void open(MainActivity2 main, int item, int expected) throws Exception {
        List<Integer> results = new ArrayList<>();
        show(main, results).getView().findViewById(item).performClick();
        Screens.runUntil(() -> !results.isEmpty(), 30000);
        // Exactly one report with the expected code is required, so a second callback also fails
        // the test.
        assertEquals(List.of(expected), results);
    }

    /** Picks the reset's target by a tap on its choice, which the dialog's layout must give room to show. */
    private static void reset(MainActivity2 main, int target) throws Exception {
        show(main, new ArrayList<>()).getView().findViewById(R.id.layout_init).performClick();
        Screens.run(300);
        ResetDialogFragment reset = (ResetDialogFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_reset));
        View choice = reset.getView().findViewById(target);
        // A zero height would mean the choice is laid out but not visible, even though
        // performClick would still work.
        assertTrue(choice.getHeight() > 0);
        choice.performClick();
        reset.getView().findViewById(R.id.button_ok).performClick();
        // The reset only needs to start within this second. Callers that reset server data wait
        // separately for the file to disappear.
        Screens.run(1000);
    }
}
