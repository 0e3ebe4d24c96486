/*
 * After an import finishes, appends the new books to the shelf adapter and refreshes it once. It
 * then fires page selection again at the position stored in the shelf's arguments, the same steps
 * BooksLoadedCallback takes after a download.
 */
package app.setting;

import java.util.List;

import app.async.BookImportTask;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class BooksAddedCallback implements BookImportTask.BooksAddedCallback2
{
	public final BookImportCallback owner;

	/**
	 * Constructor for BooksAddedCallback
	 * @param bookImportCallback
	 */
	public BooksAddedCallback(BookImportCallback bookImportCallback)
	{
		owner = bookImportCallback;
	}

	/**
	 * A null or empty result returns early, so neither the adapter refresh nor the page callback
	 * runs.
	 */
	@Override
	public void onBooksImported(List<BooksItem> books)
	{
		// 추가된 책이 없으면 무시한다.
		if ((books == null) || (books.size() == 0)) return;

		// notifyDataSetChanged is called once after the loop, not once per added book.
		for (BooksItem book : books)
		{
			ShelfFragment.getShelfAdapter(owner.callback.shelf).add(book);
		}

		// 다시 로딩.
		ShelfFragment.getShelfAdapter(owner.callback.shelf).notifyDataSetChanged();

		// 현재 포지션.
		ShelfFragment.getShelfListener(owner.callback.shelf).onPageSelected(owner.callback.shelf.getArguments().getInt("SmartEduViewer:Key:Position"));
	}
}
