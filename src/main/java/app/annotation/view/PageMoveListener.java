package app.annotation.view;

import app.async.ServerBookPopup;
import app.util.AppLog;

/**
 * Popup callback for the touch path. On page move it opens the store page at the touch listener's
 * position. Load start and finish are ignored.
 */
public class PageMoveListener implements ServerBookPopup.PopupCallback {

	public final ServerBookTouchListener touchListener;

	public PageMoveListener(ServerBookTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void onPageMove() {
		AppLog.debugTagged("pagelog" , "서버 해당 스토어 페이지로 이동");
		
		if (touchListener.adapter.itemListener != null) {
			touchListener.adapter.itemListener.openStorePage(
					touchListener.adapter, touchListener.position);
		}
	}

	@Override
	public void onLoadStarted() {
	}

	@Override
	public void onLoadFinished() {
	}

}
