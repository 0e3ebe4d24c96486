/*
 * Opens an annotation from the hyperlink fragment's list. A tap reads the row at that position
 * from the list's adapter and asks the viewer fragment, found by its tag, to move to it.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.AnnotationListAdapter3;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class AnnotationItemClickListener2 implements AdapterView.OnItemClickListener {
    public final HyperlinkFragment fragment;

    public AnnotationItemClickListener2(HyperlinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnnotationListAdapter3 adapter = (AnnotationListAdapter3) HyperlinkFragment.getListView(fragment).getAdapter();
        ViewerFragment viewerFragment = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(fragment.getString(R.string.tag_fragment_viewer));
        // If no viewer fragment is registered under the tag, the tap does nothing.
        if (viewerFragment != null)
            viewerFragment.moveToAnnotation((AnnotationItem) adapter.getItem(position));
    }
}
