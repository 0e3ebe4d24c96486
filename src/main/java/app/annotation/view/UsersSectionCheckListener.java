/*
 * Checkbox listener that adds its section item to the adapter's list, read through
 * SectionListAdapter.itemsOf, when checked and removes it when unchecked.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.item.UsersSectionItem;

public class UsersSectionCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final SectionListAdapter owner;

	public final UsersSectionItem item;

	/**
	 * 기본 생성자
	 * 
	 * @param owner
	 *            SectionListAdapter
	 * @param item
	 *            UsersSectionItem
	 */
	public UsersSectionCheckListener(SectionListAdapter owner, UsersSectionItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// With no indexOf test, each checked event adds one more entry, and remove takes out
			// only the first match.
			SectionListAdapter.itemsOf(owner).add(item);
		} else {
			SectionListAdapter.itemsOf(owner).remove(item);
		}
	}

}
