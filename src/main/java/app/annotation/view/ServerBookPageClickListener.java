package app.annotation.view;

import android.view.View;

import app.async.ServerBookPopup;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.smartedu.vc.ui.item.ServerBookItem;

/**
 * Items of type "urn" open the store page directly. For any other type, including null, a
 * ServerBookPopup opens only when serverBookPopupEnabled is set, and PageMoveCallback handles its result.
 */
public class ServerBookPageClickListener implements View.OnClickListener {

	public final ServerBookAdapter adapter;
	public final ServerBookItem item;
	public final int position;

	public ServerBookPageClickListener(ServerBookAdapter adapter,
			ServerBookItem item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String type = item.getType();
		if (type != null && type.equals("urn")) {
			if (adapter.itemListener != null) {
				adapter.itemListener.onItemOpen(adapter, position);
			}
		} else if(AppManager.requireInstance().serverBookPopupEnabled == true){
			ServerBookPopup bookPopup = new ServerBookPopup(adapter.getContext());
			bookPopup.setListener(new PageMoveCallback(this));
			bookPopup.download(true, item.getBookUuid());
		}
	}
}
