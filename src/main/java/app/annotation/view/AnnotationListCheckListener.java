/*
 * Does the same for an AnnotationListAdapter: a checked box adds its item to the list from
 * getAnnotations unless indexOf already finds it, and an unchecked box removes one occurrence of
 * it through List.remove.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class AnnotationListCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final AnnotationItem item;

	public final AnnotationListAdapter adapter;

	public AnnotationListCheckListener(AnnotationListAdapter adapter, AnnotationItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(isChecked) {
            int found = AnnotationListAdapter.getAnnotations(adapter).indexOf(item);
			if(found == -1) {
                AnnotationListAdapter.getAnnotations(adapter).add(item);
			}
		} else {
            AnnotationListAdapter.getAnnotations(adapter).remove(item);
		}
	}
}
