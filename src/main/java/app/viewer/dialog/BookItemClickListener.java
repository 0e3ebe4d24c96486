/*
 * Forwards each row tap in the book import list to the shared adapter, which flips the check state
 * of the tapped row view. The position, the id and the fragment reference are not used.
 */
package app.viewer.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.BookImportAdapter;

public class BookItemClickListener implements AdapterView.OnItemClickListener {
    public final BookImportDialog fragment;
    public final BookImportAdapter adapter;

    public BookItemClickListener(BookImportDialog fragment, BookImportAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.adapter.toggleCheck(view);
    }
}
