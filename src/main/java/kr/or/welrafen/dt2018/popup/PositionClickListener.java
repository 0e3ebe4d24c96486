/*
 * Handles a tap on a folder row by asking the share fragment to load the file list for the tapped
 * position, passing "1" along.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;
import android.widget.AdapterView;

public class PositionClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final WedorangShareFragment owner;

    public PositionClickListener(WedorangShareFragment wedorangShareFragment) {
        owner = wedorangShareFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        WedorangShareFragment.loadFileList(owner, i, "1");
    }
}
