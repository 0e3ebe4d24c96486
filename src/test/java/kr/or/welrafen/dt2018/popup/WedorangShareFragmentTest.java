/*
 * Runs the share screen against the Servers rule. openShare grants the write permission, creates
 * AppManager, signs in, shows the fragment, picks the first area and waits for folders, in that
 * order. One test opens the first folder and first file and compares the downloaded copy with the
 * server's file byte for byte. The other adds 50 files to the folder's stored state and checks
 * that the more button appends the next page. Lists fill asynchronously, so each step waits with
 * runUntil.
 */
package kr.or.welrafen.dt2018.popup;

import android.Manifest;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import standin.Servers;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WedorangShareFragmentTest {
    @Rule
    public final Servers servers = new Servers();

    /** Opens the share screen as a signed-in user and waits for the first class's folders. */
    private static WedorangShareFragment openShare() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Granted before the screen opens, since a download is later written to the public
        // Downloads folder.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppManager.getInstance(activity.getApplication());
        Servers.signIn(activity.getApplication());

        WedorangShareFragment share = WedorangShareFragment.newInstance();
        share.show(activity.getSupportFragmentManager(), "wedorang_share");
        activity.getSupportFragmentManager().executePendingTransactions();
        share.areaSpinner.setSelection(0);
        // Waits up to 10000 ms for the first class's folders.
        runUntil(() -> share.folderList.size() > 0, 10000);
        return share;
    }

    @Test
    public void areaClassFolderFileAndDownloadComeFromTheCommunityServer() throws Exception {
        WedorangShareFragment share = openShare();
        assertEquals("C301", share.classList.get(0).getClassId());
        assertEquals("Class notices", share.folderList.get(0).getFolderName());

        // Calls the folder listener directly with position 0; no row view is needed, so null is
        // passed.
        share.folderItemClickListener.onItemClick(share.gridView, null, 0, 0);
        runUntil(() -> share.fileList.size() > 0, 10000);
        assertEquals("class-rules.txt", share.fileList.get(0).getOriginalFileName());

        // Clicking the first file is expected to download it into the public Downloads folder
        // under its original name.
        share.fileItemClickListener.onItemClick(share.gridView, null, 0, 0);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "class-rules.txt");
        runUntil(saved::exists, 10000);
        // The file can exist before all its bytes are written, so a short pause comes before the
        // contents are compared.
        Thread.sleep(200);
        // The downloaded copy must match the server's source file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/data/files/share/C301/class-rules.txt").toPath()), Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void theMoreButtonAddsTheNextPageOfTheFolder() throws Exception {
        WedorangShareFragment share = openShare();
        // 50 more files in the class notices folder: two pages of 50
        File stored = new File(servers.store, "community/301.json");
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(stored.toPath()), "UTF-8")).getAsJsonObject();
        JsonArray files = state.getAsJsonArray("folders").get(0).getAsJsonObject().getAsJsonArray("files");
        for (int i = 1; i <= 50; i++) {
            // Each copy is a deep copy of the first file with only the name changed, giving
            // rules-1.txt to rules-50.txt after the original.
            JsonObject file = files.get(0).getAsJsonObject().deepCopy();
            file.addProperty("originalFileName", "rules-" + i + ".txt");
            files.add(file);
        }
        // Written back before the folder is clicked, so the first request sees all 51 files.
        Files.write(stored.toPath(), state.toString().getBytes("UTF-8"));

        share.folderItemClickListener.onItemClick(share.gridView, null, 0, 0);
        // The first page holds 50: the original plus rules-1 to rules-49.
        runUntil(() -> share.fileList.size() == 50, 10000);
        share.getView().findViewById(R.id.b_more_button).performClick();
        runUntil(() -> share.fileList.size() > 50, 10000);
        // Index 50 is the 51st file, the only one on the second page, which is rules-50.txt.
        assertEquals("rules-50.txt", share.fileList.get(50).getOriginalFileName());
    }
}
