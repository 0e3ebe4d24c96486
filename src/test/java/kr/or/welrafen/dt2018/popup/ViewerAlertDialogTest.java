/*
 * Checks ViewerAlertDialog built through its Builder and through its plain constructor. The
 * message and both buttons are expected to show. A button click is expected to reach its listener
 * with Android's button constant and then close the dialog. setErrorCode is expected to wrap a
 * non-empty code in extra text and to clear the line for an empty one. Button labels can come from
 * string resources.
 */
package kr.or.welrafen.dt2018.popup;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewerAlertDialogTest {

    @Test
    public void twoButtonAlertRunsTheClickedListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // Both listeners record the which argument, so the list shows which button fired.
        ViewerAlertDialog dialog = new ViewerAlertDialog.Builder(activity)
                .setMessage("remove the downloaded file?")
                .setPositiveButton((d, which) -> clicks.add(which))
                .setNegativeButton((d, which) -> clicks.add(which))
                .build();
        dialog.show();
        // The built dialog itself is expected to be the one that was shown, not a wrapper.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("remove the downloaded file?", dialog.messageView.getText().toString());
        assertEquals(View.VISIBLE, ViewerAlertDialog.getNegativeButton(dialog).getVisibility());

        ViewerAlertDialog.getNegativeButton(dialog).performClick();
        // -2 is DialogInterface.BUTTON_NEGATIVE; the positive listener is expected not to run.
        assertEquals(List.of(-2), clicks);
        // A button click is expected to close the dialog as well as call the listener.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorCodeIsWrappedAndEmptyCodeClearsTheLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built without the Builder, so the error line is set directly on a bare dialog.
        ViewerAlertDialog dialog = new ViewerAlertDialog(activity);
        dialog.setErrorCode("11050004");
        String shown = dialog.errorCodeView.getText().toString();
        // The shown text must hold the code plus something more; what the extra text says is not
        // checked.
        assertTrue(shown, shown.contains("11050004") && shown.length() > "11050004".length());
        dialog.setErrorCode("");
        // An empty code is expected to empty the line, not to leave the wrapper text.
        assertEquals("", dialog.errorCodeView.getText().toString());
    }

    @Test
    public void buttonTextComesFromTheGivenStringResource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerAlertDialog dialog = new ViewerAlertDialog.Builder(activity)
                .setPositiveButton(kr.or.welrafen.dt2018.R.string.common_ok, null)
                .setNegativeButton(kr.or.welrafen.dt2018.R.string.common_cancel, null)
                .build();
        assertEquals(activity.getString(kr.or.welrafen.dt2018.R.string.common_ok), ViewerAlertDialog.getPositiveButton(dialog).getText().toString());
        assertEquals(activity.getString(kr.or.welrafen.dt2018.R.string.common_cancel), ViewerAlertDialog.getNegativeButton(dialog).getText().toString());
    }
}
