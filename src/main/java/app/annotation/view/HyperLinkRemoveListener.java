/*
 * Delete-button handler bound to one hyperlink list item; a click passes that item to
 * HyperLinkItem.delete.
 */
package app.annotation.view;

import android.view.View;

import kr.or.welrafen.smartedu.vc.ui.widget.HyperLinkListView;

public class HyperLinkRemoveListener implements View.OnClickListener {

	public final HyperLinkListView.HyperLinkAdapter owner;

	public final HyperLinkListView.HyperLinkItem file;

	/**
	 * 기본 생성자
	 * 
	 * @param owner
	 *            HyperLinkAdapter
	 * @param file
	 *            HyperLinkItem
	 */
	public HyperLinkRemoveListener(HyperLinkListView.HyperLinkAdapter owner,
			HyperLinkListView.HyperLinkItem file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		// The item is fixed at construction, so a row reused for another item needs a new
		// listener.
		HyperLinkListView.HyperLinkItem.delete(file);
	}

}
