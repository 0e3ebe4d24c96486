/*
 * Handles a click on a class group row in ClassListAdapter. It records the group's classGroupNo as
 * the adapter's selection, passes the position and the stored selection to the adapter's
 * itemClickListener when one is present, and then redraws all rows.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

public class ClassGroupClickListener implements View.OnClickListener {

	public final CmntV3DataToJsonResponse.Result.ClassData group;
	public final ClassListAdapter adapter;
	public final int position;

	public ClassGroupClickListener(ClassListAdapter adapter, CmntV3DataToJsonResponse.Result.ClassData group, int position) {
		super();
		this.adapter = adapter;
		this.group = group;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.setSelectedNo(group.classGroupNo);
		if (adapter.itemClickListener != null) {
			// Passes getSelectedNo() rather than the group field, so the listener receives
			// whatever the adapter holds after setSelectedNo.
			adapter.itemClickListener.onItemClick(v, position, adapter.getSelectedNo());
		}
		adapter.notifyDataSetChanged();
	}
}
