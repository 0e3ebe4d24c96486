package app.annotation.view;

import app.async.ServerBookPopup;
import app.util.AppLog;

/**
 * Popup listener for the touch path. When the book has no sections it opens the store page at the touch listener's
 * position. The other outcomes are ignored.
 */
public class PageMoveListener implements ServerBookPopup.DownloadListener {

	public final ServerBookTouchListener touchListener;

	public PageMoveListener(ServerBookTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void onEmptySections() {
		AppLog.debugTagged("pagelog" , "서버 해당 스토어 페이지로 이동");
		
		if (touchListener.adapter.itemListener != null) {
			touchListener.adapter.itemListener.onItemOpen(
					touchListener.adapter, touchListener.position);
		}
	}

	@Override
	public void onNoDownloads() {
	}

	@Override
	public void onDownloadsComplete() {
	}

}
