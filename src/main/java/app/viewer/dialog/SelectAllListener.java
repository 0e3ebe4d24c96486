/*
 * Ties the select-all checkbox of the book import dialog to the shared adapter. Checking it calls
 * selectAll and unchecking it calls clearItems, whatever was ticked before. The fragment reference
 * is stored but not used.
 */
package app.viewer.dialog;

import android.widget.CompoundButton;

import app.annotation.view.BookImportAdapter;

public class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    public final BookImportDialog fragment;
    public final BookImportAdapter adapter;

    public SelectAllListener(BookImportDialog fragment, BookImportAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            this.adapter.selectAll();
        } else {
            this.adapter.clearItems();
        }
    }
}
