package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.adapter2.ItemClickListener;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;

/**
 * 00) ClassSelectCallback 설명: 학급을 선택했을 때 하위 메뉴를 갱신한다.
 * <p>
 */

public class ClassSelectCallback implements ItemClickListener {

    public final DTPSendWedorangDialogFragment fragment;

    public ClassSelectCallback(DTPSendWedorangDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, String value) {

        // 학급 선택 후 처리
        // 하위 메뉴를 일단 보이지 않게 한다.
        DTPSendWedorangDialogFragment.hideClassMenuOf(fragment);

        // 분류 목록을 숨긴다.
        DTPSendWedorangDialogFragment.hideCategoriesOf(fragment);

        if (value.isEmpty()) {
            // 선택 값이 없으면 태그를 지운다.
            DTPSendWedorangDialogFragment.getClassList(fragment).setTag(null);

            DTPSendWedorangDialogFragment.hideWaitingOf(fragment);
        } else {
            DTPSendWedorangDialogFragment.showWaitingOf(fragment);

            // 선택한 값을 태그로 저장해 놓는다.
            DTPSendWedorangDialogFragment.getClassList(fragment).setTag(value);

            // 하위 메뉴를 보여주도록 한다.
            DTPSendWedorangDialogFragment.showClassMenuOf(fragment);
        }
    }
}
