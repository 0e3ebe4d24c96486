package app.setting;

import android.widget.CompoundButton;

import app.annotation.view.AnnotationListAdapter3;

public class ListCheckListener implements CompoundButton.OnCheckedChangeListener {

  public final AnnotationListFragment2 owner;
  
  public ListCheckListener(AnnotationListFragment2 owner) {
    this.owner = owner;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Works like HighlightCheckListener, but on AnnotationListAdapter3. Unchecking calls
    // clearSelection.
    AnnotationListAdapter3 adapter = (AnnotationListAdapter3) AnnotationListFragment2.getListView(owner).getAdapter();
    if (isChecked != true) {
      adapter.clearSelection();
    } else {
      adapter.selectAll();
    }
  }

}
