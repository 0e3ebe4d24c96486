/*
 * Acts as a select-all toggle for HyperlinkFragment's list: unchecking calls clearSelection on its
 * AnnotationListAdapter3, and checking calls selectAll. The adapter is looked up on each change.
 */
package app.setting;

import android.widget.CompoundButton;

import app.annotation.view.AnnotationListAdapter3;

public class ListCheckListener implements CompoundButton.OnCheckedChangeListener {

  public final HyperlinkFragment owner;
  
  public ListCheckListener(HyperlinkFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    AnnotationListAdapter3 adapter = (AnnotationListAdapter3) HyperlinkFragment.getListView(owner).getAdapter();
    if (isChecked != true) {
      adapter.clearSelection();
    } else {
      adapter.selectAll();
    }
  }

}
