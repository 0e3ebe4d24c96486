/*
 * Dialog button handler for the general login error: replaces the intro fragment with the login
 * form.
 */
package app.setting;

import android.content.DialogInterface;

public class ShowLoginListener implements DialogInterface.OnClickListener {
    public final IntroFragment fragment;

    public ShowLoginListener(IntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IntroFragment.showLoginFragment(fragment);
    }
}
