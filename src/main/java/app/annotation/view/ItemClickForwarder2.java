/*
 * Passes list item clicks on to the owning search view's action listener, reading that field at
 * click time and dropping clicks while it is null.
 */
package app.annotation.view;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickForwarder2 implements AdapterView.OnItemClickListener {

	public final EBookSearchView owner;
	
	public ItemClickForwarder2(EBookSearchView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.actionListener != null) {
			owner.actionListener.onItemClick(parent, view, position, id);
		}
	}
}
