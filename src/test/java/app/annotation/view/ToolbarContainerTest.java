/*
 * Builds a ToolbarContainer with plain text views as content and toolbars. It checks that the
 * toolbars start hidden, slide in and out when the looper advances, and report the change to the
 * state listener. It then checks that popups added with a tag can be found by that tag and
 * removed.
 */
package app.annotation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToolbarContainerTest {

    @Test
    public void toolbarsSlideAwayAndBackAndPopupsAreTagged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolbarContainer frame = new ToolbarContainer(activity);
        activity.setContentView(frame);
        frame.setContentView(new TextView(activity));
        frame.setTopToolbar(new TextView(activity));
        frame.setBottomToolbar(new TextView(activity));
        // Runs posted work so the toolbars reach their initial hidden state before visibility is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, frame.getTopToolbar().getVisibility());
        int[] state = new int[2];
        frame.setOnToolbarStateChangedListener((toolbar, s) -> { state[0] = toolbar; state[1] = s; });
        // showToolbars must return true, and idling the looper for a second lets the slide finish
        // before visibility is checked.
        assertTrue(frame.showToolbars());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, frame.getTopToolbar().getVisibility());
        assertEquals(View.VISIBLE, frame.getBottomToolbar().getVisibility());
        assertEquals(2, state[0]);
        // hideToolbars must also return true, and the same one-second idle lets the toolbars end
        // up GONE.
        assertTrue(frame.hideToolbars());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, frame.getTopToolbar().getVisibility());

        View popup = new TextView(activity);
        frame.addViewAligned(popup, 0, 0, "memo");
        // A second popup goes in under the same tag. The assertions that follow expect the first
        // one to be found by that tag, and no popups left once only the first is removed.
        frame.addViewAligned(new TextView(activity), 0, 0, "memo");
        assertTrue(frame.hasPopupViews());
        assertEquals(popup, frame.findViewWithTag("memo"));
        frame.removePopupView(popup);
        assertFalse(frame.hasPopupViews());
    }
}
