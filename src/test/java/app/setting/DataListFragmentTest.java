/*
 * Adds a MyFileView panel for one class, C301, to a signed-in student's screen. It then works
 * through the panel's first page, a DataListFragment, reading and setting that fragment's fields
 * directly. pageSize and pageNo drive paging, and sortKey follows the sort spinner. An upload
 * comes back through onActivityResult.
 */
package app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.annotation.view.FileListAdapter;
import app.annotation.view.MyFileView;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import org.junit.Rule;
import standin.Servers;
import kr.or.welrafen.smartedu.vc.Screens;

/** A class's data list in the reader's my-file panel: the class files from the community stand-in, paged, sorted, uploaded to and opened. */
@RunWith(RobolectricTestRunner.class)
public class DataListFragmentTest {
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void classFilesPageSortUploadAndOpen() throws Exception {
        FragmentActivity activity = ServerBookFragmentTest.student();
        CmntMsgClassList.ClassEle c = new CmntMsgClassList.ClassEle();
        c.setClassId("C301");
        c.setGroupName("Class 3-1");
        MyFileView panel = new MyFileView(activity, activity.getSupportFragmentManager(), Collections.singletonList(c));
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(panel);
        Screens.run(2000);
        DataListFragment list = (DataListFragment) panel.getPageFragment(0);
        GridView grid = list.gridView;
        // The class has two files, which fit on the default page, so the more button stays hidden.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, list.moreButton.getVisibility());

        // A page size of 1 spreads the same two files over two pages. The grid is emptied first
        // because loaded rows are added to what it already holds.
        list.pageSize = "1";
        ((FileListAdapter) grid.getAdapter()).clear();
        list.loadDataList();
        // After page 1 loads, pageNo already reads 2, the page the more button asks for next.
        Screens.runUntil(() -> grid.getAdapter().getCount() == 1 && "2".equals(list.pageNo), 30000);
        list.moreButton.performClick();
        Screens.runUntil(() -> grid.getAdapter().getCount() == 2, 30000);
        // With page 2 loaded no files remain, so the button hides again.
        assertEquals(View.GONE, list.moreButton.getVisibility());

        // Spinner position 1 maps to the sort key FS. The re-sort reloads the list but keeps both
        // files.
        list.sortSpinner.setSelection(1);
        Screens.run(2000);
        assertEquals("FS", list.sortKey);
        assertEquals(2, grid.getAdapter().getCount());

        list.getView().findViewById(R.id.btn_upload).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
        File picked = new File(activity.getCacheDir(), "notes.txt");
        Files.write(picked.toPath(), "my notes".getBytes());
        // The picker never runs. Its result goes straight into onActivityResult with a file URI,
        // which uploads notes.txt and reloads the grid to three rows.
        list.onActivityResult(DataListFragment.REQUEST_FILE_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Screens.runUntil(() -> grid.getAdapter().getCount() == 3, 30000);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.view_dialog_message_file_upload_complete), Screens.dialogText());

        // The pdf row is found by its extension, because the sort and the upload can move it.
        int pdf = 0;
        while (!"pdf".equals(((FileListAdapter) grid.getAdapter()).getItem(pdf).getFileExt())) {
            pdf++;
        }
        grid.getAdapter().getView(pdf, null, grid).findViewById(R.id.btn_filedown).performClick();
        Screens.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The download opens as application/pdf from a local file that must exist.
        assertTrue(new File(open.getData().getPath()).isFile());
    }
}
