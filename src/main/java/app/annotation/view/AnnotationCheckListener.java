/*
 * Keeps an adapter's selected-item list in step with one row's checkbox: checking adds the bound
 * item and unchecking removes it. The list is reached through AnnotationListAdapter2.itemsOf, so
 * the adapter and all its listeners work on one list.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

/**
 * 어댑터 데이터와 체크박스 상태를 유지 리스너
 */
public class AnnotationCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	public final AnnotationListAdapter2 owner;

	public final AnnotationItem item;

	/**
	 * 기본 생성자
	 * 
	 * @param owner AnnotationListAdapter2
	 * @param item AnnotationItem
	 */
	public AnnotationCheckListener(AnnotationListAdapter2 owner,
			AnnotationItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// indexOf matches by equals, so checking an item already listed leaves a single copy;
			// on uncheck, removing an absent item leaves the list as it was.
			if (AnnotationListAdapter2.itemsOf(owner).indexOf(item) == -1) {
				AnnotationListAdapter2.itemsOf(owner).add(item);
			}
		} else {
			AnnotationListAdapter2.itemsOf(owner).remove(item);
		}
	}

}
