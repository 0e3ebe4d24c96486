/*
 * Writes a PNG into the cache and saves it twice through ImageSaver2. Constructing the saver
 * starts the work, and each saved path comes back through the callback. runUntil keeps the looper
 * running until each path has arrived.
 */
package app.note.epub.export;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A picked image is copied into the note's folder, scaled down, under a name that no file has yet. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaver2Test {
	@Test
	public void savesScaledCopiesUnderUniqueNames() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File picked = new File(activity.getCacheDir(), "photo.v1.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// At 800 pixels wide, the source passes the final width check only if the saver scaled
			// the copy down to 400 or less.
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File root = new File(activity.getFilesDir(), "note/temp");
		List<String> paths = new ArrayList<>();
		// The constructor is the whole call. The test waits for the first path before starting the
		// second save into the same folder.
		new ImageSaver2(activity, picked.getPath(), root.getPath(), paths::add);
		runUntil(() -> paths.size() == 1, 4000);
		new ImageSaver2(activity, picked.getPath(), root.getPath(), paths::add);
		runUntil(() -> paths.size() == 2, 4000);

		// The first copy keeps the picked name with both dots. The second copy meets that name and
		// gets another one, still ending in .png.
		assertEquals(new File(root, "photo.v1.png").getPath(), paths.get(0));
		assertNotEquals(paths.get(0), paths.get(1));
		assertTrue(paths.get(1).endsWith(".png"));
		assertTrue(new File(paths.get(1)).exists());
		assertTrue(BitmapFactory.decodeFile(paths.get(0)).getWidth() <= 400);
	}
}
