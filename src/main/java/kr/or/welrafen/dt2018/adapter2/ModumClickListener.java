/*
 * Handles a tap on one ModumData row. It stores the row's modumGroupNo as the adapter's selected
 * group and passes the tap, the position and that number to the adapter's ItemClickListener when
 * one is set. It then refreshes the list so the highlight follows the tap.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

public class ModumClickListener implements View.OnClickListener {
    private final ModumListAdapter adapter;
    private final CmntV3DataToJsonResponse.Result.ClassData.SubjectData.ModumData modum;
    private final int position;

    ModumClickListener(ModumListAdapter adapter, CmntV3DataToJsonResponse.Result.ClassData.SubjectData.ModumData modum, final int position){
        this.adapter = adapter;
        this.modum = modum;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.setSelectedGroupNo(modum.modumGroupNo);

        if(adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, position, adapter.getSelectedGroupNo());
        }

        adapter.notifyDataSetChanged();
    }
}
