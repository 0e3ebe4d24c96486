/*
 * Dialog click handler that empties the URL text field in the HyperLinkListView and then opens its
 * image-source dialog, whichever button was pressed.
 */
package app.annotation.view;

import android.content.DialogInterface;

import com.androidquery.AQuery;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.HyperLinkListView;

public class UrlFieldClearListener implements DialogInterface.OnClickListener {

    public final HyperLinkListView listView;

    public UrlFieldClearListener(HyperLinkListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // URL 입력란을 비운다.
        ((AQuery) HyperLinkListView.getViewWrapper(listView).id(R.id.edittext_url)).text((CharSequence) "");
        HyperLinkListView.openImageSourceDialog(listView);
    }
}
