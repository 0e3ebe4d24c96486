/*
 * Mirrors a select-all checkbox onto the DTextDetailFragment grid: checking selects every item
 * through the section adapter, and unchecking clears the selection.
 */
package app.setting;

import android.widget.CompoundButton;

import app.annotation.view.SectionListAdapter;

public class SelectAllToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DTextDetailFragment owner;

    public SelectAllToggleListener(DTextDetailFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The adapter is fetched from the grid again on each change rather than held.
        if (isChecked) {
            ((SectionListAdapter) DTextDetailFragment.getGridView(owner).getAdapter()).selectAll();
        } else {
            ((SectionListAdapter) DTextDetailFragment.getGridView(owner).getAdapter()).clearItems();
        }
    }
}
