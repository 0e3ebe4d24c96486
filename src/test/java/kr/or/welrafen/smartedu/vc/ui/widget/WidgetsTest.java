package kr.or.welrafen.smartedu.vc.ui.widget;

import android.app.Activity;
import android.util.AttributeSet;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ebook.FloatingMenuConfig;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.BookItem;
import kr.or.welrafen.smartedu.vc.ui.item.FloatingMenuItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void titleCountViewShowsTitleAndCountFromTheirOwnAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        CircleMenuLayout menu = new CircleMenuLayout(activity, Robolectric.buildAttributeSet().build());
        List<FloatingMenuItem> items = new ArrayList<>();
        items.add(FloatingMenuConfig.createMenuItem("st_menu_list"));
        items.add(FloatingMenuConfig.createMenuItem("st_menu_search"));
        menu.setMenuItem(items);
        List<Integer> taps = new ArrayList<>();
        menu.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override public void onItemClick(View view, int pos) { taps.add(pos); }
            @Override public void onCenterClick(View view) {}
        });

        assertEquals(2, menu.getCountForFunc());
        View second = menu.itemHolders.get(1).view;
        assertEquals(View.INVISIBLE, second.getVisibility());
        menu.toggleMenu();
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        assertEquals(List.of(1), taps);
        menu.toggleMenu();
        assertEquals(View.INVISIBLE, menu.itemHolders.get(0).view.getVisibility());
    }

    /** The book information panel shows a book's metadata, the creation date cut to the day. */
    @Test
    public void bookInfoViewShowsTheBooksMetadata() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DTextInfoView info = new DTextInfoView(activity);
        BookItem book = new BookItem();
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
    }

    /** The drawing toolbar keeps the chosen pen width and colour in the preferences for the next time. */
    @Test
    public void drawingToolbarRemembersWidthAndColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.instance = null;
        AppManager.getInstance(activity);
        DrawingToolView tools = new DrawingToolView(activity);
        tools.findViewById(R.id.radio_thick3).performClick();
        tools.findViewById(R.id.radio_color2).performClick();
        assertEquals(R.id.radio_thick3, AppManager.getInstance(activity).getPreferences().getInt("SmartEduViewer:Pref:WriteWidth", 0));

        DrawingToolView again = new DrawingToolView(activity);
        assertEquals(R.id.radio_thick3, again.thickGroup.getCheckedRadioButtonId());
        assertEquals(R.id.radio_color2, again.colorGroup.getCheckedRadioButtonId());
    }
}
