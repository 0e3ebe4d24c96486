package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.popup.HighlightSlideFragment.HighlightSlideAdapter;

public class ActionClickListener implements View.OnClickListener {

    public final HighlightSlideAdapter holder;

    public ActionClickListener(HighlightSlideAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Any click dismisses the owner; the clicked view is not used.
        holder.owner.dismiss();
    }

}
