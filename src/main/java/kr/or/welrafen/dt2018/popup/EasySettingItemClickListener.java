/*
 * Handles a tap on a shortcut grid cell. It computes what the slot count would be if the tapped
 * item were toggled and refuses the change when that exceeds six. Otherwise it flips the item's
 * expanded flag and the cell's selected state, then updates the count label.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.adapter2.EasySettingAdapter;
import kr.or.welrafen.dt2018.model.MenuNode;

public class EasySettingItemClickListener implements EasySettingAdapter.EasySettingItemClickListener {

    public final EasySettingFragment fragment;

    public EasySettingItemClickListener(final EasySettingFragment fragment) {
        this.fragment = fragment;
    }

	@Override
    public void onItemClick(final View view, final int position) {
        // position indexes the fragment's items list, which is the same list the adapter displays.
        MenuNode node = this.fragment.items.get(position);
        final int selected = EasySettingFragment.getSelectedCount(this.fragment);
        final boolean isSelected = !node.isExpanded();

        // For example, with 5 slots used, tapping an unselected node with 2 children gives 7, so
        // the tap is ignored, while tapping an unselected leaf gives 6 and is accepted.
        // Deselecting always lowers the count, so it is never refused.
        int selectedCount;
        if (isSelected) {
            if (node.getChildren() == null) {
                selectedCount = selected + 1;
            } else {
                selectedCount = selected + node.getChildren().size();
            }
        } else if (node.getChildren() == null) {
            selectedCount = selected - 1;
        } else {
            selectedCount = selected - node.getChildren().size();
        }
        if (selectedCount > 6) {
            return;
        }
        node.setExpanded(isSelected);
        view.setSelected(node.isExpanded());
        this.fragment.adapter.notifyDataSetChanged();

        // The label receives the computed count instead of a recount; this equals countSelected
        // because the flag has just changed by the same amount.
        EasySettingFragment.updateSelectedCount(this.fragment, selectedCount);
    }
}
