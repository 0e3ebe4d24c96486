/*
 * Disconnects the full-book download's message on a thread of its own, started by
 * FullBookCancelListener; failures are printed and dropped.
 */
package kr.or.welrafen.dt2018.download;

public class DisconnectRunnable implements Runnable {
    public final FullBookCancelListener listener;

    public DisconnectRunnable(FullBookCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            this.listener.task.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
