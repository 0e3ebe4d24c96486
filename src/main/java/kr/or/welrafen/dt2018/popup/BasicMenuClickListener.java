/*
 * Passes a click on a menu entry to the listener registered on the DTPBasicMenuLayout, together
 * with the clicked view and the index fixed when this object was built.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.control.DTPBasicMenuLayout;

public class BasicMenuClickListener implements View.OnClickListener {
    public final DTPBasicMenuLayout layout;
    public final int index;

    public BasicMenuClickListener(DTPBasicMenuLayout basicMenuLayout, final int clickedIndex) {
        this.layout=basicMenuLayout;
        this.index=clickedIndex;
    }

    @Override
    public void onClick(View v) {
        // The listener is looked up at click time; if none is registered, the click is ignored.
        if(DTPBasicMenuLayout.getListener(layout) != null)
            DTPBasicMenuLayout.getListener(this.layout).onItemClick(v, this.index);
    }
}
