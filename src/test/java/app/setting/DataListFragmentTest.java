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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.annotation.view.FileListAdapter;
import app.annotation.view.MyFileView;
import kr.or.welrafen.dt2018.R;
import app.main.LauncherTest;
import kr.or.welrafen.dt2018.url.ServerUrls;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import standin.StandIns;

/** A class's data list in the reader's my-file panel: the class files from the community stand-in, paged, sorted, uploaded to and opened. */
@RunWith(RobolectricTestRunner.class)
public class DataListFragmentTest {
    private StandIns servers;

    @Before
    public void start() throws Exception {
        servers = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        System.setProperty(ServerUrls.PROPERTY, servers.base());
    }

    @After
    public void stop() {
        System.clearProperty(ServerUrls.PROPERTY);
        servers.stop();
    }

    @Test
    public void classFilesPageSortUploadAndOpen() throws Exception {
        FragmentActivity activity = ServerBookFragmentTest.student();
        CmntMsgClassList.ClassEle c = new CmntMsgClassList.ClassEle();
        c.setClassId("C301");
        c.setGroupName("Class 3-1");
        MyFileView panel = new MyFileView(activity, activity.getSupportFragmentManager(), Collections.singletonList(c));
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(panel);
        LauncherTest.run(2000);
        DataListFragment list = (DataListFragment) panel.getPageFragment(0);
        GridView grid = list.gridView;
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, list.moreButton.getVisibility());

        list.pageSize = "1";
        ((FileListAdapter) grid.getAdapter()).clear();
        list.loadDataList();
        LauncherTest.runUntil(() -> grid.getAdapter().getCount() == 1 && "2".equals(list.pageNo), 30000);
        list.moreButton.performClick();
        LauncherTest.runUntil(() -> grid.getAdapter().getCount() == 2, 30000);
        assertEquals(View.GONE, list.moreButton.getVisibility());

        list.sortSpinner.setSelection(1);
        LauncherTest.run(2000);
        assertEquals("FS", list.sortKey);
        assertEquals(2, grid.getAdapter().getCount());

        list.getView().findViewById(R.id.btn_upload).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
        File picked = new File(activity.getCacheDir(), "notes.txt");
        Files.write(picked.toPath(), "my notes".getBytes());
        list.onActivityResult(DataListFragment.REQUEST_FILE_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        LauncherTest.runUntil(() -> grid.getAdapter().getCount() == 3, 30000);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.view_dialog_message_file_upload_complete), LauncherTest.message(ShadowDialog.getLatestDialog()));

        int pdf = 0;
        while (!"pdf".equals(((FileListAdapter) grid.getAdapter()).getItem(pdf).getFileExt())) {
            pdf++;
        }
        grid.getAdapter().getView(pdf, null, grid).findViewById(R.id.btn_filedown).performClick();
        LauncherTest.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(new File(open.getData().getPath()).isFile());
    }
}
