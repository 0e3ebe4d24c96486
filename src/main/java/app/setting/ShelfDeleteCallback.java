/*
 * Refreshes the shelf after a book removal task finishes. It resets the page listener with -1,
 * reloads the books, turns off selection in the shelf adapter and hides the edit bar.
 */
package app.setting;

import android.view.View;

import app.async.BookRemoveTask;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;

public class ShelfDeleteCallback implements BookRemoveTask.BookRemoveCallback {
    public final ShelfDeleteDialogListener owner;

    public ShelfDeleteCallback(ShelfDeleteDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        ShelfFragment.getShelfListener(owner.shelfFragment).onPageSelected(-1);
        owner.shelfFragment.loadBooks();
        ShelfFragment.getShelfAdapter(owner.shelfFragment).setSelectionEnabled(false);
        ShelfFragment.getEditBar(owner.shelfFragment).setVisibility(View.GONE);
    }
}
