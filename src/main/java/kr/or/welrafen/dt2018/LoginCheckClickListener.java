/*
 * Dialog button listener that calls LoginActivity.openFindAccountPage on the held activity,
 * whichever button index it receives.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

public class LoginCheckClickListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginCheckClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginActivity.openFindAccountPage(this.activity);
    }
}
