/*
 * Opens the annotation at a row position fixed at bind time by finding the viewer fragment through
 * the adapter's fragment manager, using a tag from resources.
 */
package app.annotation.view;

import android.view.View;

import app.setting.ViewerFragment;

import kr.or.welrafen.dt2018.R;

public class AnnotationOpenListener implements View.OnClickListener {
	public final AnnotationAdapter2 adapter;
	public final int position;
	
	public AnnotationOpenListener(AnnotationAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ViewerFragment viewer = (ViewerFragment) AnnotationAdapter2.getViewer(adapter).findFragmentByTag(adapter.getContext().getString(R.string.tag_fragment_viewer));
		// If no fragment carries that tag, the click does nothing.
		if(viewer != null) viewer.showMemoSlide(position, null);
	}

}
