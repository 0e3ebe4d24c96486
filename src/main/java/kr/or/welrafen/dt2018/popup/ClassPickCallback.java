/*
 * On a pick, hides the category list and stores the picked value as the modum list's tag. If a
 * class is already selected, it shows the categories again for that class.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.adapter2.ItemClickListener;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;

/**
 * 00) ClassPickCallback 설명: 선택한 값을 저장하고, 학급이 선택되어 있으면 분류 목록을 보여준다.
 * <p>
 */

public class ClassPickCallback implements ItemClickListener {

    public final DTPSendWedorangDialogFragment fragment;

    public ClassPickCallback(DTPSendWedorangDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, String value) {
        // 분류 목록을 일단 보이지 않게 한다.
        DTPSendWedorangDialogFragment.hideCategoriesOf(fragment);

        DTPSendWedorangDialogFragment.getModumList(fragment).setTag(value);

        // ClassSelectCallback sets this tag to the chosen class, or to null when the choice is
        // empty. With null, the categories stay hidden.
        String sendType = (String) DTPSendWedorangDialogFragment.getClassList(fragment).getTag();

        if (sendType != null) {
            DTPSendWedorangDialogFragment.showCategoriesOf(fragment, sendType, true);
        }
    }
}
