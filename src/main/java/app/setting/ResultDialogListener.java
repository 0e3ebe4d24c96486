/*
 * Calls the login fragment's openFindAccount when any button of its dialog is clicked, whichever
 * button that is.
 */
package app.setting;

public class ResultDialogListener implements android.content.DialogInterface.OnClickListener {
    public final LoginFragment owner;
    public ResultDialogListener(LoginFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        LoginFragment.openFindAccount(owner);
    }
}
