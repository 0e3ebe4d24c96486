package kr.or.welrafen.dt2018.popup;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.download.LoginLoader;
import kr.or.welrafen.dt2018.model.ContentItem;
import kr.or.welrafen.dt2018.sso.SsoManager;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WedorangShareFragmentTest {
    StandIns server;

    @After
    public void stop() {
        if (server != null) server.stop();
        System.clearProperty("server.base");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void areaClassFolderFileAndDownloadComeFromTheCommunityServer() throws Exception {
        server = StandIns.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        System.setProperty("server.base", server.base());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppManager.getInstance(activity.getApplication());
        SsoManager.instance = null;
        SSOConfig.instance = null;
        ContentItem login = new LoginLoader(activity.getApplication(), "student1", "pass1234").loadInBackground();
        ViewerDatabaseAdapter.getInstance(activity.getApplication()).saveUserLogin(login.getUserId(), login.getUserPassword(), login.getName());

        WedorangShareFragment share = WedorangShareFragment.newInstance();
        share.show(activity.getSupportFragmentManager(), "wedorang_share");
        activity.getSupportFragmentManager().executePendingTransactions();
        share.areaSpinner.setSelection(0);
        waitFor(() -> share.folderList.size() > 0);
        assertEquals("C301", share.classList.get(0).getClassId());
        assertEquals("Class notices", share.folderList.get(0).getFolderName());

        share.folderItemClickListener.onItemClick(share.gridView, null, 0, 0);
        waitFor(() -> share.fileList.size() > 0);
        assertEquals("class-rules.txt", share.fileList.get(0).getOriginalFileName());

        share.fileItemClickListener.onItemClick(share.gridView, null, 0, 0);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "class-rules.txt");
        waitFor(saved::exists);
        Thread.sleep(200);
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/data/files/share/C301/class-rules.txt").toPath()), Files.readAllBytes(saved.toPath())));
    }
}
