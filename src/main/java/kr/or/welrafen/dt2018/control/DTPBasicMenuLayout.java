/*
 * Implements a floating menu: a center button surrounded by up to eight item buttons in a ring,
 * plus previous, next, thumbnail and page-move buttons, all kept inside a child RelativeLayout.
 * setMenuItem copies the menu list and builds one view holder per entry, placed around the center
 * button by RelativeLayout rules. dispatchTouchEvent hit-tests raw screen coordinates against the
 * buttons and sends results to a MenuItemClickListener. Tapping the center button toggles between
 * the collapsed state (value 4) and the expanded state (value 0). Dragging the center button shows
 * a bitmap copy of the layout in a WindowManager window, and the drop point becomes this view's
 * FrameLayout margins.
 */
package kr.or.welrafen.dt2018.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.model.MenuNode;
import kr.or.welrafen.dt2018.popup.BasicMenuClickListener;
import kr.or.welrafen.dt2018.popup.BasicMenuItemClickListener;
import kr.or.welrafen.dt2018.popup.LayoutUpdateRunnable;

public class DTPBasicMenuLayout extends ViewGroup {
    public static final String TAG = "DTPBasicMenuLayout";
    public WindowManager windowManager;
    public int windowOffsetX;
    /**
     * Visibility applied to the "showEdunetLink" item when the ring expands; it is static, so
     * every instance shares it, and buildItemViews resets it to 0 (View.VISIBLE).
     */
    public static int menuVisibility = 0;
    public List<MenuNode> menuItems;
    public int maxSize;
    public int itemCount;
    public int itemLayoutId = R.layout.dtp_basic_menu_item;
    /**
     * Holders keyed by menu order (0, 1, 2 …), filled by buildItemViews and walked by toggle,
     * collapse and selection.
     */
    public HashMap<Integer, MenuItemHolder> itemViews = new HashMap<Integer, DTPBasicMenuLayout.MenuItemHolder>();
    /**
     * Static expand state: 4 means collapsed (ring hidden, bottom bar shown), 0 means expanded;
     * the thumbnail and move buttons are hit-tested only while it is 4.
     */
    public static int expandState = 4;
    /**
     * Window params of the drag image; only valid between startDrag and endDrag, and endDrag reads
     * x and y to set this view's margins.
     */
    public WindowManager.LayoutParams dragLayoutParams;
    /**
     * Local touch point recorded on ACTION_DOWN over the center button, subtracted from raw
     * coordinates so the drag image keeps the finger at the same spot it grabbed.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    public static final int COLUMN_COUNT = 2;
    public static final int MAX_ITEM_COUNT = 8;
    public static final int ANIMATION_DURATION = 300;
    /**
     * True from a down inside the center button until the matching up or cancel; it selects the
     * drag/toggle branch of dispatchTouchEvent.
     */
    public boolean isDraggingCenter;
    public float touchDownX;
    public float touchDownY;
    /**
     * Reset on every down and set only once a center drag passes the 30 px threshold, so a tap
     * (toggle) is told apart from a drag (move).
     */
    public boolean hasMoved;
    public boolean prevPressed;
    public boolean nextPressed;
    public boolean thumbnailPressed;
    public boolean movePressed;
    public ImageView dragImage;
    /**
     * Starts true and is cleared on the first completed drop in endDrag.
     */
    public boolean firstRemovePending;
    public MenuItemClickListener listener;

    public DTPBasicMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        isDraggingCenter = false;
        hasMoved = false;
        prevPressed = false;
        nextPressed = false;
        thumbnailPressed = false;
        movePressed = false;
        dragImage = null;
        firstRemovePending = true;
        // Kept for adding and removing the drag image window in startDrag and endDrag.
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowOffsetX = 0;
        setPadding(0, 0, 0, 0);
    }

    public static int getMenuVisibility() {
        return menuVisibility;
    }

    public MenuNode getMenuItem(int position) {
        return menuItems.get(position);
    }

    private int  columnOffset(int menuOrder, int rdivs, int cstep){
        return ((menuOrder % 3) * cstep) + (rdivs - cstep);
    }

    private int rowOffset(int menuOrder,int rdivs, int rstep){
        return ((menuOrder / 3) * rstep) + (rdivs - rstep);
    }

    /**
     * Picks the vertical rule for a ring slot: orders 0–2 go above the center button, 3 and 7 line
     * up with it, and all others (4, 5, 6, 8 …) go below.
     */
    private int getRowType(int menuOrder) {
        if (menuOrder <= 2) {
            return 0;
        }
        if (menuOrder == 3 || menuOrder == 7) {
            return 1;
        }
        return 2;
    }

    /**
     * Picks the horizontal rule: 1 and 5 line up with the center, 2–4 go to its right, and 0 and 6
     * or more go to its left; combined with getRowType, orders 0..7 run clockwise from top-left,
     * e.g. 3 is middle-right and 6 is bottom-left.
     */
    private int getColumnType(int menuOrder) {
        if (menuOrder < 6 && menuOrder != 0) {
            if (menuOrder == 1 || menuOrder == 5) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Inflates one ring item, uses menuDepth as its icon drawable resource id (-1 meaning no icon
     * and no click listener), adds it to the center RelativeLayout hidden, and positions it with
     * rules relative to the center button. menuId is not read.
     */
    private View createCenterItem(int menuOrder, int menuDepth, String menuId) {

        View item = LayoutInflater.from(getContext()).inflate(itemLayoutId, this, false);
        item.setTag(menuOrder);
        ImageView icon = (ImageView) item.findViewById(R.id.id_basic_menu_item_image);
        int iconResId = -1;
        if (icon != null) {
            icon.setVisibility(View.INVISIBLE);
            iconResId = -1;
            if (-1 != menuOrder) {
                iconResId = menuDepth;
                if (iconResId != -1) {
                    icon.setImageResource(iconResId);
                    item.setOnClickListener(new BasicMenuItemClickListener(this,menuOrder));
                    icon.setVisibility(View.VISIBLE);
                }
            }
        }
        // Items start invisible; toggleMenuLayout reveals them through
        // MenuItemHolder.updateVisibility.
        item.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams param = null;
        RelativeLayout commItemlayout = (RelativeLayout) findViewById(R.id.id_basic_menu_item_center);
        // The item is added before its params are read, so the params belong to the RelativeLayout
        // and take the addRule calls below.
        commItemlayout.addView(item);
        param = (RelativeLayout.LayoutParams) item.getLayoutParams();
        int rowType = getRowType(menuOrder);
        int columnType = getColumnType(menuOrder);
        switch (rowType) {
            case 0:
                param.addRule(RelativeLayout.ABOVE, R.id.ib_basic_menu_button_center);
                break;
            case 1:
                param.addRule(RelativeLayout.ALIGN_TOP, R.id.ib_basic_menu_button_center);
                param.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ib_basic_menu_button_center);
                break;
            case 2:
                param.addRule(RelativeLayout.BELOW, R.id.ib_basic_menu_button_center);
                break;
        }
        switch (columnType) {
            case 0:
                param.addRule(RelativeLayout.LEFT_OF, R.id.ib_basic_menu_button_center);
                break;
            case 1:
                param.addRule(RelativeLayout.ALIGN_LEFT, R.id.ib_basic_menu_button_center);
                param.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ib_basic_menu_button_center);
                break;
            case 2:
                param.addRule(RelativeLayout.RIGHT_OF, R.id.ib_basic_menu_button_center);
                break;
        }

        // Each order gets a fixed id so toggleMenuLayout can anchor the prev/next buttons to slots
        // 7 and 3; any order above 7 shares the id for slot 8.
        switch (menuOrder) {
            case 0:
                item.setId(R.id.easy_basic_menu_button_0);
                break;
            case 1:
                item.setId(R.id.easy_basic_menu_button_1);
                break;
            case 2:
                item.setId(R.id.easy_basic_menu_button_2);
                break;
            case 3:
                item.setId(R.id.easy_basic_menu_button_3);
                break;
            case 4:
                item.setId(R.id.easy_basic_menu_button_4);
                break;
            case 5:
                item.setId(R.id.easy_basic_menu_button_5);
                break;
            case 6:
                item.setId(R.id.easy_basic_menu_button_6);
                break;
            case 7:
                item.setId(R.id.easy_basic_menu_button_7);
                break;
            default:
                item.setId(R.id.easy_basic_menu_button_8);
                break;
        }

        return item;
    }

    /**
     * Returns a copy of the view's drawing cache, or null after logging if no cache could be
     * built; the view's cache flags and background color are restored afterwards.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        // A zero cache background gives a transparent snapshot; a cache built with another color
        // is destroyed first so it is rebuilt.
        v.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e(DTPBasicMenuLayout.class.getName(), "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        // Copied because destroyDrawingCache below frees the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    public static MenuItemClickListener getListener(DTPBasicMenuLayout instance) {
        return instance.listener;
    }

    /**
     * Builds a placeholder item the same way as createCenterItem but adds it directly to this
     * ViewGroup with no positioning rules; onMeasure calls it with order -1, which leaves the icon
     * hidden and no click listener.
     */
    private void addItemView(int menuOrder, int menuDepth, String menuId) {
        View item = LayoutInflater.from(getContext()).inflate(this.itemLayoutId, this, false);
        item.setTag(Integer.valueOf(menuOrder));
        ImageView icon = (ImageView) item.findViewById(R.id.id_basic_menu_item_image);
        int iconResId = -1;
        if (icon != null) {
            icon.setVisibility(View.INVISIBLE);
            iconResId = -1;
            if (-1 != menuOrder) {
                iconResId = menuDepth;
                if (iconResId != -1) {
                    icon.setImageResource(iconResId);
                    item.setOnClickListener(new BasicMenuItemClickListener(this,menuOrder));
                    icon.setVisibility(View.VISIBLE);
                }
            }
        }
        item.setVisibility(View.INVISIBLE);
        addView(item);
    }

    /**
     * Rebuilds the holder map from menuItems, one entry per index, with the node name as tag for
     * setItemSelected and the index as ring slot; it also resets the shared visibility to VISIBLE
     * and the layout to the collapsed state.
     */
    private void buildItemViews() {
        this.itemViews.clear();
        menuVisibility = 0;
        expandState = 4;
        for (int i = 0; i < itemCount; i=i+1) {
            MenuItemHolder holder = new MenuItemHolder();
            MenuNode menuNode = menuItems.get(i);
            holder.tag = menuNode.getName();
            holder.view = createCenterItem(i,menuNode.getDepth(),null);
            this.itemViews.put(i, holder);
        }

    }

    public void setItemsVisible(boolean show) {
        // 00000000 is an octal literal equal to 0, which is View.VISIBLE; the value takes effect
        // at the next expand.
        menuVisibility = show ? 00000000 : View.INVISIBLE ;
    }

    /**
     * Pairs an item view with its menu node name so selection and visibility can be decided by
     * name.
     */
    class MenuItemHolder {
        public View view;
        public String tag;

        public MenuItemHolder() {
            tag = "";
        }

        public boolean isEdunetLinkItem() {
            if (tag.equals("showEdunetLink")) {
                return true;
            }
            return false;
        }

        /**
         * Called on expand: only the "showEdunetLink" item follows menuVisibility, every other
         * item is shown.
         */
        public void updateVisibility() {
            if (isEdunetLinkItem()) {
                this.view.setVisibility(menuVisibility);
            } else {
                this.view.setVisibility(View.VISIBLE);
            }
        }

        public void hideView() {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Matches menuId against the holder tags (node names), so every item with that name, and its
     * icon, gets the selected state.
     */
    public void setItemSelected(String menuId, boolean selected) {
        Integer[] keys = this.itemViews.keySet().toArray(new Integer[]{});
        for (Integer key : keys) {
            MenuItemHolder holder = (MenuItemHolder) this.itemViews.get(key);
            if (menuId.equals(holder.tag)) {
                holder.view.setSelected(selected);
                ImageView imageView = (ImageView) holder.view.findViewById(R.id.id_basic_menu_item_image);
                imageView.setSelected(selected);
            }
        }
    }

    public static ImageView getDragImage(DTPBasicMenuLayout instance) {
        return instance.dragImage;
    }

    public static WindowManager getWindowManager(DTPBasicMenuLayout instance) {
        return instance.windowManager;
    }

    /**
     * Forces the collapsed state whatever the current one: hides all items, shows the bottom bar
     * and re-anchors prev/next beside the center button; the state ends at 4.
     */
    public void collapseMenuLayout() {
        expandState = 0;
        for (Integer num : this.itemViews.keySet().toArray(new Integer[]{})) {
            itemViews.get(num).hideView();
        }
        findViewById(R.id.id_basic_menu_item_bottom).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams prevPara = (RelativeLayout.LayoutParams) findViewById(R.id.ib_basic_menu_page_prev_button).getLayoutParams();
        prevPara.removeRule(RelativeLayout.LEFT_OF);
        prevPara.addRule(RelativeLayout.LEFT_OF, R.id.ib_basic_menu_button_center);
        findViewById(R.id.ib_basic_menu_page_prev_button).setLayoutParams(prevPara);
        RelativeLayout.LayoutParams nextPara = (RelativeLayout.LayoutParams) findViewById(R.id.ib_basic_menu_page_next_button).getLayoutParams();
        nextPara.removeRule(RelativeLayout.RIGHT_OF);
        nextPara.addRule(RelativeLayout.RIGHT_OF, R.id.ib_basic_menu_button_center);
        findViewById(R.id.ib_basic_menu_page_next_button).setLayoutParams(nextPara);
        expandState = 4;
    }

    public void checkChildTags() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getId() != R.id.id_basic_menu_item_center) {
                ((Integer) childView.getTag()).intValue();
            }
        }
    }

    /**
     * Flips between collapsed (4) and expanded (0). Expanding shows the items, hides the bottom
     * bar and moves prev/next outside the ring (left of slot 7, right of slot 3); collapsing
     * undoes this the same way as collapseMenuLayout.
     */
    public void toggleMenuLayout() {
        if (expandState == 4) {
            for (Integer num : this.itemViews.keySet().toArray(new Integer[]{})) {
                itemViews.get(num).updateVisibility();
            }
            findViewById(R.id.id_basic_menu_item_bottom).setVisibility(View.GONE);
            RelativeLayout.LayoutParams prevPara = (RelativeLayout.LayoutParams) findViewById(R.id.ib_basic_menu_page_prev_button).getLayoutParams();
            prevPara.removeRule(RelativeLayout.LEFT_OF);
            prevPara.addRule(RelativeLayout.LEFT_OF, R.id.easy_basic_menu_button_7);
            findViewById(R.id.ib_basic_menu_page_prev_button).setLayoutParams(prevPara);
            RelativeLayout.LayoutParams nextPara = (RelativeLayout.LayoutParams) findViewById(R.id.ib_basic_menu_page_next_button).getLayoutParams();
            nextPara.removeRule(RelativeLayout.RIGHT_OF);
            nextPara.addRule(RelativeLayout.RIGHT_OF, R.id.easy_basic_menu_button_3);
            findViewById(R.id.ib_basic_menu_page_next_button).setLayoutParams(nextPara);
            expandState = 0;
            return;
        }
        for (Integer num : this.itemViews.keySet().toArray(new Integer[]{})) {
            itemViews.get(num).hideView();
        }
        findViewById(R.id.id_basic_menu_item_bottom).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams prevPara = (RelativeLayout.LayoutParams) findViewById(R.id.ib_basic_menu_page_prev_button).getLayoutParams();
        prevPara.removeRule(RelativeLayout.LEFT_OF);
        prevPara.addRule(RelativeLayout.LEFT_OF, R.id.ib_basic_menu_button_center);
        findViewById(R.id.ib_basic_menu_page_prev_button).setLayoutParams(prevPara);
        RelativeLayout.LayoutParams nextPara = (RelativeLayout.LayoutParams) findViewById(R.id.ib_basic_menu_page_next_button).getLayoutParams();
        nextPara.removeRule(RelativeLayout.RIGHT_OF);
        nextPara.addRule(RelativeLayout.RIGHT_OF, R.id.ib_basic_menu_button_center);
        findViewById(R.id.ib_basic_menu_page_next_button).setLayoutParams(nextPara);
        expandState = 4;
    }

    /**
     * Receiver of the gestures decoded in dispatchTouchEvent; onItemClick reaches it through
     * BasicMenuItemClickListener.
     */
    public interface MenuItemClickListener {
        void onItemClick(View v, int position);

        void onCenterClick(View v);
        void onNextClick();
        void onPrevClick();
        void onThumbnailClick();
        void onPageSelected(int pageNo);
    }

    /**
     * Removes the previous item views, stores a copy of the list so later changes to the caller's
     * list do not affect the menu, and rebuilds the holders.
     */
    public void setMenuItem(List<MenuNode> list) {
        removeItemViews();
        if (list == null) {
            throw new IllegalArgumentException("list is null.");
        }
        this.menuItems = new ArrayList<MenuNode>(list);
        this.itemCount = this.menuItems.size();
        buildItemViews();
    }

    /**
     * Only affects items inflated afterwards, so call it before setMenuItem or before the first
     * measure.
     */
    public void setMenuItemLayoutId(int resid) {
        this.itemLayoutId = resid;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return this.itemCount;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParam.leftMargin = 0;
        layoutParam.bottomMargin = 0;
        setLayoutParams(layoutParam);
    }

    /**
     * Shorter screen side in pixels, e.g. 1080 on a 1080×1920 display, so the default square fits
     * in either orientation.
     */
    private int getDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth;
        int defaultHeight = 0;
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if ((widthSpecMode == 1073741824) && (heightSpecMode == 1073741824)) {
            defaultWidth = Math.max(widthSize, heightSize);
            defaultHeight = defaultWidth;
        } else {
            defaultWidth = getSuggestedMinimumWidth();
            if (defaultWidth == 0) {
                defaultWidth = getDefaultWidth();
            }
            defaultHeight = getSuggestedMinimumHeight();
            if (defaultHeight == 0) {
                defaultHeight = getDefaultWidth();
            }
        }
        setMeasuredDimension(defaultWidth, defaultHeight);
        // Pads the children up to nine: with only the center layout present (count 1) i runs 0..7
        // and adds eight placeholders; once nine or more children exist, no more are added.
        for (int i = getChildCount() - 1; i < 8; i++) {
            addItemView(-1, -1, null);
        }
        // Larger measured side, e.g. 1080 for a 1080×1080 square.
        this.maxSize = Math.max(getMeasuredWidth(), getMeasuredHeight());
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                childView.getId();
                // Children get the parent's own specs, so the center RelativeLayout can fill the
                // whole square.
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = this.maxSize;

        View centerView = findViewById(R.id.id_basic_menu_item_center);
        if (centerView != null) {
            centerView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Does nothing while itemCount is 0. Otherwise it removes the ring items from the center
     * layout, keeping the prev, center and next buttons and the bottom bar.
     */
    public void removeItemViews() {
        if (itemCount > 0) {
            // Clears the stored copy of the list that setMenuItem made.
            menuItems.clear();
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_basic_menu_item_center);
            // Walks backwards so removing a child does not shift the indices still to be visited.
            for (int i = layout.getChildCount()-1; i >= 0; i--) {
                View view = layout.getChildAt(i);
                if ((view.getId() != R.id.ib_basic_menu_page_prev_button) && (view.getId() != R.id.ib_basic_menu_button_center)
                        && (view.getId() != R.id.ib_basic_menu_page_next_button)) {
                    if (view.getId() != R.id.id_basic_menu_item_bottom) {
                        layout.removeView(view);
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Difference between the screen x and the x inside the parent; startDrag and
        // updateDragPosition subtract it so the window x lines up with this view's frame.
        windowOffsetX = loc[0] - getLeft();
        int[] centerloc = new int[2];
        View centerView = findViewById(R.id.ib_basic_menu_button_center);
        centerView.getLocationOnScreen(centerloc);
        int[] prevloc = new int[2];
        View prevView = findViewById(R.id.ib_basic_menu_page_prev_button);
        prevView.getLocationOnScreen(prevloc);
        int[] nextloc = new int[2];
        View nextView = findViewById(R.id.ib_basic_menu_page_next_button);
        nextView.getLocationOnScreen(nextloc);
        int[] thumbloc = new int[2];
        View thumbView = findViewById(R.id.ib_basic_menu_page_thumnail_button);
        int[] moveloc = new int[2];
        View moveView = findViewById(R.id.ib_basic_menu_page_thumnail_move);
        // Thumbnail and move positions are read only when collapsed, otherwise they stay 0,0 and
        // the down branch skips them.
        if (expandState == 4) {
            thumbView.getLocationOnScreen(thumbloc);
            moveView.getLocationOnScreen(moveloc);
        }
        switch (ev.getAction()) {
            // ACTION_DOWN: outside the center button the first matching button in the order prev,
            // next, thumbnail, move sets its flag; inside it a center press/drag begins.
            case 0:
                hasMoved = false;
                if ((centerloc[0] > ev.getRawX()) || (centerloc[0] + centerView.getMeasuredWidth() < ev.getRawX()) || ((centerloc[1] > ev.getRawY()) || (centerloc[1] + centerView.getMeasuredHeight() < ev.getRawY()))) {
                    if ((prevloc[0] <= ev.getRawX()) && (prevloc[0] + prevView.getMeasuredWidth() >= ev.getRawX()) && (prevloc[1] <= ev.getRawY()) && (prevloc[1] + prevView.getMeasuredHeight() >= ev.getRawY())) {
                        prevPressed = true;
                    } else if ((nextloc[0] <= ev.getRawX()) && (nextloc[0] + nextView.getMeasuredWidth() >= ev.getRawX()) && (nextloc[1] <= ev.getRawY()) && (nextloc[1] + nextView.getMeasuredHeight() >= ev.getRawY())) {
                        nextPressed = true;
                    } else if ((expandState == 4) && (thumbloc[0] <= ev.getRawX()) && (thumbloc[0] + thumbView.getMeasuredWidth() >= ev.getRawX()) &&
                            (thumbloc[1] <= ev.getRawY()) && (thumbloc[1] + thumbView.getMeasuredHeight() >= ev.getRawY())) {
                        thumbnailPressed = true;
                    } else if ((expandState == 4) && (moveloc[0] <= ev.getRawX()) && (moveloc[0] + moveView.getMeasuredWidth() >= ev.getRawX()) &&
                            (moveloc[1] <= ev.getRawY()) && (moveloc[1] + moveView.getMeasuredHeight() >= ev.getRawY()) ){
                        movePressed = true;
                    }
                } else {
                    isDraggingCenter = true;
                }
                if (isDraggingCenter) {
                    touchOffsetX = (int) x;
                    touchOffsetY = (int) y;
                }
                break;
            // ACTION_UP: a center press ends a drag if one started, otherwise it toggles the menu,
            // reports onCenterClick and requests layout; the other flags fire their callback
            // unless hasMoved is set.
            case 1:
                if (isDraggingCenter) {
                    if (hasMoved) {
                        endDrag();
                    } else {
                        toggleMenuLayout();
                        if (listener != null) {
                            listener.onCenterClick(centerView);
                        }
                        requestLayout();
                    }
                    isDraggingCenter = false;
                } else if (prevPressed) {
                    if (!hasMoved) {
                        if (listener != null) {
                            listener.onPrevClick();
                        }
                    }
                    prevPressed = false;
                } else if (nextPressed) {
                    if (!hasMoved) {
                        if (listener != null) {
                            listener.onNextClick();
                        }
                    }
                    nextPressed = false;
                } else if (thumbnailPressed) {
                    if (!hasMoved) {
                        if(listener != null){
                            listener.onThumbnailClick();
                        }
                    }
                    thumbnailPressed = false;
                } else if(movePressed) {
                    if (!hasMoved){
                        if (listener != null) {
                            EditText edittext =  (EditText)findViewById(R.id.ib_basic_menu_page_thumnail_edit);
                            edittext.getText();
                            try{
                                // Page text is trimmed and parsed; text that is not a number
                                // (empty, letters) is only logged and no page is reported.
                                int page = Integer.parseInt(edittext.getText().toString().trim());
                                listener.onPageSelected(page);
                            }catch(NumberFormatException e){
                                Log.e(TAG,"onPageMoveButtonClick e" +e);
                            }

                        }
                    }
                    movePressed= false;
                }
                break;
            // ACTION_MOVE: once the finger leaves the down point by more than 30 px on either axis
            // the drag window is created, and every later move repositions it.
            case 2:
                if (isDraggingCenter) {
                    if (((Math.abs(touchOffsetX - x) > 30.0f) || (Math.abs(touchOffsetY - y) > 30.0f)) && !(hasMoved)) {
                        startDrag((int) ev.getRawX(), (int) ev.getRawY());
                        hasMoved = true;
                    }

                    if (hasMoved) {
                        updateDragPosition((int) ev.getRawX(), (int) ev.getRawY());
                    }
                } else if (!prevPressed) {
                    boolean next = nextPressed;
                }
                break;
            // ACTION_CANCEL: ends any drag and clears all press flags without calling the
            // listener.
            case 3:
                if (isDraggingCenter) {
                    if (hasMoved) {
                        endDrag();
                    }
                    isDraggingCenter = false;
                }
                prevPressed = false;
                nextPressed = false;
                thumbnailPressed = false;
                movePressed = false;
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    public void startDrag(int x, int y) {
        // The snapshot is taken while this view is still visible, before it is hidden below;
        // otherwise the copy would show nothing.
        Bitmap bitmap = getViewBitmap(this);
        this.dragImage = new ImageView(getContext());
        this.dragImage.setImageBitmap(bitmap);
        this.dragLayoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        this.dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.dragLayoutParams.setTitle("DragView");
        // Example: raw x 500, touch offset 40, window offset 0 puts the image's left edge at 460,
        // under the point that was grabbed.
        this.dragLayoutParams.x = (x - this.touchOffsetX) - this.windowOffsetX;
        this.dragLayoutParams.y = y - this.touchOffsetY;
        this.windowManager.addView(this.dragImage, this.dragLayoutParams);
        // INVISIBLE keeps the original's place in the layout while only the drag image is seen.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Same formula as startDrag; the new params are handed to a LayoutUpdateRunnable posted on the
     * drag image's queue.
     */
    public void updateDragPosition(int x, int y) {
        this.dragLayoutParams.x = x - this.touchOffsetX;
        WindowManager.LayoutParams layoutParams = this.dragLayoutParams;
        layoutParams.x = layoutParams.x - this.windowOffsetX;
        layoutParams.y = y - this.touchOffsetY;
        this.dragImage.post(new LayoutUpdateRunnable(this,layoutParams));
    }

    /**
     * Turns the drop position into this view's FrameLayout margins, shows the view again and
     * removes the drag window. With no drag image it does nothing, so a second call is harmless.
     */
    public void endDrag(){
        int pos0, pos1;
        if (this.dragImage != null) {
            int[] glo = new int[2];
            getLocationOnScreen(glo);
            pos0 = glo[0];
            pos1 = glo[1];
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            AppLog.logError("remove]pos0-" + pos0 + ", pos1-" + pos1 + ", leftmargin-" + mLayoutParams.leftMargin + ", bottomMargin-" + mLayoutParams.bottomMargin+", mLayoutParams.y-" + this.dragLayoutParams.y);
            // Apply the drag window's position to this layout:
            // left margin = dragLayoutParams.x,
            // bottom margin = current position + current bottom margin - dragLayoutParams.y
            mLayoutParams.leftMargin = this.dragLayoutParams.x;
            // Example: top at y 800 with bottom margin 100 and drag y 500 gives 800 - (500 - 100)
            // = 400, raising the view by the 300 px it was dragged up.
            mLayoutParams.bottomMargin = pos1 - (this.dragLayoutParams.y - mLayoutParams.bottomMargin);
            setLayoutParams(mLayoutParams);
            getLocationOnScreen(glo);
            AppLog.logError("remove]pos0-" + glo[0] + ", pos1-" + glo[1] + ", leftmargin-" + mLayoutParams.leftMargin+ ", bottomMargin-" + mLayoutParams.bottomMargin);


            if (this.firstRemovePending) {
                this.firstRemovePending = false;
            }
            setVisibility(View.VISIBLE);
            this.windowManager.removeView(this.dragImage);
            // Cleared so the next drag builds a new window and a repeated endDrag skips the
            // removal.
            this.dragImage = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
