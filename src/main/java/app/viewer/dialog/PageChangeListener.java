/*
 * Keeps the hyperlink dialog's arrow buttons in step with the pager: each page selection calls
 * refreshNavigation, which hides the arrow that would pass an end. The scroll callbacks are empty.
 */
package app.viewer.dialog;

import android.support.v4.view.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
	public final HyperlinkDialogFragment fragment;
	public PageChangeListener(HyperlinkDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int i) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int i) {
		HyperlinkDialogFragment.refreshNavigation(fragment);
	}

}
