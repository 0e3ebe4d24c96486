/*
 * Runs the signed-in flow for server books. student() signs in through the launcher and opens the
 * main screen. serverBooks() enters a certification code to list the books. download() opens the
 * science book's download detail and fetches its second section. The tests build on download() to
 * check the detail list and opening the reader, removing a downloaded section with its file, and
 * the download-all button.
 */
package app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.main.LauncherTest;
import app.main.MainActivity;
import app.main.MainActivity2;
import app.main.ViewerActivity;
import app.main.ViewerActivity2;
import app.annotation.view.ServerSectionAdapter;
import app.annotation.view.SectionListAdapter;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import org.robolectric.shadows.ShadowDialog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import standin.Servers;
import kr.or.welrafen.smartedu.vc.Screens;

/** A signed-in user's server books: the certification code lists them, an item downloads a section, its detail opens, removes and downloads more. */
@RunWith(RobolectricTestRunner.class)
public class ServerBookFragmentTest {
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void certCodeDownloadThenTheDTextDetailListsOpensAndDownloadsMoreSections() throws Exception {
        // download() returns with section 1 of the science book on disk. The book's id is then
        // looked up by user and uuid.
        String id = ViewerDatabaseAdapter.obtain(download()).getBook(AppManager.requireInstance().getRawUserId(), "urn:uuid:DT-SCI-4-1").getId();
        ViewerActivity viewer = dtextDetail(id);
        DTextDetailFragment detail = (DTextDetailFragment) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SectionListAdapter sections = (SectionListAdapter) detail.gridView.getAdapter();
        assertEquals(2, sections.getCount());
        assertEquals("2. How plants live", sections.getItem(1).getTitle());
        // Clicking section 1 starts ViewerActivity2 for the book id at position 1.
        detail.gridView.performItemClick(null, 1, 1);
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ViewerActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("SmartEduViewer:Key:Id"));
        assertEquals(1, open.getIntExtra("SmartEduViewer:Key:Position", -1));

        // as after a restart: the server book list is asked for again with the saved code
        AppManager.requireInstance().getServerBooks().clear();
        // Section 0 is still missing, and its download area leads to DownloadDetailFragment. With
        // the server list cleared, that list has to be fetched again.
        sections.getView(0, null, detail.gridView).findViewById(R.id.layout_download).performClick();
        Screens.runUntil(() -> viewer.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DownloadDetailFragment, 30000);
        DownloadDetailFragment more = (DownloadDetailFragment) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The check ties selectedPosition to the file size of section 0, the only section not yet
        // downloaded.
        assertEquals(((ServerSectionAdapter) more.sectionListView.getAdapter()).getItem(0).getFileSize(), String.valueOf(more.selectedPosition));
    }

    @Test
    public void theDTextDetailRemovesADownloadedSectionAndItsFiles() throws Exception {
        ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(download());
        String user = AppManager.requireInstance().getRawUserId();
        BooksItem book = db.getBook(user, "urn:uuid:DT-SCI-4-1");
        // Section 1 is the one download() fetched, so its local file exists before removal.
        File file = new File(db.getUsersSections(book.getBookId(), user).get(1).getLocalPath());
        assertTrue(file.exists());
        ViewerActivity viewer = dtextDetail(book.getId());
        DTextDetailFragment detail = (DTextDetailFragment) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // icon1 on the detail screen's action bar turns on selection, and ll_select then marks a
        // row.
        viewer.getActionBar().getCustomView().findViewById(android.R.id.icon1).performClick();
        detail.gridView.getAdapter().getView(1, null, detail.gridView).findViewById(R.id.ll_select).performClick();
        // OK removes the selected section. Its file goes away asynchronously, while the row stays
        // in the database with isMyOwn back at 0.
        detail.okButton.performClick();
        Screens.runUntil(() -> !file.exists(), 10000);
        assertFalse(file.exists());
        assertEquals("0", db.getUsersSections(book.getBookId(), user).get(1).getIsMyOwn());
    }

    @Test
    public void downloadAllTakesOnlyTheSectionsStillMissing() throws Exception {
        ViewerActivity viewer = download();
        DownloadDetailFragment detail = (DownloadDetailFragment) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The dialog left by download() is kept, so the wait below accepts only a newer dialog
        // showing the completion text.
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        detail.infoView.findViewById(R.id.button_info).performClick();
        // As in the first test, only section 0 is still to fetch, and the check ties
        // selectedPosition to its file size.
        assertEquals(((ServerSectionAdapter) detail.sectionListView.getAdapter()).getItem(0).getFileSize(), String.valueOf(detail.selectedPosition));
        String done = viewer.getString(R.string.view_alert_download_complete);
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != first && done.equals(Screens.dialogText()), 30000);
        assertEquals(done, Screens.dialogText());
        ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(viewer);
        String user = AppManager.requireInstance().getRawUserId();
        // After download all, every section of the book must be marked as owned with 1.
        for (kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem section : db.getUsersSections(db.getBook(user, "urn:uuid:DT-SCI-4-1").getBookId(), user)) {
            assertEquals("1", section.getIsMyOwn());
        }
    }

    /**
     * Fragment type 0 with a book id opens that book's DTextDetailFragment in a new
     * ViewerActivity.
     */
    static ViewerActivity dtextDetail(String id) {
        return Robolectric.buildActivity(ViewerActivity.class, new Intent()
                .putExtra("SmartEduViewer:Key:FragmentType", 0).putExtra("SmartEduViewer:Key:Id", id)).setup().get();
    }

    /** The main screen of a user signed in through the sign-in stand-in. */
    public static MainActivity2 student() throws Exception {
        // Signs in through the launcher form. The next started activity carries the intent for the
        // main screen.
        MainActivity launcher = LauncherTest.loginForm();
        LauncherTest.login(launcher, "student1", "pass1234");
        Screens.runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 30000);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Without server books the shelf shows once the start's book list request has answered.
        Screens.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("slide") instanceof BookshelfFragment, 30000);
        return main;
    }

    /** The server books that the certification code lists on the main screen. */
    static GridView serverBooks(MainActivity2 main) throws Exception {
        // Request code 1 with type 2 makes the main screen swap its slide fragment to
        // ServerBookFragment.
        main.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("type", 2));
        Screens.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("slide") instanceof ServerBookFragment, 30000);
        ServerBookFragment books = (ServerBookFragment) main.getSupportFragmentManager().findFragmentByTag("slide");
        ((EditText) books.getView().findViewById(R.id.edittext_cert)).setText("ABCDE12345");
        books.getView().findViewById(R.id.bt_cert).performClick();
        // Waits until the book list has arrived, not merely until the request has been sent.
        Screens.runUntil(() -> books.serverBooks.size() > 0, 30000);
        GridView grid = books.getView().findViewById(android.R.id.list);
        assertEquals(2, grid.getAdapter().getCount());
        return grid;
    }

    static ViewerActivity download() throws Exception {
        MainActivity2 main = student();
        GridView grid = serverBooks(main);
        // Row 1 is the science book. Its download button starts ViewerActivity with fragment type
        // 1 and the book's uuid.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.button_download).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("SmartEduViewer:Key:FragmentType", -1));
        assertEquals("urn:uuid:DT-SCI-4-1", open.getStringExtra("SmartEduViewer:Key:Uuid"));

        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, open).setup().get();
        DownloadDetailFragment detail = (DownloadDetailFragment) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(2, detail.sectionListView.getAdapter().getCount());
        // Only section 1 is chosen, leaving section 0 for the tests that download more.
        detail.sectionListView.performItemClick(null, 1, 1);
        detail.downloadButton.performClick();
        String done = viewer.getString(R.string.view_alert_download_complete);
        // Completion is seen through the alert text of the latest dialog.
        Screens.runUntil(() -> done.equals(Screens.dialogText()), 30000);
        assertEquals(done, Screens.dialogText());
        return viewer;
    }
}
