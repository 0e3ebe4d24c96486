/*
 * Clears the waiting flag that was set when the no-device-id dialog appeared, then logs out with
 * false, ignoring the stored auto-login preference.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

/**
 * Logout when user click 'ok' button
 *
 */
public class NoDeviceIdLogoutListener implements DialogInterface.OnClickListener {
    public final NoDeviceIdDialogRunnable owner;

    public NoDeviceIdLogoutListener(NoDeviceIdDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.waitingNoDeviceIdLogout = false;
        owner.activity.logout(false);
    }
}
