package kr.or.welrafen.smartedu.vc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A GridView that, when expanded, measures to its full content height so it does not scroll by
 * itself.
 */
public class ExpandableHeightGridView extends GridView {
	/**
	 * 컨트롤 확장 여부
	 */
	public boolean expanded = false;

	/**
	 * 생성자
	 * 
	 * @param context
	 */
	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	/**
	 * 생성자
	 * 
	 * @param context
	 * @param attrs
	 */
	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 생성자
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 컨트롤 확장 여부 반환
	 * 
	 * @return the expanded
	 */
	public boolean isExpanded() {
		return this.expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.isExpanded()) {
			// Calculate entire height by providing a very large height hint.
			// View.MEASURED_SIZE_MASK represents the largest height possible.
			int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);

			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = this.getLayoutParams();
			// Writes the measured height into the layout params so later passes keep it. This
			// needs non-null layout params, so the view must already have a parent.
			params.height = this.getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 컨트롤 확장 여부 설정
	 * 
	 * @param expanded the expanded to set
	 */
	public void setExpanded(boolean expanded) {
		// Does not request a layout. The change applies on the next measure.
		this.expanded = expanded;
	}
}
