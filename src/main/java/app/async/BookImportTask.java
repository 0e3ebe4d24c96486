/*
 * Imports a list of e-book items on a background thread while driving a shared progress dialog,
 * then hands the collected books to a callback. doInBackground walks the items in order and skips
 * those the importer reports as already imported. PDFs are imported directly into importedBooks.
 * EPUB and digital textbook items go to the importer with a listener that reports progress and
 * adds the finished book. Listeners push String arrays through the static publish helpers, and
 * onProgressUpdate turns each array's length and numbers into one overall percentage.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import com.rensalor.android.ebook.EBook;

import java.util.ArrayList;
import java.util.List;

import app.ebook.EbookImporter;
import app.viewer.dialog.SyncProgressDialog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.BookImportItem;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class BookImportTask extends AsyncTask<Integer, String, Integer>{
	
	public Context context;
	public List<BookImportItem> items;
	public List<BooksItem> importedBooks;
	/**
	 * Counts only books imported directly on the PDF path. Listener-added books raise
	 * importedBooks.size() but not this count, so the progress math can tell the two apart.
	 */
	public int importedCount = 0;
	public String basePath;
	
	public BooksAddedCallback2 callback;
	public interface BooksAddedCallback2 {
		void onBooksImported(List<BooksItem> addedItems);
	}
	public boolean mDownload;
	
	public BookImportTask(Context context, List<BookImportItem> items, String basePath, BooksAddedCallback2 callback) {
		this.context = context;
		this.items = items;
		this.importedBooks = new ArrayList<BooksItem>();
		this.basePath = basePath;
		this.callback = callback;
	}
	
	public BookImportTask(Context context, List<BookImportItem> items, String basePath, BooksAddedCallback2 callback, boolean isDownload) {
		this(context, items, basePath, callback);
		this.mDownload = isDownload;
	}
	
	@Override
	public void onPostExecute(Integer result) {
		SyncProgressDialog.dismissInstance();
		if (callback != null) {
			callback.onBooksImported(importedBooks);
		}
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		SyncProgressDialog.getInstance(context).setCancelEnabled(false);
	}

	@Override
	public void onProgressUpdate(String... msg) {
		// total is the number of items not imported directly as PDFs, and importedBook is the
		// number of books added by listeners, so the bar spans only the extracted items. For
		// example, with 4 items, no PDFs and one finished book, total is 4 and importedBook is 1.
		int total = items.size() - importedCount;
		int importedBook = importedBooks.size() - importedCount;
		String dialogTitle = msg[0];
		// The array length selects the format: 3 entries carry a percent, 4 carry a percent
		// counted as half an item, and 5 carry a page position. With the numbers above and a
		// 3-entry percent of 60, progress is (100 + 60) / 4 = 40.
		if (msg.length == 3) {
			int progress = Integer.parseInt(msg[2]);
			progress = (importedBook * 100 + progress) / total;
			SyncProgressDialog.showProgress(context, progress, dialogTitle);
		} else if (msg.length == 4) {
			int progress = Integer.parseInt(msg[2]) / 2;
			progress = (importedBook * 100 + progress) / total;
			SyncProgressDialog.showProgress(context, progress, dialogTitle);
		} else if (msg.length == 5) {
			
			// Five entries carry a divisor in msg[2] and a block and offset in msg[3] and msg[4].
			// The position is halved and added on top of a half-item base. For example, divisor
			// 10, block 2 and offset 40 give (140 / 10) / 2 = 7, so with total 4 and importedBook
			// 1 the shown value is 150 / 4 + 7 / 4 = 37 + 1 = 38.
			int currentPage = (Integer.parseInt(msg[3]) - 1) * 100 + Integer.parseInt(msg[4]);
			int currentProgress = currentPage / Integer.parseInt(msg[2]);
			currentProgress = currentProgress/2;
			
			int currentItem = (importedBook * 100 + 50) / total;
			currentItem = currentItem + currentProgress/total;
			SyncProgressDialog.showProgress(context, currentItem, dialogTitle);
		}
		
	}

	@Override
	public Integer doInBackground(Integer... params) {
		EbookImporter importer = EbookImporter.getInstance(context);
		
		for(int i = 0; i < items.size(); i++) {
			BookImportItem item = items.get(i);
			if(importer.isAlreadyImported(item)) {
				continue;
			}
			if(item.getPath().equals(EBook.EBookType.PDF.toString())) {
				BooksItem bookInfo = importer.importBook(item, basePath);
				importedBooks.add(bookInfo);
				importedCount++;
			}			
			else if(item.getPath().equals(EBook.EBookType.EPUB.toString())) {
				String msg = context.getString(R.string.view_progress_message_extract_epub);
				importer.copyAndExtractBook(item, basePath, new EpubExtractListener(this, msg, i+1));
			} else if (item.getPath().equals(EBook.EBookType.DIGITAL_TEXTBOOK.toString())) {
				String msg;
				if (mDownload) {
					msg = context.getString(R.string.view_progress_message_extract_download_dtext);
				} else {
					msg = context.getString(R.string.view_progress_message_extract_dtext);
				}
				importer.extractBook(item, basePath, new DtextExtractListener(this, msg, i+1));
				
			}
		}
		
		// onPostExecute ignores this count and passes the importedBooks list itself to the
		// callback.
		return importedBooks.size();
	}
	
	public static List getImportedBooks(BookImportTask task) {
		return task.importedBooks;
	}
	
	/**
	 * Each publish helper forwards to publishProgress, so onProgressUpdate later runs on the UI
	 * thread with the listener's array.
	 */
	public static void publishEpubStart(BookImportTask task, Object[] values) {
		task.publishProgress((String[])values);
	}
	
	public static void publishEpubProgress(BookImportTask task, Object[] values) {
		task.publishProgress((String[])values);
	}
	
	public static void publishDtextStart(BookImportTask task, Object[] values) {
		task.publishProgress((String[])values);
	}
	
	public static void publishDtextItemDone(BookImportTask task, Object[] values) {
		task.publishProgress((String[])values);
	}
	
	public static void publishDtextProgress(BookImportTask task, Object[] values) {
		task.publishProgress((String[])values);
	}
}
