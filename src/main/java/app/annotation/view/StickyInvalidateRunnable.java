/*
 * Invalidates the region of a StickyScrollView covered by its sticky view, then reposts itself
 * every 16 ms, so once posted it keeps running whether or not a sticky view exists.
 */
package app.annotation.view;

import kr.or.welrafen.smartedu.vc.ui.widget.StickyScrollView;

public class StickyInvalidateRunnable
    implements Runnable
{
  public final StickyScrollView stickyScrollView;
  
  public StickyInvalidateRunnable(StickyScrollView stickyScrollView)
  {
    this.stickyScrollView = stickyScrollView;
  }
  
  @Override
  public void run()
  {
    if (StickyScrollView.getStickyView(stickyScrollView) != null)
    {
      // The bottom edge adds sticky offset, sticky view height and scrollY, e.g. 0 + 40 + 300
      // gives 340.
      stickyScrollView.invalidate(StickyScrollView.getStickyLeft(stickyScrollView, StickyScrollView.getStickyView(stickyScrollView)), StickyScrollView.getStickyTop(stickyScrollView, StickyScrollView.getStickyView(stickyScrollView)), StickyScrollView.getStickyRight(stickyScrollView, StickyScrollView.getStickyView(stickyScrollView)), (int)(StickyScrollView.getStickyOffset(stickyScrollView) + (float) StickyScrollView.getStickyView(stickyScrollView).getHeight() + stickyScrollView.getScrollY()));
    }
    stickyScrollView.postDelayed(this, 16L);
  }
}
