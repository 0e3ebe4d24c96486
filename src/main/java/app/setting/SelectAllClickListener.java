package app.setting;

import android.view.View;
import android.widget.CheckBox;

import kr.or.welrafen.dt2018.R;

/**
 * Lets the all label act as part of the checkbox: a click flips checkbox_all in the root view.
 * Because the state really changes, the checkbox's own change listener then fires.
 */
public class SelectAllClickListener implements View.OnClickListener {

  public final HighlightListFragment fragment;
  public final View rootView;
  
  public SelectAllClickListener(HighlightListFragment fragment, View rootView) {
    this.fragment = fragment;
    this.rootView = rootView;
  }

  @Override
  public void onClick(View v) {
    CheckBox checkAll = (CheckBox) rootView.findViewById(R.id.checkbox_all);
    checkAll.setChecked(!checkAll.isChecked());
  }

}
