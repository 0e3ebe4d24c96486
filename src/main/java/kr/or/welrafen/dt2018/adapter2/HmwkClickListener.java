/*
 * Handles a tap on one HmwkData row. It stores the row's hmwkSeq as the adapter's selection and
 * reports the tap, the position and that value to the adapter's ItemClickListener when one is set.
 * It then refreshes the list to move the highlight.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

public class HmwkClickListener implements View.OnClickListener {
    private final HmwkListAdapter adapter;
    private final CmntV3DataToJsonResponse.Result.ClassData.HmwkData hmwk;
    private final int position;

    HmwkClickListener(HmwkListAdapter adapter, CmntV3DataToJsonResponse.Result.ClassData.HmwkData hmwk, final int position){
        this.adapter = adapter;
        this.hmwk = hmwk;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.setSelectedSeq(hmwk.hmwkSeq);

        if(adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, position, adapter.getSelectedSeq());
        }

        adapter.notifyDataSetChanged();
    }
}
