/*
 * Toggles the bookmark flag of one memo page when its favorite button is clicked. It flips the
 * item's flag between "Y" and "N", adds the item to or removes it from the layout's bookmarked
 * list, flips the button's selected state and then tells the layout's listener, if one is set.
 */
package app.annotation.view;

import android.view.View;

import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class FavoriteClickListener implements View.OnClickListener
{
  public final MemoSlideLayout.MemoPagerAdapter holder;
  
  public final int position;
  
  public final AnnotationItem annotationItem;
  
  public FavoriteClickListener(MemoSlideLayout.MemoPagerAdapter holder, int position, AnnotationItem annotationItem)
  {
    this.holder = holder;
    this.position = position;
    this.annotationItem = annotationItem;
  }
  
  @Override
  public void onClick(View v)
  {
    // Clicks are ignored while the bookmark-only list is shown.
    if (MemoSlideLayout.getBookmarkListButton(holder.outer).isSelected()) {
      return;
    }
    AnnotationItem item = (AnnotationItem)MemoSlideLayout.getAnnotationItems(holder.outer).get(position);
    if (v.isSelected())
    {
      item.setAnnoBookmark("N");
      for (int i = 0; i < MemoSlideLayout.getBookmarkedItems(holder.outer).size(); i++) {
        // Matches by annotation id and removes only the first match.
        if (((AnnotationItem)MemoSlideLayout.getBookmarkedItems(holder.outer).get(i)).getAnnoId().equals(item.getAnnoId()))
        {
          MemoSlideLayout.getBookmarkedItems(holder.outer).remove(i);
          break;
        }
      }
    }
    else
    {
      item.setAnnoBookmark("Y");
      MemoSlideLayout.getBookmarkedItems(holder.outer).add(item);
    }
    v.setSelected(!v.isSelected());
    if (MemoSlideLayout.getListener(holder.outer) != null) {
      MemoSlideLayout.getListener(holder.outer).onFavoriteChanged(annotationItem);
    }
  }
}
