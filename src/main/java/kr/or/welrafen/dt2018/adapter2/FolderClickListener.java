/*
 * Handles a tap on one folder row. It records the folder's sequence as the adapter's selection and
 * passes the tap, the position and that sequence to the adapter's ItemClickListener when one is
 * set. It then refreshes the list so the highlight moves to the tapped row.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

public class FolderClickListener implements View.OnClickListener {

    private final FolderListAdapter adapter;
    private final CmntV3DataToJsonResponse.Result.ClassData.FolderData folder;
    private final int position;

    FolderClickListener(FolderListAdapter adapter, CmntV3DataToJsonResponse.Result.ClassData.FolderData folder, final int position){
        this.adapter = adapter;
        this.folder = folder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.setSelectedSeq(folder.folderSequence);

        if(adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, position, adapter.getSelectedSeq());
        }

        adapter.notifyDataSetChanged();
    }
}
