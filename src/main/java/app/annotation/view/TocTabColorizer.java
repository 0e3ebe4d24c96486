/*
 * Gives every tab the same indicator and divider colours, reading the two colour resources through
 * the owner view each time they are requested.
 */
package app.annotation.view;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

public class TocTabColorizer implements SlidingTabLayout.TabColorizer {
	
	public final TocView owner;
	
	public TocTabColorizer(TocView owner) {
		this.owner = owner;
	}

	@Override
	public int getIndicatorColor(int position) {
		return owner.getResources().getColor(R.color.color20);
	}

	@Override
	public int getDividerColor(int position) {
		return owner.getResources().getColor(R.color.color68);
	}
}
