/*
 * Triggers validated login from the Enter key.
 */
package kr.or.welrafen.dt2018;

import android.view.KeyEvent;
import android.view.View;

public class LoginKeyListener implements View.OnKeyListener {
    public final LoginActivity activity;

    public LoginKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed on both key down and key up but acts only on key up, so one press
        // makes one login attempt; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                LoginActivity.validateAndLogin(activity);
            }
            return true;
        }
        return false;
    }
}
