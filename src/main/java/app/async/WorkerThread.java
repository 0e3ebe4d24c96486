package app.async;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 1초마다 경과 시간을 핸들러에 메시지로 전달
 */
public class WorkerThread extends Thread {

	public static final int MESSAGE_TICK = 0xFFFFFF00;

	public Handler handler = null;

	public boolean running = false;
	public long elapsedMillis = 0;

    public WorkerThread(Handler handler) {
        this.handler = handler;
    }

    public synchronized boolean isRunning() {
    	return running;
    }

	public synchronized void stopThread() {
		running = false;
	}

	@Override
	public void run() {
		// Because this is a do-while, at least one tick is sent even if stopThread is called
		// before the first sleep ends.
		do {
			try {
				Thread.sleep(1000);
			} catch (Exception error) {
				Log.e("TAG", "run : Exception / WorkerThread");
			}
			// Adds a fixed 1000 whether or not the sleep ran its full length, including after an
			// interrupt.
			elapsedMillis += 1000;

			if (handler != null) {
				Message message = handler.obtainMessage(MESSAGE_TICK);
				message.obj = String.valueOf(elapsedMillis);
				handler.sendMessage(message);
			}
		} while(isRunning());
	}

	@Override
	public synchronized void start() {
		running = true;
		elapsedMillis = 0;
		super.start();
	}
}
