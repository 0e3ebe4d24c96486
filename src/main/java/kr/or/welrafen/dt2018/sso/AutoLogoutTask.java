/*
 * Timer task that logs the user out once more than LOGOUT_TIMEOUT_MS has passed since the
 * manager's last recorded activity.
 */
package kr.or.welrafen.dt2018.sso;

import app.util.AppLog;

import java.util.Date;
import java.util.TimerTask;

public class AutoLogoutTask extends TimerTask {
    public final SsoManager manager;
    public final SsoManager.AutoLogoutListener l;

    public AutoLogoutTask(SsoManager manager,  SsoManager.AutoLogoutListener l) {
        super();
        this.manager = manager;
        this.l = l;
    }

    @Override
    public void run() {
        try {
            // startAutoLogout sets lastActivity before scheduling this task; any exception here is
            // caught and printed.
            long time = (new Date().getTime() - manager.lastActivity.getTime());
            AppLog.logDebug("auto logout time interval = " + time);

            // Checks run every ten minutes against a two-hour limit, so logout fires on the first
            // check past the limit, up to one interval late. stopAutoLogout cancels the timer, so
            // this fires once, and the listener runs on the timer thread.
            if (time > SsoManager.LOGOUT_TIMEOUT_MS) {
                manager.stopAutoLogout();

                AppLog.logDebug("auto logout!!!");

                if (l != null) {
                    l.onAutoLogout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
