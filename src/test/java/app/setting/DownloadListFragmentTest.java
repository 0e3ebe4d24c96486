package app.setting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.LauncherTest;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.url.ServerUrls;
import standin.StandIns;

/** Settings' textbook download list: the books the user reported downloading elsewhere (own JVM: it fails after another sign-in and logout in the same process). */
@RunWith(RobolectricTestRunner.class)
public class DownloadListFragmentTest {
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
    public void downloadListShowsTheBooksDownloadedElsewhere() throws Exception {
        File reported = new File(servers.store, "users/student1/downloaded/DT-MATH-3-1");
        reported.getParentFile().mkdirs();
        Files.write(reported.toPath(), "full".getBytes());
        SettingFragment setting = SettingFragmentTest.settings(ServerBookFragmentTest.student());
        setting.downloadListButton.performClick();
        String tag = setting.getString(R.string.tag_fragment_dtextbook_download_list);
        LauncherTest.runUntil(() -> setting.getFragmentManager().findFragmentByTag(tag) != null, 30000);
        DownloadListFragment list = (DownloadListFragment) setting.getFragmentManager().findFragmentByTag(tag);
        assertEquals(1, list.bookGrid.getAdapter().getCount());
        assertEquals("Mathematics 3-1", ((TextView) list.bookGrid.getAdapter().getView(0, null, list.bookGrid).findViewById(R.id.textview_title)).getText());
    }

}
