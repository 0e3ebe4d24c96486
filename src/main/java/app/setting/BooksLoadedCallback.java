/*
 * Adds downloaded books to a shelf's adapter, refreshes it once, and re-selects the page whose
 * position is stored in the shelf's arguments.
 */
package app.setting;

import java.util.List;

import app.async.BookDownloadTask;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class BooksLoadedCallback implements BookDownloadTask.DownloadListener
{
	// 쉘프프래그먼트
	public final ShelfFragment shelf;

	
	public BooksLoadedCallback(ShelfFragment shelf)
	{
		this.shelf = shelf;
	}

	/**
	 * A null or empty list returns at once, so neither the adapter nor the page listener is
	 * touched.
	 */
	@Override
	public void onDownloaded(List<BooksItem> books)
	{
		// 받은 책이 없으면 무시한다.
		if ((books == null) || (books.size() == 0)) return;

		for (BooksItem book : books)
		{
			ShelfFragment.getShelfAdapter(shelf).add(book);
		}

		// 다시 로딩.
		ShelfFragment.getShelfAdapter(shelf).notifyDataSetChanged();

		// 현재 포지션.
		ShelfFragment.getShelfListener(shelf).onPageSelected(shelf.getArguments().getInt("SmartEduViewer:Key:Position"));
	}
}
