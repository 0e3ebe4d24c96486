/*
 * Confirm handler of the bookshelf edit dialog: creates a new shelf when no item is given,
 * otherwise renames the given one, then refreshes the pager and tabs.
 */
package app.setting;

import app.viewer.dialog.BookshelfModifyDialog;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;

public class ShelfItemSaveCallback implements BookshelfModifyDialog.OnConfirmListener {
    public final BookshelfFragment shelf;

    public ShelfItemSaveCallback(BookshelfFragment shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onConfirm(String title, BookshelfItem item) {
        ViewerDatabaseAdapter databaseAdapter = shelf.getDatabaseAdapter();
        // A null item means the dialog was opened to add: a row is inserted for the current
        // library with the title and "1", and the returned item is appended to the fragment's list
        // so the pager adapter sees it.
        if (item == null) {
            BookshelfItem shelfItem = databaseAdapter.insertBookshelf(shelf.getApplicationManager().getLibrary().getId(), title, "1");
            BookshelfFragment.getBookshelfItems(shelf).add(shelfItem);
        } else {
            item.setTitle(title);
            databaseAdapter.updateBookshelfTitle(item);
        }
        // The adapter is notified first and the tab strip is then re-bound to the pager so tab
        // titles match the updated list.
        BookshelfFragment.getViewPager(shelf).getAdapter().notifyDataSetChanged();
        BookshelfFragment.getTabLayout(shelf).setViewPager(BookshelfFragment.getViewPager(shelf));
    }
}
