/*
 * Handles the button of the alert that LoginInitTask shows once config is loaded: in offline mode
 * it resumes the saved login, otherwise it closes the login screen.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

@SuppressWarnings("SameReturnValue")
public
class AutoLogoutClickListener implements DialogInterface.OnClickListener {
    public final LoginInitTask parent;
    public final boolean offlineMode;

    public AutoLogoutClickListener(LoginInitTask parent, boolean offlineMode) {
        this.parent = parent;
        this.offlineMode = offlineMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.offlineMode == true) {
            // The isAutoLogout extra is passed on only when the intent carries it; otherwise the
            // pending UI state is left as it is.
            if (this.parent.activity.getIntent().hasExtra("isAutoLogout")) {
                LoginActivity.setLoginUiPending(this.parent.activity, this.parent.activity.getIntent().getBooleanExtra("isAutoLogout", false));
            }
            LoginActivity.restoreSavedLogin(this.parent.activity, this.parent.session);
        } else {
            this.parent.activity.finish();
        }
    }
}
