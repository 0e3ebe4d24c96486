package app.viewer.dialog;

import android.support.v4.view.ViewPager;

/**
 * Only b(int) acts. It refreshes the prev/next buttons; the other two callbacks do nothing.
 */
public class PageChangeListener implements ViewPager.f_2 {
	public final HyperlinkDialogFragment fragment;
	public PageChangeListener(HyperlinkDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(int i) {}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void b(int i) {
		HyperlinkDialogFragment.refreshNavigation(fragment);
	}

}
