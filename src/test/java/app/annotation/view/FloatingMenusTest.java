/*
 * Exercises two panels of the reader's floating menu on the activity supplied by the signed-in
 * base class. One is the recommended-apps view, whose list fills asynchronously; the other is the
 * shortcut-choice dialog. Each panel reports its result through a callback that appends one line
 * to the base class's collected answers, and answer() returns that line for comparison. Both start
 * from the same four built-in menu keys. The shortcut tests add a fifth key, which the dialog
 * counts as one already chosen shortcut.
 */
package app.annotation.view;

import static kr.or.welrafen.smartedu.vc.Screens.run;
import static kr.or.welrafen.smartedu.vc.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.async.SignedIn;
import app.viewer.dialog.FloatingShortcutDialog;
import kr.or.welrafen.dt2018.R;

/** The floating menu's panels of the reader: the recommended apps from the community and the shortcut choice. */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenusTest extends SignedIn {

    /**
     * Copied into a fresh ArrayList wherever it is used, so each view gets its own mutable list.
     */
    static final List<String> BUILT_IN = Arrays.asList("st_menu_set", "st_menu_recommend", "st_menu_wedorang", "st_menu_edunet_link");

    @Test
    public void recommendedAppsAreListedChosenAndFetched() throws Exception {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // The third argument starts the chosen count at 3, which the toggling loop moves to 4,
        // back to 3 and to 4 again against a maximum of 4.
        RecommendAppView apps = new RecommendAppView(activity, activity.getSupportFragmentManager(), new ArrayList<>(BUILT_IN), 3,
                (chosen, packages) -> got.add(chosen.get(0).getAppNm() + " " + packages));
        frame.addView(apps);
        ListView list = apps.appList;
        // The app list is loaded in the background, so rows are only read once the adapter reports
        // at least one.
        runUntil(() -> list.getAdapter().getCount() > 0, 12000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Math puzzles", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
        // The download button starts an activity for the row package's store link, and Robolectric
        // records that intent instead of launching it.
        row.findViewById(R.id.button_download).performClick();
        assertEquals("market://details?id=com.example.mathpuzzles", shadowOf(activity).getNextStartedActivity().getDataString());
        TextView count = apps.findViewById(R.id.textview_count);
        // Each tap on the row's selection area toggles the app: 3+1=4, back to 3, then 4 again.
        // The adapter's enabled flag is expected to be true only while the count is below the
        // maximum of 4.
        for (int limit : new int[] {4, 3, 4}) {
            row.findViewById(R.id.layout_select).performClick();
            assertEquals(activity.getString(R.string.view_dialog_title_floating_count, limit, 4), count.getText().toString());
            assertEquals(limit < 4, ((RecommendAppAdapter) list.getAdapter()).enabled);
        }
        // Add hands the chosen app and a package list to the callback, and the package list prints
        // as []. The view then removes itself, leaving the frame empty.
        apps.findViewById(R.id.button_add).performClick();
        assertEquals("Math puzzles []", answer());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void shortcutChoiceCountsToItsLimitAndHandsOverTheChanges() throws Exception {
        List<String> current = new ArrayList<>(BUILT_IN);
        // A fifth key beyond the built-in four; after the taps it is the one key reported in the
        // removed list.
        current.add("st_menu_list");
        FloatingShortcutDialog dialog = FloatingShortcutDialog.newInstance(activity, current, 0,
                (added, removed) -> got.add(added + " " + removed));
        dialog.show(activity.getSupportFragmentManager(), "shortcut");
        // Lets the dialog's fragment transaction run so that getView() returns the inflated
        // layout.
        run(40);
        ListView list = dialog.getView().findViewById(android.R.id.list);
        TextView count = dialog.getView().findViewById(R.id.textview_count);
        // Taps the left area of rows 0 to 5. Afterwards the counter must read 4 of 4, and OK must
        // hand over four added keys and the one removed key.
        for (int row : new int[] {0, 1, 2, 3, 4, 5}) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.layout_left).performClick();
        }
        assertEquals(activity.getString(R.string.view_dialog_title_floating_count, 4, 4), count.getText().toString());
        dialog.getView().findViewById(R.id.button_ok).performClick();
        assertEquals("[st_menu_search, st_menu_note, st_menu_write, st_menu_thumbnail] [st_menu_list]", answer());
    }

    @Test
    public void shortcutChoiceIsShownAgainAfterARotation() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<String> current = new ArrayList<>(BUILT_IN);
        current.add("st_menu_list");
        FloatingShortcutDialog.newInstance(screen.get(), current, 0, null).show(screen.get().getSupportFragmentManager(), "shortcut");
        run(40);
        // recreate() destroys and rebuilds the activity as a rotation does, and the fragment
        // manager brings the dialog back under its tag.
        screen.recreate();
        run(40);
        FloatingShortcutDialog dialog = (FloatingShortcutDialog) screen.get().getSupportFragmentManager().findFragmentByTag("shortcut");
        TextView count = dialog.getView().findViewById(R.id.textview_count);
        // A count of 1 of 4 shows the dialog kept its selection, the one extra key, across
        // recreation, even though it was given a null callback.
        assertEquals(screen.get().getString(R.string.view_dialog_title_floating_count, 1, 4), count.getText().toString());
    }
}
