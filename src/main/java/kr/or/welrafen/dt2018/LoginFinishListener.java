/*
 * Dialog button handler that finishes the login activity when clicked, whichever button was
 * pressed.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

public class LoginFinishListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginFinishListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
