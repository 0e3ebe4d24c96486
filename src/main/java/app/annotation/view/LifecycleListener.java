/*
 * Relays player events to the list: on pause it resets the selected position to -1 and redraws the
 * rows; on stop it unchecks the row's play box, but only while that box is shown.
 */
package app.annotation.view;

import app.ebook.AudioPlayer;

public class LifecycleListener implements AudioPlayer.PlayerListener {

	public final HighlightCheckListener owner;

	public LifecycleListener(HighlightCheckListener owner) {
		this.owner = owner;
	}

	@Override
	public void onPause() {
        AnnotationListAdapter.setSelectedPosition(owner.adapter, -1);
		owner.adapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

		if(owner.callback.playCheckBox.isShown()) {
			owner.callback.playCheckBox.setChecked(false);
		}
	}
}
