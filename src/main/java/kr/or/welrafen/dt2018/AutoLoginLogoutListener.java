/*
 * Handles the confirm click on the dialog shown by its owning runnable by logging the activity out
 * with the stored auto-login preference.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;

/**
 * Logout when user click 'ok' button
 *
 */
public class AutoLoginLogoutListener implements DialogInterface.OnClickListener {
    public final SessionExpiredDialogRunnable owner;

    public AutoLoginLogoutListener(SessionExpiredDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences preferences = AppManager.getInstance(owner.activity).getPreferences();
        // The preference defaults to false, so a missing setting logs out as if auto-login were
        // off.
        owner.activity.logout(preferences.getBoolean("SmartEduViewer:Pref:AutoLogin", false));
    }
}
