/*
 * Plays one audio file through a MediaPlayer and reports start, pause and stop to a
 * PlayerListener. play stores the listener and path, then startPlayback creates and prepares a
 * player only when none exists, so a player still held from an earlier call is started again
 * rather than reloaded. While playing, a WorkerThread bound to the handler runs, and startWorker
 * stops any earlier worker before creating a new one. CompletionListener releases the player and
 * reports onPause when the file ends, while stop releases it and reports onStop.
 */
package app.ebook;

import android.media.MediaPlayer;
import android.os.Handler;

import app.async.WorkerThread;
import app.util.AppLog;

/**
	오디오 파일 재생
 */
public class AudioPlayer {
    public interface PlayerListener {
        public void onStart();
        public void onPause();
        public void onStop();
    }
    public PlayerListener listener;
    public MediaPlayer player;
    public WorkerThread worker;
	public String path;
	public Handler handler;
	
	public AudioPlayer(){}

	/**
     * 미디어플레이어 리턴
	 *
	 * @param player
	 * @return
	 */
	public static MediaPlayer getPlayer(AudioPlayer player) {
		return player.player;
	}
	
    /**
     * 미디어플레이어 설정
	 *
	 * @param player
	 * @param mplayer
	 * @return
	 */
	public static MediaPlayer setPlayer(AudioPlayer player, MediaPlayer mplayer) {
		player.player = mplayer;
		return mplayer;
	}
	
	/**
	 * 리스너 리턴
	 *
	 * @param player
	 * @return
	 */
	public static PlayerListener getListener(AudioPlayer player) {
		return player.listener;
	}

	/**
	 * 생성자
	 *
	 * @param handler
	 */
	public AudioPlayer(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 재생
	 *
	 * @param listener
	 * @param path
	 */
    public void play(PlayerListener listener, String path) {
        this.listener = listener;
        this.path = path;
        startPlayback();
    }
    
    /**
     * Returns false when the source cannot be set or prepared, after which the listener gets
     * onStop, or when start fails, with no listener call; both cases release the player and set it
     * to null so the next call builds a fresh one.
     */
    public boolean startPlayback() {
        if (player == null) {
            player = new MediaPlayer();
            try {
            	AppLog.debugTagged("devlog", "오디오파일 소스 : " + this.path);
                player.setDataSource(path);
                player.prepare();
            } catch (Exception e) {
            	AppLog.logErrorThrowable(e);
                player.release();
                player = null;
                if (listener != null) listener.onStop();
                return false;
            }
        }
        try {
            player.setOnCompletionListener(new CompletionListener(this));
            player.start();
            startWorker();
            if (listener != null) listener.onStart();
        } catch (Exception e) {
        	AppLog.logErrorThrowable(e);
            stopWorker();
            player.release();
            player = null;
            return false;
        }
        return true;
    }

    /**
     * worker 쓰레드 동작
     */
    public void startWorker() {
    	stopWorker();
    	worker = new WorkerThread(handler);
		worker.start();
    }
    
    /**
     * 정지
     */
    public void stop() {
    	stopWorker();
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
        if (listener != null) listener.onStop();
    }

    /**
     * 쓰레드중지
     */
    public void stopWorker() {
    	WorkerThread worker = this.worker;
    	if (worker != null) {
    		worker.stopThread();
        	this.worker = null;	
    	}
    }
    
}
