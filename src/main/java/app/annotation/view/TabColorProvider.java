package app.annotation.view;

import android.graphics.Color;

import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

public class TabColorProvider implements SlidingTabLayout.ColorProvider {
	public final MyFileView owner;

	public TabColorProvider(MyFileView fileView) {
		owner = fileView;
	}

	/**
	 * Position is ignored, so every tab uses magenta as primary and red as secondary.
	 */
	@Override
	public int getPrimaryColor(int position) {
		return Color.MAGENTA;
	}

	@Override
	public int getSecondaryColor(int position) {
		return Color.RED;
	}
}
