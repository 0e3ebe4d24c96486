/*
 * Keeps the memo layout's prev and next buttons in step with the pager: each newly selected page
 * triggers a refresh of their visibility, while scroll callbacks do nothing.
 */
package app.annotation.view;

import android.support.v4.view.ViewPager;

public class MemoPageChangeListener implements ViewPager.OnPageChangeListener
{
  public final MemoSlideLayout memoSlideLayout;
  
  public MemoPageChangeListener(MemoSlideLayout memoSlideLayout)
  {
    this.memoSlideLayout = memoSlideLayout;
  }
  
  @Override
  public void onPageScrollStateChanged(int position) {}
  
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public void onPageSelected(int position)
  {
    MemoSlideLayout.refreshNavigation(memoSlideLayout);
  }
}
