/*
 * On a pick, stores the value as the sub-destination list's tag and does nothing else.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import kr.or.welrafen.dt2018.adapter2.ItemClickListener;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;

/**
 * 00) SubjectTagCallback 설명: 선택한 값을 태그로 저장한다.
 * <p>
 */

public class SubjectTagCallback implements ItemClickListener {

    public final DTPSendWedorangDialogFragment fragment;

    public SubjectTagCallback(DTPSendWedorangDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, String value) {
        // Each pick overwrites the tag, so only the latest value is kept.
        DTPSendWedorangDialogFragment.getSubDestList(fragment).setTag(value);
    }
}
