/*
 * Runnable that applies the stored layout params to the menu layout's drag image view through that
 * layout's WindowManager.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.WindowManager;

import kr.or.welrafen.dt2018.control.DTPCircleMenuLayout;

/**
 * 00) MenuWindowUpdater 설명:  메뉴 뷰의 윈도우 레이아웃을 갱신한다.
 */

public class MenuWindowUpdater implements Runnable {

    public final DTPCircleMenuLayout menuLayout;
    public final WindowManager.LayoutParams layoutParams;

    public MenuWindowUpdater(DTPCircleMenuLayout menuLayout, WindowManager.LayoutParams layoutParams) {
        this.menuLayout = menuLayout;
        this.layoutParams = layoutParams;
    }

    @Override
    public void run() {
        // The drag image view is checked when the task runs, not when it is built, and the update
        // is skipped if there is none.
        if (DTPCircleMenuLayout.getDragImageView(menuLayout) != null) {
            DTPCircleMenuLayout.getWindowManager(menuLayout).updateViewLayout(DTPCircleMenuLayout.getDragImageView(menuLayout), layoutParams);
        }
    }
}
