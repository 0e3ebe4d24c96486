/*
 * Presents the memo annotations of one book and content as swipeable pages, with prev and next
 * buttons, a toggle between all memos and bookmarked ones, and a close button that detaches the
 * view. Construction loads the memos from the viewer database, derives the bookmarked subset and
 * fills the inner MemoPagerAdapter, which copies whichever list is active. Per-page listeners
 * reach this layout through its static accessors to edit the bookmarked list and report favorite
 * and move events.
 */
package app.annotation.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rensalor.android.ebook.EBookAnnotation;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.provider.SmartEduViewerDatabase;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;
import kr.or.welrafen.smartedu.vc.ui.widget.PopupLayout;

public class MemoSlideLayout extends FrameLayout implements PopupLayout.PopupCloseListener, View.OnClickListener
{
  public MemoPagerAdapter pagerAdapter;
  
  public ViewPager viewPager;
  
  public Button prevButton;
  
  public Button nextButton;
  
  public Button bookmarkListButton;
  
  /**
   * All memos as loaded at construction; page positions from the pager are read back against this
   * list.
   */
  public List<AnnotationItem> annotationItems;
  
  /**
   * Memos flagged "Y"; favorite clicks add and remove entries here, and the pager only sees those
   * changes when setItems is called again.
   */
  public List<AnnotationItem> bookmarkedItems;
  
  public int initialPosition;
  
  public String bookId;
  
  public String contentId;
  
  public OnMemoSlideEventListener listener;
  
  public View contentView;
  
  public MemoSlideLayout(Context context, String bookId, String contentId, int initialPosition)
  {
    super(context);
    this.bookId = bookId;
    this.contentId = contentId;
    this.initialPosition = initialPosition;
    initViews();
  }
  
  private void initViews()
  {
    // A clickable root consumes touches so they do not fall through to views beneath the layout.
    setClickable(true);
    
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_memo_slide, null);
    // -1 is MATCH_PARENT, so the inflated content fills this frame in both directions.
    addView(contentView, new FrameLayout.LayoutParams(-1, -1));
    
    viewPager = ((ViewPager)contentView.findViewById(R.id.pager));
    viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.memoslide_viewpager_page_spacing));
    
    viewPager.setOnPageChangeListener(new MemoPageChangeListener(this));
    
    prevButton = ((Button)contentView.findViewById(R.id.button_prev));
    nextButton = ((Button)contentView.findViewById(R.id.button_next));
    
    prevButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    
    bookmarkListButton = ((Button)contentView.findViewById(R.id.button_bookmarklist));
    bookmarkListButton.setOnClickListener(this);
    
    contentView.findViewById(R.id.button_close).setOnClickListener(this);
    
    annotationItems = ViewerDatabaseAdapter.obtain(getContext()).getAnnotations(contentId, bookId, EBookAnnotation.Type.MEMO.toString(), true);
    bookmarkedItems = new ArrayList<AnnotationItem>();
    for (AnnotationItem it : annotationItems){
      if (it.getAnnoBookmark().equals("Y")) {
        bookmarkedItems.add(it);
      }
    }
    
    pagerAdapter = new MemoPagerAdapter(getContext());
    // The adapter is filled and attached before setCurrentItem so the initial position has pages
    // to select.
    pagerAdapter.setItems(annotationItems);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(initialPosition);
    
    // setItems already refreshed the buttons, but before the initial page was selected; this call
    // reflects that page.
    updateNavigationButtons();
  }
  
  /**
   * Invisible buttons keep their layout space. With one page both
   * buttons hide. With zero pages only prev hides.
   */
  private void updateNavigationButtons()
  {
    int position = viewPager.getCurrentItem();
    // Both buttons are reset first so one hidden on an earlier edge page shows again; with five
    // pages, moving from page 0 to 1 restores prev.
    prevButton.setVisibility(View.VISIBLE);
    nextButton.setVisibility(View.VISIBLE);
    if (position == 0) {
      prevButton.setVisibility(View.INVISIBLE);
    }
    if (position == pagerAdapter.getCount() - 1) {
      nextButton.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void close()
  {
    // Without a parent the layout is not attached, so repeat calls do nothing.
    ViewGroup parent = (ViewGroup) getParent();
    if (parent != null) {
      parent.removeView(this);
    }
  }
  
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.button_prev: 
      viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
      break;
    case R.id.button_next: 
      viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
      break;
    case R.id.button_bookmarklist: 
      // The button's selected state records which list the pager shows: selected means bookmarks
      // only.
      if (v.isSelected())
      {
        pagerAdapter.setItems(annotationItems);
        v.setSelected(false);
      }
      else
      {
        // With no bookmarks an alert message is prepared and the method returns before the list or
        // the button state changes.
        if (bookmarkedItems.size() <= 0)
        {
          ViewerAlertDialog dialog = new ViewerAlertDialog(getContext(), null);
          dialog.setMessage(getContext().getString(R.string.view_dialog_message_no_memo_bookmark));
          ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);
          Button button;
          int background;
          // A lone positive button gets the single-button background; otherwise prepareButtons
          // returns the button to style and the left-side drawable is used.
          if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
            button = ViewerAlertDialog.getPositiveButton(dialog);
            background = R.drawable.bt_popup_bottom_blue;
          } else {
            button = StringUtils.prepareButtons(dialog, R.drawable.bt_popup_bottom_right, dialog);
            background = R.drawable.bt_popup_bottom_left;
          }
          StringUtils.applyBackground(button, background, dialog, null);
          return;
        }
        pagerAdapter.setItems(bookmarkedItems);
        v.setSelected(true);
      }
      viewPager.invalidate();
      // After a list swap the pager restarts at the first page and the buttons are refreshed for
      // the new count.
      viewPager.setCurrentItem(0);
      updateNavigationButtons();
      
      break;
    case R.id.button_close: 
      SmartEduViewerDatabase.copyDatabaseToSdCard();
      close();
    }
  }
  
  /**
   * May be null; both listener classes check for null before each callback.
   */
  public void setOnMemoSlideEventListener(OnMemoSlideEventListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * The index comes from the full memo list, so it matches pages only while that list is shown; a
   * null or unknown id changes nothing and the first match wins.
   */
  public void setCurrentItem(String annoId)
  {
    if (annoId != null) {
      for (int i = 0; i < annotationItems.size(); i++) {
        if (annoId.equals(((AnnotationItem)annotationItems.get(i)).getAnnoId()))
        {
          viewPager.setCurrentItem(i);
          break;
        }
      }
    }
  }
  
  /**
   * Keeps its own copy of the active list, so edits to the source lists after setItems do not
   * reach the pages.
   */
  class MemoPagerAdapter
    extends PagerAdapter
  {
    public Context context;
    
    public LayoutInflater inflater;
    
    public List<AnnotationItem> items;
    
    // Lets the page click listeners reach the enclosing layout
    final MemoSlideLayout outer = MemoSlideLayout.this;
    
    public MemoPagerAdapter(Context context)
    {
      this.context = context;
      inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
      items = new ArrayList();
    }
    
    @Override
    public int getItemPosition(Object object)
    {
      // After a data change, every existing page is treated as gone and
      // rebuilt.
      return POSITION_NONE;
    }
    
    @Override
    public int getCount()
    {
      return items.size();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      View convertView = inflater.inflate(R.layout.view_listitem_memo_slide, container, false);
      
      AnnotationItem item = (AnnotationItem)items.get(position);
      
      ((EditText)convertView.findViewById(R.id.edittext_title)).setText(item.getAnnoTitle());
      ((EditText)convertView.findViewById(R.id.edittext_contents)).setText(item.getAnnoText());
      
      TextView textPageNum = (TextView)convertView.findViewById(R.id.textview_page_num);
      textPageNum.setText("");
      // An empty page number or one starting with "-" leaves the label blank; "12" becomes "12"
      // followed by the page-unit string.
      if ((!TextUtils.isEmpty(item.getPageNumber())) && (!item.getPageNumber().startsWith("-"))) {
        textPageNum.setText(item.getPageNumber() + getContext().getResources().getString(R.string.view_unit_page));
      }
      ((TextView)convertView.findViewById(R.id.textview_section_title)).setText(item.getSectionTitle());
      
      ((Button)convertView.findViewById(R.id.button_move)).setOnClickListener(new MoveButtonListener(this, item));
      
      Button buttonFavorite = (Button)convertView.findViewById(R.id.button_favorite);
      
      // Button selection mirrors the stored flag, and FavoriteClickListener reads that selection
      // to pick the toggle direction.
      boolean isBookmarked = item.getAnnoBookmark().equals("Y");
      buttonFavorite.setSelected(isBookmarked);
      // position indexes the adapter's current list; the listener reads it back from the full
      // list.
      buttonFavorite.setOnClickListener(new FavoriteClickListener(this, position, item));
      
      // Inflating with the container as parent gives the view ViewPager.LayoutParams, which the
      // cast relies on.
      ViewPager.LayoutParams params = (ViewPager.LayoutParams)convertView.getLayoutParams();
      // Each page is centered in the pager.
      params.gravity = Gravity.CENTER;
      container.addView(convertView, params);
      
      return convertView;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      container.removeView((View)object);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }
    
    public void setItems(List<AnnotationItem> items)
    {
      // Contents are copied element by element, so the caller's list is not shared with the pager.
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
      
      updateNavigationButtons();
    }
  }
  
  public static abstract interface OnMemoSlideEventListener
  {
    public abstract void onFavoriteChanged(AnnotationItem item);
    
    public abstract void onMoveToMemo(AnnotationItem item);
  }

  /**
   * Static accessors let the listener classes reach this layout's state; getListener may return
   * null and the list getters return raw List types that callers cast.
   */
  public static  void refreshNavigation(MemoSlideLayout layout)
  {
    layout.updateNavigationButtons();
  }

  public static  OnMemoSlideEventListener getListener(MemoSlideLayout layout)
  {
    return layout.listener;
  }

  public static  Button getBookmarkListButton(MemoSlideLayout layout)
  {
    return layout.bookmarkListButton;
    
  }

  public static  List getAnnotationItems (MemoSlideLayout layout)
  {
    return layout.annotationItems;
  }
  
  public static  List getBookmarkedItems(MemoSlideLayout layout)
  {
    return layout.bookmarkedItems;
  }
  
}
