/*
 * Opens a book from the download list in the viewer activity when its cover is clicked, passing
 * the download fragment type and the book's uuid as extras.
 */
package app.setting;

import android.content.Intent;
import android.view.View;

import app.main.ViewerActivity;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

/**
 * '읽기' 버튼이 클릭될 때 다운로드 후 교과서를 바로 열 수 있도록 호출된다.
 *
 */
public class BookOpenClickListener implements View.OnClickListener {
	public final DownloadListFragment.DownloadListAdapter listener;
	public final BooksItem book;

	public BookOpenClickListener(DownloadListFragment.DownloadListAdapter item, BooksItem book) {
		this.listener = item;
		this.book = book;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(listener.fragment.getActivity(), ViewerActivity.class);
		intent.putExtra("SmartEduViewer:Key:FragmentType", ViewerActivity.TYPE_DOWNLOAD);
		intent.putExtra("SmartEduViewer:Key:Uuid", book.getBookUuid());
		// The adapter's fragment's activity starts the intent with request code 0, so any result
		// comes back to that activity.
		listener.fragment.getActivity().startActivityForResult(intent, 0);
	}
}
