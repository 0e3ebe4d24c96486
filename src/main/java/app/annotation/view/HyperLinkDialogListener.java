/*
 * Dialog click handler that ignores which button was pressed and adds the view's current URL as a
 * file to the HyperLinkListView.
 */
package app.annotation.view;

import android.content.DialogInterface;

import kr.or.welrafen.smartedu.vc.ui.widget.HyperLinkListView;

public class HyperLinkDialogListener implements DialogInterface.OnClickListener {

    public final HyperLinkListView listView;

    public HyperLinkDialogListener(HyperLinkListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listView.addFile(HyperLinkListView.getCurrentUrl(listView));
    }
}
