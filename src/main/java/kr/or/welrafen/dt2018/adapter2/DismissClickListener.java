/*
 * Hides the tapped view with GONE, so it also stops taking space in its layout.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
	private final ShareFileListAdapter owner;
	
	DismissClickListener (ShareFileListAdapter adapter) {
		owner = adapter;
	}
	
	@Override
	public void onClick (View v) {
		v.setVisibility (View.GONE);
	}
}
