/*
 * Player listener for RecordPanel that reacts only to pause: it unchecks the panel's play box and
 * sets the status text to the stop string, while start and stop events do nothing.
 */
package app.annotation.view;

import app.ebook.AudioPlayer;
import kr.or.welrafen.dt2018.R;

/**
 * 재생이 일시정지되면 RecordPanel의 재생 버튼과 상태 문구를 되돌리는 리스너.
 */
public class MediaControlListener implements AudioPlayer.PlayerListener {

    public final RecordPanel owner;

    public MediaControlListener(RecordPanel owner) {

        this.owner = owner;
    }

    @Override
    public void onStart() { }

    @Override
    public void onStop() { }

    @Override
    public void onPause() {
        RecordPanel.getPlayCheck(owner).setChecked(false);
        RecordPanel.getStatusText(owner).setText(R.string.view_stop);
    }
}
