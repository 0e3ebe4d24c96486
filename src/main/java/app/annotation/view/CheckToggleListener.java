/*
 * Click handler for a section row that flips the checkbox held in that row's ViewHolder.
 */
package app.annotation.view;

import android.view.View;

public class CheckToggleListener implements android.view.View.OnClickListener {

	public final SectionListAdapter owner;

	public final SectionListAdapter.ViewHolder holder;

	/**
	 * 기본 생성자
	 * 
	 * @param owner
	 *            SectionListAdapter
	 * @param holder
	 *            ViewHolder
	 */
	public CheckToggleListener(SectionListAdapter owner, SectionListAdapter.ViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Changing state through setChecked also fires the checkbox's own change listener, so the
		// selection update happens there.
		holder.checkBox.setChecked(!holder.checkBox.isChecked());
	}

}
