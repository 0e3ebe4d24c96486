/*
 * On a pick, stores the subject group number as the sub-destination list's tag. It then shows the
 * modum list of every subject in subjectList whose group number equals that value.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

import java.util.ArrayList;

import kr.or.welrafen.dt2018.adapter2.ItemClickListener;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

/**
 * 00) SubjectGroupCallback 설명: 교과를 선택하면 해당 교과의 모둠 목록을 보여준다.
 * <p>
 */

public class SubjectGroupCallback implements ItemClickListener {

    public final DTPSendWedorangDialogFragment fragment;
    /**
     * A raw list that the loop casts to SubjectData elements; an element of another type would
     * throw ClassCastException.
     */
    public final ArrayList subjectList;

    public SubjectGroupCallback(DTPSendWedorangDialogFragment fragment, ArrayList subjectList) {
        this.fragment = fragment;
        this.subjectList = subjectList;
    }

    @Override
    public void onItemClick(View view, int position, String value) {
        DTPSendWedorangDialogFragment.getSubDestList(fragment).setTag(value);

        for(CmntV3DataToJsonResponse.Result.ClassData.SubjectData subjectData : (ArrayList<CmntV3DataToJsonResponse.Result.ClassData.SubjectData>) subjectList) {
            // The loop does not stop at the first match, so duplicate group numbers call
            // showModumsOf once for each match, in list order.
            if( value.equals( subjectData.subjectGroupNo) ) {
                DTPSendWedorangDialogFragment.showModumsOf(fragment, subjectData.modumList);
            }
        }
    }
}
