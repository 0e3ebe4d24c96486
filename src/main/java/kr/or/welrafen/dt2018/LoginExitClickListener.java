/*
 * Dialog button listener that finishes the held LoginActivity on any click, ignoring which button
 * was pressed.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

public class LoginExitClickListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginExitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
