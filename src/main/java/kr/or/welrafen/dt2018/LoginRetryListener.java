/*
 * Dialog click handler that reruns the local login on the stored login activity.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

public class LoginRetryListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginRetryListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores which button was pressed, so every click of the dialog starts the same login.
        LoginActivity.startLocalLogin(activity);
    }
}
