/*
 * Passes a click on to the CircleMenuLayout's item click listener, tagged with the position given
 * at construction.
 */
package app.annotation.view;

import android.view.View;

import kr.or.welrafen.smartedu.vc.ui.widget.CircleMenuLayout;

public class CircleMenuClickListenerB implements View.OnClickListener {
	public final CircleMenuLayout mLayout;
	public final int pos;

	public CircleMenuClickListenerB(CircleMenuLayout circleMenuLayout, int i) {
		mLayout = circleMenuLayout;
		pos = i;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens when the layout has no item listener set.
		if (CircleMenuLayout.getClickListener(mLayout) != null) 
			CircleMenuLayout.getClickListener(mLayout).onItemClick(v, pos);
	}
}
