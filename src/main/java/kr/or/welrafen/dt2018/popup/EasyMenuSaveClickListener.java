/*
 * Saves the easy menu selection and closes the settings dialog. The labels of selected items from
 * both lists go into one set, "setting" is always added, and the set is stored in preferences
 * under a fixed key before dismiss.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import kr.or.welrafen.dt2018.core.AppPreferences;
import kr.or.welrafen.dt2018.model.MenuState;

public class EasyMenuSaveClickListener implements View.OnClickListener
{
    public final EasyMenuSettingFragment easyMenu;

    public final AppPreferences preferences;

    public EasyMenuSaveClickListener(EasyMenuSettingFragment easyMenu, AppPreferences preferences)
    {
        this.easyMenu = easyMenu;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        // A set drops duplicate labels and keeps no order, so three selected items plus "setting"
        // store four entries.
        Set<String> easyMenuItems = new HashSet<>();
        for (MenuState s : EasyMenuSettingFragment.getLeftItems(this.easyMenu))
        {
            if (s.isSelected())
            {
                easyMenuItems.add(s.getLabel());
            }
        }
        for (MenuState s : EasyMenuSettingFragment.getRightItems(this.easyMenu))
        {
            if (s.isSelected())
            {
                easyMenuItems.add(s.getLabel());
            }
        }
        // 설정은 추가한다.
        easyMenuItems.add("setting");

        preferences.putStringSet2("SmartEduViewer:Pref:EasyMenuItemList", easyMenuItems);

        this.easyMenu.dismiss();
    }
}
