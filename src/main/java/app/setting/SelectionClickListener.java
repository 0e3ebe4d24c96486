/*
 * Selects every section and stores the size sum that selectAll returns, then updates the size
 * text. It then passes the download button to the owner's onClick, so one click acts as select-all
 * followed by download.
 */
package app.setting;

import android.view.View;

import app.annotation.view.ServerSectionAdapter;
import app.util.FileUtil;

public class SelectionClickListener implements View.OnClickListener {

    public final DownloadDetailFragment owner;
    public SelectionClickListener(DownloadDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DownloadDetailFragment.setSelectedPosition(owner, ((ServerSectionAdapter) DownloadDetailFragment.getSectionListView(owner).getAdapter()).selectAll());
        DownloadDetailFragment.getSelectedSizeText(owner).setText(FileUtil.formatFileSize(DownloadDetailFragment.getSelectedPosition(owner)));
        // The owner's onClick receives the download button, so it takes the same path as a direct
        // tap on that button.
        owner.onClick(DownloadDetailFragment.getDownloadButton(owner));
    }
}
