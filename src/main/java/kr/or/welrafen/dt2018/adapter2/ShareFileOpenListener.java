/*
 * Sends a click on a file panel's open button to the adapter's FileActionListener as onOpen. It
 * takes the adapter and the file from the toggle listener it wraps, and does nothing when no
 * listener is set.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

public class ShareFileOpenListener implements View.OnClickListener {

    public final ShareFileToggleListener toggle;

    public ShareFileOpenListener(ShareFileToggleListener toggle) {
        super();
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        if (ShareFileListAdapter.getActionListener(toggle.adapter) != null) {
            ShareFileListAdapter.getActionListener(toggle.adapter).onOpen(toggle.fileEl);
        }
    }
}
