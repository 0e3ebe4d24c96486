/*
 * Runnable that hides a drawing tool view's thickness and colour layouts, which it reaches through
 * static accessors on that view.
 */
package app.annotation.view;

import android.view.View;

import kr.or.welrafen.smartedu.vc.ui.widget.DrawingToolView;

public class HideViewsTask implements Runnable {
	
	public final DrawingToolView view;
	
	public HideViewsTask(DrawingToolView view) {
		this.view = view;
	}

	@Override
	public void run() {
		DrawingToolView.getThickLayout(view).setVisibility(View.GONE);
		DrawingToolView.getColorLayout(view).setVisibility(View.GONE);
	}
}
