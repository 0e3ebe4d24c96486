/*
 * Builds the contents panel: a ViewPager of fragment tabs under a sliding tab strip, and an action
 * bar whose home button removes the panel. The page list tab is always present. Two tag list tabs
 * are added unless hideTabs is set, in which case the strip is hidden. The inner adapter records
 * each live fragment by position so that refreshFragments can tell the reloadable ones to reload,
 * and building the panel first clears the fragment manager's back stack.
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

import java.util.ArrayList;
import java.util.List;

import app.setting.PageListFragment;
import app.setting.Reloadable;
import app.setting.TagListFragment;
import app.setting.TagListFragment2;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;
import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

public class TocView extends FrameLayout implements View.OnClickListener {

	public boolean hideTabs;
	public FragmentManager fragmentManager;
	public List<TabInfo> tabs = new ArrayList<TabInfo>();
	public String uuid;
	public ViewPager viewPager;
	public SlidingTabLayout tabLayout;

	public TocView(Context context) {
		// The context must be a FragmentActivity; uuid is null and all three tabs are shown.
		this(context, ((FragmentActivity) context).getSupportFragmentManager(), null, false);
	}

	public TocView(Context context, FragmentManager fragmentManager, String uuid, boolean hideTabs) {
		super(context);
		this.fragmentManager = fragmentManager;
		this.uuid = uuid;
		this.hideTabs = hideTabs;
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_toc, null);
		addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Queues one pop per back stack entry, so 3 entries lead to 3 pop requests, and the pops
		// run asynchronously.
		int count = fragmentManager.getBackStackEntryCount();
		while (count-- > 0) {
			fragmentManager.popBackStack();
		}
		Bundle args = new Bundle();
		// All tabs share this single Bundle, which carries only the uuid.
		args.putString("SmartEduViewer:Key:Uuid", uuid);

		tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

		tabs.add(new TabInfo(getResources().getString(R.string.view_toc_dtext), PageListFragment.class, args));
		// Tab order sets the positions: 0 for the page list, then 1 and 2 for the tag lists when
		// they are shown.
		if (!hideTabs) {
			tabs.add(new TabInfo(getResources().getString(R.string.view_toc_table), TagListFragment2.class, args));
			tabs.add(new TabInfo(getResources().getString(R.string.view_toc_multimedia), TagListFragment.class, args));

		} else {
			tabLayout.setVisibility(View.GONE);
		}

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new TabPagerAdapter(fragmentManager));

		tabLayout.setCustomTabView(R.layout.view_tabitem_viewer, android.R.id.title, R.id.divider);
		tabLayout.setViewPager(viewPager);
		tabLayout.setCustomTabColorizer(new TocTabColorizer(this));

		NavActionBar actionBar = (NavActionBar) view.findViewById(R.id.action_bar);
		actionBar.setOnClickListener(this);
		actionBar.setTitle(R.string.view_toc);
		actionBar.hideView(android.R.id.icon1);
	}

	/**
	 * Reloads only the fragments the adapter currently records; pages not yet built or already
	 * destroyed are skipped.
	 */
	public void refreshFragments() {
		TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
		if (adapter != null) {
			for (int index = 0; index < adapter.getCount(); index++) {
				Fragment fragment = adapter.getCachedFragment(index);
				if (fragment != null && fragment instanceof Reloadable) {
					((Reloadable) fragment).reload();
				}
			}
		}
	}

	/**
	 * Only the home id is handled, and the null check covers a panel that has already been
	 * removed.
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
	 * Pager adapter over the tabs list, with a position-to-fragment map that destroyItem clears.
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

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			fragments.remove(position);
		}

		/**
		 * Records the fragment whatever its source, including one the manager restored without
		 * calling getItem, so the map matches the live pages.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragments.put(position, fragment);
			return fragment;
		}

		/**
		 * Builds a page's fragment by class name with its arguments; the fragment is recorded here
		 * and again by instantiateItem.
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
