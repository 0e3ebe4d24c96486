package kr.or.welrafen.dt2018.popup;

import android.support.v4.view.ViewPager;

/**
 * Keeps the LinkDataSlideDialog arrows in step with the pager. Only onPageSelected triggers a refresh.
 */
public class PageChangeListener2 implements ViewPager.OnPageChangeListener {
    public final LinkDataSlideDialog owner;

    public PageChangeListener2(LinkDataSlideDialog linkDataSlideDialog) {

        owner  = linkDataSlideDialog;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LinkDataSlideDialog.refreshArrows(owner);
    }
}
