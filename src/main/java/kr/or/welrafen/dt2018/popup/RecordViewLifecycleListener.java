/*
 * Reacts to audio player events for a CEMRecordView; only pause has an effect, and the start and
 * stop callbacks are empty.
 */
package kr.or.welrafen.dt2018.popup;

import app.ebook.AudioPlayer;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.CEMRecordView;

public class RecordViewLifecycleListener implements AudioPlayer.PlayerListener {
    public final CEMRecordView recordView;

    public RecordViewLifecycleListener(CEMRecordView recordview) {
        this.recordView=recordview;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        // On pause, playback is ended: the player's worker stops, the mode becomes StopMode, the
        // play icon returns and restoreButtons is called.
        CEMRecordView.getPlayer(recordView).stopWorker();
        CEMRecordView.setMode(recordView, CEMRecordView.RecordMode.StopMode);
        recordView.playButton.setImageResource(R.drawable.cem_record_popup_play);
        CEMRecordView.restoreButtons(recordView);
    }
}
