/*
 * Dialog button handler that, like QuaternaryActionListener, calls
 * LoginFragment.tryLocalLoginFromStatic for the stored fragment on any click.
 */
package app.setting;

import android.content.DialogInterface;

public class TertiaryActionListener implements DialogInterface.OnClickListener {
    public final LoginFragment fragment;

    public TertiaryActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginFragment.tryLocalLoginFromStatic(fragment);
    }
}
