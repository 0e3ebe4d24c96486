/*
 * Dialog button handler that opens the user combine page through LoginActivity's static helper,
 * ignoring which button was pressed.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

public class LoginGradeListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginGradeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity.openUserCombinePage(activity);
    }
}
