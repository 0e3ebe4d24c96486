/*
 * Starts removing the shelf's selected books when the confirm dialog is clicked. It runs a
 * BookRemoveTask whose ShelfDeleteCallback refreshes the shelf when it completes.
 */
package app.setting;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.List;

import app.async.BookRemoveTask;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class ShelfDeleteDialogListener implements DialogInterface.OnClickListener {
    public final ShelfFragment shelfFragment;

    public ShelfDeleteDialogListener(ShelfFragment shelfFragment) {
        this.shelfFragment = shelfFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<BooksItem> items = ShelfFragment.getShelfAdapter(shelfFragment).getSelectedItems();

        // A null or empty selection starts no task, so the shelf is not refreshed either.
        if (items == null || items.isEmpty()) return;

        BookRemoveTask task = new BookRemoveTask(shelfFragment.getActivity(), items, new ShelfDeleteCallback(this));
        // On the thread pool executor the removal runs in parallel with other AsyncTasks instead
        // of waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{});
    }
}
