/*
 * Sets the main activity's drawer edge size when the bookshelf pager goes idle (state 0): 0.5 if
 * the last scrolled page was the first one, 0 otherwise. onPageScrolled records that page in
 * previousPosition.
 */
package app.setting;

import android.support.v4.view.ViewPager;

import app.main.MainActivity2;

public class ViewPagerPageListener implements ViewPager.OnPageChangeListener {

	public final BookshelfFragment owner;
	public int previousPosition;
	
	public ViewPagerPageListener(BookshelfFragment owner) {
		this.owner = owner;
		// Starts at -1, so an idle state before any scroll sets the edge size to 0.
		previousPosition = -1;
	}

	@Override
	public void onPageScrollStateChanged(int value) {
		if (value == 0) {
			float newEdgeSize = 0.f;
			if (previousPosition == 0)
				newEdgeSize = 0.5f;
			
			// The owner's activity must be a MainActivity2, or this cast fails.
			MainActivity2 activity = (MainActivity2) owner.getActivity();
			activity.setDrawerEdgeSize(newEdgeSize);
		}
	}

	@Override
	public void onPageScrolled(int selectedPage, float positionOffset, int positionOffsetPixels) {
		previousPosition = selectedPage;
	}
	
	@Override
	public void onPageSelected(int selectedPage) {
	}
	
}
