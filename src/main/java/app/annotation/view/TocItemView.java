/*
 * Renders one table-of-contents entry and, recursively, all of its children inside a collapsible
 * layout. Each row's tag is a path built from child indices, and a row opens at build time when
 * its tag is in the shared expandedTags list. Depth adds vertical guide lines and shifts the
 * expand checkbox, while the page label and enabled state depend on the viewer fragment and on
 * whether the item has a resource. Checkbox changes and row taps go out through
 * ExpandCheckListener and TocItemClickListener to the listeners passed in.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.legacy.specs.NavItem;

import app.setting.PageListFragment;
import app.setting.ViewerFragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import kr.or.welrafen.dt2018.R;

public class TocItemView extends FrameLayout {
	
	public NavItem navItem;
	public RelativeLayout tocLayout;
	public RelativeLayout expandLayout;
	public CheckBox expandCheckBox;
	public TextView titleView;
	public TextView pageNumView;
	public ExpandListener expandListener;
	public List<String> expandedTags;
	public PageListFragment.OnNavItemListener itemClickListener;
	public FragmentManager fragmentManager;

	public TocItemView(Context context) {
		this(context, null, null, null, null, null, null);
	}

	public TocItemView(Context context, NavItem navItem, ExpandListener expandListener,
			List<String> expandedTags, PageListFragment.OnNavItemListener itemClickListener,
			String tag, FragmentManager fragmentManager) {
		super(context);
		
		this.navItem = navItem;
		this.expandListener = expandListener;
		this.expandedTags = expandedTags;
		this.itemClickListener = itemClickListener;
		this.fragmentManager = fragmentManager;
		
		setTag(tag);
			
		initViews();
	}
	
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_listitem_toc, null);
		addView(view);

		// The viewer fragment must already be registered under this tag, because its intro page
		// count and start page are read below whenever the item has a page number.
		ViewerFragment fragment = (ViewerFragment) fragmentManager.findFragmentByTag(getContext().getString(R.string.tag_fragment_viewer));

		tocLayout = (RelativeLayout) view.findViewById(R.id.layout_toc);
		expandLayout = (RelativeLayout) view.findViewById(R.id.layout_expand);
		expandCheckBox = (CheckBox) view.findViewById(R.id.checkbox_expand);
		titleView = (TextView) view.findViewById(R.id.textview_section_title);
		pageNumView = (TextView) view.findViewById(R.id.textview_page_num);
		
		// Depth 3 adds two lines: id 1 at the left and id 2 placed right of id 1, each with a left
		// margin of one button width. The checkbox is then shifted by two button widths, and depth
		// 1 adds no lines.
		if (navItem.getDepth() > 1) {
			int lineColor = getContext().getResources().getColor(R.color.color40);
			int lineWidth = (int) getContext().getResources().getDimension(R.dimen.dtextitemview_vertical_line_width);
			int buttonWidth = (int) getContext().getResources().getDimension(R.dimen.dtextitemview_button_width);
			
			int totalLeftMargin = 0;
			
			for (int i = 0; i < navItem.getDepth()-1; i++) {
				View line = new View(getContext());
				line.setBackgroundColor(lineColor);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lineWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(buttonWidth, 0, 0, 0);
				if (i > 0) {
					lp.addRule(RelativeLayout.RIGHT_OF, i);
				}
				// Ids start at 1 and only need to be unique inside this layout, so that RIGHT_OF
				// can find the previous line.
				line.setId(i+1);
				tocLayout.addView(line, lp);
				totalLeftMargin += buttonWidth;
			}
			
			ViewGroup.MarginLayoutParams checkBoxParams = (ViewGroup.MarginLayoutParams) expandCheckBox.getLayoutParams();
			checkBoxParams.setMargins(totalLeftMargin, 0, 0, 0);
		}
		
		titleView.setText(navItem.getText());
		pageNumView.setText(""); //$NON-NLS-1$
		// With 4 intro pages and start page 1, page 6 gets a label and page 5 stays blank, so only
		// pages past the front matter show a number.
		if (navItem.getPageNo() > 0) {
			int introCount = fragment.getIntroPageCount();
			if (navItem.getPageNo() > introCount+fragment.getStartPageNumber()) {
				pageNumView.setText(navItem.getPageNo()+getContext().getResources().getString(R.string.view_unit_page));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					pageNumView.setGravity(Gravity.RIGHT);
				} else {
					pageNumView.setGravity(Gravity.RIGHT);
				}
			}
		}
		
		if (!navItem.hasChild()) {
			expandCheckBox.setVisibility(View.INVISIBLE);
		} else {
			List<NavItem> navItems = navItem.getNavItems();
			for (int i = 0; i < navItems.size(); i++) {
				NavItem navItem = navItems.get(i);
				// Children inherit the listeners and the shared tag list. Tag "2" gives children
				// "2/0" and "2/1", so every row's tag is a unique path.
				TocItemView itemView = new TocItemView(getContext(), navItem, expandListener, expandedTags,
						itemClickListener, getTag()+"/"+i, this.fragmentManager); //$NON-NLS-1$
				itemView.setBackgroundColor(i%2 == 0 ? getContext().getResources().getColor(R.color.color2)
						: Color.WHITE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each child gets id i+1 and, from the second child on, sits below id i, the child
				// before it.
				if (i > 0) {
					params.addRule(RelativeLayout.BELOW, i);
				}
				itemView.setId(i+1);
				expandLayout.addView(itemView, params);
			}
		}
		
		// The expanded state is restored before the change listener is attached, so this
		// setChecked is not reported to the expand listener.
		if (expandedTags.indexOf(getTag()) != -1) {
			expandCheckBox.setChecked(true);
			expandLayout.setVisibility(View.VISIBLE);
		}
		
		expandCheckBox.setOnCheckedChangeListener(new ExpandCheckListener(this));
		tocLayout.setOnClickListener(new TocItemClickListener(this));
		
		// A disabled row does not perform clicks, so items without a resource show grey and cannot
		// be selected.
		if (navItem.hasResource()) {
			titleView.setTextColor(getContext().getResources().getColor(R.color.color39));
			pageNumView.setTextColor(getContext().getResources().getColor(R.color.color39));
			tocLayout.setEnabled(true);
		} else {
			titleView.setTextColor(Color.LTGRAY);
			pageNumView.setTextColor(Color.LTGRAY);
			tocLayout.setEnabled(false);
		}
	}

	/**
	 * Called when a row's expand checkbox changes, with the row and its new state.
	 */
	public interface ExpandListener {
		public void onExpandChanged(TocItemView tocItem, boolean expanded);
	}
	
	public ExpandListener getExpandListener() {
		return expandListener;
	}
	
	public NavItem getNavItem() {
		return navItem;
	}
	
	public RelativeLayout getExpandLayout() {
		return expandLayout;
	}
	
	public PageListFragment.OnNavItemListener getItemClickListener() {
		return itemClickListener;
	}
}
