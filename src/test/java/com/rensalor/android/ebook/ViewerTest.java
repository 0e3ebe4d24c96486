/*
 * Runs ContentsView and the EPUB layout classes inside a Robolectric activity. Opening a book must
 * fail with the engine's licence message, because the test package is not one the engine accepts,
 * and a path that does not exist must be rejected with IllegalArgumentException. A second test
 * checks that EpubSimpleLayout honours exact measure specs after receiving an engine's viewing
 * state.
 */
package com.rensalor.android.ebook;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.epub.EpubEngine;
import com.rensalor.android.ebook.epub.EpubSimpleLayout;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The fixed-layout engine runs only in the host packages its licence check names; this app is not one. */
	@Test
	public void engineRefusesHostPackageOutsideItsLicence() throws Exception {
		File dir = TestBooks.dir(tmp.newFolder("rivers"), TestBooks.epub(2));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ContentsView contents = new ContentsView(activity);
		activity.setContentView(contents);
		try {
			contents.open(dir.getAbsolutePath(), null, new FrameLayout(activity), null, null);
			fail("engine opened a book outside its licence");
		} catch (RuntimeException e) {
			// The message begins with the running package name, so the expected text follows the
			// application id.
			assertEquals(activity.getPackageName() + " has no right to use this engine library.", e.getMessage());
		}
		// A failed open must leave no engine behind on the view.
		assertNull(contents.engine);
		try {
			// A path to a folder that does not exist must throw IllegalArgumentException rather
			// than the licence error.
			contents.open(new File(dir, "missing").getAbsolutePath(), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/** Once the engine's viewing state is set, the reflowable layout still takes the size it is given. */
	@Test
	public void epubLayoutMeasuresWithViewingState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EpubSimpleLayout layout = new EpubSimpleLayout(activity);
		// The EpubEngine is built here only to obtain its viewing state.
		layout.setResourceViewingState(new EpubEngine(activity, null).getResourceViewingState());
		layout.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		// EXACTLY specs of 800 by 600 must come back unchanged as the measured size.
		assertEquals(800, layout.getMeasuredWidth());
		assertEquals(600, layout.getMeasuredHeight());
	}
}
