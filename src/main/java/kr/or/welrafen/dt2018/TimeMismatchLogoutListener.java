/*
 * Logs the activity out when the user confirms the clock-mismatch alert, passing the stored
 * auto-login preference so the logout follows that setting; an unset preference counts as false.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.AppPreferences;

/**
 * Logout when user confirms that the device time is mismatched with the server
 *
 */
public class TimeMismatchLogoutListener implements DialogInterface.OnClickListener {
    public final TimeCompareCallback owner;

    public TimeMismatchLogoutListener(TimeCompareCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences preferences = AppManager.getInstance(owner.activity).getPreferences();
        owner.activity.logout(preferences.getBoolean("SmartEduViewer:Pref:AutoLogin", false));
    }
}
