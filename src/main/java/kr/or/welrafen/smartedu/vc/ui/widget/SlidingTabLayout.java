/*
 * Builds one tab per adapter page when setViewPager is called, and installs its own PageListener
 * on the pager. That listener moves the tab strip and this scroll view with each scroll event,
 * marks the selected tab, and then forwards every event to the listener given to
 * setOnPageChangeListener. setCustomTabView and setLayoutFill are only read while the tabs are
 * built, so they must be called before setViewPager. The scrollState field is shared between the
 * listener's callbacks so that a selection and a drag do not both move the strip.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.annotation.view.TabIndicatorView;

/**
 * Tab strip over a ViewPager: one tab a page (the adapter's page title), a tap selects its page,
 * and the strip's indicator follows the pager's scrolling.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	public final TabIndicatorView tabStrip;
	public int tabLayoutId;
	public int tabTextId;
	public int tabDividerId;
	public boolean layoutFill = true;
	public ViewPager viewPager;
	public ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * This is the last state the pager reported. onPageSelected moves the strip itself only while
	 * the pager is idle, because during a drag or settle onPageScrolled is already moving it.
	 */
	public int scrollState = ViewPager.SCROLL_STATE_IDLE;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the strip to at least this view's width, which gives the
		// equal-weight tabs room to share.
		setFillViewport(true);
		tabStrip = new TabIndicatorView(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabColorizer(TabColorizer colorizer) {
		tabStrip.setCustomTabColorizer(colorizer);
	}

	/** Tabs are inflated from layoutId; textId names the title TextView, dividerId the divider hidden on the last tab. */
	public void setCustomTabView(int layoutId, int textId, int dividerId) {
		tabLayoutId = layoutId;
		tabTextId = textId;
		tabDividerId = dividerId;
	}

	/** true: the tabs share the width equally; false: each tab is as wide as its title. */
	public void setLayoutFill(boolean fill) {
		layoutFill = fill;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		// Old tabs are dropped first. A null pager or adapter therefore leaves an empty strip and
		// installs no listener.
		tabStrip.removeAllViews();
		viewPager = pager;
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		// This replaces any listener already on the pager. Other code gets the pager's events
		// through setOnPageChangeListener instead.
		pager.setOnPageChangeListener(new PageListener());
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			TextView title;
			// A tabLayoutId of 0 means no custom layout was set, so a plain centred TextView
			// becomes the tab. With a custom layout, tabTextId must name a TextView inside it.
			if (tabLayoutId != 0) {
				tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
				title = (TextView) tab.findViewById(tabTextId);
				View divider = tab.findViewById(tabDividerId);
				// With four pages, only the tab at index 3 has its divider hidden.
				if (divider != null && i == adapter.getCount() - 1) {
					divider.setVisibility(View.GONE);
				}
			} else {
				title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
				tab = title;
			}
			title.setText(adapter.getPageTitle(i));
			// Width 0 with weight 1 gives each of n tabs 1/n of the strip; with three tabs, each
			// gets a third.
			LinearLayout.LayoutParams params = layoutFill
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// The index is copied into a final local so the anonymous click listener can capture
			// it.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tab.setSelected(i == pager.getCurrentItem());
			tabStrip.addView(tab, params);
		}
		tabStrip.setScrollPosition(pager.getCurrentItem(), 0f);
	}

	/**
	 * Scrolls so the tab's left edge, plus offset times its width, is at the left of the view. For
	 * example, a tab at left 200 and width 100 with offset 0.5 scrolls to x = 250.
	 */
	private void scrollToTab(int position, float offset) {
		View tab = tabStrip.getChildAt(position);
		if (tab != null) {
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A position with no tab, as after the adapter grows past the tabs that were built,
			// skips the strip update but is still forwarded.
			if (position < tabStrip.getChildCount()) {
				tabStrip.setScrollPosition(position, positionOffset);
				scrollToTab(position, positionOffset);
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.setScrollPosition(position, 0f);
				scrollToTab(position, 0f);
			}
			// Every tab is updated so that only the selected one reports selected.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				tabStrip.getChildAt(i).setSelected(i == position);
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}
}
