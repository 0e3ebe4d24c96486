/*
 * Toggles one item in the easy menu settings and caps the selected items at five, counted over the
 * left and right lists together. A new selection is refused once five model items are already
 * selected, while deselecting is always allowed. The view's tag picks the list:
 * "tag_adapter_left_easy_menu" means left and anything else means right. The entry at the given
 * position in that list then takes the view's new selected state.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.adapter2.EasyMenuSettingAdapter;
import kr.or.welrafen.dt2018.model.MenuState;

/**
 *
 * 쉬운메뉴 설정 클릭 리스너
 *
 */
public class EasyMenuItemClickListener implements EasyMenuSettingAdapter.EasyMenuItemClickListener
{
    public final EasyMenuSettingFragment easyMenu;

    public EasyMenuItemClickListener(EasyMenuSettingFragment easyMenu)
    {
        this.easyMenu = easyMenu;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!view.isSelected())
        {
            // 이미 5개 이상 선택되어 있으면 SELECT하지 않음
            int selectCount = 0;
            for (MenuState s : EasyMenuSettingFragment.getLeftItems(this.easyMenu))
            {
                if (s.isSelected()) selectCount++;
            }
            for (MenuState s : EasyMenuSettingFragment.getRightItems(this.easyMenu))
            {
                if (s.isSelected()) selectCount++;
            }
            // Example: three selected on the left and two on the right make five, so tapping a
            // sixth unselected item returns before anything changes.
            if (selectCount >= 5) return;
        }

        view.setSelected(!view.isSelected());
        ArrayList<MenuState> items = "tag_adapter_left_easy_menu".equals(view.getTag()) ?
                EasyMenuSettingFragment.getLeftItems(this.easyMenu) : EasyMenuSettingFragment.getRightItems(this.easyMenu);
        items.get(position).setSelected(view.isSelected());
    }
}
