/*
 * Forwards a tap on a link that starts with www but failed URL validation to the hosting activity,
 * passing the unmodified link item if a listener exists.
 */
package app.viewer.dialog;

import android.view.View;

import app.viewer.dialog.HyperlinkDialogFragment.HyperlinkItem;

public class WwwLinkClickListener implements View.OnClickListener {
	public final HyperlinkItem hyperlinkItem;

	public WwwLinkClickListener(HyperlinkItem hyperlinkItem) {
		this.hyperlinkItem = hyperlinkItem;
	}

	@Override
	public void onClick(View v) {
		if (hyperlinkItem.fragment.listener != null) {
			hyperlinkItem.fragment.listener.onHyperlinkSelected(hyperlinkItem.link);
		}
	}
}
