/*
 * Draws a row of filled dots, one per page, with the current page's dot in the pager_ball color
 * and the rest white. Sizes scale by the display's scaledDensity truncated to an integer.
 * setPageSize causes remeasure and redraw, and setPageIndex only a redraw.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.annotation.view.PagedView;

import kr.or.welrafen.dt2018.R;

public class CirclePageIndicator extends View implements PagedView {
    public static final int RADIUS_DP = 6;
    public static final int PADDING_DP = 12;

    public float density = 1.0f;

    public Paint normalPaint;
    public Paint activePaint;

    public int currentPage;
    public int pageSize;

    public CirclePageIndicator(Context context) {
        super(context);
        initPaints(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private final void initPaints(Context context) {
        {
            normalPaint = new Paint();
            normalPaint.setAntiAlias(true);
            normalPaint.setColor(0xFFFFFFFF);
        }
        {
            activePaint = new Paint();
            activePaint.setAntiAlias(true);
            activePaint.setColor(getResources().getColor(R.color.pager_ball));
        }

        WindowManager mWm;
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = mWm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        density = metrics.scaledDensity;
    }

    private int getPadding() {
        // The cast applies to density before the multiply, so scaledDensity 1.5 gives 1 * 12 = 12
        // px.
        return (int) density * PADDING_DP;
    }

    private int getRadius() {
        return (int) density * RADIUS_DP;
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPage;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Centers start one radius from the left and top, stepping a diameter plus padding. At density
     * 2: radius 12, padding 24, centers at 12, 60, 108.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw dots
        float px = getRadius();
        float py = getRadius();
        {
            for (int index = 0; index < pageSize; index++) {
                float radius = getRadius();
                Paint paint = currentPage == index ? activePaint : normalPaint;
                canvas.drawCircle(px, py, radius, paint);
                px += getRadius() * 2 + getPadding();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Fits pageSize dots and the gaps between them, ignoring the specs. Three pages at density 2
     * gives 3 * 24 + 2 * 24 = 120 wide by 24 tall.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getRadius() * 2 * pageSize;
        int padding = getPadding();
        width += (pageSize - 1) * padding;
        setMeasuredDimension(width, getRadius() * 2);
    }

    @Override
    public void setPageIndex(int index) {
        this.currentPage = index;
        this.invalidate();
    }

    @Override
    public void setPageSize(int size) {
        // Width depends on pageSize, so layout is needed as well as a redraw.
        this.pageSize = size;
        this.requestLayout();
        this.invalidate();
    }
}
