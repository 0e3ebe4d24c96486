/*
 * Dialog button listener that calls LoginActivity.startLocalLogin on the held activity, whichever
 * button index it receives.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

public class LoginRetryClickListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginRetryClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginActivity.startLocalLogin(this.activity);
    }
}
