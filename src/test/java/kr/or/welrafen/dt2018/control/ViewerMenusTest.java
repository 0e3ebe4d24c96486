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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The viewer's floating menus, tapped on screen as a finger would, drive the viewer page. */
@RunWith(RobolectricTestRunner.class)
public class ViewerMenusTest {
    FragmentActivity activity;
    ViewerFragment2 viewer;

    private void openViewer(boolean simpleMode) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppManager.getInstance(activity).getPreferences().putBoolean("SmartEduViewer:Pref:ViewerSettingSimpleMode", simpleMode);
        BookFileManager.getInstance().init("user1");
        viewer = new ViewerFragment2("book1", "/tmp/book1", "");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewer, "viewer").commitNow();
        ShadowLooper.idleMainLooper();
    }

    private String tap(int id) {
        return tap(activity.findViewById(id));
    }

    private String tap(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        return shadowOf(viewer.webview).getLastLoadedUrl();
    }

    @Test
    public void circleMenuTurnsJumpsAndOpensItsRing() {
        openViewer(false);
        assertEquals(View.VISIBLE, viewer.mCircleMenuLayout.getVisibility());
        assertEquals("javascript:$('#btnSlideLeft').trigger('click');", tap(R.id.ib_page_prev_button));
        assertEquals("javascript:$('#btnSlideRight').trigger('click');", tap(R.id.ib_page_next_button));
        assertEquals("javascript:$('#btn_thumbnail').trigger('click');", tap(R.id.ib_page_thumnail_button));
        viewer.mPageEditCir.setText("p3");
        assertEquals("javascript:$('#btn_thumbnail').trigger('click');", tap(R.id.ib_page_thumnail_move));
        viewer.mPageEditCir.setText(" 12 ");
        assertEquals("javascript:parent.GO_PAGE_LOAD(12);", tap(R.id.ib_page_thumnail_move));
        assertEquals("", viewer.mPageEditCir.getText().toString());

        tap(R.id.v_circle_menu_item_center);
        assertEquals(View.INVISIBLE, viewer.mCircleLayout.getVisibility());
        View setting = viewer.mCircleMenuLayout.findViewWithTag(0);
        assertEquals("setting", viewer.mCircleMenuLayout.getMenuItem(0).getName());
        assertEquals(View.VISIBLE, setting.getVisibility());
        tap(setting);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("easy_setting_fragment"));
    }

    @Test
    public void basicMenuTurnsJumpsAndExpandsItsGrid() {
        openViewer(true);
        assertEquals(View.VISIBLE, viewer.mBasicMenuLayout.getVisibility());
        assertEquals("javascript:$('#btnSlideRight').trigger('click');", tap(R.id.ib_basic_menu_page_next_button));
        assertEquals("javascript:$('#btn_thumbnail').trigger('click');", tap(R.id.ib_basic_menu_page_thumnail_button));
        viewer.mPageEditBasic.setText("7");
        assertEquals("javascript:parent.GO_PAGE_LOAD(7);", tap(R.id.ib_basic_menu_page_thumnail_move));

        tap(R.id.ib_basic_menu_button_center);
        assertEquals(View.GONE, viewer.mBasicLayout.getVisibility());
        assertEquals("javascript:$('#btnSlideLeft').trigger('click');", tap(R.id.ib_basic_menu_page_prev_button));
        tap(R.id.easy_basic_menu_button_0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("easy_setting_fragment"));
    }
}
