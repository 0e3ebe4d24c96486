/*
 * Draws tab decorations for its child tab views: an indicator bar under the selected tab, a bottom
 * border and a vertical divider at the right edge of each tab but the last. setScrollPosition
 * feeds in the selected index and scroll offset, and onDraw slides and color-blends the indicator
 * toward the next tab. Colors come from a custom TabColorizer when one is set, otherwise from the
 * built-in SimpleTabColorizer, which the color setters reconfigure.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

public class TabIndicatorView extends LinearLayout
{
  public static final int DEFAULT_POSITION = 0;
  
  /**
   * Alpha out of 255 applied to the theme foreground for the bottom border color.
   */
  public static final byte LINE_ALPHA = 38;
  
  public static final int DEFAULT_LINE_THICKNESS = 1;
  
  public static final byte DIVIDER_ALPHA = 32;
  
  /**
   * Stored as scrollFraction; clamped to 0..1 and multiplied by the view height, so 0.5 of 48 px
   * gives 24.
   */
  public static final float DIVIDER_HEIGHT_RATIO = 0.5F;
  
  public static final int SELECTED_COLOR = -13388315;
  
  public static final int DEFAULT_THICKNESS = 1;
  
  public final int bottomBorderThickness;
  
  public final Paint bottomBorderPaint;
  
  public final Paint indicatorPaint;
  
  public final int indicatorThickness;
  
  public final int indicatorColor;
  
  public final float scrollFraction;
  
  public int selectedPosition;
  
  public float positionOffset;
  
  public final Paint dividerPaint;
  
  public SlidingTabLayout.TabColorizer customColorizer;
  
  public final SimpleTabColorizer colorizer;
  
  public TabIndicatorView(Context context)
  {
    this(context, null);
  }
  
  public TabIndicatorView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // ViewGroups skip onDraw by default; this flag lets the drawing below run.
    setWillNotDraw(false);
    float density = getResources().getDisplayMetrics().density;
    TypedValue outValue = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
    int themeForeground = outValue.data;
    indicatorColor = withAlpha(themeForeground, LINE_ALPHA);
    colorizer = new SimpleTabColorizer();
    colorizer.setIndicatorColors(new int[] { SELECTED_COLOR });
    colorizer.setDividerColors(new int[] { withAlpha(themeForeground, DIVIDER_ALPHA) });
    bottomBorderThickness = ((int)(0.0F * density));
    bottomBorderPaint = new Paint();
    bottomBorderPaint.setColor(indicatorColor);
    // One dp converted to pixels, e.g. 2 px at density 2; also used as the divider stroke width.
    indicatorThickness = ((int)(DEFAULT_THICKNESS * density));
    indicatorPaint = new Paint();
    scrollFraction = DIVIDER_HEIGHT_RATIO;
    
    dividerPaint = new Paint();
    dividerPaint.setStrokeWidth(indicatorThickness);
  }
  
  /**
   * Keeps the red, green and blue of color and replaces its alpha.
   */
  public static int withAlpha(int color, byte alpha)
  {
    return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
  }
  
  /**
   * ratio weights color1: with ratio 0.25, reds 200 and 100 give 200*0.25 + 100*0.75 = 125; the
   * result is always opaque.
   */
  public static int blendColors(int color1, int color2, float ratio)
  {
    float inverseRatio = 1.0F - ratio;
    float r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio;
    float g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio;
    float b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio;
    return Color.rgb((int)r, (int)g, (int)b);
  }
  
  /**
   * position is the tab left of the scroll and positionOffset the fraction moved toward the next
   * one.
   */
  public void setScrollPosition(int position, float positionOffset)
  {
    selectedPosition = position;
    this.positionOffset = positionOffset;
    invalidate();
  }
  
  public void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer)
  {
    customColorizer = customTabColorizer;
    invalidate();
  }
  
  public void setSelectedIndicatorColors(int... colors)
  {
    customColorizer = null;
    colorizer.setIndicatorColors(colors);
    invalidate();
  }
  
  public void setDividerColors(int... colors)
  {
    customColorizer = null;
    colorizer.setDividerColors(colors);
    invalidate();
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    int height = getHeight();
    int childCount = getChildCount();
    int dividerHeightPx = (int)(Math.min(Math.max(0.0F, scrollFraction), 1.0F) * height);
    SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : colorizer;
    if (childCount > 0)
    {
      // selectedPosition must be below childCount, or getChildAt returns null.
      View selectedTitle = getChildAt(selectedPosition);
      int left = selectedTitle.getLeft();
      int right = selectedTitle.getRight();
      int color = tabColorizer.getIndicatorColor(selectedPosition);
      // Blending and sliding happen only mid-scroll and never past the last tab; offset 0.5
      // between lefts 100 and 300 puts left at 200.
      if ((positionOffset > 0.0F) && (selectedPosition < getChildCount() - 1))
      {
        int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
        if (color != nextColor) {
          // nextColor gets weight positionOffset, so the color shifts from the current tab's to
          // the next one's as the offset grows.
          color = blendColors(nextColor, color, positionOffset);
        }
        View nextTitle = getChildAt(selectedPosition + 1);
        left = (int)((1.0F - positionOffset) * left + positionOffset * nextTitle.getLeft());
        right = (int)((1.0F - positionOffset) * right + positionOffset * nextTitle.getRight());
      }
      indicatorPaint.setColor(color);
      canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
    }
    canvas.drawRect(0.0F, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    
    int separatorTop = (height - dividerHeightPx) / 2;
    // Dividers sit at each tab's right edge except the last and span the full height.
    for (int i = 0; i < childCount - 1; i++)
    {
      View child = getChildAt(i);
      dividerPaint.setColor(tabColorizer.getDividerColor(i));
      canvas.drawLine(child.getRight(), 0.0F, child.getRight(), height, dividerPaint);
    }
  }
  
  private static class SimpleTabColorizer
    implements SlidingTabLayout.TabColorizer
  {
    public int[] indicatorColors;
    public int[] dividerColors;
    
    private SimpleTabColorizer() {}
    
    @Override
    public final int getIndicatorColor(int position)
    {
      // Colors cycle by position: with two colors, position 3 takes the second; an empty array
      // makes the modulo throw.
      return indicatorColors[(position % indicatorColors.length)];
    }
    
    @Override
    public final int getDividerColor(int position)
    {
      return dividerColors[(position % dividerColors.length)];
    }
    
    public void setIndicatorColors(int... colors)
    {
      indicatorColors = colors;
    }
    
    public void setDividerColors(int... colors)
    {
      dividerColors = colors;
    }
  }
}
