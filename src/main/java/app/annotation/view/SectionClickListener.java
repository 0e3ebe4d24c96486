/*
 * Row click handler that reports its fixed index, together with the adapter, to the adapter's
 * item-action listener.
 */
package app.annotation.view;

import android.view.View;

public class SectionClickListener implements View.OnClickListener {

	public final SectionListAdapter owner;

	public final int index;

	/**
	 * 기본 생성자
	 * 
	 * @param owner
	 *            SectionListAdapter
	 * @param index
	 *            int
	 */
	public SectionClickListener(SectionListAdapter owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Does nothing while the adapter has no listener set.
		if (SectionListAdapter.listenerOf(owner) != null) {
			SectionListAdapter.listenerOf(owner).onItemAction(owner, index);
		}
	}

}
