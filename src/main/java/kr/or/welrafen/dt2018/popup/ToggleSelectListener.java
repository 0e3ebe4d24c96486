/*
 * Uses the clicked view's selected state as a filter switch for the fragment's highlight adapter:
 * each click flips it, selected shows only bookmarked highlights and unselected shows all of them.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.popup.HighlightSlideFragment.HighlightSlideAdapter;

public class ToggleSelectListener implements View.OnClickListener {

    public final HighlightSlideAdapter holder;

    public ToggleSelectListener(HighlightSlideAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            HighlightSlideFragment.getAdapter(holder.owner).showBookmarkHighlights();
        } else {
            HighlightSlideFragment.getAdapter(holder.owner).showAllHighlights();
        }
    }

}
