/*
 * Filters the highlight slide adapter by color: the clicked view's tag, which must be non-null,
 * becomes the adapter's selectedTag and the filter key.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.popup.HighlightSlideFragment.HighlightSlideAdapter;

public class TagClickListener implements View.OnClickListener {

    public final HighlightSlideAdapter holder;

    public TagClickListener(HighlightSlideAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.selectedTag = v.getTag().toString();
        holder.filterByColor(holder.selectedTag);
    }
}
