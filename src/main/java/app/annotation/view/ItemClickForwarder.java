/*
 * Passes item clicks from the NaverDicSearchView result list to its OnSearchActionListener with
 * the same arguments, reading the listener at click time and ignoring the click when none is set.
 */
package app.annotation.view;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickForwarder implements AdapterView.OnItemClickListener {
    public final NaverDicSearchView owner;

    public ItemClickForwarder(NaverDicSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick (AdapterView<?> adapterView, View view, int i, long l) {
        if (NaverDicSearchView.getActionListener(owner) != null) {
            NaverDicSearchView.getActionListener(owner)
                    .onItemClick(adapterView, view, i, l);
        }
    }
}
