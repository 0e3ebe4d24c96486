/*
 * Keeps a running total of the file sizes of the selected sections in the download list. Each tap
 * toggles that item in ServerSectionAdapter, adds its size to the owner's selected-position value
 * or subtracts it, and shows the formatted total.
 */
package app.setting;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.ServerSectionAdapter;
import app.util.FileUtil;

public class DownloadItemClickListener implements AdapterView.OnItemClickListener {

    public final DownloadDetailFragment owner;
    public DownloadItemClickListener(DownloadDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServerSectionAdapter adapter = (ServerSectionAdapter) DownloadDetailFragment.getSectionListView(owner).getAdapter();
        boolean isAdded = adapter.toggleSelection(position);
        int size = 0;
        // The size is stored as a string. If it does not parse, size stays 0, so the item still
        // toggles but the total does not change.
        try {
            size = Integer.parseInt(adapter.getItem(position).getFileSize());
        } catch (NumberFormatException e) {
            Log.e("TAG", "onItemClick : NumberFormatException on DTextDownloadFragment");
        }
        int total;
        // Example: with a total of 1000 and an item of size 300, selecting it gives 1300 and
        // deselecting it again gives 1000.
        if (isAdded) {
            total = DownloadDetailFragment.getSelectedPosition(owner) + size;
        }
        else {
            total = DownloadDetailFragment.getSelectedPosition(owner) - size;
        }
        DownloadDetailFragment.setSelectedPosition(owner, total);
        DownloadDetailFragment.getSelectedSizeText(owner).setText(FileUtil.formatFileSize(DownloadDetailFragment.getSelectedPosition(owner)));
    }
}
