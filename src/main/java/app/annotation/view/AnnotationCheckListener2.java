/*
 * Keeps one row's item in or out of the adapter's checked list as its checkbox changes, adding
 * only when absent so the list holds no duplicates.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class AnnotationCheckListener2 implements CompoundButton.OnCheckedChangeListener {
	public final AnnotationAdapter2 adapter;
	public final AnnotationItem annotation;
	
	public AnnotationCheckListener2(AnnotationAdapter2 adapter, AnnotationItem annotation) {
		this.adapter = adapter;
		this.annotation = annotation;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			if(AnnotationAdapter2.getAnnotations(adapter).indexOf(annotation) == -1) AnnotationAdapter2.getAnnotations(adapter).add(annotation);
		}else {
			// remove drops the first equal entry; unchecking an item that is not in the list
			// changes nothing.
			AnnotationAdapter2.getAnnotations(adapter).remove(annotation);
		}
	}
}
