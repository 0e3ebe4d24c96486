/*
 * Tests custom views built in code on a bare Robolectric activity: a title-and-count text view set
 * from attributes, the circle menu's item toggling, tap reporting and turning, the page
 * indicator's width, the book info panel, the drawing toolbar's saved choices, and the hyperlink
 * panel. Each view is driven by clicks, dispatched touch events or looper idling. Results are read
 * from the view's own fields and child views, from the preferences, or from the annotation tables.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.util.AttributeSet;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rensalor.android.ebook.EBookAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.ebook.FloatingMenuConfig;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationProviderImpl;
import kr.or.welrafen.smartedu.vc.io.model.AnnotationTable;
import kr.or.welrafen.smartedu.vc.ui.item.AnnoHyperLinkFilesItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.UserItem;
import kr.or.welrafen.smartedu.vc.ui.item.FloatingMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void titleCountViewShowsTitleAndCountFromTheirOwnAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // titleText and countText get two different strings, so the test fails if the view reads
        // one attribute for the other.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "@string/serverbook_tab_index_0")
                .addAttribute(R.attr.countText, "@string/view_hyperlink_alert_yes")
                .build();
        TitleCountTextView view = new TitleCountTextView(activity, attrs);
        assertEquals(activity.getString(R.string.serverbook_tab_index_0), view.titleView.getText().toString());
        assertEquals(activity.getString(R.string.view_hyperlink_alert_yes), view.countView.getText().toString());
    }

    /** The viewer's floating menu: configured items open and close together, a tap reports the item's position. */
    @Test
    public void circleMenuTogglesItsItemsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set leaves every attribute at its default.
        CircleMenuLayout menu = new CircleMenuLayout(activity, Robolectric.buildAttributeSet().build());
        List<FloatingMenuItem> items = new ArrayList<>();
        items.add(FloatingMenuConfig.createMenuItem("st_menu_list"));
        items.add(FloatingMenuConfig.createMenuItem("st_menu_search"));
        // setMenuItem builds a holder with its own view for each item, and those views start
        // hidden.
        menu.setMenuItem(items);
        List<Integer> taps = new ArrayList<>();
        menu.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override public void onItemClick(View view, int pos) { taps.add(pos); }
            @Override public void onCenterClick(View view) {}
        });

        // getCountForFunc reports the two configured items.
        assertEquals(2, menu.getCountForFunc());
        View second = menu.itemHolders.get(1).view;
        // While closed, item views are INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, second.getVisibility());
        menu.toggleMenu();
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        // The listener receives the item's index in the list, here 1.
        assertEquals(List.of(1), taps);
        menu.toggleMenu();
        assertEquals(View.INVISIBLE, menu.itemHolders.get(0).view.getVisibility());

        items.add(FloatingMenuConfig.createMenuItem("st_menu_set"));
        // Calling setMenuItem again with the longer list rebuilds the items, so getCount becomes
        // three.
        menu.setMenuItem(items);
        assertEquals(3, menu.getCount());
    }

    /** An open ring turns under a finger that starts on empty space inside it; a closed one lets that finger through. */
    @Test
    public void openCircleMenuTurnsFromEmptySpace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        CircleMenuLayout menu = new CircleMenuLayout(activity, Robolectric.buildAttributeSet().build());
        Button center = new Button(activity);
        center.setId(R.id.id_circle_menu_item_center);
        menu.addView(center, new ViewGroup.LayoutParams(100, 100));
        // The 600 by 600 menu sits inside a root layout, so touches can be sent through the
        // window's decor view.
        root.addView(menu, new FrameLayout.LayoutParams(600, 600));
        activity.setContentView(root);
        List<FloatingMenuItem> items = new ArrayList<>();
        items.add(FloatingMenuConfig.createMenuItem("st_menu_list"));
        menu.setMenuItem(items);
        // Runs the pending layout, so getLocationInWindow returns the laid-out position.
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        menu.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        for (boolean open : new boolean[]{false, true}) {
            if (open) menu.toggleMenu();
            long t = SystemClock.uptimeMillis();
            // The finger starts 10 px in from the menu's top-left corner and moves 290 px to the
            // right over 100 ms.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + 300, at[1] + 10, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + 300, at[1] + 10, 0));
            // totalMove stays zero only if the menu did not turn: closed, it lets the gesture
            // pass; open, it adds up the movement.
            assertEquals(open, menu.totalMove != 0);
        }
    }

    /** The help pager's dots: a page count given after the indicator was laid out widens it to hold every dot. */
    @Test
    public void pageIndicatorGrowsWithALaterPageCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CirclePageIndicator dots = new CirclePageIndicator(activity);
        activity.setContentView(dots, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A single page is laid out first to measure the width of one dot.
        dots.setPageSize(1);
        ShadowLooper.idleMainLooper();
        int one = dots.getWidth();
        dots.setPageSize(3);
        // The later page count must trigger a new layout, or the width would stay at one dot.
        ShadowLooper.idleMainLooper();
        // Each dot, and each gap between two dots, is as wide as the single dot.
        assertTrue(one > 0);
        // With 3 pages, three dots and two gaps make five widths.
        assertEquals(5 * one, dots.getWidth());
    }

    /** The book information panel shows a book's metadata, the creation date cut to the day, and then a book without a date. */
    @Test
    public void bookInfoViewShowsTheBooksMetadata() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DTextInfoView info = new DTextInfoView(activity);
        BookItem book = new BookItem();
        // The full timestamp is given, and the panel shows only its date part.
        book.setCreated("2018-03-01T09:00:00Z");
        book.setAuthor("Lee Sora");
        book.setProducer("Hanbit Textbooks");
        book.setCurriculum("2015");
        book.setDescription("Numbers and shapes");
        book.setCourseName("math");
        info.setBook(book);
        assertEquals("2018-03-01", ((TextView) info.findViewById(R.id.textview_created)).getText().toString());
        assertEquals("Lee Sora", ((TextView) info.findViewById(R.id.textview_creator)).getText().toString());
        assertEquals("Hanbit Textbooks", ((TextView) info.findViewById(R.id.textview_publisher)).getText().toString());
        assertEquals("Numbers and shapes", ((TextView) info.findViewById(R.id.textview_descript)).getText().toString());

        // A book with no creation date shows an empty field, not the previous book's date.
        info.setBook(new BookItem());
        assertEquals("", ((TextView) info.findViewById(R.id.textview_created)).getText().toString());
    }

    /** The drawing toolbar keeps the chosen pen width and colour in the preferences for the next time. */
    @Test
    public void drawingToolbarRemembersWidthAndColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Dropping the AppManager singleton makes it rebuild for this activity and its
        // preferences.
        AppManager.instance = null;
        AppManager.getInstance(activity);
        DrawingToolView tools = new DrawingToolView(activity);
        tools.findViewById(R.id.radio_thick3).performClick();
        tools.findViewById(R.id.radio_color2).performClick();
        // The width preference stores the checked radio button's resource id, not a pixel width.
        assertEquals(R.id.radio_thick3, AppManager.getInstance(activity).getPreferences().getInt("SmartEduViewer:Pref:WriteWidth", 0));

        // A new toolbar reads both preferences back and checks the matching radio buttons.
        DrawingToolView again = new DrawingToolView(activity);
        assertEquals(R.id.radio_thick3, again.thickGroup.getCheckedRadioButtonId());
        assertEquals(R.id.radio_color2, again.colorGroup.getCheckedRadioButtonId());
    }

    /** The hyperlink panel of a stored link: an address gets its scheme, a bad one is refused, OK saves the list. */
    @Test
    public void hyperlinkPanelChecksAddressesAndSavesTheAttachments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserItem user = new UserItem();
        user.setUserId("u1");
        AppManager.getInstance(activity).setUserSession(true, user, null);
        Fragment host = new Fragment();
        // commitNow attaches the host fragment right away, since the panel is built on it below.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        AnnotationTable.clear();
        // This annotation row is what the panel's OK updates, and it starts with one link address.
        AnnotationTable.userId = "u1";
        AnnotationTable.bookUuid = "b1";
        AnnotationTable.annoId = "a1";
        AnnotationTable.annoType = "HYPERLINK";
        AnnotationTable.annoUrl = "https://example.org/x";
        AnnotationTable.insert(activity);
        // One attachment stored at index 0 for the same user, book and annotation.
        AnnoHyperLinkFilesItem stored = new AnnoHyperLinkFilesItem();
        stored.setUserId("u1");
        stored.setBookUuid("b1");
        stored.setAnnoId("a1");
        stored.setAttachedFile("https://example.org/x");
        stored.setAnnoType("WEB");
        stored.setIndex("0");
        stored.setAnnoTitle("Rivers");
        ViewerDatabaseAdapter.obtain(activity).insertAnnoHyperLinkFile(stored);
        // The annotation is read back through the provider, so the panel gets it the way the
        // viewer would.
        EBookAnnotation link = new AnnotationProviderImpl(activity, "u1", "b1").getAnnotation("a1");

        // MODIFY opens the panel on the existing annotation, so its adapter starts with the one
        // stored attachment.
        HyperLinkListView panel = new HyperLinkListView(host, null, "b1", "Rivers", "", EBookAnnotation.Action.MODIFY, link);
        assertEquals(1, panel.adapter.getCount());
        EditText url = panel.findViewById(R.id.edittext_url);
        url.setText("not a url");
        // An address containing spaces is refused: the list stays at one and an alert shows the
        // invalid-address message.
        panel.findViewById(R.id.bt_add_file).performClick();
        assertEquals(1, panel.adapter.getCount());
        assertEquals(activity.getString(R.string.view_hyperlink_alert_invailed_url),
                ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        url.setText("example.org/han-river");
        panel.findViewById(R.id.bt_add_file).performClick();
        assertEquals(2, panel.adapter.getCount());
        // OK writes the whole list to the hyperlink file table and updates the annotation row.
        panel.findViewById(R.id.button_ok).performClick();

        List<AnnoHyperLinkFilesItem> saved = ViewerDatabaseAdapter.obtain(activity).getAnnoHyperLinkFiles("u1", "b1", "a1");
        assertEquals(2, saved.size());
        // The new link comes second, at index 1, after the stored one.
        assertEquals("http://example.org/han-river", saved.get(1).getAttachedFile());
        assertTrue(AnnotationTable.query(activity, "u1", "b1", "a1"));
        // The title given to the panel is kept on the annotation row.
        assertEquals("Rivers", AnnotationTable.annoTitle);
    }
}
