package kr.or.welrafen.dt2018.popup;

import android.support.v4.view.ViewPager;

public class PageChangeListener3 implements ViewPager.OnPageChangeListener {
	public final MemoSlideDialog owner;
	public PageChangeListener3(MemoSlideDialog slideDialog) {
		owner = slideDialog;
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	/**
	 * The buttons refresh only in onPageSelected; the other two callbacks do nothing.
	 */
	@Override
	public void onPageSelected(int position) {
		MemoSlideDialog.refreshButtons(owner);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
