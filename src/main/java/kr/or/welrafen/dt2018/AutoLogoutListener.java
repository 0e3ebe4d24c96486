/*
 * Passes the SSO manager's auto-logout callback to the given MainActivity, which then posts its
 * auto-logout dialog to the UI thread.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.sso.SsoManager;

public class AutoLogoutListener implements SsoManager.AutoLogoutListener {
    public AutoLogoutListener(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onAutoLogout() {
        activity.showAutoLogoutMessage();
    }
}
