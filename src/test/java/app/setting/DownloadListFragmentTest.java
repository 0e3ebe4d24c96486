/*
 * Writes two download reports under users/student1/downloaded in the servers' store, signs
 * student1 in, lists the server books and opens the download list from settings. Downloading the
 * second row must drop that row from the list. It must also leave both of the book's sections
 * recorded with existing local files.
 */
package app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.MainActivity2;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;
import standin.Servers;
import kr.or.welrafen.smartedu.vc.Screens;

/** Settings' textbook download list: the books the user reported downloading elsewhere, one of them downloaded here and dropped from the list (own JVM: it fails after another sign-in and logout in the same process). */
@RunWith(RobolectricTestRunner.class)
public class DownloadListFragmentTest {
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void downloadListShowsTheBooksDownloadedElsewhereAndDownloadsOne() throws Exception {
        // The file names are the books' uuids with underscores in place of colons.
        for (String id : new String[] {"urn_uuid_DT-MATH-3-1", "urn_uuid_DT-SCI-4-1"}) {
            File reported = new File(servers.store, "users/student1/downloaded/" + id);
            reported.getParentFile().mkdirs();
            Files.write(reported.toPath(), "full".getBytes());
        }
        MainActivity2 main = ServerBookFragmentTest.student();
        // serverBooks also asserts two listed books, so a failed listing stops the test here.
        ServerBookFragmentTest.serverBooks(main);
        SettingFragment setting = SettingFragmentTest.settings(main);
        setting.downloadListButton.performClick();
        String tag = setting.getString(R.string.tag_fragment_dtextbook_download_list);
        Screens.runUntil(() -> setting.getFragmentManager().findFragmentByTag(tag) != null, 30000);
        DownloadListFragment list = (DownloadListFragment) setting.getFragmentManager().findFragmentByTag(tag);
        // Both reported books appear, and row 1 holds the science book.
        assertEquals(2, list.bookGrid.getAdapter().getCount());
        View row = list.bookGrid.getAdapter().getView(1, null, list.bookGrid);
        assertEquals("Science 4-1", ((TextView) row.findViewById(R.id.textview_title)).getText());

        row.findViewById(R.id.button_download).performClick();
        String done = "Download complete.";
        Screens.runUntil(() -> done.equals(Screens.dialogText()), 30000);
        assertEquals(done, Screens.dialogText());
        // The finished book has left the list by the time the completion dialog shows.
        assertEquals(1, list.bookGrid.getAdapter().getCount());
        String user = AppManager.requireInstance().getRawUserId();
        ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(main);
        // The database lookup takes the uuid in its colon form along with the user's raw id.
        java.util.List<UsersSectionItem> sections = db.getUsersSections(db.getBook(user, "urn:uuid:DT-SCI-4-1").getBookId(), user);
        assertEquals(2, sections.size());
        for (UsersSectionItem section : sections) {
            assertTrue(new File(section.getLocalPath()).exists());
        }
        // Row 0 now holds the other book, and it too drops out once its download ends.
        list.bookGrid.getAdapter().getView(0, null, list.bookGrid).findViewById(R.id.button_download).performClick();
        Screens.runUntil(() -> list.bookGrid.getAdapter().getCount() == 0, 30000);
    }

}
