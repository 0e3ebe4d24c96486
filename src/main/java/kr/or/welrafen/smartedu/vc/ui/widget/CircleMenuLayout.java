/*
 * Arranges menu item views evenly on a circle around a center button child. Touches turn into
 * three gestures: spinning the ring, dragging the whole menu by its center, or a tap on the
 * center. setMenuItem copies the list and builds one hidden view and holder per item. onMeasure
 * tops the ring up to eight slots with blank views. onLayout places every non-center child
 * starting at startAngle, and toggleMenu shows or hides the holders. dispatchTouchEvent changes
 * startAngle and calls requestLayout. Open/closed state and the link visibility are static, so
 * every instance shares them.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.content.pm.PackageManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rensalor.android.util.lazy.ImageLoader;

import app.annotation.view.CircleMenuClickListener;
import app.annotation.view.CircleMenuClickListenerB;
import app.annotation.view.CircleMenuClickListenerC;
import app.annotation.view.CircleMenuClickListenerD;
import app.ebook.FloatingMenuConfig;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.FloatingMenuItem;

public class CircleMenuLayout extends ViewGroup {

    /**
     * Degrees per second: an up event after a rotation faster than this is consumed;
     * setFlingableValue replaces it per instance through flingableValue.
     */
    public static final int DEFAULT_FLING_THRESHOLD = 300;
    public static final int MIN_FLING_SPEED = 3;
    /**
     * Side of each ring item's cell as a fraction of radius; onLayout pulls item centers inward by
     * half of it.
     */
    public static final float INNER_MARGIN_RATIO = 0.25f;
    public static final float TOUCH_SLOP_RATIO = 0.05f;
    /**
     * Holds the full side of the measured square (the larger of measured width and height); half
     * of it is the center used by onLayout, getAngle and getQuadrant.
     */
    public int radius;

    /**
     * App items (getCount() != 0) and function items (getCount() == 0), summed in buildItemHolders
     * and reset only by clearMenuItems.
     */
    public int appCount, funcCount;

    public WindowManager.LayoutParams mLayoutParams;
    /**
     * Angle in degrees of the first ring item; -90 puts it straight above the center because
     * screen y grows downward. onLayout keeps it within (-360, 360) with %=.
     */
    public double startAngle = -90;
    public float padding;
    public int itemCount;
    /**
     * Signed degrees rotated since the last down; checked on up to tell a spin from a tap.
     */
    public float totalMove;
    public float lastTouchX;
    public float lastTouchY;
    public int menuItemLayoutId = R.layout.circle_menu_item;
    public OnMenuItemClickListener clickListener;
    public DisplayMetrics metrics = new DisplayMetrics();
    public boolean initialized = true;
    /**
     * Keyed by position in menuItems and rebuilt by buildItemHolders; toggleMenu walks it.
     */
    public HashMap<Integer, MenuItemHolder> itemHolders = new HashMap<Integer, MenuItemHolder>();
    public List<FloatingMenuItem> menuItems;

    public float itemScale = 1.0f / 3.0f;

    // 메뉴 상태: 닫혀 있으면 INVISIBLE, 열려 있으면 VISIBLE
    public static int menuState = View.INVISIBLE;
    /**
     * Static visibility that MenuItemHolder.show applies to the item picked by isEdunetLink.
     */
    public static int menuVisibility;

    /**
     * dragging is true from a down inside the center view until up or cancel. dragMoved is true
     * once the snapshot window exists.
     */
    public boolean dragging = false;
    public boolean dragMoved = false;
    /**
     * Press position inside this layout, so the snapshot keeps the same point under the finger.
     */
    public int touchOffsetX;
    public int touchOffsetY;

    public ImageView dragView = null;
    public WindowManager windowManager;
    public ImageLoader imageLoader;

    /**
     * Each step adds velocity/30 degrees to startAngle and divides velocity by 1.0666, repeating
     * every 30 ms until |velocity| is under 20. Starting from 300, the first step turns 10 degrees
     * and it stops after about 42 steps.
     */
    private class FlingRunnable implements Runnable {
        public float velocity;

        public FlingRunnable(float velocity) {
            this.velocity = velocity;
        }

        @Override
        public void run() {
            if ((int) Math.abs(velocity) < 20) {
                flinging = false;
                return;
            }
            flinging = true;
            startAngle += (velocity / 30);
            velocity /= 1.0666f;
            // Reposts before relayout; the down handler in dispatchTouchEvent ends the chain with
            // removeCallbacks.
            postDelayed(this, 30);
            requestLayout();

        }
    }

    /**
     * asin(dy / distance) in degrees, so results span only -90 to 90 and left and right look
     * alike; the move handler fixes the sign with getQuadrant. With radius 400: (200, 50) gives
     * -90, (350, 200) gives 0, (200, 350) gives 90.
     */
    private float getAngle(float xTouch, float yTouch) {

        double x = xTouch - (radius / 2d);
        double y = yTouch - (radius / 2d);
        return (float) (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
    }

    public static int getMenuVisibility() {
        return menuVisibility;
    }

    /**
     * Snapshots a view through its drawing cache with a transparent background. The bitmap is
     * copied because destroyDrawingCache releases the cache, and the view's cache settings are
     * restored afterwards. Returns null when no cache is built.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e(CircleMenuLayout.class.getName(), "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    public static OnMenuItemClickListener getClickListener(CircleMenuLayout circleMenuLayout) {
        return circleMenuLayout.clickListener;
    }

    /**
     * Same inflation as createItemView but with the first pair of listener classes and no return.
     * onMeasure calls it with -1 for blank slots, which keep tag -1, a hidden image and no
     * listener.
     */
    private void addItemView(final int menuIndex, int drawableId, String labelText) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View itemView = inflater.inflate(menuItemLayoutId, this, false);
        // Index into menuItems, or -1 for a blank slot; refreshAddIcons reads it back as an
        // Integer.
        itemView.setTag(menuIndex);

        ImageView itemImg = (ImageView) itemView.findViewById(R.id.id_circle_menu_item_image);
        if (itemImg != null) {
            itemImg.setVisibility(View.INVISIBLE);

            if (-1 != menuIndex) {
                // 기능
                if (menuItems.get(menuIndex).getCount() == 0) {
                    if (drawableId != -1) {
                        itemImg.setImageResource(drawableId);
                        itemView.setOnClickListener(new CircleMenuClickListener(this, menuIndex));
                        itemImg.setVisibility(View.VISIBLE);
                    }
                }
                // app
                else {
                    AppLog.logError("res-" + menuItems.get(menuIndex).getSubtitle());
                    imageLoader.DisplayImage(menuItems.get(menuIndex).getSubtitle(), itemImg);

                    itemView.setOnClickListener(new CircleMenuClickListenerB(this, menuIndex));
                    itemImg.setVisibility(View.VISIBLE);

                    ImageView itemAddView = (ImageView) itemView.findViewById(R.id.id_circle_menu_item_add_image);
                    try {
                        getContext().getPackageManager().getPackageInfo(menuItems.get(menuIndex).getTitle(), PackageManager.GET_ACTIVITIES);
                        itemAddView.setVisibility(View.INVISIBLE);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("TAG", "addView : PackageManager.NameNotFoundException / CircleMenuLayout");
                        itemAddView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        itemView.setVisibility(View.INVISIBLE);
        addView(itemView);
    }

    /**
     * Builds one item view and adds it hidden. With getCount() 0 the item is a function:
     * drawableId is shown and clicks go to CircleMenuClickListenerC, though with -1 the image
     * stays hidden and no listener is set. Otherwise it is an app: its image loads from the
     * subtitle, clicks go to CircleMenuClickListenerD, and the add marker shows when the title is
     * not an installed package.
     */
    private View createItemView(final int menuIndex, int drawableId, String labelText) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View itemView = inflater.inflate(menuItemLayoutId, this, false);
        itemView.setTag(menuIndex);

        ImageView itemImg = (ImageView) itemView.findViewById(R.id.id_circle_menu_item_image);
        if (itemImg != null) {
            itemImg.setVisibility(View.INVISIBLE);

            if (-1 != menuIndex) {
                //기능
                if (menuItems.get(menuIndex).getCount() == 0) {
                    if (drawableId != -1) {
                        itemImg.setImageResource(drawableId);
                        itemView.setOnClickListener(new CircleMenuClickListenerC(this, menuIndex));
                        itemImg.setVisibility(View.VISIBLE);
                    }
                    //app
                } else {
                    AppLog.logError("res-" + menuItems.get(menuIndex).getSubtitle());
                    imageLoader.DisplayImage(menuItems.get(menuIndex).getSubtitle(), itemImg);

                    itemView.setOnClickListener(new CircleMenuClickListenerD(this, menuIndex));
                    itemImg.setVisibility(View.VISIBLE);

                    ImageView itemAddView = (ImageView) itemView.findViewById(R.id.id_circle_menu_item_add_image);
                    try {
                        // getPackageInfo throws NameNotFoundException for an uninstalled package,
                        // so the catch is the not-installed case.
                        getContext().getPackageManager().getPackageInfo(menuItems.get(menuIndex).getTitle(), PackageManager.GET_ACTIVITIES);
                        itemAddView.setVisibility(View.INVISIBLE);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("TAG", "addView : PackageManager.NameNotFoundException / CircleMenuLayout");
                        itemAddView.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        itemView.setVisibility(View.INVISIBLE);
        addView(itemView);
        return itemView;
    }

    /**
     * Clears holders, marks the menu closed and the link item visible, then creates one view per
     * item while counting apps and functions. The drawable id is looked up for every item, but
     * only function items use it.
     */
    private void buildItemHolders() {
        itemHolders.clear();

        menuVisibility = View.VISIBLE;
        menuState = View.INVISIBLE;
        for (int index = 0; index < itemCount; index++) {
            FloatingMenuItem item = menuItems.get(index);

            // app 과 기능 개수 파악
            if (item.getCount() == 0) {
                funcCount++;
            } else {
                appCount++;
            }

            final View itemView = createItemView(index, FloatingMenuConfig.getDrawableId(getContext(), menuItems.get(index).getSubtitle()), null);
            MenuItemHolder holder = new MenuItemHolder();
            holder.tag = item.getDescription();
            holder.view = itemView;

            itemHolders.put(index, holder);
        }
    }

    /**
     * Shorter display side in pixels, the fallback size when a measure spec is not exact.
     */
    private int getDefaultWidth() {
        WindowManager mWm;
        mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(metrics);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public FloatingMenuItem getMenuItem(int index) {
        return menuItems.get(index);
    }

    public void moveDragView(int x, int y) {
        mLayoutParams.x = x - touchOffsetX;
        mLayoutParams.y = y - touchOffsetY;
        windowManager.updateViewLayout(dragView, mLayoutParams);
    }

    /**
     * Writes the static field, so every instance is affected from its next show.
     */
    public void setMenuVisibility(boolean show) {
        this.menuVisibility = show ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * Removes every non-center child, blank slots included, and walks backwards so removals don't
     * shift indexes still to visit. Does nothing while itemCount is 0, and leaves itemHolders for
     * buildItemHolders to clear.
     */
    public void clearMenuItems() {
        if (itemCount > 0) {
            menuItems.clear();
            for (int childIndex = getChildCount() - 1; childIndex >= 0; childIndex--) {
                View itemView = getChildAt(childIndex);
                if (itemView.getId() != R.id.id_circle_menu_item_center) {
                    removeView(itemView);
                }
            }
            appCount = funcCount = itemCount = 0;
        }
    }

    /**
     * Hides the layout and shows a snapshot of it in a sub-panel window with no screen limits,
     * placed at the raw point minus the press offset.
     */
    public void startDrag(int x, int y) {
        Bitmap bmp = getViewBitmap(this);
        dragView = new ImageView(getContext());
        dragView.setImageBitmap(bmp);
        mLayoutParams =
                new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x - touchOffsetX, y - touchOffsetY,
                        WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.setTitle("DragView");
        windowManager.addView(dragView, mLayoutParams);
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Rechecks installation for each app child and toggles its add marker; center, blank slots and
     * function items are skipped.
     */
    public void refreshAddIcons() {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View item = getChildAt(index);
            if (item.getId() != R.id.id_circle_menu_item_center) {
                int menuIndex = (Integer) item.getTag();

                // app 이면
                if (menuIndex != -1 && menuItems.get(menuIndex).getCount() != 0) {
                    // 설치되지 않은 앱이면 추가 아이콘 표시
                    ImageView itemAddView = (ImageView) item.findViewById(R.id.id_circle_menu_item_add_image);
                    try {
                        getContext().getPackageManager().getPackageInfo(menuItems.get(menuIndex).getTitle(), PackageManager.GET_ACTIVITIES);
                        itemAddView.setVisibility(View.INVISIBLE);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("TAG", "refresh : PackageManager.NameNotFoundException / CircleMenuLayout");
                        itemAddView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Needs FrameLayout params. The left margin becomes the snapshot x, and the bottom margin
     * shrinks by how far the top moved down. With top 500, snapshot y 560 and bottom margin 100,
     * the result is 500 - (560 - 100) = 40. Does nothing without a drag window.
     */
    public void endDrag() {
        if (dragView != null) {
            int[] p = new int[2];

            getLocationInWindow(p);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();

            AppLog.logError("remove]" + "pos0-" + p[0] + ", pos1-" + p[1] + ", leftmargin-" + params.leftMargin + ", bottomMargin-" + params.bottomMargin + ", mLayoutParams.y-" + mLayoutParams.y);

            params.leftMargin = mLayoutParams.x;
            params.bottomMargin = p[1] - (mLayoutParams.y - params.bottomMargin);
            this.setLayoutParams(params);

            getLocationInWindow(p);

            AppLog.logError("remove]" + "pos0-" + p[0] + ", pos1-" + p[1] + ", leftmargin-" + params.leftMargin + ", bottomMargin-" + params.bottomMargin);

            if (initialized) {
                initialized = false;
            }
            this.setVisibility(View.VISIBLE);
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * App icons load at the floating button size, cropped to circles; onLayout places children
     * without reading view padding.
     */
    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int mIconWidth = context.getResources().getDimensionPixelSize(R.dimen.floatingmenu_btn_size);
        int mIconHeight = context.getResources().getDimensionPixelSize(R.dimen.floatingmenu_btn_size);
        imageLoader = new ImageLoader(context, mIconWidth, mIconHeight, -1);
        imageLoader.setCropCircle(true);

        setPadding(0, 0, 0, 0);
    }

    /**
     * All gesture logic runs before children see the event. Returning true early withholds the
     * event from them, so no item click follows a spin or a stopped fling. A child with the center
     * id must exist, since the lookup result is used directly.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int[] location = new int[2];
        View center = findViewById(R.id.id_circle_menu_item_center);
        center.getLocationInWindow(location);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMoved = false;
                // Raw touch point against the center's box from getLocationInWindow, edges
                // included.
                if (location[0] <= ev.getRawX() && (location[0] + center.getMeasuredWidth()) >= ev.getRawX() && location[1] <= ev.getRawY()
                        && (location[1] + center.getMeasuredHeight()) >= ev.getRawY()) {
                    dragging = true;
                }

                if (dragging) {
                    touchOffsetX = (int) x;
                    touchOffsetY = (int) y;
                } else {
                    lastTouchX = x;
                    lastTouchY = y;

                    downTime = System.currentTimeMillis();
                    totalMove = 0;
                    // A down during a fling only stops it and is consumed.
                    if (flinging) {
                        removeCallbacks(flingRunnable);
                        flinging = false;

                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // More than 30 px on either axis starts the drag, so a still tap on the center
                    // stays a toggle.
                    if ((Math.abs(touchOffsetX - x) > 30 || Math.abs(touchOffsetY - y) > 30) && !dragMoved) {
                        startDrag((int) ev.getRawX(), (int) ev.getRawY());
                        dragMoved = true;
                    }
                    if (dragMoved) {
                        moveDragView((int) ev.getRawX(), (int) ev.getRawY());
                    }
                } else {
                    // asin angles grow with downward motion, which is clockwise on the right half
                    // (quadrants 1, 4) and counterclockwise on the left, so the difference is
                    // negated there. Left-half example with radius 400, (50, 200) to (50, 150):
                    // asin goes 0 to about -18.4, adding about 18.4 degrees.
                    float start = getAngle(lastTouchX, lastTouchY);
                    float end = getAngle(x, y);

                    // 第一、四象限
                    if (getQuadrant(x, y) == 1 || getQuadrant(x, y) == 4) {
                        startAngle += end - start;
                        totalMove += end - start;
                    } else {
                        startAngle += start - end;
                        totalMove += start - end;
                    }

                    requestLayout();

                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (dragMoved) {
                        endDrag();
                    } else {
                        toggleMenu();
                        if (clickListener != null) {
                            clickListener.onCenterClick(center);
                        }
                    }
                    dragging = false;
                } else {
                    // Mean speed over the whole touch: 60 degrees in 200 ms gives 300, not above
                    // the default threshold.
                    final float velocity =
                            Math.abs(totalMove * 1000.0f / (System.currentTimeMillis() - downTime));

                    // A fast spin or any spin beyond 3 degrees keeps the up from the item under
                    // the finger.
                    if (velocity > this.flingableValue && !flinging) {
                        return true;
                    }

                    if (Math.abs(totalMove) > 3) {
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still lands the layout at the snapshot and removes the window.
                if (dragging && dragMoved) {
                    endDrag();
                }
                dragging = false;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 1 upper right, 2 upper left, 3 lower left, 4 lower right; points on the center lines count
     * as right or lower.
     */
    private int getQuadrant(float x, float y) {
        int tmpX = (int) (x - radius / 2);
        int tmpY = (int) (y - radius / 2);
        if (tmpX >= 0) {
            return tmpY >= 0 ? 4 : 1;
        } else {
            return tmpY >= 0 ? 3 : 2;
        }
    }

    public FlingRunnable flingRunnable;
    public boolean flinging;
    public long downTime;
    public int flingableValue = DEFAULT_FLING_THRESHOLD;

    /**
     * Hidden items still get positions, because onLayout skips only GONE children.
     */
    public void toggleMenu() {
        if (menuState == View.INVISIBLE) {
            for (int idx : itemHolders.keySet()) {
                itemHolders.get(idx).show();
            }
            menuState = View.VISIBLE;
        } else {
            for (int idx : itemHolders.keySet()) {
                itemHolders.get(idx).hide();
            }
            menuState = View.INVISIBLE;
        }
    }

    public int getCount() {
        return itemCount;
    }

    public int getCountForApp() {
        return appCount;
    }

    public int getCountForFunc() {
        return funcCount;
    }

    /**
     * Any configuration change puts the layout back at its resource margins, dropping a dragged
     * position.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager mWm;
        mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(metrics);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        int orient = newConfig.orientation;
        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.floatingmenu_layout_margin_left);
        params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.floatingmenu_layout_margin_bottom);
        this.setLayoutParams(params);
    }

    /**
     * Steps 360 / (children - 1) degrees from startAngle per visible non-center child. With radius
     * 400, padding 0 and eight items: cWidth 100, ring distance 200 - 50 = 150, step 45, and the
     * first item's center is at (200, 50).
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        AppLog.logError("onLayout]" + "changed-" + changed + ", l-" + l + ", t-" + t + ", r-" + r + ", b-" + b + ", mRadius-" + radius);

        final int mRadius = radius;
        int layoutRadius = mRadius;

        final int childCount = getChildCount();
        int left, top;
        // menuItem의childSize
        int cWidth = (int) (layoutRadius * INNER_MARGIN_RATIO);
        // item的角度
        float angleDelay = 360f / (getChildCount() - 1);

        AppLog.logError("onLayout]" + "mStartAngle-" + startAngle + ", angleDelay-" + angleDelay + ", getChildCount-" + getChildCount() + ", mPadding-" + padding
                + ", mRadius-" + radius);

        // 遍历去设置menuItem的位置
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getId() != R.id.id_circle_menu_item_center && child.getVisibility() != GONE) {

                // The loop adds one step per placed child. When all are placed, the steps total
                // 360, so startAngle returns to its start modulo 360.
                startAngle %= 360;

                // 中心点到menuItem中心的距离
                float tmp = layoutRadius / 2f - cWidth / 2 - padding;

                left = layoutRadius / 2 + (int) Math.round(tmp * Math.cos(Math.toRadians(startAngle)) - 0.5f * child.getMeasuredWidth());
                // tmp cosa 即menuItem中心点的横坐标
                top = layoutRadius / 2 + (int) Math.round(tmp * Math.sin(Math.toRadians(startAngle)) - 0.5f * child.getMeasuredHeight());
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                // 叠加角度
                startAngle += angleDelay;
            }
        }
        // 中心 버튼 배치
        View cView = findViewById(R.id.id_circle_menu_item_center);
        if (cView != null) {
            // Laid out as a square of its measured width, centered.
            int margin = (mRadius / 2 - cView.getMeasuredWidth() / 2);
            cView.layout(margin, margin, margin + cView.getMeasuredWidth(), margin + cView.getMeasuredWidth());
        }
    }

    /**
     * Both specs exact gives a square of the smaller side. Otherwise each side is the suggested
     * minimum, or the shorter display side when that minimum is 0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 根据传入的参数，分别获取测量模式和测量值
         */
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // 如果宽或者高的测量模式非精确值
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            // 是测量模式有一个或者两个非精确模式，换成默认值
            // getSuggestedMinimumWidth return 0, 这里就可能时0.
            width = getSuggestedMinimumWidth();
            if (width == 0) {
                width = getDefaultWidth();

            }
            height = getSuggestedMinimumHeight();
            if (height == 0) {
                height = getDefaultWidth();
            }
        } else {
            // 如果都是精确值，取宽高中的较小值
            width = Math.min(widthSize, heightSize);
            height = width;
        }

        this.setMeasuredDimension(width, height);

        // 빈 자리 아이템 추가
        int size = getChildCount() - 1;
        // Center plus three items gives size 3, so five blank views are added; eight or more items
        // add none.
        for (int i = size; i < 8; i++) {
            addItemView(-1, -1, null);
        }

        radius = Math.max(getMeasuredWidth(), getMeasuredHeight());

        // 遍历去测量子View
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            final int id = child.getId();
            // Children get the parent's specs; onLayout centers their measured sizes on the ring.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // While the menu is open, a down on empty space or a blank slot is consumed, so the moves
        // that follow reach dispatchTouchEvent, which drives rotation and dragging. A closed menu
        // lets such touches through to the views below.
        return menuState == View.VISIBLE;
    }

    public void setFlingableValue(int flingableValue) {
        this.flingableValue = flingableValue;
    }

    /**
     * The layout keeps its own copy of the list, so the caller may pass the same list again after
     * changing it. A null argument still clears the old items before the exception is thrown.
     */
    public void setMenuItem(List<FloatingMenuItem> menuItems) {
        clearMenuItems();

        if (menuItems == null) {
            throw new IllegalArgumentException("list is null.");
        }
        this.menuItems = new ArrayList<FloatingMenuItem>(menuItems);
        this.itemCount = this.menuItems.size();

        buildItemHolders();
    }

    public void setMenuItemLayoutId(int menuItemLayoutId) {
        this.menuItemLayoutId = menuItemLayoutId;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Unlike View.setPadding, this leaves view padding alone and requests no layout.
     */
    public void setPadding(float padding) {
        this.padding = padding;
    }

    /**
     * 메뉴 아이템 뷰와 설명 태그
     */
    class MenuItemHolder {
        public View view;
        /**
         * Item description from buildItemHolders; isEdunetLink compares it with a fixed string.
         */
        public String tag = "";

        public void show() {
            // 에듀넷 링크 아이템은 설정된 표시 여부를 따른다
            view.setVisibility(isEdunetLink() ? CircleMenuLayout.menuVisibility : View.VISIBLE);
        }

        public MenuItemHolder() {
        }

        public void hide() {
            view.setVisibility(View.INVISIBLE);
        }

        public boolean isEdunetLink() {
            return tag.equals("showEdunetLink");
        }
    }

    /**
     * menuItem click回调
     */
    public interface OnMenuItemClickListener {
        /**
         * onCenterClick receives the center view after a tap on it that started no drag.
         */
        void onItemClick(View view, int pos);

        void onCenterClick(View view);
    }
}
