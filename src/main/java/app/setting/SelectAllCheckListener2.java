/*
 * Keeps the download list in step with the select-all checkbox. Checking selects every section and
 * stores the size sum returned by selectAll. Unchecking clears the selection and stores zero.
 * Either way the formatted total is shown afterwards.
 */
package app.setting;

import android.widget.CompoundButton;

import app.annotation.view.ServerSectionAdapter;
import app.util.FileUtil;

public class SelectAllCheckListener2 implements CompoundButton.OnCheckedChangeListener {

    public final DownloadDetailFragment owner;
    public SelectAllCheckListener2(DownloadDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Because sum starts at 0, unchecking resets the stored total instead of keeping the old
        // one.
        int sum = 0;
        if (isChecked) {
            sum = ((ServerSectionAdapter) DownloadDetailFragment.getSectionListView(owner).getAdapter()).selectAll();
        }
        else {
            ((ServerSectionAdapter) DownloadDetailFragment.getSectionListView(owner).getAdapter()).clearSelection();
        }
        DownloadDetailFragment.setSelectedPosition(owner, sum);
        DownloadDetailFragment.getSelectedSizeText(owner).setText(FileUtil.formatFileSize(DownloadDetailFragment.getSelectedPosition(owner)));
    }
}
