/*
 * Keeps an adapter's selectedItems in step with one row's checkbox, adding the item when it is
 * checked and removing it when it is unchecked.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class AnnotationCheckListener3 implements CompoundButton.OnCheckedChangeListener {

	public final AnnotationAdapter3 adapter;
	public final AnnotationItem item;

	public AnnotationCheckListener3(AnnotationAdapter3 adapter, AnnotationItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			int index = adapter.selectedItems.indexOf(item);
			// The indexOf guard stops a repeated check from adding a duplicate. The adapter is not
			// notified of the change.
			if (index == -1) {
				adapter.selectedItems.add(item);
			}
		} else {
			adapter.selectedItems.remove(item);
		}
	}

}
