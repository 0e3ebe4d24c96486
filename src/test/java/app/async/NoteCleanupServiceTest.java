package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppUtil;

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
        File dir = Files.createTempDirectory("notes").toFile();
        File folder = new File(dir, "note-1");
        folder.mkdirs();
        new File(folder, "a.png").createNewFile();
        File kept = new File(dir, "kept.txt");
        kept.createNewFile();

        AppUtil.requestDeleteFiles(app, new ArrayList<>(Arrays.asList(folder.getPath(), new File(dir, "missing").getPath())));
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(NoteCleanupService.class.getName(), sent.getComponent().getClassName());

        NoteCleanupService service = Robolectric.buildService(NoteCleanupService.class, sent).create().startCommand(0, 1).get();
        assertFalse(folder.exists());
        assertTrue(kept.exists());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
