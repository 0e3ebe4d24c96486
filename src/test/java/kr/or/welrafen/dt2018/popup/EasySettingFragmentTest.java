/*
 * Gives the easy-setting dialog eight menu items, clicks all eight titles, turns on flip sound and
 * simple mode, and confirms. The two switches are expected to be saved as booleans and the
 * shortcut set to be capped at six. The confirm listener is expected to run and the dialog to
 * remove itself.
 */
package kr.or.welrafen.dt2018.popup;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Set;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.model.MenuNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EasySettingFragmentTest {

    @Test
    public void confirmStoresViewerSettingsAndAtMostSixShortcuts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<MenuNode> items = new ArrayList<>();
        // Eight items named "menu0" to "menu7", two more than the six-shortcut cap.
        for (int i = 0; i < 8; i++) items.add(new MenuNode("menu" + i, "메뉴 " + i, i, 0));
        EasySettingFragment setting = EasySettingFragment.newInstance();
        setting.setItems(items);
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] confirmed = {false};
        setting.setConfirmListener(() -> confirmed[0] = true);
        setting.show(activity.getSupportFragmentManager(), "easy_setting_fragment");
        activity.getSupportFragmentManager().executePendingTransactions();

        for (int i = 0; i < 8; i++) {
            // Titles are clicked in order 0 to 7; the test expects six to be stored and menu6, the
            // seventh clicked, to be absent.
            setting.adapter.getView(i, null, setting.gridView).findViewById(R.id.tv_easy_setting_listitem_title).performClick();
        }
        setting.flipSoundCheck.setChecked(true);
        setting.simpleModeCheck.setChecked(true);
        setting.confirmButton.performClick();
        // Closing the dialog is a fragment transaction, so it is run here before isAdded() is
        // checked.
        activity.getSupportFragmentManager().executePendingTransactions();

        AppPreferences pref = AppManager.getInstance(activity).getPreferences();
        Set<String> stored = pref.getStringSet("SmartEduViewer:Pref:EasyMenuItemList", null);
        // Exactly six of the eight clicked items are expected to be stored.
        assertEquals(6, stored.size());
        assertFalse(stored.contains("menu6"));
        assertTrue(pref.getBoolean("SmartEduViewer:Pref:ViewerSettingFlipSound", false));
        assertTrue(pref.getBoolean("SmartEduViewer:Pref:ViewerSettingSimpleMode", false));
        assertTrue(confirmed[0]);
        assertFalse(setting.isAdded());
    }
}
