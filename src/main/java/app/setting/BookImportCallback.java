/*
 * Turns the import dialog's choice into a background import. The picked items, the shelf's
 * activity and the shelf id from its arguments go to a BookImportTask. Its result comes back
 * through a BooksAddedCallback, which reaches the shelf through this object's callback field.
 */
package app.setting;

import android.os.AsyncTask;

import java.util.List;

import app.viewer.dialog.BookImportDialog;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;

public class BookImportCallback implements BookImportDialog.OnImportListener
{
	// 책 임포트 핸들러
	public final ShelfFragment.ImportHandler callback;

	/**
	 * Constructor for BookImportCallback
	 * @param importHandler
	 */
	public BookImportCallback(ShelfFragment.ImportHandler importHandler)
	{
		callback = importHandler;
	}

	@Override
	public void onImport(List<BookImportItem> askForImporting)
	{
		// Runs on the shared thread pool rather than the serial default executor, so this import
		// does not wait behind other queued AsyncTasks.
		new app.async.BookImportTask(
				callback.shelf.getActivity(),
				askForImporting,
				callback.shelf.getArguments().getString("SmartEduViewer:Key:Id"),
				new BooksAddedCallback(this))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}
}
