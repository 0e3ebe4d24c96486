/*
 * Adapts importer callbacks for an EPUB into three-entry percentage arrays for BookImportTask, and
 * adds the finished book to the task's list.
 */
package app.async;

import app.ebook.EbookImporter;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class EpubExtractListener implements EbookImporter.ImportListener{
	
	public final BookImportTask task;
	public final int coord;
	
	public EpubExtractListener(BookImportTask task, String msg, int count) {
		super();
		this.task = task;
		this.msg = msg;
		this.coord = count;
	}

	public final String msg;
	
	@Override
	public void onStart() {
		BookImportTask.publishEpubStart(task, new String[]{msg, ""+coord, String.valueOf(0)});
	}

	@Override
	public void onProgressUpdate(Integer... value) {
		// Only value[0] is forwarded; onStart sends 0 in the same slot.
		BookImportTask.publishEpubProgress(task, new String[]{msg, ""+coord, String.valueOf(value[0])});
	}

	@Override
	public void onBookReady(BooksItem book) {
		BookImportTask.getImportedBooks(task).add(book);
	}
}
