/*
 * Forwards a tap on a table-of-contents row to the row's item listener along with its navigation
 * item, and does nothing when no listener is set.
 */
package app.annotation.view;

import android.view.View;

public class TocItemClickListener implements View.OnClickListener {
	
	public final TocItemView tocItem;
	
	public TocItemClickListener(TocItemView tocItem) {
		this.tocItem = tocItem;
	}

	@Override
	public void onClick(View view) {
		if (tocItem.getItemClickListener() != null) {
			tocItem.getItemClickListener().onNavItemSelected(tocItem.getNavItem());
		}
	}
}
