package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.control.DTPCircleMenuLayout;

/**
 * 00) CircleMenuTapListener 설명: Circle 메뉴 버튼 이벤트를 수신하기 위한 Listener
 *
 */

public class CircleMenuTapListener implements View.OnClickListener {

    public final DTPCircleMenuLayout menuLayout;
    public final int index;

    public CircleMenuTapListener(DTPCircleMenuLayout menuLayout, int index) {
        this.menuLayout = menuLayout;
        this.index = index;
    }

    @Override
    public void onClick(View v) {

        // 메뉴 항목 클릭 리스너가 있으면 전달한다.
        if (DTPCircleMenuLayout.getMenuItemClickListener(menuLayout) != null) {
            DTPCircleMenuLayout.getMenuItemClickListener(menuLayout).onItemClick(v, index);
        }
    }
}
