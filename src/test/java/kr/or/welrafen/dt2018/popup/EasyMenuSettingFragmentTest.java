/*
 * Shows the easy-menu picker, checks six rows of its right list and saves. The stored preference
 * set is expected to hold the picked menu items plus "setting". The change listener is expected to
 * fire exactly once.
 */
package kr.or.welrafen.dt2018.popup;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EasyMenuSettingFragmentTest {

    @Test
    public void pickerStoresAtMostFiveItemsPlusSetting() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EasyMenuSettingFragment picker = new EasyMenuSettingFragment();
        // A one-element array lets the lambda change the count, since the lambda can only capture
        // effectively final locals.
        int[] dismissed = {0};
        picker.setChangeListener(() -> dismissed[0]++);
        picker.show(activity.getSupportFragmentManager(), "easy_menu");
        activity.getSupportFragmentManager().executePendingTransactions();

        // my_library is checked by default; five more clicks on the right list reach the cap
        for (int i = 0; i < 6; i++) {
            // getView with a null convertView inflates a fresh row bound to position i; clicking
            // its check button acts on item i of the adapter.
            picker.rightAdapter.getView(i, null, picker.rightListView).findViewById(R.id.ib_easymenu_setting_btn_check).performClick();
        }
        // Saving is expected to write the set under the EasyMenuItemList key and to fire the
        // change listener.
        picker.getView().findViewById(R.id.ib_easymenu_setting_save).performClick();

        Set<String> stored = AppManager.getInstance(activity).getPreferences().getStringSet("SmartEduViewer:Pref:EasyMenuItemList", null);
        // Six clicks are made, yet the expected set holds five menu items beside "setting", so the
        // extra click must not add another item; Set equality ignores order.
        assertEquals(Set.of("my_library", "help", "naverdic_search", "edunet_search", "search", "setting"), stored);
        assertEquals(1, dismissed[0]);
    }
}
