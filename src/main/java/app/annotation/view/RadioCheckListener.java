/*
 * When a row's radio becomes checked, stores that row's position in the adapter and redraws all
 * rows so the previous row unchecks; unchecking is ignored.
 */
package app.annotation.view;

import android.widget.CompoundButton;

public class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final DtpClassListAdapter adapter;
	public final int position;

	public RadioCheckListener(DtpClassListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			DtpClassListAdapter.assignSelectedPosition(adapter, position);
			adapter.notifyDataSetChanged();
		}
	}

}
