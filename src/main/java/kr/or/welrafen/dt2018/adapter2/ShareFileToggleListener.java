/*
 * Opens or closes the download/open panel of one file row by setting item flags and redrawing the
 * list. After a click, at most one file is marked open.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFileList;

public class ShareFileToggleListener implements View.OnClickListener {

    public final CmntMsgShareFileList.FileEl fileEl;
    public final LinearLayout layout;
    public final ShareFileListAdapter adapter;

    public ShareFileToggleListener(ShareFileListAdapter target, CmntMsgShareFileList.FileEl fileEl, LinearLayout layout) {
        super();
        this.adapter = target;
        this.fileEl = fileEl;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Hiding every item first and then setting this one leaves only this file able to be open;
        // in the reverse order the file would be closed again.
        adapter.hideAllFileLayouts();

        // Reads the visibility shown now, before the redraw: visible means this click closes the
        // panel, gone means it opens it.
        fileEl.setSingleFileLayoutHidden(layout.getVisibility() == View.VISIBLE);

        // Rebinds the rows, which read the flags to show or hide each panel.
        adapter.notifyDataSetChanged();

        ImageButton ibDownload = (ImageButton)layout.findViewById(R.id.ib_filedown);
        ImageButton ibOpen     = (ImageButton)layout.findViewById(R.id.ib_folderopen);

        // Re-wires both buttons in the layout captured at bind time, with the same listeners
        // getView sets.
        ibDownload.setOnClickListener(    new DelegateClickListener(this));
        ibOpen.setOnClickListener(        new ShareFileOpenListener(this));
    }
}
