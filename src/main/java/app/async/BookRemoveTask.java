/*
 * Deletes a list of books on a background thread, picking the removal call by book type, and
 * deletes the user's annotation files for each book. The progress dialog is opened and
 * re-captioned from onProgressUpdate, one step per book. It is dismissed before the completion
 * callback fires.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import com.rensalor.android.ebook.EBook;

import java.util.List;

import app.ebook.EbookImporter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class BookRemoveTask extends AsyncTask<Integer, Integer, Integer> {

	public Context context = null;
	public List<BooksItem> items = null;

	public BookRemoveCallback callback = null;

	public interface BookRemoveCallback {
		void onComplete();
	}
	
	public BookRemoveTask(Context context, List<BooksItem> items, BookRemoveCallback callback) {
		this.context = context;
		this.items = items;
		this.callback = callback;
	}
	
	@Override
	public void onPostExecute(Integer result) {
		// With an empty list no progress step runs, so dismiss is called without this task having
		// shown a dialog.
		ViewerProgressDialog.dismissProgress();
		if(callback != null) {
			callback.onComplete();
		}
	}
	
	@Override
	public void onProgressUpdate(Integer... param) {
		// param[0] is the 1-based position sent by publishProgress, so three books show (1/3),
		// (2/3) and (3/3).
		String message = context.getString(R.string.view_progress_message_remove_book) + " (" + param[0] + "/" + items.size() + ")";
		ViewerProgressDialog.showProgress(context, -1, message);
	}
	
	@Override
	public Integer doInBackground(Integer... params) {
		EbookImporter importer = EbookImporter.getInstance(context);
		ViewerDatabaseAdapter db = ViewerDatabaseAdapter.obtain(context);
		String userId = AppManager.getInstance(context).getRawUserId();
		for (int i=0; i<items.size(); i++) {
			publishProgress(i+1);
			
			BooksItem item = items.get(i);
			// Types are compared with the EBookType names as strings; a type matching none of the
			// three only has its annotation files deleted.
			if(item.getType().equals(EBook.EBookType.PDF.toString())) {
				importer.removeBookFiles(item);
			}
			else if(item.getType().equals(EBook.EBookType.EPUB.toString())) {
				importer.removeBook(item);
			}
			else if(item.getType().equals(EBook.EBookType.DIGITAL_TEXTBOOK.toString())) {
				importer.deleteBookForUser(item, AppManager.getInstance(context).getRawUserId());
			}
			// Runs for every item, whatever its type.
			db.deleteAnnotationFiles(userId, item.getBookUuid());
		}
		// onPostExecute does not read this count.
		return items.size();
	}
}
