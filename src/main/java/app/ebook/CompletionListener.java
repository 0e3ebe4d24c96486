/*
 * When playback ends, releases and clears the AudioPlayer's MediaPlayer so the next startPlayback
 * prepares the file again; the listener gets onPause, not onStop.
 */
package app.ebook;

import android.media.MediaPlayer;

/**
 * 플레이어 리스너
 */
public class CompletionListener implements MediaPlayer.OnCompletionListener {
	public final AudioPlayer player;

	/**
	 * 생성자
	 *
	 * @param player
	 */
	public CompletionListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.player.release();
		player.player = null;
		if (player.listener != null)  player.listener.onPause();
	}
}
