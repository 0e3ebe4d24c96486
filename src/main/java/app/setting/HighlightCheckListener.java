/*
 * Acts as a select-all checkbox for the highlight list: checking calls selectAll on the adapter
 * and unchecking calls clearItems. The adapter is read from the list on each change, so an adapter
 * replaced by a reload is picked up.
 */
package app.setting;

import android.widget.CompoundButton;

import app.annotation.view.AnnotationAdapter;

public class HighlightCheckListener implements CompoundButton.OnCheckedChangeListener {

  public final HighlightListFragment fragment;
  
  public HighlightCheckListener(HighlightListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    AnnotationAdapter adapter = (AnnotationAdapter) HighlightListFragment.getListView(fragment).getAdapter();
    if (isChecked)
      adapter.selectAll();
    else
      adapter.clearItems();
  }

}
