/*
 * Dialog button handler for a LoginFragment whose click performs no action of its own, leaving any
 * effect to the dialog itself.
 */
package app.setting;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final LoginFragment fragment;

    public CancelClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 아무 것도 안 함!
    }
}
