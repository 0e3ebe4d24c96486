/*
 * Passes a click on a settings row to the adapter's EasySettingItemClickListener with the position
 * fixed at bind time. It does nothing when the adapter has no listener.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

public class EasySettingClickListener implements View.OnClickListener{

	public final EasySettingAdapter adapter;
	public final int position;

	public EasySettingClickListener(EasySettingAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		EasySettingAdapter.EasySettingItemClickListener l = adapter.listener;
		if (l != null) {
			l.onItemClick(v, position);
		}
	}
}
