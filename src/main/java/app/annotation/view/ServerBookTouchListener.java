package app.annotation.view;

import android.view.MotionEvent;
import android.view.View;

import app.async.ServerBookPopup;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;

/**
 * Opens the server book popup on ACTION_UP only when serverBookPopupEnabled is set. Returning true for every
 * event consumes it, so the view's own click handling never runs.
 */
public class ServerBookTouchListener implements View.OnTouchListener {

	public final ServerBookAdapter adapter;
	public final int position;
	public final ServerBookItem item;

	public ServerBookTouchListener(ServerBookAdapter adapter, int position,
			ServerBookItem item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(AppManager.requireInstance().serverBookPopupEnabled == true){
				ServerBookPopup bookPopup = new ServerBookPopup(adapter.getContext());
				bookPopup.setListener(new PageMoveListener(this));
				bookPopup.download(true, item.getBookUuid());
			}
		}
		return true;
	}

}
