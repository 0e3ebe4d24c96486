/*
 * Turns a book's top-level navigation items into list rows. Each row is a newly built TocItemView
 * that builds its own nested children, is tagged with its position and gets an alternating
 * background. All rows share one expandedTags list, so the open branches stay open when rows are
 * rebuilt on scroll.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavItem;

import java.util.ArrayList;
import java.util.List;

import app.setting.PageListFragment;
import android.support.v4.app.FragmentManager;
import kr.or.welrafen.dt2018.R;

public class TocAdapter extends ArrayAdapter<NavItem> {
	
	public NavInfo navInfo;
	public FragmentManager fragmentManager;
	public PageListFragment.OnNavItemListener listener;
	public List<String> expandedTags = new ArrayList<String>();

	public static List<String> getExpandedTags(TocAdapter adapter) {
		return adapter.expandedTags;
	}

	public TocAdapter(Context context, FragmentManager fragmentManager, NavInfo navInfo, PageListFragment.OnNavItemListener listener) {
		// Resource id 0 because getView builds rows itself instead of inflating one; a null
		// top-level list leaves the adapter empty.
		super(context, 0);
		List<NavItem> navItems = navInfo.getTopNavItems();
		if (navItems != null) {
			for (NavItem navItem : navItems) {
				add(navItem);
			}
		}
		
		this.listener = listener;
		this.fragmentManager = fragmentManager;
		this.navInfo = navInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused because each row carries its own nested subtree. The row tag
		// is the position string, for example "2", which becomes the root of its children's path
		// tags.
		TagCheckListener checkListener = new TagCheckListener(this);
		View view = new TocItemView(getContext(), getItem(position), checkListener, expandedTags, listener, String.valueOf(position), fragmentManager);
		view.setBackgroundColor(position%2 == 0 ? getContext().getResources().getColor(R.color.color2)
				: Color.WHITE);
		return view;
	}

}
