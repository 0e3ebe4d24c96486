/*
 * Confirm handler for deleting a bookshelf: removes the shelf record, drops its tab from the
 * screen, and removes the shelf's books on a background executor.
 */
package app.setting;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.List;

import app.async.BookRemoveTask;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;

public class DeleteBookListener implements DialogInterface.OnClickListener {
    public final BookshelfFragment shelf;
    public final BookshelfItem item;

    public DeleteBookListener(BookshelfFragment shelf, BookshelfItem item) {
        this.shelf = shelf;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        shelf.getDatabaseAdapter().deleteBookshelf(item.getId());

        // List에서 삭제
        shelf.removeCurrentTab();

        // The shelf's books are looked up by the same id and handed to BookRemoveTask, which runs
        // on the thread pool so the removal work does not block the dialog click.
        List<BooksItem> items = shelf.getDatabaseAdapter().getBookshelfBooks(item.getId());

        new BookRemoveTask(shelf.getActivity(), items, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
