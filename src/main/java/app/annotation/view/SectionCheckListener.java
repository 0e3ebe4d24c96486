package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.item.ServerSectionItem;

/**
 * Keeps the adapter's selection in step with a row's checkbox.
 */
public class SectionCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final ServerSectionAdapter selectedBooks;
	public final ServerSectionItem item;

	public SectionCheckListener(ServerSectionAdapter serverAdapter, ServerSectionItem item) {
		selectedBooks = serverAdapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			// Checks for presence first so an item appears at most once.
			if(!ServerSectionAdapter.getSelectedBooks(selectedBooks).contains(item))
				ServerSectionAdapter.getSelectedBooks(selectedBooks).add(item);
		}else {
			// Unchecking removes one occurrence; nothing happens if absent.
			ServerSectionAdapter.getSelectedBooks(selectedBooks).remove(item);
		}

	}
}
