/*
 * Page-selection listener for the bookshelf pager that loads the books of the newly selected shelf
 * page and rebuilds the shelf list, pager and tabs.
 */
package app.setting;

import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;

public class ShelfPageChangeListener implements BookshelfFragment.OnPageSelectedListener {
    public final BookshelfFragment shelf;

    public ShelfPageChangeListener(BookshelfFragment shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onPageSelected(int position) {
        // A negative position skips the book load but still reloads the shelves; a page fragment
        // that is not yet created is skipped too.
        if (position >= 0) {
            ShelfFragment fragment = (ShelfFragment) shelf.getFragmentAt(position);
            if (fragment != null) {
                fragment.loadBooks();
            }
        }

        BookshelfFragment.reloadBookshelves(shelf);
        BookshelfFragment.getViewPager(shelf).getAdapter().notifyDataSetChanged();
        BookshelfFragment.getTabLayout(shelf).setViewPager(BookshelfFragment.getViewPager(shelf));
    }
}
