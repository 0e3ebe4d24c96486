/*
 * Any button click on its dialog routes to LoginFragment.openFindAccount, the same action
 * ResultDialogListener takes.
 */
package app.setting;

public class RetryDialogListener implements android.content.DialogInterface.OnClickListener {
    public final LoginFragment owner;
    public RetryDialogListener(LoginFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        LoginFragment.openFindAccount(owner);
    }
}
