/*
 * Deletes the listed annotations when the delete button is pressed. The items returned by
 * adapter.getItems() are deleted from ViewerDatabaseAdapter, removed one by one from the adapter,
 * and the list is redrawn. The viewer fragment, if found by its tag, is then asked to delete the
 * same items so the open pages match.
 */
package app.setting;

import android.view.View;

import java.util.List;

import app.annotation.view.AnnotationAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class DeleteSelectedClickListener implements View.OnClickListener {

  public final HighlightListFragment fragment;
  
  public DeleteSelectedClickListener(HighlightListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    AnnotationAdapter adapter = (AnnotationAdapter) HighlightListFragment.getListView(fragment).getAdapter();
    
    List<AnnotationItem> items = adapter.getItems();
    ViewerDatabaseAdapter.obtain(fragment.getActivity()).deleteAnnotations(adapter.getItems());
    for (AnnotationItem item : items) {
      adapter.remove(item);
    }
    // A single notifyDataSetChanged after all removals redraws the list once.
    adapter.notifyDataSetChanged();
    // The local variable hides the field. If the viewer is not present, only the database and the
    // list change.
    ViewerFragment fragment = (ViewerFragment) this.fragment.getFragmentManager().findFragmentByTag(this.fragment.getString(R.string.tag_fragment_viewer));
    if (fragment != null) {
      fragment.deleteAnnotations(items);
    }
  }

}
