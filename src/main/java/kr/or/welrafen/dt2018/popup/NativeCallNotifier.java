/*
 * Runnable that, when run, logs the message and hands it to handleWebMessage on the NativeCall's
 * main activity, so the delivery can be posted to whichever thread runs it.
 */
package kr.or.welrafen.dt2018.popup;

import kr.or.welrafen.dt2018.control.NativeCall;
import app.util.AppLog;

public class NativeCallNotifier implements Runnable {
    public final NativeCall call;
    public final String message;
    public NativeCallNotifier(NativeCall nativeCall, String message) {
        call = nativeCall;
        this.message = message;
    }
    @Override
    public void run() {
        AppLog.debugTagged("NativeCall", "NativeCall notify. : " + message);
        call.mMainActivity.handleWebMessage(message);
    }
}
