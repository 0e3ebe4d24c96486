/*
 * Flips the check box with id checkbox_all inside the given convertView each time the view this
 * listener is attached to is clicked.
 */
package app.setting;

import android.view.View;
import android.widget.CheckBox;

import kr.or.welrafen.dt2018.R;

public class CheckAllListener implements View.OnClickListener {
	public final HyperlinkFragment owner;
	public final View convertView;
	
	public CheckAllListener(HyperlinkFragment owner, View convertView) {
		super();
		this.owner = owner;
		this.convertView = convertView;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkAll = (CheckBox) convertView.findViewById(R.id.checkbox_all);
		// The new state is the inverse of the current one, so repeated clicks alternate between
		// checked and unchecked.
		checkAll.setChecked(!checkAll.isChecked());
	}
}
