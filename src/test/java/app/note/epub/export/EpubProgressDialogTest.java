/*
 * Drives the static show and dismiss calls of the export progress dialog in a Robolectric
 * activity. A show call made while a dialog is open returns that same instance with its texts and
 * percent replaced. A show call made after dismissal builds a new dialog.
 */
package app.note.epub.export;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The one progress dialog of the note exports shows its step and percent, and is let go when dismissed. */
@RunWith(RobolectricTestRunner.class)
public class EpubProgressDialogTest {
	@Test
	public void showsStepsThenIsReleased() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EpubProgressDialog dialog = EpubProgressDialog.showProgress(activity, -1, "(1/2)");
		assertSame(dialog, EpubProgressDialog.showProgressWithSecondary(activity, 50, "(2/2)", "file_1.epub"));
		// Idling the main looper runs the queued UI work, so the asserts read the second step's
		// values.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		assertEquals("(2/2)", dialog.getMessage());
		assertEquals(50, dialog.getPercent());
		assertEquals("file_1.epub", dialog.getSecondaryMessage());
		EpubProgressDialog.dismissProgress();
		assertFalse(dialog.isShowing());
		// Dismissal drops the held instance, so this show builds a fresh dialog. The last dismiss
		// then closes that dialog too.
		assertNotSame(dialog, EpubProgressDialog.showProgress(activity, -1, ""));
		EpubProgressDialog.dismissProgress();
	}
}
