/*
 * Connects the ebook search view to the viewer fragment. Each query is recorded as a
 * search-content user activity, and picking a result sends the reading engine to that match.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import com.rensalor.android.ebook.epub.MatchItem;

import app.annotation.view.EBookSearchView;
import kr.or.welrafen.smartedu.vc.ui.item.UserActivityItem;

public class MatchItemListener implements EBookSearchView.SearchActionListener {

    public final ViewerFragment owner;
    public MatchItemListener(ViewerFragment owner) {
        this.owner = owner;
    }
    /**
     * Records the search query as user activity with actionCodeSearchContent.
     */
    @Override
    public void onSearch(String query) {
        ViewerFragment.recordUserActivity(owner, UserActivityItem.actionCodeSearchContent, query);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to MatchItem, so the results list must hold MatchItem objects.
        MatchItem matchItem = ((MatchItem) parent.getItemAtPosition(position));
        // The owner's page-navigating flag is cleared before the engine moves, so the jump starts
        // with it off.
        ViewerFragment.setPageNavigating(owner, false);
        ViewerFragment.getEngine(owner).goToMatchItem(matchItem);
    }
}
