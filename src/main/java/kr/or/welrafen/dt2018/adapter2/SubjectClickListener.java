/*
 * Handles a tap on one subject row. It stores the subject's subjectGroupNo as the adapter's
 * selected group and forwards the tap, the position and that number to the adapter's
 * ItemClickListener when one is set. It then refreshes the list so the highlight moves to the
 * tapped row.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

public class SubjectClickListener implements View.OnClickListener {
    private final SubjectListAdapter adapter;
    private final CmntV3DataToJsonResponse.Result.ClassData.SubjectData subject;
    private final int position;

    SubjectClickListener(SubjectListAdapter adapter, CmntV3DataToJsonResponse.Result.ClassData.SubjectData subject, final int position){
        this.adapter = adapter;
        this.subject = subject;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.setSelectedGroupNo(subject.subjectGroupNo);

        if(adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, position, adapter.getSelectedGroupNo());
        }

        adapter.notifyDataSetChanged();
    }
}
