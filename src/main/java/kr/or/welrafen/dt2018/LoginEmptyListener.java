/*
 * Dialog button handler with an empty body; a click runs no code of its own, so only the dialog's
 * default handling takes place.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

public class LoginEmptyListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginEmptyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
