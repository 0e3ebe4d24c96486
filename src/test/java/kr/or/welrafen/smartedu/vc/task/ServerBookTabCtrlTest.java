/*
 * Tests the download screen's tabs end to end. The test signs in, opens the download fragment from
 * the main screen and waits for the first tab's list. It then taps the learning tab and waits for
 * that tab's list to replace the first. Screens.runUntil polls a condition with a timeout because
 * the lists arrive asynchronously, and the results are read from the fragment's adapter and tab
 * area.
 */
package kr.or.welrafen.smartedu.vc.task;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.MainActivity2;
import app.setting.ServerBookFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.Screens;
import standin.Servers;

/** The download screen's tab strip: textbooks, learning and help materials, each tab asking the server for its list. */
@RunWith(RobolectricTestRunner.class)
public class ServerBookTabCtrlTest {

    @Rule
    public final Servers servers = new Servers();

    /**
     * Sends a down and then an up at point (1,1) in the tab's own coordinates, both with one
     * timestamp, so the tab goes through its touch handling rather than performClick.
     */
    private static void tap(View tab) {
        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String firstTitle(ServerBookFragment download) {
        return download.bookAdapter.getItem(0).getTitle();
    }

    /** Textbooks come first; the learning tab brings the learning materials; a tab the school has off is hidden. */
    @Test
    public void eachTabLoadsItsListFromTheServer() throws Exception {
        MainActivity2 main = Screens.signIn("student1", "pass1234");
        AppManager.getInstance(main).ecEnabled = false;
        main.findViewById(R.id.ll_download).performClick();
        // The fragment appears under the tag "slide" only after the click has been processed, so
        // the test polls for up to ten seconds instead of reading it at once.
        Screens.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("slide") instanceof ServerBookFragment, 10000);
        ServerBookFragment download = (ServerBookFragment) main.getSupportFragmentManager().findFragmentByTag("slide");
        Screens.runUntil(() -> download.bookAdapter.getCount() > 0, 10000);
        // The first tab is selected when the screen opens, so its list is the one that loads
        // first.
        assertEquals("Mathematics 3-1", firstTitle(download));
        assertEquals(View.VISIBLE, download.tabArea.getChildAt(1).getVisibility());
        assertEquals(View.GONE, download.tabArea.getChildAt(2).getVisibility());

        tap(download.tabArea.getChildAt(1));
        // Waits until the first title changes, which means the learning list has replaced the
        // textbook list.
        Screens.runUntil(() -> !"Mathematics 3-1".equals(firstTitle(download)), 10000);
        assertEquals("Counting worksheet", firstTitle(download));
        assertEquals(2, download.bookAdapter.getCount());
        // selectedType is static on the controller, so the tap is visible there as well as on
        // screen.
        assertEquals(ServerBookTabCtrl.RequestServerBookTypes.TYPE_LEARNING_METERIAL, ServerBookTabCtrl.selectedType);
        // The label, the tab's first child, of the selected tab is drawn in white.
        assertEquals(Color.WHITE, ((TextView) ((ViewGroup) download.tabArea.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
    }
}
