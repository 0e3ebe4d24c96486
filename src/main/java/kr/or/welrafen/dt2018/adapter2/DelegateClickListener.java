/*
 * Forwards a click to the action listener that ShareFileListAdapter holds for the owner's adapter,
 * calling onDownload with the owner's file element; it does nothing when no listener is set.
 */
package kr.or.welrafen.dt2018.adapter2;

import android.view.View;

public class DelegateClickListener implements View.OnClickListener {
	private final ShareFileToggleListener owner;
	
	DelegateClickListener (ShareFileToggleListener toggleListener) {
		owner = toggleListener;
	}
	
	@Override
	public void onClick (View v) {
		if (ShareFileListAdapter.getActionListener (owner.adapter) != null)
			ShareFileListAdapter.getActionListener (owner.adapter).onDownload (owner.fileEl);
	}
}
