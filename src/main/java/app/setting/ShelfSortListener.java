package app.setting;

import android.os.Bundle;

import java.util.List;

import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.ui.dialog.BookListSortDialog;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class ShelfSortListener implements BookListSortDialog.SortListener
{
	// 쉘프프래그먼트
	public final ShelfFragment shelf;


	public ShelfSortListener(ShelfFragment shelf)
	{
		this.shelf = shelf;
	}
	
	/**
	 * Saves the chosen clause, then refills the books of every shelf page, not only this shelf.
	 */
	@Override
	public void onSortSelected(BookListSortDialog.BookListSortType type)
	{
		// 선택한 정렬방법 저장
		shelf.getPreferenceManager().putString("SmartEduViewer:Pref:ShelfSortMessage", type.getClause());

		// Pages the pager has not created yet have no shelf fragment; they read the saved clause
		// when they are created.
		int pageSize = BookshelfFragment.instance.pagerAdapter.getCount();

		// 모든 책장의 책 목록을 새 정렬방법으로 다시 채운다.
		for (int i=0; i<pageSize; i++)
		{
			ShelfFragment shelfFragment = BookshelfFragment.instance.getShelfFragment(i);
			if (shelfFragment == null) continue;
			Bundle arguments = shelfFragment.getArguments();
			String bookshelfId = arguments.getString("SmartEduViewer:Key:Id");
			// 책장의 책 목록 조회
			List<BooksItem> items = this.shelf.getDatabaseAdapter().getBooksInBookshelf(bookshelfId, type.getClause());
			AppLog.debugTagged("devlog", "1 널채크 : " + shelfFragment);
			AppLog.debugTagged("devlog", "2 널채크 : " + ShelfFragment.getBooks(shelfFragment));
			// The list is filled again in place, so the adapter sees the new order after the
			// notify.
			ShelfFragment.getBooks(shelfFragment).clear();
			ShelfFragment.getBooks(shelfFragment).addAll(items);
			ShelfFragment.getShelfAdapter(shelfFragment).notifyDataSetChanged();
		}


	}
}
