package app.setting;

import app.annotation.view.EdunetSearchBar;

/**
 * Passes each entered keyword to the owner's Edunet search.
 */
public class EdunetSearchListener implements EdunetSearchBar.SearchListener {

    public final ViewerFragment owner;
    public EdunetSearchListener(ViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onKeywordEntered(String keyword) {
        owner.searchEdunet(keyword);
    }
}
