/*
 * Forwards each keyword from the search view to the owning viewer fragment's search method,
 * keeping no state of its own.
 */
package app.setting;

import app.annotation.view.EdunetSearchView;

public class EdunetSearchListener implements EdunetSearchView.OnSearchListener {

    public final ViewerFragment owner;
    public EdunetSearchListener(ViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSearch(String keyword) {
        owner.searchEdunet(keyword);
    }
}
