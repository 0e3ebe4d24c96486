/*
 * When the row's download button is clicked, starts the download of the row's book by passing it
 * to the download list fragment that owns the adapter.
 */
package app.setting;

import android.view.View;

import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

/**
 * 다운로드버튼이 클릭될 시 호출된다.
 *
 */
public class DownloadClickListener implements View.OnClickListener {
	public final DownloadListFragment.DownloadListAdapter listener;
	public final BooksItem book;

	public DownloadClickListener(DownloadListFragment.DownloadListAdapter item, BooksItem book) {
		this.listener = item;
		this.book = book;
	}
	@Override
	public void onClick(View v) {
		DownloadListFragment.invokeStartDownload(listener.fragment, book);
	}
}
