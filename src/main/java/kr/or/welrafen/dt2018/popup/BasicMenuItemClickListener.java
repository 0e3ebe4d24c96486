/*
 * On each click, hands the clicked view and the index bound at construction to the layout's
 * item-click listener.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.control.DTPBasicMenuLayout;

public class BasicMenuItemClickListener implements View.OnClickListener {
    public final DTPBasicMenuLayout layout;
    public final int index;

    public BasicMenuItemClickListener(DTPBasicMenuLayout basicMenuLayout, final int clickedIndex) {
        this.layout=basicMenuLayout;
        this.index=clickedIndex;
    }

    @Override
    public void onClick(View v) {
        // The listener is fetched on every click, so one set after construction is still reached;
        // with none set, nothing happens.
        if(DTPBasicMenuLayout.getListener(layout) != null) {
            // 옵저버 패턴으로 클릭 이벤트 전달
            DTPBasicMenuLayout.getListener(this.layout).onItemClick(v, this.index);
        }
    }
}
