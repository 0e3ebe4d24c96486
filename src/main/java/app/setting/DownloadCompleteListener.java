/*
 * Reacts to the end of a book download popup. On completion it refreshes the shared bookshelf and
 * refills the download list; it ignores the empty-sections and no-download cases.
 */
package app.setting;

import app.async.ServerBookPopup;

/**
 * 서지 정보가 다운로드 된 후 호출된다.
 *
 */
public class DownloadCompleteListener implements ServerBookPopup.DownloadListener {
	public final DownloadListFragment fragment;
	public DownloadCompleteListener(DownloadListFragment f) {
		this.fragment = f;
	}
	@Override
	public void onEmptySections() {}
	@Override
	public void onDownloadsComplete() {
		BookshelfFragment.instance.refreshShelf();
		DownloadListFragment.invokeFillBookItems(fragment);
	}
	@Override
	public void onNoDownloads() {}
}
