/*
 * Click handler for a refresh control that reloads the data list fragment's file list through its
 * loadDataList method.
 */
package app.setting;

import android.view.View;

public class FileRefreshListener implements View.OnClickListener {
    public final DataListFragment fragment;

    public FileRefreshListener(DataListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadDataList();
    }
}
