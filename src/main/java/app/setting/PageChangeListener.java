/*
 * Keeps the help screen's CirclePageIndicator in step with the ViewPager: each selected page sets
 * the indicator's index to its zero-based position. Scroll callbacks are ignored, and the fragment
 * field is held but not read.
 */
package app.setting;

import android.support.v4.view.ViewPager;

import kr.or.welrafen.smartedu.vc.ui.widget.CirclePageIndicator;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

  public final HelpFragment fragment;
  public final CirclePageIndicator indicator;
  
  public PageChangeListener(HelpFragment fragment, CirclePageIndicator indicator)
  {
    this.fragment  = fragment;
    this.indicator = indicator;
  }

  @Override
  public void onPageScrollStateChanged(int position) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // 도움말
    if (indicator != null) {
      // A null indicator is tolerated, so page selection then does nothing.
      indicator.setPageIndex(position);
    }
  }
  
}
