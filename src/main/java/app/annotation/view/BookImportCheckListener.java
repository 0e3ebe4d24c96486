/*
 * Checkbox listener that copies one book's checked state into the import adapter's selected list,
 * read through BookImportAdapter.getItems.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;

public class BookImportCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	public final BookImportAdapter adapter;

	public final BookImportItem item;

	/**
	 * 기본 생성자
	 * 
	 * @param adapter BookImportAdapter
	 * @param item BookImportItem
	 */
	public BookImportCheckListener(BookImportAdapter adapter,
			BookImportItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Adds only when absent, so this listener never puts the same book in twice;
			// unchecking removes it.
			if (BookImportAdapter.getItems(adapter).indexOf(item) == -1) {
				BookImportAdapter.getItems(adapter).add(item);
			}
		} else {
			BookImportAdapter.getItems(adapter).remove(item);
		}
	}
}
