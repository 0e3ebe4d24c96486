/*
 * Forwards a fixed color value to the highlight fragment's color listener when a view is clicked;
 * the value is bound at construction, and the click is ignored while the fragment has no listener.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.popup.HighlightSlideFragment.HighlightSlideAdapter;

public class StringClickListener implements View.OnClickListener {

    public final HighlightSlideAdapter holder;
    public final String value;

    public StringClickListener(HighlightSlideAdapter holder, String value) {
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        if (HighlightSlideFragment.getColorListener(holder.owner) != null) {
            HighlightSlideFragment.getColorListener(holder.owner).onColorSelected(value);
        }
    }

}
