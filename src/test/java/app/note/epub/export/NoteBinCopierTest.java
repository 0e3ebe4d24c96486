/*
 * Runs NoteBinCopier against note folders. The first copy leaves bin/engine/note_engine.js and no
 * bin/bin.zip. A repeat with the version already stored leaves bin/ alone. Resetting the stored
 * version in the app preferences forces a new copy that clears bin/ first.
 */
package app.note.epub.export;

import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;

import kr.or.welrafen.dt2018.core.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The note engine archive is copied out of the assets into the note folder once, and again for another version. */
@RunWith(RobolectricTestRunner.class)
public class NoteBinCopierTest {
	@Test
	public void copiesTheEngineOncePerVersion() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AppManager app = AppManager.getInstance(ctx);
		File note = new File(ctx.getFilesDir(), "note");
		File engine = new File(note, "bin/engine/note_engine.js");
		File zip = new File(note, "bin/bin.zip");
		new NoteBinCopier(ctx).copyNoteBin(app, "noteApp_20160803_Ver1", note.getPath());
		// Copying and unzipping finish off the calling thread. The zip being gone shows that
		// extraction has ended, not only the copy.
		runUntil(() -> engine.exists() && !zip.exists(), 4000);
		assertTrue(engine.exists());
		assertFalse(zip.exists());

		File stale = new File(note, "bin/old.js");
		stale.createNewFile();
		new NoteBinCopier(ctx).copyNoteBin(app, "noteApp_20160803_Ver1", note.getPath());
		// Checked at once, without waiting: with the version matching, nothing in bin/ is touched.
		assertTrue(stale.exists());
		// The key joins the prefix with the bin folder path, so each note folder holds its own
		// version. Setting it to 0 marks the folder as older.
		app.getPreferences().putInt2("note_bin_version_key" + note.getPath() + "/bin", 0);
		new NoteBinCopier(ctx).copyNoteBin(app, "noteApp_20160803_Ver1", note.getPath());
		assertFalse(stale.exists());
	}

	@Test
	public void recopiesEachNoteOfAnOlderVersion() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AppManager app = AppManager.getInstance(ctx);
		for (String name : new String[] {"note-a", "note-b"}) {
			File note = new File(ctx.getFilesDir(), name);
			File stale = new File(note, "bin/old.js");
			stale.getParentFile().mkdirs();
			stale.createNewFile();
			// Each note starts with a stale file and no stored version, so each is copied on its
			// own and its stale file removed.
			new NoteBinCopier(ctx).copyNoteBin(app, "noteApp_20160803_Ver1", note.getPath());
			File engine = new File(note, "bin/engine/note_engine.js");
			File zip = new File(note, "bin/bin.zip");
			runUntil(() -> engine.exists() && !zip.exists(), 4000);
			assertTrue(name, engine.exists());
			assertFalse(name, stale.exists());
		}
	}
}
