/*
 * Reports an upload button click as onUpload, with the row position fixed at bind time, to the
 * LinkDataAdapter's listener read at click time. With no listener nothing happens.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

public class LinkDataUploadClickListener implements View.OnClickListener{

	public final LinkDataAdapter adapter;
	public final int position;

	public LinkDataUploadClickListener(LinkDataAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (LinkDataAdapter.getListener(adapter) != null) {
			LinkDataAdapter.getListener(adapter).onUpload(position);
		}
	}
}
