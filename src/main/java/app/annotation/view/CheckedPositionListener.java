/*
 * Reports a row's checkbox becoming checked to its ClassListAdapter by position, then redraws the
 * list; unchecking is ignored.
 */
package app.annotation.view;

import android.widget.CompoundButton;

public class CheckedPositionListener implements CompoundButton.OnCheckedChangeListener {
	public final ClassListAdapter adapter;
	public final int position;

	public CheckedPositionListener(ClassListAdapter classListAdapter, int pos) {
		adapter = classListAdapter;
		position = pos;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			ClassListAdapter.assignSelectedPosition(adapter, position);
			// The redraw lets every row rebind against the newly stored position.
			adapter.notifyDataSetChanged();
		}

	}
}
