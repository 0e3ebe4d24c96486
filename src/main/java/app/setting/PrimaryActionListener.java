/*
 * Dialog button handler that calls LoginFragment.openFindAccount for the stored fragment on any
 * click, whatever the button index.
 */
package app.setting;

import android.content.DialogInterface;

public class PrimaryActionListener implements DialogInterface.OnClickListener {
    public final LoginFragment fragment;

    public PrimaryActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginFragment.openFindAccount(fragment);
    }
}
