/*
 * Builds a screen of swipeable tabs, one per class element, each hosting a DataListFragment that
 * gets the class id as an argument and shows the group name as its title. The constructor fills
 * the tab list before attaching the pager adapter, because the adapter reads that same list for
 * its count, titles and fragments. Tapping the action bar's home control removes this view from
 * its parent.
 */
package app.annotation.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.setting.DataListFragment;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList.ClassEle;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;
import kr.or.welrafen.smartedu.vc.ui.widget.SlidingTabLayout;

/**
 * Shows one DataListFragment tab per class, with the class group name as the tab title.
 */
public class MyFileView extends FrameLayout implements View.OnClickListener {
  
  /**
   * One tab: the title shown in the tab strip, the fragment class to create and the argument
   * bundle passed to it.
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
   * Count, titles and fragments all come from the outer tabs list, so that list has to be complete
   * before this adapter is set on the pager.
   */
  class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Fragments this adapter created, keyed by position; destroyItem drops them again.
     */
    public SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return getTabs().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return getTabs().get(position).getTitle();
    }

    @Override 
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // Keeps the cache in step with the pager, so getCachedFragment returns null for a page that
      // has been torn down.
      fragments.remove(position);
    }
    
    @Override
    public Fragment getItem(int i) {
      // FragmentPagerAdapter calls this only when the manager holds no fragment for the position,
      // so fragments the manager restored never enter the cache.
      Fragment fragment = Fragment.instantiate(MyFileView.this.getContext(),
          getTabs().get(i).getFragmentClass().getName(),
          getTabs().get(i).getArgs());
      fragments.put(i, fragment);
      return fragment;
      
    }

    public Fragment getCachedFragment(int i) {
      return fragments.get(i);
    }

  }
  
  public SlidingTabLayout tabLayout;
  public FragmentManager fragmentManager;
  public ViewPager viewPager;
  public List<TabInfo> tabs = new ArrayList<TabInfo>();

  public List<ClassEle> classes;

  public MyFileView(Context context, FragmentManager fragMngHost, List<ClassEle> classes) {
    super(context);
    this.fragmentManager = fragMngHost;
    this.classes = classes;
    initView();
  }
  
  private void reset() {
  }
  
  private void initView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View root = inflater.inflate(R.layout.view_myfile, null);
    addView(root, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // With an empty class list no tabs are built, and the pager and tab strip stay unconfigured;
    // only the action bar is set up.
    if(classes.size()>0) {
      for(ClassEle ele : classes) {
        Bundle b = new Bundle();
        b.clear();
        b.putString("SmartEduViewer:Key:Id", ele.getClassId());
        tabs.add(new TabInfo(ele.getGroupName(),
            DataListFragment.class, 
            b));
      }
      viewPager = (ViewPager) root.findViewById(R.id.viewpager);
      viewPager.setAdapter(new TabPagerAdapter(fragmentManager));
  
      tabLayout = (SlidingTabLayout) root.findViewById(R.id.sliding_tabs);
      tabLayout.setCustomTabView(R.layout.view_tabitem_viewer, android.R.id.title, R.id.divider);
      tabLayout.setViewPager(viewPager);
      tabLayout.setCustomTabColorizer(new TabColorProvider(this));
    }
    NavActionBar anvActionBar = (NavActionBar)root.findViewById(R.id.action_bar);
    anvActionBar.setOnClickListener(this);
    anvActionBar.setTitle(R.string.view_wedorang_contents);
    anvActionBar.hideView(android.R.id.icon1);
  }

  
  
  public Fragment getPageFragment(int position) {
    // Uses the tag FragmentPagerAdapter gives its fragments, for example pager id 7 and position 2
    // give "android:switcher:7:2"; unlike getCachedFragment this also finds restored fragments.
    return fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
  }
  
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public void onClick(View v) {
    // The home control detaches this view from its parent; nothing else is notified.
    if (v.getId() == android.R.id.home) {
      ViewGroup parent = (ViewGroup) getParent();
      if (parent != null) {
        parent.removeView(MyFileView.this);
      }
    }
  }
  private List<TabInfo> getTabs() {
    return tabs;
  }

}
