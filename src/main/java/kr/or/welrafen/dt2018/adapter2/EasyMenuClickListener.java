/*
 * Forwards a click on a menu setting row's check button to the listener held by
 * EasyMenuSettingAdapter, together with the row position fixed when the row was bound.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

public class EasyMenuClickListener implements View.OnClickListener{

	public final EasyMenuSettingAdapter adapter;
	public final int position;

	public EasyMenuClickListener(EasyMenuSettingAdapter easyMenuSettingAdapter, int position) {
		super();
		this.adapter = easyMenuSettingAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set through setListener after binding is
		// still used; with none set the click is ignored.
		if (EasyMenuSettingAdapter.getListener(adapter) != null) {
			EasyMenuSettingAdapter.getListener(adapter).onItemClick(v, position);
		}
	}

}
