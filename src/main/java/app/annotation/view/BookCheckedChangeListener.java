/*
 * Keeps a book grid adapter's selection in step with one row's checkbox. Checking adds the row's
 * item only if it is not already there, and unchecking removes it. In RADIO_ENABLED mode, checking
 * first empties the selection and redraws so other rows turn off, leaving one book selected.
 */
package app.annotation.view;

import android.widget.CompoundButton;

import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment.BookEditState;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class BookCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	public final BookGridAdapter adapter;
	public final BooksItem item;

	public BookCheckedChangeListener(BookGridAdapter adapter, BooksItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			if (BookGridAdapter.editStateOf(adapter).equals(BookEditState.RADIO_ENABLED)) {
				adapter.getSelectedItems().clear();
				adapter.notifyDataSetChanged();
			}
			if (adapter.getSelectedItems().indexOf(item) == -1) {
				adapter.getSelectedItems().add(item);
			}
		} else {
			adapter.getSelectedItems().remove(item);
		}
	}

}
