/*
 * Opens the detail activity for the fragment's book at the clicked grid position, unless the
 * grid's section adapter is in edit mode.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.SectionListAdapter;

public class GridItemClickListener implements AdapterView.OnItemClickListener {

    public final DTextDetailFragment owner;

    public GridItemClickListener(DTextDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        //
        // 수정 모드에서는 목록으로 진입하지 않음.
        //
        if (((SectionListAdapter) DTextDetailFragment.getGridView(owner).getAdapter()).isEditMode()) {
            return;
        }

        DTextDetailFragment.callOpenDetailActivity(owner, DTextDetailFragment.getBook(owner).getId(), i);
    }
}
