/*
 * Receives one page of the file list loaded for a data list fragment, advances the fragment's
 * paging cursor and appends the entries to its grid adapter.
 */
package app.setting;

import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;

import app.async.DataListTask;
import app.util.AppLog;
import app.annotation.view.FileListAdapter;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;

public class CommentListCallback implements DataListTask.DataListCallback {
    public final DataListFragment fragment;

    public CommentListCallback(DataListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(CmntMsgDataList.CmntMsgDataDataList msg) {
        AppLog.logError("WedorangFragment]" +( msg == null ));

        // A null result leaves the page number, the more button and the grid unchanged.
        if (msg == null) return;

        AppLog.logDebug("WedorangFragment]" +
                        "prevNo-" + msg.getData().getPrevPageNo() +
                        ", nextNo-" + msg.getData().getNextPageNo());

        // A next-page number of "0" marks the last page: the more button is hidden and the page
        // number is kept; any other value becomes the page to request next.
        if (!"0".equals(msg.getData().getNextPageNo())) {
            DataListFragment.setPageNo(fragment, msg.getData().getNextPageNo());
        } else {
            DataListFragment.getMoreButton(fragment).setVisibility(View.GONE);
        }

        List<CmntMsgDataList.FileEle> items = msg.getDataList();
        if (items != null) {
            // Entries are appended after earlier pages rather than replacing them; the grid's
            // adapter must be a FileListAdapter or the cast throws.
            ArrayAdapter adapter = (FileListAdapter) DataListFragment.getGridView(fragment).getAdapter();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }
}
