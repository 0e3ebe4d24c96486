/*
 * Moves the viewer to the page of a clicked list item: the item's page number string is parsed and
 * passed to the ViewerFragment found under its tag in the same fragment manager.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.TagItem;

public class TagItemClickListener2 implements AdapterView.OnItemClickListener {
    public final TagListFragment2 fragment;

    public TagItemClickListener2(TagListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        TagItem item = (TagItem) adapterView.getItemAtPosition(i);

        //
        // 뷰어 페이지 이동
        //
        ViewerFragment viewerFragment = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(fragment.getString(R.string
                .tag_fragment_viewer));
        // With no viewer fragment under that tag, the click does nothing.
        if (viewerFragment != null) {
            // Integer.parseInt turns "12" into 12 but throws NumberFormatException for text that
            // is not a decimal integer.
            viewerFragment.moveToTocPage(Integer.parseInt(item.getPageNo()));
        }
    }
}
