/*
 * Flips a toggle button and switches the owning memo dialog's adapter between showing only
 * bookmarked memos (selected) and showing all memos (unselected).
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

public class ToggleSelectListener2 implements View.OnClickListener {
    public final MemoSlideDialog.MemoPagerAdapter holder;
    public ToggleSelectListener2(MemoSlideDialog.MemoPagerAdapter memoPagerAdapter) {
        holder = memoPagerAdapter;
    }

    @Override
    public void onClick(View v) {
        // Flipped before the read, so the branch follows the new state.
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            MemoSlideDialog.getAdapter(holder.owner).showBookmarks();
        } else {
            MemoSlideDialog.getAdapter(holder.owner).showAllMemos();
        }
    }
}
