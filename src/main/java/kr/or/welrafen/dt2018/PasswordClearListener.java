/*
 * On click, toggles the password field between hidden and visible text.
 */
package kr.or.welrafen.dt2018;

import android.text.InputType;
import android.view.View;

public
class PasswordClearListener implements View.OnClickListener {
    public final LoginActivity activity;

    public PasswordClearListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        int current = LoginActivity.getPasswordInput(activity).getInputType();
        // Only the variation bits are swapped and the class and flags are kept, e.g.
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD becomes TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD. Any other variation is left as it is.
        switch (current & InputType.TYPE_MASK_VARIATION) {
            case InputType.TYPE_TEXT_VARIATION_PASSWORD:
                LoginActivity.getPasswordInput(activity).setInputType(((current & ~InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                break;
            case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
                LoginActivity.getPasswordInput(activity).setInputType(((current & ~InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                break;
        }
        return;
    }
}
