/*
 * Keeps the highlight slide fragment's navigation in step with its ViewPager: every page selection
 * calls refreshNavigation on the fragment, while scroll and scroll-state callbacks do nothing.
 */
package kr.or.welrafen.dt2018.popup;

import android.support.v4.view.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final HighlightSlideFragment viewer;

    public PageChangeListener(HighlightSlideFragment viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onPageScrollStateChanged(int value) { // nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) { // nothing
    }

    @Override
    public void onPageSelected(int value) {
        HighlightSlideFragment.refreshNavigation(viewer);
    }
}
