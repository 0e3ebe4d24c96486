package app.annotation.view;

import android.graphics.Color;

import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

public class TabColorProvider implements SlidingTabLayout.TabColorizer {
	public final MyFileView owner;

	public TabColorProvider(MyFileView fileView) {
		owner = fileView;
	}

	/**
	 * Position is ignored, so every tab uses magenta for the indicator and red for the divider.
	 */
	@Override
	public int getIndicatorColor(int position) {
		return Color.MAGENTA;
	}

	@Override
	public int getDividerColor(int position) {
		return Color.RED;
	}
}
