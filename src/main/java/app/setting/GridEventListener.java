/*
 * Reacts to item taps and item action buttons in the section list of a DTextDetailFragment, and
 * ignores both while the adapter is in edit mode.
 */
package app.setting;

import app.annotation.view.SectionListAdapter;

public class GridEventListener implements SectionListAdapter.SectionListener {

    public final DTextDetailFragment owner;

    public GridEventListener(DTextDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(SectionListAdapter adapter, int i) {
        if (adapter.isEditMode()) return;

        // A tap opens the detail activity for the fragment's book at the tapped index.
        DTextDetailFragment.callOpenDetailActivity(owner, DTextDetailFragment.getBook(owner).getId(), i);
    }

    @Override
    public void onItemAction(SectionListAdapter adapter, int i) {
        if (adapter.isEditMode()) return;

        // An action downloads only that one item, wrapped in a single-element index array with the
        // book's uuid.
        int[] indexes = new int[]{i};
        DTextDetailFragment.callStartDownload(owner, DTextDetailFragment.getBook(owner).getBookUuid(), indexes);
    }
}
