/*
 * Builds a class-list adapter from a two-class JSON response parsed through GsonData, then taps
 * the title of the second row. It checks that the listener receives that row's position and class
 * number, and that the selection shows only on that row.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.GsonData;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendToClassAdaptersTest {

    @Test
    public void tappingAClassReportsItsNumberAndMarksOnlyThatRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two entries, "11"/"1-1" and "12"/"1-2", sit under result.class and become classList,
        // so position 1 is class "12".
        CmntV3DataToJsonResponse response = GsonData.fromJson("{\"result\":{\"errorno\":\"0\",\"class\":["
                + "{\"classGroupNo\":\"11\",\"classGroupName\":\"1-1\"},{\"classGroupNo\":\"12\",\"classGroupName\":\"1-2\"}]}}",
                CmntV3DataToJsonResponse.class);
        List<String> picked = new ArrayList<>();
        // The listener records "position:selectNo", so the tap can be checked as a single string.
        ClassListAdapter adapter = new ClassListAdapter(activity, 0, response.getResult().classList,
                (view, position, selectNo) -> picked.add(position + ":" + selectNo));
        FrameLayout parent = new FrameLayout(activity);

        // Passing a null convertView makes the adapter create a new row rather than reuse an
        // existing one.
        TextView second = adapter.getView(1, null, parent).findViewById(R.id.tv_send_wedorang_listitem_title);
        assertEquals("1-2", second.getText().toString());
        second.performClick();

        // Position 1 and classGroupNo "12" give "1:12".
        assertEquals("1:12", picked.get(0));
        // Both rows are created anew after the click, so their selected state must come from the
        // adapter rather than from the clicked view.
        View first = adapter.getView(0, null, parent);
        assertFalse(first.findViewById(R.id.tv_send_wedorang_listitem_title).isSelected());
        assertTrue(adapter.getView(1, null, parent).findViewById(R.id.tv_send_wedorang_listitem_title).isSelected());
    }
}
