/*
 * Keeps an AnnotationAdapter's selection list in step with one row's checkbox: checking adds the
 * row's item unless indexOf already finds it, so no duplicates arise, and unchecking removes it.
 * getView creates one per row on each bind.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class AnnotationAdapterCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final AnnotationItem item;

	public final AnnotationAdapter adapter;

	public AnnotationAdapterCheckListener(AnnotationAdapter adapter, AnnotationItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
            int find = AnnotationAdapter.getItemList(adapter).indexOf(item);
            if(find == -1) AnnotationAdapter.getItemList(adapter).add(item);
		} else {
            AnnotationAdapter.getItemList(adapter).remove(item);
		}
	}

}
