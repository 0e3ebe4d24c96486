package kr.or.welrafen.dt2018.popup;

import android.support.v4.view.ViewPager;

public class PageChangeListener3 implements ViewPager.f_2 {
	public final MemoSlideDialog owner;
	public PageChangeListener3(MemoSlideDialog slideDialog) {
		owner = slideDialog;
	}
	@Override
	public void a(int i, float v, int i1) {
	}
	/**
	 * The buttons refresh only in b(int); the other two callbacks do nothing.
	 */
	@Override
	public void b(int i) {
		MemoSlideDialog.refreshButtons(owner);
	}
	@Override
	public void a(int i) {
	}
}
