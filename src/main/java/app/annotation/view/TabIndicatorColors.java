/*
 * Gives a SlidingTabLayout fixed tab colours: a magenta indicator and a red divider at every
 * position.
 */
package app.annotation.view;

import android.graphics.Color;

import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

public class TabIndicatorColors implements SlidingTabLayout.TabColorizer {

	public final MyFileView2 owner;
	
	public TabIndicatorColors(MyFileView2 owner) {
		this.owner = owner;
	}

	@Override
	public int getIndicatorColor(int position) {
		return Color.MAGENTA;
	}

	@Override
	public int getDividerColor(int position) {
		return Color.RED;
	}
}
