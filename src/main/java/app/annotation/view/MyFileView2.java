/*
 * Builds a panel of six paged annotation lists for one book: memos, links, highlights, bookmarks,
 * recordings and drawings. initViews inflates the layout, registers each fragment class with its
 * title, and wires up a ViewPager, a sliding tab strip and an action bar whose home button removes
 * the panel from its parent. Every tab receives the same argument bundle, which carries the book's
 * uuid and type. The inner adapter makes fragments on demand, and they can be looked up later
 * through the fragment manager by page tag.
 */
package app.annotation.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rensalor.android.ebook.EBookEngine;

import java.util.ArrayList;
import java.util.List;

import app.setting.HighlightListFragment;
import app.setting.BookmarkFragment;
import app.setting.DrawingFragment;
import app.setting.HyperlinkFragment;
import app.setting.MemoFragment;
import app.setting.RecordFragment;
import app.setting.Reloadable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;
import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

public class MyFileView2 extends FrameLayout implements View.OnClickListener {

	public FragmentManager fragmentManager;
	public List<TabInfo> tabs = new ArrayList<TabInfo>();
	public ViewPager viewPager;
	public SlidingTabLayout tabLayout;
	public String uuid;
	public String type;
	public int option;
	
	public EBookEngine engine;

	public MyFileView2(Context context) {
		// The context must be a FragmentActivity; uuid, type and engine are left null and option
		// is 0.
		this(context, ((FragmentActivity) context).getSupportFragmentManager(), null, null, 0, null);
	}

	public MyFileView2(Context context, FragmentManager fragmentManager, String uuid, String type, int option, EBookEngine engine) {
		super(context);
		
		this.fragmentManager = fragmentManager;
		this.uuid = uuid;
		this.type = type;
		this.option = option;
		this.engine = engine;
		
		initViews();
	}
	

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_myfile, null);
		addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// A single Bundle instance is shared by every tab instead of one per fragment.
		Bundle args = new Bundle();
		args.putString("SmartEduViewer:Key:Uuid", uuid);
		args.putString("SmartEduViewer:Key:Type", type);

		
		// Insertion order sets the page positions, from 0 for memos to 5 for drawings, and
		// getFragment's tag position follows that order.
		tabs.add(new TabInfo(getResources().getString(R.string.view_anno_memo), MemoFragment.class, args));
		tabs.add(new TabInfo(getResources().getString(R.string.view_connect), HyperlinkFragment.class, args));
		tabs.add(new TabInfo(getResources().getString(R.string.view_anno_highlight), HighlightListFragment.class, args));
		tabs.add(new TabInfo(getResources().getString(R.string.view_anno_bookmark), BookmarkFragment.class, args));
		tabs.add(new TabInfo(getResources().getString(R.string.view_anno_record), RecordFragment.class, args));
		tabs.add(new TabInfo(getResources().getString(R.string.view_overflow_write), DrawingFragment.class, args));
		

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new TabPagerAdapter(fragmentManager));
		
		tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		tabLayout.setCustomTabView(R.layout.view_tabitem_viewer, android.R.id.title, R.id.divider);
		tabLayout.setViewPager(viewPager);
		tabLayout.setCustomTabColorizer(new TabIndicatorColors(this));
		
		NavActionBar actionBar = (NavActionBar) view.findViewById(R.id.action_bar);
		actionBar.setOnClickListener(this);
		actionBar.setTitle(R.string.view_myfile);
		actionBar.hideView(android.R.id.icon1);
	}
	
	/**
	 * Reloads the visible page's fragment when one exists, then the engine's annotation data; the
	 * cast expects every tab fragment to implement Reloadable.
	 */
	private void reloadAnnotations() {
		Reloadable reloadable = (Reloadable) getFragment(viewPager.getCurrentItem());
		if (reloadable != null) {
			reloadable.reload();
		}
		
		engine.reloadAnnotations();
	}
	
	/**
	 * Returns null when the manager holds no fragment for that page, for example a page the pager
	 * has not created yet.
	 */
	public Fragment getFragment(int position) {
		// The tag is FragmentPagerAdapter's: the pager id followed by the page position, so position 3 gives a tag
		// ending in ":3".
		String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + position;
		return fragmentManager.findFragmentByTag(fragmentTag);
	}

	/**
	 * Only the action bar's home id is handled. Removing the panel from its parent closes it, and
	 * the null check covers a panel that is already detached.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case android.R.id.home:
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.removeView(this);
			}
			break;
		}
	}

	/**
	 * Title, fragment class and arguments for one page, read by the adapter when it builds that
	 * page.
	 */
	class TabInfo {

		public CharSequence title;
		public Class<? extends Fragment> fragmentClass;
		public Bundle args;

		public TabInfo(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
			this.title = title;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}

		public Bundle getArgs() {
			return args;
		}

		public Class<? extends Fragment> getFragmentClass() {
			return fragmentClass;
		}

		public CharSequence getTitle() {
			return title;
		}
	}

	/**
	 * Pager adapter whose page count and titles come from the tabs list; the sparse array maps
	 * each position to the fragment this adapter created for it.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		public SparseArray<Fragment> fragments = new SparseArray<Fragment>();

		public TabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).getTitle();
		}

		/**
		 * Removes the cached entry, so getCachedFragment returns null for pages the pager has
		 * released.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			fragments.remove(position);
		}

		/**
		 * Creates the page's fragment by class name with the shared arguments and records it; the
		 * pager adapter calls this only for pages that have no existing fragment in the manager.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = Fragment.instantiate(getContext(),
					tabs.get(position).getFragmentClass().getName(),
					tabs.get(position).getArgs());
			fragments.put(position, fragment);
			return fragment;
		}

		public Fragment getCachedFragment(int position) {
			return fragments.get(position);
		}
	}
	
	
}
