/*
 * Mirrors a checkbox into the selected list of an AnnotationListAdapter3, fetched through
 * getSelectedList on each event: a check adds the bound item when it is absent, and an uncheck
 * removes it.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**
 * 어댑터 데이터와 체크 상태 유지 리스너
 */
public class AnnotationItemCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	public final AnnotationListAdapter3 owner;

	public final AnnotationItem item;

	/**
	 * 기본 생성자
	 * 
	 * @param owner AnnotationListAdapter3
	 * @param item AnnotationItem
	 */
	public AnnotationItemCheckListener(AnnotationListAdapter3 owner,
			AnnotationItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The membership test keeps each item in the list at most once, even if the check
			// event fires again for an item already selected.
			if (AnnotationListAdapter3.getSelectedList(owner).indexOf(item) == -1) {
				AnnotationListAdapter3.getSelectedList(owner).add(item);
			}
		} else {
			AnnotationListAdapter3.getSelectedList(owner).remove(item);
		}
	}

}
