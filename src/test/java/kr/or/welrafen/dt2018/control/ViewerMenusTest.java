/*
 * Each test builds a FragmentActivity, stores the simple-mode preference that picks the basic or
 * the circle menu, adds ViewerFragment2 for book1, and then dispatches MotionEvents to the
 * window's decor view, so hit testing and the menus' own touch handling decide where each touch
 * lands. Page commands are checked as the last URL loaded into the viewer's WebView; ring state is
 * checked through the circle menu layout's rotationAngle, flinging and totalRotation fields and
 * its item visibility. openViewer has to run first, since tap and every assertion use the activity
 * and viewer it sets.
 */
package kr.or.welrafen.dt2018.control;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.ViewerFragment2;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.model.MenuNode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer's floating menus, tapped on screen as a finger would, drive the viewer page. */
@RunWith(RobolectricTestRunner.class)
public class ViewerMenusTest {
    /**
     * Set by openViewer and rebuilt on each call, so a loop that reopens the viewer gets a fresh
     * activity each time.
     */
    FragmentActivity activity;
    /**
     * The fragment under test, whose webview and menu layouts the assertions read directly.
     */
    ViewerFragment2 viewer;

    /**
     * The preference is written before the fragment is added, so the viewer shows the basic menu
     * when true and the circle menu when false.
     */
    private void openViewer(boolean simpleMode) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppManager.getInstance(activity).getPreferences().putBoolean("SmartEduViewer:Pref:ViewerSettingSimpleMode", simpleMode);
        BookFileManager.getInstance().init("user1");
        viewer = new ViewerFragment2("book1", "/tmp/book1", "");
        // commitNow attaches the fragment synchronously, so its views exist right after this line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewer, "viewer").commitNow();
        // Runs layout and other posted work so views have screen positions before they are
        // touched.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Finds the view by id in the whole activity, then taps it.
     */
    private String tap(int id) {
        return tap(activity.findViewById(id));
    }

    /**
     * Taps the centre of the view and returns the WebView's last loaded URL; if the tap loads
     * nothing, the previous URL comes back, so callers that only check side effects ignore the
     * result.
     */
    private String tap(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // A view at screen position (100, 200) sized 60 by 40 is touched at (130, 220).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The press and the release land on the same point 50 ms apart, which reads as a click and
        // not a drag.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // Main-thread work was idled first, so any WebView load caused by the tap is already
        // recorded.
        return shadowOf(viewer.webview).getLastLoadedUrl();
    }

    @Test
    public void circleMenuTurnsJumpsAndOpensItsRing() {
        openViewer(false);
        assertEquals(View.VISIBLE, viewer.mCircleMenuLayout.getVisibility());
        assertEquals("javascript:$('#btnSlideLeft').trigger('click');", tap(R.id.ib_page_prev_button));
        assertEquals("javascript:$('#btnSlideRight').trigger('click');", tap(R.id.ib_page_next_button));
        assertEquals("javascript:$('#btn_thumbnail').trigger('click');", tap(R.id.ib_page_thumnail_button));
        // A page entry with a non-digit character is set before the move button is pressed.
        viewer.mPageEditCir.setText("p3");
        // With "p3" in the field, the move button falls back to opening thumbnails.
        assertEquals("javascript:$('#btn_thumbnail').trigger('click');", tap(R.id.ib_page_thumnail_move));
        // Spaces around the number are allowed; " 12 " jumps to page 12.
        viewer.mPageEditCir.setText(" 12 ");
        assertEquals("javascript:parent.GO_PAGE_LOAD(12);", tap(R.id.ib_page_thumnail_move));
        // A successful jump clears the page field.
        assertEquals("", viewer.mPageEditCir.getText().toString());

        // Tapping the centre opens the ring and hides the closed-menu layout.
        tap(R.id.v_circle_menu_item_center);
        assertEquals(View.INVISIBLE, viewer.mCircleLayout.getVisibility());
        // Item views are tagged with their index, so tag 0 is the first menu entry.
        View setting = viewer.mCircleMenuLayout.findViewWithTag(0);
        assertEquals("setting", viewer.mCircleMenuLayout.getMenuItem(0).getName());
        assertEquals(View.VISIBLE, setting.getVisibility());
        // Tapping the setting item shows the easy_setting_fragment.
        tap(setting);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("easy_setting_fragment"));
    }

    @Test
    public void theSameMenuListSetAgainKeepsItsItems() {
        openViewer(false);
        List<MenuNode> items = new ArrayList<>(List.of(new MenuNode("setting", "설정", R.drawable.bt_menu_set_normal, R.drawable.bt_menu_set_normal_q)));
        // The layout is given the caller's list, which then gains a second node.
        viewer.mCircleMenuLayout.setMenuItem(items);
        items.add(new MenuNode("wedorang_share", "위두랑 공유방", R.drawable.bt_menu_wedorang_normal, R.drawable.bt_menu_wedorang_normal_q));
        // The same list instance is passed again, now holding two nodes.
        viewer.mCircleMenuLayout.setMenuItem(items);
        // Passing the same instance must not empty it; the list still has both nodes afterwards.
        assertEquals(2, items.size());
        assertEquals("wedorang_share", viewer.mCircleMenuLayout.getMenuItem(1).getName());
    }

    @Test
    public void aFastTurnOfTheRingKeepsItSpinning() throws Exception {
        openViewer(false);
        // The ring has to be open for a drag around it to turn it.
        tap(R.id.v_circle_menu_item_center);
        View center = activity.findViewById(R.id.v_circle_menu_item_center), item = viewer.mCircleMenuLayout.findViewWithTag(0);
        int[] c = new int[2], i = new int[2];
        center.getLocationOnScreen(c);
        item.getLocationOnScreen(i);
        float cx = c[0] + center.getWidth() / 2f, cy = c[1] + center.getHeight() / 2f;
        // r is the distance from the centre button to item 0's centre, so the finger follows the
        // item circle.
        double r = Math.hypot(i[0] + item.getWidth() / 2f - cx, i[1] + item.getHeight() / 2f - cy);
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The finger moves from -135° to -95° in 10° steps, five events at times t+0 through t+40;
        // screen y grows downward, so these angles lie above the centre.
        for (int deg = -135, action = MotionEvent.ACTION_DOWN; deg <= -95; deg += 10, action = MotionEvent.ACTION_MOVE) {
            float x = cx + (float) (r * Math.cos(Math.toRadians(deg))), y = cy + (float) (r * Math.sin(Math.toRadians(deg)));
            // The first event is ACTION_DOWN and the later ones ACTION_MOVE, as the loop header
            // reassigns action after the first pass.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + deg + 135, action, x, y, 0));
            // Only after the last move comes a short real pause and the release at time t+100.
            if (deg == -95) {
                Thread.sleep(20);
                decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // The angle at release is the baseline the spin must move away from.
        double released = viewer.mCircleMenuLayout.rotationAngle;
        // Advances the main looper by 100 ms so posted spin steps can run.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(viewer.mCircleMenuLayout.flinging);
        // The delta of 1 means the angle must have moved by more than one unit since release.
        assertNotEquals(released, viewer.mCircleMenuLayout.rotationAngle, 1);
    }

    /** A finger on the open ring's empty space between two items turns the ring; on the closed menu it goes to the page. */
    @Test
    public void theOpenRingTurnsFromItsEmptySpace() {
        // The same 30° drag is tried first on the closed menu, then on the open ring.
        openViewer(false);
        View center = activity.findViewById(R.id.v_circle_menu_item_center), decor = activity.getWindow().getDecorView();
        // With open false, the touch starts where the ring would be, but the ring is closed.
        for (boolean open : new boolean[]{false, true}) {
            if (open) tap(center);
            View item = viewer.mCircleMenuLayout.findViewWithTag(0);
            int[] c = new int[2], i = new int[2];
            center.getLocationOnScreen(c);
            item.getLocationOnScreen(i);
            float cx = c[0] + center.getWidth() / 2f, cy = c[1] + center.getHeight() / 2f;
            double r = Math.hypot(i[0] + item.getWidth() / 2f - cx, i[1] + item.getHeight() / 2f - cy);
            long t = SystemClock.uptimeMillis();
            // Four events from -112° to -82° in 10° steps sweep 30° of arc at times t+0 through
            // t+30.
            for (int deg = -112, action = MotionEvent.ACTION_DOWN; deg <= -82; deg += 10, action = MotionEvent.ACTION_MOVE) {
                decor.dispatchTouchEvent(MotionEvent.obtain(t, t + deg + 112, action, cx + (float) (r * Math.cos(Math.toRadians(deg))), cy + (float) (r * Math.sin(Math.toRadians(deg))), 0));
            }
            // Only on the open ring does the drag turn it by more than 20°; on the closed menu the
            // touch goes to the page and the ring turns less.
            assertEquals(open, viewer.mCircleMenuLayout.totalRotation > 20);
            // Cancelling ends the gesture so the second pass starts with no touch in progress.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, cx, cy, 0));
        }
    }

    @Test
    public void draggingEitherMenusCentreMovesTheMenu() {
        for (boolean simple : new boolean[]{false, true}) {
            // Each mode gets a fresh activity and viewer from openViewer.
            openViewer(simple);
            View menu = simple ? viewer.mBasicMenuLayout : viewer.mCircleMenuLayout, decor = activity.getWindow().getDecorView();
            View center = menu.findViewById(simple ? R.id.ib_basic_menu_button_center : R.id.v_circle_menu_item_center);
            int[] before = new int[2], after = new int[2];
            center.getLocationOnScreen(before);
            // The press is 20 px inside the centre button's top-left corner.
            float x = before[0] + 20, y = before[1] + 20;
            long t = SystemClock.uptimeMillis();
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Two moves raise the finger by 50 and then 100 px.
            for (int dy = 50; dy <= 100; dy += 50) decor.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
            ShadowLooper.idleMainLooper();
            // While dragged, the menu itself is hidden.
            assertEquals(View.INVISIBLE, menu.getVisibility());
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 100, 0));
            ShadowLooper.idleMainLooper();
            center.getLocationOnScreen(after);
            assertEquals(View.VISIBLE, menu.getVisibility());
            // After release the centre button sits exactly 100 px higher, matching the drag.
            assertEquals(before[1] - 100, after[1]);
            // The closed-state layout for that mode is shown again after the move.
            assertEquals(View.VISIBLE, (simple ? viewer.mBasicLayout : viewer.mCircleLayout).getVisibility());
        }
    }

    @Test
    public void basicMenuTurnsJumpsAndExpandsItsGrid() {
        openViewer(true);
        assertEquals(View.VISIBLE, viewer.mBasicMenuLayout.getVisibility());
        assertEquals("javascript:$('#btnSlideRight').trigger('click');", tap(R.id.ib_basic_menu_page_next_button));
        assertEquals("javascript:$('#btn_thumbnail').trigger('click');", tap(R.id.ib_basic_menu_page_thumnail_button));
        viewer.mPageEditBasic.setText("7");
        assertEquals("javascript:parent.GO_PAGE_LOAD(7);", tap(R.id.ib_basic_menu_page_thumnail_move));

        // Tapping the basic menu's centre expands its grid and removes the basic layout from view.
        tap(R.id.ib_basic_menu_button_center);
        assertEquals(View.GONE, viewer.mBasicLayout.getVisibility());
        // The previous-page button still turns the page in the expanded grid.
        assertEquals("javascript:$('#btnSlideLeft').trigger('click');", tap(R.id.ib_basic_menu_page_prev_button));
        // Grid button 0 opens the settings fragment, like the ring's setting item.
        tap(R.id.easy_basic_menu_button_0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("easy_setting_fragment"));
    }
}
