/*
 * Shows a help screen as a ViewPager. HelpPagerAdapter builds one ImageView per drawable id in
 * imageIds and loads it through ImageLoader. A CirclePageIndicator below the pager is moved by
 * PageChangeListener. The id array is empty, so count is 0, the pager has no pages and the
 * indicator is sized to 0.
 */
package app.setting;

import android.support.v4.view.PagerAdapter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensalor.android.util.lazy.ImageLoader;

import app.ebook.BaseEBookFragment;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.widget.CirclePageIndicator;

public class HelpFragment extends BaseEBookFragment {
  
  public ViewPager pager;
  public HelpPagerAdapter pagerAdapter;
  
  public class HelpPagerAdapter extends PagerAdapter {

    /**
     * count is final and taken from imageIds.length in the constructor, so ids assigned to
     * imageIds afterwards do not change getCount.
     */
    public final int count;
    public int[] imageIds;
    public ImageLoader imageLoader;
    
    /**
     * As an inner class the adapter calls the fragment's getActivity and getResources, so it has
     * to be built while the fragment is attached; createContentView does this.
     */
    public HelpPagerAdapter() {
      
      // no help images are bundled
      imageIds = new int[] {  };
      
      this.count = imageIds.length;
      imageLoader = new ImageLoader(getActivity(), -1, -1, -1);
      imageLoader.setResource(getResources(), true);
      
    }
    
    @Override
    public int getCount() {
      return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      ImageView imageView = new ImageView(getActivity());
      imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      
      // position runs from 0 to count minus 1 and indexes imageIds directly.
      imageLoader.DisplayImage(imageIds[position], imageView);
      
      container.addView(imageView);

      return imageView;
    }

    /**
     * This removes the view added in instantiateItem, so discarded pages do not pile up in the
     * container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as its key, so the key matches its view by
      // equality.
      return object.equals(view);
    }
    
  }
  
  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.fragment_help, container, false);
    pagerAdapter = new HelpPagerAdapter();
    pager = (ViewPager) view.findViewById(R.id.pager);
    pager.setAdapter(pagerAdapter);

    CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
    // The indicator is sized from the adapter's count before the page listener is attached.
    circlePageIndicator.setPageSize(pagerAdapter.getCount());
    pager.setOnPageChangeListener(new PageChangeListener(this, circlePageIndicator));
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
  }

}
