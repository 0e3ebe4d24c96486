package kr.or.welrafen.smartedu.vc.ui.widget;

import android.app.Activity;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.welrafen.dt2018.R;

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
}
