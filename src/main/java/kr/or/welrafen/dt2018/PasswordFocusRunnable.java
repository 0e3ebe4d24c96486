/*
 * When run, asks the input method manager to show the soft keyboard for the login activity's
 * password field with no flags; it does not request focus itself.
 */
package kr.or.welrafen.dt2018;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public
class PasswordFocusRunnable implements Runnable {
    public final LoginActivity activity;

    public PasswordFocusRunnable(LoginActivity loginActivity) {
        super();
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(LoginActivity.getPasswordInput(this.activity), 0);
    }
}
