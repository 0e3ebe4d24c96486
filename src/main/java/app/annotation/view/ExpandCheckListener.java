/*
 * Shows or hides a table-of-contents row's child layout as its checkbox toggles, then tells the
 * row's expand listener, if there is one, the new state.
 */
package app.annotation.view;

import android.view.View;
import android.widget.CompoundButton;

public class ExpandCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	public final TocItemView tocItem;
	
	public ExpandCheckListener(TocItemView tocItem) {
		this.tocItem = tocItem;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		tocItem.getExpandLayout().setVisibility(isChecked ? View.VISIBLE : View.GONE);
		if (tocItem.getExpandListener() != null) {
			tocItem.getExpandListener().onExpandChanged(tocItem, isChecked);
		}
	}
}
