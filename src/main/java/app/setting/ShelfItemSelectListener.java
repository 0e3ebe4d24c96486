/*
 * Moves the shelf's checked books into the bookshelf picked in the move dialog. It then reloads
 * the shelf, turns off selection, hides the edit bar and selects the picked shelf's page.
 */
package app.setting;

import android.view.View;

import java.util.List;

import app.viewer.dialog.BookMoveDialog;
import kr.or.welrafen.smartedu.vc.ui.fragment.ShelfFragment;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;
import kr.or.welrafen.smartedu.vc.ui.item.BookshelfItem;

public class ShelfItemSelectListener implements BookMoveDialog.OnMoveListener
{
	// 쉘프 프래그먼트
	public final ShelfFragment shelf;
	// 책장 아이템
	public final List items;

	
	public ShelfItemSelectListener(ShelfFragment shelf, List items)
	{
		this.shelf = shelf;
		this.items = items;
	}

	/**
	 * which indexes items, so items must hold BookshelfItem objects in the dialog's order; which 2
	 * moves the books to items.get(2) and then selects page 2.
	 */
	@Override
	public void onMove(int which)
	{
		// 선택한 책장
		BookshelfItem selected = (BookshelfItem)items.get(which);
		// 체크 리스트
		List<BooksItem> booksList = ShelfFragment.getShelfAdapter(shelf).getSelectedItems();

		// 책 이동
		if ((booksList != null) && (!booksList.isEmpty())) shelf.getDatabaseAdapter().moveBooksToBookshelf(booksList, selected);

		// 쉘프 다시 로딩
		shelf.loadBooks();
		// 체크 해제
		ShelfFragment.getShelfAdapter(shelf).setSelectionEnabled(false);
		// With nothing checked, no move is made, but the reload, reset and page change still
		// happen.
		ShelfFragment.getEditBar(shelf).setVisibility(View.GONE);

		// 이동한 책장으로 이동.
		ShelfFragment.getShelfListener(shelf).onPageSelected(which);
	}
}
