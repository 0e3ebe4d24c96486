/*
 * Dialog button handler that, like PrimaryActionListener, calls LoginFragment.openFindAccount for
 * the stored fragment on any click.
 */
package app.setting;

import android.content.DialogInterface;

public class SecondaryActionListener implements DialogInterface.OnClickListener {
    public final LoginFragment fragment;

    public SecondaryActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginFragment.openFindAccount(fragment);
    }
}
