/*
 * Runnable that scrolls the fragment's scroll view to its bottom edge; FOCUS_DOWN tells fullScroll
 * which way to go.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;

/**
 * 00) ScrollToBottomTask 설명:  스크롤 뷰를 맨 아래로 스크롤한다.
 *
 */
public class ScrollToBottomTask implements Runnable {

    public final DTPSendWedorangDialogFragment fragment;

    public ScrollToBottomTask(DTPSendWedorangDialogFragment fragment) {
        this.fragment =fragment;
    }

    @Override
    public void run() {
        DTPSendWedorangDialogFragment.getScrollView(fragment).fullScroll(View.FOCUS_DOWN);
    }
}
