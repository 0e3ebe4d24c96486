/*
 * Forwards a table-of-contents selection from the page list to the viewer, which moves to the
 * item's page number.
 */
package app.setting;

import com.rensalor.android.ebook.epub.legacy.specs.NavItem;

public class NavItemListener implements PageListFragment.OnNavItemListener
{
	public final PageListFragment pageFragment;

	public final ViewerFragment viewer;

	public NavItemListener(PageListFragment pageFragment, ViewerFragment viewer)
	{
		this.pageFragment = pageFragment;
		this.viewer = viewer;
	}

	@Override
	public void onNavItemSelected(NavItem item)
	{
		viewer.moveToTocPage(item.getPageNo());
	}
}
