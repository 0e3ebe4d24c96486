/*
 * Passes a click on a memo page's move button to the layout's OnMemoSlideEventListener with the
 * memo captured when the page was built; with no listener set, the click does nothing.
 */
package app.annotation.view;

import android.view.View;

import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class MoveButtonListener implements View.OnClickListener
{
  public final MemoSlideLayout.MemoPagerAdapter holder;
  
  public final AnnotationItem annotationItem;
  
  public MoveButtonListener(MemoSlideLayout.MemoPagerAdapter holder, AnnotationItem annotationItem)
  {
    this.holder = holder;
    this.annotationItem = annotationItem;
  }
  
  @Override
  public void onClick(View v)
  {
    if (MemoSlideLayout.getListener(holder.outer) != null) {
      MemoSlideLayout.getListener(holder.outer).onMoveToMemo(annotationItem);
    }
  }
}
