/*
 * Shows the book's table of contents in a plain list view built in code. Once the view exists, it
 * finds the viewer fragment by tag. If the viewer has navigation info, it fills the list with a
 * TocAdapter, whose item selections go to NavItemListener and move the viewer to that page.
 */
package app.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rensalor.android.ebook.epub.legacy.specs.NavInfo;
import com.rensalor.android.ebook.epub.legacy.specs.NavItem;

import app.annotation.view.TocAdapter;
import kr.or.welrafen.dt2018.R;

public class PageListFragment extends Fragment
{
	/**
	 * Callback for a selected navigation item, implemented by NavItemListener.
	 */
	public interface OnNavItemListener
	{
		public void onNavItemSelected(NavItem item);
	}

	public ListView pageList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		pageList = new ListView(getActivity());

		pageList.setFadingEdgeLength(0);
		pageList.setScrollingCacheEnabled(false);
		pageList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		pageList.setDividerHeight(0);

		return pageList;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		ViewerFragment viewer = (ViewerFragment) getFragmentManager().findFragmentByTag(
				getString(R.string.tag_fragment_viewer));
		// Without a viewer or navigation info, the list stays empty.
		if (viewer != null)
		{
			NavInfo nav = viewer.getNavInfo();
			if (nav != null)
			{
				TocAdapter adapter = new TocAdapter(getActivity(), getFragmentManager(), nav, new NavItemListener(this,
						viewer));
				pageList.setAdapter(adapter);
			}
		}
	}
}
