/*
 * Opens a tapped highlight in the reader: the clicked row's AnnotationItem is read from the list's
 * AnnotationAdapter and passed to the viewer fragment found by its tag.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.AnnotationAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class AnnotationItemClickListener implements AdapterView.OnItemClickListener {

  public final HighlightListFragment fragment;
  
  public AnnotationItemClickListener(HighlightListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    AnnotationAdapter adapter = (AnnotationAdapter) HighlightListFragment.getListView(fragment).getAdapter();
    // The local variable hides the field, so this.fragment is the list fragment. If no viewer
    // fragment is registered under the tag, the click does nothing.
    ViewerFragment fragment = (ViewerFragment) this.fragment.getFragmentManager().findFragmentByTag(this.fragment.getString(R.string.tag_fragment_viewer));
    if (fragment != null) {
      fragment.moveToAnnotation((AnnotationItem) adapter.getItem(position));
    }
  }

}
