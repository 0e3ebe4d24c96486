/*
 * Opens the detail activity for the item id fixed at construction, passing -1 where the grid
 * listeners pass a clicked position.
 */
package app.setting;

import android.view.View;

public class TitleClickListener implements View.OnClickListener {
    public final String itemId;
    public final DTextDetailFragment owner;

    public TitleClickListener(DTextDetailFragment owner, final String itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view) {
        DTextDetailFragment.callOpenDetailActivity(owner, itemId, -1);
    }
}
