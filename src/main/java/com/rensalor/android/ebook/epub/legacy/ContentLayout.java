/*
 * Hosts lists of WebViews and sizes and places them for one of three page modes: reflowable pages
 * inset by margins and header/footer bands, fixed-layout pages split into two side-by-side halves
 * (spread), or fixed-layout pages filling the whole frame. In fixed mode, onMeasure scales the
 * declared viewport size to the available width, and onLayout then positions the children, after
 * which any registered observer is told the bounds. setIndex makes the chosen page visible, plus
 * its paired page in a landscape spread, and hides the rest. Between startLoading and
 * finishLoading the children are not drawn and only the background color is painted.
 */
package com.rensalor.android.ebook.epub.legacy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rensalor.android.util.IN3Log;

import java.util.List;

public class ContentLayout extends FrameLayout
{
	public static final String TAG = "ContentLayout";
	public static final boolean LOG_DEBUG = true;
	
	/* common */
	public List<IncubeWebView> mViewingViews;
	/**
	 * Set by setIndex only when the requested index exists in the list, so an out-of-range index
	 * leaves the previous value.
	 */
	public int mCurrIndex;
	
	public int mFontColor = Color.BLACK;
	public int mBackgroundColor = Color.WHITE;
	/**
	 * Flipped by startLoading and finishLoading, each of which invalidates so dispatchDraw picks
	 * up the new state on the next frame.
	 */
	public boolean mIsLoading;
	
	public LayoutChangeObserver mLayoutChangeObserver;
	
	public IncubeEPubEngine mEngine;

	public final static int DEFAULT_HEADER_HEIGHT = 40;
	public final static int DEFAULT_FOOTER_HEIGHT = 40;
	public final static int DEFAULT_GUTTER_WIDTH = 40;
	public final static int DEFAULT_LEFT_MARGIN = 30;
	public final static int DEFAULT_RIGHT_MARGIN = 30;

	public final static boolean SPREAD_WHEN_REFLOWABLE = true;
	public final static boolean SPREAD_WHEN_PRE_PAGINATED = false;
	
	public int mGutterWidth;
	
	public Header mHeader;
	public Footer mFooter;
	
	public int mLeftMargin;
	public int mRightMargin;
	
	public int mHeaderHeight;
	public int mFooterHeight;
	
	public boolean mReflowable;
	public boolean mSpread;

	/**
	 * Used only when measuring in fixed-layout mode; if it is null or either dimension is
	 * negative, onMeasure falls back to plain FrameLayout measuring.
	 */
	public IncubeEPubEngine.ViewportMeta mViewport;
	
	public List<IncubeWebView> mBackgroundViews;
	
	/* methods..(private) */
	private void initiate()
	{
		// Defaults are reflowable spread mode, 30-pixel side margins, 40-pixel header and footer
		// bands and a 40-pixel gutter.
		mReflowable = SPREAD_WHEN_REFLOWABLE;
		mSpread = true;
		mGutterWidth = DEFAULT_GUTTER_WIDTH;
		mLeftMargin = DEFAULT_LEFT_MARGIN;
		mRightMargin = DEFAULT_RIGHT_MARGIN;
		mHeaderHeight = DEFAULT_HEADER_HEIGHT;
		mFooterHeight = DEFAULT_FOOTER_HEIGHT;
		
	}
	
	private boolean isPortrait()
	{
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	/* methods..(public) */
	public ContentLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		this.initiate();
	}
	
	public ContentLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ContentLayout(Context context)
	{
		this(context, null);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		// While loading, the children are skipped entirely and the whole canvas is filled with
		// mBackgroundColor.
		if(mIsLoading)
		{
			canvas.drawColor(mBackgroundColor);
		}
		else
			super.dispatchDraw(canvas);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if(LOG_DEBUG) IN3Log.d(TAG, "onLayout] " + changed + " / " + l + "," + t + "," + r + "," + b);
		
		/* 레이아웃을 조절하고 배치하기 */
		if(mViewingViews == null) return;
		// Every viewing and background view gets the same inset rectangle; for example, with the
		// defaults on bounds 0,0,1080,1920 each child spans 30,40 to 1050,1880.
		if (mReflowable)
		{
			/* 가변형 */
			for(WebView v : mViewingViews) v.layout(
					l + mLeftMargin,
					t + mHeaderHeight,
					r - mRightMargin,
					b - mFooterHeight);
			
			for(WebView v : mBackgroundViews) v.layout(
					l + mLeftMargin,
					t + mHeaderHeight,
					r - mRightMargin,
					b - mFooterHeight);
		}
		else if(mSpread)
		{
			/* 고정형 - 별지 OR 비일치 */
			int ctrlX = (int)(Math.floor((float)(r - l) / 2));
			int height = b - t;
			
			// Views are taken in pairs: each even index fills the left half and the following odd
			// index fills the right half, both at full height and ignoring margins.
			for(int i = 0; i < mViewingViews.size(); i += 2)
			{
				mViewingViews.get(i).layout(
						0,
						0,
						ctrlX,
						height);
				
				mViewingViews.get(i + 1).layout(
						ctrlX,
						0,
						ctrlX + ctrlX,
						height);
			}
			
			// Background views are given only the left-half rectangle in spread mode.
			for(WebView v : mBackgroundViews) v.layout(
					0,
					0,
					ctrlX,
					height);
		}
		else
		{
			/* 고정형 - 단일 페이지 */
			int width = r - l;
			// Single fixed page: every child fills the frame from 0,0 with no margins or
			// header/footer bands.
			int height = b - t;
			
			for(WebView v : mViewingViews) v.layout(
					0,
					0,
					width,
					height);
			
			for(WebView v : mBackgroundViews) v.layout(
					0,
					0,
					width,
					height);
		}
		
		/* observer..*/
		if(mLayoutChangeObserver != null)
		{
			// Called on every layout pass, after the children are positioned, with the frame's own
			// bounds whether or not they changed.
			mLayoutChangeObserver.onLayoutChanged(changed, l, t, r, b);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onMeasure(int, int)
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int childWidth = MeasureSpec.getSize(widthMeasureSpec);
		int childHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		if(LOG_DEBUG) IN3Log.d(TAG, "onMeasure] given spec: " + childWidth + "x" + childHeight);
		// A zero width or height (for example from an unspecified spec) skips the custom sizing
		// and defers to FrameLayout.
		if(childWidth != 0 && childHeight != 0)
		{
			if(mReflowable)
			{
				/* 가변형 */
				this.measureChildren(
						MeasureSpec.makeMeasureSpec(childWidth - mLeftMargin - mRightMargin, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childHeight - mHeaderHeight - mFooterHeight, MeasureSpec.EXACTLY));
				
				// Recomputes the header text anchors for the full width, so the header positions
				// follow every reflowable measure.
				if(mHeader != null) mHeader.measure(childWidth, mHeaderHeight);
				
				this.setMeasuredDimension(childWidth, childHeight);
			}
			else
			{
				/* 고정형 */
				/* width/height 모두 주어져야 함 */
				int rawWidth = -1;
				int rawHeight = -1;
				
				if(mViewport != null)
				{
					rawWidth = mViewport.width;
					rawHeight = mViewport.height;
				}
				
				if(rawWidth >= 0 && rawHeight >= 0)
				{
					/* 고정형일 경우 강제로 선언된 viewport 사이즈에 맞춤 */
					if(mSpread)
					{
						/* 별지/비일치 */
						childWidth = Math.round(childWidth / 2.f);
					}
					
					// The height follows the viewport aspect ratio; for example, a 600x900
					// viewport on a 600-wide page gives ratio 1.0 and height 900, while a single
					// 1200-wide page gives ratio 2.0 and height 1800.
					float ratio = (float)childWidth / rawWidth;
					childHeight = Math.round(rawHeight * ratio);
					
					if(LOG_DEBUG) IN3Log.d(TAG, "onMeasure] child: " + (mSpread ? "Spread: " : "Non-spread: ") + childWidth + "x" + childHeight);
					this.measureChildren(
							MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
					
					// The frame keeps the full given width but takes the scaled page height, which
					// may exceed the height it was offered.
					this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), childHeight);
				}
				else
				{
					if(LOG_DEBUG) IN3Log.i(TAG, "onMeasure] no viewport data.");
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
		else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if(LOG_DEBUG) IN3Log.d(TAG, "onSizeChanged] " + w + "x" + h + " from " + oldw + "x" + oldh);
	}
	
	/* custom methods..(public) */
	public void setLayoutChangeObserver(LayoutChangeObserver observer)
	{
		mLayoutChangeObserver = observer;
	}

	public void setReflowable(boolean reflowable)
	{
		mReflowable = reflowable;
	}
	
	public boolean isReflowable()
	{
		return mReflowable;
	}
	
	public void setSpread(boolean spread)
	{
		mSpread = spread;
	}
	
	public boolean isSpread()
	{
		return mSpread;
	}
	
	public void setHeaderHeight(int height)
	{
		mHeaderHeight = height;
	}

	public int getHeaderHeight()
	{
		return mHeaderHeight;
	}
	
	public void setFooterHeight(int height)
	{
		mFooterHeight = height;
	}
	
	public int getFooterHeight()
	{
		return mFooterHeight;
	}
	
	public void setGutterWidth(int width)
	{
		mGutterWidth = width;
	}
	
	public int getGutterWidth()
	{
		return mGutterWidth;
	}
	
	public int getLeftMargin()
	{
		return mLeftMargin;
	}
	
	public int getRightMargin()
	{
		return mRightMargin;
	}
	
	public void setLeftMargin(int margin)
	{
		mLeftMargin = margin;
	}
	
	public void setRightMargin(int margin)
	{
		mRightMargin = margin;
	}
	
	public void setIndex(int index)
	{
		if(mViewingViews == null) return;
		for(int i = 0; i < mViewingViews.size(); i++)
		{
			if(i == index)
			{
				mCurrIndex = i;
				mViewingViews.get(i).setVisibility(View.VISIBLE);
				IN3Log.i(TAG, "setIndex] viewing WebView index: #" + i);
				
				/* show the sibling page of a landscape spread */
				if(!mReflowable && !isPortrait() && mSpread)
				{
					// An even index pairs with the next view and an odd index with the previous
					// one; for example, index 3 shows 2, and index 2 shows 3.
					int next = index % 2 == 0 ? i + 1 : i - 1;
					if(next < mViewingViews.size())
					{
						// Without an engine the sibling is always shown; otherwise it is shown
						// only if the engine reports a resource for that position.
						if(mEngine == null || mEngine.hasResourceItem(next))
						{
							mViewingViews.get(next).setVisibility(View.VISIBLE);
							IN3Log.i(TAG, "setIndex] viewing WebView index (sibling page): #" + next);
						}
						else
							mViewingViews.get(next).setVisibility(View.INVISIBLE);
					}
					
					// skip the following sibling so it is not hidden again
					if(index % 2 == 0) i = next;
				}
			}
			else
				mViewingViews.get(i).setVisibility(View.INVISIBLE);
		}
	}
	
	public void setHeaderText(String text)
	{
		// The header is created lazily here and measured at creation, so its paint takes the font
		// color in effect at that moment.
		if(mHeader == null) mHeader = new Header();
		mHeader.text = text;
		
		this.invalidate();
	}
	
	public void setHeaderSubText(String text)
	{
		if(mHeader == null) mHeader = new Header();
		mHeader.subText = text;
		
		this.invalidate();
	}
	
	public void setHeaderTextColor(int color)
	{
		if(mHeader == null) mHeader = new Header();
		mHeader.paint.setColor(color);
		
		this.invalidate();
	}
	
	public void setFooterText(String text)
	{
		if(mFooter == null) mFooter = new Footer();
		mFooter.text = text;
	}
	
	public void setFooterTextColor(int color)
	{
		// mFooter exists only after setFooterText has been called at least once.
		mFooter.paint.setColor(color);
	}
	
	public void setColors(int fontColor, int backgroundColor)
	{
		mFontColor = fontColor;
		mBackgroundColor = backgroundColor;
		
		// Only the background changes right away; header and footer paints copied mFontColor when
		// they were created and keep that color.
		this.setBackgroundColor(mBackgroundColor);
	}
	
	public void startLoading()
	{
		mIsLoading = true;
		this.invalidate();
	}
	
	public void finishLoading()
	{
		mIsLoading = false;
		this.invalidate();
	}
	
	public void setEngine(IncubeEPubEngine engine)
	{
		mEngine = engine;
	}
	
	public void setViewportMeta(IncubeEPubEngine.ViewportMeta meta)
	{
		mViewport = meta;
	}
	
	public IncubeEPubEngine.ViewportMeta getViewportMeta()
	{
		return mViewport;
	}
	
	public void setViewingWebViews(List<IncubeWebView> views)
	{
		if(mViewingViews != null)
		{
			// Old views are detached before the new list is attached, so the two sets never share
			// the frame.
			for(WebView v : mViewingViews) this.removeView(v); // remove from the attached parent
			// Clearing empties the caller's previous list object, so that object must not be
			// passed back in as the new list.
			mViewingViews.clear();
		}
		
		mViewingViews = views;

		if(mViewingViews != null)
		{
			// Views are added in list order, so later entries are stacked above earlier ones in
			// the FrameLayout.
			for(WebView v : mViewingViews) this.addView(v);
		}
	}
	
	public void setBackgroundWebViews(List<IncubeWebView> views)
	{
		if(mBackgroundViews != null)
		{
			for(WebView v : mBackgroundViews) this.removeView(v); // remove from the attached parent
			mBackgroundViews.clear();
		}
		
		mBackgroundViews = views;

		if(mBackgroundViews != null)
		{
			for(WebView v : mBackgroundViews) this.addView(v);
		}
	}
	
	/* custom classes..*/
	private class Header
	{
		public String text = "";
		
		public Paint paint;
		public String subText = "";
		
		public int mainX;
		public int mainY;
		
		public int subX;
		public int subY;
		
		public Header(){
			paint = new Paint();
			paint.setColor(mFontColor);
			paint.setTextSize(10f);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			
			// Anchors are computed from whatever width the layout has measured so far, which is
			// zero before the first measure pass.
			this.measure(ContentLayout.this.getMeasuredWidth(), mHeaderHeight);
		}
		
		public void draw(final Canvas canvas)
		{
			canvas.drawText(text, mainX, mainY, paint);
			if(mSpread) canvas.drawText(subText, subX, subY, paint);
		}
		
		public void measure(final int selfWidth, final int selfHeight)
		{
			// In spread mode the main and sub text sit at the centers of the two halves; for
			// example, a width of 1000 gives mainX 250 and subX 750, with both Y values at half
			// the band height (20 for 40).
			int ctrlX = selfWidth / 2;
			if(mSpread)
			{
				mainX = ctrlX / 2;
				subX = mainX + ctrlX;
				
				mainY = subY = selfHeight / 2;
			}
			else
			{
				mainX = ctrlX;
				mainY = selfHeight / 2;
			}
			
			ContentLayout.this.invalidate();
		}
	}
	
	private class Footer
	{
		public String text;
		public Paint paint;
		
		public Footer(){
			paint = new Paint();
			paint.setColor(mFontColor);
			paint.setTextSize(15f);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
		}
		
		public void draw(final Canvas canvas)
		{
		}
	}
	
	/**
	 * Registered through setLayoutChangeObserver and called at the end of every onLayout that has
	 * a viewing list.
	 */
	interface LayoutChangeObserver
	{
		public void onLayoutChanged(boolean changed, int l, int t, int r, int b);
	}
}
