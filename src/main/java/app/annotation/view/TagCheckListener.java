/*
 * Tracks which TOC item views are expanded in the owner adapter's expanded-tags list. Each view is
 * keyed by String.valueOf of its tag, so a null tag becomes "null". Expanding adds the key once,
 * and collapsing removes it.
 */
package app.annotation.view;

public class TagCheckListener implements TocItemView.ExpandListener {

	public final TocAdapter owner;
	
	public TagCheckListener(TocAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onExpandChanged(TocItemView view, boolean isExpanded) {
		if (isExpanded) {
			
			int index = TocAdapter.getExpandedTags(owner).indexOf(String.valueOf(view.getTag()));
			if (index == -1) {
				TocAdapter.getExpandedTags(owner).add(String.valueOf(view.getTag()));
			}

		} else {
			TocAdapter.getExpandedTags(owner).remove(String.valueOf(view.getTag()));
		}
	}

}
