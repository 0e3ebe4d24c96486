/*
 * Adapts importer callbacks for a digital textbook into progress arrays for BookImportTask, and
 * adds the finished book to the task's list.
 */
package app.async;

import app.ebook.EbookImporter;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class DtextExtractListener implements EbookImporter.ImportListener{
	public final BookImportTask task;
	public final int coord;
	public final String msg;

	public DtextExtractListener(BookImportTask task, String msg, int count) {
		super();
		this.task = task;
		this.msg = msg;
		this.coord = count;
	}

	@Override
	public void onStart() {
		BookImportTask.publishDtextStart(task, new String[] {msg, ""+coord, String.valueOf(0)});
	}

	@Override
	public void onProgressUpdate(Integer... value) {
		// One value becomes a four-entry array, which the task counts as half an item. Three
		// values become a five-entry page-position array.
		if (value.length == 1) {
			BookImportTask.publishDtextItemDone(task, new String[]{msg, ""+coord, String.valueOf(value[0]), ""});
		} else if (value.length == 3) {
			BookImportTask.publishDtextProgress(task, new String[]{msg, ""+coord, String.valueOf(value[0]), String.valueOf(value[1]), String.valueOf(value[2])});
		}
	}
	
	
	@Override
	public void onBookReady(BooksItem book) {
		// A null book leaves the task's list unchanged.
		if(book != null) {
			BookImportTask.getImportedBooks(task).add(book);
		}
	}
}
