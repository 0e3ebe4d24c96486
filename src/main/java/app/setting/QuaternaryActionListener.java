/*
 * Dialog button handler that calls LoginFragment.tryLocalLoginFromStatic for the stored fragment
 * on any click, whatever the button index.
 */
package app.setting;

import android.content.DialogInterface;

public class QuaternaryActionListener implements DialogInterface.OnClickListener {
    public final LoginFragment fragment;

    public QuaternaryActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginFragment.tryLocalLoginFromStatic(fragment);
    }
}
