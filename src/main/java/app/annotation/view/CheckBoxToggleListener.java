/*
 * Flips the held row's checkbox on click, so a tap on the surrounding select layout goes through
 * the checkbox's own checked-change listener.
 */
package app.annotation.view;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxToggleListener implements View.OnClickListener {

	public final BookGridAdapter adapter;
	public final BookGridAdapter.BookViewHolder holder;

	public CheckBoxToggleListener(BookGridAdapter adapter,
			BookGridAdapter.BookViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox = holder.checkBox;
		checkBox.setChecked(!checkBox.isChecked());
	}

}
