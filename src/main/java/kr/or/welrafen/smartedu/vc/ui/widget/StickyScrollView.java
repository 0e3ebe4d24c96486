/*
 * Finds the descendants tagged "sticky" on each layout and recomputes which one sticks on every
 * layout and scroll. dispatchDraw then paints that view again over the content at the top edge.
 * All positions are in content coordinates, made by summing offsets up the parent chain to this
 * view. The invalidate runnable is posted only when the sticking view changes, and it is removed
 * on detach.
 */
package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import app.annotation.view.StickyInvalidateRunnable;

/**
 * ScrollView whose descendants tagged "sticky" stay drawn at the top once they are scrolled past;
 * the next sticky view pushes the current one up. StickyInvalidateRunnable keeps the band redrawn.
 */
public class StickyScrollView extends ScrollView {
	public static final String STICKY_TAG = "sticky";

	public final List<View> stickyViews = new ArrayList<View>();
	public View stickyView;
	public float stickyOffset;
	/**
	 * The runnable is posted whenever a new view starts sticking and removed when none sticks or
	 * the view is detached.
	 */
	public final Runnable invalidateRunnable = new StickyInvalidateRunnable(this);

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static View getStickyView(StickyScrollView view) {
		return view.stickyView;
	}

	public static float getStickyOffset(StickyScrollView view) {
		return view.stickyOffset;
	}

	/**
	 * These helpers give the drawn band: its left and right in content coordinates, and its top at
	 * the current scroll Y whatever the child.
	 */
	public static int getStickyLeft(StickyScrollView view, View child) {
		return view.leftIn(child);
	}

	public static int getStickyTop(StickyScrollView view, View child) {
		return view.getScrollY();
	}

	public static int getStickyRight(StickyScrollView view, View child) {
		return view.leftIn(child) + child.getWidth();
	}

	private int leftIn(View child) {
		int left = 0;
		// Adds each ancestor's left edge up to this view. For example, a child at left 10 inside a
		// row at left 20 gives 30.
		for (View v = child; v != null && v != this; v = (View) v.getParent()) {
			left += v.getLeft();
		}
		return left;
	}

	private int topIn(View child) {
		int top = 0;
		for (View v = child; v != null && v != this; v = (View) v.getParent()) {
			top += v.getTop();
		}
		return top;
	}

	private void findStickyViews(View v) {
		// A tagged view's own children are not searched, so sticky tags nested inside a sticky
		// view are ignored.
		if (STICKY_TAG.equals(v.getTag())) {
			stickyViews.add(v);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The list is rebuilt on every layout, so views that were added or removed are picked up.
		stickyViews.clear();
		for (int i = 0; i < getChildCount(); i++) {
			findStickyViews(getChildAt(i));
		}
		updateStickyView();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateStickyView();
	}

	/** The last sticky view above the top edge sticks; the first one below it limits the offset. */
	private void updateStickyView() {
		View current = null;
		View next = null;
		for (View v : stickyViews) {
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			// A value of 0 or less means the view's top has scrolled to or past the visible top
			// edge.
			int top = topIn(v) - getScrollY();
			if (top <= 0) {
				if (current == null || top > topIn(current) - getScrollY()) {
					current = v;
				}
			} else if (next == null || top < topIn(next) - getScrollY()) {
				next = v;
			}
		}
		// The next sticky view pushes the current one up. With a current height of 40 and the next
		// view 30 px below the top, min(0, 30 - 40) = -10, so the band is drawn 10 px higher.
		stickyOffset = (current != null && next != null)
				? Math.min(0, topIn(next) - getScrollY() - current.getHeight()) : 0;
		if (current != stickyView) {
			stickyView = current;
			removeCallbacks(invalidateRunnable);
			if (current != null) {
				post(invalidateRunnable);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(invalidateRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (stickyView != null) {
			canvas.save();
			// The band is drawn after the children so it covers them, at the scroll position plus
			// the push-up offset.
			canvas.translate(leftIn(stickyView), getScrollY() + stickyOffset);
			canvas.clipRect(0, 0, stickyView.getWidth(), stickyView.getHeight());
			stickyView.draw(canvas);
			canvas.restore();
		}
	}
}
